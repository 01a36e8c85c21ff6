/*
 * Applies a batch of model change events to an outline tree viewer, avoiding a full rebuild where
 * it can. run first turns changes found in the attribute cache into attribute-set events on the
 * change set, then processes the set through UI.run, all under a lock shared by every instance.
 * Events are sorted into structural adds and removes, label updates and marker updates. Adds and
 * removes are applied first, and when they force a full refresh the label and marker updates are
 * skipped. A full refresh replaces the input and restores the expanded elements; it is used when
 * there are too many events or node positions cannot be trusted.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.events.AttributeRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.swt.filter.IEditorFilter;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class TreeUpdater implements IAttributeConstants {

	private TreeViewer m_viewer;

	private AbstractEditor<Control, Composite> m_editor;
	private NodeChangeSet m_changeSet;
	/**
	 * Shared with the caller; entries that are no longer valid are removed from this list during
	 * run.
	 */
	private ArrayList<AttributeCache> m_attributeCache; 

	public TreeUpdater(TreeViewer viewer,
			AbstractEditor<Control, Composite> editor, NodeChangeSet changeSet,
			ArrayList<AttributeCache> _cache) {
		m_viewer = viewer;
		m_editor = editor;
		m_changeSet = changeSet;
		m_attributeCache = _cache;
	}

	/**
	 * Static, so the cache scan and the handoff to UI.run are serialised across all TreeUpdater
	 * instances.
	 */
	private static final Object s_semaphore = new Object();

	public void run() {
		synchronized (s_semaphore) {
			addAutomaticAttributeUpdates(); 
			
			UI.run(new IR() {
				
				public void r() throws Exception {
					// The viewer may be disposed by the time the runnable executes, so this is
					// checked again inside it.
					if ((m_viewer != null)  && !m_viewer.getControl().isDisposed()) {
						processNodeChangeSet(m_changeSet); 
					}
				}
			});
		}
	}

	private void addAutomaticAttributeUpdates(){
		
		if(null == m_attributeCache)
			return;
		// we need a copy in order not to run into concurrent modification exception 
		List<AttributeCache> copy = new ArrayList<AttributeCache>(m_attributeCache);
		for(AttributeCache cachedNode: copy){
			if(!cachedNode.isValid()){
				// The entry is removed from the shared list while iteration runs over the copy.
				m_attributeCache.remove(cachedNode);
			}else{
				// The result selects the event: 0 means no change, -1 raises an editable event,
				// and any other value raises an existing-internal event.
				int typeOfChange = cachedNode.updateData();
				if(typeOfChange == 0)
					continue;
				
				INode node = cachedNode.getNode();
				// we don't need computation for hidden nodes 				
				if(shouldHide(node) && typeOfChange != 1){
					continue;
				}
				
				
				IAttribute attr;
				if(typeOfChange == -1){
					attr = node.getAttribute(IAttributeConstants.ATTR_EDITABLE);
				}else{
					attr = node.getAttribute(IAttributeConstants.ATTR_EXISTING_INTERNAL);
				}
				m_changeSet.addEvent(new AttributeSetNodeEvent(node, attr));
			}
		}
	
	}

	private boolean shouldHide(INode node){
		// With a disposed control no filter is consulted and the node counts as visible.
		if(m_viewer.getControl().isDisposed())
			return false;
		
		ViewerFilter[] filters = m_viewer.getFilters();
		for(ViewerFilter filter: filters){
			// Editor-aware filters also receive the editor; the first filter that rejects the node
			// hides it.
			if(filter instanceof IEditorFilter){
				if(!((IEditorFilter)filter).select(m_viewer, m_editor, node.getParent(), node))
					return true;
			}else{
				if(!filter.select(m_viewer, node.getParent(), node))
					return true;
			}
		}
		return false;
	}
	
	private void processNodeChangeSet(NodeChangeSet changeSet) {
		
		// check not disposed!
		if(m_viewer.getControl().isDisposed())
			return;
		
		List<INodeEvent> addNRemoveEvents = new ArrayList<INodeEvent>();
		HashSet<INode> labelChanges = new HashSet<INode>();
		HashSet<INode> markerChangeNodes = new HashSet<INode>();

		List<INodeEvent> allEvents = changeSet.getAllEvents();

		// If too many changes just rebuild the whole tree
		if (allEvents.size() > 20) {
			completeRefresh();
			return;
		}

		for (INodeEvent event : allEvents) {
			INode node = event.getNode();
			if (!(node instanceof IDataNode)) {
				continue;
			}

			// Codes 8 and 16 are queued as structural events, and later processing treats each
			// queued event as either a child-add or a child-remove event.
			switch (event.getEventType()) {
			case 2:
				labelChanges.add(node);
				break;

			case 8:
				addNRemoveEvents.add(event);
				break;

			case 16:
				addNRemoveEvents.add(event);
				break;

			// Codes 32 and 64 carry an attribute, taken from an attribute-set event or else an
			// attribute-remove event, and its name picks the handling below.
			case 32:
			case 64:
				String attrName = null;
				if (event instanceof AttributeSetNodeEvent) {
					AttributeSetNodeEvent attrEvent = (AttributeSetNodeEvent) event;
					attrName = attrEvent.getAttribute().getName();
				} else {
					AttributeRemoveNodeEvent attrEvent = (AttributeRemoveNodeEvent) event;
					attrName = attrEvent.getAttribute().getName();
				}
				
				// update node if error/warning are set 
				if(ATTR_IMPORT_INFO.equals(attrName) || ATTR_COMMENTS.equals(attrName)){
					markerChangeNodes.add(node);
				} else if (IAutosarConstants.ATTR_SHORTNAME.equals(attrName)) {
					labelChanges.add(node);
				} else if (ATTR_EXISTING_INTERNAL.equals(attrName)
						  || ATTR_ENABLE.equals(attrName)
						  || ATTR_EDITABLE.equals(attrName)
						  ) {
					
					// A change to existing, enable or editable can show or hide the node. A hidden
					// node gets a synthetic remove, a visible node already in the tree only needs
					// a relabel, and a visible node missing from the tree gets a synthetic add at
					// its current child index.
					if(shouldHide(node)){
						addNRemoveEvents.add(new ChildRemoveNodeEvent(node.getParent(), node, node.getParent().getChildIndex(node)));
					}else{
						
						boolean isCurrentlyShown = m_viewer.testFindItem(node) != null;
						if(isCurrentlyShown)
							labelChanges.add(node);
						else 
							addNRemoveEvents.add(new ChildAddNodeEvent(node.getParent(), node, node.getParent().getChildIndex(node)));
					}
				} 
				
					break;
			// Code 8192 only updates the node's image.
			case 8192:
				markerChangeNodes.add(node);
			}
		}

		// When the structural step did a full refresh, the label and marker updates are dropped
		// because the tree was rebuilt.
		if (updateAddNRemoveEvents(addNRemoveEvents))
			return;

		updateLabelChangeEvents(labelChanges);
		handleMarkerChanges(markerChangeNodes);

	}

	private boolean updateAddNRemoveEvents(List<INodeEvent> addNRemoveEvents) {
		if (addNRemoveEvents.size() == 0)
			return false;

		// check not disposed!
		if(m_viewer.getControl().isDisposed())
			return false;
		
		final int MAX_ADDS = 20;

		if (addNRemoveEvents.size() > MAX_ADDS) {
			completeRefresh();
			return true;
		}

		// check if we have to refresh because we can't determine or guarantee
		// the position of nodes
		if (m_viewer.getFilters().length > 0 || m_viewer.getSorter() != null) {
			try {
				for (INodeEvent event : addNRemoveEvents) {
					if (event instanceof ChildAddNodeEvent) {
						ChildAddNodeEvent cane = (ChildAddNodeEvent) event;

						int idx = cane.getIdx();
						if (idx >= 0
								&& idx != cane.getParent().getChildNumber(
										1) - 1) {
							completeRefresh();
							return true;
						}
					}
				}
			} catch (InvalidOperationException ex) {
				completeRefresh();
				return true;
			}
		}

		// no refreshing, to keep scroll position
		for (INodeEvent event : addNRemoveEvents) {
			if (event instanceof ChildAddNodeEvent) {
				ChildAddNodeEvent cane = (ChildAddNodeEvent) event;

				// An add for a node already shown only updates its label.
				if (m_viewer.testFindItem(cane.getChildNode()) == null) {
					m_viewer.add(cane.getParent(), cane.getChildNode());
				} else {
					m_viewer.update(cane.getChildNode(), null); // re-added under a new name (rename)
				}
			} else {
				ChildRemoveNodeEvent crne = (ChildRemoveNodeEvent) event;
				INode parent = crne.getNode();
				INode child = crne.getChildNode();
				try {
					// A remove is applied only if the child has left its parent's children or is
					// now filtered out; if listing the children fails, the item is removed anyway.
					boolean isNodeStillInModel = parent != null
							&& parent.getChilds(INode.FL_ALL_VARIANTS).contains(child);
					if (!isNodeStillInModel || shouldHide(child)) {
						m_viewer.remove(child);
					}
				} catch (InvalidOperationException ex) {
					m_viewer.remove(child);
				}
			}
		}
		return false;
	}

	private void completeRefresh() {
		// Expanded elements are captured before the input is reset and restored afterwards, so the
		// user's expansion state survives the rebuild.
		Object[] expanded = m_viewer.getExpandedElements();
		m_viewer.setInput(m_viewer.getInput());
		m_viewer.setExpandedElements(expanded);
	}

	private void updateLabelChangeEvents(Set<INode> labelChanges) {
		
		// check if not disposed!
		if(labelChanges.size() == 0 || m_viewer.getControl().isDisposed())
			return;
		
		// update all nodes whose data values have changed in place
		m_viewer.update(labelChanges.toArray(), new String[] { "org.eclipse.jface.text" });
	}

	/**
	 * use internal update() call to change marker icon only 
	 * @param changedNodes
	 */
	private void handleMarkerChanges(Collection<INode> changedNodes){
		// check if not disposed!
		if(changedNodes == null || changedNodes.size() == 0 || m_viewer.getControl().isDisposed())
			return;
		
		// Only the image property is named, so labels are not treated as changed.
		m_viewer.update(changedNodes.toArray(), new String[] { "org.eclipse.jface.image" });
	}

}
