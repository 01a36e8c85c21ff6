/*
 * Namespace axis iterator that holds no nodes: there is never a current pointer and no position
 * can be set, so the axis is always empty.
 */
package lorlara.tresos.datamodel2.data.impl;

import org.apache.commons.jxpath.ri.model.NodeIterator;
import org.apache.commons.jxpath.ri.model.NodePointer;

/**
 * Namespace iterator that never yields a node.
 */
public class JXPathNamespaceNodeIterator implements NodeIterator {

	public NodePointer getNodePointer() {
		return null;
	}

	public boolean setPosition(int position) {
		return false;
	}

	public int getPosition() {
		return 0;
	}

	public JXPathNamespaceNodeIterator(NodePointer parent) {
		parent = null;
	}
}
