/*
 * Works out, for each data model, which multi configuration containers (MCCs) are currently
 * selected, and maps a node inside one MCC to the node at the same relative position in the other
 * MCCs. Path settings come from platform extension registrations, which are read once. initCache
 * builds a CachedResult per model by following a chain: the registered path leads to a collector
 * reference, that reference to its target container, then to the references collected beneath it
 * and their target containers. Results hold nodes only weakly and are rebuilt when the model
 * revision changes. Node mapping finds the enclosing MCC by walking up the parents and builds a
 * short-name path relative to it, plus an XPath step for nodes without a short name. It resolves
 * that path in the other MCC and accepts only nodes bound to the same schema node.
 */
package lorlara.tresos.datamodel2.data;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.asc.utility.internal.AutosarNodeInternal;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;
import lorlara.tresos.lib2.platform.ExtensionManager;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.Pair;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;

/**
 * Caches the values of "currentMCC" and "relPathToReference" from the extension point
 * "lorlara.tresos.autosar2.api.plugin.multipleConfigurationContainerPostbuildSetup" to optimize
 * access to multi configuration containers for each data node.
 */
public class MultiConfigContainerRegistry
{
  private static final String EXTENSION_POINT_ID = "lorlara.tresos.autosar2.api.plugin.multipleConfigurationContainerPostbuildSetup";
  private static final String ATTR_CURRENT_MCC = "currentMCC";
  private static final String ATTR_REL_PATH = "relPathToReference";
  
  
  /** The registered extensions. */
  private static volatile List<Extension> s_extensions;
  
  /**
   * Models are weak keys, so an entry disappears once its model is unreachable. The map is
   * synchronized because the public getters may run on several threads and each of them writes
   * through initCache.
   */
  private static Map<DataModel, CachedResult> s_cache = Collections.synchronizedMap(new WeakHashMap<DataModel, CachedResult>());
  
  
  /**
   * Returns the reference node found at the registered currentMCC path. Returns null when no
   * registration resolved for this model or when the node has since been garbage collected.
   */
  public static ReferenceDataNode getCurrentCollectorMCCRef(DataModel model)
  {
    CachedResult cache = initCache(model);
    // The wrapper itself is null for the empty CachedResult, which is stored when no registration
    // resolved.
    WeakReference<ReferenceDataNode> weak = cache.currentCollectorMCCRef;
    return weak != null ? weak.get() : null;
  }
  
  
  public static ContainerDataNode getCurrentCollectorMCC(DataModel model)
  {
    CachedResult cache = initCache(model);
    WeakReference<ContainerDataNode> weak = cache.currentCollectorMCC;
    return weak != null ? weak.get() : null;
  }
  
  
  public static List<ReferenceDataNode> getCurrentMCCRefs(DataModel model)
  {
    CachedResult cache = initCache(model);
    return getList(cache.currentMCCRefs);
  }


  /**
   * Skips null slots and referents that were already collected. It returns a new ArrayList, so
   * callers can change it without touching the cached, unmodifiable list.
   */
  private static <T extends INode> List<T> getList(List<WeakReference<T>> list)
  {
    List<T> result = new ArrayList<T>();
    for (WeakReference<T> weak : list)
    {
      T element = weak != null ? weak.get() : null;
      if (element != null)
        result.add(element);
    }
      
    return result;
  }
  
  
  public static List<ContainerDataNode> getCurrentMCCs(DataModel model)
  {
    CachedResult cache = initCache(model);
    return getList(cache.currentMCCs);
  }
  

