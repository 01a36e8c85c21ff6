/*
 * Rewrites a reference node's value so that it holds the current path of a target node. The old
 * and new strings are recorded during execute, so undo and redo only write them back.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Instances of this class adapt their referenced value in case the referenced
 * object was renamed.
 */
class AdaptReferenceOperation extends AbstractNodeOperation {

  private String oldValue;
  private String newValue;
  /**
   * The target whose path is written; getNode() is the ReferenceDataNode being changed.
   */
  private INode node;

  public AdaptReferenceOperation( INode node,
      ReferenceDataNode referenceDataNode, IUndoRedoOperationListener listener ) {
    super( referenceDataNode, DataModel2NLS.TITLE_REFACTOR_REFERENCES(), listener );
    this.node = node;
  }

  @Override
  public void doExecute( IProgressMonitor monitor, OperationStatus status ) {

    try {
      oldValue = getNode().getValue();

      // The type read from the old value is passed to getPathOfNode, so the new path depends on
      // how the old value was written.
      String pointerType = PathPointer.getType( oldValue, "ASPath" );

      newValue = node.getPathOfNode( pointerType );

      ( (ReferenceDataNode) getNode() ).setValue( newValue, status );
    }
    catch ( InvalidOperationException ex ) {
      // On failure oldValue may already be set while newValue is not.
      status.addStatus( ex.getStatus(), ex );
      return;
    }
  }

  /**
   * Depends on values captured in doExecute.
   */
  @Override
  public void doUndo( IProgressMonitor monitor, OperationStatus status ) {
    ( (ReferenceDataNode) getNode() ).setValue( oldValue, status );
  }

  @Override
  public void doRedo( IProgressMonitor monitor, OperationStatus status ) {
    ( (ReferenceDataNode) getNode() ).setValue( newValue, status );
  }

  @Override
  public TransactionLog.TYPE getChangeType() {
    return TransactionLog.TYPE.CHANGE_VALUE;
  }
}
