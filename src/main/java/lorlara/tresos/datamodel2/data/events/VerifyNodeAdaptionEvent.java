package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.INode;

/**
 * Adds only the HANDLES_VERIFY_EVENTS type; two are equal for the same node.
 */
public class VerifyNodeAdaptionEvent extends AbstractNodeEvent {

    /**
     * Constructor
     * 
     * @param node The node, for which the events should be verified
     */
    public VerifyNodeAdaptionEvent(INode node) {
        super(node);
        m_eventType = HANDLES_VERIFY_EVENTS;
    }    
}
