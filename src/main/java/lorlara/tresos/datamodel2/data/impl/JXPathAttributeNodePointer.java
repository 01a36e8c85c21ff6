package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathAttributePointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;

import java.util.Locale;

import org.apache.commons.jxpath.ri.QName;
import org.apache.commons.jxpath.ri.compiler.NodeTest;
import org.apache.commons.jxpath.ri.model.NodeIterator;
import org.apache.commons.jxpath.ri.model.NodePointer;

/**
 * This is a JXPath NodeModel implementation that wraps an attribute pointer.
 */
public class JXPathAttributeNodePointer 
		extends AbstractJXPathNodePointer {

	/**
	 * Root form: parent stays null, so getParent derives it from the wrapped pointer when first
	 * asked.
	 */
	public JXPathAttributeNodePointer(XPathAttributePointer context, Locale pLocale) {
		super(context, pLocale);
		parent = null;
	}

	public JXPathAttributeNodePointer(XPathAttributePointer context, NodePointer pParent) {
		super(context, pParent);		
	}

	public PathPointer[] getChildPointers() {
		/* No children within attributes-pointer context */
		return new XPathPointer[0];
	}

	public PathPointer[] getAttributePointers() {
		/* No children within attributes-pointer context */
		return new XPathPointer[0];
	}

	/**
	 * Overrides the inherited name filtering, so an attribute never has attributes whatever the
	 * test.
	 */
	public XPathPointer[] getAttributes(NodeTest test) {
		/* No children within attributes-pointer context */
		return new XPathPointer[0];
	}

	/**
	 * Attributes have no child nodes.
	 * @param test A node test may limit the list of nodes
	 * @param reverse specifies whether the axis is a reverse axis
	 * @param startWith the starting point
	 * @return null
	 */
	public NodeIterator childIterator(NodeTest test, boolean reverse, NodePointer startWith) {
		return null;
	}

	/**
	 * Attributes have no attributes of their own.
	 * @param name the attribute name
	 * @return null
	 */
	public NodeIterator attributeIterator(QName name) {
		return null;
	}

	public boolean isCollection() {
		return false;
	}

	public boolean isRoot() {
		return false;
	}

	/**
	 * An attribute is one value: its length is always 1 and it is always a leaf, never the root.
	 */
	public int getLength() {
		return 1;
	}

	public boolean isLeaf() {
		return true;
	}

	public boolean isAttribute() {
		return true;
	}
}
