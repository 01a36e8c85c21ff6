/*
 * A plain node built on AbstractNode and marked as ITransientNode; it adds no members and passes
 * every constructor argument to the parent.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractNode;
import lorlara.tresos.datamodel2.data.node.ITransientNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class SimpleNode extends AbstractNode implements ITransientNode {

	public SimpleNode(String nodeName, IDataModelFactory model, String identifier, NodeConfiguration config) throws InvalidOperationException {

		super(nodeName, model, identifier, config);

	}

}
