package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractDataNode;
import lorlara.tresos.datamodel2.data.node.AbstractNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeFix;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

/**
 * Abstract superclass of all {@link ISubstituteFilter} implementations.</p>
 * This class performs the main substitution algorithm.
 * 
 * @see ISubstituteFilter for semantics and documentation
 */
public abstract class AbstractSubstituteFilter implements ISubstituteFilter
{
   /**Source nodes may contain VariantAttribute like [CT_ACTIVE]'0'. If this is the case, then
    * {@link #areSelectableVariantsAvailableInSourceNodes} is set to true, and we must not overwite
    * attributes on targets with [ACTIVE]'0'*/
   protected static boolean areSelectableVariantsAvailableInSourceNodes = false;

   protected final MergeOptions m_options;

   public AbstractSubstituteFilter(MergeOptions options)
   {
      // Null options are rejected, so m_options is never null afterwards.
      if (options == null) { throw new IllegalArgumentException("Merge options may not be null!"); }
      this.m_options = (MergeOptions) options.clone();
   }

   @Override
   public MergeOptions getMergeOptions()
   {
      // The returned instance is the one this filter uses, so changes through it affect later
      // merges.
      return m_options;
   }

   /**
    * Substitute a node with a given flag combination. THis is the core method
    * of that algorithm which performes this operation</p>
    * The algorithm is <i>recursive</i>.</p>
    * substitute this {@link INode} below 'newParent' into the place of
    * 'childToSubstitute' using the flags 'flags'.
    * 
    * @param sourceNode
    *           the {@link INode} to substitute into the model.
    * @param targetNode
    *           the {@link INode} of the model to substitute the new
    *           {@link INode} with or under.
    * @param flags
    *           the flags defining which child {@link INode}s have to be
    *           removed, replaced, etc..
    * @param status
    *           the JSim {@link OperationStatus} to return errors/debug
    *           information.
    * @return the new {@link INode} which is either <code>sourceNode</code>
    *         itself, but with model pointer set or a completely new one
    *         replacing <code>sourceNode</code>
    */
   @Override
   public final INode substitute(INode sourceNode, INode targetNode, int flags,
         OperationStatus status)
   {
      // don't substitute classes into models; return "just" the node to substitute into (the target node).
      if (sourceNode instanceof ClassDataNode) { return targetNode; }
      // init may put an error into status; then nothing is substituted and null is returned.
      init(sourceNode, targetNode, flags, status);
      if (!status.isOk()) { return null; }
      INode targetParent = targetNode != null ? targetNode.getParent() : null;
      return doSubstitute(sourceNode, targetNode, targetParent, flags, status);
   }

   /**
    * Compare <code>source</code> and <code>target</code> and update all
    * attributes of <code>target</code> if the corresponding attribute of
    * <code>source</code> exclusively contains a not-default value
    * (<code>attr.isDefault()==false</code>) and <code>overwrite</code> is true
    * or in case of having identical (non-default) values, the default value is
    * replaced by that value.</p>
    * <ul>
    * <li>Case: <code>source.hasAttribute("a") && !target.hasAttribute("a")</code>
    * : The attribute will be copied to target, so the value of source will be
    * used</li>
    * <li>Case: <code>overwrite && !source.hasAttribute("a") && target.hasAttribute("a")</code>
    * : The attribute will be removed from target, so the value of target will
    * be used</li>
    * <li>Case: <code>source.hasAttribute("a") && target.hasAttribute("a")</code>
    * : <li>
    * <ul>
    * <li><code>source.getAttrValue("a") != target.getAttrValue("a")</code> :<li>
    * <ul>
    * <li><code>source.getAttrValue("a").isDefault() && target.getAttrValue("a").isDefault()</code>:
    * The attributes are not overwritten (both default, so use target's)</li>
    * <li><code>source.getAttrValue("a").isDefault() && !target.getAttrValue("a").isDefault()</code>:
    * The attributes are not overwritten (both target's value is not a default,
    * so use that)</li>
    * <li><code>!source.getAttrValue("a").isDefault() && !target.getAttrValue("a").isDefault()</code>:
    * If <code>overwrite</code> is <code>true</code>, use the attribute value of
    * source, otherwise use the one of target but remove all references from it
    * (<code>target.getAttrValue("a").getReferencedModelFiles().clear()</code>,
    * because the new source attribute value does not refer to all the files any
    * more.</li>
    * <li><code>!source.getAttrValue("a").isDefault() && target.getAttrValue("a").isDefault()</code>:
    * replace default by new source value.</li>
    * </ul>
    * <li><code>source.getAttrValue("a") == target.getAttrValue("a")</code>:
    * ignore, nothing to be done</li>
    * </ul>
    * </ul>
    * 
    * @param source
    * @param target
    * @param status
    */
   protected void mergeAttributesAndValue(INode source, INode target, boolean overwrite,
         OperationStatus status)
   {
      // The value is merged even when attribute merging is disabled.
      mergeValue(source, target, status);
      if (!status.isOk()) { return; }
      if (!m_options.isMergeAttributes()) { return; }
      // Attributes are merged only between nodes of the same class and node type.
      if (source == null || target == null) { return; }
      if (source != null && source.getClass() != target.getClass()) { return; }
      if (source != null && !source.getNodeType().equals(target.getNodeType())) { return; }
      ISchemaNode sSource = source instanceof ISchemaNode ? (ISchemaNode) source : null;
      ISchemaNode sTarget = target instanceof ISchemaNode ? (ISchemaNode) target : null;
      HashSet<String> attribNames = new HashSet<String>();
      attribNames.addAll(target.getAttributeNames());
      if (source != null)
      {
         attribNames.addAll(source.getAttributeNames());
      }
      for (String attrName : attribNames)
      {
         // For data-node sources, only names the source holds as data attributes are processed.
         // Target-only names stay untouched.
         if ((source instanceof IDataNode) && !((IDataNode) source).hasDataAttribute(attrName)) { continue; }
         IAttribute sourceAttr = source != null ? source.getAttribute(attrName) : null;
         AttributeProperties sourceProperties = source != null ? source
               .getAttributeProperties(attrName) : null;
         IAttribute targetAttr = target.getAttribute(attrName);
         AttributeProperties targetProperties = target.getAttributeProperties(attrName);
         IAttribute mergedAttr = mergeAttribute(source, sourceAttr, sourceProperties, target,
               targetAttr, targetProperties, overwrite, status);
         if (mergedAttr != null)
         {
            // The identity check avoids setting an attribute that was kept unchanged.
            if (targetAttr != mergedAttr)
            {
               target.setAttribute(mergedAttr, status);
            }
         }
         // A null merged attribute comes with an error in status, which ends the merge here.
         if (!status.isOk()) { return; }
      }
      // Data attributes exist only on schema nodes. A non-schema source gives null source
      // attributes, so the target's are kept.
      if (sTarget == null) { return; }
      attribNames = new HashSet<String>();
      attribNames.addAll(sTarget.getDataAttributeNames());
      if (sSource != null)
      {
         attribNames.addAll(sSource.getDataAttributeNames());
      }
      for (String attrName : attribNames)
      {
         IAttribute sourceAttr = sSource != null ? sSource.getDataAttribute(attrName) : null;
         AttributeProperties sourceProperties = sSource != null ? sSource
               .getDataAttributeProperties(attrName) : null;
         IAttribute targetAttr = sTarget.getDataAttribute(attrName);
         AttributeProperties targetProperties = sTarget.getDataAttributeProperties(attrName);
         IAttribute mergedAttr = mergeAttribute(source, sourceAttr, sourceProperties, target,
               targetAttr, targetProperties, overwrite, status);
         if (mergedAttr != null)
         {
            if (targetAttr != mergedAttr)
            {
               sTarget.setDataAttribute(mergedAttr, status);
            }
         }
         if (!status.isOk()) { return; }
      }
   }

