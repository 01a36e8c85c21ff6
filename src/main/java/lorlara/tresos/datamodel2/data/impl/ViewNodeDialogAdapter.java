package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Vector;

/**
 * A dialog adapter for @see ViewNode nodes
 */
public class ViewNodeDialogAdapter extends AbstractDialogAdapter
{
    /**
     * A new parent means new siblings, so the cached view children are no longer valid.
     */
    protected void operationChangeParentPre(INode child, DataModel model, INode newParent, OperationStatus opStat) {
        if(child != m_node) {
            return;
        }
        if(newParent == m_node.getParent()) {
            return;
        }
        clearCaches();
    }

    /**
     * Get the view childs of this node: all schema siblings whose attribute DIALOG_PARENT equals the name
     * of this node.
     */
    protected List<ISchemaNode> getViewChildImpl() throws InvalidOperationException {
        if (m_viewChilds != null) {
            return m_viewChilds;
        }

        // A missing parent or one that is not an ISchemaNode yields null, not an empty list, and
        // nothing is cached.
        ISchemaNode parent = null;
        try {
            parent = (ISchemaNode) m_node.getParent();
        } catch (Exception e) {
            // cast error ...
            parent = null;
        }
        if (parent == null) {
            return null;
        }

        String shortName = m_node.getName();
        List<ISchemaNode> viewChilds = new Vector<ISchemaNode>();

        for (INode childNode : parent.getChilds()) {
            if (!(childNode instanceof ISchemaNode)) {
                continue;
            }
            String val = null;
            try {
                val = childNode.getAttributeValueAsString("DIALOG_PARENT");
            } catch(ClassCastException e) {
                // if the attribut is existing, but has a wrong type -> this is a fatal error in the software .arxml
                throw new InvalidOperationException(NodeOperationStatus.INVALID_VIEW_PARENT(childNode, "-"), e);
            }

            // A null value means no view parent; matching is an exact, case-sensitive comparison
            // with this node's name.
            if (val != null) {
                if (val.equals(shortName)) {
                    viewChilds.add((ISchemaNode) childNode);
                }
            }
        }
        m_viewChilds = viewChilds;
        return m_viewChilds;
    }
}
