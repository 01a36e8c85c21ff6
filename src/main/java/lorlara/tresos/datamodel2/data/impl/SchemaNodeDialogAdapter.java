/*
 * Adapts a schema node for dialog display by finding and caching the schema children that form its
 * view children, and by dropping cached view data when the node moves or caches are cleared.
 * getViewChildImpl fills m_viewChilds on its first call and returns that same list on later calls
 * until the field is reset. clearCaches passes the reset on to every schema child whose dialog
 * adapter is a ViewNodeDialogAdapter. operationChangeParentPre forgets the cached view parent only
 * when this adapter's own node is moved to a different parent.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Vector;

/**
 * DialogAdapter for ISchemaNodes
 * 
 */
public class SchemaNodeDialogAdapter extends AbstractDialogAdapter
{

    /**
     * constructor
     */
    public SchemaNodeDialogAdapter() {
        super();
    }

    /**
     * Events for other nodes, and moves that keep the same parent, leave the cached view parent in
     * place.
     */
    protected void operationChangeParentPre(INode child, DataModel model, INode newParent, OperationStatus opStat) {
        if(child != m_node) {
            return;
        }
        if(newParent == m_node.getParent()) {
            return;
        }
        m_viewParent = null;
    }

    public void clearCaches() {
        super.clearCaches();
        // Only ViewNodeDialogAdapter children are cleared here; schema children with other adapter
        // types keep their caches.
        for (INode childNode : m_node.getChilds()) {
            if (!(childNode instanceof ISchemaNode)) {
                continue;
            }

            AbstractDialogAdapter da = (AbstractDialogAdapter) childNode
                    .getAdapter(AbstractDialogAdapter.ADAPTER_TYPE);
            if (da instanceof ViewNodeDialogAdapter) {
                ViewNodeDialogAdapter vda = (ViewNodeDialogAdapter) da;
                vda.clearCaches();
            }
        }
    }

    /**
     * Get the view childs of this node. The default implementation returns all schema children that have
     * the attribute DIALOG_PARENT without any value.
     */
    protected List<ISchemaNode> getViewChildImpl() throws InvalidOperationException {
        if (m_viewChilds != null) {
            return m_viewChilds;
        }

        // A child is kept when it has a DIALOG_PARENT attribute whose values for this node are
        // null or empty; a child without the attribute is skipped. For example, children A (no
        // attribute), B (attribute, no values) and C (values {"X"}) give [B].
        List<ISchemaNode> viewChilds = new Vector<ISchemaNode>();

        for (INode childNode : m_node.getChilds()) {
            if (!(childNode instanceof ISchemaNode)) {
                continue;
            }

            // TODO: dont't use a loose string comparison!
            // define a constant string.
            IAttribute attr = childNode.getAttribute("DIALOG_PARENT");
            if (attr == null) {
                continue;
            }

            String[] dialogParentValue = attr.getValues(m_node);
            if ((dialogParentValue == null) || (dialogParentValue.length == 0)) {
                viewChilds.add((ISchemaNode) childNode);
            }

        }
        // An empty result is cached as well, so a node with no view children is not scanned again.
        m_viewChilds = viewChilds;
        return m_viewChilds;
    }
}
