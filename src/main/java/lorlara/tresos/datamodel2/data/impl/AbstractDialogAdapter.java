package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.AbstractNodeAdapter;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.events.AttributeRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.ParentChangeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

/**
 * Adapter for one schema node that caches its view parent and view children; the node-change
 * callbacks below reset these caches.
 */
public abstract class AbstractDialogAdapter extends AbstractNodeAdapter {

	public static final Class<? extends INodeAdapter> ADAPTER_TYPE = AbstractDialogAdapter.class;

	/**
	 * the name of the attribute in an external dialog that is set to the name
	 * of the parent node in the schemamodel. The view parent is then a child of
	 * the schemaparent with the specified name
	 */
	public static final String ATTR_DIALOG_PARENT = "DIALOG_PARENT";

	/**
	 * The node the adapter belongs to
	 */
	protected ISchemaNode m_node = null;

	/**
	 * The packageable node that is seen as the dialogs node
	 */
	protected ISchemaNode m_viewParent = null;

	/**
	 * The dialogs childs used to reduce compute step by step
	 */
	protected List<ISchemaNode> m_viewChilds = null;

	/**
	 * constructor
	 */
	public AbstractDialogAdapter() {
		super();
	}

	/**
	 * @see lorlara.tresos.datamodel2.data.adapter.INodeAdapter#getType()
	 */
	public Class<? extends INodeAdapter> getType() {

		return ADAPTER_TYPE;
	}

	/**
	 * @see lorlara.tresos.datamodel2.data.adapter.AbstractNodeAdapter#isAdaptable(lorlara.tresos.datamodel2.data.node.INode)
	 */
	public boolean isAdaptable(INode node) {

		return (node instanceof ISchemaNode);
	}

	/**
	 * @see lorlara.tresos.datamodel2.data.adapter.AbstractNodeAdapter#adapt(lorlara.tresos.datamodel2.data.node.INode,
	 *      lorlara.tresos.lib2.util.OperationStatus)
	 */
	public void adapt(INode node, OperationStatus status) {

		m_node = (ISchemaNode) node;

		super.adapt(node, status);
	}

	/**
	 * @see lorlara.tresos.datamodel2.data.events.INodeEventListener#getEventMask()
	 */
	public int getEventMask() {

		// parent change, child add/remove, attribute set/remove
		return 124;
	}

	/**
	 * @see lorlara.tresos.datamodel2.data.events.INodeEventListener#operationPre(lorlara.tresos.datamodel2.data.events.INodeEvent,
	 *      lorlara.tresos.lib2.util.OperationStatus)
	 */
	public void operationPre(INodeEvent event, OperationStatus status) {

		// The handled types are 4, 8, 16, 32 and 64, which add up to 4+8+16+32+64 = 124, the value
		// getEventMask returns. Each case casts the event to the class matching that type.
		switch (event.getEventType()) {

			case 4: // parent change
				operationChangeParentPre(event.getNode(), ((ParentChangeNodeAdaptionEvent) event).getModel(),
				        ((ParentChangeNodeAdaptionEvent) event).getParent(), status);
				return;

			case 8: // child add
				operationAddChildPre(event.getNode(), ((ChildAddNodeEvent) event).getIdx(),
				        ((ChildAddNodeEvent) event).getChildNode(), status);
				return;

			case 16: // child remove
				operationRemoveChildPre(event.getNode(), ((ChildRemoveNodeEvent) event).getChildNode(), status);
				return;

			case 32: // attribute set
				operationSetAttributePre(event.getNode(), ((AttributeSetNodeEvent) event).getAttribute(), status);
				return;

			case 64: // attribute remove
				operationRemoveAttributePre(event.getNode(), ((AttributeRemoveNodeEvent) event).getAttribute(), status);
				return;

			// Types outside the mask are passed on to the superclass unchanged.
			default:
				super.operationPre(event, status);
				return;
		}
	}

	/**
	 * Callback method when an attribute is about to be set or modified
	 * 
	 * @param eventNode
	 *            The node the attribute belongs to
	 * @param newAttribute
	 *            The attribute
	 * @param status
	 *            OperationStatus
	 */
	protected void operationSetAttributePre(INode eventNode, IAttribute newAttribute, OperationStatus status) {

		// Only changes on this adapter's own node count; events from other nodes leave the caches
		// as they are.
		if (eventNode != m_node) {
			return;
		}

		if (!ATTR_DIALOG_PARENT.equals(newAttribute.getName())) {
			return;
		}

		// Only the parent cache depends on DIALOG_PARENT, so the child cache is kept.
		m_viewParent = null;
	}

	/**
	 * Callback method when an attribute is about to be removed
	 * 
	 * @param eventNode
	 *            The node the attribute belongs to
	 * @param removedAttribute
	 *            The attribute
	 * @param status
	 *            OperationStatus
	 */
	protected void operationRemoveAttributePre(INode eventNode, IAttribute removedAttribute, OperationStatus status) {

		if (eventNode != m_node) {
			return;
		}

		if (!ATTR_DIALOG_PARENT.equals(removedAttribute.getName())) {
			return;
		}

		m_viewParent = null;
	}

	/**
	 * Callback method when a node is about to change it's parent
	 * 
	 * @param inNode
	 *            The node that changes it's parent
	 * @param model
	 *            The model in which the node is moved
	 * @param newParent
	 *            The new parent node
	 * @param status
	 *            OperationStatus
	 */
	protected abstract void operationChangeParentPre(INode inNode, DataModel model, INode newParent,
	        OperationStatus status);

