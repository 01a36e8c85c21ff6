package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public class ContainerSchemaNode extends AbstractSchemaNode {

    public ContainerSchemaNode(String name, IDataModelFactory factory, 
            String type, NodeConfiguration nodeConfiguration) 
    throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
    }
    
    /**
     * Synchronizes containers as containers are used to store all other nodes
     * that have dynamic childs, i.e. list nodes.
     * @param dataNode
     * @param flags
     * @param status
     */
    @Override
    public void syncDataNode(IDataNode dataNode, int flags, OperationStatus status) {
        // The type check runs first. If it fails, the sync stops before any container content is
        // synchronized.
        super.syncCheckType(dataNode, flags, status);
        if(!status.isOk()) return;
        // skip nodes without a parent
        if(dataNode.getParent()==null)
            return;
        // Container sync runs only for nodes that have a parent. A root node gets the type check
        // alone.
        super.syncContainerDataNode(dataNode, flags, status);
    }
}
