/*
 * Checks a node's value against a list of range-check expressions and returns one failure message
 * per violated rule. createTest sorts each expression by its prefix into a test object and into
 * one matching list: regex, not-equal, literal, equal, lower-limit or upper-limit. getValues runs
 * those lists in a fixed order and caches the messages per node together with the model revision.
 * The range queries (exact range, min, max, scope) all go through getMinMax, which picks the
 * tightest bounds by comparing limits as integers where possible and as doubles otherwise. A
 * numeric operand may be an integer literal, a decimal, or an XPath expression evaluated against
 * the node.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.Pair;
import lorlara.tresos.lib2.util.converters.IntegerValues;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The six lists below split the tests by kind for the checks. The inherited m_test is only read
 * for its size.
 */
public class RangeCheckAttribute extends AbstractTestAttribute implements IRangeCheckAttribute {

  /**
   * These are the integer forms parseBigInteger accepts after any sign is removed: hex with 0x,
   * octal introduced by a literal backslash and zero, binary with a leading b, and plain decimal.
   * For example, "0x1F" is 31 and "b101" is 5.
   */
  private static final java.util.regex.Pattern
      PATTERN_HEX = java.util.regex.Pattern.compile("0x[0-9a-fA-F]+"),
      PATTERN_OCT = java.util.regex.Pattern.compile("\\\\0[0-7]+"),
      PATTERN_BIN = java.util.regex.Pattern.compile("b[01]+"),
      PATTERN_DEC = java.util.regex.Pattern.compile("-?[0-9]+");

  /**
   * matches receives the trimmed node value and reports whether it satisfies this expression.
   * getTypeString is the operator prefix that the constructor strips from the expression text.
   */
  private interface IRangeCheckAttributeTest {
    public String getStringValue();

    public boolean matches(String value, INode node) throws NumberFormatException, InvalidOperationException;

    public String getTypeString();
  }

  /**
   * isCalculated tells whether the operand is an expression evaluated per node.
   * getStringRepresentation renders the operand for messages.
   */
  private interface IRangeCheckAttributeCalculatableTest extends IRangeCheckAttributeTest {
    public boolean isCalculated();

    public String getStringRepresentation(INode node) throws InvalidOperationException;
  }

  private abstract class AbstractRangeCheckAttributeTest extends AbstractTestAttribute.AutomaticAttributeTest implements IRangeCheckAttributeTest {
    protected String m_value = null;

    /**
     * getTypeString is called during construction, so subclasses must return a constant from it.
     * The operand is whatever follows the prefix, trimmed: "<= 10" gives "10", and a literal test,
     * whose prefix is empty, keeps the whole text.
     */
    protected AbstractRangeCheckAttributeTest(String test, String trueValue, String falseValue) {
      super(test, trueValue, falseValue);
      m_value = test.substring(this.getTypeString().length()).trim();

    }

    @Override
    public String getStringValue() {
      return m_value;
    }
  }

