package lorlara.tresos.datamodel2.data.node.xpath;

import com.google.common.base.Objects;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IPathTransparentNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.BidirectionalMap;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.commons.jxpath.JXPathException;

public class XPathPointer extends PathPointer {

   /** flag: If set, transparent nodes without a contained node are kept as nodes.  */
   public static final int FL_TRANSPARENT_NODES = 0x01000000;
   
   /** flag: Combination of all flags defined in this class. */
   public static final int FL_ALL = FL_TRANSPARENT_NODES;
   
   /** String identifying this pointer type. */
   public static final String TYPE = "XPath";
   
   /** store attribute pointer */
   private volatile PathPointer[] m_attributePointer = null;
   
   private int m_flags = 0;

   public XPathPointer(Object node,
                       int nodeFlags,
                       TargetModel targetModel) {
      this(null, node, nodeFlags, targetModel);
   }
   
   public XPathPointer(PathPointer pointer) {
      super(pointer);
      setTargetModel(pointer.getTargetModel());
   }

   public XPathPointer(INode rootNode, Object node, int nodeFlags) {
      this(rootNode, node, nodeFlags, null);
   }
   
   public XPathPointer(INode rootNode,
                       Object node,
                       int nodeFlags,
                       TargetModel targetModel) {
      // The transparent-nodes bit is never passed to the superclass. It is kept only in m_flags,
      // and getNodeFlags adds it back.
      super(rootNode, node, nodeFlags & ~FL_TRANSPARENT_NODES); // FL_TRANSPARENT_NODES is meant for XPath only
      m_flags = nodeFlags & FL_TRANSPARENT_NODES;
      setTargetModel(targetModel);
   }
   
   @Override
   public int getNodeFlags() {
      // Callers see the filter flags the superclass holds plus this class's own bit.
      return super.getNodeFlags() | m_flags;
   }
   
   /**
    * Built lazily once and published through the volatile field. The check is repeated inside the
    * lock, so concurrent callers build a single array. Order is fixed: name, type, index,
    * postbuildfixed. Null values become "".
    */
   private PathPointer[] getAttributes() {
      // gets the attribute pointer in a thread safe way
      if (m_attributePointer != null) return m_attributePointer;
      else {
         synchronized (this) {
            // if literal context then no node is available the attributes are not available
            if (isLiteralContext() || m_node == null) {
               m_attributePointer = new PathPointer[0];
            } else {            
               PathPointer[] result = new PathPointer[4];
               INode node = (INode) m_node;
               result[0] = new XPathAttributePointer(this, "name", node.getName() == null ? "" : node.getName());
               result[1] = new XPathAttributePointer(this, "type", node.getNodeType() == null ? "" : node.getNodeType());
               INode parent = node.getParent();
               // Stays "0" for a parentless node or when the parent rejects the lookup.
               String idx = "0";
               try {
                  if (parent != null) idx = Integer.toString(parent.getChildIndex(node, m_nodeFlags));
               } catch (InvalidOperationException e) {
                  // if parent does not contain myself, index should be 0
               }
               result[2] = new XPathAttributePointer(this, "index", idx);
               String postBuildFixed;
               try {
                  postBuildFixed = node.getAttributeValueAsString(IAutosarConstants.ATTR_POSTBUILDFIXED);
                  if (postBuildFixed == null) postBuildFixed = "";
               } catch (InvalidOperationException ex) {
                  postBuildFixed = "";
               }            
               result[3] = new XPathAttributePointer(this, IAutosarConstants.ATTR_POSTBUILDFIXED, postBuildFixed);
               m_attributePointer = result;
            }
            return m_attributePointer;
         }
      }
   }

   @Override
   public String getName() {
      INode node = m_node instanceof INode ? (INode) m_node : null;
      return getPointerName(node, getType());
   }
   
