package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Schema node for lists. It enforces minimum and maximum child counts and adds missing children
 * during sync.
 */
public class ListSchemaNode extends AbstractSchemaNode {

    public ListSchemaNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration)
    throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
    }
    
    @Override 
    public void syncDataNode(IDataNode dataNode, int flags, OperationStatus status) {
        super.syncCheckType(dataNode, flags, status);
        if(!status.isOk()) return;
        // skip nodes without a parent
        if(dataNode.getParent()==null)
            return;
        // Sync only adds missing children. Surplus children are left for verifyDataNode to report.
        syncAddMinNumberOfChilds(dataNode, flags, status);
    }

    /**
     * Adds missing child nodes so that the list node has the mimimum
     * needed number of child nodes.
     * 
     * @param node list node for which child nodes will be added
     * @param recursiv if true empty child nodes will be recursivly completed too
     * @param status status object where messages wille be added to
     */
    public List<? extends IDataNode> addMinimumNumberOfChilds(IDataNode node, boolean recursiv, OperationStatus status) {
        // Both branches pass the same flags. The non-recursive branch calls the overload that
        // takes an extra 0 argument.
        if(recursiv) {
            return syncAddMinNumberOfChilds(node, 32,status);
        } else {
            return syncAddMinNumberOfChilds(node, 32,0,status);
        }
    }

    
    
    /**
     * See documentation at super class.
     * 
     */
    @Override
    public void verifyDataNode(IDataNode dataNode, OperationStatus status) {
        super.verifyDataNode(dataNode, status);
        if(!status.isOk()) return;

        // Without a min attribute at least 0 children are needed. A max of -1 means no upper limit
        // and is shown as "*" in messages.
        long min = 0, max = -1;

        // verify node
        long childNr = dataNode.getChildNumber();

        try {
            if(dataNode.getAttribute(IAttributeConstants.ATTR_MIN) != null)
                min = dataNode.getAttributeValueAsLong(IAttributeConstants.ATTR_MIN);
            if(dataNode.getAttribute(IAttributeConstants.ATTR_MAX) != null)
                max = dataNode.getAttributeValueAsLong(IAttributeConstants.ATTR_MAX);
            // For example, min 1 and max 3 with 4 children gives TOO_MANY_CHILDS reporting 4, 1
            // and "3".
            if(childNr < min) {
                // Counts are narrowed to int for the message.
                status.addStatus(NodeOperationStatus.NOT_ENOUGH_CHILDS(dataNode, (new Long(childNr)).intValue(), 
                        (new Long(min)).intValue(), (max >= 0 ) ? Long.toString(max) : "*", new ArrayList<>(dataNode.getChilds())));
            } else if(max>=0 && childNr > max) {
                status.addStatus(NodeOperationStatus.TOO_MANY_CHILDS(dataNode, (new Long(childNr)).intValue(),
                        (new Long(min)).intValue(), (max >= 0 ) ? Long.toString(max): "*", new ArrayList<>(dataNode.getChilds())));
            }
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
        }
    }


}
