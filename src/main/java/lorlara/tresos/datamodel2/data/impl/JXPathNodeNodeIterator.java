/*
 * Walks a JXPathNodeNodePointer's children for the JXPath child axis. The parent's getNodes
 * applies the node test, and each XPathPointer match is wrapped as a JXPathNodeNodePointer linked
 * to its parent.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;

import org.apache.commons.jxpath.ri.compiler.NodeTest;
import org.apache.commons.jxpath.ri.model.NodePointer;

/**
 * This is a JXPath NodeIterator implementation over the child pointers of a node.
 */
public class JXPathNodeNodeIterator 
		extends AbstractJXPathNodeIterator {

	public JXPathNodeNodeIterator(JXPathNodeNodePointer parentPointer,
			NodeTest nodeTest, boolean reverse, NodePointer startWith) {
		super(parentPointer, nodeTest, reverse, startWith);
	}


	protected PathPointer[] getAvailableNodes(AbstractJXPathNodePointer parent, NodeTest nodeTest) {
		return parent.getNodes(nodeTest);			
	}
	
	/**
	 * Any other kind of PathPointer yields null instead of a wrapper.
	 */
	protected NodePointer newNodePointer(PathPointer childPointer, NodePointer parent) {
		if (!(childPointer instanceof XPathPointer)) {
			return null;
		}
		return new JXPathNodeNodePointer((XPathPointer)childPointer, parent);
	}
}