   /**
    * Only choice nodes in AUTOSAR import mode are affected. An empty or null target value takes
    * the source value, written with FL_CN_IGN_RO.
    */
   private void mergeValue(INode source, INode target, OperationStatus status)
   {
      // use source value if the target has no value yet
      if ((source instanceof ChoiceDataNode) && (target instanceof ChoiceDataNode)
            && m_options.isAutosarImport())
      {
         final ChoiceDataNode sourceChoice = (ChoiceDataNode) source;
         final ChoiceDataNode targetChoice = (ChoiceDataNode) target;
         String value = targetChoice.getInternalValue();
         if (value == null || "".equals(value))
         {
            targetChoice.setValue(sourceChoice.getInternalValue(), INode.FL_CN_IGN_RO,
                  status);
            if (!status.isOk()) { return; }
         }
      }
   }

   private IAttribute mergeAttribute(INode source, IAttribute sourceAttr,
         AttributeProperties sourceProperties, INode target, IAttribute targetAttr,
         AttributeProperties targetProperties, boolean overwrite, OperationStatus status)
   {
      // No source attribute: the target's attribute is kept. No target attribute: a clone of the
      // source's attribute is taken.
      if (sourceAttr == null) { return targetAttr; }
      if (targetAttr == null) { return (IAttribute) sourceAttr.clone(); }
      if (m_options.isAppendArrayAttributeValues())
      {
         if (!sourceAttr.isDefault() && !targetAttr.isDefault()
               && (sourceAttr instanceof PassiveAttribute)
               && (targetAttr instanceof PassiveAttribute) && (sourceProperties != null)
               && (targetProperties != null)
               && (sourceProperties.getType() == targetProperties.getType())
               && sourceProperties.isArrayType())
         {
            String[] sourceValues;
            String[] targetValues;
            try
            {
               sourceValues = sourceAttr.getValues(source);
               targetValues = targetAttr.getValues(target);
            }
            catch (InvalidOperationException e)
            {
               status.addStatus(e.getStatus());
               return null;
            }
            // Array values are combined as a deduplicated union and then sorted, so the result
            // does not depend on source or target order. Example: target {"b","a"} and source
            // {"a","c"} give {"a","b","c"}.
            final LinkedHashSet<String> values = new LinkedHashSet<String>();
            values.addAll(Arrays.asList(targetValues));
            values.addAll(Arrays.asList(sourceValues));
            String[] v = values.toArray(new String[0]);
            Arrays.sort(v);
            return new PassiveAttribute(sourceAttr.getName(), v);
         }
         else if ((sourceAttr instanceof IMergeAttributeFilter)
               && (targetAttr instanceof IMergeAttributeFilter))
         {
            IAttribute mergeFrom;
            IMergeAttributeFilter mergeTo;
            // With overwriting on, a clone of the source attribute receives the target's values.
            // Otherwise the target's own attribute instance receives the source's values.
            if (m_options.isOverWriteAttributes())
            {
               mergeFrom = targetAttr;
               mergeTo = (IMergeAttributeFilter) sourceAttr.clone();
            }
            else
            {
               mergeFrom = sourceAttr;
               mergeTo = (IMergeAttributeFilter) targetAttr;
            }
            IAttribute mergedAttribute = mergeTo.mergeAttributes(mergeFrom);
            // A null result falls through to the general overwrite rule below.
            if (mergedAttribute != null) { return mergedAttribute; }
         }
      }
      // The source value is taken only when overwriting is enabled, the source is not default, and
      // either this call overwrites or the target still has its default.
      if (m_options.isOverWriteAttributes() && !sourceAttr.isDefault()
            && (overwrite || targetAttr.isDefault()))
         return (IAttribute) sourceAttr.clone();
      else
         return targetAttr;
   }

