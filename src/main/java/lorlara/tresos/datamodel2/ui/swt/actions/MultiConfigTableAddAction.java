/*
 * Add action for multi-configuration tables whose role depends on the row count. With no rows it
 * adds a new row through the inherited run; with rows present it duplicates the selected rows.
 * doUpdateActionState swaps the icons, tooltip and label to match. Because the inherited two-list
 * update calls the one-list form, this override is the one that runs.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.SWTMultiConfigTableImpl;
import lorlara.tresos.lib2.platform.Images;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Shell;

public class MultiConfigTableAddAction extends TableAddAction 
        implements ITableContextMenuAction {

    private final ImageDescriptor   m_addImage = Images.getIconDescriptor("add.gif");
    private final ImageDescriptor   m_addDisabledImage = Images.getIconDescriptor("add_disabled.gif");
    private final ImageDescriptor   m_copyImage = Images.getIconDescriptor("copy.gif");
    private final ImageDescriptor   m_copyDisabledImage = Images.getIconDescriptor("copy_disabled.gif");

    public MultiConfigTableAddAction(SWTMultiConfigTableImpl m_table, boolean bAddKeySupport) {
        super(m_table, bAddKeySupport);
    }

    public void run() {
		if ( !isEnabled() ) {
        	return;
        }
		
        // An empty table has nothing to duplicate, so the plain add path is taken.
        if (getTreetable().getRowCount() == 0) {
            super.run();
        // duplicate selected row
        } else {
            List<IDataNode> selectedRows = getTreetable().getSelectedRows();
            if ( selectedRows.size() > 0) {
                // The selected rows are copied under the table's static name pattern.
                m_table.getNodeAccessor().copyChilds(selectedRows, m_table.getStaticNamePattern());                
            } else {
                // Reached when rows exist but none is selected; the user gets an error dialog
                // instead of a copy.
                Shell shell = getTreetable().getShell();
                MessageDialog.openError(
                        shell, DataModel2NLS.TITLE_DUPLICATE(), DataModel2NLS.MSG_FAILED_DUPLICATE());
                
            }
        }
    }

    public void doUpdateActionState(List<IDataNode> selectedRows) {
        int     rowCount = getTreetable().getRowCount();
        // The action needs the table enabled, multiplicity editable and room for one more row. For
        // example, 4 rows with a maximum of 4 disables it.
        boolean enabled = m_table.isEnabled() && m_table.isEditable(ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY) && rowCount < m_table.getMaximumNumberOfRows();
        
        if (rowCount == 0) {
            setImageDescriptor(m_addImage);
            setDisabledImageDescriptor(m_addDisabledImage);
            setToolTipText(DataModel2NLS.TOOLTIP_TABLE_ADD());
            setText(DataModel2NLS.ACTION_ADD());
        } else {
            setImageDescriptor(m_copyImage);
            setDisabledImageDescriptor(m_copyDisabledImage);
            setToolTipText(DataModel2NLS.TOOLTIP_TABLE_DUPLICATE());
            setText(DataModel2NLS.ACTION_DUPLICATE());
            // Duplicating needs a selection, so with rows present and nothing selected the action
            // is disabled even when room remains.
            if (selectedRows.isEmpty()) {
                enabled = false;
            }
        }
        setEnabled(enabled);
    }
}
