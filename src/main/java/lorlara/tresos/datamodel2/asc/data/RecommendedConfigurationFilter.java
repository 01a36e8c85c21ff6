/*
 * Merges nodes as an append filter with attribute merging turned on. It tags each merged data node
 * that had a source node with the import info "@REC", and leaves list nodes untagged.
 */
package lorlara.tresos.datamodel2.asc.data;

import lorlara.tresos.datamodel2.data.filters.DefaultAppendFilter;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.OperationStatus;

public class RecommendedConfigurationFilter extends DefaultAppendFilter {

    public RecommendedConfigurationFilter() {
        super(new MergeOptions(false), true);
        // Merge options are created with false, then attribute merging is switched on in the
        // options held by the base filter.
        m_options.setMergeAttributes(true);
    }

    @Override
    public INode mergeNodes(INode targetParent, INode targetNode, INode sourceParent, INode sourceNode, OperationStatus status) {
        // The base merge always runs, even when sourceNode is null. The checks below only decide
        // tagging: non-data results, list nodes and nodes without a source come back untagged.
        INode ret = super.mergeNodes(targetParent, targetNode, sourceParent, sourceNode, status);
        if (!(ret instanceof IDataNode)) return ret;
        if (ret instanceof ListDataNode) return ret;
        if (sourceNode == null) return ret;
        
        ret.setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, 
                new String[] { "@REC" }, status);
        return ret;
    }

}
