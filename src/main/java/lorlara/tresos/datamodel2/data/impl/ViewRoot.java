/*
 * Container schema node used as the root of the view tree; it adds nothing to ContainerSchemaNode
 * and passes every constructor argument straight to it.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * This represents is root node of the gui-view.
 * 
 */
public class ViewRoot extends ContainerSchemaNode
{

    public ViewRoot(String name, IDataModelFactory dataModelFactory, String uuid, NodeConfiguration nodeConfiguration)
            throws InvalidOperationException {
        super(name, dataModelFactory, uuid, nodeConfiguration);
    }
}