   /**
    * Type 2 is a node pointer and type 3 an attribute pointer. Any other type throws.
    */
   private static String getPointerName(INode node, int type) {
      String name;
      switch (type) {
      case 2: // node pointer
         if (node == null) return "__";
         INode parentNode = node.getParent();
         // A node under a transparent node is named after that parent, so paths show the
         // transparent level.
         if (parentNode instanceof IPathTransparentNode) node = parentNode;
         name = node.getName();
         // if node has no name (default for list nodes) use __# instead
         if (name == null || "".equals(name)) {
            parentNode = node.getParent();
            if (parentNode != null) {
               name = "__" + Integer.toString(parentNode.getChildIndex(node) + 1);
            }
         }
         return name != null ? name : "__";
      case 3: // attribute pointer
         return null;
      default:
         throw new IllegalArgumentException("Invalid pointer: Wrong type");
      }
   }
   
   /**
    * @see PathPointer#getPath()
    */
   @Override
   public String getPath() throws InvalidOperationException {
      return calculateAbsolutePath();
   }

   /**
    * @see lorlara.tresos.datamodel2.data.node.PathPointer#getPointer(java.lang.String)
    */
   @Override
   public PathPointer getPointer(String path) throws InvalidOperationException {
      return calculateReferencedNodePointer(path);
   }

   /**
    * @see lorlara.tresos.datamodel2.data.node.PathPointer#getPointers(java.lang.String)
    */
   @Override
   public PathPointer[] getPointers(String path) throws InvalidOperationException {
      PathPointer ret = calculateReferencedNodePointer(path);
      if (ret == null) return new PathPointer[0];
      return new PathPointer[] { ret };
   }
   
   /**
    * Returns the name for a path, it will return the last part after the last '/'. 
    * @param path to get node name for
    * @return name of node defined by path
    */
   @Override
   public String getNodeName(String path) {
      // Examples: "/a/b[2]" gives "b", "/a/b/" recurses to "b", "x" gives "x". A bracket without a
      // closing "]" is kept as part of the name.
      if (path == null) return null;
      
      int idx = path.lastIndexOf('/');
      if (idx < 0) return path;
      
      if (idx == path.length() - 1) return getNodeName(path.substring(0, idx));
      
      path = path.substring(idx + 1);
      
      if ((idx = path.indexOf('[')) >= 0 && path.endsWith("]")) path = path.substring(0, idx);
      
      return path;
   }
   
   /**
    * Returns the pointer to the child with the given name.
    * Attention: The children are requested without the existing-only filter (bit 1),
    *             existence of the child is checked here instead.
    */
   public PathPointer[] getChildPointer(String name, MapAdapter mapAdapter) {
      // Returns at most one pointer, the first match. InvalidOperationException is rethrown as
      // JXPathException.
      try {
         if (mapAdapter != null) {
            INode child = mapAdapter.getChild(name, m_nodeFlags);
            if (child instanceof IPathTransparentNode) {
               child = getContainedNode((IPathTransparentNode) child);
            }
            if (child != null) {
               return new XPathPointer[] { new XPathPointer(m_rootNode, child, m_nodeFlags, getTargetModel()) };
            }
         } else {
            // Bit 1 is cleared for the listing, so when it is set each name match is checked with
            // isExisting.
            for (INode child : ((INode) m_node).getChilds(m_nodeFlags & ~1)) {
               if (name.equals(child.getName()) && ((m_nodeFlags & 1) == 0 || child.isExisting())) {
                  if (child instanceof IPathTransparentNode) {
                     child = getContainedNode((IPathTransparentNode) child);
                  }
                  if (isNodeInTargetModel(child, getTargetModel())) {
                     return new XPathPointer[] { new XPathPointer(m_rootNode, child, m_nodeFlags, getTargetModel()) };
                  }
               }
            }
         }
      } catch (InvalidOperationException ioex) {
         throw new JXPathException(ioex.getMessage(), ioex);
      }
      return new PathPointer[0];
   }