  /**
   * Matches by identity of the module configuration: returns the first current MCC whose
   * ModuleConfiguration.get result is the same object as the node's. For example, with current
   * MCCs in modules A and B and a node inside B, the B one is returned.
   */
  public static ContainerDataNode getCurrentMCC(IDataNode node)
  {
    if (node == null)
      return null;
    
    ContainerDataNode nodesModConf =  ModuleConfiguration.get(node);
    if (nodesModConf == null)
      return null;
    
    for (ContainerDataNode currentMCC : getCurrentMCCs(node.getDataModel())) {
      if (nodesModConf == ModuleConfiguration.get(currentMCC)) 
        return currentMCC;
    }
    return null;
  }
  
  
  /**
   * Check if the model has a current MCC (is configured). Can be used to avoid expensive
   * calculation of the current MCC value if the model does not use MCCs (is not configured).
   * 
   * @param model  the data model
   * @return  <code>true</code> if a current MCC is defined in the data model with the MCC
   *    registration
   */
  public static boolean isConfigured(DataModel model)
  {
    // Setting the "postbuildLegacyBehavior" preference to true makes this report false for every
    // model, and getSameNodeFromCurrentMCC then returns nodes unchanged.
    boolean legacyBehavior = DefaultPreferencesProperties.INSTANCE.get
        ("postbuildLegacyBehavior", false);
    if (legacyBehavior)
      return false;
    
    CachedResult cache = initCache(model);
    // Checks the weak-reference wrapper, not its referent. The wrapper is non-null only when a
    // registration resolved fully, so this stays true even if the referenced node was later
    // collected.
    return cache.currentCollectorMCCRef != null;
  }
  
  
  /**
   * Returns an empty array when the node is not inside any MCC. Unlike getSameNodeFromCurrentMCC,
   * it does not consult isConfigured.
   */
  public static IDataNode[] getSameNodeFromOtherMCCs(IDataNode node) throws InvalidOperationException
  {
    Pair<ContainerDataNode, Collection<ContainerDataNode>> mccs = getNodesMCCAndOtherMCCs(node);
    if (mccs == null)
      return new IDataNode[0];
    
    return getSameNodes(mccs.getFirst(), mccs.getLast(), node);
  }
  
  
  private static Pair<ContainerDataNode, Collection<ContainerDataNode>> getNodesMCCAndOtherMCCs(IDataNode node)
  {
    ContainerDataNode currentMCC = getMCC(node);
    if (currentMCC != null) {
      List<ContainerDataNode> otherMCCs = getOtherMCCs(currentMCC);
      return new Pair<ContainerDataNode, Collection<ContainerDataNode>>(
          currentMCC, otherMCCs);
    }
    return null;
  }
  
  
  /**
   * Starts at the node itself and walks upward; the first container whose schema type is
   * TYPE_MULTI_CONFIG is returned. A container with no bound schema ends the search with null,
   * even if a higher ancestor would match.
   */
  public static ContainerDataNode getMCC(IDataNode node)
  {
    for (INode parent = node; parent != null; parent = parent.getParent())
    {
      if (parent instanceof ContainerDataNode)
      {
        ISchemaNode schema = ((ContainerDataNode) parent).getBoundSchemaNode();
        if (schema == null)
          return null;
        
        if (IAutosarConstants.TYPE_MULTI_CONFIG.equals(schema.getNodeType()))
          return (ContainerDataNode) parent;
      }
    }
    
    return null;
  }
  
  
  private static List<ContainerDataNode> getOtherMCCs(ContainerDataNode currentMCC)
  {
    ISchemaNode schema = currentMCC.getBoundSchemaNode();
    // Collects every existing data node bound to the same schema node, that is, every instance of
    // this MCC definition. The cast below expects each of them to be a container.
    List<IDataNode> allMCCsOfModule = schema.getBoundDataNodes(INode.FL_GC_EXISTING);
    List<ContainerDataNode> otherMCCs = new ArrayList<ContainerDataNode>(allMCCsOfModule.size() - 1);
    
    for (IDataNode mcc : allMCCsOfModule)
    {
      // Identity comparison leaves out only the MCC the node itself belongs to.
      if (mcc == currentMCC)
        continue;
      
      otherMCCs.add((ContainerDataNode) mcc);
    }
    
    return otherMCCs;
  }


