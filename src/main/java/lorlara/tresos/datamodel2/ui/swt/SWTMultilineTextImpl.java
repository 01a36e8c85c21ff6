/*
 * Builds a multi-line text entry for one data node and tags its widgets with names derived from
 * the node name on each view update. getComponent creates the entry lazily inside the folder given
 * by the parent element and wires in the state switch, converter, context menu and calc button
 * focus handling. doInit reads the row count from the schema. The element has no separate label
 * component, and its state load and save hooks are empty.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.lib2.form.swt.AbstractTextEntry;
import lorlara.tresos.lib2.form.swt.CalcButton;
import lorlara.tresos.lib2.form.swt.SWTMultilineTextEntry;
import lorlara.tresos.lib2.form.swt.SWTTextStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SWTMultilineTextImpl extends AbstractSWTTextImpl {
	/**
	 * Row count from the schema's rows attribute; -1 before doInit and whenever the attribute is
	 * below 1.
	 */
	private long m_rows = -1;
	public SWTMultilineTextImpl() {}
	public SWTMultilineTextImpl(String type) {
		super(type);
	}
	@Override
	protected void doInitState() {}
	@Override
	public void doLoadState() {}
	@Override
	public void doSaveState() {}
	
	@Override
	protected void doUpdateView(OperationStatus status) {
		super.doUpdateView(status);
		final IDataNode dataNode = getDataNode();
		UI.run(new IR() {
			public void r() throws Exception {
				// For a node named Foo, this yields name data textentry_Foo, state_Foo, text_Foo
				// and, when there is a calc button, calc_Foo.
				if (dataNode != null && entry != null) {
					entry.setData("name", "textentry_"+dataNode.getName());
					entry.getStateSwitchIcon().setData("name", "state_"+dataNode.getName());
					entry.getWidget().setData("name", "text_"+dataNode.getName());
					CalcButton calcButton = entry.getCalcButton();
					if (calcButton != null) {
						calcButton.getButton().setData("name", "calc_"+dataNode.getName());
					}
				}
			}
		});
	}
	@Override
	public AbstractTextEntry getComponent(OperationStatus status) {
		// An existing entry is reused only while the GUI is connected; after a disconnect, a new
		// entry is built under the current parent.
		if (entry != null && isGUIConnected()) return entry;
		setGUIConnected();
		Composite parent = getParentElement().getParentComponentFor(this, status);
		// Returns null when no parent is found or the status reports a failure.
		if (parent != null && status.isOk()) {
			TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());
			factory = new SWTTextStateSwitchActionFactory(getType());
			StateSwitchItem[] stateItems = factory.getStateItems(getDefaultRadix());			
			entry = new SWTMultilineTextEntry(
					parent,
					formToolkit,
					getStaticLabel(),
					getStaticColumns(),
					getStaticRows(),
					CalcButton.PROPERTIES.get(isStaticCalculateable(), hasDefaultValue(), hasWithAuto()),
					stateItems);
			GridData gd;
			// With columns at -1, the entry fills the space across its four-column span and grabs
			// extra width; otherwise it keeps its own width, aligned to the start.
			if (getStaticColumns() == -1) {
				gd = new GridData(SWT.FILL, SWT.FILL, true, false, 4, 1);
			}
			else {
				gd = new GridData(SWT.BEGINNING, SWT.FILL, false, false, 4, 1);
			}
			entry.setLayoutData(gd);
			entry.setStateSaver(this);
			entry.setEditListener(this);
			entry.setConverter(converter);
			entry.updateBgColor();
			entry.getStateSwitchIcon().setContextMenuUpdater(new ContextMenuUpdateHelper(this, entry.getStateSwitchIcon()));
			entry.getStateSwitchIcon().setForceDisable(isForceDisable());
			factory.setConvertibleWidget(entry);
			CalcButton calcButton = entry.getCalcButton();
			if (calcButton != null) {
				// Focusing the calc toolbar selects this element for its data node, as focusing
				// the text itself would.
				calcButton.getToolbar().addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						setSelected(true, getDataNode());
					}
				});
			}
			// Adds the entry to the parent's tab order so keyboard traversal reaches it.
			SWTUtils.addToTabList(parent, entry.getTabControl());
			return entry;
		}
		else return null;
	}
	@Override
	public Control getLabelComponent(OperationStatus status) {
		// The label is built into the entry (getStaticLabel is passed to its constructor), so no
		// separate label control exists.
		return null;
	}	

	@Override
	public void doInit(OperationStatus status) {
		super.doInit(status);
		m_rows = getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsLong(getSchemaNode(), IAttributeConstants.ATTR_ROWS);
		// For example, a rows attribute of 0 becomes -1, while 5 stays 5.
		if (m_rows < 1) m_rows = -1;
	}
	public long getStaticRows() {
		return m_rows;
	}	
}
