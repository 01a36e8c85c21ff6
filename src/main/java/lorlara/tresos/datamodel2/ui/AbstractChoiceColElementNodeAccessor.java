/*
 * Base for accessors that read and write choice data nodes handed in on each call, and that report
 * no references. A read takes the editor's read lock and returns the node's value only while the
 * editor element is shown. A write wraps the value in a SetValueOperation and runs it through the
 * node operation executor.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.operations.SetValueOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractChoiceColElementNodeAccessor
extends AbstractDataColElementNodeAccessor
{

	@Override
	protected String[] doGetReferenceTypes() {
		return new String[0];
	}

	@Override
	protected IDataNode[] doGetReferencedDataNodes(String referenceType) {
		return new IDataNode[0];
	}

	public String getValue(IDataNode dataNode)
	{
		return this.doGetValue(dataNode);
	}

	protected String doGetValue(IDataNode dataNode)
	{
		if (this.getEditor() == null)
		{
			throw new IllegalStateException("Failed to access Editor");
		}

		// The lock is taken before the try so that the finally block releases only a lock that was
		// actually acquired.
		this.getEditor().takeReadLock();
		String result;
		try
		{
			if (this.getEditorElement().isShown()) {
				// This reads with index 0, whereas the column accessor for variable nodes calls
				// getValue() without an index.
				result = dataNode.getValue(0);
			}
			else {
				result = null;
			}
		}
		catch (InvalidOperationException e)
		{
			this.getEditor().log(e.getStatus());
			// A failed read is logged and reported as null, the same result a hidden element
			// gives, so callers cannot tell the two cases apart.
			result = null;
		}
		finally
		{
			this.getEditor().releaseReadLock();
		}

		return result;
	}

	public void setValue(IDataNode dataNode, String value)
	{
		this.doSetValue(dataNode, value);
	}

	protected void doSetValue(IDataNode dataNode, String value)
	{

		final IOperationExecutor operationExecutor = this.getNodeOperationExecutor();
		if (operationExecutor == null)
		{
			throw new IllegalStateException("Editor has not NodeOperationExecutor");
		}

		// Nodes that are not choice nodes, null included, are skipped without any error or log
		// entry.
		if (dataNode instanceof ChoiceDataNode)
		{
			final OperationStatus status = OperationStatus.getOkStatus();
			final SetValueOperation op = new SetValueOperation((ChoiceDataNode)dataNode, value, this.getEditor()); 
			operationExecutor.execute(op, status);
			if (!status.isOk()) {
				this.getEditor().log(status);
			}
		}
	}
}
