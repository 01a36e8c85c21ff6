/*
 * Evaluates a node's value against a list of regular-expression tests and returns, for each test,
 * its true or false value depending on whether the whole value matches. Each test is wrapped in an
 * inner type that compiles its expression once. It first translates the expression from schema
 * regex syntax to Java, and otherwise uses the raw text as a Java pattern. getValues goes through
 * the inherited per-node cache, keyed by model revision.
 */
package lorlara.tresos.datamodel2.data.attribute;

import com.thaiopensource.datatype.xsd.regex.RegexSyntaxException;
import com.thaiopensource.datatype.xsd.regex.java.Translator;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * This class implements an attribute, which checks the value of a {@link INode}
 * against regular expressions (reg-exp) as used in schema data types.<BR>
 * 
 */
public class RegexCheckAttribute extends AbstractTestAttribute implements 
        IRegexCheckAttribute {

    
    
    /**
     * Default constructor
     */
    public RegexCheckAttribute() {
        super();
    }

    /**
     * Constructor
     * 
     * @param name attribute name
     */
    public RegexCheckAttribute(String name) {
        super();
        // Registers the attribute under the regex type constant; the default constructor leaves
        // init to the caller.
        init(name, IAttributeConstants.TYPE_REGEX, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void addTest(AbstractTestAttribute.AutomaticAttributeTest test)
            throws InvalidOperationException {
        try {
            // Building the wrapper compiles the pattern, so a bad expression is reported when the
            // test is added rather than later in getValues.
            RegexCheckAttributeTest regexTest = new RegexCheckAttributeTest(test);
            super.addTest(regexTest);
        } catch (RegexSyntaxException ex) {
            throw new InvalidOperationException(
                    NodeOperationStatus.INVALID_SYNTAX_IN_REGEX(test.getTest(), ex
                            .getMessage()), ex);
        }
    }

    @Override
    public void addTest(String test, String trueValue, String falseValue) {
        // Unlike the other overload, failures here are logged to ErrorLog and the test is dropped
        // instead of thrown, including a rejection by the superclass add.
        try {
            RegexCheckAttributeTest regexTest = new RegexCheckAttributeTest(test,
                    trueValue, falseValue);
            super.addTest(regexTest);
        } catch (RegexSyntaxException ex) {
            ErrorLog.INSTANCE.log(NodeOperationStatus.INVALID_SYNTAX_IN_REGEX(

            test, ex.getMessage()));
        } catch (PatternSyntaxException ex) {
            ErrorLog.INSTANCE.log(NodeOperationStatus.INVALID_SYNTAX_IN_REGEX(

            test, ex.getMessage()));
        } catch (InvalidOperationException ex) {
            ErrorLog.INSTANCE.log(ex.getStatus());
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getValues(INode node) throws InvalidOperationException {
        // A cached array for this node is returned as is; otherwise the new result is stored with
        // the model revision so later calls can reuse it.
        String[] cv = getCachedValues(node);
        if (cv != null) {
            return cv;
        }

        DataModel model = node.getDataModel();
        long modelRevision = (model != null) ? model.getRevision() : -1;

        // With no tests, an empty result is cached even when the node has no model, using revision
        // -1.
        if (m_test.size() == 0) {
            return setCachedValues(node, new String[0], modelRevision);
        }

        // A node without a model gets an empty array that is not cached, so it is recomputed on
        // every call.
        if (model == null) {
            return new String[0];
        }

        String value = node.getValue();

        ArrayList<String> results = new ArrayList<String>();
        for (AutomaticAttributeTest test : m_test) {
            // Tests that are not regex tests contribute nothing to the result.
            if (!(test instanceof RegexCheckAttributeTest)) {
                continue;
            }
            Pattern pattern = ((RegexCheckAttributeTest)test).getPattern();
            String result;
            // matches() requires the entire value to match, not a substring, and a null value
            // always takes the false branch; for example, pattern "[0-9]+" on "12a" fails, so the
            // false value is used.
            if (value != null
                    && pattern.matcher(value).matches()) {
                result = test.getTrueValue();
            } else {
                result = test.getFalseValue();
            }
            // Null or empty outcomes are dropped, so the array can be shorter than the test list
            // and positions need not line up with tests.
            if (result != null && result.length() != 0) {
                results.add(result);
            }
        }
        return setCachedValues(node, results.toArray(new String[0]), modelRevision);

    }

    private class RegexCheckAttributeTest extends AbstractTestAttribute.AutomaticAttributeTest {

        private Pattern m_pattern = null;

        public RegexCheckAttributeTest(AbstractTestAttribute.AutomaticAttributeTest test)
                throws RegexSyntaxException {
            this(test.getTest(), test.getTrueValue(), test.getFalseValue());
        }

        public RegexCheckAttributeTest(String test, String trueValue, String falseValue)
                throws RegexSyntaxException {
            super(test, trueValue, falseValue);
            // test regexp
            try {
                // translate the schema data type regexp into a java regexp
                m_pattern = Pattern.compile(Translator.translate(m_test));
            } catch (RegexSyntaxException | PatternSyntaxException ex) {
                // fall back to using the expression directly as java regexp
                m_pattern = Pattern.compile(m_test);
            }
        }

        public Pattern getPattern() {
            return m_pattern;
        }
    }

    @Override
    public String[] getTrueValueRegexes() {
        return getRegexesWithGivenValueSet(true);
    }
    
    @Override
    public String[] getFalseValueRegexes() {
        return getRegexesWithGivenValueSet(false);
    }
    
    /**
     * get regexes, that apply the value set specified by kindOfValue
     * Note: empty value regexes are omitted!
     * 
     * @param kindOfValue if true, list regexes with true values
     *                    if false, list regexes with false values
     * @return              String regexes array
     */
    private String[] getRegexesWithGivenValueSet(boolean kindOfValue) {
        // A set collapses duplicate expressions, so the returned order is not defined.
        Set<String> result = new HashSet<String>();
        // Every test is checked here, whatever its type, and no node value or cache is involved.
        for (AutomaticAttributeTest test : m_test) {
            String value;
            if (kindOfValue) {
                value = test.getTrueValue();
            } else {
                value = test.getFalseValue();
            }
            if (value == null || 0 == value.length()) {
                continue;
            }
            result.add(test.getTest());
        }
        return result.toArray(new String[result.size()]);
    }
}