  /**
   * Returns the input unchanged when MCCs are not configured, when the node is outside any MCC,
   * when it already lies in the current MCC, or when its module has no current MCC. Otherwise it
   * returns the counterpart, or null if none exists.
   */
  public static IDataNode getSameNodeFromCurrentMCC(IDataNode node) throws InvalidOperationException
  {
    if (node == null)
      return null;
    
    if (!isConfigured(node.getDataModel()))
      return node;
    
    ContainerDataNode nodesMCC = getMCC(node);
    if (nodesMCC == null)
      return node;

    ContainerDataNode currentMCC = getCurrentMCC(node);
    if (nodesMCC != currentMCC && currentMCC != null)
      return getSameNode(currentMCC, node);
    
    return node;
  }
  
  
  private static IDataNode getSameNode(ContainerDataNode mcc, IDataNode node) throws InvalidOperationException
  {
    String relativeASPath = getRelativeASPath(node, mcc);
    
    String relativeXPath = null;
    // A node without a short-name attribute cannot be reached by an ASPath alone. An XPath step
    // from its nearest short-name parent is therefore appended.
    if (node.getAttributeProperties(IAutosarConstants.ATTR_SHORTNAME) == null)
      relativeXPath = getXPathRelativeToShortNameParent(node);
    
    INode otherNode = getNodeWithRelativePaths(mcc, relativeASPath, relativeXPath);
    
    if (!(otherNode instanceof IDataNode))
      return null;

    // A node at the same path but bound to a different schema node is not treated as the same
    // node.
    if (((IDataNode) otherNode).getBoundSchemaNode() != node.getBoundSchemaNode()) 
      return null;
    
    return (IDataNode) otherNode;
  }
  
  
  private static IDataNode[] getSameNodes(ContainerDataNode currentMCC, 
      Collection<ContainerDataNode> otherMCCs, IDataNode node) throws InvalidOperationException
  {
    // If only one data node is bound to this schema node, no other MCC can hold a counterpart, so
    // path resolution is skipped.
    if (node.getBoundSchemaNode().getBoundDataNodes(INode.FL_NONE).size() == 1)
      return new IDataNode[0];
    
    // Both relative paths are computed once against the current MCC and reused for every other
    // MCC.
    String relativeASPath = getRelativeASPath(node, currentMCC);
    
    String relativeXPath = null;
    if (node.getAttributeProperties(IAutosarConstants.ATTR_SHORTNAME) == null)
      relativeXPath = getXPathRelativeToShortNameParent(node);
    
    List<IDataNode> result = new ArrayList<IDataNode>();
    
    for (ContainerDataNode otherMCC : otherMCCs)
    {
      INode otherNode = getNodeWithRelativePaths(otherMCC, relativeASPath, relativeXPath);
      
      if (!(otherNode instanceof IDataNode))
        continue;

      if (((IDataNode) otherNode).getBoundSchemaNode() != node.getBoundSchemaNode()) 
        continue;
      
      result.add((IDataNode) otherNode);
    }
    
    return result.toArray(new IDataNode[result.size()]);
  }
  
  
  private static String getXPathRelativeToShortNameParent(IDataNode node) throws InvalidOperationException
  {
    INode parent = node.getParent();
    String relativeXPath;
    if (parent instanceof ListDataNode)
    {
      String xPathChildName = parent.getName();
      int index = parent.getChildIndex(node, INode.FL_GC_EXISTING);
      relativeXPath = xPathChildName + "/*[" + (index + 1) + "]";
    }
    else
      relativeXPath = node.getName();
    
    return relativeXPath;
  }
  
  
  private static INode getNodeWithRelativePaths(ContainerDataNode base, String relativeASPath,
      String relativeXPath) throws InvalidOperationException
  {
    // The XPath step, if any, is applied to the node reached by the ASPath, not to the MCC.
    INode otherNode = getNodeWithRelativeASPath(base, relativeASPath);
    if (otherNode == null)
      return null;

    if (relativeXPath != null)
      otherNode =  getNodeWithRelativeXPath(otherNode, relativeXPath);

    return otherNode;
  }


