package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.lib2.util.CloneInvalidOperationException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A node of the data model tree. Calls that change the tree or attributes take an OperationStatus
 * and declare no checked exception. Lookups that can fail declare InvalidOperationException. Flag
 * arguments are the FL_ bit masks below, combined with |.
 */
public interface INode extends INodeTypedObject, IAttributeConstants, Cloneable,
    Comparable<INode> {

  /**
   * No bits set. This is the value to pass when an overload takes flags but none apply.
   */
  public static final int FL_NONE = 0;
  /** Only update, never insert */
  public static final int FL_GC_EXISTING = 0x1;

  /*
   * The Small flags below can be combined with all other flags and always
   * remain on the same level
   */
  public static final int FL_SY_NEW_NODE = 0x20;
  /**
   * Single bits, so they can be combined with each other and with the other FL_ masks.
   */
  public static final int FL_SY_NO_REMOVE_NODES = 0x40;
  public static final int FL_SY_NO_ADD_NODES = 0x80;
  /**
   * A bit far above the other flags, so it never overlaps them.
   */
  public static final int FL_SY_ADD_OPTIONAL_NODES_DISABLED = 0x20000000;
  /** Do not generate warning if Node was added or removed. */
  public static final int FL_SY_NO_ADD_REM_WARN = 0x100;
  /** Do not adjust any modification from user */
  public static final int FL_SY_PRESERVE_CONFIG = 0x200;

  /**
   * Do not signal a RO_MODIFICATION in ISchemaNode.verifyDataNode if the
   * DataNode has the attribute AS_INTERNAL_READONLY set
   */
  public static final int FL_CN_IGN_RO = 0x400;

  /**
   * Remove all modifications from DataNode that results in an
   * RO_ATTRIBUTE_MODIFICATION if the DataNode has the attribute
   * AS_INTERNAL_IGNORE_CHANGE set.
   */
  public static final int FL_CN_SILENT_RO = 0x800;

  /**
   * Do not create Source tags if they are not present.
   */
  public static final int FL_SU_NO_FIX_SOURCE = 0x1000;

  /** Do not generate config content in the ...precompile() call */
  public static final int FL_GV_FORBID_CC_PRECOMPILE = 0x2000;
  /** Do not generate config content in the ...link() call */
  public static final int FL_GV_FORBID_CC_LINK = 0x4000;
  /** Do not generate config content in the ...postBuild() call */
  public static final int FL_GV_FORBID_CC_POSTBUILD = 0x8000;

  /**
   * Combines the three forbid bits: 0x2000 | 0x4000 | 0x8000 = 0xE000.
   */
  public static final int FL_GV_FORBID_CC_ANY = FL_GV_FORBID_CC_PRECOMPILE
      | FL_GV_FORBID_CC_LINK | FL_GV_FORBID_CC_POSTBUILD;

  /**
   * This is the flag that the child, index and path lookup overloads name. Without it those
   * overloads take the plain form's view.
   */
  public static final int FL_ALL_VARIANTS = 0x10000;

  // aliases for the ISchemaNode API
  public static final int FL_BI_NO_RO_WARN = FL_SY_NO_ADD_REM_WARN;
  /**
   * Both FL_BI_ aliases equal FL_SY_NO_ADD_REM_WARN (0x100), so a bit test cannot tell them apart.
   */
  public static final int FL_BI_NO_ADD_REM_WARN = FL_SY_NO_ADD_REM_WARN;

  /**
   * 
   * @return a marker object: incremented for each change in the parent's child
   *         list
   */
  public long getRevision();

  /**
   * The schema expectations for this node: accepted childs, defaults and initial adapters.
   */
  public NodeConfiguration getNodeConfiguration();

  /** Internal */
  public void setFactory(IDataModelFactory factory);

  /** Internal */
  public IDataModelFactory getFactory();

  /**
   * May be false when childs are referenced by attributes but not created, or
   * if a node is frozen and not accessible
   * 
   * @return true if the underlying data model current contents contain this
   *         node
   */
  public boolean isExisting() throws InvalidOperationException;

  /**
   * 
   * @param checkFrozenParents
   *          if false, will not check if a parent is frozen
   * @return see above
   * @throws InvalidOperationException
   */
  public boolean isExisting(boolean checkFrozenParents)
      throws InvalidOperationException;

  /**
   * @return true if the nodes's parent is null or the node's parent is a:
   *         IContainers.VARIANTCONTAINER
   */
  public boolean isPartOfCurrentVariant();

  /**
   * @return true if node is part of current variant or the node's parent is a
   *         IContainers.VARIANTSCONTAINER
   */
  public boolean isPartOfCurrentLoadableVariant();

  /**
   * @return true if node is part of a "VARIANT" but not equal the
   *         currently selected variant.
   */
  public boolean isPartOfCurrentSelectableVariant();

  /**
   * 
   * @param <T>
   * @param adapterClass
   * @return null, if the adapter is not adaptable to this node. This is also
   *         true when the adapterClass is a singleton and there is no
   *         corresponding adapter yet.
   */
  public <T extends INodeAdapter> T getAdapter(Class<T> adapterClass);

  /**
   * All adapters attached to this node. Use getAdapter to look one up by class.
   */
  public Collection<INodeAdapter> getAdapters();

  public String getName();

  /**
   * Same as the flags overload with no flags.
   */
  public void rename(String newName, OperationStatus status);

  public void rename(String newName, int flags, OperationStatus status);

  /**
   * Same as getValue(int) with no flags.
   */
  public String getValue() throws InvalidOperationException;

  public String getValue(int flags) throws InvalidOperationException;

  /**
   * Similar to removeChild with refresh an addChild with no refresh. setParent
   * is not necessary if the target parent's addChild already did the changes.
   */
  public void setParent(DataModel dataModel, INode parent, OperationStatus status);

  /**
   * As the three-argument form, but flags tune the move.
   */
  public void setParent(DataModel dataModel, INode parent, int flags,
      OperationStatus status);

  /**
   * Null for a root; isPartOfCurrentVariant treats that as part of the current variant.
   */
  public INode getParent();

  /**
   * Get associated DataModel
   * 
   * @return the DataModel to which the node is related, or null (if it is the
   *         root of a sub-tree)
   */
  public DataModel getDataModel();
  
  /**
   * False means addChild and insertChildAt have nothing this node can take.
   */
  public boolean acceptsChilds();

  /**
   * Appends at the end. insertChildAt places the child at a given index instead.
   */
  public void addChild(INode child, OperationStatus status);

  public void addChild(INode child, int flags, OperationStatus status);

  public void insertChildAt(int index, INode child, OperationStatus status);

  public void insertChildAt(int index, INode child, int flags,
      OperationStatus status);

  /**
   * Problems are reported in status, since no checked exception is declared.
   */
  public void removeChild(INode child, OperationStatus status);

  public void removeChild(INode child, int flags, OperationStatus status);

  /**
   * The count that bounds getChildAt, which accepts indices 0 to count-1.
   */
  public int getChildNumber();

  /**
   * Pass FL_ALL_VARIANTS to count beyond the current variant, matching getChilds(int).
   */
  public int getChildNumber(int flags) throws InvalidOperationException;

  /**
   * @return the result is protected against modifications of the parent nodes
   *         child list
   */
  public List<INode> getChilds();

  /**
   * Get the list of childs.
   * 
   * @param flags
   *          available flags are FL_ALL_VARIANTS.
   * @return
   * 
   * Caution: the result is protected against modifications of the parent nodes
   * child list.
   */
  public List<INode> getChilds(int flags) throws InvalidOperationException;

  /**
   * 
   * @return null if index is not in the range 0..count-1.
   */
  public INode getChildAt(int index);

  /**
   * 
   * @see lorlara.tresos.datamodel2.data.node.INode#getChildAt(int)
   * @return null if index is not in the range 0..count-1.
   */
  public INode getChildAt(int index, int flags) throws InvalidOperationException;

  /**
   * @param child
   *          may be null, then the function returns -1
   * @return the index of the "child" or -1 if and only if the child is not part
   *         of this node's childrens.
   */
  public int getChildIndex(INode child);

  /**
   * 
   * @param child
   *          may be null, then the function returns -1;
   * @param flags
   *          available flags are FL_ALL_VARIANTS.
   * @return
   */
  public int getChildIndex(INode child, int flags)
      throws InvalidOperationException;

  /**
   * The flags overload accepts FL_ALL_VARIANTS like the other child lookups.
   */
  public boolean containsChild(INode node);

  public boolean containsChild(INode node, int flags)
      throws InvalidOperationException;

  /**
   * @return see above, never null
   * @throws InvalidOperationException
   *           if the path contains constructs like ".../" etc. or the
   *           reconstruction of the adressed node fails
   *           (PATH_RESOLUTION_ERROR)
   */
  public INode getINodeByPath(String path, PathPointer.TargetModel targetModel)
      throws InvalidOperationException;

  /**
   * 
   * @param path
   * @param targetModel
   * @param flags may be ALL_VARIANTS
   * @return
   * @throws InvalidOperationException
   */
  public INode getINodeByPath(final String path, final int flags,
                              final PathPointer.TargetModel targetModel)
  throws InvalidOperationException;

  /**
   * @return the unique nodes you get from getNodesByPath
   * @see INode#getNodesByPath(String, PathPointer.TargetModel)
   * @throws InvalidOperationException
   *           if any path is not correct or unique
   */
  public INode[] getINodesByPath(String path,
      PathPointer.TargetModel targetModel) throws InvalidOperationException;

  /**
   * 
   * @param path
   * @param targetModel
   * @param flags may be ALL_VARIANTS
   * @return
   * @throws InvalidOperationException
   */
  public INode[] getINodesByPath(String path, int flags,
      PathPointer.TargetModel targetModel) throws InvalidOperationException;

  /** ensures that there is only one node returned per path */
  public PathPointer[] getNodesByPath(String path,
      PathPointer.TargetModel targetModel) throws InvalidOperationException;

  /**
   * 
   * @param path
   * @param targetModel
   * @param flags may be ALL_VARIANTS
   * @return
   * @throws InvalidOperationException
   */
  public PathPointer[] getNodesByPath(String path, int flags,
                                      PathPointer.TargetModel targetModel)
  throws InvalidOperationException;

  /** returns sorted nodes without filtering! a reference opens a new search */
  public PathPointer[] getNodesByPathExpression(String pathExp,
                                                PathPointer.TargetModel targetModel)
  throws InvalidOperationException;

  /**
   * 
   * @param pathExp
   * @param targetModel
   * @param flags may be FL_ALL_VARIANTS
   * @return
   * @throws InvalidOperationException
   */
  public PathPointer[] getNodesByPathExpression(String pathExp, int flags,
                                                PathPointer.TargetModel targetModel )
  throws InvalidOperationException;

  /**
   * Can throw, unlike getName.
   */
  public String getPathOfNode(String name) throws InvalidOperationException;

  /**
   * Replace the node in the data model with the parameter "node".
   * 
   * ATTENTION: Any data accessor Objects working on the same data will become
   * invalid. After the commit of the TRANSACTION they must be discarded.
   */
  public void sync(OperationStatus status);

  /**
   * 
   * @param flags
   *          FL_GC_EXISTING: only update existing nodes/attributes, never add
   *          new ones.
   */
  public void sync(int flags, OperationStatus status);

  /**
   * Same as the flags overload with no flags.
   */
  public void setAttribute(IAttribute attr, OperationStatus status);
  
  public void setAttribute(IAttribute attr, int flags, OperationStatus status);

  /**
   * Builds the attribute from a name and its values.
   */
  public void setAttribute(String name, String[] values, OperationStatus status);

  /**
   * Problems are reported in status, not thrown.
   */
  public void removeAttribute(String name, OperationStatus status);

  /**
   * Check this before getAttribute to tell an absent attribute from a present one.
   */
  public boolean hasAttribute(String name);

  /**
   * Names usable with getAttribute and the getAttributeValueAs methods.
   */
  public Set<String> getAttributeNames();

  public IAttribute getAttribute(String name);
  
  /**
   * 
   * @param name
   * @return
   * @throws InvalidOperationException
   *           if the attribute is unknown
   */
  public boolean isCalculatedAttribute(String name)
      throws InvalidOperationException;

  /**
   *
   * @param name
   * @return
   * @throws InvalidOperationException
   *           if the attribute is unknown
   */
  public boolean isDefaultAttribute(String name)
      throws InvalidOperationException;

  /**
   * 
   * @return
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public boolean getAttributeValueAsBoolean(String name)
      throws InvalidOperationException;

  /**
   * 
   * @see #getAttributeValueAsBoolean(String)
   */
  public boolean[] getAttributeValueAsBooleanArray(String name)
      throws InvalidOperationException;

  /**
   * 
   * @return
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public long getAttributeValueAsLong(String name)
      throws InvalidOperationException;

  /**
   * 
   * @see #getAttributeValueAsLong(String)
   */
  public long[] getAttributeValueAsLongArray(String name)
      throws InvalidOperationException;

  /**
   * 
   * @return
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public double getAttributeValueAsDouble(String name)
      throws InvalidOperationException;

  /**
   * 
   * @see #getAttributeValueAsDouble(String)
   */
  public double[] getAttributeValueAsDoubleArray(String name)
      throws InvalidOperationException;

  /**
   * 
   * @return
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public String getAttributeValueAsString(String name)
      throws InvalidOperationException;

  /**
   * 
   * @see #getAttributeValueAsString(String)
   */
  public String[] getAttributeValueAsStringArray(String name)
      throws InvalidOperationException;

  /**
   * Get names of overridden attribute properties.
   * 
   * @return set of property names
   */
  public Set<String> getAttributePropertiesNames();

  /**
   * Get overridden properties for a attribute;
   * 
   * @param name
   *          name of attribute.
   * @return propertioes of attribute with the given name; null if name is null;
   *         no properties if the attribute has no properties or is not defined
   *         in the schema definition
   */
  public AttributeProperties getAttributeProperties(String name);

  /**
   * Get overridden properties for all attributes;
   * 
   * @return map of properties; key is name of attribute; value is properties of
   *         attribute; If there are no properties at all an empty Map will be
   *         returned.
   */
  public Map<String, AttributeProperties> getAttributeProperties();
  
  /**
   * Remove markers from the node and all child nodes
   * @param recursive if true, markers are removed also from all child nodes
   * @param status the OperationStatus
   */
  public void removeMarkers(boolean recursive, OperationStatus status);

  /**
   * status receives the outcome of this call. nodeStatus is what the marker carries. Keep the
   * returned marker to pass to removeMarker.
   */
  public INodeMarker setMarker(OperationStatus status, OperationStatus nodeStatus);

  /**
   * Takes a marker returned by setMarker for this node.
   */
  public void removeMarker(INodeMarker marker, OperationStatus status);

  /**
   * A node can carry several markers at once.
   */
  public List<INodeMarker> getMarkers();

  /**
   * The pre-change call takes a list of events and the post-change call a single event.
   */
  public void fireVariantStructurePreChange(List<INodeEvent> listeners,
                                            OperationStatus status);

  public void fireVariantStructurePostChange(INodeEvent nodeEvent, OperationStatus status);

  /**
   * Print tree structure starting with node recursively to standard output.
   * 
   * <code>
   * <li>Node1
   * --<li>Node1.2
   * --<li>Node1.3
   * </code>
   * 
   * @param node
   * @param indent
   *          prepended to each line
   */
  public void printTree(INode node, String indent);

  /**
   * @return clone of this node, including it's childs or not. The cloned node
   *         will have the parent of this node as parent. This parent must be a
   *         child of a different node tree than this node.(important for ID
   *         attribute handling during refresh operations)
   */
  public INode cloneNode(boolean childs, int flags, OperationStatus status);

  /**
   * Narrows the thrown type to CloneInvalidOperationException. cloneNode is the form with child
   * and flag control.
   */
  public Object clone() throws CloneInvalidOperationException;

  /**
   * Ordering from Comparable<INode>, used when nodes are sorted.
   */
  public int compareTo(INode node);
  
}
