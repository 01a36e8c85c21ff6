/*
 * A string schema node subtype that adds no behaviour of its own; construction and all checks are
 * inherited unchanged from StringSchemaNode.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class MultilineStringSchemaNode extends StringSchemaNode {

	public MultilineStringSchemaNode(String name, IDataModelFactory model, String identifier, NodeConfiguration config)
			throws InvalidOperationException {
		super(name, model, identifier, config);
	}

}