  private static INode getNodeWithRelativeASPath(ContainerDataNode base, String relativeASPath) throws InvalidOperationException
  {
    // A null relative path means the short-name parent is the MCC itself, so the base is the
    // target.
    if (relativeASPath != null)
    {
      PathPointer pointer = base.getFactory().createPathPointer("ASPath", null, base,
          1, PathPointer.TargetModel.NO_SYSTEM);
      pointer = pointer.getPointer(relativeASPath);
      if (pointer == null)
        return null;
      
      return pointer.getNodeAsINode();
    }
    
    return base;
  }
  
  
  private static INode getNodeWithRelativeXPath(INode base, String relativeXPath) throws InvalidOperationException
  {
    PathPointer pointer = base.getFactory().createPathPointer("XPath", null, base,
        0, PathPointer.TargetModel.NO_SYSTEM);
    pointer = pointer.getPointer(relativeXPath);
    if (pointer == null)
      return null;
    
    return pointer.getNodeAsINode();
  }
  
  
  /**
   * If the node has no short name, its short-name parent within the context node is used instead,
   * and null results when that parent is the context itself. The context path and one separator
   * are then cut off. Example: context "/A/B" has length 4; node "/A/B/C/D" gives substring(5) =
   * "C/D". Equal lengths mean the node is the context, so null is returned.
   */
  private static String getRelativeASPath(INode shortNameNode, INode contextNode) throws InvalidOperationException
  {
    AbstractReferrableAdapter adapter = shortNameNode.getAdapter(AbstractReferrableAdapter.class);
    if (adapter.getShortName() == null) {
      shortNameNode = adapter.getShortNameParent(contextNode);
      if (shortNameNode == contextNode)
        return null;
    }
    
    String rootShortNamePath = contextNode.getPathOfNode("ASPath");
    if (rootShortNamePath == null)
      return null;
    
    String shortNamePath = shortNameNode.getPathOfNode("ASPath");
    if (shortNamePath == null)
      return null;
    
    int length = rootShortNamePath.length();
    if (length == shortNamePath.length())
      return null;
    
    return shortNamePath.substring(length + 1);
  }


  
  /**
   * Loads the registrations first, then reuses the cached entry while its revision equals the
   * model's. A null model is keyed with revision -1.
   */
  private static CachedResult initCache(DataModel model)
  {
    loadRegistrations();
    
    CachedResult cache = s_cache.get(model);
    
    long modelRevision = model != null ? model.getRevision() : -1;
    
    if (cache == null || cache.modelRevision != modelRevision)
    {
      cache = null;
      
      try
      {
        IContributor usedContributor = null;
        // Every registration is tried. The first one that resolves supplies the cache, and each
        // later one that also resolves is logged as a duplicate registration rather than used.
        for (Extension extension : s_extensions)
          {
          CachedResult result = calculateCachedResult(model, extension, modelRevision);
          if (result != null)
          {
            if (usedContributor == null)
            {
              usedContributor = extension.contributor;
              cache = result;
            }            
            else
              ErrorLog.INSTANCE.log(PlatformOperationStatus.
                  MULTIPLE_REGISTRATIONS(EXTENSION_POINT_ID, extension.contributor, usedContributor));
          }
        }
      }
      catch (InvalidOperationException ex)
      {
        // A registration whose path hits a node of the wrong type aborts the loop. A result taken
        // from an earlier registration is kept; otherwise the empty result is stored.
        ErrorLog.INSTANCE.log(ex);
      }
      finally
      {
        // An entry is stored in every case, even an empty one. A model with no matching
        // registration is therefore not recomputed until its revision changes.
        if (cache == null)
          cache = new CachedResult(modelRevision);
        
        s_cache.put(model, cache);
      }
    }
    
    return cache;
  }
  
  
  /**
   * Returns null at any missing link in the chain so the caller can try the next registration. A
   * link of the wrong node type throws instead.
   */
  private static CachedResult calculateCachedResult(DataModel model, Extension extension, long modelRevision) throws InvalidOperationException
  {
    ReferenceDataNode currentCollectorMCCRef = getCurrentCollectorMCCRef(model, extension);
    if (currentCollectorMCCRef == null)
      return null;
    
    ContainerDataNode currentCollectorMCC = getTargetContainer(currentCollectorMCCRef, extension.contributor);
    if (currentCollectorMCC == null)
      return null;
    
    List<WeakReference<ReferenceDataNode>> currentMCCRefs = getCollectedMCCRefs(currentCollectorMCC, extension);
    if (currentMCCRefs == null)
      return null;
    
    // References whose target is absent are dropped, so currentMCCs can be shorter than
    // currentMCCRefs and positions in the two lists need not correspond.
    List<WeakReference<ContainerDataNode>> currentMCCs = getReferencedMCCs(currentMCCRefs, extension);
    
    return new CachedResult(modelRevision,
        currentCollectorMCCRef, currentCollectorMCC, currentMCCRefs, currentMCCs);
  }
  
  
  private static List<WeakReference<ReferenceDataNode>> getCollectedMCCRefs(ContainerDataNode collectorMCC, Extension extension) throws InvalidOperationException
  {
    List<WeakReference<ReferenceDataNode>> mccRefs = new ArrayList<WeakReference<ReferenceDataNode>>();
    // The registered relative path is evaluated from the collector container. Entries that resolve
    // to no node are skipped, and any non-reference node throws.
    for (PathPointer reference : collectorMCC.getNodesByPathExpression(extension.relPathToReference, 
        1, PathPointer.TargetModel.NO_SYSTEM))
    {
      INode ref = reference.getNodeAsINode();
      if (ref == null)
        continue;

      if (!(ref instanceof ReferenceDataNode))
        throw new InvalidOperationException(NodeOperationStatus.INVALID_MCC_PATH(extension.contributor, extension.relPathToReference));
      
      mccRefs.add(new WeakReference<ReferenceDataNode>((ReferenceDataNode) ref));
    }
    
    return mccRefs;
  }
  
  
  private static List<WeakReference<ContainerDataNode>> getReferencedMCCs(List<WeakReference<ReferenceDataNode>> mccRefs, Extension extension) throws InvalidOperationException
  {
    List<WeakReference<ContainerDataNode>> mccs = new ArrayList<WeakReference<ContainerDataNode>>();
    for (WeakReference<ReferenceDataNode> mccRefWeak : mccRefs)
    {
      if (mccRefWeak == null)
        continue;
      
      ReferenceDataNode mccRef = mccRefWeak.get();
      INode multipleConfCtr = getTargetContainer(mccRef, extension.contributor);
      if (multipleConfCtr != null)
        mccs.add(new WeakReference<ContainerDataNode>((ContainerDataNode) multipleConfCtr));
    }
    
    return mccs;
  }
  
  
  private static ContainerDataNode getTargetContainer(ReferenceDataNode ref, IContributor contributor) throws InvalidOperationException
  {
    INode target = ref.getNode(1);
    if (target == null)
      return null;
    
    if (!(target instanceof ContainerDataNode))
      throw new InvalidOperationException(NodeOperationStatus.INVALID_MCC_REFERENCE(contributor, ref));
    
    return (ContainerDataNode) target;
  }
  
  
  private static ReferenceDataNode getCurrentCollectorMCCRef(DataModel model, Extension extension) throws InvalidOperationException
  {
    String path = extension.currentMCCString;
    
    // The registered path is resolved from the model's AUTOSAR root container, and only the first
    // match is used.
    ContainerDataNode autosar = AutosarNodeInternal.get(model);
    if (autosar == null)
      return null;
    
    PathPointer[] nodesByPath = autosar.getNodesByPath(path, PathPointer.TargetModel.NO_SYSTEM);
    if (nodesByPath == null || nodesByPath.length == 0)
      return null;
    
    INode ref = nodesByPath[0].getNodeAsINode();
    if (ref == null)
      return null;

    if (!(ref instanceof ReferenceDataNode))
      throw new InvalidOperationException(NodeOperationStatus.INVALID_MCC_PATH(extension.contributor, path));
    
    return (ReferenceDataNode) ref;
  }

  
  /**
   * Double-checked locking: the volatile field is read without the lock, then checked again inside
   * it. The list is published only after it is fully built, so readers never see a partial list.
   * Registrations are read once for the lifetime of the class.
   */
  private static void loadRegistrations()
  {
    if (s_extensions != null)
      return;
    
    synchronized (MultiConfigContainerRegistry.class)
    {
      if (s_extensions != null)
        return;
      
      List<Extension> extensions = new ArrayList<Extension>();
      
      IConfigurationElement[] elements = ExtensionManager.getConfigurationElementsForPoint(EXTENSION_POINT_ID);
  
      for (IConfigurationElement element : elements) 
      {
        IContributor contributor = element.getContributor();
        String current = element.getAttribute(ATTR_CURRENT_MCC);
        String relative = element.getAttribute(ATTR_REL_PATH);
        extensions.add(new Extension(contributor, current, relative));
      }
      
      s_extensions = extensions;
    }
  }


