package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.INode;

/**
 * An attribute with fixed values (no calculation, no type): what an XDM attribute without type holds.
 */
public class PassiveAttribute extends AbstractAttribute {

  /**
   * Null means no values, and getValues returns an empty array for it.
   */
  protected String[] m_values = null;

  public PassiveAttribute() {}

  public PassiveAttribute(final String name, final String[] values) {
    this(name, values, false);
  }

  public PassiveAttribute(final String name, final String[] values, final boolean isDefault) {
    super(name);
    m_values = values;
    m_isDefault = isDefault;
  }

  @Override
  public void init(final String name, final String type, final String[] values) {
    super.init(name, type, values);
    // The values are held as given, not copied.
    m_values = values;
  }

  /** A passive attribute has no type (it is written without one). */
  @Override
  public String getType() {
    return null;
  }

  @Override
  public String[] getValues(final INode node) {
    // The held array itself is returned, so writing into it changes this attribute's values.
    return (m_values == null) ? new String[0] : m_values;
  }

  @Override
  public Object clone() {
    final PassiveAttribute o = (PassiveAttribute) super.clone();
    // The clone gets its own array, so a change to either array leaves the other as it was.
    o.m_values = (m_values == null) ? null : m_values.clone();
    return o;
  }

  @Override
  public String toString() {
    return m_name + "=" + java.util.Arrays.toString(m_values);
  }
}
