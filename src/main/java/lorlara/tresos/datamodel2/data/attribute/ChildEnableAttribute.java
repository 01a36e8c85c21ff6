/*
 * Child-enable attribute holding two lists read from XML, both keyed by a target name: XPath
 * expressions, each with its tests, and passive attributes carrying one fixed value. setXMLContent
 * fills the lists from child elements. getXMLContent writes them back in the same element shape,
 * so a round trip keeps the split between the two kinds. clone copies both lists entry by entry,
 * and mergeAttributes pushes entries whose names are missing into another instance.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.filters.IMergeAttributeFilter;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChildEnableAttribute extends AbstractGenericAttribute implements IMergeAttributeFilter {

	public static final String NAMESPACE_PREFIX = "ce";
	private static final String ATTR_KEY = "da";
	private static final String TARGET_ATTR = "target";
	private static final String TEST_ATTR_NAME = "expr";
	private static final String TST = "tst";
	private static final String ATTR_PARAM_KEY = "value";
	public static final String NAMESPACE_URL = "http://www.tresos.de/_projects/DataModel2/18/childenable.xsd";

	/**
	 * Filled by setExpressions during parsing; names need not be unique, and getXMLContent folds
	 * equal names into one element.
	 */
	List<XPathAttribute> expressions = new ArrayList<XPathAttribute>();
	List<PassiveAttribute> attributes = new ArrayList<PassiveAttribute>();

	public ChildEnableAttribute() {
		// dummy
	}

	public ChildEnableAttribute(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return IAutosarConstants.ATTR_CHILD_ENABLE;
	}

	@Override
	public String getNsPrefix() {
		return NAMESPACE_PREFIX;
	}

	@Override
	public String getNsURL() {
		return NAMESPACE_URL;
	}

	/**
	 * Appends rather than replaces, so each call adds one more expression; the same holds for
	 * setAttributes.
	 */
	public void setExpressions(XPathAttribute expr) {
		expressions.add(expr);
	}

	public void setAttributes(PassiveAttribute attrValue) {
		attributes.add(attrValue);
	}

	public List<XPathAttribute> getExpressions() {
		return expressions;
	}

	public List<PassiveAttribute> getAttributes() {
		return attributes;
	}

	@Override
	public ContentType introducedWith() {
		return XDMParserFactory.CONTENT_TYPE_XDM80;
	}

	@Override
	public void setXMLContent(GenericTreeObject content, IXMLParser parser, OperationStatus status)
			throws IllegalStateException {
		try {

			// Only children named by ATTR_KEY are read; any other child is ignored without a
			// status entry.
			for (GenericTreeObject child : content.getChilds()) {
				if (ATTR_KEY.equals(child.getName())) {
					try {
						// Text content wins over the value attribute, which is only consulted when
						// the element has no text.
						String valueField = child.getValue() == null ? child.getAttributeValue(ATTR_PARAM_KEY) : child.getValue();
						// A child with no value becomes an expression: its target becomes the
						// XPath attribute name, and each grandchild contributes one test from its
						// expr attribute, with null true and false values.
						if (valueField == null || valueField.isEmpty()) {
							XPathAttribute expression = new XPathAttribute(child.getAttributeValue(TARGET_ATTR),
									"XPath");
							for (GenericTreeObject secondLevelChild : child.getChilds()) {
								AbstractTestAttribute.AutomaticAttributeTest test = new AbstractTestAttribute.AutomaticAttributeTest(
										secondLevelChild.getAttributeValue(TEST_ATTR_NAME), null, null);
								expression.addTest(test);
							}
							this.setExpressions(expression);
							continue;
						} else {
							// A child with a value becomes a passive attribute holding exactly
							// that one value.
							PassiveAttribute attrib = new PassiveAttribute(child.getAttributeValue(TARGET_ATTR),
									new String[] { valueField });
							this.setAttributes(attrib);
							continue;
						}
					} catch (InvalidOperationException ex) {
						// A failing child is logged and skipped, so the remaining children are
						// still read.
						ErrorLog.INSTANCE.log(ex.getStackTrace());
					}
				}
			}

		} catch (IllegalArgumentException ex) {
			// An IllegalArgumentException stops the whole loop; children already added stay in the
			// lists, and the problem is reported to status with the parser's file and line.
			status.addStatus(XDMOperationStatus.INVALID_ATTRIBUTE_EXCEPTION(parser.getFile(),
					parser.getLine(), content.getName(), content.getName(), ex.getMessage()));
		}
	}

	@Override
	public Object clone() {
		// The copy is given its own clone of each expression and passive attribute rather than the
		// same objects.
		ChildEnableAttribute childEnable = (ChildEnableAttribute) super.clone();
		for (XPathAttribute expression : expressions) {
			XPathAttribute xpr = (XPathAttribute) expression.clone();
			childEnable.expressions.add(xpr);
		}

		for (PassiveAttribute attribute : this.attributes) {
			PassiveAttribute attr = (PassiveAttribute) attribute.clone();
			childEnable.attributes.add(attr);
		}
		return childEnable;
	}

	@Override
	public GenericTreeObject getXMLContent(ContentType type, boolean ignoreValidationProblems)
			throws IllegalStateException {
		// Keeps one element per expression name, so two expressions both named X with one test
		// each end up as a single element with two tst children.
		Map<String, GenericTreeObject> map = new HashMap<String, GenericTreeObject>();
		GenericTreeObject xmlContent = new GenericTreeObject(IAutosarConstants.ATTR_CHILD_ENABLE, null);
		for (XPathAttribute xpathAttr : expressions) {
			GenericTreeObject xpathAtt = null;
			if (map.get(xpathAttr.getName()) == null) {
				xpathAtt = new GenericTreeObject(ATTR_KEY, null);
				map.put(xpathAttr.getName(), xpathAtt);
				xmlContent.addChild(xpathAtt);
			} else {
				xpathAtt = map.get(xpathAttr.getName());
			}
			if (xpathAtt != null) {
				for (AbstractTestAttribute.AutomaticAttributeTest test : xpathAttr.getTests()) {
					GenericTreeObject tst = new GenericTreeObject(TST, null);
					tst.addAttrib(TEST_ATTR_NAME, test.getTest());
					xpathAtt.addChild(tst);
				}
				// The target attribute is added on every pass, including when an element is reused
				// for a repeated name.
				xpathAtt.addAttrib(TARGET_ATTR, xpathAttr.getName());
			}

		}

		// Passive attributes are never grouped: each gets its own element whose text is the value.
		// That text is what makes setXMLContent read it back as passive rather than as an
		// expression.
		for (PassiveAttribute passiveAttribute : this.attributes) {
			GenericTreeObject passiveAttr = new GenericTreeObject(ATTR_KEY, null);
			try {
				passiveAttr.setValue(passiveAttribute.getValueAsString(null));
				passiveAttr.addAttrib(TARGET_ATTR, passiveAttribute.getName());
			} catch (InvalidOperationException ex) {
				// The element is still added after a failure, lacking the value and target that
				// were not set.
				ErrorLog.INSTANCE.log(ex.getStackTrace());
			}
			xmlContent.addChild(passiveAttr);
		}

		return xmlContent;
	}

	@Override
	public IAttribute mergeAttributes(IAttribute sourceAttribute) {
		IAttribute newAttribute = null;

		// Only another child-enable attribute is merged; for any other source the result is null
		// and nothing changes. The source itself is modified and then returned.
		if (sourceAttribute instanceof ChildEnableAttribute) {
			mergeAttrOfChildEnable((ChildEnableAttribute) sourceAttribute);
			mergeExprOfChildEnable((ChildEnableAttribute) sourceAttribute);
			newAttribute = sourceAttribute;
		}
		return newAttribute;
	}

	/**
	 * Merges all expressions that are not already contained in sourceAttribute expressions
	 *
	 * @param sourceAttribute
	 */
	private void mergeExprOfChildEnable(ChildEnableAttribute sourceAttribute) {

		// Example: this instance holds A and B, and the source holds B; only A is appended to the
		// source, whose own B is kept. Appended entries are the same objects, not copies.
		for (XPathAttribute attrSrc : this.expressions) {
			boolean exists = false;
			String srcName = attrSrc.getName();
			for (XPathAttribute attrTarget : sourceAttribute.getExpressions()) {
				String attrTargetName = attrTarget.getName();
				if (srcName.equals(attrTargetName)) {
					exists = true;
				}
			}

			if (!exists) {
				sourceAttribute.getExpressions().add(attrSrc);
			}
		}
	}

	/**
	 * Merges all attributes that are not already contained in sourceAttribute attributes
	 *
	 * @param sourceAttribute
	 */
	private void mergeAttrOfChildEnable(ChildEnableAttribute sourceAttribute) {

		// Same name-based rule as for expressions, applied to the passive attributes.
		for (PassiveAttribute attrSrc : this.attributes) {
			boolean exists = false;
			String srcName = attrSrc.getName();
			for (PassiveAttribute attrTarget : sourceAttribute.getAttributes()) {
				String attrTargetName = attrTarget.getName();
				if (srcName.equals(attrTargetName)) {
					exists = true;
				}
			}

			if (!exists) {
				sourceAttribute.getAttributes().add(attrSrc);
			}
		}
	}
}
