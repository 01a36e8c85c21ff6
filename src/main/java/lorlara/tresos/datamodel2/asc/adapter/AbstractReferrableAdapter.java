package lorlara.tresos.datamodel2.asc.adapter;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ShortName;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.adapter.AbstractNodeAdapter;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.ASPathOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Version;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Node adapter giving access to a node's short name and XML element name and to children looked up
 * by them. The static services check short-name syntax and clashes and build unique child names.
 */
public abstract class AbstractReferrableAdapter extends AbstractNodeAdapter
{
   /**
    * Integer.MAX_VALUE has 10 digits, so this is 9. A pattern is cut short enough to leave this
    * much room for the counter.
    */
   private static final int INCREMENTAL_NUMBER_LENGTH = Integer.toString(Integer.MAX_VALUE).length()-1;

   public static final String DEFAULT_PATTERN = "Default_?";

   protected INode m_node = null;

   public final INode getNode()
   {
      return m_node;
   }

   @Override
   public void adapt(INode node, OperationStatus status)
   {
      if (node == null)
         throw new IllegalArgumentException("Missing parameter node");

      // Set before delegating. Every lookup below throws IllegalStateException while m_node is
      // still null.
      m_node = node;

      super.adapt(node, status);
   }

   /** Returns the short name of the /node/ or null if no short name is defined,
    *  or the node is not of a type were shortnames are defined.
    *  @param node the node
    */
   public static String getShortName(INode node) throws InvalidOperationException
   {
      AbstractReferrableAdapter adapter = node.getAdapter(AbstractReferrableAdapter.class);
      if (adapter == null)
         return null;

      return adapter.getShortName();
   }

   /** Returns the short name of m_node or null if no short name is defined,
    *  or the node is not of a type were shortnames are defined.
    */
   public abstract String getShortName() throws InvalidOperationException;

   public abstract String getXmlElementName() throws InvalidOperationException;

   /** Returns the type reference of m_node or null
    *  if no type reference is defined.
    */
   public final String getTypeRef() throws InvalidOperationException
   {
      return m_node.getAttributeValueAsString(IAutosarConstants.ATTR_TYPE_REF);
   }

   /** Returns the parent node with a shortName.
    *  @param rootNode Optional node, where to stop up-traversing the tree (the search also stops at the AUTOSAR node, which is returned).
    *  @return <code>null</code>, if a parent without this adapter or <code>rootNode</code> was reached, or
    *    no node with a shortName is found.
    */
   public final INode getShortNameParent(INode rootNode) throws InvalidOperationException
   {
      AbstractReferrableAdapter parentAdapter;
      INode parent;

      if (m_node == null)
         /* the adapter must be initialized */
         throw new IllegalStateException("Adapter is not initialized");

      // The walk starts at the parent, so m_node itself is never returned.
      parent = m_node.getParent();

      while (parent != null)
      {
         // Tested before the adapter lookup, so the AUTOSAR node is returned even if it has no
         // adapter or short name.
         if (IAutosarConstants.TYPE_AUTOSAR.equals(parent.getNodeType()))
            /* the search reached the AUTOSAR node */
            return parent;

         parentAdapter = parent.getAdapter(AbstractReferrableAdapter.class);
         if (parentAdapter == null)
            /* don't search beyond ASC tree (parents without path adapter) */
            return null;

         // This is tested before rootNode, so rootNode itself is returned when it has a short
         // name. The walk only stops there when rootNode has none.
         if (parentAdapter.getShortName() != null)
            /* found a parent with a shortname */
            return parent;

         /* check if we reached rootNode */
         if (parent == rootNode)
            return null;

         parent = parent.getParent();
      }

      /* the search reached the top of the tree */
      return null;
   }

   /** Returns the parent node with a xml element name.
    *  @param rootNode Optional node, where to stop up-traversing the tree.
    *  @return <code>null</code>, if a parent without this adapter or <code>rootNode</code> was reached, or
    *    no node with a xml element name is found.
    */
   public final INode getXmlElementNameParent(INode rootNode) throws InvalidOperationException
   {
      return searchXmlElementNameParent(rootNode);
   }

