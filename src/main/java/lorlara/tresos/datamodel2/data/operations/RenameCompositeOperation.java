/*
 * Rename composite whose inner step is a plain RenameOperation on the same node carrying the new
 * name; the rename label, listener and updateReferences flag are handed to the base class.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

public class RenameCompositeOperation extends AbstractRenameCompositeOperation {

	private String name;

	public RenameCompositeOperation(INode node, String name, IUndoRedoOperationListener listener, boolean updateReferences) {
		super(node, DataModel2NLS.OPERATION_LABEL_RENAME(), listener, updateReferences);
		this.name = name;
	}

	/**
	 * Builds a fresh RenameOperation on each call, with no listener of its own.
	 */
	@Override
	protected AbstractNodeOperation getNodeOperation() {
		return new RenameOperation(getNode(), name, null);
	}
	
}
