/*
 * Editor element base that holds a single DataNode and keeps node listeners in step with it.
 * changeDataNodes re-reads the node from the node accessor, registers listeners when a node first
 * appears and unregisters them when it disappears. unsetDataNodes unregisters them and clears the
 * node. Status updates and node-change handling are narrowed to that one node. Enabling is
 * delegated to doSetEnabled, and the stored flag records the requested value rather than the
 * forced one.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractOneDataNodeElementHelper <C, P> extends AbstractEditorElement<C, P> {
	
	private IDataNode m_dataNode;
	private boolean m_enabled = true;

	public AbstractOneDataNodeElementHelper() {
		super();
	}
	
	public AbstractOneDataNodeElementHelper(String reference) {
		super(reference);
	}

	@Override
	public IDataNode getDataNode() {
		return m_dataNode;
	}
	
	@Override
	public void setDataNode(IDataNode node) {
		m_dataNode=node;
	}	
	
	@Override
	protected boolean changeDataNodes(boolean forceUpdate, IDataNode showNode, OperationStatus status) {
		IDataNode oldDataNode=getDataNode();
		if (getEditor()==null || getNodeAccessor()==null) 
			return false;
		// Without forceUpdate, the node is re-read only when one is already held and it belongs to
		// a data model other than the editor's; a missing old node returns false here.
		if (!forceUpdate && (oldDataNode==null || oldDataNode.getDataModel()==getEditor().getDataModel())) 
			return false;
		setDataNode(getNodeAccessor().getDataNode());
		if (getDataNode()!=null) { // DataNode is available
			// Listeners are registered only on the null-to-node transition, so swapping one node
			// for another keeps the existing registration.
			if (oldDataNode==null) {
				registerListeners();
			} 
		} else {
			if (oldDataNode!=null) {
				unregisterListeners();
			}
		}
		// True when the held node reference changed, including changes to or from null.
		return oldDataNode!=getDataNode();
	}
	
	@Override
	protected void unsetDataNodes() {
		unregisterListeners();
		
		setDataNode(null);
	}

	protected abstract boolean doSetEnabled(boolean enabled);

	/**
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled==m_enabled) 
			return;	
		// With isForceDisable set the widget is disabled even when enabled is requested. m_enabled
		// still stores the requested value, and only if doSetEnabled reports success. A repeated
		// identical request therefore returns early above.
		boolean actualEnabled = isForceDisable() ? false : enabled;
		if (doSetEnabled(actualEnabled)) {
			m_enabled = enabled;
		}
	}
	
	/**
	 * @return Returns the enabled.
	 */
	public boolean isEnabled() {
		return m_enabled;
	}
	
	@Override
	protected void updateStatus(final IDataNode dataNode) {
		// only handle events for this class' DataNode
		if (dataNode == null || dataNode != getDataNode())
			return;
		super.updateStatus(dataNode);
	}
	
	@Override
	protected boolean canHandleNodeChange(INodeEvent event) {
	    if (super.canHandleNodeChange(event))
	        return true;
		// Events on the held node are handled even when the superclass declines them.
		return event.getNode() == getDataNode();
	}
}
