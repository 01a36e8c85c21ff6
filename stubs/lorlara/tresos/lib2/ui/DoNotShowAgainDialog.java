// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a message dialog with a "do not show again"
// check box whose state is kept as a boolean preference (true = show the dialog).
package lorlara.tresos.lib2.ui;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Message dialog the user can switch off. The preference key holds true while the dialog is to
 * be shown; checking the box stores false. A custom dialog remembers the button chosen with the box
 * checked (under key + ".choice") and answers it while the dialog is switched off.
 */
public class DoNotShowAgainDialog extends MessageDialog
{
    /** Text of the check box when the caller gives none. */
    public static final String DEFAULT_TOGGLE_MESSAGE = "Do not show this dialog again";

    private static final String CHOICE_SUFFIX = ".choice";

    private final String m_toggleMessage;

    private final String m_prefLabel;

    private boolean m_toggleState = false;

    protected DoNotShowAgainDialog(Shell shell, String title, Image image, String message, String toggleMessage,
                                   int kind, String prefLabel, String[] buttons, int defaultIndex)
    {
        super(shell, title, image, message, kind, defaultIndex, buttons);
        m_toggleMessage = toggleMessage != null ? toggleMessage : DEFAULT_TOGGLE_MESSAGE;
        m_prefLabel = prefLabel;
    }

    @Override
    protected Control createCustomArea(Composite parent)
    {
        Composite area = new Composite(parent, SWT.NONE);
        area.setLayout(new GridLayout(1, false));
        area.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        final Button toggle = new Button(area, SWT.CHECK);
        toggle.setText(m_toggleMessage);
        toggle.addListener(SWT.Selection, e -> m_toggleState = toggle.getSelection());
        if (m_prefLabel != null && !m_prefLabel.equals(m_toggleMessage))
        {
            new Label(area, SWT.WRAP).setText(m_prefLabel);
        }
        return area;
    }

    /** @return whether the "do not show again" box was checked */
    public boolean getToggleState()
    {
        return m_toggleState;
    }

    /**
     * Shows an OK message unless the user switched it off.
     *
     * @param shell parent shell
     * @param title title
     * @param image title image, may be null
     * @param message message
     * @param kind MessageDialog kind (INFORMATION, WARNING, ...)
     * @param store preference store, may be null (then the dialog is always shown)
     * @param key preference key: true = show
     */
    public static void showDialog(Shell shell, String title, Image image, String message, int kind,
                                  IPreferenceStore store, String key)
    {
        if (store != null && !store.getBoolean(key))
        {
            return;
        }
        DoNotShowAgainDialog dialog = new DoNotShowAgainDialog(shell, title, image, message, null, kind, null,
                new String[] { IDialogConstants.OK_LABEL }, 0);
        dialog.open();
        if (store != null && dialog.getToggleState())
        {
            store.setValue(key, false);
        }
    }

    /**
     * Shows a message with the given buttons unless the user switched it off.
     *
     * @return the label of the pressed button; null for the cancel button or a closed dialog; while
     *         switched off the remembered choice, else the default button
     */
    public static String showCustomDialog(Shell shell, String title, Image image, String message, String toggleMessage,
                                          int kind, IPreferenceStore store, String key, String prefLabel,
                                          String[] buttons, int defaultIndex, int cancelIndex)
    {
        if (store != null && !store.getBoolean(key))
        {
            String choice = store.getString(key + CHOICE_SUFFIX);
            return choice != null && !choice.isEmpty() ? choice : buttons[defaultIndex];
        }
        DoNotShowAgainDialog dialog = new DoNotShowAgainDialog(shell, title, image, message, toggleMessage, kind,
                prefLabel, buttons, defaultIndex);
        int index = dialog.open();
        if (index < 0 || index >= buttons.length || index == cancelIndex)
        {
            return null;
        }
        if (store != null && dialog.getToggleState())
        {
            store.setValue(key, false);
            store.setValue(key + CHOICE_SUFFIX, buttons[index]);
        }
        return buttons[index];
    }
}
