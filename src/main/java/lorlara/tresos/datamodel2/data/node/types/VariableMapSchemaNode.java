/*
 * Declares a map schema node that adds no behaviour of its own to MapSchemaNode; its constructor
 * forwards name, factory, type and node configuration unchanged to the superclass.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * implementation of a map schema node
 */
public class VariableMapSchemaNode extends MapSchemaNode {

	public VariableMapSchemaNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration) throws InvalidOperationException {
		super(name, factory, type, nodeConfiguration);
	}

}
