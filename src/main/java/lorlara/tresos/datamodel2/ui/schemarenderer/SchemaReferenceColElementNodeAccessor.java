/*
 * Accessor for reference columns that finds its data nodes by the schema path from the parent
 * element down to its ReferenceSchemaNode, and can follow those reference nodes to their targets.
 * configure accepts only a ReferenceSchemaNode; init checks that configuration and stores the path
 * computed by the helper, so lookups belong after init. doGetDataNodes resolves the path from each
 * parent data node, doGetDataNode from one given node, and doGetReferencedDataNodes builds on
 * doGetDataNodes. Status problems during resolution are logged to the editor.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractReferenceColElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;

/**
 * Element node accessor for reference column elements using a
 * ReferenceSchemaNode.
 * 
 */
public class SchemaReferenceColElementNodeAccessor extends AbstractReferenceColElementNodeAccessor implements
        ISchemaElementNodeAccessor {

    private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);

    /**
     * Names leading from the parent element's schema node to this schema node; empty until init,
     * and an empty path makes lookups return the parent data nodes themselves.
     */
    private String[] m_path = new String[0];

    @Override
    public void configure(ISchemaNode schemaNode) {
        if (!(schemaNode instanceof ReferenceSchemaNode)) {
            throw new IllegalArgumentException("schemaNode must be an ReferenceSchemaNode");
        }
        super.configure(schemaNode);
    }

    @Override
    public void init(AbstractEditorElement<?, ?> element) {
        super.init(element);
        if (getSchemaNode() == null) {
            throw new IllegalStateException("Accessor is not configured");
        }
        // Computed on each init; throws if the parent element has no schema node or this schema
        // node does not lie below it.
        m_path = m_helper.calculatePath(m_helper.getParentSchemaNode(), getSchemaNode());
    }

    @Override
    protected IDataNode[] doGetDataNodes() {
        // The status collects adapter failures, which are logged after the walk; the nodes are
        // returned either way and may be null.
        OperationStatus status = OperationStatus.getOkStatus();
        IDataNode[] nodes = m_helper.getDataNodesByPath(m_path, status);
        if (!status.isOk()) {
            getEditor().log(status);
        }
        return nodes;
    }

    @Override
    protected IDataNode doGetDataNode(IDataNode parentDataNode) {
        OperationStatus status = OperationStatus.getOkStatus();
        // Resolves from the caller's data node instead of the parent element's, again logging any
        // status problem.
        IDataNode dataNode = m_helper.getDataNodeByPath(parentDataNode, m_path, status);
        if (!status.isOk()) {
            getEditor().log(status);
        }
        return dataNode;
    }

    /**
     * Keeps only the targets of ReferenceDataNode slots whose getNode yields a data node; null
     * slots, other node kinds and failing lookups are skipped silently, so the result can be
     * shorter than doGetDataNodes and indexes need not match. For example, slots [reference to
     * data node X, null, reference to a non-data node] give [X].
     */
    protected IDataNode[] doGetReferencedDataNodes() {
        IDataNode[] dataNodes = doGetDataNodes();
        if (dataNodes == null) {
            return null;
        }
        ArrayList<IDataNode> referencedNodes = new ArrayList<IDataNode>(dataNodes.length);
        for (IDataNode dataNode : dataNodes) {
            if (dataNode instanceof ReferenceDataNode) {
                try {
                    INode node = ((ReferenceDataNode) dataNode).getNode();
                    if (node instanceof IDataNode) {
                        referencedNodes.add((IDataNode) node);
                    }
                } catch (InvalidOperationException e) {
                }
            }
        }
        return referencedNodes.toArray(new IDataNode[referencedNodes.size()]);
    }

    @Override
    public IAttributeAccessor getAttributeAccessor() {
        return m_helper;
    }
}