   /**
    * Returns null for an empty transparent node unless FL_TRANSPARENT_NODES is set. In that case
    * the transparent node itself is returned.
    */
   private INode getContainedNode(IPathTransparentNode node) throws InvalidOperationException {
      INode ret = node.getContainedNode();
      if (ret == null) {
         if ((m_flags & FL_TRANSPARENT_NODES) != 0) {
            // FL_TRANSPARENT_NODES: Returns the node even if node does not contain another node
            return node;
         }
         // don't treat transparent node as normal node
         return null;         
      }
      return ret;
   }

   /**
    * @see PathPointer#getChildPointers()
    */
   @SuppressWarnings("incomplete-switch")
   @Override
   public PathPointer[] getChildPointers() throws InvalidOperationException {
      
      switch (getType()) {
      case 2: // node pointer
         if (m_node == null) {
            return new PathPointer[0];
         } else {
            List<INode> children = ((INode) m_node).getChilds(m_nodeFlags);
            List<PathPointer> pointers = new ArrayList<PathPointer>(children.size());
            for (INode node : children) {
               if (node instanceof IPathTransparentNode) {
                  // instead of transparent node, use contain/referenced node
                  node = getContainedNode((IPathTransparentNode) node);
                  // Empty transparent nodes are skipped, not listed.
                  if (node == null) continue;
               }
               if (isNodeInTargetModel(node, getTargetModel())) {
                  pointers.add(new XPathPointer(m_rootNode, node, m_nodeFlags, getTargetModel()));
               }
            }
            return pointers.toArray(new PathPointer[pointers.size()]);
         }
      case 3: // attribute pointer
         return new PathPointer[0];
      }
      throw new IllegalArgumentException("Invalid pointer: Wrong type");
   }
   
   /**
    * The fast lookups apply only to index 1 and names not starting with "__". Generated "__n"
    * names are positional and must be found by scanning. If the fast lookup finds nothing, the
    * method falls back to the linear scan.
    */
   private PathPointer getChildPointer(String name, int idx) throws InvalidOperationException {
      if (!(m_node instanceof INode)) return null;
      
      if (idx == 1 && name.startsWith("__") == false) {
         if (m_node instanceof IPathTransparentNode) {
            INode containedNode = ((IPathTransparentNode) m_node).getContainedNode();
            String containedNodeName = getPointerName(containedNode, getType());
            if (Objects.equal(name, containedNodeName)) {
               return new XPathPointer(m_rootNode, containedNode, m_nodeFlags, getTargetModel());
            }
         } else {
            final MapAdapter mapAdapter = MapAdapter.get((INode) m_node);
            if (mapAdapter != null) {
               INode result = mapAdapter.getChild(name, m_nodeFlags);
               if (result instanceof IPathTransparentNode) {
                  result = getContainedNode((IPathTransparentNode) result);
               }
               if (result == null) return null;
               if (isNodeInTargetModel(result, getTargetModel())) {
                  return new XPathPointer(m_rootNode, result, m_nodeFlags, getTargetModel());
               }
            }
         }
      }
      return doGetChildPointer(name, idx);
   }

   private PathPointer doGetChildPointer(String name, int idx)
         throws InvalidOperationException {
      List<INode> children = ((INode) m_node).getChilds(m_nodeFlags);
      for (int childPos = 0; childPos < children.size(); ++childPos) {
         INode child = children.get(childPos);
         if (child instanceof IPathTransparentNode) {
            // instead of transparent node, use contain/referenced node
            child = getContainedNode((IPathTransparentNode) child);
            if (child == null) continue;
         }
         if (isNodeInTargetModel(child, getTargetModel())) {
            // idx counts down over same-named children in the target model. With idx 2, the first
            // match leaves 1 and the second returns.
            if (name.equals(getPointerName(child, getType()))) --idx;
            if (idx == 0) return new XPathPointer(m_rootNode, child, m_nodeFlags, getTargetModel());
         }
      }
      return null;
   }
   
   /**
    * Returns the attribute pointers of this pointer.
    */
   @SuppressWarnings("incomplete-switch")
   public PathPointer[] getChildAttributePointers() {   
      switch (getType()) {
      case 2: // node pointer
         return getAttributes();
      case 3: // attribute pointer
         return new XPathPointer[0];
      }
      throw new IllegalArgumentException("Invalid pointer: Wrong type");
   }

