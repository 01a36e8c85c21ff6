package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.asc.utility.AbstractASUtility;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Substitute filter that caches the source and target nodes which shall be skipped during a merge.
 *
 */
public abstract class AbstractCacheSkippedNodesSubstituteFilter
      extends
         AbstractSubstituteFilter
{
   /**
    * Default constructor
    * 
    * @param options
    *           {@link MergeOptions}
    */
   public AbstractCacheSkippedNodesSubstituteFilter(final MergeOptions options)
   {
      super(options);
   }

   /**
    * @see IBranchFilter#init(lorlara.tresos.datamodel2.data.node.INode, lorlara.tresos.datamodel2.data.node.INode,
    *      int, lorlara.tresos.lib2.util.OperationStatus)
    */
   @Override
   public void init(
         final INode sourceRoot,
         final INode targetRoot,
         final int flags,
         final OperationStatus status
   )
   {
      // Every init starts from empty caches, so one filter instance can be used for several merges
      // in turn.
      m_nodesToSkip.clear();
      m_nodesOfOtherVariants.clear();
      m_nodesOfOtherLoadableVariants.clear();
      m_newModuleConfigs.clear();
      areSelectableVariantsAvailableInSourceNodes = false;

      // check if variants are active
      // in the source data model
      if (
            (sourceRoot != null)
            && (sourceRoot.getDataModel() != null)
            && ((targetRoot == null) || (targetRoot.getDataModel() != sourceRoot.getDataModel()))
      )
      {
         m_isVariantHandlingEnabledInSource =
            sourceRoot.getDataModel().getVariantStructure().isActive();
      }

      // in the target data model
      if ((targetRoot != null) && (targetRoot.getDataModel() != null))
      {
         m_isVariantHandlingEnabledInTarget =
            targetRoot.getDataModel().getVariantStructure().isActive();
      }

      // The new module configurations must be known before the source tree is walked, because
      // shallBeSkipped consults them through isLoad.
      initLoad(sourceRoot, status);
      if (!status.isOk())
      {
         return;
      }
      // The source is cached before the target. An error from either stops the rest of the walk,
      // and the caches then hold only what was collected up to that point.
      doInitCache(sourceRoot, true, flags, status);
      if (!status.isOk())
      {
         return;
      }
      doInitCache(targetRoot, false, flags, status);
   }

   /**
    * Init collection of nodes which shall not be imported.
    *
    * @param node
    *           node
    * @param isSourceNode
    *           true if node is source-node
    * @param flags
    *           flags
    * @param status
    *           operation status
    */
   private void doInitCache(
         final INode node,
         final boolean isSourceNode,
         final int flags,
         final OperationStatus status
   )
   {
      // Walks the tree depth first. The children of a skipped node are still visited, so a node
      // and its descendants can all end up in m_nodesToSkip.
      if (node == null)
      {
         return;
      }
      if (isSourceNode)
      {
         // Only source nodes are scanned for a VARIANTS attribute. Once one refers to selectables,
         // the flag stays true for the rest of this init. The cast assumes any VARIANTS attribute
         // is a VariantAttribute.
         final IAttribute sourceVarAttr = node.getAttribute("VARIANTS");
         if (sourceVarAttr != null)
         {
            final VariantAttribute varAttr = (VariantAttribute) sourceVarAttr;
            if (!areSelectableVariantsAvailableInSourceNodes && varAttr.refersToSelectables())
            {
               areSelectableVariantsAvailableInSourceNodes = true;
            }
         }

         // The pre-import check runs before the skip decision and can abort the whole walk through
         // status.
         doPreImportCheck(node, status);
         if (!status.isOk())
         {
            return;
         }
      }

      final boolean shallBeSkipped = shallBeSkipped(node, isSourceNode, flags, status);
      if (!status.isOk())
      {
         return;
      }
      if (shallBeSkipped)
      {
         m_nodesToSkip.add(node);
      }

      try
      {
         for (final INode child : node.getChilds(INode.FL_ALL_VARIANTS))
         {
            // Class model nodes and everything below them are never cached.
            if (child instanceof ClassDataNode)
            {
               continue;
            }
            // Target children outside the current loadable variant are checked first. A child
            // outside both kinds of variant therefore lands only in
            // m_nodesOfOtherLoadableVariants. Neither kind is descended into, so their subtrees
            // are not cached. Source children are always descended into.
            if (m_isVariantHandlingEnabledInTarget && !isSourceNode
                  && !child.isPartOfCurrentLoadableVariant())
            {
               m_nodesOfOtherLoadableVariants.add(child);
            }
            else if (m_isVariantHandlingEnabledInTarget && !isSourceNode
                  && !child.isPartOfCurrentVariant())
            {
               m_nodesOfOtherVariants.add(child);
            }
            else
            {
               doInitCache(child, isSourceNode, flags, status);
               if (!status.isOk())
               {
                  return;
               }
            }
         }
      }
      catch (final InvalidOperationException ex)
      {
         // Errors while listing children are recorded in status instead of being thrown.
         status.addStatus(ex.getStatus());
      }
   }

   /**
    * Checks a source node for special conditions before it is imported.
    *
    * @param node
    *           source node
    * @param status
    *           operation status.
    */
   protected abstract void doPreImportCheck(final INode node, final OperationStatus status);

   /**
    * Checks if the given container node shall be deleted for some special condition. This is the
    * case if all its children value nodes are skipped.
    *
    * @param sourceNode
    *           source node
    * @param targetNode
    *           target node
    * @param status
    *           operation status
    * @return true if container shall be removed, false otherwise.
    */
   protected boolean isContainerThatShallBeDeleted(
         final INode sourceNode,
         final INode targetNode,
         final OperationStatus status
   )
   {
      // A container can only be dropped in config class mode, and only for a source container with
      // no existing target counterpart. An error during the check counts as "delete".
      if ((m_options.isConfigClassModeActive()) && (sourceNode instanceof ContainerDataNode))
      {
         try
         {
            if ((targetNode == null) || !targetNode.isExisting())
            {
               return areAllChildrenSkipped(sourceNode);
            }
         }
         catch (final InvalidOperationException ex)
         {
            status.addStatus(ex.getStatus());
            return true;
         }
      }
      return false;
   }

   /**
    * Check recursively if all children of given node with value nodes already are in the to skip
    * list.
    *
    * @param node
    *           node to check
    * @return true if all children of node are already in set
    * @throws InvalidOperationException
    *            if the children of a node can't be determined
    */
   private boolean areAllChildrenSkipped(final INode node) throws InvalidOperationException
   {
      // Non-data nodes and unbound data nodes never count as fully skipped, which also ends the
      // recursion there. A node without any children counts as fully skipped, so an empty
      // container returns true.
      if (!(node instanceof IDataNode))
      {
         return false;
      }
      if (!((IDataNode) node).isBound())
      {
         return false;
      }
      for (final INode child : node.getChilds(INode.FL_ALL_VARIANTS))
      {
         // Only variable nodes are looked up in the cache. Containers and lists are judged by
         // their content, not by their own entry. m_nodesToSkip is a list, so each lookup scans it
         // linearly.
         if (child instanceof VariableDataNode)
         {
            if (!m_nodesToSkip.contains(child))
            {
               return false;
            }
         }
         else
         // ContainerDataNode or ListDataNode
         {
            if (!areAllChildrenSkipped(child))
            {
               return false;
            }
         }
      }
      return true;
   }

   /**
    * Checks if source node shall be skipped.
    *
    * @param node
    *           Source node to check.
    * @param isSourceNode
    *           true for source node, false otherwise
    * @param flags
    *           Flags.
    * @param status
    *           status
    * @return true if given node shall be skipped, false otherwise.
    */
   protected boolean shallBeSkipped(
         final INode node,
         final boolean isSourceNode,
         final int flags,
         final OperationStatus status
   )
   {
      // Several checks apply only to source nodes: the option skip, loads, the clone flag,
      // skip-if-not-exists and schema read-only. Permanent read-only applies only to target nodes.
      // The config class restriction check at the end applies to both.
      if (!(node instanceof IDataNode))
      {
         return false;
      }

      if (isSourceNode && (m_options.shallBeSkipped(node)))
      {
         return true;
      }

      final IDataNode dNode = (IDataNode) node;
      if (isSourceNode) // source paths has to fulfill some conditions
      {
         // loads have always to be written (independent of ecuc-modified or clear)
         if (isLoad(dNode))
         {
            return false;
         }

         // check clone source node flags
         if ((flags & 0x200) != 0)
         {
            return false;
         }

         // check for nodes that shall be skipped if they don't exist
         final boolean shallSkipIfNotExists = shallSkipIfNotExists(node, status);
         // On any status error the node is treated as skipped, so nothing is written from a node
         // whose checks failed. The same rule holds for the later checks that return true on
         // error.
         if (!status.isOk())
         {
            return true;
         }
         if (shallSkipIfNotExists)
         {
            return true;
         }

         final boolean readOnlyBySchema = isReadOnlyBySchema(node, status);
         if (!status.isOk())
         {
            return true;
         }
         if (readOnlyBySchema)
         {
            // if a list has a readonly item this does not influence the list itself (maybe other
            // items are edited)
            if (node.getParent() instanceof ListDataNode)
            {
               return shallBeSkipped(node.getParent(), isSourceNode, flags, status);
            }

            return true;
         }
      }
      else
      // target
      {
         final boolean permanentReadOnly = isPermanentReadOnly(node, status);
         if (!status.isOk())
         {
            return true;
         }
         if (permanentReadOnly)
         {
            return true;
         }
      }

      boolean isValueReadOnly = false;
      boolean isMultiplicityReadOnly = false;
      // Read-only by config class is only evaluated on target nodes. For source nodes both flags
      // stay false, and the read-only block below is never entered.
      if (!isSourceNode)
      {
         isValueReadOnly =
            AttributeUtility.isReadOnly(
               node,
               ImplConfigClassAttribute.ConfigClass.TYPE.VALUE,
               INode.FL_CN_SILENT_RO,
               status
            );

         isMultiplicityReadOnly =
            AttributeUtility.isReadOnly(
               node,
               ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
               INode.FL_CN_SILENT_RO,
               status
            );
         if (!status.isOk())
         {
            return true;
         }
      }

      // Overwrite mode is only active if config class mode is active
      final boolean overWriteReadOnly =
         m_options.isConfigClassModeActive() && m_options.isConfigClassOverwriteModeEnabled();

      // Overwrite mode bypasses every config class read-only check below and falls through to the
      // restriction check.
      if (!overWriteReadOnly && (isValueReadOnly || isMultiplicityReadOnly))
      {
         // A list with read-only multiplicity is skipped as a whole, so entries can be neither
         // added nor removed.
         if ((dNode instanceof ListDataNode) && isMultiplicityReadOnly)
         {
            return true;
         }

         // check content of lists
         if (dNode.getParent() instanceof ListDataNode)
         {
            // without own config class the multiplicity of the list decides
            if (!mayHaveConfigClass(dNode))
            {
               final boolean isParentMultiplicityReadOnly =
                  AttributeUtility.isReadOnly(
                     node.getParent(),
                     ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                     INode.FL_CN_SILENT_RO,
                     status
                  );
               if (!status.isOk())
               {
                  return false;
               }
               if (isParentMultiplicityReadOnly)
               {
                  return true;
               }
            }

            // A list item that is not editable in some config class is skipped, unless config
            // class mode is on and that class is among the restrictions.
            for (final ConfigClass cc : ImplConfigClassAttribute.getConfigClasses(
               dNode,
               false
            ))
            {
               if (!cc.isEditable(dNode))
               {
                  if (
                        !m_options.isConfigClassModeActive()
                              || !m_options.getConfigClassRestrictions().contains(cc)
                  )
                  {
                     return true;
                  }
               }
            }
         }
         // check if node is editable
         return isConfigClassReadOnly(dNode, false, status);
      }
      // check config classes
      if (m_options.isConfigClassModeActive() && mayHaveConfigClass(dNode))
      {
         for (final ConfigClass configClass : ImplConfigClassAttribute.getConfigClasses(
            dNode,
            false
         ))
         {
            if (m_options.getConfigClassRestrictions().contains(configClass))
            {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * Checks if specified node is permanently read only.
    *
    * @param node
    *           Node to check.
    * @param status
    *           status
    * @return true if given node is read only, false otherwise.
    */
   protected boolean isPermanentReadOnly(final INode node, final OperationStatus status)
   {
      // Reads the effective read-only value, wherever the attribute comes from. On error it
      // records the status and reports false.
      try
      {
         return node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_READONLY);
      }
      catch (final InvalidOperationException ex)
      {
         status.addStatus(ex.getStatus());
         return false;
      }
   }

   /**
    * Checks if specified node is read only due to schema definitions.
    *
    * @param node
    *           Node to check.
    * @param status
    *           status
    * @return true if given node is read only, false otherwise.
    */
   protected boolean isReadOnlyBySchema(final INode node, final OperationStatus status)
   {
      try
      {
         final IAttribute attribute = node.getAttribute(IAttributeConstants.ATTR_READONLY);
         if (attribute == null)
         {
            return false;
         }
         if (node instanceof IDataNode)
         {
            // data nodes are only reported as read-only by schema if the attribute stems from it
            final ISchemaNode schemaNode = ((IDataNode) node).getBoundSchemaNode();
            // This is an identity comparison. A read-only attribute that does not stem from the
            // bound schema is ignored here. Data nodes without a bound schema, and non-data nodes,
            // take the attribute value as it is.
            if ((schemaNode != null)
                  && (schemaNode.getDataAttribute(IAttributeConstants.ATTR_READONLY) != attribute))
            {
               return false;
            }
            return node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_READONLY);
         }
         return node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_READONLY);
      }
      catch (final InvalidOperationException ex)
      {
         status.addStatus(ex.getStatus());
         return false;
      }
   }

   /**
    * Checks if a node or any of its ancestors is a new module configuration.
    *
    * @param node
    *           Node to check.
    * @return true if node or any of its ancestors is a new ModuleConfiguration
    */
   protected boolean isLoad(INode node)
   {
      // Walks all ancestors, so every node below a new module configuration counts as a load. The
      // cost grows with the depth of the node.
      while (node != null)
      {
         if (m_newModuleConfigs.contains(node))
         {
            return true;
         }
         node = node.getParent();
      }
      return false;
   }

   /**
    * Initializes the set of loads
    *
    * @param node
    *           any node from which the datamodel can be determined
    * @param status
    *           storage for operation status
    */
   private void initLoad(final INode node, final OperationStatus status)
   {
      DataModel model = node.getDataModel();
      if (model != null)
      {
         final List<ContainerDataNode> modConfs = ModuleConfiguration.getAll(model, status);
         if (!status.isOk())
         {
            return;
         }
         for (final ContainerDataNode modConf : modConfs)
         {
            if (doIsLoad(modConf, status))
            {
               m_newModuleConfigs.add(modConf);
            }
         }
      }
   }

   /**
    * Determines if
    * <ul>
    * <li>a modconf is below SubstitutionRootNode</li>
    * <li>it has no bound counterpart in the existing model</li>
    * </ul>
    *
    * @param moduleConfig
    *           to check in
    * @param status
    *           storage for operation status
    * @return true if moduleconfig is new, false otherwise.
    */
   private static boolean doIsLoad(
         final ContainerDataNode moduleConfig,
         final OperationStatus status
   )
   {
      final DataModel model = moduleConfig.getDataModel();
      if (model == null)
      {
         return false;
      }
      final RootNode rootNode = model.getRootNode();
      if (rootNode == null)
      {
         return false;
      }

      // Without a substitute root, or after an error while fetching it, no module configuration
      // counts as new.
      final SubstituteRootNode substRootNode = SubstituteRootNode.get(model, false, status);
      if ((substRootNode != null) && status.isOk())
      {
         if (!AbstractASUtility.isAncestor(substRootNode, moduleConfig))
         {
            return false;
         }

         try
         {
            // The module configuration's path relative to the substitute root is looked up in the
            // existing model, excluding the system model. It counts as new in three cases: nothing
            // is found, the first hit is not a data node, or that hit has no bound schema node.
            final String relModuleConfigPath =
               XPathPointer.getRelativePath(substRootNode, moduleConfig);

            final PathPointer[] existingConfigPointer =
               rootNode.getNodesByPath(relModuleConfigPath, PathPointer.TargetModel.NO_SYSTEM);
            if ((existingConfigPointer == null) || (existingConfigPointer.length == 0))
            {
               return true;
            }
            // Only the first matching node is examined.
            final Object existingModuleConfig = existingConfigPointer[0].getNode();
            if (!(existingModuleConfig instanceof IDataNode))
            {
               return true;
            }
            if (((IDataNode) existingModuleConfig).getBoundSchemaNode() != null)
            {
               return false;
            }
            return true;
         }
         catch (final InvalidOperationException ex)
         {
            // After an error the method falls through and returns false.
            status.addStatus(ex.getStatus());
         }
      }

      return false;
   }

   /**
    * Adds a warning in case a node can't be overwritten because it is marked as read-only
    *
    * @param sourceNode
    *           node to be taken
    * @param targetNode
    *           node to be updated
    * @param status
    *           storage for operation status
    */
   protected void addCannotOverwriteWarning(
         final INode sourceNode,
         final INode targetNode,
         final OperationStatus status
   )
   {
      if (m_options.isSuppressReadonlyWarnings())
      {
         return;
      }

      // Warnings are only raised when both sides are value nodes.
      if ((sourceNode instanceof IValueNode) && (targetNode instanceof IValueNode))
      {
         if (m_options.isConfigClassModeActive())
         {
            // In config class mode, a warning is only raised if the multiplicity or value config
            // class of the source is among the restrictions.
            boolean doImport = false;
            for (final ConfigClass.TYPE type : new ConfigClass.TYPE[]
            { ConfigClass.TYPE.MULTIPLICITY, ConfigClass.TYPE.VALUE })
            {
               final ConfigClass configClass =
                  ImplConfigClassAttribute.getConfigClass((IDataNode) sourceNode, type);
               doImport |= m_options.getConfigClassRestrictions().contains(configClass);
            }
            if (!doImport)
            {
               // don't create any warnings for disabled elements
               return;
            }
         }
         try
         {
            final String sourceValue = sourceNode.getValue();
            final String targetValue = targetNode.getValue();
            boolean valueEquals = false;
            // Two null values count as equal, so no warning is raised. A null source against a
            // non-null target does warn.
            if ((sourceValue == null) && (targetValue == null))
            {
               valueEquals = true;
            }
            if ((sourceValue != null) && (sourceValue.equals(targetValue)))
            {
               valueEquals = true;
            }
            if (!valueEquals)
            {
               status.addStatus(
                  NodeOperationStatus.CANNOT_OVERWRITE_READONLY_VALUE(
                     targetValue,
                     targetNode,
                     sourceValue
                  )
               );
            }
         }
         catch (final InvalidOperationException ioex)
         {
            status.addStatus(ioex.getStatus());
         }
      }
   }

   /**
    * Checks if target parent is a list that is skipped and does not allow to add entries to that
    * list.
    *
    * @param targetParent
    *           target parent node
    * @param targetNode
    *           target node
    * @param sourceParent
    *           source parent node
    * @param sourceNode
    *           source node
    * @param status
    *           status
    * @return true if parent is a readonly list and targetNode is null, false otherwise
    */
   protected boolean isTargetsParentAReadOnlyList(
         final INode targetParent,
         final INode targetNode,
         final INode sourceParent,
         final INode sourceNode,
         final OperationStatus status
   )
   {
      // This only applies when there is no matching target node, that is, when a new entry would
      // be added to a list cached as skipped. The warning needs a source node, but true is
      // returned either way, so nothing is added.
      if ((targetNode == null) && (targetParent instanceof ListDataNode)
            && m_nodesToSkip.contains(targetParent))
      {
         if (sourceNode != null)
         {
            status.addStatus(NodeOperationStatus.CANNOT_ADD_TO_READONLY_NODE(targetParent));
         }
         return true;
      }
      return false;
   }

   /**
    * Disables an optional node by setting its enable attribute to false.
    *
    * @param node
    *           node to be disabled
    * @param status
    *           operation status
    * @return true if node has been disabled, false otherwise
    */
   protected boolean disableOptionalNode(final INode node, final OperationStatus status)
   {
      if (!(node instanceof IDataNode))
      {
         return false;
      }
      // Nodes without an enable attribute are left untouched. A true result means the attribute
      // was set; any failure of setAttribute shows only in status.
      if (!node.hasAttribute(IAttributeConstants.ATTR_ENABLE))
      {
         return false;
      }
      final String[] falseValue =
      {
         BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE
      };
      node.setAttribute(IAttributeConstants.ATTR_ENABLE, falseValue, status);
      return true;
   }

   /**
    * @see lorlara.tresos.datamodel2.data.filters.ISubstituteFilter#isVariantHandlingEnabledInSource()
    */
   @Override
   public boolean isVariantHandlingEnabledInSource()
   {
      return m_isVariantHandlingEnabledInSource;
   }

   /**
    * @see lorlara.tresos.datamodel2.data.filters.ISubstituteFilter#isVariantHandlingEnabledInTarget()
    */
   @Override
   public boolean isVariantHandlingEnabledInTarget()
   {
      return m_isVariantHandlingEnabledInTarget;
   }

   /**
    * list with nodes to be skipped
    */
   protected List<INode> m_nodesToSkip = new ArrayList<INode>();

   /**
    * Set of target nodes that don't belong to the current variant. If variant handling isn't
    * enabled for the data model the content will be not used.
    */
   protected Set<INode> m_nodesOfOtherVariants = new HashSet<INode>();

   /**
    * Set of target nodes that don't belong to loadable variant being edited. If variant handling
    * isn't enabled for the data model the content will be not used.
    */
   protected Set<INode> m_nodesOfOtherLoadableVariants = new HashSet<INode>();

   /**
    * True if variant handling is enabled in source data model, false otherwise
    */
   private boolean m_isVariantHandlingEnabledInSource;
   /**
    * True if variant handling is enabled in target data model, false otherwise
    */
   protected boolean m_isVariantHandlingEnabledInTarget;

   /**
    * set of new module configs
    */
   private Set<INode> m_newModuleConfigs = new HashSet<INode>();
}
