/*
 * Schema node that only inherits ListSchemaNode syncing and min/max checks. Because it is a
 * ListSchemaNode, ListDataNode never unwraps optional lists bound to it.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class MapSchemaNode extends ListSchemaNode {

    /**
     * Forwards its arguments unchanged to ListSchemaNode.
     */
    public MapSchemaNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration)
    throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
    }
    
}