   /**
    * Returns the relative path from this pointer to the given pointer.
    */
   public String getRelativePathOfNode(PathPointer toPointer)
      throws InvalidOperationException {
      if (toPointer == null) throw new IllegalArgumentException("Missing parameter toPointer");
      
      return calculateRelativePath(this, toPointer);
   }
   
   /**
    * Calculates the relative path from one node to another.
    * @param fromNode calculation starts on this node
    * @param toNode calculated path ends with this node
    * @return relative path
    * @throws InvalidOperationException 
    */
   public static String getRelativePath(INode fromNode, INode toNode) throws InvalidOperationException {
      // Both pointers use filter 0, so nodes are counted whether or not they exist.
      final IDataModelFactory factory = fromNode.getDataModel().getDataModelFactory(); 
      final XPathPointer substRootNodePointer = (XPathPointer) factory.createPathPointer(
         XPathPointer.TYPE, null, fromNode, 0, null); // NODEFILTER_NONE!
      final XPathPointer moduleConfigPointer = (XPathPointer) factory.createPathPointer(
         XPathPointer.TYPE, null, toNode, 0, null); // NODEFILTER_NONE!
      return substRootNodePointer.getRelativePathOfNode(moduleConfigPointer);      
   }
   
   @SuppressWarnings("incomplete-switch")
   private String calculateAbsolutePath() throws InvalidOperationException {      
      switch (getType()) {
      case 2: // node pointer
          INode node = getNodeAsINode();
          if (node == null) return "";
          
          final DataModel dataModel = node.getDataModel();
          if (dataModel == null) return "";
          // Cached paths are absolute from the data model root. Pointers with another root, or
          // nodes canUseCache rejects, are always computed.
          if (!canUseCache(node) || getRootNode() != dataModel.getRootNode()) {
             return calculatePathToNode(this);
          } else {
             String cachedPath = PathCache.getPath(node);
             if (cachedPath != null) return cachedPath;
             
             // Not found, so calculate
             long cachedModelRevision = dataModel.getRevision();
             String path = calculatePathToNode(this);
             PathCache.put(node, path, cachedModelRevision);
             return path;
          }
      case 3: // attribute pointer
          return ""; // not supported yet
      }
      throw new IllegalArgumentException("Invalid pointer: Wrong type");
   }      

   /**
    * Returns "" when either pointer is a literal context or no common ancestor exists.
    */
   private String calculateRelativePath(PathPointer fromPointer, PathPointer toPointer)
           throws InvalidOperationException {
       
      final StringBuilder path = new StringBuilder();

      if (fromPointer.isLiteralContext() == false && toPointer.isLiteralContext() == false) {
         // Create dependency path
         final PathPointer crossNodePointer = calculateCrossNodePointer(fromPointer, toPointer);
         // The result joins the backward part (no trailing slash) with the forward part (leading
         // "/"). For example, "../.." + "/D" gives "../../D".
         if (crossNodePointer != null) {
            // leading path to dependency node
            path.insert(0, calculateBackwardPathFromNode(new XPathPointer(
                                                               crossNodePointer.getNodeAsINode(), 
                                                               fromPointer.getNode(), 
                                                               m_nodeFlags, 
                                                               getTargetModel())));
            // trailing path to target node
            path.append(calculatePathToNode(
                     new XPathPointer(crossNodePointer.getNodeAsINode(), toPointer.getNode(), m_nodeFlags, getTargetModel())));
         } else {
            return "";
         }
      }
      return path.toString();
   }
   
   
   private String calculatePathToNode(PathPointer nodePointer) throws InvalidOperationException {
      final StringBuilder path = new StringBuilder();
      INode node = nodePointer.isNodeContext() ? nodePointer.getNodeAsINode() : null;
      final INode rootNode = nodePointer.getRootNode();
      if (node == null) return "";

      while (node != null && node != rootNode) {         
         // Segments are prepended while walking up, so the final path reads root first.
         path.insert(0, calculateIndexedNodeName(node));
         nodePointer = nodePointer.getParentPointer();
         node = nodePointer != null && nodePointer.isNodeContext() ? nodePointer.getNodeAsINode() : null;
      }
      // A node equal to the root yields "/".
      if (path.length() == 0) {
         return "/";
      }
      return path.toString();
   }
   
