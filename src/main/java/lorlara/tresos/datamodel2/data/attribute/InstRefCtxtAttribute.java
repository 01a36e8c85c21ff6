/*
 * A test attribute whose getValues returns null for every node, whatever tests have been added.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class InstRefCtxtAttribute extends AbstractTestAttribute {

	@Override
	public String[] getValues(INode node) throws InvalidOperationException {
		return null;
	}
}
