/*
 * Builds an SWT tab folder inside a form composite for a tab editor element and ties tab switches
 * to editor navigation. getComponent lazily creates the composite and folder and asks each child
 * for its component. Children get their parent through getParentComponentFor, which connects the
 * parent GUI and delegates to the subclass's createTabComponent. It then restores a saved
 * selection index or shows the subclass's initial child, and only then attaches a selection
 * listener. When the user switches tabs, updateActiveTab moves the editor to the first navigable
 * child data node of that tab, or to the tab element itself. doDisconnectGUI saves the selection
 * index before disposing the widgets, so a later getComponent reselects the same tab.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.elements.AbstractTabImpl;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.LinkedHashMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

abstract class SWTAbstractTabImpl<C, P> extends AbstractTabImpl<Control, Composite> {

	public SWTAbstractTabImpl() {
		super();
	}

	public SWTAbstractTabImpl(String type) {
		super(type);
	}

	public static final int HORIZONTAL_SCROLL_INCREMENT = 10;

	public static final int VERTICAL_SCROLL_INCREMENT = 10;

	private Composite m_composite = null;

	protected CTabFolder m_tabElement = null;

	/**
	 * Insertion-ordered map from child to tab item; cleared on GUI disconnect and set to null on
	 * dispose, so it cannot be used after dispose.
	 */
	protected LinkedHashMap<AbstractEditorElement<Control, Composite>, CTabItem> m_childToItem = new LinkedHashMap<AbstractEditorElement<Control, Composite>, CTabItem>();

	/**
	 * -1 means no saved tab; doDisconnectGUI sets it from the folder, and getComponent uses it
	 * only when it is between 0 and m_childs.size() - 1.
	 */
	private int m_selectionIndex = -1;

	@Override
	public void dispose() {
		super.dispose();
		if (m_composite != null) {
			m_composite.dispose();
			m_composite = null;
		}
		// clear element maps
		m_childToItem = null;
	}

	@Override
	protected boolean doSetSelected(boolean active) {
		return false;
	}

	@Override
	protected boolean doHasFocus() {
		return false;
	}

	@Override
	protected void doHide(OperationStatus status) {
		if (m_tabElement == null || m_tabElement.isDisposed())
			return;

		doSetEnabled(false);
	}

	/**
	 * Returns the <code>CTabFolder</code> associated with this Tab element. If the the tabfolder does not exist, the
	 * return value is null.
	 * 
	 * @return <code>CTabFolder</code> element
	 */
	protected CTabFolder getCTabFolder() {
		return m_tabElement;
	}

	@Override
	public Composite getComponent(OperationStatus status) {

		// The cached composite is reused only while connected; after a disconnect, a fresh
		// composite and folder are built.
		if (m_composite != null && isGUIConnected()) {
			return m_composite;
		} else {
			// The element is marked connected before building, so it stays marked even when the
			// parent supplies no composite and null is returned.
			setGUIConnected();

			Composite parent = getParentElement().getParentComponentFor(this, status);
			if (parent != null && status.isOk()) {
				TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());
				m_composite = formToolkit.createComposite(parent, 0);
				GridLayout gl = new GridLayout(1, true);
				gl.marginHeight = 10;
				m_composite.setLayout(gl);

				// create tab folder
				m_tabElement = new CTabFolder(m_composite, SWT.TOP | SWT.BORDER | SWT.FLAT);
				GUIConnector.incHandles(m_tabElement);

				// get rid of MRU at the right side
				m_tabElement.setMRUVisible(false);
				// Makes the tabs five pixels taller than the folder's default height.
				m_tabElement.setTabHeight(m_tabElement.getTabHeight() + 5);

				// adapt to form toolkit
				formToolkit.adapt(m_tabElement, true, true);

				// title bar colors
				formToolkit.getColors().initializeSectionToolBarColors();
				Color selectedColor1 = formToolkit.getColors().getColor("org.eclipse.ui.forms.TB_BG");
				Color selectedColor2 = formToolkit.getColors().getColor("org.eclipse.ui.forms.TB_BG");
				// The percents array has one entry fewer than the colors array, as SWT requires;
				// the final true makes the gradient vertical.
				m_tabElement.setSelectionBackground(new Color[] { selectedColor1, selectedColor2,
						formToolkit.getColors().getBackground() }, new int[] { 50, 50 }, true);

				m_tabElement.setBackground(formToolkit.getColors().getInactiveBackground());

				GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
				m_tabElement.setLayoutData(gd);

				// Children are created before any selection is made, because a selection index can
				// only address tab items that already exist.
				for (AbstractEditorElement<Control, Composite> element : getChildElements()) {
					element.getComponent(status);
				}

				// select reserved entry
				if (m_selectionIndex > -1 && m_selectionIndex < m_childs.size()) {
					m_tabElement.setSelection(m_selectionIndex);
				} else {
					AbstractEditorElement<Control, Composite> initialChild = getInitialChild();
					if (initialChild != null)
						setShownChild(initialChild);
				}

				// Added after the initial selection; SWT does not fire widgetSelected for
				// programmatic setSelection, so only tab switches made by the user start
				// navigation.
				m_tabElement.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						updateActiveTab();
					}
				});

				decorateComponent();

				return m_composite;
			}
			return null;
		}
	}

	protected abstract AbstractEditorElement<Control, Composite> getInitialChild();

	protected abstract void decorateComponent();

	/**
	 * Connects the parents' GUI and returns the tab component created for the given child element.
	 */
	@Override
	public Composite getParentComponentFor(AbstractEditorElement<Control, Composite> childElement,
			OperationStatus status) {
		connectParentsGUI(status);
		return createTabComponent(childElement, status);
	}

	protected abstract Composite createTabComponent(AbstractEditorElement<Control, Composite> childElement,
			OperationStatus status);

	private void updateActiveTab() {
		if (m_tabElement == null || m_tabElement.isDisposed())
			return;
		int idx = m_tabElement.getSelectionIndex();
		// The tab index is used directly as an index into m_childs, so tab items must be created
		// in the same order as the children.
		if (idx < 0 || idx >= m_childs.size())
			return;
		AbstractEditorElement<Control, Composite> child = m_childs.get(idx);
		if (child == null)
			return;

		// Any exception is logged here so that a failed navigation does not escape the SWT event
		// handler.
		try {
			if (!showFirstChildOrElement(child)) {
				// no navigable data node could be shown, so show the tab element itself
				OperationStatus status = OperationStatus.getOkStatus();
				show(child, null, status);
				if (!status.isAbsolutelyOk()) {
					getEditor().log(status);
				}
			}
		} catch (Exception e) {
			ErrorLog.INSTANCE.log(e);
		}

	}

	@SuppressWarnings("unchecked")
	private boolean showFirstChildOrElement(AbstractEditorElement<Control, Composite> element) {
		OperationStatus okStatus = OperationStatus.getOkStatus();
		// Data nodes are initialized first; if that fails, false sends the caller to show the tab
		// element itself.
		initDataNodes(getDataNode(), true, okStatus);
		if (!okStatus.isOk())
			return false;
		AbstractEditorElement<Control, Composite>[] elements = element.getChildElements();

		// A tab with no children is treated as its own single candidate.
		if (elements.length == 0) {
			elements = new AbstractEditorElement[] { element };
		}
		for (AbstractEditorElement<Control, Composite> child : elements) {
			if (child.isNavigateable()) {

				AbstractElementNodeAccessor nodeAccessor = child.getNodeAccessor();
				if (nodeAccessor != null) {
					IDataNode dataNode = nodeAccessor.getDataNode();

					if (dataNode != null) {
						OperationStatus status = OperationStatus.getOkStatus();
						// The first navigable child whose data node the editor manages to show
						// ends the search; warnings from that show are logged, but it still counts
						// as success.
						if (getEditor().show(dataNode, status)) {
							if (!status.isAbsolutelyOk()) {
								getEditor().log(status);
							}
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	@Override
	protected void doSetErrors(boolean errors) {
	}

	@Override
	protected void doSetWarnings(boolean warnings) {
	}

	@Override
	public void doDisconnectGUI() {
		if (!isGUIConnected())
			return;

		if (m_tabElement != null) {
			// Saved before disposal; it is -1 if no tab was selected.
			m_selectionIndex = m_tabElement.getSelectionIndex();
			// Disposing the composite also disposes the tab folder inside it.
			m_composite.dispose();
			m_childToItem.clear();
		}

		super.doDisconnectGUI();
	}

	@Override
	protected void doUpdateView(OperationStatus status) {
		super.doUpdateView(status);
		UI.run(new IR() {
			@Override
			public void r() throws Exception {
				IDataNode dataNode = getDataNode();
				// name the tab folder after its data node
				if (dataNode != null && m_tabElement != null) {
					// For example, a data node named General gives the folder the name
					// tabfolder_General.
					m_tabElement.setData("name", "tabfolder_" + dataNode.getName());
				}
			}
		});
	}

}
