package lorlara.tresos.datamodel2.ui.swt.stateswitch;

import lorlara.tresos.datamodel2.asc.path.ASPathDataOfSchemaPathPointer;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathDataOfSchemaPathPointer;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.utility.TresosSearchResult;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.AbstractStateSwitchActionFactory;
import lorlara.tresos.lib2.ui.DoNotShowAgainDialog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search2.internal.ui.SearchView;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SWTReferenceStateSwitchActionFactory extends
		AbstractStateSwitchActionFactory {

	private int m_capabilities = 0;

	private INavigatableWidget m_reference = null;
	
	/**
	 * Without a widget both handlers return at once and the factory reports no capabilities.
	 */
	public SWTReferenceStateSwitchActionFactory(INavigatableWidget reference) {
		m_reference = reference;
		if (m_reference != null) {
			setType(m_reference.getType());
			m_capabilities = 384;
		} else {
			setType(4);
			m_capabilities = 0;
		}
	}

	@Override
	public void refreshState() {
	}

	public void handleRefAction(SelectionEvent selectionEvent) {
		if (m_reference == null) {
			return;
		}
		IDataNode dataNode = m_reference.getDataNode();
		// The widget's own node takes priority. The event data is used only when the widget has
		// none, as when the action comes from a table context menu that stores the selected row in
		// event.data.
		if (dataNode == null && selectionEvent.data instanceof IDataNode) {
			dataNode = (IDataNode)selectionEvent.data;
		}
		if (!(dataNode instanceof ReferenceDataNode)) {
			return;
		}
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		OperationStatus status = OperationStatus.getOkStatus();
		// Resolution problems are collected in status. If the result is null or not a data node,
		// the first entry returned for the error box replaces the generic message.
		INode referencedNode = ((ReferenceDataNode)dataNode).getNode(status);
		if (referencedNode == null || !(referencedNode instanceof IDataNode)) {
			MessageBox mb = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
			mb.setText(DataModel2NLS.TITLE_FAILED_TO_RESOLVE_REFERENCE());
			String msg = DataModel2NLS.MSG_NO_REFERENCE_ENTERED();
			// errors and warnings
			List<OperationStatus> errorsAndWarnings = status.getEntries(6);
			if (!errorsAndWarnings.isEmpty()) {
				status = errorsAndWarnings.get(0);
				msg = status.getDetailedMessage(true);
			}
			mb.setMessage(msg);
			mb.open();
			return;
		}
		// A fresh status keeps entries left over from resolving the reference apart from problems
		// raised by navigation.
		status = OperationStatus.getOkStatus();
		m_reference.navigate((IDataNode)referencedNode, status);
		if (!status.isOk()) {
			ErrorLog.INSTANCE.log(status);
		}
	}
	
	/**
	 * Returns a list with all paths with type pointer that can be referenced
	 * by the reference attribute of the bound schema node of the given
	 * reference data node.
	 * 
	 * The result list will be empty if the node is no reference data node,
	 * no reference attribute is set or none of its paths is a
	 * data-of-schema path.
	 * 
	 * @param dataNode
	 * @return the list of paths of the reference schemanode
	 */
	public static List<String> getNodePaths(IDataNode dataNode) {
		if (!(dataNode instanceof ReferenceDataNode)) {
			return new ArrayList<String>();
		}
		ISchemaNode schemaNode =  ((ReferenceDataNode)dataNode).getBoundSchemaNode();
		return getSchemaNodePaths(schemaNode);
	}
	
	/**
	 * Returns a list with all paths with type pointer that can be referenced
	 * by the reference attribute of the given SchemaNode.
	 * 
	 * The result list will be empty if the node is no reference schema node,
	 * no reference attribute is set or none of its paths is a
	 * data-of-schema path.
	 * 
	 * @param schemaNode
	 * @return the list of paths of the reference schemanode
	 */
	public static List<String> getSchemaNodePaths(ISchemaNode schemaNode) {
		List<String> result = new ArrayList<String>();
		if (!(schemaNode instanceof ReferenceSchemaNode)) {
			return result;
		}
		
		IAttribute ref = schemaNode.getDataAttribute(IAttributeConstants.ATTR_REF);
		if (ref == null) {
			return result;
		}
		try {
			// On InvalidOperationException the error is logged and the paths collected so far are
			// returned.
			for (String pathDataOfSchema : ref.getValues(schemaNode)) {
				if (isReferenceable(pathDataOfSchema)) {
					result.add(pathDataOfSchema);
				}
			}
		} catch (InvalidOperationException ex) {
			ErrorLog.INSTANCE.log(ex);
		}
		return result;
	}
	
	/**
	 * Checks whether the given path is an AS or XPath data-of-schema path.
	 * @param path
	 */
	private static boolean isReferenceable(String path) {
		// Only these two pointer types are kept, because handleRefListAction can resolve no
		// others.
		String pathPointerType = PathPointer.getType(path, null);
		return "ASPathDataOfSchema".equals(pathPointerType)
				|| "XPathDataOfSchema".equals(pathPointerType);
	}

	public void handleRefListAction(SelectionEvent selectionEvent) {
		if (m_reference == null) {
			return;
		}
		IDataNode dataNode = m_reference.getDataNode();
		if (dataNode == null && selectionEvent.data instanceof IDataNode) {
			dataNode = (IDataNode)selectionEvent.data;
		}
		if (!(dataNode instanceof ReferenceDataNode)) {
			return;
		}
		final List<IDataNode> resultDataNodes = new ArrayList<IDataNode>();
		List<String> schemaNodePaths = getNodePaths(dataNode);
		if (schemaNodePaths.isEmpty()) {
			return;
		}
	
		// create result list and fill with the corresponding (topmost) data nodes (e.g. a container referenced by this use).
		for (String pathDataOfSchema : schemaNodePaths) {
			INode schemaNode = null;
			// An unresolvable path is logged and leaves schemaNode null, so that path adds no data
			// nodes.
			try {
				String pathPointerType = PathPointer.getType(pathDataOfSchema);
				if ("ASPathDataOfSchema".equals(pathPointerType)) {
					String path = PathPointer.getWithoutType(pathDataOfSchema);
					schemaNode = ASPathDataOfSchemaPathPointer.getSchemaNode(dataNode.getDataModel(), path);
				} else if ("XPathDataOfSchema".equals(pathPointerType)) {
					String path = PathPointer.getWithoutType(pathDataOfSchema);
					schemaNode = XPathDataOfSchemaPathPointer.getSchemaNode(dataNode.getDataModel(), path);
				}
			} catch (InvalidOperationException ex) {
				ErrorLog.INSTANCE.log(ex);
			}

			List<IDataNode> dataNodes = new ArrayList<IDataNode>();
			// Walks up the schema tree until a node has existing data nodes, so a reference to an
			// absent element leads to its nearest existing ancestor instead.
			while (schemaNode instanceof ISchemaNode) {
				dataNodes = ((ISchemaNode)schemaNode).getBoundDataNodes(INode.FL_GC_EXISTING);
				if ((dataNodes != null) && (!dataNodes.isEmpty())) {
					break;
				}
				schemaNode = schemaNode.getParent();
			}
			resultDataNodes.addAll(dataNodes);
		}

		if (resultDataNodes.isEmpty()) {
			Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			MessageBox mb = new MessageBox(shell, SWT.OK | SWT.ICON_ERROR);
			mb.setText(DataModel2NLS.TITLE_NO_REFERENCEABLE_NODES());
			// Only the first path is named, even when several were searched.
			mb.setMessage(DataModel2NLS.MSG_NO_REFERENCEABLE_NODES(PathPointer.getWithoutType(schemaNodePaths.get(0))));
			mb.open();
			return;
		}

		// A single target is navigated to directly. Two or more are listed in the search view.
		if (resultDataNodes.size() == 1) {
			OperationStatus status = OperationStatus.getOkStatus();
			m_reference.navigate(resultDataNodes.get(0), status);
			if (!status.isAbsolutelyOk()) {
				ErrorLog.INSTANCE.log(status);
			}
			return;
		}
		// The user can suppress this notice; the choice is stored under this preference key in the
		// plug-in's store.
		DoNotShowAgainDialog.showDialog(Display.getDefault().getActiveShell(), DataModel2NLS.TITLE_REFERENCEABLE_NODES(), null, 
				DataModel2NLS.MSG_REFERENCEABLE_NODES(dataNode.getBoundSchemaNode().getName()), 
				MessageDialog.INFORMATION, PlugInDataModel2.getDefault().getPreferenceStore(), 
				"pref_show_dialog_referenceable_nodes");

		
		ReferenceSearchQuery query;
		ISearchResult result;
		String searchViewId = "org.eclipse.search.ui.views.SearchView";
		try {
			query = new ReferenceSearchQuery(dataNode.getBoundSchemaNode().getName());
			result = new TresosSearchResult(query, resultDataNodes.toArray(new INode[resultDataNodes.size()]));
			
			IWorkbenchPage activePage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// showView opens or activates the standard search view. The cast relies on it being
			// Eclipse's SearchView class.
			SearchView view = (SearchView) activePage.showView(searchViewId);
			if (view != null) {
				view.showSearchResult(result);
			} else {
				ErrorLog.INSTANCE.log("could not find search-view");
			}
		} catch (PartInitException ex) {
			ErrorLog.INSTANCE.log(ex);
		}
	}

	public int getActionCapabilities() {
		return m_capabilities;
	}
}
