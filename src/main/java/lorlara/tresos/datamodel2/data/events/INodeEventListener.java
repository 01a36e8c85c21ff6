package lorlara.tresos.datamodel2.data.events;

/**
 * The mask is built from INodeEvent HANDLES_ flags; changes arrive together in one NodeChangeSet.
 */
public interface INodeEventListener {

    /**
     * Return the event type of events which this listener is interested in.
     * 
     * @return The event flags.
     */
    int getEventMask();
    
    /**
     * A node changed in a way, so this listener must be notified.
     * 
     * @param events The node events describing the change to the nodes.
     */
    void nodeChange(NodeChangeSet events);
}
