package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.FloatValues;

/**
 * Schema node for floating-point values. It reads values as float or double and checks them
 * against a list of exactly allowed values.
 */
public class FloatSchemaNode extends AbstractVariableSchemaNode {

    public FloatSchemaNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration) 
    throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
    }
    
    @Override
    public String convertToCannonical(IDataNode node, String value)
    throws InvalidOperationException {
        // A missing node is a caller error and throws unchecked. A missing value is reported as an
        // invalid float instead.
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        if(value == null)
            throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_FLOAT(node, value));
        try {
            // Text that FloatValues cannot convert is returned unchanged, so conversion itself
            // never fails on bad input.
            return FloatValues.toFloatingPoint(value);
        } catch (NumberFormatException e) {
            // unconvertible values are returned unchanged
        }
        return value;
    }

    /**
     * Helper method for easy typed access to data node values.
     * Method returns a float value from the given data node d. 
     * If the data node value is null or invalid for the float
     * schema node the method throws an InvalidOperationException.
     * See {@link #getFloatValue(IDataNode, int)} for a more 
     * detailed description.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @return float value of data node, if node has no value
     *          or does not match the type float an 
     *          InvalidOperationException is thrown
     */
    public float getFloatValue(IDataNode node) 
    throws InvalidOperationException {
        return getFloatValue(node,0);
    }

    /**
     * Helper method for easy typed access to data node values.
     * Method returns a float value from the given data node d. 
     * If the data node value is null or invalid for the float
     * schema node the method throws an InvalidOperationException.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @param mode flags passed on when reading the node value
     *  
     *  @return float value of data node, if node has no value
     *          or does not match the type float an 
     *          InvalidOperationException is thrown
     */
    public float getFloatValue(IDataNode node, int mode) 
    throws InvalidOperationException {
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        String value = node.getValue(mode);
        try {
            // Exception is caught, not just NumberFormatException, because Float.parseFloat throws
            // NullPointerException on null. A node without a value therefore also ends up as an
            // InvalidOperationException.
            return Float.parseFloat(value);
        } catch (Exception nfe) {
            throw new InvalidOperationException(
                    NodeOperationStatus.INVALID_VALUE_FLOAT(node, value), nfe);
        }
    }

    /**
     * Helper method for easy typed access to data node values.
     * Method returns a double value from the given data node d. 
     * If the data node value is null or invalid for the double
     * schema node the method throws an InvalidOperationException.
     * See {@link #getDoubleValue(IDataNode, int)} for a more 
     * detailed description.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @return double value of data node, if node has no value
     *          or does not match the type double an 
     *          InvalidOperationException is thrown
     */
    public double getDoubleValue(IDataNode node) 
    throws InvalidOperationException {
        return getDoubleValue(node,0);
    }
    
    /**
     * Helper method for easy typed access to data node values.
     * Method returns a double value from the given data node d. 
     * If the data node value is null or invalid for the double
     * schema node the method throws an InvalidOperationException.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @param mode flags passed on when reading the node value
     *  
     *  @return double value of data node
     *  
     *  @throws InvalidOperationException if node has no value
     *          or does not match the type double 
     */
    public double getDoubleValue(IDataNode node, int mode) 
    throws InvalidOperationException {
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        String value = node.getValue(mode);
        try {
            // As with floats, catching Exception turns a null value into INVALID_VALUE_FLOAT
            // rather than a NullPointerException.
            return Double.parseDouble(value);
        } catch (Exception e) {
            throw new InvalidOperationException(
                    NodeOperationStatus.INVALID_VALUE_FLOAT(node, value),e);
        }
    }
    
    /**
     * Check if node has valid double value. Checks if the given data node
     * has a valid float value and if there are any range attributes if the
     * double value of the data node is inside one of the values defined in 
     * the range attributes.
     * 
     * @param dataNode data node for checks, must not be null
     * @param status data node will be appended to status object
     *               if the verification failed, must not be null 
     */
    @Override
    public void verifyDataNode(IDataNode dataNode, OperationStatus status) {
        super.verifyDataNode(dataNode, status);
        if(!status.isOk()) return;
        double value;
        try {
            // The value is parsed as a double, so range entries are compared at double precision
            // rather than float precision.
            value = getDoubleValue(dataNode);
            String[] ranges = dataNode.getAttributeValueAsStringArray(ATTR_RANGE);
            // no ranges should mean you can set what ever you want
            if(ranges==null || ranges.length==0)            
                return;
            // Range entries are single allowed values, not intervals. For example, ranges {"1.5",
            // "2"} accept 2.0 and reject 1.7.
            boolean ckDone = false;
            for(String range:ranges) {
                try {
                    // The loop keeps going after a match, so a malformed later entry is still
                    // reported.
                    ckDone |= matchesExact(value, range);
                } catch (NumberFormatException e) {
                    // The first unparsable range entry stops verification with INVALID_RANGE, even
                    // when an earlier entry already matched.
                    status.addStatus(
                            NodeOperationStatus.INVALID_RANGE(dataNode.getValue(), dataNode, range), e);
                    return;
                }
            }
            if(!ckDone) {
                status.addStatus(
                        NodeOperationStatus.INVALID_NODE_VALUE_NUMBER_LIST(dataNode.getValue(), dataNode));
            }
        } catch (InvalidOperationException ioex ) {
            status.addStatus(ioex.getStatus());
        }

    }

    /**
     * <p>Method to verify if a double value matches exact a
     * given range string.</p> 
     * 
     * @param value value to verify
     * @param range range as string that is used for verification
     * @return true if value matches the range, otherwise false.
     * @throws NumberFormatException 
     */
    private boolean matchesExact(double value, String range) 
    throws NumberFormatException {
        // This is exact double equality. NaN never matches, and 0.0 matches -0.0.
        return value == Double.parseDouble(range);
    }

}