   /**
    * The index counts same-named siblings up to and including the node. It is written only when
    * above 1, matching the parser's default index of 1. For example, with siblings X, Y, X, the
    * second X becomes "/X[2]".
    */
   private String calculateIndexedNodeName(INode node) throws InvalidOperationException {
      final XPathPointer nodePointer = new XPathPointer(m_rootNode, node, m_nodeFlags, getTargetModel());
      final String name = nodePointer.getName();
      final StringBuilder indexedName = new StringBuilder(name.length() + 6);
      indexedName.append("/")
                 .append(name);     
      final PathPointer parentPointer = nodePointer.getParentPointer();
      if (parentPointer == null) {
         // node is root element
         return indexedName.toString();
      }
      int idx = 0;
      for (final INode child : parentPointer.getNodeAsINode().getChilds(m_nodeFlags)) {
         final XPathPointer childPointer = new XPathPointer(m_rootNode, child, m_nodeFlags, getTargetModel());
         if (childPointer.getName() != null && childPointer.getName().equals(name)) ++idx;
         if (child == node) {
            if (idx > 1)
               indexedName.append("[")
                          .append(idx)
                          .append("]");
            return indexedName.toString();
         }
      }
      return indexedName.toString();
   }

   /**
    * Compares each ancestor of the source with every ancestor of the target, so cost grows with
    * the product of both depths. The nearest common ancestor is returned.
    */
   private PathPointer calculateCrossNodePointer(PathPointer fromPointer, PathPointer toPointer)
      throws InvalidOperationException {
      // walk up from the from pointer until an ancestor of the to pointer is found
      while (fromPointer != null) {
         PathPointer n = toPointer;
         while (n != null) {
            if (n.equals(fromPointer)) return n;
            n = n.getParentPointer();
         }
         fromPointer = fromPointer.getParentPointer();
      }
      // no common ancestor
      return null;
   }

   private String calculateBackwardPathFromNode(PathPointer nodePointer)
      throws InvalidOperationException {
      final StringBuilder path = new StringBuilder();
      // Add traveling up parameter for each level
      PathPointer parentPointer = nodePointer.getParentPointer();
      while (parentPointer != null) { 
         path.insert(0, "/..");
         nodePointer = parentPointer;
         parentPointer = nodePointer.getParentPointer();
      }
      // Drops the leading slash of the first "/.."; a pointer with no parent yields ".".
      if (path.length() > 0) {
          path.deleteCharAt(0);
       } else {
          path.append(".");
       }
       return path.toString();
   }
      
   private PathPointer calculateReferencedNodePointer(String path)
      throws InvalidOperationException {
      // Relative paths go straight to parsing and are never stored in the cache.
      if (!isAbsolutePath(path)) return doCalculateReferencedNodePointer(path, new boolean[] { false });

      // Try to get absolute path from cache
      final DataModel dataModel = getRootNode().getDataModel();
      if (dataModel == null) return null;
      
      // The SYSTEM target model never reads the cache, just as canUseCache never lets it write.
      if (getTargetModel() != TargetModel.SYSTEM) {
         final INode cachedPath = PathCache.getNode(dataModel, path);
         if (cachedPath != null) {
            return new XPathPointer(getRootNode(), cachedPath, getNodeFlags(), getTargetModel());
         }
      }

      // Not found, so calculate.
      long cachedModelRevision = dataModel.getRevision();
      // A one-element array serves as an out-parameter. Parsing clears it for ".", "..", explicit
      // indices and wildcards, whose results must not be cached.
      boolean[] resultMayBeCached = new boolean[] { true }; // not yet known ... 

      final PathPointer result = doCalculateReferencedNodePointer(path, resultMayBeCached);
      if (result != null && result.isNodeContext()) {
         final INode node = result.getNodeAsINode();
         
         if (resultMayBeCached[0] && canUseCache(node)) {
            PathCache.put(node, path, cachedModelRevision);
         }
      }
      return result;
   }

