package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.INode;

/**
 * Event for a renamed node. The node of the event is the renamed node, and only the new name is
 * kept.
 */
public class NameChangeNodeAdaptionEvent extends AbstractNodeEvent {

    /** The name of the node after the change. */
    private String m_newName = null;

    /**
     * Create a new instance of an event that occurs if the name of a node changes.
     * 
     * @param node      The node which is renamed.
     * @param newName   The name of the node after the change.
     */
    public NameChangeNodeAdaptionEvent(INode node, String newName) {
        super(node);
        m_eventType = HANDLES_NAME_CHANGE_EVENTS;
        m_newName = newName;
    }

    /**
     * @return The name of the node after the change.
     */
    public String getNewName() {
        return m_newName;
    }
}