   /**
    * Returns true, if only existing nodes shall be used and the given data node does not exist.
    */
   protected boolean shallSkipIfNotExists(INode node, OperationStatus status)
   {
      try
      {
         if (!(node instanceof IDataNode)) { return false; }
         // Non-data nodes are never skipped. A failing existence check is reported in status and
         // the node is not skipped.
         if (!m_options.isUseExistingNodesOnly() || node.isExisting()) { return false; }
         return true;
      }
      catch (InvalidOperationException ex)
      {
         status.addStatus(ex.getStatus());
         return false;
      }
   }

   /**
    * check if node is configured and if so, return true.
    * otherwise, or if the filter operates without config-classes, returns defaultIfNoConfigClass.
    * The reason for this handling is, that it is not very fast to find out, if a node is read-only,
    * particularly for ListDataNods with thousands sub-nodes. And that is particularly a case when
    * using the TresosEventLoopFilter.
    * See also: ImplConfigClassAttribute#isReadOnly()
    * 
    * @param node
    * @param defaultIfNoConfigClass
    *           defines, what to do, if no config-class-attribute is set
    * @return
    */
   protected boolean isConfigClassConfigured(IDataNode node, boolean defaultIfNoConfigClass)
   {
      // nothing to do, if we are not in config-class merging mode
      if (!m_options.isConfigClassModeActive()) { return defaultIfNoConfigClass; }
      final Set<ImplConfigClassAttribute.ConfigClass> configClasses = ImplConfigClassAttribute
            .getConfigClasses(node, false);
      if (configClasses.isEmpty()) { return defaultIfNoConfigClass; }
      for (final ImplConfigClassAttribute.ConfigClass configClass : configClasses)
      {
         // True as soon as one of the node's config classes is among the restrictions.
         if (m_options.getConfigClassRestrictions().contains(configClass))
         {
            // we have found the configured node, we have t return true.
            return true;
         }
      }
      return false;
   }

   /**
    * checks, if a node is marked as config-class read-only, or must be marked as such. If not in
    * config-class merging mode or if an operation shall overwrite a read-only config-class node,
    * this func always returns false.</p>
    * The difference to the getConfigClasses(...) methods is, that configClasses list also
    * have the [DEF] set as an entry, if DEF is bound to a node with a readOnly edit-timing, whereas isReadOnly
    * only returns true, if setting them to <code>false</code> would result in marking the ConfigClassAttribute or
    * the [ACTIVE] attribute as read-only.
    * 
    * @param node
    * @param defaultIfNoConfigClass
    *           defines, what to do, if no config-class-attribute is set
    * @param status
    *           status is set to an error, if the node has a config class attribute set, and setting
    *           it to null would result in it being read-only and only no-config-classes are
    *           allowed..
    * @return
    */
   protected boolean isConfigClassReadOnly(IDataNode node, boolean defaultIfNoConfigClass,
         OperationStatus status)
   {
      // Unbound nodes with a DEF attribute property are rejected with an unchecked exception, not
      // through status.
      if (node != null && !node.isBound()
            && node.getAttributeProperties(IAttributeConstants.ATTR_DEF) != null) { throw new RuntimeException(
            "Internal error: "
                  + this.getClass().getSimpleName()
                  + "#isConfigClassReadOnly only works for bound nodes: "
                  + node); }
      final ConfigTime configTime = ConfigTime.get(node.getDataModel());
      // return, if it is not a per-config-class model or if we are not using stuff from DEF
      if ((configTime == null)) { return defaultIfNoConfigClass; }
      final Set<ImplConfigClassAttribute.ConfigClass> configClasses = ImplConfigClassAttribute
            .getConfigClasses(node, true);
      if (configClasses.isEmpty()) { return defaultIfNoConfigClass; }
      // Classes that the model's ConfigTime allows editing never make the node read-only. Example:
      // classes {A,B}, editable {A}, restrictions {B} leaves {B}, then nothing, so the result is
      // false.
      configClasses.removeAll(configTime.getEditableConfigClasses());
      if (configClasses.isEmpty()) { return false; }
      // Outside config-class mode, any non-editable class makes the node read-only.
      if (!m_options.isConfigClassModeActive()) { return true; }
      // Without overwrite mode, a non-editable class is both reported as an error and treated as
      // read-only.
      if (!m_options.isConfigClassOverwriteModeEnabled())
      {
         status
               .addStatus(NodeOperationStatus.CANNOT_REPLACE_PARAMETER_CONFIG_CLASS_READONLY(node));
         return true;
      }
      configClasses.removeAll(m_options.getConfigClassRestrictions());
      if (!configClasses.isEmpty())
         return true;
      else
         return false;
   }