   /**
    * Nonexistent nodes, class data nodes, the SYSTEM target model and choice branches are excluded
    * from caching.
    */
   private boolean canUseCache(INode node) throws InvalidOperationException {
      if (node.isExisting() == false) {
         // nonexistent nodes are not cached
         return false;
      } else if (node instanceof ClassDataNode) {
         // class data nodes are not cached
         return false;
      } else if (getTargetModel() == TargetModel.SYSTEM) {         
         return false;
      } else if (node instanceof ChoiceDataNode
                 && IAutosarConstants.TYPE_DATA_CHOICE.equals(node.getNodeType())) {
         // do not cache branches of choice nodes
            return false;
      }
      return true;
   }

   private boolean isAbsolutePath(String path) {
      return path.startsWith("/");
   }
   
   private INode getDatamodelRootNode() {
      return getRootNode().getDataModel().getRootNode();
   }
   
   /**
    * A path of only "/" returns a pointer on the data model root. Each segment is resolved from
    * the previous context, and null is returned as soon as one step finds nothing.
    */
   private PathPointer doCalculateReferencedNodePointer(String path, boolean[] resultMayBeCached)
      throws InvalidOperationException {
      final StringBuilder buffer = new StringBuilder(path);
      PathPointer contextPointer = this;
      
      // Root element, set current node to absolute root of data model
      if (isAbsolutePath(path)) {
         INode datamodelRootNode = getDatamodelRootNode();
         // Absolute paths restart from the data model root, whatever this pointer's root is,
         // keeping this pointer's flags.
         contextPointer = new XPathPointer(datamodelRootNode, datamodelRootNode, contextPointer.getNodeFlags(), getTargetModel());
         // delete the root element slash
         buffer.deleteCharAt(0);
      }

      // an attribute context has no children to follow the path into
      if (!contextPointer.isNodeContext()) {
         return null;
      }
      
      // Parse the path
      while (buffer.length() > 0) {
         int pos = buffer.indexOf("/");
         if (pos == -1) {
             pos = buffer.length();
         }
         // Node name between two slashes
         String name = buffer.substring(0, pos);
         // Removes the segment and its slash. StringBuilder.delete clamps the end, so the last
         // segment without a slash is also consumed.
         buffer.delete(0, pos + 1);
         if (".".equals(name)) {
            resultMayBeCached[0] = false;
            continue;
         } else if ("..".equals(name)) {
            resultMayBeCached[0] = false;
            contextPointer = contextPointer.getParentPointer();
            // Walking above the top ends resolution with null.
            if (contextPointer == null) return null;
            continue;
         } else {
            int idx = 1;
            // look for matching name beginning
            pos = name.indexOf("[");
            if (pos != -1) {
               // If [ is found, [n] must exist ending the name
               resultMayBeCached[0] = false;
               // "a[2" throws INVALID_PATH. "a[0]" and "a[x]" also throw INVALID_PATH, with the
               // number error as cause.
               if (name.charAt(name.length() - 1) != ']') {
                  throw new InvalidOperationException(NodeOperationStatus.INVALID_PATH(contextPointer.getNodeAsINode(), path));
               }
               String idxStr = name.substring(pos + 1,
                                              name.length() - 1);
               name = name.substring(0, pos);
               try {
                  idx = Integer.parseInt(idxStr);
                  if (idx < 1) {
                     throw new NumberFormatException("Index must be > 0");
                  }
               } catch (NumberFormatException e) {
                  throw new InvalidOperationException(NodeOperationStatus
                     .INVALID_PATH(contextPointer.getNodeAsINode(), path), e);
               }
            }
            contextPointer = calculateChildWithIndex(contextPointer, name, idx, resultMayBeCached);
            if (contextPointer == null) return null;
         }                  
      }
      return contextPointer;
   }

