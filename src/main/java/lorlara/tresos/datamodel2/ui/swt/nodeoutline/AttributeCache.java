package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;

/**
 * The cache for attributes
 */
public class AttributeCache {

    /** Constant to signalize that the editable attribute changed */
    public static final int EDITABLE_CHANGE = -1;

    /** Constant to signalize that the existing attribute changed */
    public static final int EXISTING_CHANGE = 1;

    /** The associated node */
    private IDataNode m_node;

    /** The editable attribute value */
    private boolean m_editable;

    /** The existing attribute value */
    private boolean m_existing;

    /**
     * Constructor for an AttributeCache
     *
     * @param node the node to initialize
     */
    public AttributeCache(IDataNode node) {
        m_node = node;
        // Snapshot of both attributes at construction. updateData compares later values against
        // this snapshot to detect a change.
        m_editable = AttributeUtility.isEditable(m_node, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH);
        m_existing = AttributeUtility.isExisting(m_node);
    }

    /**
     * Update the cache and return the event that caused the update
     *
     * @return the event trigger inflicted by the update (-1 -&gt; editable, 1 -&gt; existing, otherwise 0)
     */
    public int updateData() {
        boolean editable = AttributeUtility.isEditable(m_node, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH);
        boolean existing = AttributeUtility.isExisting(m_node);
        int ret = 0;
        // If both attributes changed, EXISTING_CHANGE wins because it is checked second. For
        // example, editable false->true together with existing true->false returns 1, not -1.
        if (editable != m_editable) {
            ret = EDITABLE_CHANGE;
        }
        if (existing != m_existing) {
            ret = EXISTING_CHANGE;
        }
        // The new values are stored even when nothing changed, so the next call compares against
        // the latest state.
        m_editable = editable;
        m_existing = existing;
        return ret;
    }

    /**
     * Is this object still valid? Checks whether the associated node was removed from the model
     *
     * @return true if it's still valid
     */
    public boolean isValid() {
        // Becomes false once the node is no longer bound to the model. The cached values are then
        // stale.
        return m_node.isBound();
    }

    /**
     * Get the associated node
     *
     * @return an INode
     */
    public INode getNode() {
        return m_node;
    }

    /**
     * Get the editable attribute
     *
     * @return true if editable attribute is true
     */
    public boolean isEditable() {
        return m_editable;
    }

    /**
     * Get the existing attribute
     *
     * @return true if existing attribute is true
     */
    public boolean isExisting() {
        return m_existing;
    }

}