   /**
    * see {@link ImplConfigClassAttribute#mayHaveAttrBefore42(ISchemaNode)}
    * 
    * @param node
    * @return
    */
   protected boolean mayHaveConfigClass(INode node)
   {
      // Non-data nodes never have a config class. Unbound nodes only pass or throw and never reach
      // the schema check.
      if (!(node instanceof IDataNode)) { return false; }
      final ISchemaNode schemaNode = ((IDataNode) node).getBoundSchemaNode();
      if (schemaNode == null)
      {
         // Unbound containers without children are tolerated here; only nodes with a [DEF]
         // attribute are reported as an internal error.
         if ((node instanceof ContainerDataNode) && (node.getChildNumber() == 0)) { return false; }
         if (node.getAttributeProperties(IAttributeConstants.ATTR_DEF) != null) { throw new RuntimeException(
               "Internal error: "
                     + this.getClass().getSimpleName()
                     + "#mayHaveConfigClass only works for bound nodes: "
                     + node); }
         return false;
      }
      return ImplConfigClassAttribute.mayHaveAttrBefore42(schemaNode);
   }

   /**
    * returns the clone flag 65536, if the this substitute method is configured to merge variants from
    * source, and if the configured datamodel supports variants. This method is to be used mainly in
    * clone-calls, where it is very important to set the flag if needed, because otherwise its too
    * late to set it...
    * 
    * @return the flag
    */
   protected int getCloneSourceNodeFlags()
   {
      if (getMergeOptions().isMergeVariantsFromSource() && isVariantHandlingEnabledInSource()) { return INode.FL_ALL_VARIANTS; }
      return 0;
   }

   /**
    * Merges a given target node with a given source node. The source node is -- in most of the
    * cases -- the node inserted into the tree, the target node the one which is already in the tree
    * at the same location. THis method may return:
    * <ul>
    * <li>The target node itself for in-place merge</li>
    * <li>A clone of the source node when the source node is to be <b>taken</b> into the tree. Callers
    * of this method typically insert it at targetParent.</li>
    * <li>An entstirely new node not yet contained in the tree (the merge fails)</li>
    * <li>null, if this merge leads to management of this node into deletion of it.(i.e. the operation
    * is an EL_REMOVE and the merge does not work "in place")</li>
    * </ul>
    * 
    * @param sourceNode
    *           the source tree which is used e.g. by EL_REPLACE
    * @param targetNode
    *           the target to perform the opertion on
    * @param targetParent
    *           the parent of the target nde used by the {@link ISubstituteFilter} by this operation
    * @param status
    *           JSim {@link OperationStatus} containing errors occurred
    * @return the new node to be located in the target tree.
    */
   private INode mergeNode(INode sourceNode, INode targetNode, INode targetParent,
         OperationStatus status)
   {
      INode mergedNode = mergeNodes(targetParent, targetNode, sourceNode.getParent(), sourceNode,
            status);
      if (!status.isOk()) { return null; }
      if (isVariantHandlingEnabledInTarget())
      {
         handleTargetVariantAttribute(sourceNode, targetNode, mergedNode, status);
         if (!status.isOk()) { return null; }
      }
      // If we return our source node itself to be cloned to our current position in the tree, we
      // make a clone with the variants flag
      if (mergedNode == sourceNode)
      {
         // handleTargetVariantAttribute has already run, so the clone is made after the variant
         // attribute decision. The variant flag is passed here because it cannot be applied later.
         mergedNode = sourceNode.cloneNode(false, getCloneSourceNodeFlags(), status);
         if (!status.isOk()) { return null; }
      }
      return mergedNode;
   }

   /**
    * If the target variant attribute (e.g. VARIANTS=[CT_FOO]'0') is not equal to the source
    * attribute, the target attribute (which is in the model) overwrites it. Because we do not want
    * such modifiactions to happen, because variants are managed from raw-config-file sources only.
    * Furthermore, only such variants might be created in config file sources (tpointers), if the
    * according metaschema modelEntitiy.ARXML exists.
    * 
    * @param sourceNode
    * @param targetNode
    * @param mergedNode
    * @param status
    */
   private static void handleTargetVariantAttribute(INode sourceNode, INode targetNode,
         INode mergedNode, OperationStatus status)
   {
      // Nothing is done for a removed node or a non-data source.
      if ((mergedNode == null) || !(sourceNode instanceof IDataNode)) { return; }
      final IAttribute sourceAttr = sourceNode != null ? sourceNode
            .getAttribute("VARIANTS") : null;
      final IAttribute targetAttr = targetNode != null ? targetNode
            .getAttribute("VARIANTS") : null;
      if (sourceAttr != null)
      {
         // The mergedNode equals targetNode, if the substitute filter just merges. However, if the
         // whole file did not exist yet, this is not the case, we always clone attributes.
         if (mergedNode != sourceNode)
         {
            mergedNode.setAttribute((IAttribute) sourceAttr.clone(), status);
         }
         // otherwise, nothing to be done
         return;
      }
      if (targetAttr != null)
      {
         if (mergedNode != targetNode)
         {
            // If the target is based on loadables, we always take the target attribute as we assume
            // that all elements for selectable variants are available.
            final VariantAttribute targetVariantAttr = (VariantAttribute) targetAttr;
            if (targetVariantAttr.refersToLoadables())
            {
               mergedNode.setAttribute((IAttribute) targetAttr.clone(), status);
               return;
            }
            else
            {
               // Otherwise, we take the existing attribute only if there are "loadable-free"
               // variants present. This is only a "not possible to have other variants than DEFAULT"
               // And we again assume that from source file we receive all properly sorted files
               // including the tpointers.
               if (!areSelectableVariantsAvailableInSourceNodes)
               {
                  mergedNode.setAttribute((IAttribute) targetAttr.clone(), status);
                  return;
               }
            }
         }
      }
      if (targetNode == null) // no target node means, that the node was to be newly created.
      {
         // A placeholder is added only when the source has no VARIANTS attribute and no selectable
         // variants were found in the source nodes.
         if (areSelectableVariantsAvailableInSourceNodes) { return; }
         if (((IDataNode) sourceNode).isBound())
         {
            if (VariantAttribute.mayHaveVariants(sourceNode, true, true, true))
            {
               final VariantAttribute placeHolder = VariantAttribute.getPlaceHolder();
               placeHolder.setDefaultFormula((IDataNode) sourceNode);
               mergedNode.setAttribute(placeHolder, status);
            }
         }
         // only set the place holder attribute to the target, if the source node can handle
         // variants AND if the source attribute does not exist...
         else if (sourceNode.getAttributeProperties("VARIANTS") != null)
         {
            final VariantAttribute placeHolder = VariantAttribute.getPlaceHolder();
            mergedNode.setAttribute(placeHolder, status);
         }
      }
   }

