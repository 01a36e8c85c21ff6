// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a dialog with one check box per selectable
// feature; OK then applies the choices to the features and remembers them in a memento.
package lorlara.tresos.lib2.util.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;

/**
 * Dialog listing features with check boxes. The dialog can be opened again; {@link #applySelection()}
 * enables or disables the features as chosen at the last OK and stores the choice ("true"/"false"
 * under the feature id) in the memento.
 */
public class CheckboxDialog extends Dialog
{
    private final String m_title;

    private final String m_message;

    private final IMemento m_memento;

    private final List<SelectableFeature> m_features = new ArrayList<SelectableFeature>();

    private final List<String> m_labels = new ArrayList<String>();

    private final List<Boolean> m_selected = new ArrayList<Boolean>();

    private final List<Button> m_buttons = new ArrayList<Button>();

    public CheckboxDialog(Shell shell, String title, String message, IMemento memento)
    {
        super(shell);
        m_title = title;
        m_message = message;
        m_memento = memento;
    }

    /**
     * Adds a feature.
     *
     * @param label the text of its check box
     * @param feature the feature
     * @param selected whether the box is checked at first
     */
    public void addEntry(String label, SelectableFeature feature, boolean selected)
    {
        m_features.add(feature);
        m_selected.add(Boolean.valueOf(selected));
        m_labels.add(label);
    }

    public int getNumberOfEntries()
    {
        return m_features.size();
    }

    @Override
    protected void configureShell(Shell shell)
    {
        super.configureShell(shell);
        shell.setText(m_title);
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);
        if (m_message != null)
        {
            new Label(area, SWT.WRAP).setText(m_message);
        }
        m_buttons.clear();
        for (int i = 0; i < m_features.size(); i++)
        {
            Button button = new Button(area, SWT.CHECK);
            button.setText(m_labels.get(i) != null ? m_labels.get(i) : m_features.get(i).getId());
            button.setSelection(m_selected.get(i).booleanValue());
            button.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            m_buttons.add(button);
        }
        return area;
    }

    @Override
    protected void okPressed()
    {
        for (int i = 0; i < m_buttons.size(); i++)
        {
            m_selected.set(i, Boolean.valueOf(m_buttons.get(i).getSelection()));
        }
        super.okPressed();
    }

    /**
     * Enables or disables each feature as chosen and remembers the choice in the memento.
     */
    public void applySelection()
    {
        for (int i = 0; i < m_features.size(); i++)
        {
            SelectableFeature feature = m_features.get(i);
            boolean selected = m_selected.get(i).booleanValue();
            if (selected)
            {
                feature.enable();
            }
            else
            {
                feature.disable();
            }
            if (m_memento != null)
            {
                m_memento.putString(feature.getId(), Boolean.toString(selected));
            }
        }
    }
}
