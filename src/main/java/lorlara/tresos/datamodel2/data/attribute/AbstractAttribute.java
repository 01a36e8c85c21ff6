/*
 * Provides the shared base for attributes: a name that init sets once and maps onto a static
 * registry of interned names, plus a default flag. Subclasses supply getValues for a node, and
 * each typed getter here calls it and converts the raw strings. A null or empty array counts as no
 * value, and entries that cannot be converted become InvalidOperationException. clone rebuilds the
 * object through its public no-argument constructor and copies only the name and default flag, so
 * state added by a subclass has to be copied by that subclass's override.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.WrappingRuntimeException;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.generated.operationstatus.DataOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.converters.BooleanValues;
import lorlara.tresos.lib2.util.converters.IntegerValues;

import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Pattern;

public abstract class AbstractAttribute implements IAttribute, Cloneable {

  /**
   * Set once by init; null means not yet initialised, which is what the double-init check relies
   * on.
   */
  protected String m_name = null;
  protected boolean m_isDefault = false;
  /**
   * Registry shared by every attribute instance, mapping a name to its interned copy so that equal
   * names share one String object.
   */
  private static HashMap<String,String> s_internedNames = new HashMap<String,String>();

  public AbstractAttribute() {}

  public AbstractAttribute(final String name) {
    init(name, null);
  }
  
  /**
   * Returns the interned copy for name, creating and storing it on first registration; later calls
   * with an equal name return the stored object without interning again.
   */
  public static String registerInternedName(final String name) {
    final String existing = s_internedNames.get(name);
    if (existing != null)
      return existing;
    final String interned = name.intern();
    s_internedNames.put(name, interned);
    return interned;
  }

  /**
   * Looks up without registering: an unknown name comes back unchanged and not interned.
   */
  public static String getInternedName(final String name) {
    final String ret = s_internedNames.get(name);
    if (ret != null)
      return ret;
    return name;
  }
  
  /**
   * The values argument is not used here. Throws if name is null or if the attribute already has a
   * name, so each instance can be named only once; the stored name is the registered interned copy
   * when one exists.
   */
  public void init(final String name, final String[] values) {
    if (name == null)
      throw new IllegalArgumentException("Missing argument name");
    if (m_name != null)
      throw new IllegalStateException("Init cannot be called twice");
    m_name = s_internedNames.get(name);
    if (m_name == null)
      m_name = name;
  }

  /**
   * Same rules as the other init; the type is not used at this level.
   */
  @Override
  public void init(final String name, final String type, final String[] values) {
    if (name == null)
      throw new IllegalArgumentException("Missing argument name");
    if (m_name != null)
      throw new IllegalStateException("Init cannot be called twice");
    m_name = s_internedNames.get(name);
    if (m_name == null)
      m_name = name;
  }

  @Override
  public String getName() {
    return m_name;
  }

  @Override
  public abstract String[] getValues(INode node) throws InvalidOperationException;

  /**
   * True only when every value is a boolean and is true; a null or empty array gives false.
   * Checking stops at the first false, so for ["true", "false", "junk"] the result is false and
   * the bad third entry is never reported.
   */
  @Override
  public boolean getValueAsBoolean(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return false;
    for (int i = 0; i < values.length; i++) {
      if (!BooleanValues.isBoolean(values[i]))
        throw new InvalidOperationException(DataOperationStatus.INVALID_BOOLEAN_VALUE(values[i], extractNodePath(node)));
      if (!BooleanValues.toBoolean(values[i], false))
        return false;
    }
    return true;
  }
 
  /**
   * Builds the location shown in error messages from the node's path, requested as "XPath". The
   * path is split on the literal text ELEMENTS and the piece after its first occurrence is kept,
   * so "/A/ELEMENTS/B" gives "/B". Without that marker the whole path is used, and with no path
   * the node name.
   */
  private String extractNodePath(final INode node) throws InvalidOperationException {
    final String path = node.getPathOfNode("XPath");
    if ((path == null) || path.isEmpty())
      return node.getName();
    else {
      final String[] parts = path.split("ELEMENTS");
      if (parts.length > 1)
        return parts[1];
      else
        return parts[0];
    }
  }

  /**
   * Converts every entry and fails on the first one that is not a boolean; null or empty input
   * gives an empty array.
   */
  @Override
  public boolean[] getValueAsBooleanArray(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return new boolean[0];
    boolean[] ret = new boolean[values.length];
    for (int i = 0; i < values.length; i++) {
      if (!BooleanValues.isBoolean(values[i]))
        throw new InvalidOperationException(DataOperationStatus.INVALID_BOOLEAN_VALUE(values[i], extractNodePath(node)));
      ret[i] = BooleanValues.toBoolean(values[i], false);
    }
    return ret;
  }

  /**
   * Joins values with single spaces. The separator depends on whether anything has been appended
   * yet, so leading empty strings add no space: ["", "a", "b"] gives "a b".
   */
  @Override
  public String getValueAsString(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return "";
    if (values.length == 1)
      return values[0];
    final StringBuilder value = new StringBuilder();
    for (int i = 0; i < values.length; i++) {
      value.append((value.length() == 0) ? values[i] : " " + values[i]);
    }
    return value.toString();
  }

  /**
   * Returns the array from getValues itself rather than a copy.
   */
  @Override
  public String[] getValueAsStringArray(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return new String[0];
    return values;
  }

  /**
   * Needs exactly one value. An empty result gives -1, which callers cannot tell apart from a
   * stored -1. More than one value, or text that does not parse, throws InvalidOperationException.
   */
  @Override
  public long getValueAsLong(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return -1;
    if (values.length > 1)
      throw new InvalidOperationException(NodeOperationStatus.INVALID_ATTRIBUTE_VALUE_LONG(m_name, node, Arrays.toString(values)));
    try {
      // Strips one trailing run of zero decimals, so "12.00" becomes "12", before
      // IntegerValues.toDecimal produces the text that Long.parseLong reads.
      final String val = Pattern.compile("\\.0+$").matcher(values[0]).replaceFirst("");
      return Long.parseLong(IntegerValues.toDecimal(val));
    } catch (final NumberFormatException e) {
      throw new InvalidOperationException(NodeOperationStatus.INVALID_ATTRIBUTE_VALUE_LONG(m_name, node, Arrays.toString(values)), e);
    }
  }

  /**
   * Uses the same per-entry conversion as getValueAsLong; any bad entry aborts the whole array,
   * and the error message lists all values.
   */
  @Override
  public long[] getValueAsLongArray(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return new long[0];
    long[] ret = new long[values.length];
    for (int i = 0; i < values.length; i++) {
      try {
        final String val = Pattern.compile("\\.0+$").matcher(values[i]).replaceFirst("");
        ret[i] = Long.parseLong(IntegerValues.toDecimal(val));
      } catch (final NumberFormatException e) {
        throw new InvalidOperationException(NodeOperationStatus.INVALID_ATTRIBUTE_VALUE_LONG(m_name, node, Arrays.toString(values)), e);
      }
    }
    return ret; 
  }

  /**
   * Mirrors getValueAsLong: -1 for no value and an error for several values. Any exception from
   * parsing, including the one Double.parseDouble throws for a null entry, is wrapped.
   */
  @Override
  public double getValueAsDouble(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return -1;
    if (values.length > 1)
      throw new InvalidOperationException(NodeOperationStatus.INVALID_ATTRIBUTE_VALUE_DOUBLE(m_name, node, Arrays.toString(values)));
    try {
      return Double.parseDouble(values[0]);
    } catch (final Exception e) {
      throw new InvalidOperationException(NodeOperationStatus.INVALID_ATTRIBUTE_VALUE_DOUBLE(m_name, node, Arrays.toString(values)), e);
    }        
  }

  @Override
  public double[] getValueAsDoubleArray(final INode node) throws InvalidOperationException {
    final String[] values = getValues(node);
    if ((values == null) || (values.length == 0))
      return new double[0];
    double[] ret = new double[values.length];
    for (int i = 0; i < values.length; i++) {
      try {
        ret[i] = Double.parseDouble(values[i]);
      } catch (final Exception e) {
        throw new InvalidOperationException(NodeOperationStatus.INVALID_ATTRIBUTE_VALUE_DOUBLE(m_name, node, Arrays.toString(values)), e);
      }
    }
    return ret;        
  }

  @Override
  public boolean isDefault() {
    return m_isDefault;
  }

  @Override
  public void setToDefault(final boolean isDefault) {
    m_isDefault = isDefault;
  }

  /**
   * The concrete class needs a public no-argument constructor; instantiation failures surface as
   * WrappingRuntimeException.
   */
  @Override
  public Object clone() {
    try {
      final AbstractAttribute o = (AbstractAttribute) this.getClass().newInstance();
      o.m_name = m_name;
      o.m_isDefault = m_isDefault;
      return o;
    } catch (final InstantiationException e) {
      throw new WrappingRuntimeException(e);
    } catch (final IllegalAccessException e) {
      throw new WrappingRuntimeException(e);
    }
  }    

}
