/*
 * Node event carrying one node, tagged with event type code 2048.
 */
package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.INode;

public class SyncNodeAdaptionEvent extends AbstractNodeEvent {

	public SyncNodeAdaptionEvent(INode node) {
		super(node);
		m_eventType = 2048;
	}

}