  /**
   * Parses the operand once: as an integer, else as a double, else as an XPath expression
   * evaluated per node. compare signs its result as value minus limit, and each subclass's matches
   * turns that sign into its operator.
   */
  private abstract class AbstractRangeCheckAttributeNumericalTest extends AbstractRangeCheckAttributeTest implements
      IRangeCheckAttributeCalculatableTest {
    /**
     * Stays NaN until parsed. For integer operands it mirrors m_integerValue so that float
     * comparisons and float limits still work.
     */
    private double m_doubleValue = Double.NaN;
    private BigInteger m_integerValue = null;
    /**
     * Set only when neither number parser accepts the operand. In that case m_value holds the
     * XPath text and the two numeric fields stay unset.
     */
    private boolean m_isXPath = false;
    private AutomaticAttributeValueCache<String> m_xpathCache = null;

    public AbstractRangeCheckAttributeNumericalTest(String test, String trueValue, String falseValue) throws InvalidOperationException {
      super(test, trueValue, falseValue);
      // An empty operand makes parseBigInteger throw NumberFormatException, which leaves this
      // constructor. Text that is not an integer form returns null instead.
      m_integerValue = parseBigInteger(m_value);

      if (m_integerValue != null) {
        m_doubleValue = m_integerValue.doubleValue();
        // Normalises the text for messages, so "0x10" becomes "16" and "i(5)" becomes "5".
        m_value = m_integerValue.toString();
      } else {

        try {
          m_doubleValue = Double.parseDouble(m_value);
          // For example, "1.50" becomes "1.5". "-Infinity" is accepted here and gives an infinite
          // limit.
          m_value = Double.toString(m_doubleValue);
        } catch (NumberFormatException ex) {
          m_isXPath = true;
          m_xpathCache = new AutomaticAttributeValueCache<String>();
        }
      }
    }

    /**
     * Returns the literal operand unchanged. For an XPath operand it returns the evaluated string,
     * checking the per-node cache first. The result is null when the node has no data model or no
     * context could be created.
     */
    public String getStringValueForNode(INode node) throws InvalidOperationException {
      if (!m_isXPath) {
        return m_value;
      }

      String value = m_xpathCache.getValue(node);
      if (value != null) {
        return value;
      }

      DataModel model = node.getDataModel();
      if (model == null) {
        return null;
      }

      // Starts from flag 1. When the model has config-time information and the node is a data
      // node, it ORs in the flags derived from the node's multiplicity and value config classes,
      // so the XPath evaluation sees the node in that context.
      int flags = 1;
      if ((ConfigTime.get(model) != null) && (node instanceof IDataNode)) {
        for (ConfigClass.TYPE type : new ConfigClass.TYPE[] { ConfigClass.TYPE.MULTIPLICITY, ConfigClass.TYPE.VALUE }) {
          ConfigClass configClass = ImplConfigClassAttribute.getConfigClass((IDataNode) node, type);

          flags |= ConfigClass.getNodeFlagForContext(configClass);
        }
      }

      XPathContext context = (XPathContext) IDataModelFactory.INSTANCE.createPathContext("XPath", new XPathPointer(model.getRootNode(),
          node, flags, null));
      if (context == null) {
        return null;
      }

      // The revision is read before evaluating, so the cached entry is tagged with the model state
      // the value was computed from.
      long modelRevision = model.getRevision();
      value = context.getValue(m_value, String.class);

      return m_xpathCache.setValue(node, value, modelRevision);
    }

    /**
     * For an XPath operand the evaluated string is parsed on every call. A null or non-numeric
     * result yields NaN rather than an exception.
     */
    public double getFloatValue(INode node) throws InvalidOperationException {
      if (m_isXPath) {
        String value = getStringValueForNode(node);
        if (value == null) {
          return Double.NaN;
        }

        try {
          return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
          return Double.NaN;
        }
      }

      return m_doubleValue;
    }

    /**
     * Mirrors getFloatValue. Null means there is no integer limit, for example when the XPath
     * result is "2.5" or not numeric; callers then fall back to doubles.
     */
    public BigInteger getIntegerValue(INode node) throws InvalidOperationException {
      if (m_isXPath) {
        String value = getStringValueForNode(node);
        if (value == null) {
          return null;
        }

        try {
          return parseBigInteger(value);
        } catch (NumberFormatException ex) {
          return null;
        }
      }

      return m_integerValue;
    }

    /**
     * Uses integer comparison only when both sides parse as integers, otherwise compares both as
     * doubles. Example: with limit "0x10" and value "15.5", parseBigInteger("15.5") gives null, so
     * Double.compare(15.5, 16.0) is negative. A non-numeric value makes Double.parseDouble throw
     * NumberFormatException, which getValues turns into its no-number message. A NaN limit
     * compares as greater than every value, so the result is then negative.
     */
    protected int compare(INode node, String value) throws NumberFormatException, InvalidOperationException {
      BigInteger integerTestValue = getIntegerValue(node);

      if (integerTestValue != null) {
        BigInteger integerValue = parseBigInteger(value);

        if (integerValue != null) {
          return integerValue.compareTo(integerTestValue);
        }
      }

      return Double.compare(Double.parseDouble(value), getFloatValue(node));
    }

    @Override
    public boolean isCalculated() {
      return m_isXPath;
    }

    /**
     * A calculated operand shows both the expression and its current value for the node.
     */
    @Override
    public String getStringRepresentation(INode node) throws InvalidOperationException {
      if (isCalculated()) {
        return DataModel2NLS.RANGECHECK_XPATH_STRING_REPRESENTATION(getStringValue(), getStringValueForNode(node));
      }

      return getStringValue();
    }
  }

  /**
   * Tests that bound the range. getLimitAsInteger gives the inclusive integer bound and
   * getLimitAsFloat the raw bound; definesOpenInterval reports openness separately.
   */
  private interface IRangeCheckAttributeLimitTest extends IRangeCheckAttributeCalculatableTest {
    /**
     * MIN is used for > and >=, MAX for < and <=, and EQUAL for =.
     */
    public enum LIMIT {
      MIN, MAX, EQUAL
    }

    public LIMIT getLimitType();

    public boolean definesOpenInterval();

    public BigInteger getLimitAsInteger(INode node) throws InvalidOperationException;

    public double getLimitAsFloat(INode node) throws InvalidOperationException;
  }

  /**
   * "<=" test: an inclusive upper bound whose integer and float limits are the operand itself.
   */
  private class RangeCheckAttributeSmallerOrEqualTest extends AbstractRangeCheckAttributeNumericalTest implements
      IRangeCheckAttributeLimitTest {
    public RangeCheckAttributeSmallerOrEqualTest(String test, String trueValue, String falseValue) throws InvalidOperationException {
      super(test, trueValue, falseValue);
    }

    @Override
    public boolean matches(String value, INode node) throws NumberFormatException, InvalidOperationException {
      return compare(node, value) <= 0;
    }

    @Override
    public String getTypeString() {
      return "<=";
    }

    @Override
    public LIMIT getLimitType() {
      return LIMIT.MAX;
    }

    @Override
    public boolean definesOpenInterval() {
      return false;
    }

    @Override
    public BigInteger getLimitAsInteger(INode node) throws InvalidOperationException {
      return getIntegerValue(node);
    }

    @Override
    public double getLimitAsFloat(INode node) throws InvalidOperationException {
      return getFloatValue(node);
    }
  }

  /**
   * "<" test: an open upper bound.
   */
  private class RangeCheckAttributeSmallerTest extends AbstractRangeCheckAttributeNumericalTest implements IRangeCheckAttributeLimitTest {
    public RangeCheckAttributeSmallerTest(String test, String trueValue, String falseValue) throws InvalidOperationException {
      super(test, trueValue, falseValue);
    }

    @Override
    public boolean matches(String value, INode node) throws NumberFormatException, InvalidOperationException {
      return compare(node, value) < 0;
    }

