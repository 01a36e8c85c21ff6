/*
 * Tracks whether a node, and the tree below it, changed since it was last marked clean, by
 * comparing a stored revision with the node's current revision. Subtree checks walk the children
 * of all variants. They hand off to a child's own DirtyAdapter where one is attached and recurse
 * through children that have none. A clean subtree result is cached against the model revision, so
 * repeated checks skip the walk until the model revision changes. adapt must run before any
 * instance method, since they all dereference the bound node.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

public class DirtyAdapter extends AbstractNodeAdapter {
  // the interface or name the adapter is stored in the node
  // to find the specific adapter, even if there are others
  // with the same interface
  public static final Class<? extends INodeAdapter> ADAPTER_TYPE = DirtyAdapter.class;

  private INode               m_node                 = null;
  /**
   * Node revision at the last adapt or clearDirty; the node counts as dirty once its revision
   * moves past this.
   */
  private long                m_lastUndirtyRevision  = -1L;
  private long                m_lastUndirtyTreeRevision = -1L; // the most recent model revision, for which the tree has been clean

  public DirtyAdapter() {
  }

  @Override
  public Class<? extends INodeAdapter> getType() {
    return ADAPTER_TYPE;
  }

  @Override
  public int getEventMask() {
    return 0;
  }

  @Override
  public void adapt(INode node, OperationStatus status) {
    m_node = node;
    // Binding records the current revision, so a freshly adapted node starts clean.
    m_lastUndirtyRevision = node.getRevision();
    super.adapt(node, status);
  }

  public static boolean exists(INode node) {
    return null != get(node);
  }

  public static DirtyAdapter get(INode node) {
    if (null == node)
      return null;
    return (DirtyAdapter) node.getAdapter(ADAPTER_TYPE);
  }

  /**
   * This method does not check if the node is existing.
   */
  public void clearDirty() {
    m_lastUndirtyRevision = m_node.getRevision(); 
    DataModel model = m_node.getDataModel();
    // Without a model there is no model revision to compare, so only the node's own mark is reset.
    if (null == model)
      return;
    long modelRevision = model.getRevision();
    // The tree was already found clean at this model revision, so no descendant needs clearing.
    if (modelRevision == m_lastUndirtyTreeRevision)
      return;
    // Each descendant with its own adapter clears itself, and that call recurses further down;
    // unadapted descendants are walked through.
    subTreeDirtyDescendClear(m_node);
  }

  public static void clearDirty(INode node) {
    DirtyAdapter da = get(node);
    if (da == null)
      return;
    da.clearDirty();
  }

  public static void clearDirty(List<? extends INode> nodes) {
    for (INode node : nodes)
      clearDirty(node);
  }

  private void subTreeDirtyDescendClear(INode node) {
    try {
      // 65536: all children
      for (INode child : node.getChilds(INode.FL_ALL_VARIANTS)) {
        // An attached adapter covers its own subtree, so recursion stops at adapted children.
        DirtyAdapter adapter = get(child);
        if (adapter != null)
          adapter.clearDirty();
        else
          subTreeDirtyDescendClear(child);
      }
    } catch (InvalidOperationException ex) {
      ErrorLog.INSTANCE.log(ex);
      //NOTE take no action on error
    }
  }

  public boolean isDirty() {
    // Example: cleared at revision 5 and now at revision 7 gives 5 < 7, so the node is dirty;
    // equal revisions mean clean.
    return m_lastUndirtyRevision < m_node.getRevision();
  }

  public static boolean isDirty(INode node) {
    DirtyAdapter da = get(node);
    if (da == null)
      return false;
    return da.isDirty();
  }

  public static boolean isSubTreeDirty(INode node) {
    DirtyAdapter da = get(node);
    if (da == null)
      return false;
    return da.isSubTreeDirty();
  }

  public boolean isSubTreeDirty() {
    if (isDirty())
      return true;
    DataModel model = m_node.getDataModel();
    // With no model, only the node's own dirty state counts.
    if (null == model)
      return false;

    long modelRevision = model.getRevision();
    // Cache hit: the full walk already found the tree clean at this same model revision.
    if (modelRevision == m_lastUndirtyTreeRevision)
      return false;
    if (subTreeDirtyDescend(m_node))
      return true;
    // Reached only after the walk found nothing dirty, so a later call at the same model revision
    // returns false without walking.
    m_lastUndirtyTreeRevision = modelRevision;
    return false;
  }

  private boolean subTreeDirtyDescend(INode node) {
    try {
      for (INode child : node.getChilds(INode.FL_ALL_VARIANTS)) {
        DirtyAdapter adapter = get(child);
        if (adapter != null) {
          if (adapter.isSubTreeDirty()) {
            return true;
          }
        } else {
          if (subTreeDirtyDescend(child)) {
            return true;
          }
        }
      }
    } catch (InvalidOperationException ex) {
      // A failed child read counts as dirty, so an error never hides a change.
      ErrorLog.INSTANCE.log(ex);
      // on error the sub tree is treated as dirty
      return true;
    }
    return false;
  }

  public boolean isSingleton() {
    return false;
  }

}
