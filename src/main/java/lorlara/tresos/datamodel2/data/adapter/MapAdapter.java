package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is a node adapter which can be added to a data node and provides fast access to
 * child data nodes based on the node's name. It dynamically manages a map to all children of the
 * data node which is updated whenever a child is added or removed.
 */
public class MapAdapter extends AbstractNodeAdapter implements INodeAdapter {

  public static final Class<? extends INodeAdapter> ADAPTER_TYPE = MapAdapter.class;

  protected INode                               m_node      = null;

  /**
   * Maps name to the children with that name. LinkedHashSet keeps insertion order, so "first
   * child" means first added, and it ignores the same node added twice. A child without a name is
   * reported but still stored under the null key.
   */
  protected Map<String, LinkedHashSet<INode>>         m_children  = new HashMap<String, LinkedHashSet<INode>>();

  public MapAdapter() {
  }

  @Override
  public Class<? extends INodeAdapter> getType() {
    return ADAPTER_TYPE;
  }

  @Override
  public boolean isAdaptable(INode adaptedObject) {
    return true;
  }

  @Override
  public int getEventMask() {
    // add child (8) and remove child (16) events
    return 24;
  }

  @Override
  public void adapt(INode node, OperationStatus status) {
    m_node = node;
    try {
      // 65536: all children
      List<INode> children = node.getChilds(INode.FL_ALL_VARIANTS);
      if (!children.isEmpty()) {
        for (INode child : children) {
          String name = child.getName();
          if (name == null) {
            status.addStatus(NodeOperationStatus.MISSING_CHILD_NAME(node));
          }
          // The first disallowed duplicate stops adapting. Children before it stay in the map,
          // later ones are never added.
          if (!assertMayHaveNewChild(child.getName(), status))
            return;
          addChildNode(child);
        }
      }
    } catch (InvalidOperationException ex) {
      // A getChilds failure is reported through status and leaves the map partly filled or empty.
      status.addStatus(ex.getStatus());
    }
  }

  private void addChildNode(INode child) {
    String name = child.getName();
    LinkedHashSet<INode> childSet = m_children.get(name);
    if (childSet == null) {
      childSet = new LinkedHashSet<INode>();
      m_children.put(name, childSet);
    }
    childSet.add(child);
  }

  private void removeChildNode(INode child) {
    String name = child.getName();
    Set<INode> childSet = m_children.get(name);
    if (childSet != null) {
      childSet.remove(child);
      // remove entry, if it is now empty
      if (childSet.isEmpty()) {
        // Empty sets are dropped, so every key in the map has at least one child.
        m_children.remove(name);
      }
    }
    
  }

  @Override
  public void operationPre(INodeEvent event, OperationStatus status) {
    // Only add-child is validated before the change. The map itself changes only in operationPost.
    switch (event.getEventType()) {
    case 8: // add child
      addChildPre(event.getNode(), ((ChildAddNodeEvent) event).getChildNode(), status);
      return;
    default:
      break;
    }
    super.operationPre(event, status);
  }

  @Override
  public void operationPost(INodeEvent event, OperationStatus status) {
    switch (event.getEventType()) {
    case 8: // add child
      addChildPost(event.getNode(), ((ChildAddNodeEvent) event).getChildNode());
      return;
    case 16: // remove child
      removeChildPost(event.getNode(), ((ChildRemoveNodeEvent) event).getChildNode(), status);
      return;
    default:
      break;
    }
    super.operationPost(event, status);
  }

  protected void addChildPre(INode node, INode child, OperationStatus status) {
    if (node == null)
      throw new IllegalArgumentException("Missing parameter node");
    if (child == null)
      throw new IllegalArgumentException("Missing parameter child");
    
    String name = child.getName();
    if (name == null) {
      status.addStatus(NodeOperationStatus.MISSING_CHILD_NAME(node));
    }

    // Only a new node whose name is already taken is checked further. A fresh name, or a node
    // already in the set, passes. Schema nodes skip the check.
    Set<INode> childSet = m_children.get(child.getName());
    if (null != childSet && !childSet.contains(child)) {
      if (node instanceof ISchemaNode)
        return;

      // Both flags are false; the first is createVariantTarget.
      AbstractReferrableAdapter.checkChild(node, child, /* createVariantTarget */false, false, status);
    }
  }

