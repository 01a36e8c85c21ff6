package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;

/** The data attribute set event: an attribute has been set as data attribute at a node. */
public class DataAttributeSetNodeEvent extends AbstractNodeEvent {

    /** The attribute of the event. */
    private IAttribute m_attribute = null;

    /**
     * Constructor
     * 
     * @param node      The node of the attribute.
     * @param attribute The attribute set as data attribute at the node.
     */
    public DataAttributeSetNodeEvent(INode node, IAttribute attribute) {
        super(node);
        m_eventType = HANDLES_DATA_ATTRIBUTE_SET_EVENTS;
        m_attribute = attribute;
    }

    /**
     * Get the attribute of this event.
     * @return The attribute.
     */
    public IAttribute getAttribute() {
        return m_attribute;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same attribute object always gives the same hash.
        return 31 * super.hashCode() + ((m_attribute == null) ? 0 : m_attribute.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        // The attribute must be the same object, so equal but distinct attributes make different
        // events. The cast relies on super.equals returning false for another class.
        return super.equals(obj) && (m_attribute == ((DataAttributeSetNodeEvent) obj).m_attribute);
    }
}
