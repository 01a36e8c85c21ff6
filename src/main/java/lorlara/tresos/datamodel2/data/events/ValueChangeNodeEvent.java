package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.INode;

/**
 * Event for a changed node value. Both the old and the new value are kept as given, and either may
 * be null.
 */
public class ValueChangeNodeEvent extends AbstractNodeEvent {

    /** The value before the change. */
    private String m_oldValue = null;
    /** The value after the change. */
    private String m_value = null;

    /**
     * Create a new instance of an event that occurs if the value of a node changes.
     * 
     * @param node      The node whose value changes.
     * @param oldValue  The value before the change.
     * @param value     The value after the change.
     */
    public ValueChangeNodeEvent(INode node, String oldValue, String value) {
        super(node);
        m_eventType = HANDLES_VALUE_CHANGE_EVENTS;
        m_oldValue = oldValue;
        m_value = value;
    }

    /**
     * @return The value before the change.
     */
    public String getOldValue() {
        return m_oldValue;
    }

    /**
     * @return The value after the change.
     */
    public String getValue() {
        return m_value;
    }
}