  /**
   * Rules for a taken name: a parent that is not an IDataNode refuses. A first same-named child
   * without def refuses. A ListDataNode then allows. Any other IDataNode also needs
   * mayHaveVariants on that first child. Only the first child in the set is examined.
   */
  public boolean assertMayHaveNewChild(String name, OperationStatus status) {
    Set<INode> childsWithSameName = m_children.get(name);

    // Normally only IDataNode may have multiple children with same name,
    // and only if the children carry a def attribute and may have variants.
    // ListDataNode may have multiple children with same name whenever they carry a def attribute.
    boolean isAllowed = true;
    if (null != childsWithSameName && childsWithSameName.size() > 0) {
      if (!(m_node instanceof IDataNode)) {
        isAllowed = false;
      } else {
        INode firstChildWithSameName = childsWithSameName.iterator().next();
        if (firstChildWithSameName.getAttributeProperties(IAttributeConstants.ATTR_DEF) == null) {
          isAllowed = false;
        } else {
          if (!(m_node instanceof ListDataNode)) {
            // at this place we know that m_node is an IDataNode and that def was set for at least the first child with same name
            if (!VariantAttribute.mayHaveVariants(firstChildWithSameName, false, true, true)) {
              isAllowed = false;
            }
          }
        }
      }
    }
    // A refusal is both reported into status and returned.
    if (!isAllowed)
      status.addStatus(NodeOperationStatus.DUPLICATE_CHILD(m_node, name));
    return isAllowed;
  }

  protected void addChildPost(INode node, INode child) {
    if (node == null)
      throw new IllegalArgumentException("Missing parameter node");
    if (child == null)
      throw new IllegalArgumentException("Missing parameter child");
    
    String name = child.getName();
    // The name was present in the pre phase. Losing it here is a state error, not a status.
    if (name == null)
      throw new IllegalStateException("Child lost its name!");
    // actual add to the map delayed to post adding children
    addChildNode(child);
  }

