package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.events.AbstractNodeEvent;
import lorlara.tresos.datamodel2.data.node.INode;

/**
 * This class represents a node event used to update the automatic attributes
 * of a node.
 */
public class UpdateAutomaticAttributesNodeEvent extends AbstractNodeEvent {

    /**
     * Constructor.
     * 
     * @param node
     *            the node the event belongs to
     */
    public UpdateAutomaticAttributesNodeEvent(INode node) {
        super(node);
        // Set after the super call so listeners see this event as HANDLES_UPDATE_AUTOMATICS.
        m_eventType = HANDLES_UPDATE_AUTOMATICS;
    }
}
