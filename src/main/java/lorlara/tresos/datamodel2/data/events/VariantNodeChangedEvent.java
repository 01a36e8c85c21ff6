/*
 * Event for a changed variant node; its type stays HANDLES_NO_EVENTS.
 */
package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.INode;

public class VariantNodeChangedEvent extends AbstractNodeEvent {

    public VariantNodeChangedEvent(INode node) {
        super(node);
    }
}