    @Override
    public String getTypeString() {
      return "<";
    }

    @Override
    public LIMIT getLimitType() {
      return LIMIT.MAX;
    }

    @Override
    public boolean definesOpenInterval() {
      return true;
    }

    /**
     * Turns the exclusive bound into an inclusive integer one, so "<10" gives 9. The float limit
     * stays 10, and openness is reported through definesOpenInterval.
     */
    @Override
    public BigInteger getLimitAsInteger(INode node) throws InvalidOperationException {
      BigInteger integerValue = getIntegerValue(node);

      if (integerValue != null) {
        return integerValue.subtract(BigInteger.ONE);
      }

      return null;
    }

    @Override
    public double getLimitAsFloat(INode node) throws InvalidOperationException {
      return getFloatValue(node);
    }
  }

  /**
   * ">=" test: an inclusive lower bound.
   */
  private class RangeCheckAttributeGreaterOrEqualTest extends AbstractRangeCheckAttributeNumericalTest implements
      IRangeCheckAttributeLimitTest {
    public RangeCheckAttributeGreaterOrEqualTest(String test, String trueValue, String falseValue) throws InvalidOperationException {
      super(test, trueValue, falseValue);
    }

    @Override
    public boolean matches(String value, INode node) throws NumberFormatException, InvalidOperationException {
      return compare(node, value) >= 0;
    }

    @Override
    public String getTypeString() {
      return ">=";
    }

    @Override
    public boolean definesOpenInterval() {
      return false;
    }

    @Override
    public LIMIT getLimitType() {
      return LIMIT.MIN;
    }

    @Override
    public BigInteger getLimitAsInteger(INode node) throws InvalidOperationException {
      return getIntegerValue(node);
    }

    @Override
    public double getLimitAsFloat(INode node) throws InvalidOperationException {
      return getFloatValue(node);
    }
  }

  /**
   * ">" test: an open lower bound.
   */
  private class RangeCheckAttributeGreaterTest extends AbstractRangeCheckAttributeNumericalTest implements IRangeCheckAttributeLimitTest {
    public RangeCheckAttributeGreaterTest(String test, String trueValue, String falseValue) throws InvalidOperationException {
      super(test, trueValue, falseValue);
    }

    @Override
    public boolean matches(String value, INode node) throws NumberFormatException, InvalidOperationException {
      return compare(node, value) > 0;
    }

    @Override
    public String getTypeString() {
      return ">";
    }

    @Override
    public boolean definesOpenInterval() {
      return true;
    }

    @Override
    public LIMIT getLimitType() {
      return LIMIT.MIN;
    }

    /**
     * For example, ">10" gives 11 as the inclusive integer lower bound. The float limit stays 10.
     */
    @Override
    public BigInteger getLimitAsInteger(INode node) throws InvalidOperationException {
      BigInteger integerValue = getIntegerValue(node);

      if (integerValue != null) {
        return integerValue.add(BigInteger.ONE);
      }

      return null;
    }

    @Override
    public double getLimitAsFloat(INode node) throws InvalidOperationException {
      return getFloatValue(node);
    }
  }

  /**
   * "!=" test. It is not a limit test, so getMinMax ignores it and it only joins the single
   * not-equal check in getValues.
   */
  private class RangeCheckAttributeNotEqualTest extends AbstractRangeCheckAttributeNumericalTest implements IRangeCheckAttributeTest {
    protected RangeCheckAttributeNotEqualTest(String test, String trueValue, String falseValue) throws InvalidOperationException {
      super(test, trueValue, falseValue);
    }

    @Override
    public boolean matches(String value, INode node) throws NumberFormatException, InvalidOperationException {
      return compare(node, value) != 0;
    }

    @Override
    public String getTypeString() {
      return "!=";
    }
  }

  /**
   * "=" test. Equality is numeric, so "0x10" and "16" match each other. getMinMax treats it as
   * both a lower and an upper bound.
   */
  private class RangeCheckAttributeEqualTest extends AbstractRangeCheckAttributeNumericalTest implements IRangeCheckAttributeLimitTest {
    protected RangeCheckAttributeEqualTest(String test, String trueValue, String falseValue) throws InvalidOperationException {
      super(test, trueValue, falseValue);
    }

    @Override
    public boolean matches(String value, INode node) throws NumberFormatException, InvalidOperationException {
      return compare(node, value) == 0;
    }

    @Override
    public String getTypeString() {
      return "=";
    }

    @Override
    public LIMIT getLimitType() {
      return LIMIT.EQUAL;
    }

    @Override
    public boolean definesOpenInterval() {
      return false;
    }

    @Override
    public BigInteger getLimitAsInteger(INode node) throws InvalidOperationException {
      return getIntegerValue(node);
    }

    @Override
    public double getLimitAsFloat(INode node) throws InvalidOperationException {
      return getFloatValue(node);
    }
  }

  /**
   * Fallback for expressions with no known prefix. It compares text rather than numbers.
   */
  private class RangeCheckAttributeLiteralTest extends AbstractRangeCheckAttributeTest implements IRangeCheckAttributeTest {
    protected RangeCheckAttributeLiteralTest(String test, String trueValue, String falseValue) {
      super(test, trueValue, falseValue);

      // Surrounding single quotes are removed, so "'AUTO'" matches the value AUTO.
      if (m_value.startsWith("\'") && m_value.endsWith("\'")) {
        m_value = m_value.substring(1, m_value.length() - 1);
      }
    }

