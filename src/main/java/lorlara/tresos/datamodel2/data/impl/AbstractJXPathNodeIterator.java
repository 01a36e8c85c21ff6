/*
 * Walks a fixed array of child path pointers for JXPath; a subclass builds the array once in the
 * constructor from the parent pointer and node test. Positions are 1-based and map to an array
 * index through an offset. getNodePointer moves to position 1 on first use and wraps the selected
 * child with the subclass's newNodePointer.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.node.PathPointer;

import org.apache.commons.jxpath.ri.compiler.NodeTest;
import org.apache.commons.jxpath.ri.model.NodeIterator;
import org.apache.commons.jxpath.ri.model.NodePointer;

public abstract class AbstractJXPathNodeIterator implements NodeIterator {

	protected PathPointer m_parent = null;
	protected JXPathNodeNodePointer m_parentPointer = null;
	protected boolean m_reverse = false;
	protected int m_position = 0;
	/**
	 * Marks the slot before position 1: forward index is offset + position, reverse index is
	 * offset - position. For example, five nodes in reverse with no start node give offset 5, so
	 * position 1 reads index 4.
	 */
	protected int m_offset = -1;
	protected PathPointer m_selectedChild = null;

	protected PathPointer[] m_availableNodes = null;

	public AbstractJXPathNodeIterator(JXPathNodeNodePointer parentPointer, NodeTest nodeTest, boolean reverse,
	        NodePointer startWith) {

		super();
		m_parentPointer = parentPointer;
		m_parent = parentPointer.getPathPointer();
		m_reverse = reverse;
		m_availableNodes = getAvailableNodes(m_parentPointer, nodeTest);

		if (startWith != null) {

			PathPointer startNode = null;
			try {
				startNode = ((AbstractJXPathNodePointer) startWith).getPathPointer();
				if (startNode == null) {
					throw new Exception();
				}
			} catch (Exception e) {
				// A pointer of another type, or one with no path pointer, is reported as a
				// RuntimeException.
				throw new RuntimeException("Illegal NodePointer expected a XPathPointer", e);
			}
			m_offset = 0;
			while (m_offset < m_availableNodes.length) {
				if (startNode.equals(m_availableNodes[m_offset])) {
					m_selectedChild = m_availableNodes[m_offset];
					break;
				}
				m_offset++;
			}

			// A start node that is not among the available nodes falls back to the offsets used
			// when there is no start node.
			if (m_offset == m_availableNodes.length) {
				m_offset = !reverse ? -1 : m_availableNodes.length;
			}

		} else {
			m_offset = !reverse ? -1 : m_availableNodes.length;
		}
	}

	public NodePointer getNodePointer() {

		if ((m_selectedChild == null) && !setPosition(1)) {
			return null;
		}

		// if out of Bounds
		if (m_position < 1) {
			return null;
		}

		NodePointer nodePointer = newNodePointer(m_selectedChild, m_parentPointer);

		if (nodePointer == null) {
			throw new IllegalStateException("Can't create pointer");
		}

		return nodePointer;

	}

	protected abstract PathPointer[] getAvailableNodes(AbstractJXPathNodePointer parentPointer, NodeTest nodeTest);

	protected abstract NodePointer newNodePointer(PathPointer childPointer, NodePointer parentPointer);

	public int getPosition() {

		return m_position;
	}

	public boolean setPosition(int position) {

		if (position <= 0) {
			return false;
		}

		if (position == m_position) {
			return true;
		}

		if (m_availableNodes == null) {
			return false;
		}

		int idx = -1;

		if (!m_reverse) {
			idx = position + m_offset;
		} else {
			idx = m_offset - position;
		}

		// An out-of-range position leaves the current position and selection unchanged.
		if ((idx < 0) || (idx >= m_availableNodes.length)) {
			return false;
		} else {
			m_position = position;
			m_selectedChild = m_availableNodes[idx];
			if (m_selectedChild == null) {
				throw new IllegalStateException("child must not be null");
			}
			return true;
		}
	}
}
