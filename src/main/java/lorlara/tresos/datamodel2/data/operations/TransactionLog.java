package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;

import org.eclipse.core.runtime.Assert;

/**
 * This class is used to store changes to datamodel nodes within a transaction.
 * The changes are hold in instances of this class and stored in the transaction.
 * 
 */
public class TransactionLog {

    /**
     * The node where the change happen.
     */
    private final INode m_changedNode;

    /**
     * The change type.
     * 
     */
    private final TYPE m_type;

    /**
     * Change kinds recorded for a node; each operation reports one through getChangeType.
     */
    public enum TYPE {
        /**
         * A new item was added to an IValueListNode
         */
        ADD_CHILD,

        /**
         * The node was created, the changed node is the new node.<br/>
         * When this change is undone, the node is deleted. When redone the node
         * is re-created.
         */
        CREATE,

        /**
         * An item was removed from an IValueListNode
         */
        REMOVE_CHILD,

        /**
         * The node was moved, the changed node is the new node.<br/>
         * When this change is undone, the node is moved back.
         */
        MOVED,

        /**
         * The node was deleted. The changed node is the deleted node.<br/>
         * When this change is undone, the node is restored
         */
        DELETE,

        /**
         * A (child) node of a IValueListNode was moved. The changed node is the
         * moved node.<br/>
         * When this change is undone, the node is moved back.
         */
        MOVE_CHILD,

        /**
         * The value of a node has changed.<br/>
         * The changed node is the node that has has a value changed event
         */
        CHANGE_VALUE,

        /**
         * The value of a node was set to the default value.<br/>
         * The changed node is the node that has been set to it's default value.
         */
        SET_TO_DEFAULT,

        /**
         * The value of an node attribute was changed.<br/>
         * The changed node is the node that has the attribute.
         */
        SET_ATTRIBUTE,

        /**
         * A node was renamed.
         */
        RENAME,

        /**
         * A node was set to auto state.<br/>
         * The changed node is the node that was set to the autostate.
         */
        SET_AUTO,
        /**
         * A node set to auto state with old manual value.<br \>
         * The changed nodes are the node that was set to the autostate, and the value node.
         */
        SET_AUTO_VALUE,
        /**
         * A node was set to manually edited.
         */
        SET_MANUALLY_EDITED
    };

    /**
     * Create a new change log with the given node and type.
     * 
     * @param changedNode
     *            the node where the change happen
     * @param type
     *            the change type
     */
    public TransactionLog(INode changedNode, TYPE type) {
        // Both arguments are required, so the getters never return null and equals, hashCode and
        // toString need no null checks.
        Assert.isNotNull(changedNode, "changedNode null"); //$NON-NLS-1$
        Assert.isNotNull(type, "type null"); //$NON-NLS-1$
        m_changedNode = changedNode;
        m_type = type;
    }

    /**
     * Get the node where the change happen.
     * 
     * @return node, never <code>null</code>
     */
    public INode getChangedNode() {
        return m_changedNode;
    }

    /**
     * Get the change type.
     * 
     * @return change type, never <code>null</code>
     */
    public TYPE getChangeType() {
        return m_type;
    }

    /**
     * Compares two TransactionLog objects. Returns true if the types and the
     * nodes are equal.
     * 
     * @param obj
     *            object to compare with
     * @return result of comparison
     */
    @Override
    public boolean equals(Object obj) {

        // Also false for null, since null is never an instance of any type.
        if (!(obj instanceof TransactionLog)) {
            return false;
        }
        TransactionLog other = (TransactionLog) obj;

        // the nodes are not equal if they are different instances
        if (m_changedNode != other.m_changedNode) {
            return false;
        }

        // the types are not equal
        if (m_type != other.m_type) {
            return false;
        }

        // nodes and types are equal, the objects are equal
        return true;
    }

    /**
     * Get the hashcode for this Object. This is the sum of the hashcodes of the
     * node and the change type.
     * 
     * @return hashcode for this object
     */
    @Override
    public int hashCode() {
        int code = 0;

        // Adding both hashes keeps hashCode consistent with equals: the same node and type always
        // give the same sum, e.g. 7 + 3 = 10. Overflow wraps, as int addition does.
        code = code + m_changedNode.hashCode();
        code = code + m_type.hashCode();

        return code;
    }

    /**
     * Get a string representation for this object.
     * 
     * @return string representation
     */
    @Override
    public String toString() {

        String ret = ""; //$NON-NLS-1$

        // Format is the type name, a colon and the node text, e.g. "CREATE: " followed by the
        // node's toString.
        ret = ret + m_type.toString() + ": "; //$NON-NLS-1$
        ret = ret + m_changedNode.toString();

        return ret;
    }

}