   /**
    * Unlike getShortNameParent, this walk does not stop at the AUTOSAR node.
    */
   private INode searchXmlElementNameParent(INode rootNode) throws InvalidOperationException
   {
      AbstractReferrableAdapter parentAdapter;
      INode parent;

      if (m_node == null)
         /* the adapter must be initialized */
         throw new IllegalStateException("Adapter is not initialized");

      parent = m_node.getParent();

      while (parent != null)
      {
         parentAdapter = parent.getAdapter(AbstractReferrableAdapter.class);
         if (parentAdapter == null)
            /* don't search beyond ASC tree (parents without path adapter) */
            return null;

         if (parentAdapter.getXmlElementName() != null)
            /* found a parent with a xml element name */
            return parent;

         /* check if we reached rootNode */
         if (parent == rootNode)
            return null;

         parent = parent.getParent();
      }

      /* the search reached the top of the tree */
      return null;
   }

   public abstract INode getAutosarRootNode(INode rootNode) throws InvalidOperationException;

   /** Returns a Map of all children.
    *  The key is the lower case shortname, the value is the set of children with this shortname.
    *  @param targetModel if != null, the map is restricted to nodes from the targetModel
    */
   public final Map<String,Set<INode>> getShortNameChilds(PathPointer.TargetModel targetModel) throws InvalidOperationException
   {
      return searchShortNameChilds(targetModel);
   }

   /** Returns a Map of all children.
    *  The key is the lower case shortname, the value is the set of children with this shortname.
    */
   protected abstract Map<String,Set<INode>> searchShortNameChilds(PathPointer.TargetModel targetModel) throws InvalidOperationException;

   /** Returns the child with the given short name. The has to be a direct child of
    *  m_node. The method does not automatically dereference the m_node if it is
    *  a reference!
    *
    * @param nodeFlags
    *            Traversal flags from
    *            {@link lorlara.tresos.datamodel2.data.node.INode}.
    * @param shortName
    * @param targetModel if != null, and more than one node fit the given criteria, then the one that best fits the targetModel is returned
    *        if only one node fit the given criteria, this parameter is ignored
    */
   public abstract INode getChildByShortName(String shortName, int nodeFlags, PathPointer.TargetModel targetModel) throws InvalidOperationException;

   /** Returns all childs with the given short name.
    *
    * @param nodeFlags
    *            Traversal flags from
    *            {@link lorlara.tresos.datamodel2.data.node.INode}.
    * @param shortName
    * @param targetModel the target model, may be null
    */
   public abstract List<INode> getChildrenByShortName(String shortName, int nodeFlags, PathPointer.TargetModel targetModel) throws InvalidOperationException;

   /** Returns the child with the given XMLElementName.
    *
    *  @param xmlTag
    *            The name/tag of the child.
    *  @param nodeFlags
    *            Traversal flags from
    *            {@link lorlara.tresos.datamodel2.data.node.INode}.
    *  @param targetModel if != null, only nodes from the targetModel are considered
    */
   public final INode getChildByXMLElementName(String xmlTag, int nodeFlags, PathPointer.TargetModel targetModel) throws InvalidOperationException
   {
      // The map is flattened through unnamed intermediate children, so the result may be a deeper
      // descendant. Null if no child carries the tag.
      Map<String, INode> childs = searchXmlElementNameChilds(nodeFlags, targetModel);

      return childs.get(xmlTag);
   }

   /** Returns a Map of all children.
    *  @param nodeFlags
    *            Traversal flags from
    *            {@link lorlara.tresos.datamodel2.data.node.INode}.
    *  @param targetModel if != null, the map is restricted to nodes from the targetModel
    *  @return map: key is the XMLElementName (e.g. "ROOT-SW-COMPOSITION")
    */
   public final Map<String,INode> getXmlElementNameChilds(int nodeFlags, PathPointer.TargetModel targetModel) throws InvalidOperationException
   {
      return searchXmlElementNameChilds(nodeFlags, targetModel);
   }

