/*
 * Models a change to a set of child nodes under one parent. The parent is stored as the base
 * operation's node, so the parent accessors and the deprecated getNode/setNode read and write the
 * same field. Children are kept as an array that may be null. Single-child constructors and
 * setters wrap the child in a one-element array, or use null. Transaction logs combine the base
 * class's entries with one entry per child, whose type comes from the subclass.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

import java.util.Collection;

public abstract class AbstractChildNodeOperation extends AbstractNodeOperation {

  private boolean m_addMissingChilds;
  /**
   * Stored and returned as the same array, with no copy, so later changes a caller makes to that
   * array show up here.
   */
  private INode[] m_childs;

  /**
   * Constructor!
   * 
   * @param parent
   * @param childs
   * @param name
   * @param addMissingChilds
   * @param listener
   */
  public AbstractChildNodeOperation( INode parent, INode childs[], String name,
      boolean addMissingChilds, IUndoRedoOperationListener listener ) {
    super( parent, name, listener );
    m_childs = childs;
    m_addMissingChilds = addMissingChilds;
  }

  public AbstractChildNodeOperation( INode parent, INode child, String name,
      boolean addMissingChilds, IUndoRedoOperationListener listener ) {
    super( parent, name, listener );
    // A null child yields a null array rather than {null}, so getChildNode returns null and
    // getTransactionLogs adds no child entries.
    m_childs = ( null == child ? null : new INode[]{child} );
    m_addMissingChilds = addMissingChilds;
  }

  public INode getParentNode() {
    return getNode();
  }

  public void setParentNode( INode parent ) {
    setNode( parent );
  }

  @Override
  @Deprecated
  public INode getNode() {
    return super.getNode();
  }

  @Override
  @Deprecated
  public void setNode( INode node ) {
    super.setNode( node );
  }

  /**
   * Return the child that is subject to a change
   * 
   * @return an instance of Node
   */
  public INode getChildNode() {
    // A null array and an empty array both give null; otherwise only the first of several children
    // is returned.
    if ( null == m_childs || m_childs.length == 0 )
      return null;
    return m_childs[0];
  }

  /**
   * Set the child that is subject to a change
   * 
   * @param child
   *          a Node
   */
  public void setChildNode( INode child ) {
    if ( null == child )
      m_childs = null;
    else
      m_childs = new INode[]{child};
  }

  public void setChildNodes( INode childs[] ) {
    m_childs = childs;
  }

  public INode[] getChildNodes() {
    return m_childs;
  }

  // node synchronisation flags used when executing
  protected int getDoSyncFlags() {
    // Returns one of two fixed flag values, chosen only by addMissingChilds.
    if ( m_addMissingChilds )
      return 288;
    else
      return 256;
  }

  // node synchronisation flags used when undoing
  protected int getUndoSyncFlags() {
    // Undo uses the same value whatever addMissingChilds is set to.
    return 1280;
  }

  protected boolean isAddMissingChilds() {
    return m_addMissingChilds;
  }

  @Override
  public Collection<TransactionLog> getTransactionLogs() {
    // The base entries come first, with the parent logged only when getChangeType is not null.
    Collection<TransactionLog> logs = super.getTransactionLogs();
    INode[] childNodes = getChildNodes();
    if ( childNodes != null )
      for ( INode child : childNodes ) {
        // Called once per child, so a null result skips every child; for example, two children
        // with a non-null type add two entries after the base ones.
        TransactionLog.TYPE childChangeType = getChildChangeType();
        if ( childChangeType != null )
          logs.add( new TransactionLog( child, childChangeType ) );
      }
    return logs;
  }

  protected abstract TransactionLog.TYPE getChildChangeType();
}
