package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.lib2.platform.Images;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;

/**
 * a class to open a filtering dialog for the content outline
 */
public class FilterDialogAction extends Action {

    private OutlineFilterDialog m_dialog;

    /**
     * Constructor
     * @param label the label of the action
     * @param dialog the filtering dialog to open
     */
    public FilterDialogAction(String label, OutlineFilterDialog dialog) {
        // The icon is loaded from the plugin's own resources.
        super(label, Images.getPlugInIconDescriptor("lorlara.tresos.datamodel2.plugin", "filter_change.gif")); //$NON-NLS-1$
        m_dialog = dialog;
    }

    /**
     * Open the filtering dialog
     */
    @Override
    public void run() {
        // The dialog is created before every open. Its selection is applied only on OK, so Cancel
        // discards the changes.
        m_dialog.create();
        if (m_dialog.open() == Window.OK) {
            m_dialog.applySelection();
        }
    }

}
