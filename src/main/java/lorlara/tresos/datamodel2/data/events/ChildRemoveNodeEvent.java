package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.INode;

/**
 * Event for a child removed from its parent. The node of the event is the parent, and the child
 * and its former index are kept as extra fields.
 */
public class ChildRemoveNodeEvent extends AbstractNodeEvent {

    /** The index the child node had in its parent. */
    private int m_idx = -1;
    /** The child node which has been removed */
    private INode m_childNode = null;

    /**
     * Create a new instance of an event that occurs if a child node has been removed from
     * the given parent node.
     * 
     * @param node          The parent node from which the child has been removed.
     * @param childNode     The child node which has been removed.
     * @param idx           The index the child had in its parent.
     */
    public ChildRemoveNodeEvent(INode node, INode childNode, int idx) {
        super(node);
        m_eventType = HANDLES_CHILD_REMOVE_EVENTS;
        m_idx = idx;
        m_childNode = childNode;
    }

    /**
     * Return the index the node had in its parent.
     * 
     * @return The index of the node.
     */
    public int getIdx() { return m_idx; }

    /**
     * Get the parent node from which the child node has been removed.
     * @return The parent node.
     */
    public INode getParent() {
        return getNode();
    }

    /**
     * Get the node which has been removed from its parent.
     * @return The removed node.
     */
    public INode getChildNode() {
        return m_childNode;
    }

    @Override
    public int hashCode() {
        // Combines the base hash, the child and the index in two steps of 31. For example, base 1,
        // child hash 2 and index 3 give 31 * (31 * 1 + 2) + 3 = 1026.
        return 31 * (31 * super.hashCode() + ((m_childNode == null) ? 0 : m_childNode.hashCode())) + m_idx;
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        ChildRemoveNodeEvent other = (ChildRemoveNodeEvent) obj;
        // The child must be the same object and at the same index.
        return ((m_childNode == other.m_childNode) && (m_idx == other.m_idx));
    }
}
