package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.INode;

public class ChildAddNodeEvent extends AbstractNodeEvent {
	
	/** The index at which the node has been added. */
	private int m_idx = -1;
	/** The child node which has been added */
	private INode m_childNode = null;
	/** The flags for complete subtree */
    private int m_flags = 0;
 
    /**
     * Create a new instance of an event that occurs if a node has been added to
     * the given parent node.
     * 
     * @param node			The parent node to which a child has been added.
     * @param childNode		The child node which has been added.
     * @param idx			The index at which the child has been added.
     */
	public ChildAddNodeEvent(INode node,INode childNode,int idx) {
		// Flags default to 0.
		this(node, childNode, 0, idx);
	}
	
	public ChildAddNodeEvent(INode node,INode childNode,int flags,int idx) {
        super(node);
        m_eventType = HANDLES_CHILD_ADD_EVENTS;
        m_idx = idx;
        m_childNode = childNode;
        m_flags = flags;
    }
	
	/**
	 * Return the index at which the node has been added to its parent.
	 * 
	 * @return The index of the node.
	 */
	public int getIdx() { return m_idx; }
	
    /**
     * Returns the node flags for complete subtree for this node adaption
     * event. 
     * 
     * @return The node flags for this node adaption event.
     */
    public int getNodeFlags() {
        return m_flags;
    }

    /**
     * Get the parent node to which the child node has been added.
     * @return The parent node.
     */
    public INode getParent() {
    	return getNode();
    }

    /**
     * Get the node which has been added to its parent.
     * @return The node which has been added to its parent.
     */
    public INode getChildNode() {
        return m_childNode;
    }
    
    /**
     * Flags are excluded from hashing and equality, so two additions differing only in flags count
     * as one event in a NodeChangeSet.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result
                + ((m_childNode == null) ? 0 : m_childNode.hashCode());
        result = prime * result + m_idx;
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        // The cast cannot fail: super.equals has already required the same concrete class.
        ChildAddNodeEvent other = (ChildAddNodeEvent) obj;
        // The child is compared by identity, like the parent node in the superclass.
        return ((m_childNode == other.m_childNode) && (m_idx == other.m_idx));
    }
	
}
