package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;

/**
 * Event types are bit masks; NodeChangeSet selects events whose type shares any bit with the
 * requested mask, e.g. HANDLES_VALUE_CHANGE_EVENTS | HANDLES_CHILD_ADD_EVENTS gives 0x000A and
 * selects both kinds. HANDLES_ALL_EVENTS (0xFFFF) covers all sixteen low bits, including
 * HANDLES_UPDATE_AUTOMATICS at 0x8000; bits 0x0800, 0x1000 and 0x4000 are not assigned here. A new
 * flag needs its own single bit below 0x10000 to be covered by HANDLES_ALL_EVENTS and must not
 * collide with an existing one. A type of -1 would clash with the "not computed" marker
 * NodeChangeSet uses for its combined mask. Data stored with setData under a non-enum key cannot
 * be read back through getData.
 */
public interface INodeEvent {

    /** Flag, which indicates an event listener that all events should be handled */
    public static final int HANDLES_ALL_EVENTS                  = 0xFFFF;

    /** Flag, which indicates an event listener that no events should be handled */
    public static final int HANDLES_NO_EVENTS                   = 0x0000;

    /** Flag, which indicates an event listener that name change events should be handled */
    public static final int HANDLES_NAME_CHANGE_EVENTS          = 0x0001;
    /** Flag, which indicates an event listener that value change events should be handled */
    public static final int HANDLES_VALUE_CHANGE_EVENTS         = 0x0002;
    /** Flag, which indicates an event listener that parent change events should be handled */
    public static final int HANDLES_PARENT_CHANGE_EVENTS        = 0x0004;
    /** Flag, which indicates an event listener that child add events should be handled */
    public static final int HANDLES_CHILD_ADD_EVENTS            = 0x0008;
    /** Flag, which indicates an event listener that children remove events should be handled */
    public static final int HANDLES_CHILD_REMOVE_EVENTS         = 0x0010;
    /** Flag, which indicates an event listener that attribute set events should be handled */
    public static final int HANDLES_ATTRIBUTE_SET_EVENTS        = 0x0020;
    /** Flag, which indicates an event listener that attribute remove events should be handled */
    public static final int HANDLES_ATTRIBUTE_REMOVE_EVENTS     = 0x0040;
    /** Flag, which indicates an event listener that data attribute set events should be handled (only used in ImplDataNodes) */
    public static final int HANDLES_DATA_ATTRIBUTE_SET_EVENTS   = 0x0080;
    /** Flag, which indicates an event listener that data attribute remove events should be handled (only used in ImplDataNodes) */
    public static final int HANDLES_DATA_ATTRIBUTE_REMOVE_EVENTS= 0x0100;
    /** Flag, which indicates an event listener that verify events should be handled */
    public static final int HANDLES_VERIFY_EVENTS               = 0x0200;
    /** Flag, which indicates an event listener that new data node events should be handled */
    public static final int HANDLES_NEW_DATANODE_EVENTS         = 0x0400;
    /** Flag, which indicated an event listener that a change in markers should be noticed */
    public static final int HANDLES_MARKER_CHANGE               = 0x2000;

    /**
     * Give components like testing, code generation or gui a possibility to handle when auto update 
     * of automatic attributes is finished in order to handle the issue of a clean data model, might not
     * be 100% clean if auto updating is not finished.
     */
    public static final int HANDLES_UPDATE_AUTOMATICS           = 0x8000;

    /**
     * Return the type of the event. The type of the event is a bit mask, which can
     * have multiple flags set. The following flags are possible:<BR>
     *  - HANDLES_NAME_CHANGE_EVENTS<BR>
     *  - HANDLES_VALUE_CHANGE_EVENTS<BR>
     *  - HANDLES_PARENT_CHANGE_EVENTS<BR>
     *  - HANDLES_CHILD_ADD_EVENTS<BR>
     *  - HANDLES_CHILD_REMOVE_EVENTS<BR>
     *  - HANDLES_ATTRIBUTE_SET_EVENTS<BR>
     *  - HANDLES_ATTRIBUTE_REMOVE_EVENTS<BR>
     *  - HANDLES_DATA_ATTRIBUTE_SET_EVENTS<BR>
     *  - HANDLES_DATA_ATTRIBUTE_REMOVE_EVENTS<BR>
     * @return The event flags.
     */
    public int getEventType();
    
    /**
     * Get the node, for which the event occurred.
     * @return The affected node.
     */
    public INode getNode();

    /**
     * Return the data model of the node on which the event occurred.
     * 
     * @return The data model.
     */
    public DataModel getDataModel();

    /**
     * Stores generic data for this event under the given key.
     * 
     * @param s key
     * @param obj value
     */
    public void setData(Object s, Object obj);
    /**
     * Returns the generic data which has been set under the given key.
     * @param s     The key for the data to return.
     * @param clazz The expected type of the data.
     * @return      The data or {@code null}
     */
    public <T>T getData(Enum<?> s, Class<T> clazz);
    
}