   private Map<String,INode> searchXmlElementNameChilds(int nodeFlags, PathPointer.TargetModel targetModel) throws InvalidOperationException
   {
      AbstractReferrableAdapter adapter;
      String xmlElementName;
      INode child;

      if (m_node == null)
         /* the adapter must be initialized */
         throw new IllegalStateException("Adapter is not initialized");

      // With a HashMap, a later child carrying the same element name replaces an earlier one.
      HashMap<String,INode> xmlElementNameChilds = new HashMap<String,INode>();

      Iterator<INode> i = m_node.getChilds(nodeFlags).iterator();
      while (i.hasNext())
      {
         child = i.next();

         adapter = child.getAdapter(AbstractReferrableAdapter.class);
         if (adapter == null)
            /* skip children without the AbstractReferrableAdapter */
            continue;

         xmlElementName = adapter.getXmlElementName();
         // Children without an element name are transparent: their element-named descendants are
         // lifted into this map. The targetModel filter applies only to named nodes, never to the
         // transparent ones.
         if (xmlElementName != null)
         {
            if (!PathPointer.isNodeInTargetModel(child, targetModel))
               continue;
            xmlElementNameChilds.put(xmlElementName, child);
         }
         else
         {
            xmlElementNameChilds.putAll(adapter.getXmlElementNameChilds(nodeFlags, targetModel));
         }
      }

      return xmlElementNameChilds;
   }

   // **********************************************************************
   // some services
   // **********************************************************************

   public static void checkChild(INode parent, INode child, boolean createVerifyProblems, boolean pleaseDoNotReportAnErrorForCaseInsensitiveShortNameClashes, OperationStatus status)
   {
      // With a MapAdapter, a nameless child is an error, but only after the max-children check.
      // Without one, a nameless child skips every check.
      MapAdapter mapAdapter = MapAdapter.get(parent);

      if (mapAdapter != null)
      {
         if (!mapAdapter.assertMayHaveNewChild(child.getName(), status))
            return;

         if (child.getName() == null)
         {
            status.addStatus(NodeOperationStatus.MISSING_CHILD_NAME(parent));
            return;
         }
      }
      else
      {
         if (child.getName() == null)
         {
            /* node has no name, so identification checks can be skipped */
            return;
         }
      }

      checkNode(parent, child, createVerifyProblems, pleaseDoNotReportAnErrorForCaseInsensitiveShortNameClashes, false, status);
   }

   public static AbstractReferrableAdapter get(INode node)
   {
      if (node == null)
         return null;

      return node.getAdapter(AbstractReferrableAdapter.class);
   }

   /**
    * Walks upward starting at the node itself. A node qualifies when its parent is an AR element
    * choice, or when it has a shortName attribute and is not such a choice itself. Qualifying
    * nodes without an adapter are passed over.
    */
   protected static AbstractReferrableAdapter getAdapterOfNextShortNameParent(INode node)
   {
      if (node == null)
         return null;

      AbstractReferrableAdapter adapter;
      // the choice of an AR element passes its name to the element inside (DefaultASPathAdapter.getShortName)
      if (isARElementChoice(node.getParent()) || (node.hasAttribute(IAutosarConstants.ATTR_SHORTNAME) && !isARElementChoice(node)))
      {
         adapter = get(node);
         if (adapter != null)
            return adapter;
      }

      return getAdapterOfNextShortNameParent(node.getParent());
   }

   /** @return true if the node is the choice that holds an AR element (module definition, configuration, ...) */
   static boolean isARElementChoice(INode node)
   {
      return (node instanceof ChoiceDataNode) && IAutosarConstants.TYPE_ARELEMENT.equals(node.getNodeType());
   }

