/*
 * Column accessor for a table's name column. It uses the row accessor's DataNodes as its own and
 * renames a node through a rename composite operation. init must run first: it fetches the row
 * accessor from the table element and configures this accessor with that accessor's schema node.
 * Every later data lookup goes through that row accessor. It reports no reference types or
 * referenced nodes.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.operations.RenameCompositeOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractNameColElementNodeAccessor extends AbstractDataColElementNodeAccessor{
	private AbstractRowElementNodeAccessor m_parentAccessor = null;

	@Override
	public void init(AbstractEditorElement<?, ?> element) {
		super.init(element);
		if (!(element instanceof AbstractEditorTableElement))
			throw new IllegalStateException("element must be an AbstractEditorTableElement");
		// This accessor is kept for doGetDataNodes; if it came back null, the configure call on
		// the next line would throw NullPointerException.
		m_parentAccessor = ((AbstractEditorTableElement)element).getRowElementNodeAccessor();
		configure(m_parentAccessor.getSchemaNode());
	}

	@Override
	protected String[] doGetReferenceTypes() {
		return new String[0];
	}

	@Override
	protected IDataNode[] doGetReferencedDataNodes(String refType) {
		return new IDataNode[0];
	}

	@Override
	protected IDataNode[] doGetDataNodes() {
		return m_parentAccessor.getDataNodes();
	}

	@Override
	protected IDataNode doGetDataNode(IDataNode parentDataNode) {
		// Each row node is itself the cell node, so the parent node passes through unchanged.
		return parentDataNode;
	}

	public void setName(IDataNode dataNode, String name) {
		doSetName(dataNode, name);
	}
	
	protected void doSetName(IDataNode dataNode, String name) {
		IOperationExecutor executor = getNodeOperationExecutor();
		if (dataNode == null)
			throw new IllegalStateException("Failed to get a DataNode");
		if (executor == null)
			throw new IllegalStateException("Editor has not NodeOperationExecutor");
		OperationStatus status = OperationStatus.getOkStatus();
		// The user's answer on adapting references is fetched before the operation is built and is
		// passed into it.
		boolean adaptReferenceDataNodes = getUserDecisionOnAdaptingRefs();
		executor.execute(
			new RenameCompositeOperation(dataNode, name, getEditor(), adaptReferenceDataNodes),
			status);
		// A failed rename is only logged through the editor, not thrown to the caller.
		if (!status.isOk())
			getEditor().log(status);
	}
}
