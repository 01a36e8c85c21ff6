package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Composite that renames through one node operation and optionally retargets the references to the
 * renamed node.
 */
public abstract class AbstractRenameCompositeOperation
    extends AbstractCompositeNodeOperation {

  /**
   * if set the factory provides also a {@link AdaptReferenceOperation} for each
   * Datanode that references a renamed node
   */
  private boolean adaptRefDataNodes;

  
  public AbstractRenameCompositeOperation( INode node, String label,
      IUndoRedoOperationListener listener, boolean updateReferences ) {
    super( node, label, listener );
    this.adaptRefDataNodes = updateReferences;
  }

  @Override
  public void doExecute( IProgressMonitor monitor, OperationStatus status ) {

    // add the operations first to do the best state check
    addAtomicOperations( monitor, status );
    // Children are collected at execute time, before any of them runs. If collecting fails, none
    // are executed.
    if ( !status.isOk() )
      return;

    // now we can smoothly execute the operations the super class holds.
    super.doExecute( monitor, status );
  }

  private void addAtomicOperations( IProgressMonitor monitor,
      OperationStatus status ) {

    // actually we just need to store the node operation that is renaming the
    // node (=> it executes the refactoring)
    addNodeOperation( getNodeOperation() );

    // add AdaptReferenceOperations to all Datanodes where a reference to this
    // node exists
    if ( adaptRefDataNodes ) {
      // The search runs before any child executes, so it sees the model as it was before the
      // rename.
      List<ReferenceDataNode> matchedDataNodes =
          getReferencingNodes( monitor, status );
      if ( !status.isOk() )
        return;
      for ( ReferenceDataNode matchedDataNode : matchedDataNodes ) {
        try {
          // Children run in insertion order, so this runs after the rename and can read the node's
          // new path.
          addNodeOperation( new AdaptReferenceOperation(
              matchedDataNode.getNode(), matchedDataNode, getUndoRedoListener() ) );
        }
        catch ( InvalidOperationException ex ) {
          // The first failed construction stops adding. Operations added before it remain in the
          // list.
          status.addStatus( ex.getStatus(), ex );
          return;
        }
      }
    }
  }

  protected abstract AbstractNodeOperation getNodeOperation();

  private List<ReferenceDataNode> getReferencingNodes(
      IProgressMonitor monitor, OperationStatus status ) {

    List<ReferenceDataNode> matchedDataNodes =
        new ArrayList<ReferenceDataNode>();
    try {
      if ( null != monitor )
        monitor.beginTask( "Searching for referrable nodes", -1 );

      ReferenceDataNodeCollector referenceDataNodeCollector =
          new ReferenceDataNodeCollector( getNode() );

      matchedDataNodes.addAll( referenceDataNodeCollector.execute( status ) );

      // A failed search returns an empty list and discards partial matches.
      if ( !status.isOk() )
        return Collections.emptyList();

    }
    finally {
      // done is called on every path, including the early return and exceptions.
      if ( null != monitor )
        monitor.done();
    }
    return matchedDataNodes;
  }

}
