package lorlara.tresos.datamodel2.data.variants;

/**
 * Event describing a change of the variant structure.
 */
public class VariantChangeEvent {
    /**
     * Enum for all different variant event types.
     */
    public enum EVENT_TYPE {
        /**
         * Post-Build-Loadable changed.
         * Event is delivered, if a active loadable change happens in {@link VariantStructure}.
         * When a new configuration is loaded, this event is fired only, if the selected variants 
         * are different or old variants has been removed.
         */
        ACTIVE_LOADABLE_CHANGED,
        
        /**
         * Post-Build-Selectable changed.
         * Event is delivered, if a active selectable change happens in {@link VariantStructure}.
         * When a new configuration is loaded, this event is fired only, if the selected variants 
         * are different or old variants has been removed.
         */
        ACTIVE_SELECTABLE_CHANGED,
        
        /**
         * Post-Build-Selectables are changed.
         * Event is delivered, if the list of available selectables in {@link VariantStructure} 
         * has changed. 
         */
        SELECTABLES_CHANGED,
    }
    
    /**
     * VariantEventDispatcher will deliver events in two phases, the second round will start, after
     * all nodes has recognized the event.
     * To ensure correct node values and state, the delivered IVariantChangeListener must evaluate
     * the event EVENT_TIME.   
     */
    public enum EVENT_TIME {
        /**
         * Formula node, data nodes and connector nodes must not access the
         * variants in the system before they receive this event.
         * They must not read variants in case they receive this event. The
         * currently active variants are determined here, but may change
         * till they receive POST_NODE_EVENTS event!
         */
        PRE_NODE_EVENTS,
        /**
         * Enum value POST_NODE_EVENTS indicates, that all relevant nodes
         * has been notified about this event and can now query isActive()
         * on their nested elements again.
         */
        POST_NODE_EVENTS    
    }

    /**
     * Private, so events can only be created from within this class.
     */
    private VariantChangeEvent(EVENT_TYPE type) {
        this.type = type;
    }
    /**
     * Set only by the constructor, as there is no setter; getType returns the type the event was
     * created with.
     */
    private EVENT_TYPE type;
    
    /** the type */
    public EVENT_TYPE getType() {
        return type;
    }

}
