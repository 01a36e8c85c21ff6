/*
 * Base for accessors bound to a single choice data node taken from getDataNode(). Values are read
 * under the editor read lock and written through a SetValueOperation on the node operation
 * executor. Automatic mode is switched off here, while the default and manually-edited setters are
 * still inherited from the data element accessor.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.operations.SetValueOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractChoiceElementNodeAccessor
extends AbstractDataElementNodeAccessor
{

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
			// A missing value becomes an empty string, so a null value from the node yields "",
			// and null is returned only when the read failed.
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
		// There is no explicit null check here, unlike in the data element accessor; a null node
		// fails the instanceof test and the write is silently skipped.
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
	
	/**
	 * This overrides the inherited SetAutoOperation path, so setAuto() has no effect on choice
	 * nodes.
	 */
	@Override
	protected void doSetAuto()
	{
		// do nothing
	}
}