    /**
     * When the node is bound to a variable schema node, both sides are converted to that node's
     * canonical form before comparing. A value that cannot be converted, or a conversion error,
     * counts as no match. Other nodes use exact string equality.
     */
    @Override
    public boolean matches(String value, INode node) {
      if (node instanceof IDataNode) {
        IDataNode dataNode = (IDataNode) node;
        ISchemaNode schemaNode = dataNode.getBoundSchemaNode();

        if (schemaNode instanceof AbstractVariableSchemaNode) {
          try {
            String canonicalValue = ((AbstractVariableSchemaNode) schemaNode).convertToCannonical(dataNode, value);
            if (canonicalValue == null) {
              return false;
            }

            String canonicalLiteral = ((AbstractVariableSchemaNode) schemaNode).convertToCannonical(dataNode, this.getStringValue());
            return canonicalValue.equals(canonicalLiteral);
          } catch (InvalidOperationException ex) {
            return false;
          }
        }

      }

      return getStringValue().equals(value);
    }

    @Override
    public String getTypeString() {
      return "";
    }
  }

  /**
   * "~" test. It passes when the pattern is found anywhere in the value, because find is used
   * rather than matches; the expression needs anchors to check the whole value.
   */
  private class RangeCheckAttributeRegexTest extends AbstractRangeCheckAttributeTest implements IRangeCheckAttributeTest {
    /**
     * Field initialisers run after the superclass constructor, so m_value already holds the text
     * after "~". An invalid pattern throws here, during createTest.
     */
    private Pattern m_pattern = Pattern.compile(m_value);

    protected RangeCheckAttributeRegexTest(String test, String trueValue, String falseValue) {
      super(test, trueValue, falseValue);
    }

    @Override
    public boolean matches(String value, INode node) {
      return m_pattern.matcher(value).find();
    }

    @Override
    public String getTypeString() {
      return "~";
    }
  }

  /**
   * createTest puts each test into exactly one of these lists.
   */
  private List<RangeCheckAttributeRegexTest> m_regexTests = new ArrayList<>();
  private List<RangeCheckAttributeNotEqualTest> m_notEqualTests = new ArrayList<>();
  private List<RangeCheckAttributeLiteralTest> m_literalTests = new ArrayList<>();
  private List<RangeCheckAttributeEqualTest> m_equalTests = new ArrayList<>();
  /**
   * Lower-limit tests; this holds both ">" and ">=" tests.
   */
  private List<IRangeCheckAttributeLimitTest> m_minValueTests = new ArrayList<>();
  /**
   * Upper-limit tests; this holds both "<" and "<=" tests.
   */
  private List<IRangeCheckAttributeLimitTest> m_maxValueTests = new ArrayList<>();

  public RangeCheckAttribute() {
    super();
  }

  public RangeCheckAttribute(String name) {
    init(name, null, null);
  }

  public RangeCheckAttribute(String name, String type) {
    init(name, type, null);
  }

  /**
   * Rebuilds the test from its expression and result strings so it is sorted into the per-kind
   * lists. Exceptions from parsing propagate to the caller.
   */
  @Override
  public void addTest(AutomaticAttributeTest test) throws InvalidOperationException {
    AbstractRangeCheckAttributeTest t = this.createTest(test);
    super.addTest(t);
  }

  /**
   * Unlike the other overload, this one logs an InvalidOperationException and drops the test. A
   * NumberFormatException from an empty operand is not caught here.
   */
  @Override
  public void addTest(String test, String trueValue, String falseValue) {
    try {
      AbstractRangeCheckAttributeTest t = this.createTest(test, trueValue, falseValue);
      super.addTest(t);
    } catch (InvalidOperationException io) {
      ErrorLog.INSTANCE.log(io.getStatus());
    }

  }

  /**
   * True when the tests describe one contiguous integer range. Example: ">=0" and "<10" give
   * bounds 0 and 9, a difference of 9, so the result is true. ">5" and "<5" give 6 and 4, a
   * difference of -2, so the result is false.
   */
  @Override
  public boolean isExactIntegerRange(INode node) throws InvalidOperationException {
    if (m_test.size() > 2) {
      return false;
    }

    Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, true);
    IRangeCheckAttributeLimitTest min = minMax.getFirst(), max = minMax.getLast();

    BigInteger minValue = null;
    if (min != null) {
      minValue = min.getLimitAsInteger(node);
    }

    BigInteger maxValue = null;
    if (max != null) {
      maxValue = max.getLimitAsInteger(node);
    }

    if ((minValue != null) && (maxValue != null)) {
      final BigInteger difference = maxValue.subtract(minValue);
      if (IntegerValues.lowerThan(difference, BigInteger.valueOf(0))) {
        return false;
      }

      // Two equal tests count as exact only when they differ by at most one, as "=3" and "=4" do.
      if ((min.getLimitType() == IRangeCheckAttributeLimitTest.LIMIT.EQUAL)
          && (max.getLimitType() == IRangeCheckAttributeLimitTest.LIMIT.EQUAL)) {
        return IntegerValues.greaterOrEqual(difference, BigInteger.valueOf(-1))
               && IntegerValues.lowerOrEqual(difference, BigInteger.valueOf(1));
      }

      return true;
    }

