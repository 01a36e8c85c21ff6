package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.data.operations.SetAutoOperation;
import lorlara.tresos.datamodel2.data.operations.SetDefaultOperation;
import lorlara.tresos.datamodel2.data.operations.SetManuallyEditedOperation;
import lorlara.tresos.datamodel2.data.operations.SetValueOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Base for accessors bound to one data node, taken from getDataNode(), that offer value reads and
 * four kinds of writes: value, default, auto and manually edited. Each public method only
 * delegates to a protected do* hook that subclasses may override. Every write first requires a
 * node operation executor and a non-null node, then builds the matching operation and runs it
 * through the executor, so the change is applied by the operation rather than by this class.
 */
public abstract class AbstractDataElementNodeAccessor
extends AbstractElementNodeAccessor
{
	/**
	 * Reports no reference types, and the next method returns no referenced nodes for any type.
	 */
	@Override
	protected String[] doGetReferenceTypes() {
		return new String[0];
	}

	@Override
	protected IDataNode[] doGetReferencedDataNodes(String referenceType) {
		return new IDataNode[0];
	}
	
	public String getValue()
	{
		return this.doGetValue();
	}

	/**
	 * Throws when there is no editor or no node; otherwise it reads under the editor read lock,
	 * which the finally block releases even if the read fails.
	 */
	protected String doGetValue()
	{
		if (this.getEditor() == null)
		{
			throw new IllegalStateException("Failed to access Editor");
		}

		final IDataNode dataNode = this.getDataNode();
		if (dataNode == null)
		{
			throw new IllegalStateException("Failed to get DataNode");
		}

		this.getEditor().takeReadLock();
		String result;
		try
		{
			final String value = dataNode.getValue();
			// Null is mapped to an empty string, so a null result means only that the read threw
			// and was logged.
			result = (value != null) ? value : "";
		}
		catch (InvalidOperationException e)
		{
			this.getEditor().log(e.getStatus());
			result = null;
		}
		finally
		{
			this.getEditor().releaseReadLock();
		}

		return result;
	}

	public void setValue(String value)
	{
		this.doSetValue(value);
	}

	protected void doSetValue(String value)
	{

		final IOperationExecutor operationExecutor = this.getNodeOperationExecutor();
		if (operationExecutor == null)
		{
			throw new IllegalStateException("Editor has not NodeOperationExecutor");
		}

		final IDataNode dataNode = this.getDataNode();
		if (dataNode == null)
		{
			throw new IllegalStateException("Failed to get a DataNode");
		}

		// Only variable nodes take a plain value; other node types fall through with no write and
		// no log entry.
		if (dataNode instanceof VariableDataNode)
		{
			final OperationStatus status = OperationStatus.getOkStatus();
			final SetValueOperation op = new SetValueOperation((VariableDataNode)dataNode, value, this.getEditor()); 
			operationExecutor.execute(op, status);
			if (!status.isOk()) {
				this.getEditor().log(status);
			}
		}
	}

	public void setDefault(final OperationStatus status)
	{
		this.doSetDefault(status);
	}

	/**
	 * Unlike the other writers, the caller supplies the status, and the outcome is neither checked
	 * nor logged here, so the caller must inspect it.
	 */
	protected void doSetDefault(final OperationStatus status)
	{

		final IOperationExecutor operationExecutor = this.getNodeOperationExecutor();
		if (operationExecutor == null)
		{
			throw new IllegalStateException("Editor has not NodeOperationExecutor");
		}

		final IDataNode dataNode = this.getDataNode();
		if (dataNode == null)
		{
			throw new IllegalStateException("Failed to get a DataNode");
		}

		// Default, auto and manually-edited writes accept any IValueNode, a wider set than the
		// VariableDataNode that doSetValue requires.
		if (dataNode instanceof IValueNode)
		{
			final SetDefaultOperation op = new SetDefaultOperation((IValueNode)dataNode, this.getEditor()); 
			operationExecutor.execute(op, status);
		}
	}

	public void setAuto()
	{
		this.doSetAuto();
	}

	protected void doSetAuto()
	{

		final IOperationExecutor operationExecutor = this.getNodeOperationExecutor();
		if (operationExecutor == null)
		{
			throw new IllegalStateException("Editor has not NodeOperationExecutor");
		}

		final IDataNode dataNode = this.getDataNode();
		if (dataNode == null)
		{
			throw new IllegalStateException("Failed to get a DataNode");
		}

		if (dataNode instanceof IValueNode)
		{
			// A fresh ok status is created on each call, and any non-ok result from the executor
			// is logged to the editor rather than thrown.
			final OperationStatus status = OperationStatus.getOkStatus(); 
			final SetAutoOperation op = new SetAutoOperation((IValueNode)dataNode, this.getEditor());
			operationExecutor.execute(op, status);
			if (!status.isOk())
			{
				this.getEditor().log(status);
			}
		}
	}

	public void setManuallyEdited()
	{
		this.doSetManuallyEdited();
	}

	protected void doSetManuallyEdited()
	{

		final IOperationExecutor operationExecutor = this.getNodeOperationExecutor();
		if (operationExecutor == null)
		{
			throw new IllegalStateException("Editor has not NodeOperationExecutor");
		}

		final IDataNode dataNode = this.getDataNode();
		if (dataNode == null)
		{
			throw new IllegalStateException("Failed to get a DataNode");
		}

		if (dataNode instanceof IValueNode)
		{
			final OperationStatus status = OperationStatus.getOkStatus(); 
			final SetManuallyEditedOperation op = new SetManuallyEditedOperation((IValueNode)dataNode, this.getEditor());
			operationExecutor.execute(op, status);
			if (!status.isOk()) {
				this.getEditor().log(status);
			}
		}
	}
}