   /**
    * Contains the recursive central part of the algorithm.
    * 
    * @param sourceNode
    * @param targetNode
    * @param targetParent
    * @param flags
    * @param status
    * @return
    */
   private INode doSubstitute(INode sourceNode, INode targetNode, INode targetParent, int flags,
         OperationStatus status)
   {
      if (sourceNode instanceof IDataNode)
      {
         fixNodeStructure((IDataNode) sourceNode, targetNode, flags, status);
         if (!status.isOk()) { return null; }
      }
      // Any flags with the lowest bit set are rejected with an unchecked exception, after the node
      // structure was already fixed.
      if ((flags & 1) > 0) { throw new IllegalArgumentException(
            "substitute with FL_GC_EXISTING not yet implemented"); }
      if (targetNode instanceof ClassDataNode) { return targetNode; }
      try
      {
         // An index of children of target, that have been removed from targetNode
         // this map is automatically filled with changing target, and used later to
         // modify the order of mergedNode.
         INode targetNodesParent = (targetNode != null) ? targetNode.getParent() : null;
         int targetNodesIndex = (targetNodesParent != null) ? targetNodesParent.getChildIndex(
               targetNode, INode.FL_ALL_VARIANTS) : -1;

         HashMap<INode, Integer> indexCache = createIndexCache(targetNode, status);
         // Source positions are added after target positions, so a node present in both caches
         // keeps its source position.
         indexCache.putAll(createIndexCache(sourceNode, status));
         if (!status.isOk()) { return null; }

         // The node that is bound in this merge. We bind all nodes that were unbound
         // previously while replacing a Choice node. The binding must be done before the
         // value is set, because otherwise the Choices nodes' changed value wouldn't get
         // re-written to the target, because the binding routine sets the value explicitly.
         // Note: not only ChangeDataNodes but all sub-nodes must bed re-bound as well.
         LinkedHashSet<IDataNode> nodesToBind = new LinkedHashSet<IDataNode>();
         INode mergedNode;
         // Merging only happens for a new node (no target) or for a target attached to a parent. A
         // detached target is passed through unchanged.
         if ((targetNode == null) || (targetNodesParent != null))
         {
            // if source and +target and targetNode has parent-nodes
            mergedNode = mergeNode(sourceNode, targetNode, targetParent, status);
            // A replaced target must leave its parent before the merged node is put at its old
            // index. A schema node that still has bound data nodes is kept instead, and only a
            // warning is added.
            if ((mergedNode != targetNode) && (targetNodesParent != null))
            {
               if ((targetNode instanceof ISchemaNode)
                     && (((ISchemaNode) targetNode).getBoundDataNodes(INode.FL_ALL_VARIANTS)
                           .size() > 0))
               {
                  // TODO: how can we report back if this warning had to be created.
                  status.addStatus(NodeOperationStatus
                        .CANNOT_REMOVE_BOUND_SCHEMA_WARNING(sourceNode));
                  // disable the replace to do not have any dangling references
                  mergedNode = targetNode;
               }
               else
               {
                  removeAndCheckBindStatus(targetNode, mergedNode, nodesToBind, status);
               }
            }
         }
         else
         {
            // if target exists but is not yet added to a parent, we pass it through and don't merge
            mergedNode = targetNode;
         }
         if (mergedNode == null || !status.isOk()) { return null; }

         // merge all childs of sourceNode into (single errors are collected into status):
         List<INode> sourceChilds = new ArrayList<INode>(sourceNode.getChilds(flags));
         List<INode> targetChilds;
         if (targetNode == null)
         {
            // substitute will merge all children of sourceNode as they were new childs.
            // (see algorithm above)
            targetChilds = new ArrayList<INode>(); // nothing to be removed
         }
         else
         {
            // Target children are read across all variants so that children of any variant can be
            // matched. Source children use only the given flags.
            targetChilds = new ArrayList<INode>(targetNode.getChilds(flags | INode.FL_ALL_VARIANTS));
         }
         // This removes every matched target child from targetChilds. The following call therefore
         // sees only target children with no matching source child, so the order of these two
         // calls matters.
         handleSourceChilds(sourceNode, flags, indexCache, mergedNode, sourceChilds, targetChilds,
               targetNode, status);
         if (!status.isOk()) { return null; }

         // handle unreplaced target childs (including those which have no corresponding source
         // child at all):
         // This method handles all occurring non-source childs.
         handleUnreplacedTargetChilds(flags, indexCache, sourceNode, mergedNode, targetChilds,
               targetNode, status);
         if (!status.isOk()) { return null; }

         // if this is an in-place substitution (e.g. not for EL_REPLACE, we
         // restore the model entry depending on source nod appropriately:
         if ((mergedNode != targetNode) && (mergedNode != null) && (targetNodesParent != null))
         {
            targetNodesParent.insertChildAt(targetNodesIndex, mergedNode, flags | INode.FL_CN_IGN_RO
                  | INode.FL_ALL_VARIANTS, status);
            if (!status.isOk()) { return null; }
         }

         // rebind nested nodes to their parents
         rebindNodes(nodesToBind, flags, status);
         if (!status.isOk()) { return null; }

         // BEGIN LEGACY
         //
         // use the same manner as old tsdm/chimera filters: add attribute
         // [ENABLE] to new node if it is optional (according schema/def value on the old node)
         if (mergedNode != targetNode && mergedNode instanceof IDataNode)
         {
            if (this instanceof IDataNode
            // never replace opt. becauce we don't use [active] any more.
                  && !((IDataNode) this).hasDataAttribute(IAttributeConstants.ATTR_ENABLE)
            // check if target is optional - this may generate a WARNING on legacy models
                  && AttributeUtility.isOptional(targetNode, status))
            {
               AttributeUtility.addENABLEAttribute(mergedNode, true, status);
               // TODO: bind it to schema here
            }
         }
         // END LEGACY

         if (status.isOk()) { return mergedNode; }
         return null;
      }
      catch (InvalidOperationException ioex)
      {
         status.addStatus(ioex.getStatus());
         return null;
      }
   }

