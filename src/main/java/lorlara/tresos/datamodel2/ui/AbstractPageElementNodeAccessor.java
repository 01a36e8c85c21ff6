/*
 * Node accessor for an editor page, whose data is the single DataNode of its own editor element.
 * It reports no reference types. It reads the page name under the editor's read lock. It renames
 * container nodes through a rename composite operation that may also adapt references, as the user
 * decides.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.operations.RenameCompositeOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractPageElementNodeAccessor extends AbstractGroupElementNodeAccessor {

	public static final String REF_TYPE_PARENT_CONTAINER = "parent";

	public static final String REF_TYPE_HOME_CONTAINER = "home";
	
	@Override
	protected String[] doGetReferenceTypes() {
		return new String[0];
	}
	
	@Override
	protected IDataNode[] doGetReferencedDataNodes(String refType) {
		return new IDataNode[0];
	}

	@Override
	protected final IDataNode[] doGetDataNodes() {
		// the page refers to the DataNode of its editor element
		AbstractEditorElement<?, ?> element = getEditorElement();
		if (element == null)
			return null;
		IDataNode dataNode = element.getDataNode();
		// A missing element or node yields null rather than an empty array.
		return  dataNode != null ? new IDataNode[]{dataNode} : null;
	}
	
	@Override
	protected String doGetName() {
		if (getEditor()==null)
			throw new IllegalStateException("Failed to access Editor");
		// Assumes the editor element is an AbstractEditorPageElement; any other type throws
		// ClassCastException.
		IDataNode dataNode = ((AbstractEditorPageElement)getEditorElement()).getDataNode();
		if (dataNode==null)
			throw new IllegalStateException("Failed to get DataNode");
		String s;
		getEditor().takeReadLock();
		try {
			// For a node directly under a choice, the shown name is the choice's name; e.g. a
			// container inside choice X reads as X.
			if (dataNode.getParent() instanceof ChoiceDataNode)
				s = dataNode.getParent().getName();
			else
				s = dataNode.getName();
		} finally {
			// Released in finally so an exception from getName or getParent never leaves the read
			// lock held.
			getEditor().releaseReadLock();
		}
		// A null name becomes an empty string.
		return s!=null ? s : "";
	}
	
	@Override
	public void setName(String name) {
		doSetName(name);
	}
	
	@Override
	protected void doSetName(String name) {
		IOperationExecutor executor = getNodeOperationExecutor();
		if (executor == null)
			throw new IllegalStateException("Editor has not NodeOperationExecutor");
		IDataNode dataNode = ((AbstractEditorPageElement)getEditorElement()).getDataNode();
		if (dataNode == null)
			throw new IllegalStateException("Failed to get a DataNode");
		
		// Only ContainerDataNodes are renamed; for other node types the name stays as it is and
		// nothing is logged.
		if (dataNode instanceof ContainerDataNode) {
			OperationStatus status = OperationStatus.getOkStatus();
			boolean adaptReferenceDataNodes = getUserDecisionOnAdaptingRefs();
			executor.execute(
				new RenameCompositeOperation(dataNode, name, getEditor(), adaptReferenceDataNodes),
				status);
			// A failed rename is logged through the editor, not thrown.
			if (!status.isOk())
				getEditor().log(status);
		}
	}	
}
