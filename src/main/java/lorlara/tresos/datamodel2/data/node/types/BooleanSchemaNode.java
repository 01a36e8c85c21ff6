package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

/** Schema node for boolean parameters. The true and false values are the two
 *  entries of the node's RANGE attribute.
 */
public class BooleanSchemaNode extends AbstractVariableSchemaNode {
    
    /**
     * Not used by conversion. The true and false strings always come from RANGE.
     */
    public static final String VALUE_TRUE = "TRUE";
    public static final String VALUE_FALSE = "FALSE";

    public BooleanSchemaNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration) throws InvalidOperationException{
        super(name, factory, type, nodeConfiguration);
    }

    @Override
    public String convertToCannonical(IDataNode node, String value) throws InvalidOperationException {
        if (node == null) {
            throw new IllegalArgumentException("Missing parameter node");
        }
        // null is allowed
        if (value == null) {
            return (null);
        }
        
        // Index 0 is the true value and index 1 the false value. RANGE must hold at least two
        // entries.
        String[] trueFalse = getTrueFalse(node);
        // Exact range values are kept as they are. With RANGE {"ON","OFF"}, "ON" is returned
        // unchanged.
        if (trueFalse[0].equals(value) || trueFalse[1].equals(value)) {
            return value;
        }
        // Any other string goes through BooleanValues with false as fallback and is mapped back to
        // a RANGE entry. The result is therefore always one of the two range values.
        boolean b = BooleanValues.toBoolean(value, false);
        value = b ? trueFalse[0] : trueFalse[1];
        return value;        
    }

    
    /**
     * Boolean value of the 'booleanable' parameter
     * 
     * @param node
     * @return true if the value equals the first RANGE value. 
     * @throws InvalidOperationException
     */
    public boolean getBooleanValue(IDataNode node) throws InvalidOperationException {
        return getBooleanValue(node, 0);
    }

    /**
     * Boolean value of the 'booleanable' parameter
     * @param flags
     * @param node
     * @return true if the value equals the first RANGE value. 
     * @throws InvalidOperationException in case the value is an illegal value. (verifies true/false)
     */
    public boolean getBooleanValue(IDataNode node, int flags) throws InvalidOperationException {

        String value = node.getValue(flags);
        String[] trueFalse = null;
        if (value != null) {

            trueFalse = getTrueFalse(node);
            if (value.equals(trueFalse[0])) {
                return true;
            } else if (value.equals(trueFalse[1])) {
                return false;
            }
        }
        // Also thrown for a null value. In that case RANGE is never read, and "true"/"false" are
        // shown instead.
        throw new InvalidOperationException(NodeOperationStatus.INVALID_NODE_VALUE_BOOLEAN(node, value, (trueFalse != null) ? trueFalse[0] : "true", (trueFalse != null) ? trueFalse[1]
                : "false"));
    }

    @Override
    public void verifyDataNode(IDataNode dataNode, OperationStatus status) {
        // The boolean check runs only when base verification passed, so one failure is not
        // reported twice.
        super.verifyDataNode(dataNode, status);
        if (!status.isOk()) {
            return;
        }
        try {
            getBooleanValue(dataNode, 0);
        } catch (InvalidOperationException e) {
            // value is not a valid boolean
            status.addStatus(e.getStatus());
        }
    }
    
    
    /*
     * Get the boolean representation from the RANGE attribute of the node 
     */
    protected String[] getTrueFalse(IDataNode node) throws InvalidOperationException {
        // The length is not checked here; callers index [0] and [1].
        String[] trueFalse = node.getAttributeValueAsStringArray(ATTR_RANGE);
        return trueFalse;
    }     
}
