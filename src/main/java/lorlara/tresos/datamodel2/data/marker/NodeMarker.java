/*
 * Pairs a node with an operation status to mark that node, storing the result of
 * status.clone(false) rather than the caller's status object. Equality accepts any INodeMarker and
 * compares the node by identity and the statuses through OperationStatus.equals. hashCode adds the
 * node's hash to OperationStatus.hashCode of the status, so markers equal by these rules share a
 * hash.
 */
package lorlara.tresos.datamodel2.data.marker;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Representation of markers in the INode
 */
public final class NodeMarker implements INodeMarker
{
    private INode m_node = null;

    private OperationStatus m_status = null;

    /**
     * Constructor with Node
     * 
     * @param status
     *            status
     * @param node
     *            node
     */
    public NodeMarker(OperationStatus status, INode node) {
        // A null status makes this line throw NullPointerException.
        m_status = status.clone(false);
        m_node = node;
    }

    public INode getNode() {
        return m_node;
    }

    public OperationStatus getStatus() {
        return m_status;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof INodeMarker)) {
            return false;
        }
        // Node identity, not equals, decides the match, so markers on two equal but distinct node
        // objects are not equal.
        return m_node == ((INodeMarker) obj).getNode() && OperationStatus.equals(m_status, ((INodeMarker) obj).getStatus());
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        return m_node.hashCode() + OperationStatus.hashCode(m_status);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // A null node or status prints as "-".
        return "NodeMarker(" + (m_node != null ? m_node.toString() : "-") + ", " + (m_status != null ? m_status.toString() : "-") + ")";
    }
}