   /**
    * if fixing is enabled in the given flags:
    * update any definition reference by source with target model.
    * especially needed by PathPointers
    * 
    * @param sourceNode
    * @param targetNode
    * @param flags
    * @param status
    */
   private static void fixNodeStructure(IDataNode sourceNode, INode targetNode, int flags,
         OperationStatus status)
   {
      // Work is skipped when this bit is already set in the flags. The bit is set only on the
      // local copy passed to NodeFix, so each recursive doSubstitute call with the caller's flags
      // runs this again for its own source child.
      if ((0x1000 & flags) == 0)
      {
         try
         {
            flags |= 0x1000;
            // Without a target model there is nothing to resolve DEF paths against, so nothing is
            // fixed.
            DataModel schemaModel = (targetNode != null) ? targetNode.getDataModel() : null;
            if (schemaModel != null)
            {
               for (IDataNode nodeToFix : getNodesToFix(sourceNode, new ArrayList<IDataNode>()))
               {
                  String def = nodeToFix.getAttributeValueAsString(INode.ATTR_DEF);
                  if (def == null) continue;
                  INode schema = schemaModel.getNode(def, PathPointer.TargetModel.NO_SYSTEM);
                  if (schema instanceof ISchemaNode)
                  {
                     NodeFix.fixChildsRecursively(nodeToFix, (ISchemaNode) schema, flags, status);
                     if (!status.isOk()) return;
                  }
               }
            }
         }
         catch (InvalidOperationException ex)
         {
            status.addStatus(ex.getStatus());
         }
      }
   }

   /**
    * Collects the topmost nodes that carry a DEF attribute property. The descent stops at such a
    * node, so its descendants are never listed. Example: root without DEF, child A with DEF,
    * grandchild B with DEF gives only [A]. Only AbstractDataNode children are visited.
    */
   private static List<IDataNode> getNodesToFix(IDataNode node, List<IDataNode> nodesToFix)
   {
      if ((node == null) || (nodesToFix == null)) return nodesToFix;
      if (node.getAttributeProperties(INode.ATTR_DEF) != null)
      {
         // nodesToFix is a deepest list
         nodesToFix.add(node);
         return nodesToFix;
      }
      for (INode child : node.getChilds())
      {
         if (!(child instanceof AbstractDataNode)) continue;
         getNodesToFix((AbstractDataNode) child, nodesToFix);
      }
      return nodesToFix;
   }

   /**
    * True when the node is bound but its parent is not a bound data node, i.e. the node is the top
    * of a bound subtree.
    */
   private static boolean needsRebind(INode targetNode)
   {
      boolean rebind = false;
      if (targetNode != null && (targetNode instanceof IDataNode))
      {
         IDataNode dNode = (IDataNode) targetNode;
         if (dNode.isBound()
               && (!(dNode.getParent() instanceof IDataNode) || !((IDataNode) dNode.getParent())
                     .isBound()))
         {
            // rebind all childs of node, recursively
            rebind = true;
         }
      }
      return rebind;
   }

   private static void removeAndCheckBindStatus(INode node, INode newNode,
         LinkedHashSet<IDataNode> nodesToBind, OperationStatus status)
   {
      // The rebind check must come before removal because it inspects the node's current parent.
      // The node must have a parent, otherwise getParent() is null here.
      if (needsRebind(node) && (newNode instanceof IDataNode))
      {
         nodesToBind.add((IDataNode) newNode);
      }

      node.getParent().removeChild(node, INode.FL_CN_IGN_RO, status); // TODO: handle status
   }

   private static void rebindNodes(LinkedHashSet<IDataNode> nodesToBind, int flags,
         OperationStatus status)
   {
      for (final IDataNode nodeToBind : nodesToBind)
      {
         // Stops at the first failing bind; later nodes stay unbound.
         if (nodeToBind.isBound()) continue; // might be another instance of an already bound child
         // or childs child
         // node, e.g. two parameters with same name
         nodeToBind.bindSchema(flags, status);
         if (!status.isOk()) { return; }
      }
   }

