/*
 * Lists a JXPathNodeNodePointer's attribute pointers for the JXPath attribute axis. The parent's
 * getAttributes applies the node test, and each match is wrapped as a JXPathAttributeNodePointer
 * linked to the parent.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathAttributePointer;

import org.apache.commons.jxpath.ri.compiler.NodeTest;
import org.apache.commons.jxpath.ri.model.NodePointer;

/**
 * This is a JXPath NodeIterator implementation over the attribute pointers of a node.
 */
public class JXPathAttributeNodeIterator 
		extends AbstractJXPathNodeIterator {

	public JXPathAttributeNodeIterator(JXPathNodeNodePointer parentPointer,
			NodeTest nodeTest, boolean reverse, NodePointer startWith) {
		super(parentPointer, nodeTest, reverse, startWith);		
	}

	protected PathPointer[] getAvailableNodes(AbstractJXPathNodePointer parent, NodeTest nodeTest) {
		return parent.getAttributes(nodeTest);			
	}
	
	/**
	 * A pointer that is not an XPathAttributePointer gets no wrapper; null is returned instead.
	 */
	protected NodePointer newNodePointer(PathPointer childPointer, NodePointer parent) {
		if (!(childPointer instanceof XPathAttributePointer)) {
			return null;
		}
		return new JXPathAttributeNodePointer((XPathAttributePointer)childPointer, parent);
	}
}
