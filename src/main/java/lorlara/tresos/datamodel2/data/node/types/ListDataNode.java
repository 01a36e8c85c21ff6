package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractDataNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Data node for lists. During binding, a list bound to an optional non-list schema is dissolved
 * into its parent.
 */
public class ListDataNode extends AbstractDataNode {

    public ListDataNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration)
    throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);

    }
    
    /**
     * Binds the data node to its schema node.
     * 
     * @param flags bind mode to use
     * @param status will bind problems added to the owner status
     */
    @Override
    public void bindSchema(int flags, OperationStatus status) {
        ISchemaNode bind;
        try {
            // If no schema node is found, the problem goes into status and nothing is bound.
            bind = getSchemaNode();
        } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            return;
        }
        bindSchema(bind,flags, status);
    }

    /**
     * Special handling for list data that can be optional.
     */
    @Override
    protected boolean doPreBind(ISchemaNode schema, OperationStatus status) {
        // Once the node has been dissolved it is no longer under its parent, and false is returned
        // to the super class's binding.
        if(fixOptionalListDataNode(schema,status))
            return false;
        return true;
    }

    /**
     * Check if node is pseudo optional list and, if so, move its
     * children to the parent node.
     * @param schema schema node the list is bound to
     * @param status status object where messages will be added to
     * @return true if the node was replaced by its children
     */
    private boolean fixOptionalListDataNode(ISchemaNode schema, OperationStatus status) {
        // Only an optional schema that is not a ListSchemaNode dissolves the list. In every other
        // case the node stays as it is.
        if(schema==null) return false;
        // single lists shouldn't be optional!
        if(schema instanceof ListSchemaNode) 
            return false;
        // is the node optional?
        if(!AttributeUtility.isOptional(schema, status))
            return false;
        // isOptional can add problems to status. If it does, nothing is moved.
        if(!status.isOk()) return false;
        // remove data node and move its children to the parent
        INode node = this;
        // Parent and name are read before the node is removed, because the children are re-added
        // under this parent with this name.
        INode parent = node.getParent();
        String name = node.getName();
        // remove node for rebind
        parent.removeChild(node, INode.FL_CN_IGN_RO, status);
        // move content of node to the parent
        List<INode> childs = new ArrayList<INode>(node.getChilds());
        // The loop runs over a copy, because removeChild changes this node's child list during
        // iteration.
        for(INode child:childs) {
            // One BIND_REMOVING_OPTIONAL_LIST message is added per moved child.
            status.addStatus(NodeOperationStatus.BIND_REMOVING_OPTIONAL_LIST(node));
            node.removeChild(child, INode.FL_CN_IGN_RO, status);
            if(child instanceof IDataNode) {
                // Each data child is marked enabled and renamed to the list's name. It is then
                // attached to the parent and bound and synced in its new place. Several children
                // therefore all end up with the same name.
                IDataNode dataNode = (IDataNode)child;
                // add "enable" attribute set to true
                AttributeUtility.addENABLEAttribute(child, true, status);
                // rename child node to the name of this node
                if(child.getName()==null) {
                    child.rename(name, INode.FL_CN_IGN_RO, status);
                } else 
                    if(!child.getName().equals(node.getName())) {
                        // rename child node
                        String orgName = child.getName();
                        child.rename(name, INode.FL_CN_IGN_RO, status);
                        // The original name is kept in the message, since the child now carries
                        // the list's name.
                        status.addStatus(NodeOperationStatus.RENAME_NECESSARY(child, orgName));
                    }
                parent.addChild(child, INode.FL_CN_IGN_RO, status);
                // bind child node
                dataNode.bindSchema(status);
                dataNode.sync(status);
            } else {
                parent.addChild(child, INode.FL_CN_IGN_RO, status);
            }
            // Moving stops at the first failure, leaving the remaining children under the removed
            // node. It still returns true because the node has already left the parent.
            if(!status.isOk())
                return true;
        }
        return true;
    }

    /**
     * Adds the mimimum amount of child nodes needed to get a valid list node.
     * 
     * @param recursiv if true empty child nodes will be recursivly completed too
     * 
     * @return list with added nodes
     */
    public List<? extends IDataNode> addMinimumNrOfChilds(boolean recursiv) 
    throws InvalidOperationException {
        ISchemaNode schema = this.getBoundSchemaNode();
        // A node whose schema is not a ListSchemaNode, including an unbound node, gets an empty
        // list.
        if(!(schema instanceof ListSchemaNode)||(schema==null))
            return  new Vector<IDataNode>();
        OperationStatus status = OperationStatus.getOkStatus();
        List<? extends IDataNode> list = ((ListSchemaNode)schema).addMinimumNumberOfChilds(this, recursiv, status);
        if(status.isOk()) 
            return list;
        // All problems from adding children are thrown together as one InvalidOperationException.
        throw new InvalidOperationException(status);
    }

    /**
     * Unlike ContainerDataNode, the super class verification is not run here. Only the
     * multi-configuration check is performed.
     */
    @Override
    protected OperationStatus doVerifyNode() {
        // check for multiple configuration
        OperationStatus res = doVerifyMultipleConfigurationContainerNode();
        if(res!=null) return res;
        return res;
    }


    /**
     * For post-build comparison, lists count as equal when both exist and have the same number of
     * existing children. Child values are not compared. For example, 2 children against 3 differ.
     */
    @Override
    protected OperationStatus verifySameValue(INode otherNode)
    throws InvalidOperationException {
        // With no other node there is nothing to compare, and no difference is reported.
        if(otherNode==null)
            return null;
        // other node is not existing, values are not same
        if(!otherNode.isExisting())
            return NodeOperationStatus.VERIFY_POSTBUILD_DIFFERENT_VALUES(this, otherNode);
        // check number of childs
        if(this.getChildNumber(INode.FL_GC_EXISTING) != otherNode.getChildNumber(INode.FL_GC_EXISTING))
            return NodeOperationStatus.VERIFY_POSTBUILD_DIFFERENT_VALUES(this, otherNode);            
        return null;
    }
    
}