   /**
    * Extracted from doSubstitute as a sub-method.
    * 
    * @param sourceNode
    * @param flags
    * @param indexCache
    * @param mergedNode
    * @param sourceChilds
    * @param targetChilds
    * @param targetsParent
    * @param status
    */
   protected void handleSourceChilds(INode sourceNode, int flags, HashMap<INode, Integer> indexCache,
         INode mergedNode, List<INode> sourceChilds, List<INode> targetChilds, INode targetsParent,
         OperationStatus status)
   {
      TreeMap<Integer, INode> childs = new TreeMap<Integer, INode>();
      for (INode sourceChild : sourceChilds)
      {
         try
         {
            // Matched target children are taken out of targetChilds, so each target child is
            // merged with at most one source child.
            INode sourceChildsTarget = findMatchingTargetNode(targetChilds.toArray(new INode[targetChilds.size()]),
                  sourceChild, sourceNode.getChildIndex(sourceChild, INode.FL_ALL_VARIANTS),
                  status);
            // throw mismatch warning for conflicting childs
            if ((sourceChildsTarget != null)
                  && ((sourceChildsTarget.getClass() != sourceChild.getClass()) || !sourceChildsTarget
                        .getNodeType().equals(sourceChild.getNodeType())))
            {
               status
                     .addStatus(NodeOperationStatus.MERGE_CONFLICT_NAME(sourceChild,
                           sourceChildsTarget));
            }
            else
            {
               // replace (EL_REPLACE) or merge all childs
               if (sourceChildsTarget != null)
               {
                  targetChilds.remove(sourceChildsTarget);
               }
               INode substituted = null;
               if (sourceChild instanceof AbstractNode)
               {
                  substituted = doSubstitute(sourceChild, sourceChildsTarget, targetsParent, flags, status);
                  if (!status.isOk()) { return; }
               }
               else if (sourceChild instanceof ClassDataNode)
               {
                  substituted = sourceChildsTarget;
               }
               if (substituted != null)
               {
                  // store replaced element, we add them after merging, i.e. removing, all nodes
                  // of sourceChild here
                  int indexBefore = -1;
                  // The matched target's old position wins over the source child's position, so
                  // merged children keep the order of the target model.
                  if (indexCache.containsKey(sourceChildsTarget))
                  {
                     indexBefore = indexCache.get(sourceChildsTarget).intValue();
                  }
                  else
                  {
                     indexBefore = indexCache.get(sourceChild).intValue();
                  }
                  List<INode> children = mergedNode.getChilds(INode.FL_ALL_VARIANTS);
                  int idx = getNodeIndex(children.toArray(new INode[0]), indexBefore, substituted,
                        sourceChildsTarget != null);
                  storeChildAndIndex(childs, substituted, idx);
               }
            }
         }
         catch (InvalidOperationException ex)
         {
            status.addStatus(ex.getStatus());
            return;
         }
      }
      // Children are inserted only after the whole loop, so the positions computed above are not
      // shifted by inserts made while still merging.
      addChilds(mergedNode, childs, flags | INode.FL_CN_IGN_RO, status);
   }

   private static void addChilds(INode parent, TreeMap<Integer, INode> childs, int flags,
         OperationStatus status)
   {
      if (childs.isEmpty()) return;
      // add nodes having an insertion index
      // TODO: this may have to be done by the inverse of storing in the map: !!!
      LinkedHashSet<IDataNode> nodesToBind = new LinkedHashSet<IDataNode>();
      // TreeMap keys run in ascending order, so non-negative positions are inserted lowest first.
      // Each insert then lands before the later, higher positions are applied.
      for (Integer idx : childs.keySet())
      {
         if (idx.intValue() >= 0)
         {
            try
            {
               INode child = childs.get(idx);
               if (parent.containsChild(child, INode.FL_ALL_VARIANTS))
               {
                  // A child already at the wanted position is left alone. Otherwise it is detached
                  // first so the insert below does not find it twice in the parent.
                  if (idx == parent.getChildIndex(child, flags)) continue;
                  // TODO: check that there is no index equal to idx, and store child (remove
                  // it)
                  removeAndCheckBindStatus(child, child, nodesToBind, status);
                  if (!status.isOk()) { return; } // cancel all
               }
               else if (child.getParent() != null)
               {
                  removeAndCheckBindStatus(child, child, nodesToBind, status);
               }
               // An index beyond the current child count cannot be inserted at, so the child is
               // appended instead. Example: with 2 children and idx 5, the child ends up at
               // position 2.
               if (parent.getChildNumber(flags) >= idx)
               {
                  parent.insertChildAt(idx, child, flags, status);
               }
               else
               {
                  parent.addChild(child, flags, status);
               }
            }
            catch (InvalidOperationException ex)
            {
               status.addStatus(ex.getStatus());
               return;
            }
         }
         if (!status.isOk()) { return; }
      }
      // add nodes having no insertion index
      Integer[] keyArray = new Integer[childs.keySet().size()];
      keyArray = childs.keySet().toArray(keyArray);
      // Only negative keys are handled here, walking from -1 downwards. Collisions get ever lower
      // keys in the order they were stored (-1, then -2, ...), so this adds them in storing order,
      // after all indexed children.
      for (int i = childs.keySet().size() - 1; i >= 0; i--)
      {
         Integer idx = keyArray[i];
         if (idx.intValue() < 0)
         {
            INode child = childs.get(idx);
            try
            {
               if (!parent.containsChild(child, INode.FL_ALL_VARIANTS))
               {
                  if (child.getParent() != null)
                  {
                     removeAndCheckBindStatus(child, child, nodesToBind, status);
                  }
                  parent.addChild(child, flags, status);
               }
            }
            catch (InvalidOperationException ex)
            {
               status.addStatus(ex.getStatus());
               return;
            }
         }
         if (!status.isOk()) { return; }
      }
      rebindNodes(nodesToBind, flags, status);
   }

