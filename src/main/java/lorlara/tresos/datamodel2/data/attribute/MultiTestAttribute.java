/*
 * Groups test attributes of different classes under one attribute name. A node's values are the
 * values of all the tests, joined in list order. Merging keeps only the first test of each class.
 * setXMLContent builds tests through the data model factory and merges them in, and getXMLContent
 * writes each test back with its checks as child elements.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.filters.IMergeAttributeFilter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test attributes of different types (e.g. a Range and an XPath check) under one attribute name, made when
 * such attributes are merged. Its values are the values of all its tests. In XDM:
 * <pre>
 * &lt;a:da name="INVALID" type="MultiTest"&gt;
 *   &lt;mt:test type="XPath"&gt;&lt;mt:tst expr="..." true="message"/&gt;&lt;/mt:test&gt; ...
 * &lt;/a:da&gt;
 * </pre>
 */
public class MultiTestAttribute extends AbstractGenericAttribute implements IAutomaticAttribute, IMergeAttributeFilter {

  public static final String TYPE = "MultiTest";
  public static final String NAMESPACE_PREFIX = "mt";
  public static final String NAMESPACE_URL = "http://www.tresos.de/_projects/DataModel2/08/multitest.xsd";
  /**
   * Each "test" element holds one test class, named by "type". Each "tst" element holds one check:
   * "expr" is required, while "true" and "false" are optional.
   */
  private static final String TAG_TEST = "test";
  private static final String TAG_TST = "tst";
  private static final String ATTR_TYPE = "type";
  private static final String ATTR_EXP = "expr";
  private static final String ATTR_TRU = "true";
  private static final String ATTR_FAL = "false";

  /** The tests, at most one of each class. */
  private List<AbstractTestAttribute> m_tests = new ArrayList<AbstractTestAttribute>();

  public MultiTestAttribute() {}

  /**
   * The multi test takes its name from the first test, and that test heads the list.
   */
  public MultiTestAttribute(final AbstractTestAttribute test) {
    super(test.getName());
    m_tests.add(test);
  }

  @Override
  public String getType() {
    return TYPE;
  }

  @Override
  public String getNsPrefix() {
    return NAMESPACE_PREFIX;
  }

  @Override
  public String getNsURL() {
    return NAMESPACE_URL;
  }

  @Override
  public String[] getValues(final INode node) throws InvalidOperationException {
    // Values follow the order of m_tests. For example, if the first test yields ["a"] and the
    // second ["b", "c"], the result is ["a", "b", "c"].
    final List<String> values = new ArrayList<String>();
    for (final AbstractTestAttribute test : m_tests) {
      values.addAll(Arrays.asList(test.getValues(node)));
    }
    return values.toArray(new String[values.size()]);
  }

  /**
   * Adds the tests of mergeWith (a test attribute or a multi test) whose class this one has not yet.
   * @return this, or null if mergeWith is no test attribute
   */
  @Override
  public IAttribute mergeAttributes(final IAttribute mergeWith) {
    final List<AbstractTestAttribute> tests;
    if (mergeWith instanceof MultiTestAttribute) {
      // Both branches share the test objects by reference, so a test merged in here stays the same
      // object the other attribute holds.
      tests = ((MultiTestAttribute) mergeWith).m_tests;
    } else if (mergeWith instanceof AbstractTestAttribute) {
      tests = Arrays.asList((AbstractTestAttribute) mergeWith);
    } else {
      return null;
    }
    for (final AbstractTestAttribute test : tests) {
      // Class identity is exact, so a subclass counts as a new class. A later test of a class
      // already present is dropped whole, along with all its checks.
      if (m_tests.stream().noneMatch(t -> t.getClass() == test.getClass())) {
        m_tests.add(test);
      }
    }
    return this;
  }

  @Override
  public void setXMLContent(final GenericTreeObject content, final IXMLParser parser, final OperationStatus status) {
    for (final GenericTreeObject child : content.getChilds()) {
      if (!TAG_TEST.equals(child.getName())) {
        continue;
      }
      final String type = child.getAttributeValue(ATTR_TYPE);
      IAttribute attribute = null;
      try {
        // A missing type skips the factory. A factory failure records its status and leaves
        // attribute null, so the unknown-type status below is added as well.
        attribute = (type == null) ? null : IDataModelFactory.INSTANCE.createAttribute(getName(), type);
      } catch (final InvalidOperationException e) {
        status.addStatus(e.getStatus());
      }
      if (!(attribute instanceof AbstractTestAttribute)) {
        status.addStatus(NodeOperationStatus.MULTITEST_UNKNOWN_TEST_TYPE(getName(), type));
        continue;
      }
      final AbstractTestAttribute test = (AbstractTestAttribute) attribute;
      // An "expr" on the "test" element itself becomes the first check, ahead of those from nested
      // "tst" elements.
      if (child.getAttributeValue(ATTR_EXP) != null) {
        test.addTest(child.getAttributeValue(ATTR_EXP), child.getAttributeValue(ATTR_TRU), child.getAttributeValue(ATTR_FAL));
      }
      for (final GenericTreeObject tst : child.getChilds()) {
        if (TAG_TST.equals(tst.getName()) && (tst.getAttributeValue(ATTR_EXP) != null)) {
          test.addTest(tst.getAttributeValue(ATTR_EXP), tst.getAttributeValue(ATTR_TRU), tst.getAttributeValue(ATTR_FAL));
        }
      }
      // Merging after the checks are added means a repeated "test" element of a type already read
      // is ignored.
      mergeAttributes(test);
    }
  }

  @Override
  public GenericTreeObject getXMLContent(final ContentType type, final boolean ignoreValidationProblems) {
    // Output always puts checks in "tst" children, never as an "expr" on the "test" element.
    // Content read from either form is written back in the nested form.
    final GenericTreeObject root = new GenericTreeObject(getName(), null);
    for (final AbstractTestAttribute test : m_tests) {
      final GenericTreeObject testNode = new GenericTreeObject(TAG_TEST, null);
      testNode.addAttrib(ATTR_TYPE, test.getType());
      for (final AbstractTestAttribute.AutomaticAttributeTest tst : test.getTests()) {
        final GenericTreeObject tstNode = new GenericTreeObject(TAG_TST, null);
        tstNode.addAttrib(ATTR_EXP, tst.getTest());
        // A null true or false value leaves that XML attribute out, matching how setXMLContent
        // reads an absent one as null.
        if (tst.getTrueValue() != null) {
          tstNode.addAttrib(ATTR_TRU, tst.getTrueValue());
        }
        if (tst.getFalseValue() != null) {
          tstNode.addAttrib(ATTR_FAL, tst.getFalseValue());
        }
        testNode.addChild(tstNode);
      }
      root.addChild(testNode);
    }
    return root;
  }

  @Override
  public Object clone() {
    final MultiTestAttribute clone = (MultiTestAttribute) super.clone();
    for (final AbstractTestAttribute test : m_tests) {
      clone.m_tests.add((AbstractTestAttribute) test.clone());
    }
    return clone;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + "(" + m_name + ": " + m_tests + ")";
  }
}
