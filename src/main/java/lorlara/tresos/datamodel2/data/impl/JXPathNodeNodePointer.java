package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Locale;

import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.ri.QName;
import org.apache.commons.jxpath.ri.compiler.NodeNameTest;
import org.apache.commons.jxpath.ri.compiler.NodeTest;
import org.apache.commons.jxpath.ri.model.NodeIterator;
import org.apache.commons.jxpath.ri.model.NodePointer;

/**
 * This is a JXPath NodeModel implementation that wraps a node-context pointer.
 */
public class JXPathNodeNodePointer
		extends AbstractJXPathNodePointer {

	/**
	 * Only node contexts may be wrapped. Any other context throws IllegalArgumentException, which
	 * reports the pointer type.
	 */
	public JXPathNodeNodePointer(XPathPointer context, Locale pLocale) {
		super(context, pLocale);
		if (!context.isNodeContext()) {
			throw new IllegalArgumentException("Expected a node-context. Received " + m_pointer.getType());
		}
		parent = null;
	}

	public JXPathNodeNodePointer(XPathPointer context, NodePointer pParent) {
		super(context, pParent);
		if (!context.isNodeContext()) {
			throw new IllegalArgumentException("Expected a node-context. Received " + m_pointer.getType());
		}
	}

	/**
	 * Children are fetched once and cached, so later changes to the model are not seen through
	 * this wrapper. A failed fetch is rethrown as JXPathException.
	 */
	public PathPointer[] getChildPointers() {
		if (m_childPointers == null) {
			try {
				m_childPointers = m_pointer.getChildPointers();
			} catch (InvalidOperationException e) {
				throw new JXPathException(e.getMessage(), e);
			}
		}
		return m_childPointers;
	}

	/**
	 * Cached like the children. A pointer that is not an XPathPointer gets an empty array.
	 */
	public PathPointer[] getAttributePointers() {
		if (m_attributePointers == null) {
			if (m_pointer instanceof XPathPointer) {
				m_attributePointers = ((XPathPointer)m_pointer).getChildAttributePointers();
			}
			else {
				/* This is a backup, that is only reached in case of a non-fully implemented pointer-model. */
				m_attributePointers = new PathPointer[0];
			}
		}
		return m_attributePointers;
	}

	/**
	 * Creates an iterator over the child nodes.
	 * @param test A node test may limit the list of nodes
	 * @param reverse specifies whether the axis is a reverse axis
	 * @param startWith the starting point
	 * @return NodeIterator
	 */
	public NodeIterator childIterator(NodeTest test, boolean reverse, NodePointer startWith) {
		return new JXPathNodeNodeIterator(
				this,
				test,
				reverse,
				startWith);
	}

	/**
	 * Creates an iterator over the attributes matching the given name.
	 * @param name the attribute name
	 * @return NodeIterator
	 */
	public NodeIterator attributeIterator(QName name) {
		return new JXPathAttributeNodeIterator(
				this,
				new NodeNameTest(name), false, null);
	}

	public boolean isCollection() {
		return false;
	}

	public boolean isRoot() {
		// The wrapped pointer alone decides whether this node is the root.
		return m_pointer.isRootContext();
	}

	public int getLength() {
		return 1;
	}

	public boolean isLeaf() {
		// Asking whether the node is a leaf fetches and caches all children.
		return getChildPointers().length == 0;
	}

	public boolean isAttribute() {
		return false;
	}
	
	/**
	 * Falls back to comparing path strings only when JXPath's ordering throws and both pointers
	 * are node pointers. For example, "/A/B" sorts before "/A/C". If reading a path fails, the
	 * original exception is rethrown.
	 */
	public int compareTo(Object object) {
		try {
			return super.compareTo(object);
		} catch (JXPathException ex) {
			if (object instanceof JXPathNodeNodePointer) {				
				try {
					String thisPath = getPathPointer().getPath();
					String objPath = ((JXPathNodeNodePointer) object).getPathPointer().getPath();
					return thisPath.compareTo(objPath);
				} catch(Exception e) {
				}
			}

			throw ex;
		}
	}
	
	protected PathPointer[] m_childPointers = null;
	protected PathPointer[] m_attributePointers = null;
}
