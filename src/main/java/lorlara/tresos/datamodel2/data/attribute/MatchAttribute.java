/*
 * Evaluates tests of the form "<path> <operator> <value>" against the value found at that path
 * relative to a node, and turns each outcome into the test's configured true or false values. Each
 * test string is parsed once into a MatchTest when it is added. getValues builds one XPathPointer
 * for the node, resolves each test's path, and compares as a string or as a number. It collects
 * the results of foundMatch and foundNoMatch in test order and caches the combined array per node
 * against the model revision. Strings that fit neither pattern become constant true or false
 * tests.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass.TYPE;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Match  checks the values of other nodes
 */
public class MatchAttribute
      extends
      AbstractTestAttribute
{
   /**
    * Comparator codes set by the MatchTest parser and switched on in getValues.
    */
   protected static final int EQUAL = 0;
   protected static final int STRING_EQUAL = 1;
   protected static final int NOT_EQUAL = 2;
   protected static final int STRING_NOT_EQUAL = 3;
   protected static final int LOWER = 4;
   protected static final int LOWER_EQUAL = 5;
   protected static final int HIGHER = 7;
   protected static final int HIGHER_EQUAL = 8;
   protected static final int TRUE = 9;
   protected static final int FALSE = 10;

   /**
    * Holds one parsed test: the path, the comparator code, and either the quoted string or the
    * number it compares against.
    */
   private static class MatchTest extends AutomaticAttributeTest {
      // Example: "../TheParamDef = 'BswMActionListType'"
      protected String  m_xpath           = null;
      protected int     m_comparator      = -1;
      protected String  m_stringValue     = null;
      /**
       * Stays -1 for string and constant tests.
       */
      protected double  m_numberValue     = -1;

      public MatchTest(String test, String trueValue, String falseValue)
      {
         super(test, trueValue, falseValue);
         // A quoted right-hand side means a string comparison. For example, "../A != 'x'" gives
         // path "../A", STRING_NOT_EQUAL and value "x". The path group cannot contain !, =, < or
         // >, so it stops at the operator.
         Matcher m = Pattern.compile("^\\s*([^!=<>]*)\\s*(!=|=)\\s*'([^']*)'\\s*$").matcher(test);  //$NON-NLS-1$
         if (m.matches())
         {
            m_xpath = m.group(1).trim();
            String comp = m.group(2).trim();
            m_stringValue = m.group(3).trim();

            if ("=".equals(comp)) //$NON-NLS-1$
               m_comparator = STRING_EQUAL;
            else if ("!=".equals(comp)) //$NON-NLS-1$
               m_comparator = STRING_NOT_EQUAL;

            return;
         }
         // An unquoted right-hand side means a numeric comparison. Although "<" is listed before
         // "<=", backtracking still picks "<=" for "a <= 3", because the value class cannot take
         // "=".
         m = Pattern.compile("^\\s*([^!=<>]*)\\s*(!=|<|<=|>|>=|=)\\s*([-+.0123456789eE]*)\\s*$").matcher(test);  //$NON-NLS-1$
         if (m.matches())
         {
            m_xpath = m.group(1).trim();
            String comp = m.group(2).trim();
            m_stringValue = m.group(3).trim();
            try
            {
               m_numberValue = Double.parseDouble(m_stringValue);
            }
            catch (NumberFormatException e)
            {
               e.printStackTrace();
            }

            // Numeric tests keep no string, so getStringValue returns null for them.
            m_stringValue = null;
            if ("=".equals(comp)) //$NON-NLS-1$
               m_comparator = EQUAL;
            else if ("!=".equals(comp)) //$NON-NLS-1$
               m_comparator = NOT_EQUAL;
            else if ("<".equals(comp)) //$NON-NLS-1$
               m_comparator = LOWER;
            else if ("<=".equals(comp)) //$NON-NLS-1$
               m_comparator = LOWER_EQUAL;
            else if (">".equals(comp)) //$NON-NLS-1$
               m_comparator = HIGHER;
            else if (">=".equals(comp)) //$NON-NLS-1$
               m_comparator = HIGHER_EQUAL;

            return;
         }

         // Any other text becomes a constant. "", "0" and "false" give FALSE; anything else,
         // including "true", "1" or "FALSE", gives TRUE, because the checks are case-sensitive.
         if((test == null) || "".equals(test) || "0".equals(test) || "false".equals(test)) //$NON-NLS-3$ //$NON-NLS-2$  //$NON-NLS-1$
            m_comparator = FALSE; // convert to bool value
         else
            m_comparator = TRUE; // convert to bool value
      }

      public String getPath()
      {
         return m_xpath;
      }

      public int getComparator()
      {
         return m_comparator;
      }

      public String getStringValue()
      {
         return m_stringValue;
      }

      public double getNumberValue()
      {
         return m_numberValue;
      }
   }

   public MatchAttribute()
   {}

   public MatchAttribute(String name)
   {
      init(name, null, null);
   }

   public MatchAttribute(String name, String type)
   {
      init(name, type, null);
   }

   @Override
   public void addTest(String test, String auto, String suggested)
   {
      // A null test is rejected before parsing. Any non-null string is accepted, since
      // unrecognized forms become constant tests.
      if (test == null)
         throw new IllegalArgumentException(
               "Missing argument test"); //$NON-NLS-1$

      m_test.add(new MatchTest(test, auto, suggested));
   }

   @Override
   public String[] getValues(INode node) throws InvalidOperationException
   {
      String[] cv = getCachedValues(node);
      if (cv != null)
         return cv;

      DataModel model = node.getDataModel();
      // -1 marks a node that has no model.
      final long modelRevision = model != null ? model.getRevision() : -1;

      if (m_test.size() == 0)
         return setCachedValues(node, new String[0], modelRevision);

      // Without a model the empty result is not cached.
      if (model == null)
         return new String[0];

      // Starts at 1, and the flags derived from the node's multiplicity and value config classes
      // are ORed in when ConfigTime data exists and the node is a data node.
      int flags = 1;

      if ((ConfigTime.get(model) != null) && node instanceof IDataNode)
      {
         IDataNode dnode = (IDataNode) node;
         for (TYPE type : new TYPE[] {TYPE.MULTIPLICITY, TYPE.VALUE})
         {
            ConfigClass cc = ImplConfigClassAttribute.getConfigClass(dnode,
                  type);
            flags |= ConfigClass.getNodeFlagForContext(cc);
         }
      }
      // One pointer rooted at the model's root and positioned at this node serves every test's
      // path.
      XPathPointer pointer = new XPathPointer(model.getRootNode(), node, flags,
            null);
      Vector<String> emptyVector = new Vector<String>(0);
      Vector<String> values = new Vector<String>();
      for (Iterator<AutomaticAttributeTest> i = m_test.iterator(); i.hasNext();)
      {
         MatchTest test = (MatchTest) i.next();
         // Constant tests skip path resolution and always yield their true or false outcome.
         switch (test.getComparator())
         {
            case TRUE :
               values.addAll(foundMatch(test.getTrueValue(), test
                  .getFalseValue(), emptyVector));
               break;
            case FALSE :
               values.addAll(foundNoMatch(test.getTrueValue(), test
                  .getFalseValue(), emptyVector));
               break;
            default :
               PathPointer p = pointer.getPointer(test.getPath());
               // An unresolvable path and a null value are treated alike.
               Object value = p != null ? p.getValue() : null;
               // A missing value counts as a non-match even for "!=" comparisons.
               if (value == null)
               {
                  values.addAll(foundNoMatch(test.getTrueValue(), test
                     .getFalseValue(), new Vector<String>()));
                  break;
               }

               // The node value is compared through its string form.
               String stringTest = value.toString();
               double numberTest = -1;

               try
               {
                  switch (test.getComparator())
                  {
                     case EQUAL :
                        // Numeric comparisons parse the node value as a double. With the test
                        // "../N >= 2" and the value "3", 3.0 >= 2.0 is a match, and "3.0" equals
                        // "3" under EQUAL while STRING_EQUAL compares the text exactly.
                        numberTest = Double.parseDouble(stringTest);
                        if (numberTest == test.getNumberValue())
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     case STRING_EQUAL :
                        if (stringTest.equals(test.getStringValue()))
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     case NOT_EQUAL :
                        numberTest = Double.parseDouble(stringTest);
                        if (numberTest != test.getNumberValue())
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     case STRING_NOT_EQUAL :
                        if (!stringTest.equals(test.getStringValue()))
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     case LOWER :
                        numberTest = Double.parseDouble(stringTest);
                        if (numberTest < test.getNumberValue())
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     case LOWER_EQUAL :
                        numberTest = Double.parseDouble(stringTest);
                        if (numberTest <= test.getNumberValue())
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     case HIGHER :
                        numberTest = Double.parseDouble(stringTest);
                        if (numberTest > test.getNumberValue())
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     case HIGHER_EQUAL :
                        numberTest = Double.parseDouble(stringTest);
                        if (numberTest >= test.getNumberValue())
                           values.addAll(foundMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        else
                           values.addAll(foundNoMatch(test.getTrueValue(), test
                              .getFalseValue(), emptyVector));
                        break;
                     // Codes not handled above count as a non-match.
                     default :
                        values.addAll(foundNoMatch(test.getTrueValue(), test
                           .getFalseValue(), emptyVector));
                        break;
                  }
               }
               catch (NumberFormatException nfe)
               {
                  // A node value that is not a number aborts the whole evaluation. Results
                  // gathered for earlier tests are dropped and nothing is cached.
                  throw new InvalidOperationException(NodeOperationStatus.INVALID_TEST_VALUE(
                     getName(), node, test.getPath(), stringTest),
                     nfe);
               }
         }
      }

      // Results from all tests are concatenated in the order the tests were added.
      return setCachedValues(node, values.toArray(new String[0]), modelRevision);
   }
}
