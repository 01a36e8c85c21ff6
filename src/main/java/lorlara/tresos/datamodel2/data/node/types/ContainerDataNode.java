package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.PostBuildFixedAttribute;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.MultiConfigContainerRegistry;
import lorlara.tresos.datamodel2.data.node.AbstractDataNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

/**
 * Data node for containers. It adds a lookup of a reference target's value and the post-build
 * multi-configuration checks to AbstractDataNode.
 */
public class ContainerDataNode extends AbstractDataNode {

    public ContainerDataNode(String name, IDataModelFactory factory, 
            String type, NodeConfiguration nodeConfiguration) 
    throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
    }

    /**
     * see documentation at javadoc of super class.
     */
    @Override
    public String getValue(int flags) throws InvalidOperationException {
        // specific code for DATA INSTANCE REFERENCE
        if(IAutosarConstants.TYPE_DATA_INSTANCE_REFERENCE.equals(getNodeType())) {
            // For a data instance reference, the value comes from its target reference child. If
            // that child is absent, the node's own value from the super class is returned.
            INode inode = getINodeByPath(
                    IAutosarConstants.NAME_TARGET_REF,PathPointer.TargetModel.NO_SYSTEM);
            if(inode!=null)
                return inode.getValue(flags);
        }
        return super.getValue(flags);
    }
 
    @Override
    protected OperationStatus doVerifyNode() {
        // start with verification of the super class
        OperationStatus res = super.doVerifyNode();
        if(res!=null) return res;
        
        // check for multiple configuration
        res = doVerifyMultipleConfigurationContainerNode();
        if(res!=null) return res;
        
        // Null means neither the super class check nor the multi-configuration check found a
        // problem.
        return res;
    }
    
    @Override
    protected OperationStatus doVerifyMultipleConfigurationContainerNode() {
        // check for registered multiple config-containers
        if (!MultiConfigContainerRegistry.isConfigured(m_model)) {
            return null;
        }
        ConfigTime configTime = ConfigTime.get(m_model);
        if (configTime == null || !configTime.isPostBuildOnlyEditable()) {
            return null;
        }
                
        // post build specific stuff
        try {
            // separate ImplementationConfigClass attribute fixed? 
            if(ImplConfigClassAttribute.isPostBuildFixed(this)) {
                // get corresponding mccs
                ContainerDataNode mcc = MultiConfigContainerRegistry.getMCC(this);
                if(mcc == null) return null;
                // These are all existing data nodes bound to the same schema as this node's
                // container, mcc included. With one or none there is nothing to compare against.
                List<IDataNode> mccs = mcc.getBoundSchemaNode().getBoundDataNodes(INode.FL_GC_EXISTING);
                if(mccs.size()<=1)
                    return null;
                // check if same node is set in all mcc's
                IDataNode[] nodes = MultiConfigContainerRegistry.getSameNodeFromOtherMCCs(this);
                // One counterpart is expected per other container. For example, 3 containers need
                // 2 counterparts. On a mismatch, this node's container and every counterpart's
                // container are removed from the list. The first one left is reported as missing,
                // or null if none remain.
                if(mccs.size()-1!=nodes.length) {
                    mccs.remove(mcc);
                    for(IDataNode node: nodes)
                        mccs.remove(MultiConfigContainerRegistry.getMCC(node));
                    IDataNode missingMCC = (mccs.size()>0)?mccs.get(0):null;
                    return NodeOperationStatus.POSTBUILD_MISSING_CONTAINER(this, missingMCC);
                }
                return null;
            } 
            // no fixed separate implcfg, only check if postbuildchangeable is set and so attribute set
            else {
                // check postbuildchangeable attribute
                boolean postBuildChangeable = this.getBoundSchemaNode().getAttributeValueAsBoolean(IAutosarConstants.ATTR_POSTBUILDCHANGEABLE);
                // no post build changeable, no need to validate
                if(!postBuildChangeable) {
                    return null;
                }
                // postBuildChangeable=true and no attribute, check if same node has attribute in other mcc's
                if(!PostBuildFixedAttribute.isSet(this)) {
                    // get same node from other mc containers
                    IDataNode[] nodes = MultiConfigContainerRegistry.getSameNodeFromOtherMCCs(this);
                    // Only the first counterpart that carries the post-build-fixed attribute is
                    // reported. This node lacks that attribute.
                    for(IDataNode node: nodes) {
                        if(PostBuildFixedAttribute.isSet(node)){
                            return NodeOperationStatus.POSTBUILD_FIXED_ATTRIBUTE_MISSING(this, node);
                        }
                    }
                }
                return null;
            }
        } catch (InvalidOperationException ex ) {
            // Failures while reading attributes or the registry are returned as this node's status
            // instead of being thrown.
            return ex.getStatus();
        }        
    }
    
}
