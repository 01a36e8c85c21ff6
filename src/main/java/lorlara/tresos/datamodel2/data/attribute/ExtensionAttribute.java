/*
 * Parses tests written as a name followed by parenthesised, comma-separated arguments. It looks up
 * a registered attribute expression by that name, runs it on a node and maps its results through
 * the test's true and false values. Results are cached per node against the model revision. Tests
 * whose expression is not registered, or whose expression returns null, add nothing.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Iterator;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExtensionAttribute extends AbstractTestAttribute {
	/**
	 * Keeps the parsed expression name and argument list alongside the true and false values
	 * inherited from AutomaticAttributeTest.
	 */
	private static class ExtensionAttributeTest extends AutomaticAttributeTest {
		private String m_expression = null;
		private String[] m_arguments = null;

		public ExtensionAttributeTest(AutomaticAttributeTest test) {
			// The null guards are written inline because super must run first; the explicit checks
			// below then reject a missing test or a missing test string.
			super(null, test != null ? test.getTrueValue() : null, test != null ? test.getFalseValue() : null);
			if (test == null)
				throw new IllegalArgumentException("Missing argument test");
			if (test.getTest() == null)
				throw new IllegalArgumentException("Missing argument test");
			parseTest(test.getTest());
		}

		public ExtensionAttributeTest(String test, String trueValue, String falseValue) {
			super(test, trueValue, falseValue);
			parseTest(test);
		}

		private void parseTest(String test) {
			// Parse: [expression_name]{"(" {"," arguments}* ")"}
			String regex = "([A-Za-z_][A-Za-z0-9_-]*)" //				- [expression_name]
			+ "\\(" //    											- "(" 
					+ "([^,\\)]*" //										- One mandatory argument, no ',' or ')' allowed
					+ "(?:,[^,\\)]*)*)" //								- n optional "," arguments, no ',' or ')' allowed
					+ "\\)"; //											- ")"
			// matches requires the whole string to fit, so text before the name or after the
			// closing parenthesis is rejected, and no argument can contain a comma or a closing
			// parenthesis.
			Matcher m = Pattern.compile(regex).matcher(test);

			if (!m.matches())
				throw new IllegalArgumentException("Wrong test " + test);

			m_expression = m.group(1);
			Vector<String> groups = new Vector<String>();

			// arguments are stored comma-separated in the second group
			for (String argument : m.group(2).split(",", -1)) {
				groups.add(argument);
			}
			m_arguments = groups.toArray(new String[groups.size()]);
		}

		public String getExpressionName() {
			return m_expression;
		}

		public String[] getArguments() {
			return m_arguments;
		}
	}

	public ExtensionAttribute() {
		// nop
	}

	public ExtensionAttribute(String name) {
		init(name, null, null);
	}

	public ExtensionAttribute(String name, String type) {
		init(name, type, null);
	}

	@Override
	public void addTest(AutomaticAttributeTest test) throws InvalidOperationException {
		if (test == null)
			throw new IllegalArgumentException("Missing argument test");
		m_test.add(new ExtensionAttributeTest(test));
	}

	@Override
	public void addTest(String test, String trueValue, String falseValue) {
		if (test == null)
			throw new IllegalArgumentException("Missing argument test");
		ExtensionAttributeTest t = new ExtensionAttributeTest(test, trueValue, falseValue);

		m_test.add(t);
	}

	@Override
	public String[] getValues(INode node) throws InvalidOperationException {
		String[] cachedValues = getCachedValues(node);
		if (cachedValues != null) {
			return cachedValues;
		}

		final DataModel model = node.getDataModel();
		// -1 stands for a node with no data model, so the no-test case below can still be cached
		// with a revision value.
		final long modelRevision = (model != null) ? model.getRevision() : -1;

		if (m_test.size() == 0) {
			return setCachedValues(node, new String[0], modelRevision);
		}
		
		if (model == null) {
			// Returned without caching, unlike the no-test case above.
			return new String[0];
		}
		
		Vector<String> values = new Vector<String>();
		Iterator<AutomaticAttributeTest> i = m_test.iterator();
		while (i.hasNext()) {
			// The cast relies on m_test holding only entries added through the addTest overrides,
			// which wrap every test.
			ExtensionAttributeTest test = (ExtensionAttributeTest) i.next();

			AbstractAttributeExpr expression = AbstractAttributeExpr.getExpression(test.getExpressionName());
			if (expression == null) {
				continue;
			}
			
			String[] testResult;
			try {
				testResult = expression.test(test.getExpressionName(), node, test.getArguments());
			} catch (Exception e) {
				// Any failure from an extension expression is rethrown with this attribute's name
				// and the node.
				throw new InvalidOperationException(NodeOperationStatus.EXPRESSION_ATTRIBUTE_EXCEPTION(node, m_name, e.getMessage()), e);
			}
			
			if (testResult == null) {
				continue;
			}
			
			calculateValues(testResult, test.getTrueValue(), test.getFalseValue(), true, values);
		}
		
		return setCachedValues(node, values.toArray(new String[0]), modelRevision);
	}
}
