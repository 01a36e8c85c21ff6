package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.IntegerValues;

import java.math.BigInteger;

/**
 * Schema node for integer values. It offers int, long, short and BigInteger access and checks
 * values against a list of exactly allowed values.
 */
public class IntegerSchemaNode extends AbstractVariableSchemaNode {

    public IntegerSchemaNode(String name, IDataModelFactory factory, String type, NodeConfiguration nodeConfiguration) 
    throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
    }
    
    @Override
    public String convertToCannonical(IDataNode node, String value)
    throws InvalidOperationException {
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        // A missing value is reported as an invalid integer. A missing node throws unchecked.
        if(value == null)
            throw new InvalidOperationException(NodeOperationStatus.INVALID_VALUE_INTEGER(node, value));
        try {
            // Text that IntegerValues cannot convert is returned unchanged, so conversion never
            // fails on bad input.
            return IntegerValues.toDecimal(value);
        } catch (NumberFormatException e) {
            // unconvertible values are returned unchanged
        }
        return value;
    }

    /**
     * Helper method for easy integer access to data node values.
     * Method returns a int value from the given data node d. 
     * If the data node value is null or invalid for the int
     * schema node the method throws an InvalidOperationException.
     * See {@link #getIntValue(IDataNode, int)} for a more 
     * detailed description.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @return int value of data node, if node has no value
     *          or does not match the type int an 
     *          InvalidOperationException is thrown
     */
    public int getIntValue(IDataNode node) 
    throws InvalidOperationException {
        return getIntValue(node,0);
    }
    
    /**
     * Helper method for easy integer access to data node values.
     * Method returns a int value from the given data node d. 
     * If the data node value is null or invalid for the int
     * schema node the method throws an InvalidOperationException.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @param mode flags passed on when reading the node value
     *  
     *  @return int value of data node
     *  
     *  @throws InvalidOperationException if node has no value
     *          or does not match the type int 
     */
    public int getIntValue(IDataNode node, int mode) 
    throws InvalidOperationException {
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        String value = node.getValue(mode);
        try {
            // Integer.parseInt throws NumberFormatException on null too, so a node without a value
            // is reported here as well. Only plain decimal text within int range parses.
            return Integer.parseInt(value);
        } catch (NumberFormatException nfe) {
            throw new InvalidOperationException(
                    NodeOperationStatus.INVALID_VALUE_INTEGER(node, value), nfe);
        }
    }

    /**
     * Helper method for easy long access to data node values.
     * Method returns a long value from the given data node d. 
     * If the data node value is null or invalid for the long
     * schema node the method throws an InvalidOperationException.
     * See {@link #getLongValue(IDataNode, int)} for a more 
     * detailed description.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @return long value of data node, if node has no value
     *          or does not match the type long an 
     *          InvalidOperationException is thrown
     */
    public long getLongValue(IDataNode node) 
    throws InvalidOperationException {
        return getLongValue(node,0);
    }

    /**
     * Helper method for easy long access to data node values.
     * Method returns a long value from the given data node d. 
     * If the data node value is null or invalid for the long
     * schema node the method throws an InvalidOperationException.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @param mode flags passed on when reading the node value
     *  
     *  @return long value of data node
     *  
     *  @throws InvalidOperationException if node has no value
     *          or does not match the type long 
     */
    public long getLongValue(IDataNode node, int mode) 
    throws InvalidOperationException {
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        String value = node.getValue(mode);
        try {
            // Values outside 64 bits fail. For example, "9223372036854775808" is reported as
            // INVALID_VALUE_LONG.
            return Long.parseLong(value);
        } catch (NumberFormatException nfe) {
            throw new InvalidOperationException(
                    NodeOperationStatus.INVALID_VALUE_LONG(node, value), nfe );
        }
    }

    /**
     * Helper method for easy short access to data node values.
     * Method returns a short value from the given data node d. 
     * If the data node value is null or invalid for the short
     * schema node the method throws an InvalidOperationException.
     * See {@link #getShortValue(IDataNode, int)} for a more 
     * detailed description.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @return short value of data node, if node has no value
     *          or does not match the type short an 
     *          InvalidOperationException is thrown
     */
    public short getShortValue(IDataNode node) 
    throws InvalidOperationException {
        return getShortValue(node,0);
    }

    /**
     * Helper method for easy short access to data node values.
     * Method returns a short value from the given data node d. 
     * If the data node value is null or invalid for the short
     * schema node the method throws an InvalidOperationException.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @param mode flags passed on when reading the node value
     *  
     *  @return short value of data node
     *  
     *  @throws InvalidOperationException if node has no value
     *          or does not match the type short 
     */
    public short getShortValue(IDataNode node, int mode) 
    throws InvalidOperationException {
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        String value = node.getValue(mode);
        try {
            // Values outside -32768 to 32767 fail. For example, "40000" is reported as an invalid
            // short even though it is a valid integer.
            return Short.parseShort(value);
        } catch (NumberFormatException nfe) {
            throw new InvalidOperationException(
                    NodeOperationStatus.INVALID_VALUE_SHORT(node, value), nfe);
        }
    }
    
    /**
     * Helper method for easy BigInteger access to data node values.
     * Method returns a BigInteger value from the given data node d. 
     * If the data node value is null or invalid for the BigInteger
     * schema node the method throws an InvalidOperationException.
     * See {@link #getBigIntegerValue(IDataNode, int)} for a more 
     * detailed description.
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @return BigInteger value of data node, if node has no value
     *          or does not match the type BigInteger an 
     *          InvalidOperationException is thrown
     */
    public BigInteger getBigIntegerValue(IDataNode node) 
    throws InvalidOperationException {
        return getBigIntegerValue(node, 0);
    }

    /**
     * Helper method for easy BigInteger access to data node values.
     * Method returns a BigInteger value from the given data node d. 
     * If the data node value is null or invalid for the BigInteger
     * schema node the method throws an InvalidOperationException. 
     * 
     *  @param node data node whose value is used, must not be null
     *  
     *  @param mode flags passed on when reading the node value
     *  
     *  @return BigInteger value of data node
     *  
     *  @throws InvalidOperationException if node has no value or does not match 
     *          the type BigInteger 
     */
    public BigInteger getBigIntegerValue(IDataNode node, int mode) 
    throws InvalidOperationException {
        if (node == null)
            throw new IllegalArgumentException("Missing parameter node");
        String value = node.getValue(mode);
        try {
            // new BigInteger throws NullPointerException on null, hence the broad catch. Failures
            // reuse INVALID_VALUE_INTEGER.
            return new BigInteger(value);
        } catch (Exception e) {
            throw new InvalidOperationException(
                    NodeOperationStatus.INVALID_VALUE_INTEGER(node, value), e);
        }
    }
    
    /**
     * Check if node has valid integer value. Checks if the given data node
     * has a valid integer value and if there are any range attributes if the
     * BigInteger value of the data node is inside one of the values defined in 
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
        BigInteger value;
        try {
            // BigInteger accepts any size, so a value that passes verification can still fail in
            // getIntValue, getLongValue or getShortValue.
            value = getBigIntegerValue(dataNode);
            String[] ranges = dataNode.getAttributeValueAsStringArray(ATTR_RANGE);
            // no ranges should mean you can set what ever you want
            if(ranges==null || ranges.length==0)            
                return;
            // Range entries are single allowed values, not intervals. For example, {"1", "3"}
            // accepts 3 and rejects 2.
            boolean ckDone = false;
            for(String range:ranges) {
                try {
                    // Matching continues after a hit, so a malformed later entry still ends
                    // verification with INVALID_RANGE.
                    ckDone |= matchesExact(value, range);
                } catch (NumberFormatException e) {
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
     * <p>Method to verify if a BigInteger value matches exact a
     * given range string.</p> 
     * 
     * @param value value to verify
     * @param range range as string that is used for verification
     * @return true if value matches the range, otherwise false.
     * @throws NumberFormatException 
     */
    private boolean matchesExact(BigInteger value, String range) 
    throws NumberFormatException {
        // The comparison is numeric. "007" parses to 7 and matches a value of 7.
        return value.equals(new BigInteger(range));
    }

}
