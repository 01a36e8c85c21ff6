package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;

/**
 * Filter to merge two branches (source and target). Only data nodes will be merged. On the top
 * level existing target nodes are kept and missing ones are cloned from the source; deeper levels
 * are handled by the given filter.
 */
public class DataImportBranchFilter extends DefaultBranchFilter
{
   /**
    * Default constructor.
    *
    * @param filter
    *           Filter to apply on levels below the top level.
    * @param topLevelPaths
    *           Collection of top level nodes.
    */
   public DataImportBranchFilter(
         final ISubstituteFilter filter,
         final Collection<? extends INode> topLevelPaths
   )
   {
      super(filter, topLevelPaths);
   }

   /**
    * @see IBranchFilter#mergeNodes(lorlara.tresos.datamodel2.data.node.INode,
    *      lorlara.tresos.datamodel2.data.node.INode,lorlara.tresos.datamodel2.data.node.INode,
    *      lorlara.tresos.datamodel2.data.node.INode,lorlara.tresos.lib2.util.OperationStatus)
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
      // do nothing if more then data nodes are involved
      if (((sourceNode != null) && !(sourceNode instanceof IDataNode))
            || ((sourceParent != null) && !(sourceParent instanceof IDataNode))
            || ((targetNode != null) && !(targetNode instanceof IDataNode))
            || ((targetParent != null) && !(targetParent instanceof IDataNode)))
      {
         // Any non-data node on either side leaves the target as it is. The result is null when no
         // target exists.
         return targetNode;
      }

      // DoNotWrite drops the node from the merge result.
      final NodePosition pos = getNodePosition(sourceParent, sourceNode);
      if (pos == NodePosition.DoNotWrite)
      {
         return null;
      }
      else if (pos == NodePosition.TopLevel)
      {
         // take top level nodes from target.
         if (targetNode != null)
         {
            return targetNode;
         }
         // A top-level node that is missing in the target is taken as a clone of the source, using
         // the filter's clone flags. Existing top-level target nodes are never changed by this
         // filter.
         return sourceNode.cloneNode(false, getCloneSourceNodeFlags(), status);
      }
      else
      // Other levels --> apply filter from given filter object;
      {
         return m_filter.mergeNodes(targetParent, targetNode, sourceParent, sourceNode, status);
      }
   }
}
