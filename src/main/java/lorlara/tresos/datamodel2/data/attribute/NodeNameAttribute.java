package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.INode;

/**
 * An attribute (the short name) whose value is the name of its node, unless a value of its own is set.
 * Without a value of its own it counts as default (it follows the name and is not written).
 */
public class NodeNameAttribute extends PassiveAttribute {

  public NodeNameAttribute() {}

  public NodeNameAttribute(final String name) {
    super(name, null);
  }

  /** @return the value of its own, null if the attribute follows the node's name */
  public String getValue() {
    // An empty array counts like null: the attribute has no value of its own.
    return ((m_values == null) || (m_values.length == 0)) ? null : m_values[0];
  }

  /** @param value the value of its own, null to follow the node's name */
  public void setValue(final String value) {
    // Null clears the value. Any other value is stored as the only one.
    m_values = (value == null) ? null : new String[] { value };
  }

  @Override
  public String[] getValues(final INode node) {
    final String value = getValue();
    if (value != null) {
      return new String[] { value };
    }
    try {
      // No node, or a node without a name, gives an empty array rather than a null entry.
      return ((node == null) || (node.getName() == null)) ? new String[0] : new String[] { node.getName() };
    } catch (final NullPointerException e) {
      // a node still being built (its adapters not yet set) has no name to follow yet
      return new String[0];
    }
  }

  @Override
  public boolean isDefault() {
    // Setting a value equal to the node's name still makes the attribute not default.
    return getValue() == null;
  }
}
