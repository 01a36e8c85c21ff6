/*
 * Group element of the editor tree. It owns an ordered list of child elements and passes show,
 * hide, view and data updates, cancel, force-disable and dispose on to each child in turn. It
 * accepts only a group node accessor in init and only a group element as its parent, and a child
 * is attached through addChildElement before that child is initialized. Its enabled state follows
 * whether the data node exists and belongs to the current variant. Error and warning flags come
 * from the node's status bits and are cached here, so subclasses render only real changes through
 * doSetErrors and doSetWarnings.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public abstract class AbstractEditorGroupElement<C, P> extends AbstractOneDataNodeElementHelper<C, P> {

	public static final int LAYOUT_VERTICAL   = 0;
	public static final int LAYOUT_HORIZONTAL = 1;
	
	public static final int FRAME_NONE  = 0;
	public static final int FRAME_LINE  = 1;
	public static final int FRAME_TITLE = 2;
	
	/**
	 * Children in insertion order. Every loop below iterates over an ArrayList copy, so a child
	 * that adds or removes elements during the call does not break the Vector's fail-fast
	 * iterator.
	 */
	protected Vector<AbstractEditorElement<C, P>> m_childs = new Vector<AbstractEditorElement<C, P>>();
	
	/**
	 * Both flags start false, so a first setErrors(false) or setWarnings(false) never reaches the
	 * render hooks.
	 */
	private boolean m_errors   = false;
	private boolean m_warnings = false;

	public AbstractEditorGroupElement() {
		super();
	}
	
	public AbstractEditorGroupElement(String type) {
		super(type);
	}
	
	/**
	 * Rejects any accessor that is not an AbstractGroupElementNodeAccessor before the base init
	 * runs; getNodeAccessor below relies on that type.
	 */
	public void init(AbstractElementNodeAccessor accessor, AbstractEditor<C, P> editor, OperationStatus status) {
		if (!(accessor instanceof AbstractGroupElementNodeAccessor)) {
			throw new IllegalArgumentException("accessor must be a AbstractGroupElementNodeAccessor");
		}
		super.init(accessor, editor, status);
	}
	
	/**
	 * Children are disposed first, then the base element. Only after that are the child list
	 * cleared and the data node set to null.
	 */
	public void dispose() {
		for (AbstractEditorElement<C, P> child : new ArrayList<AbstractEditorElement<C, P>>(m_childs)) {
			child.dispose();
		}
		super.dispose();
		
		m_childs.clear();
		setDataNode(null);
	}

	public boolean isLabel() {
		return false;
	}
	
	public void setParentElement(AbstractEditorElement<C, P> parent) {
		if (!(parent instanceof AbstractEditorGroupElement)) {
			throw new IllegalArgumentException("Parent must be an AbstractEditorGroupElement");
		}
		super.setParentElement(parent);
	}
	
	/**
	 * When some child has the same schema, the node is passed on unchanged, even if it is null.
	 * Otherwise a null node is replaced by the last selected node, so the group re-shows its
	 * previous selection.
	 */
	@Override
	protected IDataNode retargetShowNode(IDataNode showNode) {
		if (hasChildWithSameSchema()) {
			return showNode;
		}
		return (showNode != null) ? (showNode) : (getLastSelectedNode());
	}
	
	/**
	 * Uses |= so that show is still called on the remaining children after one of them has taken
	 * focus. The result is true if at least one child took focus.
	 */
	@Override
	protected boolean showChilds(IDataNode shownNode, OperationStatus status) {
		boolean focused = false;
		for (AbstractEditorElement<C, P> child : new ArrayList<AbstractEditorElement<C, P>>(m_childs)) {
			focused |= child.show(shownNode, status);
		}
		return focused;
	}
	
	@Override
	protected void hideChilds(OperationStatus status) {
		for (AbstractEditorElement<C, P> child : new ArrayList<AbstractEditorElement<C, P>>(m_childs)) {
			child.hide(status);
		}
	}
	
	/**
	 * Focus from a child wins at once. Otherwise the group is selected only if the shown node's
	 * schema is one of its navigable schema nodes; a node whose schema lookup fails counts as not
	 * matching.
	 */
	@Override
	protected boolean updateFocus(IDataNode showNode, boolean childGotFocus, OperationStatus status) {
		if (childGotFocus) return true;
		
		ISchemaNode showSchemaNode;
		try {
			showSchemaNode = showNode.getSchemaNode();
		}
		catch (InvalidOperationException e) {
			showSchemaNode = null;
		}
		ISchemaNode[] mySchemaNodes = getNavigateableSchemaNodes();
		setSelected((showSchemaNode != null) && Arrays.contains(mySchemaNodes, showSchemaNode), showNode);
		return isSelected();
	}
	
	protected boolean isNameEditable() {
		return getNodeAccessor().isNameEditable();
	}
	
	protected String getName() {
		return getNodeAccessor().getName();
	}
	
	protected void setName(String name) {
		getNodeAccessor().setName(name);
	}
	
	/**
	 * Preconditions: this group is initialized, and the child is neither initialized nor parented.
	 * Parent and list membership are set before child.init runs, so the child is already in
	 * m_childs if init fails.
	 */
	public void addChildElement(AbstractElementNodeAccessor childNodeAccessor, AbstractEditorElement<C, P> child, AbstractMultiPageEditor<C, P> editor, OperationStatus status) {
		// argument checks
		if (!isInitialized()) {
			throw new IllegalStateException("Element is not initialized");
		}
		if (child.isInitialized()) {
			throw new IllegalStateException("child is already initialized");
		}
		if (child.getParentElement() != null) {
			throw new IllegalStateException("Child already has a parent");
		}
		
		child.setParentElement(this);
		m_childs.add(child);
		
		// init child
		child.init(childNodeAccessor, editor, status);
	}
	
	/**
	 * Returns a new array each call; changing it does not affect m_childs.
	 */
	public AbstractEditorElement<C, P>[] getChildElements() {
		return m_childs.toArray(new AbstractEditorElement[0]);
	}
	
	protected void doUpdateChildViews(OperationStatus status) {
		for (AbstractEditorElement<C, P> child : new ArrayList<AbstractEditorElement<C, P>>(m_childs)) {
			child.updateView(status);
		}
		super.doUpdateChildViews(status);
	}
	
	protected void doUpdateChildData(OperationStatus status) {
		for (AbstractEditorElement<C, P> child : new ArrayList<AbstractEditorElement<C, P>>(m_childs)) {
			child.updateData(status);
		}
		super.doUpdateChildData(status);
	}
	
	public void cancelEditing(OperationStatus status) {
		for (AbstractEditorElement<C, P> child : new ArrayList<AbstractEditorElement<C, P>>(m_childs)) {
			child.cancelEditing(status);
		}
		super.cancelEditing(status);
	}
	
	public int getEventMask() {
		return 41056;
	}
	
	/**
	 * Registers for changes on this element's schema node before the base class registers its own
	 * listeners.
	 */
	protected void registerListeners() {
		getEditor().registerNodeChangeListener(this, getSchemaNode());
		super.registerListeners();
	}
	
	/**
	 * Invalid or warning changes refresh the status. Enable, existence or variant changes
	 * recompute enabled as existing and part of the current variant. If either query throws, the
	 * group is disabled.
	 */
	protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
		if (IAttributeConstants.ATTR_INVALID.equals(attributeName) || 
			IAttributeConstants.ATTR_WARNING.equals(attributeName)) 
		{
			updateStatus(dataNode);
		}
		if (IAttributeConstants.ATTR_ENABLE.equals(attributeName) || 
			IAttributeConstants.ATTR_EXISTING_INTERNAL.equals(attributeName) ||
			"VARIANTS".equals(attributeName))
		{
			try {
				setEnabled(dataNode.isExisting() && dataNode.isPartOfCurrentVariant());
			}
			catch (InvalidOperationException e) {
				setEnabled(false);
			}
		}
	}
	
	/**
	 * Unchanged values return early. If refreshing the child views fails, the status is logged and
	 * the group disabled. Example: enabling true fails, so setEnabled(false) runs the refresh
	 * again; if that fails too, the next setEnabled(false) returns at once, which ends the
	 * recursion.
	 */
	public void setEnabled(boolean enabled) {
		if (enabled == isEnabled()) return;
		
		super.setEnabled(enabled);
		OperationStatus status = OperationStatus.getOkStatus();
		doUpdateChildViews(status);
		if (!status.isOk()) {
			ErrorLog.INSTANCE.log(status);
			setEnabled(false);
		}
	}

	/**
	 * With force, both status and enabled state are recomputed. Without it, each is recomputed
	 * only if the accessor reports one of its attributes as automatic. With no data node, nothing
	 * happens.
	 */
	protected void doUpdateAllAttributes(boolean force) {
		IDataNode         dataNode      = getDataNode();
		if (dataNode == null) return;
		IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
		if (force || attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_INVALID) || 
					  attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_WARNING))
		{
			updateStatus(dataNode);
		}
		if (force || attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_EXISTING_INTERNAL) || 
					  attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_ENABLE))
		{
			try {
				setEnabled(dataNode.isExisting() && dataNode.isPartOfCurrentVariant());
			}
			catch (InvalidOperationException e) {
				setEnabled(false);
			}
		}
	}
	
	/**
	 * Base element first, then every child gets the same value.
	 */
	public void setForceDisable(boolean forceDisable) {
		super.setForceDisable(forceDisable);

		for (AbstractEditorElement<C, P> element : new ArrayList<AbstractEditorElement<C, P>>(m_childs)) {
			element.setForceDisable(forceDisable);
		}
	}
	
	/**
	 * Each node overwrites both flags, so after the loop they reflect the last node in the
	 * collection. An empty collection leaves them unchanged.
	 */
	public void doUpdateMarkers(Collection<IDataNode> dataNodes) {
        super.doUpdateMarkers(dataNodes);
        for (IDataNode dataNode : dataNodes) {
            int status = getStatus(dataNode);
            // bit 0: error, bit 1: warning
            setErrors((status & 1) != 0);
            setWarnings((status & 2) != 0);
        }
	}	
	/**
	 * Same bit test, applied only to this element's own data node; does nothing when there is
	 * none.
	 */
	public void doUpdateAllMarkers() {
		IDataNode dataNode = getDataNode();
		if (dataNode == null) return;
		int status = getStatus(dataNode);
		setErrors(   (status & 1) != 0);
		setWarnings( (status & 2) != 0);
	}
	
	/**
	 * Renders the element in or out of error state.<br>
	 * Called by setErrors only when the error state changes.
	 * @param newVal
	 */
	protected abstract void doSetErrors(boolean newVal);
	/**
	 * The field is stored before the hook runs, so hasErrors already returns the new value inside
	 * doSetErrors.
	 */
	public void setErrors(boolean newVal) {
		if (m_errors == newVal) return;
		m_errors = newVal;
		
		doSetErrors(newVal);
	}
	public boolean hasErrors() {
		return m_errors;
	}

	/**
	 * Renders the element in or out of warning state.<br>
	 * Called by setWarnings only when the warning state changes.
	 * @param newVal
	 */
	protected abstract void doSetWarnings(boolean newVal);
	/**
	 * Same pattern as setErrors: store first, then render, and only on change.
	 */
	public void setWarnings(boolean newVal) {
		if (m_warnings == newVal) return;
		m_warnings = newVal;
		
		doSetWarnings(newVal);
	}
	public boolean hasWarnings() {
		return m_warnings;
	}

	/**
	 * Narrows the accessor type; init accepts only AbstractGroupElementNodeAccessor.
	 */
	@Override
	public AbstractGroupElementNodeAccessor getNodeAccessor() {
		return (AbstractGroupElementNodeAccessor) super.getNodeAccessor();
	}

}
