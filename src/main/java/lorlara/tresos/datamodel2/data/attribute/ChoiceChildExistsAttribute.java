/*
 * Internal automatic attribute that reports, as a one-element boolean value array, whether a node
 * is the currently selected child of its choice parent. It decides this by comparing the node's
 * name with the parent's value.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.lib2.util.converters.BooleanValues;

public class ChoiceChildExistsAttribute extends AbstractAttribute implements IAutomaticAttribute, IInternalAttribute {

	/**
	 * The same array instances are returned on every call.
	 */
	private static final String[] TRUE = new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE };

	private static final String[] FALSE = new String[] { BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE };

	/**
	 * Set only through init and null until then.
	 */
	private String m_type = null;

	public ChoiceChildExistsAttribute() {
		super(IAttributeConstants.ATTR_EXISTING_INTERNAL);
	}

	@Override
	public void init(String name, String type, String[] values) {
		super.init(name, type, values);
		m_type = type;
	}

	@Override
	public String getType() {
		return m_type;
	}

	@Override
	public String[] getValues(INode node) {
		if (node == null) {
			return FALSE;
		}
		String name = node.getName();
		if (name == null) {
			return FALSE;
		}

		INode parent = node.getParent();
		// A node whose parent is not a choice node counts as not selected, just like a null node
		// or one without a name.
		if (!(parent instanceof ChoiceDataNode)) {
			return FALSE;
		}

		return (node.getName().equals(((ChoiceDataNode) parent).getValueWithoutSideEffect())) ? TRUE : FALSE;
	}
}
