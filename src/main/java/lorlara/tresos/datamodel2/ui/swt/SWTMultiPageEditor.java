/*
 * Runs a multi-page editor on SWT, placing its pages as tabs in one CTabFolder per schema node.
 * All folders sit in a single root panel whose StackLayout shows only the folder of the current
 * page. doShowDialog calls createDialog, which builds the panel and folder through getComponent
 * and adds a tab per page composite, reusing the items cached in m_compositeToItem. It then calls
 * showDialog, which selects the tab, raises the folder and makes the panel visible. getComponent
 * needs setParent to have run first, and getParentComponentFor works only once the folder exists.
 * doDisconnectGUI disposes the widgets and clears both maps, and doReconnectGUI rebuilds them by
 * showing a node again inside a worker-thread job.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.operations.NodeOperationExecutor;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorLoader;
import lorlara.tresos.datamodel2.ui.AbstractEditorPageElement;
import lorlara.tresos.datamodel2.ui.AbstractMultiPageEditor;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SWTMultiPageEditor extends AbstractMultiPageEditor<Control, Composite> implements ISWTView {
	/**
	 * Explicit home page; it wins over the inherited one only while it stays bound (see
	 * getHomePageNode).
	 */
	private IDataNode m_homePageNode = null;
	private Image m_icon = null;
	private Composite m_parent = null;
	private Composite m_rootPanel = null;
	private AbstractEditorPageElement<Control, Composite> m_shownEditorPage = null;
	private StackLayout m_layout = new StackLayout();
	private HashMap<ISchemaNode, CTabFolder> m_nodeToDialog = new HashMap<ISchemaNode, CTabFolder>();
	private HashMap<Composite, CTabItem> m_compositeToItem = new HashMap<Composite, CTabItem>();
	/**
	 * Set false by doDisconnectGUI and true again by doReconnectGUI; showDialog reconnects when it
	 * finds it false.
	 */
	private boolean m_isGUIConnected = true;
	/**
	 * True while doShow or getComponent runs, so canDisconnect refuses to tear down widgets in the
	 * middle of building them.
	 */
	private boolean m_initializing = false;

	public SWTMultiPageEditor(String editorId, AbstractEditorLoader<Control, Composite> loader,
			AbstractEditor.IViewFactory<Control, Composite> factory, WorkerThread.THREAD eventThread) {
		super(editorId, loader, eventThread);
		setViewFactory(factory);
	}
	@Override
	public Image getIcon() {
		return m_icon;
	}
	@Override
	public void setIcon(Image icon) {
		m_icon = icon;
	}
	@Override
	public void setParent(final Composite parent) {
		UI.run(new IR() {
			@Override
			public void r() throws Exception {
				Object newParent;
				// A null parent makes the editor own a fresh Shell, which the next setParent call
				// disposes once the panel has moved away from it.
				if (parent == null) {
					newParent = new Shell();
				}
				else newParent = parent;
				if (((Composite)newParent).isDisposed()) {
					return;
				}
				// The root panel is moved before an owned Shell is disposed; disposing the Shell
				// first would dispose the panel along with it.
				if (m_rootPanel != null && !m_rootPanel.isDisposed()) {
					m_rootPanel.setParent((Composite)newParent);
				}
				if (m_parent instanceof Shell) {
					m_parent.dispose();
				}
				m_parent = (Composite)newParent;
			}
		});
	}
	@Override
	public Composite getParent() {
		return m_parent;
	}
	@Override
	protected void doHideDialog(final OperationStatus status) {
		UI.run(new IR() {
			@Override
			public void r() throws Exception {
				if (m_rootPanel != null && !m_rootPanel.isDisposed()) {
					m_rootPanel.setVisible(false);
					EclipseEditorManager.INSTANCE.closeEditor(SWTMultiPageEditor.this, status);
				}
			}
		});
	}
	@Override
	protected IDataNode doShow(IDataNode shownNode, OperationStatus status) {
		// The previous value is restored rather than reset to false, so a nested doShow or
		// getComponent call does not clear the flag its caller set.
		boolean wasInitializing = m_initializing;
		m_initializing = true;		
		try {
			return super.doShow(shownNode, status);
		}
		finally {
			m_initializing = wasInitializing;
		}
	}
	@Override
	protected void doShowDialog(
			final AbstractEditorPageElement<Control, Composite>[] editorPages, 
			final AbstractEditorPageElement<Control, Composite> showEditorPage,
			final OperationStatus status) 
	{
		// With no pages there is nothing to display, so the editor is hidden and closed instead.
		if (editorPages.length == 0) {
			doHideDialog(status);
			return;
		}
		m_shownEditorPage = showEditorPage;
		final ISchemaNode thisSchemaNode = m_shownEditorPage.getSchemaNode();
		UI.run(new IR() {
			public void r() throws Exception {
				final CTabFolder dialog = createDialog(thisSchemaNode, editorPages, status);
				if (!status.isOk()) {
					return;
				}
				showDialog(dialog, m_shownEditorPage, status);
				if (!status.isOk()) {
					return;
				}
				if (m_rootPanel != null && !m_rootPanel.isDisposed()) {
					m_rootPanel.setVisible(true);
				}
			}
		});
	}
	private CTabFolder createDialog(
			ISchemaNode schemaNode,
			AbstractEditorPageElement<Control, Composite>[] editorPages, 
			OperationStatus status) 
	{
		// A folder already built for this schema node is reused as is; its tabs are not added
		// again.
		CTabFolder dialog = m_nodeToDialog.get(schemaNode);
		if (dialog != null) {
			return dialog;
		}	
		// Creates the root panel and, for the schema node of m_shownEditorPage (stored just before
		// in doShowDialog), the folder, which is why the map is read a second time; it throws
		// IllegalStateException when no parent is set.
		getComponent();
		dialog = m_nodeToDialog.get(schemaNode);
		for (int i = 0; i < editorPages.length; i++) {
			Composite elementComposite = (Composite)editorPages[i].getComponent(status);
			CTabItem item = m_compositeToItem.get(elementComposite);
			// A new tab is inserted at index i, so tab order follows page order; a composite that
			// is already mapped keeps its existing item.
			if (item == null) {
				item = new CTabItem(dialog, SWT.NONE, i);
				GUIConnector.incHandles(item);
				item.setText(editorPages[i].getStaticLabel());
				m_compositeToItem.put(elementComposite, item);
			}
			item.setControl(elementComposite);
		}
		return dialog;
	}	
	private void showDialog(
			CTabFolder dialog, 
			AbstractEditorPageElement<Control, Composite> showEditorPage, 
			OperationStatus status) 
	{
		if (!isGUIConnected()) {
			doReconnectGUI();
		}
		// doShowDialog has already stored showEditorPage, so on that path this branch runs when
		// the page is not visible.
		if (m_shownEditorPage != showEditorPage || !showEditorPage.isVisible()) {
			m_shownEditorPage = showEditorPage;
			Composite elementComposite = (Composite)m_shownEditorPage.getComponent(status);
			if (elementComposite == null || !status.isOk()) {
				return;
			}
			CTabItem item = m_compositeToItem.get(elementComposite);
			if (item == null) {
				return;
			}			
			dialog.setSelection(item);
			// Only the StackLayout's topControl is shown, and the layout() call makes the switch
			// to this folder take effect.
			m_layout.topControl = dialog;	
			m_rootPanel.layout();
		}
		m_rootPanel.setVisible(true);
		m_rootPanel.setFocus();
	}
	@Override
	public Composite getComponent() {
		boolean wasInitializing = m_initializing;
		m_initializing = true;
		try {
			if (m_parent == null) {
				throw new IllegalStateException("No parent set");
			}
			if (m_rootPanel == null) {
				m_rootPanel = new Composite(m_parent, SWT.NONE);
				GUIConnector.incHandles(m_rootPanel);
				m_rootPanel.setLayout(m_layout);
			}
			// With no shown page there is no schema node to key a folder by, so only the panel is
			// created.
			if (m_shownEditorPage == null) {
				return m_rootPanel;
			}
			ISchemaNode schemaNode = m_shownEditorPage.getSchemaNode();
			CTabFolder dialog = m_nodeToDialog.get(schemaNode);
			if (dialog == null) {
				// One flat folder per schema node, with tabs along the bottom edge.
				dialog = new CTabFolder(m_rootPanel, SWT.FLAT | SWT.BOTTOM);
				GUIConnector.incHandles(dialog);
				m_nodeToDialog.put(schemaNode, dialog);
			}
			return m_rootPanel;
		}
	 	finally {
	 		m_initializing = wasInitializing;
	 	}
	}
	@Override
	public Object getParentComponentFor(AbstractEditorElement<Control, Composite> childElement, OperationStatus status) {
		CTabFolder folder = m_nodeToDialog.get(childElement.getSchemaNode());
		if (folder == null) {
			throw new IllegalStateException("Method must not be called before dialog was create");
		}
		return folder;
	}
	@Override
	public void redraw() {
		if (m_rootPanel == null || ! m_rootPanel.isVisible()) {
			return;
		}
		m_rootPanel.redraw();
	}
	@Override
	public void scrollToView(Control component) {
		if (m_shownEditorPage == null) {
			return;
		}
		m_shownEditorPage.scrollToView(component);
	}
	@Override
	public IOperationExecutor getOperationExecutor() {
		return NodeOperationExecutor.getExecutor(getDataModel());
	}	
	@Override
	public IDataNode getHomePageNode() {
		// An unbound explicit home page is dropped for good, so later calls fall through to the
		// inherited home page.
		if (m_homePageNode != null) {
			if (m_homePageNode.isBound()) {
				return m_homePageNode;
			}
			else {
				m_homePageNode = null;
			}
		}
		return super.getHomePageNode();
	}
	public void setHomePageNode(IDataNode dataNode) {
		m_homePageNode = dataNode;
	}
	@Override
	public void doDisconnectGUI() {
		if (!canDisconnect()) {
			return;
		}
		// Pages release their widgets first; disposing the root panel then takes all folders and
		// tabs with it. The maps are cleared because their widgets are now disposed, and
		// createDialog builds new ones.
		for (AbstractEditorPageElement<Control, Composite> page : getEditorPages()) {
			page.doDisconnectGUI();
		}
		if (m_rootPanel != null) {
			m_rootPanel.dispose();
		}
		m_rootPanel = null;
		m_compositeToItem.clear();
		m_nodeToDialog.clear();
		m_isGUIConnected = false;
	}
	@Override
	public void doReconnectGUI() {
		m_isGUIConnected = true;
		// Collects the outcome of the restore job, and the editor logs it when it is not
		// absolutely OK.
		final OperationStatus status = OperationStatus.getOkStatus();
		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				UI.run(new IR() {
					public void r() throws Exception {
						// The node to restore is the shown node, or the home page when nothing is
						// shown; when both are null, no show takes place.
						IDataNode node = getShownNode();
						if (node == null) {
							node = getHomePageNode();
						}
						if (node != null) {
							show(node,status);
						}
						// After the rebuild, folders are packed and every ancestor is laid out
						// again so the new widgets get their sizes.
						for (CTabFolder folder : m_nodeToDialog.values()) {
							folder.pack();
						}
						layoutAllParents(m_rootPanel);
					}
				});
			}
		};
		WorkerThread.scheduleSyncWriter(DataModel2NLS.MSG_RESTORE_GUI(), runnable, status);			
		if (!status.isAbsolutelyOk()) {
			ErrorLog.INSTANCE.log(status);
		}
	}	
	private void layoutAllParents(Composite parent) {
		// Walks up to the top-level Shell, whose getParent returns null.
		while (parent != null) {
			parent.layout(true);
			parent = parent.getParent();
		}
	}	
	private boolean canDisconnect() {
		// Disconnecting requires a live but hidden root panel, a connected GUI and no build in
		// progress; otherwise doDisconnectGUI does nothing.
		return 
			m_rootPanel != null &&
			!m_rootPanel.isDisposed() && 
			!m_rootPanel.isVisible() &&
			isGUIConnected() &&
			!m_initializing;
	}	
	@Override
	public boolean isGUIConnected() {
		return m_isGUIConnected;
	}
}