  protected void removeChildPost(INode node, INode child, OperationStatus status) {
    if (node == null)
      throw new IllegalArgumentException("Missing parameter node");
    if (child == null)
      throw new IllegalArgumentException("Missing parameter child");

    String name = child.getName();
    if (name == null)
      throw new IllegalStateException("Child lost its name!");

    // keep the entry if the node still contains the child
    try {
      // FL_ALL_VARIANTS means a child still present in any variant stays mapped.
      if (node.getChilds(INode.FL_ALL_VARIANTS).contains(child))
        return;
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus());
      // On failure the entry is kept.
      return;
    }
    removeChildNode(child);
  }

  public static boolean exists(INode node) {
    return null != get(node);
  }

  public static MapAdapter get(INode node) {
    if (null == node)
      return null;
    return (MapAdapter) node.getAdapter(ADAPTER_TYPE);
  }

  /**
   * Returns the names of all children matching the given flags.
   */
  public static List<String> getChildNames(INode node, int flags, OperationStatus status) {
    MapAdapter ma = get(node);
    if (null == ma)
      return null;
    return ma.getChildNames(flags, status);
  }

  public List<String> getChildNames(int flags, OperationStatus status) {
    // Bit 1 keeps only existing children. FL_ALL_VARIANTS includes children outside the current
    // variant. A name appears once per matching child, and the order follows HashMap iteration, so
    // it is not stable.
    boolean existing = (flags & 1) == 1;
    boolean allVariants = (flags & INode.FL_ALL_VARIANTS) == INode.FL_ALL_VARIANTS;

    List<String> childNames = new ArrayList<String>();
    for (Set<INode> childSet : m_children.values()) {
      for (INode child : childSet) {
        try {
          if (allVariants || child.isPartOfCurrentVariant()) {
            if (!existing || child.isExisting()) {
              childNames.add(child.getName());
            }
          }
        } catch (InvalidOperationException ex) {
          // A failing child is reported and skipped. The others are still listed.
          status.addStatus(ex.getStatus(), ex);
          continue;
        }
      }
    }
    return childNames;
  }

  /**
   * This returns the first child with given name. If one or more children with same name exist, it may be unpredictable which one comes first.
   */
  public static INode getChild(INode parent, String name) throws InvalidOperationException {
    // Flags 0 means current variant only, with no existence check.
    return getChild(parent, name, 0);
  }

  public static INode getChild(INode parent, String name, int flags, OperationStatus status) {
    try {
      return getChild(parent, name, flags);
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus(), ex);
      return null;
    }
  }

  /**
   * This returns the first child with given name. If one or more children with same name exist, it may be unpredictable which one comes first.
   */
  public static INode getChild(INode parent, String name, int flags) throws InvalidOperationException {
    MapAdapter ma = get(parent);
    if (ma == null)
      return null;

    return ma.getChild(name, flags);
  }

  /**
   * This returns the first child with given name. If one or more children with same name exist, it may be unpredictable which one comes first.
   */
  public INode getChild(String name) throws InvalidOperationException {
    return getChild(name, 0);
  }

  public INode getChild(String name, int flags, OperationStatus status) {
    try {
      return getChild(name, flags);
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus(), ex);
      return null;
    }
  }

  public INode getChild(String name, int flags) throws InvalidOperationException {
    Set<INode> children = getChildren(name, flags);
    // First in insertion order among the children that pass the filter.
    return (children != null && !children.isEmpty()) ? children.iterator().next() : null;
  }

  public Set<INode> getChildren(String name, int flags) throws InvalidOperationException {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");
    if (m_node == null)
      throw new IllegalStateException("Adapter is not bound");

    boolean existing = (flags & 1) == 1;
    boolean allVariants = (flags & INode.FL_ALL_VARIANTS) == INode.FL_ALL_VARIANTS;

    Set<INode> childSet = m_children.get(name);
    if (allVariants) {
      // With FL_ALL_VARIANTS the existing bit is ignored. The result is an unmodifiable view of
      // the live set, so it reflects later adds and removes for that name.
      return (childSet != null) ? Collections.unmodifiableSet(childSet) : Collections.emptySet();
    }
    // Otherwise the result is a filtered snapshot. Exceptions from the variant or existence checks
    // reach the caller.
    Set<INode> result = new LinkedHashSet<INode>();
    if (childSet != null) {
      for (INode child : childSet) {
        if (!child.isPartOfCurrentVariant())
          continue;
        if (existing) {
          if (!child.isExisting())
            continue;
        }
        result.add(child);
      }
    }
    return Collections.unmodifiableSet(result);
  }

  public static boolean containsChild(INode node, String name) throws InvalidOperationException {
    return containsChild(node, name, 0);
  }

  public static boolean containsChild(INode node, String name, int flags) throws InvalidOperationException {
    MapAdapter ma = get(node);
    if (null == ma)
      return false;
    return ma.containsChild(name, flags);
  }

  public boolean containsChild(String name) throws InvalidOperationException {
    return containsChild(name, INode.FL_NONE);
  }

  public boolean containsChild(String name, int flags) throws InvalidOperationException {
    return (getChild(name, flags) != null);
  }

  @Override
  public boolean isSingleton() {
    return false;
  }

  /**
   * Adds at most one DUPLICATE_NODE status, when another sibling with the same name is in the
   * current variant. Does nothing if the parent has no MapAdapter or the node has no name.
   */
  public static void doCheckNonIdentifiableNode(INode parent, INode node, final OperationStatus status) {
    try {
      MapAdapter parentsMapAdapter = MapAdapter.get(parent);
      if (null == parentsMapAdapter || null == node.getName())
        return;

      // Flags 0: siblings in the current variant count, whether or not they exist.
      Set<INode> siblingsWithSameName = parentsMapAdapter.getChildren(node.getName(), 0);
      for (INode sibling : siblingsWithSameName) {
        if (sibling == node)
          continue;
        status.addStatus(VariantOperationStatus.DUPLICATE_NODE(node));
        return;
      }
    } catch (InvalidOperationException ex) {
      status.addStatus(ex.getStatus());
      return;
    }
  }

}