	/**
	 * Callback method when a parent node is about to add a new child
	 * 
	 * @param eventNode
	 *            The parent node the child was added to
	 * @param idx
	 *            The index of the added child
	 * @param newChildNode
	 *            The added child node
	 * @param status
	 *            OperationStatus
	 */
	protected void operationAddChildPre(INode eventNode, int idx, INode newChildNode, OperationStatus status) {

		// A child change on the own node may change both the view parent lookup and the child
		// list, so both caches are dropped.
		if (eventNode != m_node) {
			return;
		}

		if (!(eventNode instanceof ISchemaNode)) {
			return;
		}

		// clear caches
		clearCaches();
	}

	/**
	 * Callback method when a parent node is about to remove a child
	 * 
	 * @param eventNode
	 *            The parent node the child was removed from
	 * @param removedNode
	 *            The removed child node
	 * @param status
	 *            OperationStatus
	 */
	protected void operationRemoveChildPre(INode eventNode, INode removedNode, OperationStatus status) {

		if (eventNode != m_node) {
			return;
		}

		if (!(eventNode instanceof ISchemaNode)) {
			return;
		}

		// clear caches
		clearCaches();
	}

	/**
	 * Clear all parent/child caches
	 */
	public void clearCaches() {

		// The next getViewParent or getViewChildImpl call then recomputes from the current tree.
		m_viewParent = null;
		m_viewChilds = null;
	}

	/**
	 * get the parent node for this view
	 * 
	 * @return packageable_element
	 * @throws InvalidOperationException
	 *             on error
	 */
	public ISchemaNode getViewParent() throws InvalidOperationException {

		// Only a parent found through DIALOG_PARENT is cached. A null result or the plain parent
		// is computed again on every call.
		if (m_viewParent != null) {
			return m_viewParent;
		}

		// m_node is set in adapt, so calling this before adapt fails with a NullPointerException.
		INode parent = m_node.getParent();
		if (!(parent instanceof ISchemaNode)) {
			return null;
		}

		String viewParent = null;
		try {
			// An attribute of the wrong type is reported as an IllegalStateException, not as an
			// InvalidOperationException.
			viewParent = m_node.getAttributeValueAsString(ATTR_DIALOG_PARENT);
		} catch (ClassCastException e) {
			throw new IllegalStateException("DIALOG_PARENT is of invalid type", e);
		}
		if (viewParent == null) {
			return (ISchemaNode) parent;
		}

		// determine the view parent
		INode vParent = MapAdapter.getChild(parent, viewParent);

		// A missing or non-schema sibling is an error rather than a null result, so callers can
		// tell it apart from "no schema parent".
		if ((vParent == null) || !(vParent instanceof ISchemaNode)) {
			throw new InvalidOperationException(NodeOperationStatus.MISSING_VIEW_PARENT(viewParent, m_node));
		}
		m_viewParent = (ISchemaNode) vParent;
		return m_viewParent;
	}

	/**
	 * Get the number of childs belonging to the view
	 * 
	 * @return The number of view childs
	 * @throws InvalidOperationException
	 *             On error
	 */
	public int getViewChildNumber() throws InvalidOperationException {

		List<ISchemaNode> v = getViewChildImpl();
		// When there is no child list, the count is 0 and no exception is thrown.
		return (v != null) ? v.size() : 0;
	}

	/**
	 * get a list containing all direct dialog childs
	 * 
	 * @return List<ISchemaNode> of all dialog-childs
	 * @throws InvalidOperationException
	 *             on error
	 */
	public List<ISchemaNode> getViewChilds() throws InvalidOperationException {

		return getViewChildImpl();
	}

	/**
	 * get the child at index
	 * 
	 * @param idx
	 *            The childs position
	 * @return The child at index
	 * @throws InvalidOperationException
	 *             on error
	 */
	public ISchemaNode getViewChildAt(int idx) throws InvalidOperationException {

		List<ISchemaNode> v = getViewChildImpl();
		// With no list the result is null for any idx; otherwise an index out of range throws
		// IndexOutOfBoundsException from List.get.
		return (v != null) ? v.get(idx) : null;
	}

	/**
	 * Get the index of the given view child node
	 * 
	 * @param child
	 *            child node to get index
	 * @return The childs index or -1 if there is no such child
	 * @throws InvalidOperationException
	 *             on error
	 */
	public int getViewChildIndex(ISchemaNode child) throws InvalidOperationException {

		List<ISchemaNode> v = getViewChildImpl();
		return (v != null) ? v.indexOf(child) : -1;
	}

	/**
	 * True if the given node is one of the view childs of this node
	 * 
	 * @param child
	 *            The child to check
	 * @return True if child is a view child of this node
	 * @throws InvalidOperationException
	 *             on error
	 */
	public boolean containsViewChild(ISchemaNode child) throws InvalidOperationException {

		List<ISchemaNode> v = getViewChildImpl();
		return (v != null) ? v.contains(child) : false;
	}

	/**
	 * Get a list of all view childs
	 * 
	 * @return List of all view childs
	 */
	protected abstract List<ISchemaNode> getViewChildImpl() throws InvalidOperationException;

	/**
	 * @see lorlara.tresos.datamodel2.data.adapter.AbstractNodeAdapter#isSingleton()
	 */
	public boolean isSingleton() {

		// Each adapter keeps per-node state in m_node and its caches, which one shared instance
		// could not hold.
		return false;
	}
}
