package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Filter that appends source nodes to the target and optionally substitutes existing target nodes
 * on collision. Nothing is added to read-only lists.
 */
public class DefaultAppendFilter
      extends
         AbstractCacheSkippedNodesSubstituteFilter
{
   /**
    * Initialize object.
    *
    * @param options
    *           {@link MergeOptions}
    * @param substitute
    *           true if merge operation shall substitute existing nodes, false otherwise.
    */
   public DefaultAppendFilter(final MergeOptions options, final boolean substitute)
   {
      super(options);
      // The substitute choice is stored in m_options rather than in this filter. mergeNodes and
      // toString read it back from there.
      m_options.setSubstituteTargetOnCollision(substitute);
   }

   /**
    * No pre import check is necessary.
    */
   @Override
   protected void doPreImportCheck(final INode sourceNode, final OperationStatus status)
   {
   }

   /**
    * @see IBranchFilter#findMatchingTargetNode
    */
   @Override
   public INode findMatchingTargetNode(
         final INode[] targetNodes,
         final INode sourceNode,
         final int parentIndex,
         final OperationStatus status
   )
   {

      // if there is no matching source node --> no match
      if (sourceNode == null)
      {
         return null;
      }

      // if there are no nodes to check --> no match
      if ((targetNodes == null) || (targetNodes.length == 0) || (targetNodes[0] == null))
      {
         return null;
      }

      // get parent node
      final INode parent = targetNodes[0].getParent();
      if (parent == null)
      {
         return null;
      }

      if (!MapAdapter.exists(parent))
      {
         return null;
      }

      // compare all matches with the same name
      for (final INode target : targetNodes)
      {
         // never match nodes that are not visible in the current variant
         if (m_nodesOfOtherVariants.contains(target))
         {
            continue;
         }
         // do not allow to match with unnamed nodes
         if ((target.getName() == null) || !target.getName().equals(sourceNode.getName()))
         {
            continue;
         }

         // a splittable importer never matches variable nodes
         if (m_options.isSplittableImporter() && (target instanceof VariableDataNode))
         {
            return null;
         }

         // in legacy mode only nodes with the same variant attributes are matched
         if (getMergeOptions().isLegacy() && haveDifferentVariantAttributes(sourceNode, target))
         {
            continue;
         }

         // The first candidate that passes all checks wins.
         return target;
      }
      return null;
   }

   /**
    * Determines whether two nodes have different variant attributes.
    *
    * @param source
    *           source node to match
    * @param target
    *           target to match
    * @return true if nodes have different variant attributes otherwise false is returned.
    */
   private boolean haveDifferentVariantAttributes(final INode source, final INode target)
   {
      final VariantAttribute sourceVarAttr =
         (VariantAttribute) source.getAttribute("VARIANTS");
      final boolean sourceHasVariant = (sourceVarAttr != null);
      final VariantAttribute targetVarAttr =
         (VariantAttribute) target.getAttribute("VARIANTS");
      final boolean targetHasVariant = (targetVarAttr != null);

      // It counts as different when exactly one side carries VARIANTS. When neither side carries
      // it, the nodes count as equal.
      final boolean justOneHasVariant = sourceHasVariant ^ targetHasVariant;
      if (justOneHasVariant)
      {
         return true;
      }

      return sourceHasVariant && targetHasVariant
            && !VariantAttribute.equals(sourceVarAttr, targetVarAttr);
   }

   /**
    * @see IBranchFilter#mergeNodes
    */
   @Override
   public INode mergeNodes(
         final INode targetParent,
         final INode targetNode,
         final INode sourceParent,
         final INode sourceNode,
         final OperationStatus status
   )
   {
      // don't edit nodes that are disabled in the current variant (or variation pt)
      if (m_nodesOfOtherVariants.contains(targetNode))
      {
         // The checks run in a fixed order: other-variant target, deletable container, missing
         // source, read-only list, skipped target, skipped source. A skipped target takes
         // precedence, so the warning is raised even if the source is skipped too.
         return targetNode;
      }

      // delete source nodes that are disabled
      if (isContainerThatShallBeDeleted(sourceNode, targetNode, status))
      {
         return null;
      }

      if (sourceNode == null)
      {
         // disable optional node that is no longer present in the source
         if (getMergeOptions().isAutosarImport() && !getMergeOptions().isLegacy())
         {
            // The target is only disabled for non-legacy AUTOSAR imports. The result of
            // disableOptionalNode is ignored, and the target is returned either way.
            disableOptionalNode(targetNode, status);
         }
         return targetNode;
      }

      // dont add elements to a read-only list
      if (isTargetsParentAReadOnlyList(targetParent, targetNode, sourceParent, sourceNode, status))
      {
         return null;
      }

      // target node is skipped, keep it
      if (m_nodesToSkip.contains(targetNode))
      {
         addCannotOverwriteWarning(sourceNode, targetNode, status);
         return targetNode;
      }

      // source node is skipped, no copy or import in target
      if (m_nodesToSkip.contains(sourceNode))
      {
         return targetNode;
      }

      // in all other cases set attribute, value and add node to target
      if (targetNode == null)
      {
         final INode sourceClone =
            sourceNode.cloneNode(false, getCloneSourceNodeFlags(), status);
         if (!status.isOk())
         {
            return null;
         }
         mergeAttributesAndValue(targetNode, sourceClone, false, status);
         return sourceClone;
      }

      // On a collision with substitution on, the target is replaced by a fresh source clone.
      // Otherwise the source's attributes and value are merged into the existing target, which is
      // kept.
      if (m_options.isSubstituteTargetOnCollision())
      {
         final INode sourceClone =
            sourceNode.cloneNode(false, getCloneSourceNodeFlags(), status);
         if (!status.isOk())
         {
            return null;
         }
         mergeAttributesAndValue(targetNode, sourceClone, false, status);
         return sourceClone;
      }

      mergeAttributesAndValue(sourceNode, targetNode, true, status);
      return targetNode;
   }

   /**
    * @see IBranchFilter#getNodeIndex
    */
   @Override
   public int getNodeIndex(
         final INode[] targetNodes,
         final int targetNodePosition,
         final INode mergedNode,
         final boolean replaced
   )
   {
      if (replaced)
      {
         // A replaced node keeps the position of the target it replaces.
         return targetNodePosition;
      }
      return -1;
   }

   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString()
   {
      return getClass().getSimpleName() + "( substitute: " + m_options.isSubstituteTargetOnCollision()
         + ")";
   }
}
