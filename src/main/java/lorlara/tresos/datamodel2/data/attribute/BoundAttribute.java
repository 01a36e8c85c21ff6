package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Iterator;
import java.util.Vector;

/**
 * Bound automatic attribute. If any of the modeled nodes has the attribute defined and this attribute has the current
 * value of the modeled node as (one of or only) the value(s) the possible value(s) of this automatic attribute are
 * returned.
 * 
 * get attribute<br>
 * INode xxx<br>
 * BoundAttribute _bound_ = <br>
 * ( " Name . Of . Modeled . Node . _Away_ , Name . Of . Modeled . Node . _Here_ " )<br>
 * -> Name . Of . Node . _There_<br>
 * -> Name . Of . Node . _Elsewhere_<br>
 * -> NAME_OF_ANY_ATTRIBUTE = VALUE_A , VALUE_X
 * 
 * <pre>
 * <code>
 * in case of <code>INode xxx</code> has been modeled as</code>
 * Name . Of . Modeled . Node . _Here_ = <code>NAME_OF_ANY_ATTRIBUTE</code> VALUE_A </code>
 * the values of the bound attribute would be:
 * </code>
 * + Name . Of . Node . _There_ = <code>NAME_OF_ANY_ATTRIBUTE</code> VALUE_A , VALUE_X </code>
 * + Name . Of . Node . _Elsewhere_ = <code>NAME_OF_ANY_ATTRIBUTE</code> VALUE_A , VALUE_X </code>
 * </code>
 * </pre>
 * 
 */
public class BoundAttribute extends AbstractTestAttribute {

	/**
	 * Constructor: Creates an instance of {@link BoundAttribute}
	 */
	public BoundAttribute() {
		// NOP
	}

	/**
	 * Constructor: Creates an instance of {@link BoundAttribute}
	 * 
	 */
	public BoundAttribute(String name) {
		init(name, null);
	}

	/**
	 * Constructor: Creates an instance of {@link BoundAttribute}
	 * 
	 */
	public BoundAttribute(String name, String type) {
		init(name, type, null);
	}

	@Override
	public String[] getValues(INode node) throws InvalidOperationException {
		// A cached result is used only if it was stored under the model's current revision.
		String[] cachedValues = getCachedValues(node);
		if (cachedValues != null) {
			return cachedValues;
		}

		// -1 stands for "no model" when the result is handed to the cache.
		long modelRevision = -1;
		DataModel model = node.getDataModel();
		if (model != null) {
			modelRevision = model.getRevision();
		}

		// With no tests the result is always empty, and that empty result is cached.
		if (m_test.size() == 0) {
			return setCachedValues(node, new String[0], modelRevision);
		}

		// Without a model there is no root to resolve paths from; the empty result is not cached.
		if (model == null) {
			return new String[0];
		}

		// base flags for the path lookup
		int flags = 1;
		// Flag 1 is always set. The context flag of the node's latest config class is added only
		// when config times exist and the node is a data node.
		if ((ConfigTime.get(model) != null) && (node instanceof IDataNode)) {
			// ConfigTimes available && DataNode to check: use the latest ConfigClass of the node
			ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.getLatestConfigClass((IDataNode) node);
			// add the flag for this configClass!
			flags |= ImplConfigClassAttribute.ConfigClass.getNodeFlagForContext(configClass);
		}
		XPathPointer pointer = new XPathPointer(model.getRootNode(), node, flags, null);
		Vector<String> values = new Vector<String>();
		Iterator<AutomaticAttributeTest> testIterator = m_test.iterator();
		while (testIterator.hasNext()) {
			AutomaticAttributeTest test = testIterator.next();
			PathPointer testPointer = pointer.getPointer(test.getTest());
			Object value = (testPointer != null) ? testPointer.getValue() : null;
			// A path that does not resolve, or resolves to null, counts as no match with an empty
			// value list.
			if ((testPointer != null) && (value != null)) {
				// The string form of the value is tested. Results of all tests are appended in
				// test order and duplicates are kept.
				if (matches(value.toString(), test.getTrueValue(), test.getFalseValue(), false)) {
					Vector<String> valueList = new Vector<String>(1, 1);
					valueList.add(value.toString());
					values.addAll(foundMatch(test.getTrueValue(), test.getFalseValue(),
							valueList));
				} else {
					Vector<String> valueList = new Vector<String>(1, 1);
					valueList.add(value.toString());
					values.addAll(foundNoMatch(test.getTrueValue(), test.getFalseValue(),
							valueList));
				}
			} else {
				values.addAll(foundNoMatch(test.getTrueValue(), test.getFalseValue(), new Vector<>(0)));
			}
		}
		// The result is stored under the revision read before evaluation.
		return setCachedValues(node, values.toArray(new String[0]), modelRevision);
	}
}