    // Reached when either integer bound is missing. Only a single test, or none, is accepted, for
    // example a lone "<=7" or one XPath limit.
    return (m_test.size() < 2);
  }

  /**
   * Same shape as isExactIntegerRange but on raw double limits, so open bounds are not shifted.
   * supportOpenInterval decides whether "<" or ">" may take part.
   */
  @Override
  public boolean isExactDoubleRange(INode node, boolean supportOpenInterval) throws InvalidOperationException {
    if (m_test.size() > 2) {
      return false;
    }

    Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, true);
    IRangeCheckAttributeLimitTest min = minMax.getFirst(), max = minMax.getLast();

    double minValue = Double.NaN;
    if (min != null) {
      minValue = min.getLimitAsFloat(node);
    }

    double maxValue = Double.NaN;
    if (max != null) {
      maxValue = max.getLimitAsFloat(node);
    }

    if (!Double.isNaN(minValue) && !Double.isNaN(maxValue)) {
      double difference = maxValue - minValue;

      if (difference < 0) {
        return false;
      }

      if (!supportOpenInterval && (min.definesOpenInterval() || max.definesOpenInterval())) {
        return false;
      }

      if ((min.getLimitType() == IRangeCheckAttributeLimitTest.LIMIT.EQUAL)
          && (max.getLimitType() == IRangeCheckAttributeLimitTest.LIMIT.EQUAL)) {
        return difference == (double) 0;
      } else {

        // A zero-width range counts only when both ends include the point. ">=5" with "<=5" is
        // true; ">=5" with "<5" is false.
        if (difference == (double) 0) {
          boolean minIsGTE = (min.getLimitType() == IRangeCheckAttributeLimitTest.LIMIT.MIN) && !min.definesOpenInterval();
          boolean maxIsLTE = (max.getLimitType() == IRangeCheckAttributeLimitTest.LIMIT.MAX) && !max.definesOpenInterval();

          return minIsGTE && maxIsLTE;
        } else {
          return true;
        }
      }
    }

    // Also reached when a limit is NaN, for example from an XPath result that is not a number.
    return (m_test.size() < 2);
  }

  /**
   * Returns NaN when getMinMax finds no lower bound. That happens whenever only upper-limit tests
   * exist, even alongside equal tests.
   */
  @Override
  public double getMinValueAsDouble(INode node) throws InvalidOperationException {
    Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, true);
    IRangeCheckAttributeLimitTest min = minMax.getFirst();

    if (min == null) {
      return Double.NaN;
    }

    return min.getLimitAsFloat(node);
  }

  /**
   * Integer form of the lower bound, already shifted for an open bound, so ">3" gives 4.
   */
  @Override
  public BigInteger getMinValueAsInteger(INode node) throws InvalidOperationException {
    Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, true);
    IRangeCheckAttributeLimitTest min = minMax.getFirst();

    if (min == null) {
      return null;
    }

    return min.getLimitAsInteger(node);
  }

  /**
   * The upper side is likewise unset whenever only lower-limit tests exist.
   */
  @Override
  public double getMaxValueAsDouble(INode node) throws InvalidOperationException {
    Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, true);
    IRangeCheckAttributeLimitTest max = minMax.getLast();

    if (max == null) {
      return Double.NaN;
    }

    return max.getLimitAsFloat(node);
  }

  @Override
  public BigInteger getMaxValueAsInteger(INode node) throws InvalidOperationException {
    Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, true);
    IRangeCheckAttributeLimitTest max = minMax.getLast();

    if (max == null) {
      return null;
    }

    return max.getLimitAsInteger(node);
  }

  /**
   * Returns the failure messages for the node's current value; the array is empty when every check
   * passes. Results are cached per node with the model revision, or with -1 when the node has no
   * model.
   */
  @Override
  public String[] getValues(INode node) throws InvalidOperationException {
    String[] cv = getCachedValues(node);
    if (cv != null) {
      return cv;
    }

    DataModel model = node.getDataModel();
    long modelRevision = (model != null) ? model.getRevision() : -1l;

    if (m_test.size() == 0) {
      return setCachedValues(node, new String[0], modelRevision);
    }

    // Without a model nothing is checked and the empty result is not cached, so a later call with
    // a model computes it again.
    if (model == null) {
      return new String[0];
    }

    // A null value is checked as the empty string, and surrounding whitespace is ignored.
    String value = node.getValue();
    value = (value != null) ? value.trim() : "";

    ArrayList<String> results = new ArrayList<>();

    // Each failing regex adds its own message, and all not-equal tests together add at most one.
    // The value must then match one literal or equal test, or else satisfy every lower and upper
    // limit. A NumberFormatException from any numeric comparison stops the checks and adds only
    // the no-number message after what was already collected. Example: value "abc" with "~^a" and
    // ">=0" passes the regex, then ">=0" cannot parse it, so one no-number message results.
    try {
      for (RangeCheckAttributeRegexTest test : m_regexTests) {
        if (!test.matches(value, node)) {
          results.add(DataModel2NLS.RANGECHECK_FAIL_REGEXP(value, test.getStringValue()));
        }
      }

      // An empty not-equal list passes, so it adds no message.
      if (!matchesAll(m_notEqualTests, node, value)) {
        results.add(DataModel2NLS.RANGECHECK_FAIL_NOT_EQUAL(value, getIllegalLiterals(node)));
      }

      // Literal and equal tests form a set of allowed values that is an alternative to the range,
      // not an extra restriction.
      boolean hasLiteralTests = ((m_literalTests.size() != 0) || (m_equalTests.size() != 0));
      boolean hasMinTests = (m_minValueTests.size() != 0);
      boolean hasMaxTests = (m_maxValueTests.size() != 0);
      boolean rangeOrLiteralMatch = false;

      if (hasLiteralTests) {
        rangeOrLiteralMatch = matchesOne(m_literalTests, node, value) || matchesOne(m_equalTests, node, value);
      }

      // The range is consulted only when no allowed value matched. An empty min or max list passes
      // on its own.
      if (!rangeOrLiteralMatch && (hasMinTests || hasMaxTests)) {
        rangeOrLiteralMatch = matchesAll(m_minValueTests, node, value) && matchesAll(m_maxValueTests, node, value);
      }

      // With no literal, equal or limit tests the flag stays false, but neither branch below adds
      // a message.
      if (!rangeOrLiteralMatch) {
        if (hasLiteralTests) {
          if (hasMinTests && hasMaxTests) {
            // Uses bounds without equal tests so the message shows the declared range. Both bounds
            // are non-null because both lists are non-empty.
            Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, false);
            IRangeCheckAttributeLimitTest min = minMax.getFirst(), max = minMax.getLast();

            results.add(DataModel2NLS.RANGECHECK_FAIL_MIN_AND_MAX_AND_LITERALS(value, min.getTypeString(), min.getStringRepresentation(node),
                max.getTypeString(), max.getStringRepresentation(node), getAllowedLiterals(node)));
          } else if (!hasMinTests && !hasMaxTests) {
            results.add(DataModel2NLS.RANGECHECK_FAIL_LITERALS(value, getAllowedLiterals(node)));
          } else {
            Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, false);
            IRangeCheckAttributeLimitTest limit = minMax.getFirst();
            // Exactly one limit list is non-empty here, so if one bound is null the other is set.
            if (limit == null) {
              limit = minMax.getLast();
            }

            results.add(DataModel2NLS.RANGECHECK_FAIL_MIN_OR_MAX_AND_LITERALS(value, limit.getTypeString(), limit.getStringRepresentation(node),
                getAllowedLiterals(node)));
          }
        } else {
          if (hasMinTests && hasMaxTests) {
            Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, false);
            IRangeCheckAttributeLimitTest min = minMax.getFirst(), max = minMax.getLast();

            results.add(DataModel2NLS.RANGECHECK_FAIL_MIN_AND_MAX(value, min.getTypeString(), min.getStringRepresentation(node),
                max.getTypeString(), max.getStringRepresentation(node)));
          } else if (hasMinTests || hasMaxTests) {
            Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> minMax = getMinMax(node, false);
            IRangeCheckAttributeLimitTest limit = minMax.getFirst();
            if (limit == null) {
              limit = minMax.getLast();
            }

            results.add(DataModel2NLS.RANGECHECK_FAIL_MIN_OR_MAX(value, limit.getTypeString(), limit.getStringRepresentation(node)));
          }
        }
      }
    } catch (NumberFormatException e) {
      // For example, a value of "abc" checked against any numeric test ends here.
      results.add(DataModel2NLS.RANGE_NO_NUMBER(value));
    }

    return setCachedValues(node, results.toArray(new String[] {}), modelRevision);
  }

  /**
   * An empty list gives false. The loop stops at the first match.
   */
  private boolean matchesOne(List<? extends IRangeCheckAttributeTest> tests, INode node, String value) throws InvalidOperationException {
    for (IRangeCheckAttributeTest test : tests) {
      if (test.matches(value, node)) {
        return true;
      }
    }

    return false;
  }

  /**
   * An empty list gives true. The loop stops at the first failure.
   */
  private boolean matchesAll(List<? extends IRangeCheckAttributeTest> tests, INode node, String value) throws InvalidOperationException {
    for (IRangeCheckAttributeTest test : tests) {
      if (!test.matches(value, node)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Parses an integer literal in any of the forms above, with an optional sign and an optional
   * i(...) wrapper. It returns null when the text is not such a form, so callers can try a double
   * instead. Example: "-0x10" loses its sign, matches hex, parses "10" in base 16 to 16, and is
   * negated to -16.
   */
  private static BigInteger parseBigInteger(String value) throws NumberFormatException {
    BigInteger result = null;

    if (value.startsWith("i(") && value.endsWith(")")) {
      value = value.substring(2, value.length() - 1);
    }

    // Empty text, including "i()", is an error rather than null. The check must come before the
    // charAt calls below.
    if (value.length() == 0) {
      throw new NumberFormatException("No valid integer: \"\"");
    }

    boolean negate = false;

    if (value.charAt(0) == '-') {
      negate = true;
      value = value.substring(1);
    } else if (value.charAt(0) == '+') {
      value = value.substring(1);
    }

    // The sign is already gone, so these patterns see only the digits and their prefix. For
    // example, "b101" drops the b and gives 5.
    if (PATTERN_HEX.matcher(value).matches()) {
      result = new BigInteger(value.substring(2), 16);
    } else if (PATTERN_OCT.matcher(value).matches()) {
      result = new BigInteger(value.substring(2), 8);
    } else if (PATTERN_BIN.matcher(value).matches()) {
      result = new BigInteger(value.substring(1), 2);
    } else if (PATTERN_DEC.matcher(value).matches()) {
      result = new BigInteger(value);
    } else {
      // Decimals such as "2.5" and words return null here.
      return null;
    }

    if (negate) {
      result = result.negate();
    }

    return result;
  }

  /**
   * The lists are copied, so tests added to the clone are not seen by the original. The test
   * objects inside them are shared.
   */
  @Override
  public Object clone() {
    RangeCheckAttribute o = (RangeCheckAttribute) super.clone();

    o.m_literalTests = new ArrayList<>(m_literalTests);
    o.m_regexTests = new ArrayList<>(m_regexTests);
    o.m_notEqualTests = new ArrayList<>(m_notEqualTests);
    o.m_minValueTests = new ArrayList<>(m_minValueTests);
    o.m_maxValueTests = new ArrayList<>(m_maxValueTests);
    o.m_equalTests = new ArrayList<>(m_equalTests);

    return o;
  }

  private AbstractRangeCheckAttributeTest createTest(AutomaticAttributeTest test) throws InvalidOperationException {
    return this.createTest(test.getTest(), test.getTrueValue(), test.getFalseValue());
  }

  /**
   * Order matters: "<=" and ">=" must be checked before "<" and ">". Otherwise "<=5" would become
   * a "<" test with operand "=5", which is not a number and would be taken for an XPath
   * expression. "!=" does not start with "=", so the equal check cannot take it.
   */
  private AbstractRangeCheckAttributeTest createTest(String expression, String trueValue, String falseValue) throws InvalidOperationException {
    if (expression.startsWith("<=")) {
      RangeCheckAttributeSmallerOrEqualTest test = new RangeCheckAttributeSmallerOrEqualTest(expression, trueValue, falseValue);
      m_maxValueTests.add(test);
      return test;
    } else if (expression.startsWith("<")) {
      RangeCheckAttributeSmallerTest test = new RangeCheckAttributeSmallerTest(expression, trueValue, falseValue);
      m_maxValueTests.add(test);
      return test;
    } else if (expression.startsWith(">=")) {
      RangeCheckAttributeGreaterOrEqualTest test = new RangeCheckAttributeGreaterOrEqualTest(expression, trueValue, falseValue);
      m_minValueTests.add(test);
      return test;
    } else if (expression.startsWith(">")) {
      RangeCheckAttributeGreaterTest test = new RangeCheckAttributeGreaterTest(expression, trueValue, falseValue);
      m_minValueTests.add(test);
      return test;
    } else if (expression.startsWith("=")) {
      RangeCheckAttributeEqualTest test = new RangeCheckAttributeEqualTest(expression, trueValue, falseValue);
      m_equalTests.add(test);
      return test;
    } else if (expression.startsWith("!=")) {
      RangeCheckAttributeNotEqualTest test = new RangeCheckAttributeNotEqualTest(expression, trueValue, falseValue);
      m_notEqualTests.add(test);
      return test;
    } else if (expression.startsWith("~")) {
      RangeCheckAttributeRegexTest test = new RangeCheckAttributeRegexTest(expression, trueValue, falseValue);
      m_regexTests.add(test);
      return test;
    }

    // Anything without a known prefix, including quoted text, becomes a literal test.
    RangeCheckAttributeLiteralTest test = new RangeCheckAttributeLiteralTest(expression, trueValue, falseValue);
    m_literalTests.add(test);
    return test;

  }

  /**
   * Lists the allowed values for messages: literal texts first, then equal operands (with XPath
   * results), separated by commas. For example, literal "'AUTO'" and "=0x10" give "AUTO, 16".
   */
  private String getAllowedLiterals(INode node) throws InvalidOperationException {
    StringBuffer result = new StringBuffer();

    for (RangeCheckAttributeLiteralTest test : m_literalTests) {
      if (result.length() != 0) {
        result.append(", ");
      }

      result.append(test.getStringValue());
    }

    for (RangeCheckAttributeEqualTest test : m_equalTests) {
      if (result.length() != 0) {
        result.append(", ");
      }

      result.append(test.getStringRepresentation(node));
    }

    return result.toString();
  }

  /**
   * Joins the operands of all not-equal tests with commas for the single not-equal message.
   */
  private String getIllegalLiterals(INode node) throws InvalidOperationException {
    StringBuffer result = new StringBuffer();

    for (RangeCheckAttributeNotEqualTest test : m_notEqualTests) {
      if (result.length() != 0) {
        result.append(", ");
      }

      result.append(test.getStringRepresentation(node));
    }

    return result.toString();
  }

  /**
   * Finds the tightest bounds: the greatest lower limit and the smallest upper limit, compared by
   * inclusive integer value where possible. With includeEqualTests, equal tests can widen those
   * bounds so the result also covers the allowed values.
   */
  private Pair<IRangeCheckAttributeLimitTest, IRangeCheckAttributeLimitTest> getMinMax(INode node, boolean includeEqualTests)
      throws InvalidOperationException {
    IRangeCheckAttributeLimitTest rangeMin = null;
    for (IRangeCheckAttributeLimitTest test : m_minValueTests) {
      if (rangeMin != null) {
        int result = compareLimits(node, rangeMin, test);
        // On a tie the open test wins. For example, ">4" and ">=5" both give 5, and ">4" is kept.
        if ((result < 0) || ((result == 0) && (test.definesOpenInterval()))) {
          rangeMin = test;
        }
      } else {
        rangeMin = test;
      }
    }

    IRangeCheckAttributeLimitTest rangeMax = null;
    for (IRangeCheckAttributeLimitTest test : m_maxValueTests) {
      if (rangeMax != null) {
        int result = compareLimits(node, rangeMax, test);
        if ((result > 0) || ((result == 0) && (test.definesOpenInterval()))) {
          rangeMax = test;
        }
      } else {
        rangeMax = test;
      }
    }

    // Messages use this form so that they show only the declared limits.
    if (!includeEqualTests) {
      return new Pair<>(rangeMin, rangeMax);
    }

    // Tracks the smallest and largest equal operand, so "=3" and "=8" give 3 and 8.
    IRangeCheckAttributeLimitTest equalMin = null, equalMax = null;
    for (IRangeCheckAttributeLimitTest test : m_equalTests) {
      if (equalMin != null) {
        int result = compareLimits(node, equalMin, test);
        if (result > 0) {
          equalMin = test;
        }
      } else {
        equalMin = test;
      }

      if (equalMax != null) {
        int result = compareLimits(node, equalMax, test);
        if (result < 0) {
          equalMax = test;
        }
      } else {
        equalMax = test;
      }
    }

    // With only upper limits the lower bound is left unset, even if equal tests exist. Otherwise
    // the lower of the range minimum and the smallest equal value is taken; on a tie an open range
    // minimum gives way to the equal test. Example: ">=5" with "=3" yields "=3". With no limit
    // tests at all, the smallest equal value is used.
    IRangeCheckAttributeLimitTest min;
    if ((rangeMin == null) && (rangeMax != null)) {
      min = null;
    } else if (rangeMin != null) {
      if (equalMin != null) {
        int result = compareLimits(node, rangeMin, equalMin);
        if ((result > 0) || ((result == 0) && rangeMin.definesOpenInterval())) {
          min = equalMin;
        } else {
          min = rangeMin;
        }
      } else {
        min = rangeMin;
      }
    } else {
      min = equalMin;
    }

    // Mirror image for the upper bound. ">=5" alone leaves it unset, and "<=10" with "=12" yields
    // "=12".
    IRangeCheckAttributeLimitTest max;
    if ((rangeMax == null) && (rangeMin != null)) {
      max = null;
    } else if (rangeMax != null) {
      if (equalMax != null) {
        int result = compareLimits(node, rangeMax, equalMax);
        if ((result < 0) || ((result == 0) && rangeMax.definesOpenInterval())) {
          max = equalMax;
        } else {
          max = rangeMax;
        }
      } else {
        max = rangeMax;
      }
    } else {
      max = equalMax;
    }

    return new Pair<>(min, max);
  }

  /**
   * Uses the inclusive integer limits when both tests have one, so ">4" (5) ties with ">=5" (5).
   * Otherwise it compares the raw doubles, where a NaN limit counts as greater than every number.
   */
  private int compareLimits(INode node, IRangeCheckAttributeLimitTest limit1, IRangeCheckAttributeLimitTest limit2)
      throws InvalidOperationException {

    BigInteger limit1Int = limit1.getLimitAsInteger(node), limit2Int = limit2.getLimitAsInteger(node);

    if ((limit1Int != null) && (limit2Int != null)) {
      return limit1Int.compareTo(limit2Int);
    }

    double limit1Float = limit1.getLimitAsFloat(node), limit2Float = limit2.getLimitAsFloat(node);
    return Double.compare(limit1Float, limit2Float);
  }

  /**
   * True when any limit or equal test uses an XPath operand. Not-equal tests are not consulted.
   */
  @Override
  public boolean isCalculated() {
    for (IRangeCheckAttributeLimitTest test : m_minValueTests) {
      if (test.isCalculated()) {
        return true;
      }
    }

    for (IRangeCheckAttributeLimitTest test : m_maxValueTests) {
      if (test.isCalculated()) {
        return true;
      }
    }

    for (IRangeCheckAttributeLimitTest test : m_equalTests) {
      if (test.isCalculated()) {
        return true;
      }
    }

    return false;
  }

  /**
   * A scope is only reported when there is exactly one lower-limit test; zero or several give
   * null.
   */
  @Override
  public IRangeCheckAttribute.SCOPE getMinScope(INode node) {
    if (m_minValueTests.size() != 1) {
      return null;
    }

    IRangeCheckAttributeLimitTest test = m_minValueTests.get(0);

    return getScope(node, test);
  }

  /**
   * Same rule as getMinScope, applied to the upper-limit tests.
   */
  @Override
  public IRangeCheckAttribute.SCOPE getMaxScope(INode node) {
    if (m_maxValueTests.size() != 1) {
      return null;
    }

    IRangeCheckAttributeLimitTest test = m_maxValueTests.get(0);

    return getScope(node, test);
  }

  /**
   * An infinite limit takes priority over openness, so ">-Infinity" is INFINITE, not OPEN.
   */
  private SCOPE getScope(INode node, IRangeCheckAttributeLimitTest test) {
    if (isInfinite(test, node)) {
      return SCOPE.INFINITE;
    }

    if (test.definesOpenInterval()) {
      return SCOPE.OPEN;
    }

    return SCOPE.CLOSED;
  }

  /**
   * An error while evaluating the limit is treated as a finite limit.
   */
  private boolean isInfinite(IRangeCheckAttributeLimitTest test, INode node) {
    try {
      if (!Double.isInfinite(test.getLimitAsFloat(node))) {
        return false;
      }
    } catch (InvalidOperationException e) {
      return false;
    }

    return true;
  }
}
