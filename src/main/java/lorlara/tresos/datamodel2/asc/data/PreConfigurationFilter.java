package lorlara.tresos.datamodel2.asc.data;

import lorlara.tresos.datamodel2.data.filters.DefaultAppendFilter;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

public class PreConfigurationFilter extends DefaultAppendFilter {

    public PreConfigurationFilter() {
        this(new MergeOptions(false));
    }
    
    public PreConfigurationFilter(MergeOptions options) {
        super(options, true);
        // Attribute merging is always on, whatever the options passed in say.
        m_options.setMergeAttributes(true);
    }
    
    
    @Override
    public INode mergeNodes(INode targetParent, INode targetNode, INode sourceParent, INode sourceNode, OperationStatus status) {
        // if the source node was not there - return the target node.
        if (sourceNode == null) return targetNode;
        
        // Reached only with a source node, so only nodes coming from the pre-configuration get
        // marked.
        INode ret = super.mergeNodes(targetParent, targetNode, sourceParent, sourceNode, status);
        if (!(ret instanceof IDataNode)) return ret;
        // Lists and non-data results are returned unmarked.
        if (ret instanceof ListDataNode) return ret;
        
        // mark the node read-only and tag it as pre-configured.
        ret.setAttribute(IAttributeConstants.ATTR_READONLY, 
                new String[] {BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE}, status);
        ret.setAttribute(IAttributeConstants.ATTR_IMPORT_INFO, 
                new String[] { "@PRE" }, status);
        return ret;
    }


    /**
     * Skip nodes in the target that are permanent 'read-only' and not marked
     * as 'read-only' in the schema definition.
     */
    @Override
    protected boolean shallBeSkipped(INode node, boolean isSourceNode,
            int flags, OperationStatus status) {
        // Only target nodes are ever skipped: those permanently read-only without the schema
        // making them so.
        if (!isSourceNode) {
            if (   (isPermanentReadOnly(node, status)) 
                && (!isReadOnlyBySchema(node, status))) return true;
        }
        return false;
    }
    
    /**
     * Overrides the inherited implementation.
     * The method just returns false.
     */
    @Override
    public boolean isVariantHandlingEnabledInTarget() { 
        // Variant handling in the target is always off for this filter.
        return false;
    }

}
