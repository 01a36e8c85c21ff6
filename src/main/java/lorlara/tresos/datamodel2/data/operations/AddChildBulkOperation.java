/*
 * Adds several data nodes to one parent by queuing one AddChildOperation per child. The inherited
 * composite logic runs them in order on execute and redo, and in reverse on undo.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

public class AddChildBulkOperation extends AbstractCompositeNodeOperation {

  /**
   * Constructor!
   * 
   * @param parent
   * @param children
   * @param listener
   */
  public AddChildBulkOperation( INode parent, IDataNode[] children,
      IUndoRedoOperationListener listener ) {   

    super( parent, DataModel2NLS.OPERATION_LABEL_ADD_CHILD(), listener);
    // A null children array throws here. Each child operation gets a null listener; only the
    // composite holds the listener.
    for ( IDataNode child : children )
      addNodeOperation( new AddChildOperation( parent, child, null ) );

  }

  /**
   * Constructor!
   * 
   * @param parent
   * @param children
   * @param namePattern
   * @param addMissingChilds
   * @param listener
   */
  public AddChildBulkOperation( INode parent, IDataNode[] children,
      String namePattern, boolean addMissingChilds,
      IUndoRedoOperationListener listener ) {   

    super( parent, DataModel2NLS.OPERATION_LABEL_ADD_CHILD(), listener );
    // Every child operation gets the same namePattern and addMissingChilds values.
    for ( IDataNode child : children )
      addNodeOperation( new AddChildOperation(
          parent, child, null, namePattern, addMissingChilds, null) );
  }  
}
