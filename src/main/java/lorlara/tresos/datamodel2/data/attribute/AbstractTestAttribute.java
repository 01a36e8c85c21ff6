/*
 * Base for attributes whose values are computed from a list of tests, each pairing a test
 * expression with optional values for when it holds and when it fails. calculateValues, matches,
 * foundMatch and foundNoMatch map boolean results onto those values, and results are stored per
 * node in a cache tagged with a model revision. Merging with an attribute of a different class
 * goes through a MultiTestAttribute built from this one.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.WrappingRuntimeException;
import lorlara.tresos.datamodel2.data.filters.IMergeAttributeFilter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public abstract class AbstractTestAttribute extends AbstractAttribute
    implements IAutomaticAttribute, IMergeAttributeFilter {
  
  /**
   * Holds a non-null test plus a true and a false value; either value may be null, meaning no
   * value for that outcome.
   */
  public static class AutomaticAttributeTest {
    
    protected String m_test = null;
    protected String m_trueValue = null;
    protected String m_falseValue = null;

    public AutomaticAttributeTest(final String test, final String trueValue, final String falseValue) {
      if (test == null)
        throw new IllegalArgumentException("Missing parameter test");
      m_test = test;
      m_trueValue = trueValue;
      m_falseValue = falseValue;
    }

    public String getTest() {
      return m_test;
    }

    public String getFalseValue() {
      return m_falseValue;
    }

    public String getTrueValue() {
      return m_trueValue;
    }

    public String toString() {
      return m_test;
    }
  }

  private String m_type = null;

  /**
   * Tests in insertion order; clone shares these test objects through a new Vector.
   */
  protected Vector<AutomaticAttributeTest> m_test = new Vector<AutomaticAttributeTest>();
  /**
   * Per-node results tagged with a model revision; a clone starts with its own empty cache from
   * this initializer.
   */
  protected AutomaticAttributeValueCache<String[]> m_valueCache = new AutomaticAttributeValueCache<String[]>();

  @Override
  public void init(final String name, final String type, final String[] values) {
    super.init(name, values);
    m_type = type;
  }

  @Override
  public String getType() {
    return m_type;
  }

  /**
   * Rejects null; tests accumulate without any duplicate check.
   */
  public void addTest(final AutomaticAttributeTest test) throws InvalidOperationException {
    if (test == null)
      throw new IllegalArgumentException("Missing argument test");
    m_test.add(test);
  }

  public void addTest(final String test, final String trueValue, final String falseValue) {
    if (test == null)
      throw new IllegalArgumentException("Missing argument test");
    final AutomaticAttributeTest t = new AutomaticAttributeTest(test, trueValue, falseValue);
    m_test.add(t);
  }

  public AutomaticAttributeTest[] getTests() {
    return m_test.toArray(new AutomaticAttributeTest[0]);
  }

  public String[] getCachedValues(final INode node) {
    if (node == null)
      throw new IllegalArgumentException("Missing parameter node");
    return m_valueCache.getValue(node);
  }

  public String[] setCachedValues(final INode node, final String[] values, long modelRevision) {
    if (node == null)
      throw new IllegalArgumentException("Missing parameter node");
    return m_valueCache.setValue(node, values, modelRevision);
  }

  /**
   * When both outcome values are null, the input is copied unchanged. Otherwise the first entry
   * that BooleanValues.isTrue accepts selects trueValue and stops, even when trueValue is null and
   * nothing is added; falseValue is added only when no entry is true. Example: inputs ["false",
   * "true"] with "ON"/"OFF" append "ON", and a null input array appends "OFF".
   */
  public void calculateValues(final String[] inValues, final String trueValue, final String falseValue, final boolean xpath, final List<String> outValues) {
    if ((trueValue == null) && (falseValue == null)) {
      if (inValues != null)
        outValues.addAll(Arrays.asList(inValues));
      return;
    }
    if (inValues != null)
      for (final String value : inValues) {
        if (BooleanValues.isTrue(value, xpath)) {
          if (trueValue != null)
            outValues.add(trueValue);
          return;
        }
      }
    if (falseValue != null)
      outValues.add(falseValue);
  }

  /**
   * With both outcome values null the result is false whatever the value; xpath is passed through
   * to BooleanValues.isTrue.
   */
  protected boolean matches(final String value, final String trueValue, final String falseValue, final boolean xpath) throws InvalidOperationException {
    if (value == null)
      return false;
    if ((trueValue == null) && (falseValue == null))
      return false;
    return BooleanValues.isTrue(value, xpath);
  }

  /**
   * True as soon as any entry is true.
   */
  protected boolean matches(final String[] values, final String trueValue, final String falseValue, final boolean xpath) throws InvalidOperationException {
    if (values == null)
      return false;
    if ((trueValue == null) && (falseValue == null))
      return false;
    for (int i = 0; i < values.length; ++i)
      if (BooleanValues.isTrue(values[i], xpath))
        return true;
    return false;
  }

  /**
   * Replaces the list's contents with trueValue, or leaves it empty when that is null, and returns
   * the same list; with both outcome values null the list is returned untouched.
   */
  protected List<String> foundMatch(final String trueValue, final String falseValue, final List<String> values) {
    if ((trueValue == null) && (falseValue == null))
      return values;
    values.clear();
    if (trueValue != null)
      values.add(trueValue);
    return values;
  }

  /**
   * Counterpart of foundMatch, using falseValue.
   */
  protected List<String> foundNoMatch(final String trueValue, final String falseValue, final List<String> values) {
    if ((trueValue == null) && (falseValue == null))
      return values;
    values.clear();
    if (falseValue != null)
      values.add(falseValue);
    return values;
  }

  /**
   * Returns null for a null source or for one of exactly this class; otherwise wraps this
   * attribute in a MultiTestAttribute and lets it perform the merge.
   */
  @Override
  public IAttribute mergeAttributes(final IAttribute sourceAttribute) {
    if (sourceAttribute == null)
      return null;
    if (getClass() == sourceAttribute.getClass())
      return null;
    final MultiTestAttribute mta = new MultiTestAttribute(this);
    return mta.mergeAttributes(sourceAttribute);
  }

  /**
   * Builds a new instance through the public no-argument constructor instead of calling the base
   * clone, and copies the name, type and test list; the value cache is not carried over.
   */
  @Override
  public Object clone() {
    try {
      final AbstractTestAttribute o = (AbstractTestAttribute) this.getClass().newInstance();
      o.m_name = m_name;
      o.m_test = new Vector<AutomaticAttributeTest>(m_test);
      o.m_type = m_type;
      return o;
    } catch (final InstantiationException e) {
      throw new WrappingRuntimeException(e);
    } catch (final IllegalAccessException e) {
      throw new WrappingRuntimeException(e);
    }
  }

  /**
   * Formats as name(type: test1, test2) and trims the final separator; with no tests the result
   * ends in ": )".
   */
  @Override
  public String toString() {
    final StringBuilder ret = new StringBuilder();
    ret.append(m_name).append('(').append(m_type).append(": ");
    for (final AutomaticAttributeTest test : m_test) {
      ret.append(test.toString()).append(", ");
    }
    if (m_test.size() > 0)
      ret.setLength(ret.length() - 2);
    ret.append(")");
    return ret.toString();
  }

}