   /**
    * Checks against the node's own parent. Case-insensitive clashes are always reported here.
    */
   public static void checkNode(INode node, boolean createVerifyProblems, boolean recursive, OperationStatus status)
   {
      INode parent = node.getParent();

      checkNode(parent, node, createVerifyProblems, false, recursive, status);
   }

   /**
    * True only for data nodes with a definition attribute that sit in a list or may have variants.
    * When createVerifyProblems is false, problems on these nodes are left to the verifier.
    */
   static boolean isHandledByVerifier(INode parent, INode node)
   {
      if ((node instanceof IDataNode) && (node.getAttribute(IAttributeConstants.ATTR_DEF) != null))
      {
         if (parent instanceof ListDataNode)
            /* nodes must be ALWAYS enabled, if a node is added into a list container */
            return true;

         if ((VariantAttribute.mayHaveVariants(node, true, true, true)))
            return true;
      }

      return false;
   }

   private static void doCheckShortNameClashes(INode parent, INode node, boolean createVerifyProblems, boolean doNotReportAnErrorForCaseInsensitiveShortNameClashes, OperationStatus status)
   {
      String siblingSN;
      Version asRelease;
      boolean isASR4OrLater;
      String shortName;
      Map<String,Set<INode>> parentsShortNameChilds;
      Set<INode> existingSNChildsCaseInsensitive;
      // Clashes are looked up under the nearest short-name ancestor of parent, not parent itself.
      // Siblings hidden under nodes without a short name therefore clash as well.
      AbstractReferrableAdapter parentsPathAdapter = getAdapterOfNextShortNameParent(parent);

      if (parentsPathAdapter == null)
         return;

      try
      {
         if (getShortName(node) == null)
            /* no short name of its own (a list): nothing to clash */
            return;
         shortName = node.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
         parentsShortNameChilds = parentsPathAdapter.getShortNameChilds(null);

         // Keys are lower case, so this set holds both exact matches and matches that differ only
         // in case.
         existingSNChildsCaseInsensitive = parentsShortNameChilds.get(shortName.toLowerCase());
         if (existingSNChildsCaseInsensitive == null)
            /* no sibling */
            return;

         asRelease = ShortName.getAutosarRelease(parent);
         // From release 4 on, a difference only in case is a clash too. Before 4, only exact
         // matches clash.
         isASR4OrLater = (asRelease.getMajor() >= 4);

         if ((isASR4OrLater) && (doNotReportAnErrorForCaseInsensitiveShortNameClashes))
            /* ignore the problem */
            return;

         for (INode sibling : existingSNChildsCaseInsensitive)
         {
            if (sibling == node)
               /* node compares itself (e.g. due to updateAdapters in createNewChild) */
               continue;

            if (!NodeUtils.matchesNodeFlags(sibling, 1))
               /* node should not be included in search */
               continue;

            siblingSN = getShortName(sibling);
            if (shortName.equals(siblingSN))
            {
               // Only the first clash found is reported. A sibling left to the verifier does not
               // end the loop, so later siblings are still checked.
               if (createVerifyProblems || !isHandledByVerifier(parent, sibling))
               {
                  // If the node already sits under parent it is the clashing node. Otherwise the
                  // node is being added to parent, and the add is refused.
                  if (parent == node.getParent())
                     status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH(node, shortName));
                  else
                     status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH_CANNOT_ADD(parent, siblingSN));
                  return;
               }
            }
            else if (isASR4OrLater)
            {
               if (createVerifyProblems || !isHandledByVerifier(parent, sibling))
               {
                  if (parent == node.getParent())
                     status.addStatus(ASPathOperationStatus.SHORTNAME_CASEINSENSITIVE_CLASH(node, shortName));
                  else
                     status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH_CASEINSENSITIVE_CANNOT_ADD(node, shortName));
                  return;
               }
            }
         }
      }
      catch (InvalidOperationException ex)
      {
         // Adapter failures become status entries instead of propagating.
         status.addStatus(ex.getStatus(), ex);
         return;
      }
   }

   /**
    * Check the syntax of node's shortName attribute. If the short name is empty and the node is a
    * module definition, a data module configuration or an ARElement, its parent is checked instead.
    * @param node the node that gets checked
    * @param status receives the found problems
    */
   static void doCheckShortNameSyntax(INode node, OperationStatus status)
   {
      try
      {
         String shortName = node.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
         // special handling, because empty short names are allowed for these node types
         if (shortName == null || shortName.isEmpty())
         {
            // An empty name on these types defers to the parent, recursively. At a node without a
            // parent nothing is reported. Other types pass null or empty names on to
            // checkNodeName.
            String nodeType = node.getNodeType();
            if (IAutosarConstants.TYPE_MODULE_DEF.equals(nodeType) || IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(nodeType) || IAutosarConstants.TYPE_ARELEMENT.equals(nodeType))
            {
               if (node.getParent() != null)
                  doCheckShortNameSyntax(node.getParent(), status);
               return;
            }
         }
         if (!NodeUtils.checkNodeName(shortName, true, ShortName.getMaxLength(node)))
            status.addStatus(ASPathOperationStatus.INVALID_SHORT_NAME(shortName));
      }
      catch (InvalidOperationException ex)
      {
         status.addStatus(ex.getStatus(), ex);
      }
   }

   private static void checkNode(INode parent, INode node, boolean createVerifyProblems, boolean doNotReportAnErrorForCaseInsensitiveShortNameClashes, boolean recursive, OperationStatus status)
   {
      if (node instanceof ClassDataNode)
         /* no check for class nodes (the ShortNameClass is in a module definition and not in the ASCTree) */
         return;

      // Each step returns on the first non-ok status. A status that is already not ok on entry
      // therefore stops after the first step.
      if (node.getAttributeProperties(IAutosarConstants.ATTR_SHORTNAME) != null)
      {
         if (createVerifyProblems)
         {
            doCheckShortNameSyntax(node, status);
            if (!status.isOk())
               return;
         }
         doCheckShortNameClashes(parent, node, createVerifyProblems, doNotReportAnErrorForCaseInsensitiveShortNameClashes, status);
         if (!status.isOk())
            return;
      }
      else if (createVerifyProblems || !isHandledByVerifier(parent, node))
      {
         MapAdapter.doCheckNonIdentifiableNode(parent, node, status);
         if (!status.isOk())
            return;
      }

      if (recursive)
      {
         try
         {
            INode child;
            // Depth-first over all children. The first problem anywhere in the subtree ends the
            // walk.
            Iterator<INode> i = node.getChilds(INode.FL_NONE).iterator();
            while (i.hasNext())
            {
               child = i.next();

               checkNode(node, child, createVerifyProblems, doNotReportAnErrorForCaseInsensitiveShortNameClashes, recursive, status);
               if (!status.isOk())
                  return;
            }
         }
         catch (InvalidOperationException ex)
         {
            status.addStatus(ex.getStatus(), ex);
            return;
         }
      }
   }

   /**
    * Unlike doCheckShortNameClashes, this never consults isHandledByVerifier, so every clash found
    * is reported.
    */
   public static void checkChildNewName(INode node, String newName, boolean pleaseDoNotReportAnErrorForCaseInsensitiveShortNameClashes, OperationStatus status)
   {
      INode snParent;
      INode parent = node.getParent();

      if (parent == null)
         /* a node without parent can be freely renamed */
         return;

      try
      {
         if ((newName != null) && (newName.equals(node.getName())))
            /* name does not change */
            return;

         if ((VariantAttribute.mayHaveVariants(node, true, true, true)))
            /* nodes with variants are not checked here */
            return;

         MapAdapter mapAdapter = MapAdapter.get(parent);
         if ((mapAdapter != null) && (!mapAdapter.assertMayHaveNewChild(newName, status)))
            /* maxChilds check fails */
            return;

         AbstractReferrableAdapter nodePathAdapter = node.getAdapter(AbstractReferrableAdapter.class);
         if (nodePathAdapter == null)
            /* no AUTOSAR node */
            return;

         if (!NodeUtils.checkNodeName(newName, true, ShortName.getMaxLength(node)))
         {
            status.addStatus(ASPathOperationStatus.INVALID_SHORT_NAME(newName));
            return;
         }

         // Siblings are gathered under the nearest ancestor with a short name, which may be the
         // AUTOSAR node.
         snParent = nodePathAdapter.getShortNameParent(null);
         if (snParent == null)
            /* no parent with a short name */
            return;

         AbstractReferrableAdapter parentAdapter = snParent.getAdapter(AbstractReferrableAdapter.class);
         Map<String,Set<INode>> shortNameChilds = parentAdapter.getShortNameChilds(null);

         Set<INode> existingSNChildsCaseInsensitive = shortNameChilds.get(newName.toLowerCase());
         if (existingSNChildsCaseInsensitive == null)
            /* no sibling */
            return;

         // The release is taken from the direct parent, not from snParent.
         Version asRelease = ShortName.getAutosarRelease(parent);
         boolean isASR4OrLater = (asRelease.getMajor() >= 4);

         if ((isASR4OrLater) && pleaseDoNotReportAnErrorForCaseInsensitiveShortNameClashes)
            /* ignore the problem */
            return;

         for (INode sibling : existingSNChildsCaseInsensitive)
         {
            if (sibling == node)
               // node compares itself and can be ignored.
               continue;

            if (!NodeUtils.matchesNodeFlags(sibling, 1))
               /* node should not be included in search */
               continue;

            String siblingShortName = getShortName(sibling);
            if (newName.equals(siblingShortName))
            {
               status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH_CANNOT_ADD(node, newName));
               return;
            }

            if (isASR4OrLater)
            {
               status.addStatus(ASPathOperationStatus.SHORTNAME_CLASH_CASEINSENSITIVE_CANNOT_ADD(node, newName));
               return;
            }
         }
      }
      catch (InvalidOperationException ex)
      {
         status.addStatus(ex.getStatus());
         return;
      }
   }

   /**
    * Add the node /child/ with the short name /shortName/ to the given
    * /shortNameChildren/ map.
    *
    * @param shortNameChildren
    *            the map
    * @param child
    *            the named node
    * @param shortName
    *            the short name of /child/
    */
   protected void addToSNMap(Map<String, Set<INode>> shortNameChildren, INode child, String shortName)
   {
      // Keys are lower case. A single node is held in an immutable singleton set. A second node
      // replaces it with an insertion-ordered set, and larger sets are changed in place.
      if ((shortNameChildren == null) || (shortName == null))
         return;

      String key = shortName.toLowerCase();

      synchronized (shortNameChildren)
      {
         Set<INode> existing = shortNameChildren.get(key);

         if (existing == null)
         {
            shortNameChildren.put(key, Collections.singleton(child));
         }
         else if (existing.size() == 1)
         {
            Set<INode> tmp = new LinkedHashSet<INode>(2);
            tmp.addAll(existing);
            tmp.add(child);
            shortNameChildren.put(key, tmp);
         }
         else
         {
            existing.add(child);
         }
      }
   }

   /**
    * Remove the node /childNode/ with the short name /shortName/ from the given
    * /shortNameChildren/ map.
    *
    * @param shortNameChildren
    *           the map
    * @param childNode
    *           the named node
    * @param shortName
    *           the short name of /childNode/
    */
   protected void removeFromSNMap(Map<String, Set<INode>> shortNameChildren, INode childNode, String shortName)
   {
      // A key holding one node is removed entirely, so a singleton set is never modified.
      if ((shortNameChildren == null) || (shortName == null))
         return;

      synchronized (shortNameChildren)
      {
         String key = shortName.toLowerCase();
         Set<INode> list = shortNameChildren.get(key);

         if (list == null)
            // should never happen
            return;

         if (list.size() == 1)
            shortNameChildren.remove(key);
         else
            list.remove(childNode);
      }
   }

   /**
    *
    * Creates the name of a child node using /pattern/ as the root of the name.
    * The name returned is guaranteed to be uniq.
    *
    * @param pattern
    *           The pattern from which the name is created, if it is null or
    *           empty a default pattern is used.
    *
    * @param startIndex
    *           As a pattern may contain a '?' instead of the incremental number
    *           the parameter setting the starting value for this incremental
    *           number.
    *
    * @return a uniq name for the child node
    *
    * @throws InvalidOperationException
    *           if the pattern is invalid or no uniq name can be created
    */
   public String doCreateUniqChildName(String pattern, int startIndex) throws InvalidOperationException
   {
      // A blank pattern becomes the node's name plus "_?", or DEFAULT_PATTERN when there is no
      // name. If "Can" is taken, the pattern "Can_?" yields "Can_0", then "Can_1", and so on.
      if ((pattern == null) || (pattern.trim().length() <= 0))
      {
         String name = (m_node != null) ? m_node.getName() : null;
         pattern = (name != null) ? name + "_?" : null;

         if (pattern == null)
            pattern = DEFAULT_PATTERN;
      }
      else if ((pattern.indexOf('?') < 0) && isValidName(pattern, OperationStatus.getOkStatus()))
      {
         // The pattern is ok and can be used as short name as it is.
         return pattern;
      }

      // A pattern without '?' that is already in use gets a counter appended.
      if (pattern.indexOf('?') < 0)
         pattern = pattern + "_?";

      int maxShortNameLength = ShortName.getMaxLength(m_node);
      // Example with a maximum of 20: a 30-character pattern is cut to 11 characters. If the '?'
      // was cut off, the last two become "_?". A 10-digit counter then gives at most 10 + 10 = 20
      // characters.
      if (pattern.length() > maxShortNameLength - INCREMENTAL_NUMBER_LENGTH)
      {
         pattern = pattern.substring(0, maxShortNameLength - INCREMENTAL_NUMBER_LENGTH);
         if (pattern.indexOf('?') < 0)
            pattern = pattern.substring(0, pattern.length() - 2) + "_?";
      }

      int pos = pattern.indexOf('?');

      // Exactly one '?' is allowed.
      if (pattern.indexOf('?', pos + 1) >= 0)
         throw new InvalidOperationException(NodeOperationStatus.INVALID_SHORT_NAME_PATTERN(pattern, m_node));

      // The syntax is tested with a digit in place of '?'.
      String testPattern = pattern.replace('?', '0');
      if (!NodeUtils.checkNodeName(testPattern, true, maxShortNameLength))
         throw new InvalidOperationException(NodeOperationStatus.INVALID_SHORT_NAME_PATTERN(pattern, m_node));

      StringBuffer name = new StringBuffer(pattern);
      String idxString = Integer.toString(startIndex);
      int idxLength = 1;

      OperationStatus status = OperationStatus.getOkStatus();
      // The status is tested at the top of the next pass. This is how a lookup failure inside
      // isValidName surfaces as an exception.
      do
      {
         if (!status.isOk())
            throw new InvalidOperationException(status);

         // Stops before the index overflows, so Integer.MAX_VALUE itself is never tried.
         if (startIndex == Integer.MAX_VALUE)
            throw new InvalidOperationException(NodeOperationStatus.NAME_PATTERN_NOT_UNIQ(m_node));

         // The first pass replaces the one-character '?'. Later passes replace the previous
         // number, so "_9" becomes "_10" rather than "_910".
         name.replace(pos, pos + idxLength, idxString);

         idxLength = idxString.length();
         startIndex++;

         idxString = Integer.toString(startIndex);
      } while (!isValidName(name.toString(), status));

      return name.toString();
   }

   /**
    *
    * Creates the name of a child using the provided name as the root (if not
    * empty or null and if not already used). Otherwise the pattern is used to
    * create the name.
    * <p>
    * The uniqness of the new name is checked!
    *
    *
    * @param nodeName
    *           the root name or null
    * @param pattern
    *           the pattern to use if name is not valid or null.
    * @return the uniq child name
    * @throws InvalidOperationException
    *           if no uniq name can be created
    */
   public String doCreateUniqChildName(String nodeName, String pattern) throws InvalidOperationException
   {
      OperationStatus status = OperationStatus.getOkStatus();
      // The given name is used unchanged if it is syntactically valid and not yet taken.
      if ((nodeName != null) && (isValidName(nodeName, status)) && status.isOk())
         return nodeName;

      // A name passing checkNodeName with -1 as the maximum length is shortened to the real
      // maximum and numbered if needed, instead of falling back to the pattern.
      if ((nodeName != null) && (NodeUtils.checkNodeName(nodeName, true, -1)))
         return makeShortName(nodeName, ShortName.getMaxLength(m_node));

      nodeName = doCreateUniqChildName(pattern, 0);

      if (nodeName == null)
         throw new InvalidOperationException(NodeOperationStatus.FAILED_NAME_CREATION_FROM_PATTERN(pattern));

      return nodeName;
   }

   /**
    * The base is cut to maxLength, then 0, 1, 2 and so on are appended. The base shrinks so the
    * total never exceeds maxLength. With a maximum of 8, a taken "ABCDEFGH" yields "ABCDEFG0" to
    * "ABCDEFG9", then "ABCDEF10".
    */
   private String makeShortName(String name, int maxLength) throws InvalidOperationException
   {
      StringBuffer b = new StringBuffer(name);

      int len = b.length();
      if (len > maxLength)
      {
         len = maxLength;
         b.setLength(maxLength);
      }

      // The loop stops when i + 1 overflows, so the counter never wraps to a negative value.
      OperationStatus status = OperationStatus.getOkStatus();

      // stop before the counter overflows
      for (int i = 0; !isValidName(b.toString(), status) && i + 1 > i; i++)
      {
         if (!status.isOk())
            throw new InvalidOperationException(status);

         String num = Integer.toString(i);
         if (len + num.length() > maxLength)
            len = maxLength - num.length();
         b.setLength(len);
         b.append(num);
      }

      // Null when no counter produced an unused name.
      return isValidName(b.toString(), status) ? b.toString() : null;
   }

   /**
    * A name is valid when its syntax fits, m_node's MapAdapter holds no child with that name, and
    * the nearest short-name ancestor of m_node has no child with it. Lookup failures are recorded
    * in status and count as invalid.
    */
   private boolean isValidName(String name, OperationStatus status)
   {
      if (name == null)
         return false;

      if (!NodeUtils.checkNodeName(name, true, ShortName.getMaxLength(m_node)))
         return false;

      try
      {
         if (MapAdapter.containsChild(m_node, name))
            return false;

         AbstractReferrableAdapter adapter = getAdapterOfNextShortNameParent(m_node);
         if (adapter == null)
            // if null, the node has no SN-parent (e.g. no AUTOSAR model)
            return true;

         INode node = adapter.getChildByShortName(name, 0, null);

         return node == null;
      }
      catch (InvalidOperationException e)
      {
         status.addStatus(e.getStatus());
      }

      return false;
   }

   /**
    * Subclasses report this base class as their type. All lookups here use
    * getAdapter(AbstractReferrableAdapter.class).
    */
   public final Class<? extends INodeAdapter> getType()
   {
      return AbstractReferrableAdapter.class;
   }

   /**
    * Not a singleton: each instance keeps its own m_node.
    */
   @Override
   public final boolean isSingleton()
   {
      return false;
   }
}
