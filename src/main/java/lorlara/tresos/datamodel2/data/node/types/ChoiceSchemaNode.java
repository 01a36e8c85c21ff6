/*
 * Schema node for choices whose sync first checks the data node's type and, if that succeeds and
 * the node has a parent, syncs it as a container. A failed type check stops the sync with the
 * status it set.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public class ChoiceSchemaNode extends AbstractSchemaNode {

    public ChoiceSchemaNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration) throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);

    }

    @Override
    public void syncDataNode(IDataNode dataNode, int flags, OperationStatus status) {

        super.syncCheckType(dataNode, flags, status);
        if (!status.isOk()) {
            return;
        }

        /*
         * A node without a parent is not synced as a container.
         */
        if (dataNode.getParent() == null) {
            return;
        }


        super.syncContainerDataNode(dataNode, flags, status);


    }

}
