package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.AbstractWorkerJob;
import lorlara.tresos.lib2.job.operations.IOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;

/**
 * This class is the base class for atomic operations performing on the
 * datamodel like creating or removing nodes and modifying values.
 */
public abstract class AbstractNodeOperation extends AbstractWorkerJob
    implements IOperation {

  // member variables:

  /** the executor this operation is registered with */
  private NodeOperationExecutor m_executor;

  /**
   * holds old import information of the imported node and its subtree
   */
  private HashMap<INode, IAttribute> m_oldImportInfos = null;

  /** the node this operation acts on */
  private INode m_node;

  /** the revision of the model after this operation was performed */
  private long m_revision = -1;

  /**
   * the run mode, define by section constants
   */
  private int m_runmode = MODE_BIRTH;

  // section constants:
  /** The run mode (value is 0 considered as unset) */
  private static final int MODE_BIRTH = 0;
  /** The run mode to be set to run {@link #doExecute(IProgressMonitor, OperationStatus)} */
  private static final int MODE_EXECUTE = 1;
  /** The run mode to be set to run {@link #doUndo(IProgressMonitor, OperationStatus)} */
  private static final int MODE_UNDO = 2;
  /** The run mode to be set to run {@link #doRedo(IProgressMonitor, OperationStatus)} */
  private static final int MODE_REDO = 3;

  /** Lock guarding the run mode */
  private final Object m_runModeLock = new Object();

  /** if this is set, the operation should be not undone or be not redoable. */
  private boolean m_failure = false;

  /** the undo/redo listener of this operation. */
  private IUndoRedoOperationListener m_listener;

  /** is dirty flag of the node before the operation was executed */
  private boolean m_nodeDirtyBefore = false;

  /** is dirty flag of the node after the operation was executed */
  private boolean m_nodeDirtyAfter = false;

  /**
   * Create a new {@link AbstractNodeOperation} with the given name acting on
   * the given node.
   * 
   * @param changedNode
   *          The node to be changed.
   * @param name
   *          The name of this operation (see {@link AbstractWorkerJob#getName()}).
   * @param listener
   */
  public AbstractNodeOperation( INode changedNode, String name,
      IUndoRedoOperationListener listener ) {
    // disable locking (=> ignore rule so we can do our own "Locking"),
    super( name, false );
    // set members
    m_node = changedNode;
    m_listener = listener;
  }

  /**
   * Get the node this operation acts on
   * 
   * @return a reference to a {@link INode}
   */
  public INode getNode() {
    return m_node;
  }

  /**
   * Set the node this operation acts on
   * 
   * @param node
   *          a reference to a {@link INode}
   */
  public void setNode( INode node ) {
    m_node = node;
  }

  @Override
  public void setExecutor( IOperationExecutor executor ) {
    // Only a NodeOperationExecutor is accepted, since running needs its data model, history and
    // revision. Any other executor, or null, throws IllegalArgumentException.
    if ( !( executor instanceof NodeOperationExecutor ) ) {
      throw new IllegalArgumentException( "executor must be an instance of "
          + NodeOperationExecutor.class.getName() );
    }
    m_executor = (NodeOperationExecutor) executor;
  }

  public NodeOperationExecutor getExecutor() {
    return m_executor;
  }

  @Override
  public IProgressMonitor getMonitor() {
    return m_monitor;
  }

  /** Set state to execution mode */
  public void setExecutionMode() {
    synchronized ( m_runModeLock ) {
      // An operation can enter execute mode only once, from its initial mode. A second call throws
      // IllegalStateException.
      if ( m_runmode != MODE_BIRTH )
        throw new IllegalStateException( "Invalid mode " + m_runmode );
      m_runmode = MODE_EXECUTE;
    }
  }

  /**
   * Set state to undo mode<br>
   * Precondition: state is execution or redo mode.
   */
  public void setUndoMode() {
    synchronized ( m_runModeLock ) {
      // Undo is allowed only after execute or redo, never twice in a row.
      if ( m_runmode != MODE_EXECUTE && m_runmode != MODE_REDO )
        throw new IllegalStateException( "Invalid mode " + m_runmode );
      m_runmode = MODE_UNDO;
    }
  }

  /**
   * Set state to redo mode<br>
   * Precondition: state is undo mode
   */
  public void setRedoMode() {
    synchronized ( m_runModeLock ) {
      // Redo is allowed only directly after an undo.
      if ( m_runmode != MODE_UNDO )
        throw new IllegalStateException( "Invalid mode " + m_runmode );
      m_runmode = MODE_REDO;
    }
  }

  /**
   * Check execution mode state
   * 
   * @return <code>true</code> if in execution mode, else <code>false</code>
   */
  public boolean isExecutionMode() {
    synchronized ( m_runModeLock ) {
      return m_runmode == MODE_EXECUTE;
    }
  }

  /**
   * Check undo mode state
   * 
   * @return <code>true</code> if in undo mode, else <code>false</code>
   */
  public boolean isUndoMode() {
    synchronized ( m_runModeLock ) {
      return m_runmode == MODE_UNDO;
    }
  }

  /**
   * Check redo mode state
   * 
   * @return <code>true</code> if in redo mode, else <code>false</code>
   */
  public boolean isRedoMode() {
    synchronized ( m_runModeLock ) {
      return m_runmode == MODE_REDO;
    }
  }

  /**
   * Simply calls {@link AbstractWorkerJob#getName()}
   */
  public String getLabel() {
    return this.getName();
  }

  /**
   * Run this operation depending if it is in execute, redo or undo mode
   */
  public OperationStatus doRun() {
    // use a NullProgressMonitor in case monitor is null
    Object monitor = getMonitor();
    if ( monitor == null )
      monitor = new NullProgressMonitor();

    // get the datamodel lock
    DataModel model = this.getExecutor().getDatamodel();
    OperationStatus status = OperationStatus.getOkStatus();
    try {
      // The outer finally unlocks the model even when something other than an Exception escapes
      // the inner block.
      model.lock( false );
      try {
        // redirect to operation mode and update undo/redo stacks if
        // necessary
        if ( isExecutionMode() && canExecute() ) {
          // The dirty state before execution is saved so that a later undo can clear the flag if
          // the node was clean.
          m_nodeDirtyBefore = DirtyAdapter.isDirty( m_node );
          doExecute( (IProgressMonitor) monitor, status );
          // Failure is read from the failure flag, not from status. A failed execute empties the
          // whole undo/redo history, and only a successful one is recorded.
          if ( isFailure() ) {
            getExecutor().clearUndoRedoHistory();
          } else {
            getExecutor().addToHistory( this, status );
          }
        } else if ( isUndoMode() && canUndo() ) {
          // The dirty state just before undo is what a later redo restores.
          m_nodeDirtyAfter = DirtyAdapter.isDirty( m_node );
          // Undo and redo only ever clear the dirty flag, never set it. For example, execute on a
          // clean node, then undo, leaves it clean. A following redo leaves it dirty.
          doUndo( (IProgressMonitor) monitor, status );
          // in case operation was undone, clear the dirty flag if it was not
          // set
          // before the operation was performed
          if ( status.isOk() && !m_nodeDirtyBefore )
            DirtyAdapter.clearDirty( m_node );
        } else if ( isRedoMode() && canRedo() ) {
          // Sampled again before redo so that the next undo restores the state seen here.
          m_nodeDirtyBefore = DirtyAdapter.isDirty( m_node );
          doRedo( (IProgressMonitor) monitor, status );
          // in case operation was redone, clear the dirty flag if it was not
          // set after the operation was performed
          if ( status.isOk() && !m_nodeDirtyAfter )
            DirtyAdapter.clearDirty( m_node );
        }
      } catch ( Exception cause ) {
        // Any Exception from the mode branches is logged, added to status, marks failure and
        // empties the history. It is not rethrown.
        ErrorLog.INSTANCE.log( cause );
        status.addStatus( NodeOperationStatus.OPERATION_EXCEPTION( cause.getLocalizedMessage() ), cause );
        setFailure();
        getExecutor().clearUndoRedoHistory();
      }
      // The revision is recorded even after a failure, or when no branch ran because a can-check
      // returned false.
      m_revision = model.getRevision();
    }
    finally {
      // release the datamodel lock.
      model.unlock();
    }
    return status;
  }

  /**
   * This method has to be called if a save operation was performed directly
   * after this operation was performed
   * 
   * @param code
   *          the return code of the save operation. This enables the operation
   *          to restore the old dirty flag on undo/redo of this operation.
   */
  public void handleSave( int code ) {
    // Examples: code 1 gives clean before and dirty after, so undo clears the flag. Code -1 gives
    // dirty before and clean after, so redo clears it. Any other code keeps the node dirty both
    // ways.
    m_nodeDirtyBefore = ( code != 1 );
    m_nodeDirtyAfter = ( code != -1 );

  }

  /**
   * Set the operation failure state
   */
  public void setFailure() {
    m_failure = true;
  }

  /**
   * Remove the operation failure state
   */
  public void removeFailure() {
    m_failure = false;
  }

  /**
   * Check failure state
   * 
   * @return <code>true</code> when in failure state else <code>false</code>
   */
  public boolean isFailure() {
    return m_failure;
  }

  /**
   * Return the revision number the data model had after this operation got
   * executed
   * 
   * @return the revision number
   */
  public long getRevision() {
    return m_revision;
  }

  /**
   * Return <code>true</code> when if this operation can be executed
   */
  public boolean canExecute() {
    return true;
  }

  /**
   * Can Operations undone.
   * @return Returns <code>true</code> when the operation can be undone, else
   * <code>false</code>
   */
  public boolean canUndo() {
    // Failure blocks undo and redo until removeFailure is called, and the executor can block both
    // as well. Without an executor this throws NullPointerException.
    return !m_failure && m_executor.isUndoRedoAllowed();
  }

  /**
   * Return <code>true</code> when if this operation can be redone
   */
  public boolean canRedo() {
    return !m_failure && m_executor.isUndoRedoAllowed();
  }

  /**
   * Runs the core operation for executing this operation
   * 
   * @param monitor
   *          a progress monitor to monitor what this operation does
   * @param status
   *          the status of this operation will be merged into this parameter
   */
  public abstract void doExecute( IProgressMonitor monitor, OperationStatus status );

  /**
   * Runs the core operation for undoing this operation
   * 
   * @param monitor
   *          a progress monitor to monitor what this operation does
   * @param status
   *          the status of this operation will be merged into this parameter
   */
  public abstract void doUndo( IProgressMonitor monitor, OperationStatus status );

  /**
   * Runs the core operation for redoing this operation
   * 
   * @param monitor
   *          a progress monitor to monitor what this operation does
   * @param status
   *          the status of this operation will be merged into this parameter
   */
  public abstract void doRedo( IProgressMonitor monitor, OperationStatus status );

  /**
   * @param parentNode
   *          The parent node. If null, then we assume we don't have to check
   *          for validity of the child's name
   * @param node
   * @param name
   *          The new name of node to be used.<br>
   *          If NULL, then we use namePattern taking adapter into account.
   * @param namePattern
   * @param overwrite
   * @param status
   *          The status as filled by the calling operation.
   * @return old name of the node
   */
  protected String changeName( INode parentNode, INode node, String name,
      String namePattern, boolean overwrite, OperationStatus status ) {

    // store old name
    String oldName = node.getName();

    // only handle children of lists, tables and containers for example
    if ( overwrite || null == oldName ) {

      // Reached only with overwrite or an unnamed node. Otherwise nothing changes and the current
      // name is returned.
      MapAdapter mapAdapter = MapAdapter.get( parentNode );

      if ( null != name ) {
        if ( null == mapAdapter ) {
          node.rename( name, status );
          if ( !status.isOk() ) {
            // Each failure path sets the failure flag, which blocks undo and redo of this
            // operation, and returns the old name.
            m_failure = true;
            return oldName;
          }
        } else {
          // With a map adapter, the name must be admitted as a new child before renaming, so a
          // rejected name leaves the node unchanged.
          if ( !mapAdapter.assertMayHaveNewChild( name, status ) ) {
            m_failure = true;
            return oldName;
          }
          node.rename( name, status );
          if ( !status.isOk() ) {
            m_failure = true;
            return oldName;
          }
        }
      } else if ( null != mapAdapter ) {
        // With no explicit name, a unique name is generated from namePattern only when the parent
        // has both adapters. Otherwise the node keeps its name, even a null one.
        AbstractReferrableAdapter referrableAdapter =
            AbstractReferrableAdapter.get( parentNode );
        if ( null != referrableAdapter ) {

          try {

            name =
                referrableAdapter.doCreateUniqChildName( namePattern, 0 );

          } catch ( InvalidOperationException e ) {
            status.addStatus( e.getStatus() );
            m_failure = true;
            return oldName;
          }

          if ( null == name ) {
            status.addStatus( NodeOperationStatus.MISSING_CHILD_NAME( parentNode ) );
            m_failure = true;
            return oldName;
          }

          node.rename( name, status );
          if ( !status.isOk() ) {
            m_failure = true;
            return oldName;
          }

        }
      }

    }
    // Every path returns the name from before the call.
    return oldName;
  }

  /**
   * saves the old import information of the subtree. This method has to be
   * called before the import information is modified in any way. In order to
   * restore the old import information you can call
   * {@link #restoreImportInfo(INode, OperationStatus)}.
   * 
   * @param subtree
   * @param status
   */
  protected void storeImportInfo( INode subtree, OperationStatus status ) {
    if ( null == subtree )
      return;
    // Created lazily. The stored value is null when the node had no import info.
    if ( null == m_oldImportInfos )
      m_oldImportInfos = new HashMap<INode, IAttribute>();
    IAttribute oldImportInfo =
        subtree.getAttribute( IAttributeConstants.ATTR_IMPORT_INFO );
    // A second store for the same subtree replaces the first snapshot.
    m_oldImportInfos.put( subtree, oldImportInfo );
  }

  /**
   * sets the old import information of the subtree, set by a call to
   * {@link #storeImportInfo(INode, OperationStatus)}. If no import information
   * was set previously, this method removes them.
   * 
   * @param subtree
   * @param status
   */
  protected void restoreImportInfo( INode subtree, OperationStatus status ) {
    if ( null == subtree )
      return;
    IAttribute oldImportInfo;
    // A stored null and a missing entry both lead to removal, so a node that had no import info
    // ends up with none.
    if ( null != m_oldImportInfos
        && null != ( oldImportInfo = m_oldImportInfos.get( subtree ) ) ) {
      subtree.setAttribute( oldImportInfo, status );
    } else {
      removeImportInfo( subtree, status );
    }
  }

  /**
   * Helper method, throws an {@link InvalidOperationException} if the
   * {@link OperationStatus} that is filled by
   * {@link #removeImportInfo(INode, OperationStatus)} is not ok.
   * 
   * @param subtree
   * @throws InvalidOperationException
   * @see #removeImportInfo(INode, OperationStatus)
   */
  protected void removeImportInfo( INode subtree )
      throws InvalidOperationException {
    if ( null == subtree )
      return;
    // Turns the status-based variant into an exception for callers that have no status.
    OperationStatus status = OperationStatus.getOkStatus();
    removeImportInfo( subtree, status );
    if ( status.isOk() )
      return;
    throw new InvalidOperationException( status );
  }

  /**
   * removes the import info from the subtree.
   * 
   * @param subtree
   *          root node of the subtree
   */
  protected void removeImportInfo( INode subtree, OperationStatus status ) {
    if ( null == subtree )
      return;
    subtree.removeAttribute( IAttributeConstants.ATTR_IMPORT_INFO, status );
  }

  /**
   * gets the undo/redo listener of this operation.
   * 
   * @return an Instance of {@link IUndoRedoOperationListener}, or null if not
   *         such instance is set.
   */
  public IUndoRedoOperationListener getUndoRedoListener() {
    return m_listener;
  }

  /**
   * Gives a collection of all changes caused by this operation. The deriving
   * AbstractNodeOperation can override this method to customize this logged
   * change to a specific type.<br>
   * Clients of this method have to observe {@link #m_failure}.<br>
   * The undo method has to revert the changes collected with this method.
   * 
   * @return A collection of transaction logs
   * @see TransactionLog
   */
  public Collection<TransactionLog> getTransactionLogs() {
    // By default there is at most one entry, for this operation's node. A null change type gives
    // an empty collection.
    Vector<TransactionLog> logs = new Vector<TransactionLog>();
    TransactionLog.TYPE changeType = getChangeType();
    if ( changeType != null )
      logs.add( new TransactionLog( m_node, changeType ) );
    return logs;
  }

  public abstract TransactionLog.TYPE getChangeType();
}
