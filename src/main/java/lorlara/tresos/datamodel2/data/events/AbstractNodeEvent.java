package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;

import java.util.HashMap;
import java.util.Map;

/**
 * Equality is by concrete class, event type and node identity; model and attached data are
 * ignored, which lets NodeChangeSet drop repeated events.
 */
public abstract class AbstractNodeEvent implements INodeEvent{

    /**
     * Same value as INodeEvent.HANDLES_NO_EVENTS; subclasses that set no type keep it.
     */
    public static final int HANDLES_NO_EVENTS = 0;
    
    /** The type of this event. */
    protected int m_eventType = HANDLES_NO_EVENTS;
    /** The node which is changed*/
    private INode m_node = null;
    /** The model of the changed node */
    private DataModel m_model = null;
    /**
     * Temporary additional generic data for this event only (transient!). Might be used
     * to give additional hints from the functional component, who fires a certain type
     * of event to a component, which listens to these type of events. Changing this
     * value will not notify the listeners.
     */
    private Map<Object, Object> data = null;
    
    /**
     * Constructor
     * 
     * @param node The node for which the event occurred.
     */
    public AbstractNodeEvent(INode node) { 
        m_node = node;
        // Captured once, so the event keeps the model the node had when the event was created;
        // null for a null node.
        m_model = (m_node != null) ? m_node.getDataModel() : null;
    }
    
    /**
     * Get the type of this event.
     * @return The event type.
     */
    @Override
    public int getEventType() {
        return m_eventType;
    }
    
    /**
     * Get the node which caused the event.
     * @return The node.
     */
    @Override
    public INode getNode() {
        return m_node;
    }
    
    @Override
    public DataModel getDataModel() {
        return m_model;
    }
    
    @Override
    public void setData(Object key,Object value) {
        // The map is created on first use.
        if (data==null) {
            data = new HashMap<Object, Object>();
        }
        data.put(key,value);
    }

    @Override
    public <T>T getData(Enum<?> s, Class<T> clazz) {
        if (data==null) {
            return null;
        } else {
        // Only enum keys can be read back, though setData accepts any key. A missing key gives
        // null; a value of another type makes clazz.cast throw ClassCastException.
        return clazz.cast(data.get(s));
        }
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_eventType;
        result = prime * result + ((m_node == null) ? 0 : m_node.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AbstractNodeEvent)) {
            return false;
        }
        AbstractNodeEvent other = (AbstractNodeEvent) obj;
        if (this.getClass()!=obj.getClass()) {
            return false;
        }
        if (m_eventType != other.m_eventType) {
            return false;
        }
        // Node identity, not equals(), decides; hashCode stays consistent since the same node
        // hashes alike.
        if (m_node == other.m_node) {
            return true;
        }
        return false;
    }
    
    @Override
    public String toString() {
        String ret = getClass().getSimpleName()+"(";
        ret += "" + m_eventType + ", ";
        ret += "" + m_node;
        ret += ")";
        return ret;
    }
}