   private PathPointer calculateChildWithIndex(PathPointer contextPointer, String name, int idx,
                                               boolean[] resultMayBeCached) throws InvalidOperationException {
      // wild cards are always indexed!
      if ("*".equals(name)) {
         PathPointer[] childPointers = contextPointer.getChildPointers();
         if (childPointers.length >= idx) {
            resultMayBeCached[0] = false; // we cannot cache wildcard elements!
            return childPointers[idx - 1];
         }
      }
      if (contextPointer instanceof XPathPointer) {
         return ((XPathPointer) contextPointer).getChildPointer(name, idx);
      } else {
         PathPointer[] childPointers = contextPointer.getChildPointers();
         for (int i = 0; i < childPointers.length; i++) {
            if (name.equals(childPointers[i].getName())) --idx;
            if (idx == 0) return childPointers[i];
         }
         return null;
      }
   }
   
   /**
    * Holds one cache per data model, weakly keyed so a model that is no longer referenced can drop
    * its cache. All entries of a model are discarded at once when its revision moves on.
    */
   private static class PathCache {
      /** Paths cached for each model ... */
      private static WeakHashMap<DataModel, PathCache> s_models = new WeakHashMap<DataModel, PathCache>();
      /** ... and their revision. */
      private long m_revision = -1 /* no revision reached yet */;
      
      /** maps a path of type String onto a node (INode)
       * works as an one-to-one relationship */
      private BidirectionalMap<INode, String> m_node2Path = new BidirectionalMap<INode, String>(true); 

      /**
       * Returns path to node from cache.
       * @param node the node to get the path for
       * @return path
       */
      static synchronized String getPath(INode node) {
         final DataModel dataModel = node.getDataModel();
         if (dataModel == null) return null;
         final PathCache cache = s_models.get(dataModel);
         if (cache == null) {
            return null; // no cache available
         }
         final long modelRevision = dataModel.getRevision();
         // A revision mismatch clears the entries but leaves m_revision. The next put sets it.
         if (modelRevision != cache.m_revision) {
            // clear cache ...
            synchronized (PathCache.class) {
               cache.m_node2Path.clear();
            }
            return null;
         }
         return (String) cache.m_node2Path.getValue(node);
      }

      /**
       * This returns the node for the given path.
       * @param dataModel data model this path relates to
       * @param path path to get the node for, a root relative XPath (starting with "/")
       * @return node represented by path
       */
      static synchronized INode getNode(DataModel dataModel, String path) {
         final PathCache cache = s_models.get(dataModel);
         if (cache == null) {
            return null; // no cache available
         }
         final long modelRevision = dataModel.getRevision();
         if (modelRevision != cache.m_revision) {
            // clear cache ... 
            synchronized (PathCache.class) {
               cache.m_node2Path.clear();
            }
            return null;
         }
         return (INode) cache.m_node2Path.getKey(path);
      }

      /**
       * Stores a node with it's absolute path in the cache.
       * @param node node to cache
       * @param path absolute path to node (returned if node is queried for path)
       */
      static void put(INode node, String path, long cachedModelRevision) {
         final DataModel dataModel = node.getDataModel();
         if (dataModel == null) return;

         // Uses the same PathCache.class monitor as the static synchronized readers, so reads and
         // writes never overlap.
         synchronized (PathCache.class) {
            // Get cache for data model
             PathCache cache = s_models.get(dataModel);
            if (cache == null) {
               cache = new PathCache();
               s_models.put(dataModel, cache);
            }
            // Put node and it's path into cache
            cache.m_node2Path.put(node, path);
            // The cache's revision becomes that of the latest put. Lookups succeed only while the
            // model still has this revision.
            cache.m_revision = cachedModelRevision;
         }
      }
    }
   
   @Override
   public Object clone() throws CloneNotSupportedException {
      // Cloning goes through the copy constructor, which takes the target model from the source
      // pointer.
      return new XPathPointer(this);
   }
}
