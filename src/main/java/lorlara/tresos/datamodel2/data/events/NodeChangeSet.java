package lorlara.tresos.datamodel2.data.events;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Collects node events in insertion order, dropping any event equal to one already held; the
 * combined type mask is computed lazily.
 */
public class NodeChangeSet {

    /*
     * event mask of all node events in this node change set
     */
    private int m_eventMask = -1;
    
    /* 
     * use a LinkedHashSet in order to keep insertion order, but
     * avoid that repeatedly fired equal node events are collected multiple times
     */
    private LinkedHashSet<INodeEvent> m_events = 
            new LinkedHashSet<INodeEvent>();
    
    public NodeChangeSet() {
        // default constructor
    }
    
    /**
     * The mask is already -1 here, so it is computed on first request.
     */
    public NodeChangeSet(INodeEvent event) {
        m_events.add(event);
    }
    
    public NodeChangeSet(Collection<INodeEvent> events) {
        m_events.addAll(events);
    }

    /**
     * Every mutation resets the mask to -1, meaning not computed.
     */
    public void addEvent(INodeEvent event) {
        m_events.add(event);
        // invalidate event mask
        m_eventMask = -1;
    }
    
    public void addAll(Collection<INodeEvent> events) {
        m_events.addAll(events);
        // invalidate event mask
        m_eventMask = -1;
    }
    
    /**
     * Returns a copy; changing it does not affect this set.
     */
    public List<INodeEvent> getAllEvents() {
        return new ArrayList<INodeEvent>(m_events);
    }

    /**
     * Remove specific node events from this node change set!
     */
    public void removeEvents(Collection<INodeEvent> toRemove) {
        m_events.removeAll(toRemove);
        m_eventMask = -1;
    }
    
    public int getEventTypeMask() {
        if (m_eventMask==-1) {
            updateEventMask();
        }
        return m_eventMask;
    }
    
    private void updateEventMask() {
        m_eventMask = 0;
        for (INodeEvent event : m_events) {
            m_eventMask |= event.getEventType();
        }
    }
    
    public List<INodeEvent> getNodeEvents(int eventMask) {
        if (m_eventMask==-1) {
            updateEventMask();        
        }
        // When the request equals the whole set's mask, all events are returned unfiltered.
        // Otherwise an event qualifies if it shares any bit: with events of type 0x0002 and
        // 0x0008, asking for 0x0002 returns only the first.
        if (m_eventMask==eventMask) {
            return new ArrayList<INodeEvent>(m_events);
        }
        
        ArrayList<INodeEvent> ret = new ArrayList<INodeEvent>();
        for (INodeEvent event : m_events) {
            int eventType = event.getEventType();
            if ((eventType&eventMask)!=0) {
                ret.add(event);
            }
        }
        return ret;
    }
    
    public boolean hasEvents() {
        return (!m_events.isEmpty());
    }
    
    @Override
    public String toString() {
        String ret = getClass().getSimpleName()+"(";
        for (INodeEvent event : m_events) {
            ret += event.toString() + ", ";
        }
        if (m_events.size()>0) {
            // remove last ", " - delimiter
            ret = ret.substring(0,ret.length()-2);
        }
        ret += ")";
        return ret;
    }

    public void clear() {
        // clear backing set
        m_events = new LinkedHashSet<INodeEvent>();
        m_eventMask = -1;
    }
    
    public int size() {
        return m_events.size();
    }
}