   /**
    * A colliding index never overwrites an entry. The new key becomes one below the smallest key,
    * and any result of zero or more is forced to -1, so it is always negative and below every
    * existing key. Example: keys {2,5} and a new 5 gives 2-1=1, forced to -1. Keys {-1,3} and a
    * new 3 gives -2.
    */
   private static void storeChildAndIndex(TreeMap<Integer, INode> childs, INode substituted, int idx)
   {
      // store index values having same value already in the map by subtracting one:
      Integer intIdx = Integer.valueOf(idx);
      if (childs.containsKey(intIdx))
      {
         // decreases a lower index value, so conflicting necessary shifts are done the step
         // before (strangely, when increasing idx, we must decrease the key, so x y -> do
         // move y and then x fixedly). All set values (>=0) get preserved in this way.
         idx = childs.firstKey();
         idx--;
         if (idx >= 0)
         {
            // set negative nodes (will avoid shifts or other by using the setChild method)
            // unneccessary, because we stay in unfiltered mode.
            idx = -1;
         }
         intIdx = Integer.valueOf(idx);
      }
      // add new replaced element, we add all nodes of existing child here
      childs.put(intIdx, substituted);
   }
   
   protected void handleUnreplacedTargetChilds(int flags, HashMap<INode, Integer> indexCache, INode sourceNode, INode mergedNode, List<INode> targetChilds, INode targetsParent, OperationStatus status)
   {
      // Children of a read-only list are not passed to mergeNodes, so they are kept as they are.
      boolean isTargetsParentReadOnlyList = targetsParent instanceof ListDataNode
      && AttributeUtility.isReadOnly(targetsParent, ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, flags|INode.FL_CN_SILENT_RO, status);
      if(!status.isOk()) return;
      TreeMap<Integer, INode> childs = new TreeMap<Integer, INode>();
      LinkedHashSet<IDataNode> nodesToBind = new LinkedHashSet<IDataNode>();
      for (INode targetChild : targetChilds)
      {
         if (targetChild instanceof ClassDataNode)
         {
            // Class nodes get -1 and are therefore appended after all indexed children.
            storeChildAndIndex(childs, targetChild, -1);
            continue/* already merged */;
         }
         // we need to insert all not-only-remove, so we call mergeNodes on it...
         INode mergedChild;
         if (isTargetsParentReadOnlyList)
         {
            mergedChild = targetChild;
         }
         else
         {
            // The target node was removed from sourceNode, thus we also call  mergeNodes with sourceNode as null;
            mergedChild = mergeNodes(targetsParent, targetChild, sourceNode, null, status);
            if(!status.isOk()) return;
         }
         if(mergedChild == null)
         {
            targetsParent.removeChild(targetChild, 1280, status);
            if (!status.isOk()) return;
         }
         else{
            if (mergedChild != targetChild)
            {
               if ((mergedChild!=null) && (targetsParent != null))
               {
                  if ((targetChild instanceof ISchemaNode) && (((ISchemaNode) targetChild).getBoundDataNodes(INode.FL_ALL_VARIANTS).size() > 0))
                  {
                     // TODO: how can we report back if this warning had to be created.
                     status.addStatus(NodeOperationStatus.CANNOT_REMOVE_BOUND_SCHEMA_WARNING(targetChild));
                     // disable the replace to do not have any dangling references
                     mergedChild = targetChild;
                  }
                  else{
                     removeAndCheckBindStatus(targetChild, mergedChild, nodesToBind, status);
                  }
                  // else EL_REPLACE.
               }
            }
            if (!status.isOk()) return;
            try
            {
               List<INode> children = mergedNode.getChilds(INode.FL_ALL_VARIANTS);
               int index = getNodeIndex(children.toArray(new INode[0]), indexCache
                     .containsKey(targetChild) ? indexCache.get(targetChild) : -1, mergedChild,
                     true);
               storeChildAndIndex(childs, mergedChild, index);
               List<INode> targetChildChilds = new ArrayList<INode>(targetChild.getChilds(flags));
               // Replaced children and list children have their own children handled as unmatched
               // too, each with a fresh index cache of the merged child and no source node.
               if ((mergedChild != targetChild) || (targetChild instanceof ListDataNode))
               {
                  INode childsSourceNode = null;
                  handleUnreplacedTargetChilds(flags, createIndexCache(mergedChild, status),
                        childsSourceNode, mergedChild, targetChildChilds, targetChild, status);
                  if (!status.isOk()) return;
               }
               // else the fact that mergedChild==targetChild means, 1. that there was no merge operation (e.g. appendIfUnknownStrategy was null)
               // 2. merge operation was in-place, meaning we modify the object the model is located with. Thus we don't have to add it again.
            }
            catch (InvalidOperationException ioex)
            {
               status.addStatus(ioex.getStatus());
               return;
            }
         }
      }
      if (!status.isOk()) return; // some error happened in nested call of this function.
      addChilds(mergedNode, childs, flags | INode.FL_CN_IGN_RO, status);
      rebindNodes(nodesToBind, flags, status);
   }
   
   /**
    * Maps each child to its position counting all variants. A null node gives an empty map. On an
    * exception, the entries collected so far are returned and the error goes to status.
    */
   private static HashMap<INode, Integer> createIndexCache(INode node, OperationStatus status)
   {
      HashMap<INode, Integer> indexCache = new HashMap<INode, Integer>();
      if (node == null) return indexCache;
      try
      {
         int nodesChildNr = node.getChildNumber(INode.FL_ALL_VARIANTS);
         for (int childNr = 0; childNr < nodesChildNr; childNr++)
         {
            indexCache.put(node.getChildAt(childNr), new Integer(childNr));
         }
      }
      catch (InvalidOperationException ex)
      {
         status.addStatus(ex.getStatus());
      }
      return indexCache;
   }
}
