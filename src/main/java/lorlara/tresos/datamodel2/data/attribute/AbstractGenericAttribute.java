/*
 * Holds an attribute's value as a GenericTreeObject that can be set once from parsed XML. The tree
 * is flattened into "name: value" strings for the typed getters inherited from the base class.
 * init also checks that the declared type matches the subclass's getType.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;

public abstract class AbstractGenericAttribute extends AbstractAttribute implements IGenericAttribute {
  
  protected GenericTreeObject m_value = null;

  public AbstractGenericAttribute() {}

  public AbstractGenericAttribute(final String name) {
    super(name);
  }
    
  /**
   * Ignores node, and the content must have been set first. Walks the tree depth-first, parent
   * before children: a root with no value and children b="1" and c="2" yields ["b: 1", "c: 2"].
   * Nodes with a null or empty value add nothing, but their children are still visited.
   */
  @Override
  public String[] getValues(final INode node) throws InvalidOperationException {
    final Vector<String> values = new Vector<String>();
    addValues(m_value, values);
    return values.toArray(new String[values.size()]);
  }
  
  private void addValues(final GenericTreeObject content, Vector<String> values) {
    final String value = content.getValue();
    if ((value != null) && !"".equals(value))
      values.add(content.getName() + ": " + value);
    for (final GenericTreeObject child : content.getChilds())
      addValues(child, values);
  }

  /**
   * Accepts content only once and never null, so a second parse into the same attribute throws
   * instead of replacing the tree.
   */
  @Override
  public void setXMLContent(final GenericTreeObject content, final IXMLParser parser, final OperationStatus status) throws IllegalStateException {
    if (content == null)
      throw new IllegalStateException("Content may not be null for attribute " + getName());
    if (m_value != null)
      throw new IllegalStateException("Content re-set twice for attribute " + getName());
    m_value = content;
  }

  @Override
  public GenericTreeObject getXMLContent(final ContentType type, boolean ignoreValidationProblems) throws IllegalStateException {
    if (m_value == null)
      throw new IllegalStateException("attribute " + getName() + " has not been initialized");
    return m_value;
  }

  /**
   * The concrete class must report a type, and that type must equal the declared one exactly; only
   * then is the name assigned.
   */
  @Override
  public void init(final String name, final String type, final String[] values) {
    if (getType() == null) {
      throw new IllegalArgumentException("Unknown type for attribute implementation " + getClass().getSimpleName());
    }
    if (!getType().equals(type)) {
      throw new IllegalArgumentException("Type mismatch for " + getClass().getSimpleName());
    }
    super.init(name, values);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + this.m_name + ")";
  }

  /**
   * Gives the clone the copy made by GenericTreeObject.clone instead of sharing the original tree
   * reference.
   */
  @Override
  public Object clone() {
    AbstractGenericAttribute clone = (AbstractGenericAttribute) super.clone();
    if (m_value != null) {
      clone.m_value = (GenericTreeObject) m_value.clone();
    }
    return clone;
  }
}