  /**
   * Holds the attributes of one configuration element. getAttribute yields null for an attribute
   * the element does not set.
   */
  private static final class Extension
  {
    public final IContributor contributor;
    public final String currentMCCString;
    public final String relPathToReference;


    public Extension(IContributor contributor, String current,
        String relative)
    {
      this.contributor = contributor;
      this.currentMCCString = current;
      this.relPathToReference = relative;
    }
  }
  
  
  /**
   * Snapshot for one model revision. Nodes are held through weak references so the cache does not
   * keep the data model's nodes alive.
   */
  private static final class CachedResult
  {
    public final long modelRevision;
    public final WeakReference<ReferenceDataNode> currentCollectorMCCRef;
    public final WeakReference<ContainerDataNode> currentCollectorMCC;
    public final List<WeakReference<ReferenceDataNode>> currentMCCRefs;
    public final List<WeakReference<ContainerDataNode>> currentMCCs;


    /**
     * Empty result: null wrappers and empty lists. isConfigured reports false for it, and every
     * list getter returns an empty list.
     */
    public CachedResult(long modelRevision)
    {
      this.modelRevision = modelRevision;
      this.currentCollectorMCCRef = null;
      this.currentCollectorMCC = null;
      this.currentMCCRefs = Collections.emptyList();
      this.currentMCCs = Collections.emptyList();
    }


    public CachedResult(long modelRevision, ReferenceDataNode currentCollectorMCCRef,
        ContainerDataNode currentCollectorMCC,
        List<WeakReference<ReferenceDataNode>> currentMCCRefs,
        List<WeakReference<ContainerDataNode>> currentMCCs)
    {
      this.modelRevision = modelRevision;
      this.currentCollectorMCCRef = new WeakReference<ReferenceDataNode>(currentCollectorMCCRef);
      this.currentCollectorMCC = new WeakReference<ContainerDataNode>(currentCollectorMCC);
      // Read-only views over the lists built in calculateCachedResult, so callers reach the data
      // only through the copying getList.
      this.currentMCCRefs = Collections.unmodifiableList(currentMCCRefs);
      this.currentMCCs = Collections.unmodifiableList(currentMCCs);
    }
  }
}
