package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Non-atomic operation class.<br>
 * Base implementation which can be used as a container for multiple atomic
 * operations
 */
public abstract class AbstractCompositeNodeOperation
    extends AbstractNodeOperation {

  /**
   * Child operations in execution order. Undo walks them backwards and redo walks them forwards.
   */
  protected Vector<AbstractNodeOperation> m_operations = new Vector<AbstractNodeOperation>();

  /**
   * Constructor!
   * 
   * @param node
   * @param name
   * @param listener
   */
  public AbstractCompositeNodeOperation( INode node, String name,
      IUndoRedoOperationListener listener ) {
    super( node, name, listener );
  }

  /**
   * Adds a child operation to this composite operation.
   * 
   * @param operation
   */
  public void addNodeOperation( AbstractNodeOperation operation ) {
    m_operations.add( operation );
  }

  /**
   * @return list of {@link #doExecute(IProgressMonitor, OperationStatus)}-able
   *         child operations.
   */
  public AbstractNodeOperation[] getNodeOperations() {
    // Returns a copy, so changing the array does not alter the composite.
    return m_operations.toArray( new AbstractNodeOperation[0] );
  }

  @Override
  public void doExecute( IProgressMonitor progressMonitor,
      OperationStatus status ) {

    // Children skipped by canExecute are left out, so undo and redo only touch children that ran.
    Vector<AbstractNodeOperation> newOperations = new Vector<AbstractNodeOperation>();

    for ( AbstractNodeOperation operation : m_operations ) {
      // check operation execution state for cancellation
      if ( isCanceled() )
        break;

      // Each child gets this composite's executor first, because a child's canUndo and canRedo
      // read it. A non-NodeOperationExecutor throws here.
      operation.setExecutor( getExecutor() );
      if ( !operation.canExecute() )
        continue;
      // A child that already ran throws IllegalStateException here, so the same child cannot be
      // executed twice.
      operation.setExecutionMode();
      operation.doExecute( progressMonitor, status );
      // check for failed operation
      if ( !status.isOk() ) {
        // set operation to failed state to prevent further undo/redo (I know
        // currently you wouldn't call undo/redo in this case, but who knows)
        setFailure();
        // Returns before the list is replaced. The failure flag makes canUndo and canRedo false
        // for this composite.
        return;
      }
      // The revision is bumped after every successful child, not once per composite.
      getExecutor().updateRevision();
      newOperations.add( operation );
    }

    // keep only the operations that were executed
    m_operations = newOperations;
  }

  @Override
  public void doUndo( IProgressMonitor progressMonitor, OperationStatus status ) {
    // Reverse order, so each child is undone against the state the later children left behind.
    for ( int i = m_operations.size() - 1; i >= 0; --i ) {
      AbstractNodeOperation operation = m_operations.get( i );
      // check operation execution state for cancellation
      if ( isCanceled() ) {
        setFailure();
        return;
      }

      // A child that cannot be undone stops the loop. Children already undone stay undone, and the
      // composite is marked failed.
      if ( !operation.canUndo() ) {
        setFailure();
        return;
      }
      operation.setUndoMode();
      operation.doUndo( progressMonitor, status );

      // check for failed operation
      if ( !status.isOk() ) {
        // set operation to failed state to prevent further undo/redo (I know
        // currently you wouldn't call undo/redo in this case, but who knows)
        setFailure();
        return;
      }

      getExecutor().updateRevision();
    }
  }

  @Override
  public void doRedo( IProgressMonitor progressMonitor, OperationStatus status ) {
    // Forward order replays the children as they originally ran.
    for ( int i = 0; i < m_operations.size(); ++i ) {
      AbstractNodeOperation operation = m_operations.get( i );
      // check operation execution state for cancellation
      if ( isCanceled() ) {
        setFailure();
        return;
      }

      if ( !operation.canRedo() ) {
        setFailure();
        return;
      }
      operation.setRedoMode();
      operation.doRedo( progressMonitor, status );
      // check for failed operation
      if ( !status.isOk() ) {
        // set operation to failed state to prevent further undo/redo (I know
        // currently you wouldn't call undo/redo in this case, but who knows)
        setFailure();
        return;
      }
      getExecutor().updateRevision();
    }
  }

  @Override
  public Collection<TransactionLog> getTransactionLogs() {
    // Holds only the children's logs. The composite's own change type is null.
    Vector<TransactionLog> logs = new Vector<TransactionLog>();
    for ( AbstractNodeOperation childOp : m_operations ) {
      logs.addAll( childOp.getTransactionLogs() );
    }
    return logs;
  }

  @Override
  public final TransactionLog.TYPE getChangeType() {
    return null;
  }
}
