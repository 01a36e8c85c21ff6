/*
 * Provides a context-menu action that marks the selected cells as manually edited. Each state
 * update stores the selected items in a field, and run later passes that list to the node
 * accessor. The action is enabled only if all items are changeable for values and
 * canSetToManuallyEdited accepts them. The icon switches to a calculated variant when the content
 * provider reports the items as statically calculateable.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

public class TableEditedAction extends AbstractSWTTableAction
        implements ITableContextMenuAction {

    /**
     * Holds the items from the most recent doUpdateActionState and stays null until the first
     * update. run uses this list, not the live selection.
     */
    private List<IDataNode> m_lastSelectedItems;

    public TableEditedAction(SWTTableImpl table) {
        super(
            table,
            DataModel2NLS.ACTION_CELL_EDITED(),
            Images.getIconDescriptor("write.gif"),
            Images.getIconDescriptor("write_disabled.gif"),
            DataModel2NLS.TOOLTIP_CELL_EDITED());
    }

    /**
     * Swaps the normal and disabled icons together, so the two always match.
     */
    private void setCalculateable(boolean calculateable) {
        if (calculateable) {
            setImageDescriptor(Images.getIconDescriptor("write_calculated.gif"));
            setDisabledImageDescriptor(Images.getIconDescriptor("write_calculated_disabled.gif"));
        } else {
            setImageDescriptor(Images.getIconDescriptor("write.gif"));
            setDisabledImageDescriptor(Images.getIconDescriptor("write_disabled.gif"));
        }

    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
        m_lastSelectedItems = selectedItems;

        SWTTableImpl table = getTable();

        setEnabled(
            table.allSelectedRowsChangeable(selectedItems, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE)
                    && canSetToManuallyEdited(selectedItems));
        // Chooses the icon independently of the enablement computed just above.
        setCalculateable(
            table.getContentProvider().isStaticCalculateable(m_lastSelectedItems));
    }

    @Override
    public void run() {
        getTable().getNodeAccessor().setChildsEdited(m_lastSelectedItems);
    }

    /**
     * Returns false for a null or empty list. Each node must be an existing IValueNode whose value
     * is editable, or the result is false at once. A node whose auto attribute is true returns
     * true immediately, and later nodes are not checked. For example, [auto value node, non-value
     * node] yields true, because the first node returns early.
     */
    public boolean canSetToManuallyEdited(List<IDataNode> nodes) {
        if (nodes == null) {
            return false;
        }
        if (nodes.size() == 0) {
            return false;
        }

        for (IDataNode dataNode: nodes) {
            if (!(dataNode instanceof IValueNode)
                || !AttributeUtility.isExisting(dataNode)
                || !AttributeUtility.isEditable(dataNode, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE)) {
                return false;
            }
            // If reading the auto attribute throws InvalidOperationException, the node counts as
            // not auto and falls through to the importer check.
            try {
                boolean isAuto = dataNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO);
                if (isAuto) {
                    return true;
                }
            } catch (InvalidOperationException ex) {
            }
            /* _ bit 2 of the importer type marks a manually edited value */
            boolean isEdited = (ImporterInfo.getType(dataNode) & 2) != 0;
            // Any edited node that is not auto ends the scan with false.
            if (isEdited) {
                return false;
            }
        }
        // Reached only when every node passed the checks without being auto or edited.
        return true;
    }
}
