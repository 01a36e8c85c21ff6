/*
 * Leaf label element of the editor tree, with no children. It shows text and a tooltip taken from
 * its data node's attributes, falling back to a static label when no text is set. The label is
 * rendered enabled exactly when its effective text is non-empty. It takes focus only when it is
 * enabled and the shown node has its own schema node.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.lib2.form.swt.IEditorTypes;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.swt.widgets.Control;

public abstract class AbstractEditorLabelElement<C, P> extends AbstractOneDataNodeElementHelper<C, P> implements IEditorTypes {

	/**
	 * Explicit text; null when it was never set or was set to null or empty, in which case getText
	 * uses the static label.
	 */
	protected String m_text = null;
	protected String m_tooltipText = null;
	
	public AbstractEditorLabelElement() {
		super();
	}
	
	public AbstractEditorLabelElement(String type) {
		super(type);
	}
	
	/**
	 * Only an AbstractLabelElementNodeAccessor passes; getNodeAccessor below casts to that type.
	 */
	@Override
	public void init(AbstractElementNodeAccessor accessor, AbstractEditor<C, P> editor, OperationStatus status) {
		if (!(accessor instanceof AbstractLabelElementNodeAccessor)) {
			throw new IllegalArgumentException("accessor must be a AbstractDataElementNodeAccessor");
		}
		super.init(accessor, editor, status);
	}
	
	public void dispose() {
		super.dispose();
		setDataNode(null);
	}

	public boolean isLabel() {
		return true;
	}
	
	public abstract Control getLabelComponent(OperationStatus status);
	
	/**
	 * A label has no children, so this is always an empty array.
	 */
	@SuppressWarnings("unchecked")
	public AbstractEditorElement<C, P>[] getChildElements() {
		return new AbstractEditorElement[0];
	}
	
	public void setParentElement(AbstractEditorElement<C, P> parent) {
		if (!(parent instanceof AbstractEditorGroupElement)) {
			throw new IllegalArgumentException("Parent must be an AbstractEditorGroupElement");
		}
		super.setParentElement(parent);
	}
	
	protected abstract void doSetText(String text);
		
	protected abstract void doSetTooltip(String tooltip);		
	
	/**
	 * Null or empty input clears m_text. The effective text then decides enabled rendering.
	 * Example: setText("") with static label "Speed" stores null, renders "Speed" and enables. If
	 * there is no static label, the label renders disabled. A null argument never returns early,
	 * so it always re-renders.
	 */
	public void setText(String text) {
		if ((text != null) && text.equals(m_text)) return;
		m_text = (text != null && !"".equals(text)) ? (text) : (null);
		String t = getText();
		doSetText(t);
		doSetEnabled((t != null) && !"".equals(t));
	}

	/**
	 * Empty input is stored as null; unlike text, there is no static fallback.
	 */
	public void setTooltip(String tooltip) {
		if ((tooltip != null) && tooltip.equals(m_tooltipText)) return;
		m_tooltipText = (tooltip != null && tooltip.length() >= 1) ? (tooltip) : (null);
		doSetTooltip(m_tooltipText);
	}
	
	public String getText() {
		return (m_text != null) ? (m_text) : (getStaticLabel());
	}
	
	@Override
	protected boolean showChilds(IDataNode shownNode, OperationStatus status) {
		return false;
	}
	
	@Override
	protected void hideChilds(OperationStatus status) {
	}

	/**
	 * Requires the very same schema node instance and an enabled label. A node whose schema lookup
	 * fails is not selected.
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
		ISchemaNode mySchemaNode = getSchemaNode();
		setSelected((showSchemaNode != null) && (mySchemaNode == showSchemaNode) && isEnabled(), showNode);
		return isSelected();
	}

	protected void registerListeners() {
		getEditor().registerNodeChangeListener(this, getSchemaNode());
		super.registerListeners();
	}
	
	public int getEventMask() {
		return 32864;
	}
	
	/**
	 * Enable, existence and text changes all just re-read the text attribute. Enabled rendering
	 * then follows from setText, not from the node's existence.
	 */
	protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
		if (IAttributeConstants.ATTR_ENABLE.equals(attributeName) || 
			IAttributeConstants.ATTR_EXISTING_INTERNAL.equals(attributeName) ||
			IAttributeConstants.ATTR_TEXT.equals(attributeName)) 
		{
			String title = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TEXT);
			setText(title);
		}
	}
					
	/**
	 * Only a forced update recomputes enabled from existence and variant membership. Text and
	 * tooltip are re-read when forced or when any of the three attributes is automatic.
	 */
	protected void doUpdateAllAttributes(boolean force) {
		IDataNode         dataNode = getDataNode();
		if (dataNode == null) return;
		IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
		if (force) {
			try {
				setEnabled(dataNode.isExisting() && dataNode.isPartOfCurrentVariant());
			}
			catch (InvalidOperationException e) {
				setEnabled(false);
			}
		}
		if (force ||
			attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_EXISTING_INTERNAL) || 
			attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_ENABLE)            ||
			attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_TEXT))
		{
			String title = attribAccessor.getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TEXT);
			setText(title);
			
			String tooltip = attribAccessor.getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP);
			setTooltip(tooltip);
		}
	}
	
	public AbstractLabelElementNodeAccessor getNodeAccessor() {
		return (AbstractLabelElementNodeAccessor) super.getNodeAccessor();
	}
	
}
