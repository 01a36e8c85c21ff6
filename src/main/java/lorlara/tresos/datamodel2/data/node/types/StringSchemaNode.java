/*
 * Describes a string parameter in the schema: it reads the value of a bound data node and, during
 * verification, restricts that value to the node's RANGE list when one is present. The range check
 * runs only after the inherited checks pass.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;

public class StringSchemaNode extends AbstractVariableSchemaNode {

	public StringSchemaNode(String nodeName, IDataModelFactory model, String identifier, NodeConfiguration config) throws InvalidOperationException {

		super(nodeName, model, identifier, config);
	}

	/**
	 * Reads with version 0, the same as the two-argument form with 0. A null node is a caller
	 * error and throws IllegalArgumentException rather than InvalidOperationException.
	 */
	public String getStringValue(IDataNode dataNode) throws InvalidOperationException {

		if (dataNode == null) { throw new IllegalArgumentException("Missing parameter node"); }
		return dataNode.getValue(0);
	}
	
	public String getStringValue(IDataNode dataNode, int autosarVersion) throws InvalidOperationException {
		
		if (dataNode == null) { throw new IllegalArgumentException("Missing parameter node"); }
		return dataNode.getValue(autosarVersion);
	}

	// Extended for the range attribute: the value must be one of the range values
	@Override
    public void verifyDataNode(IDataNode dataNode, OperationStatus status) {
		
		super.verifyDataNode(dataNode, status);
		if (!status.isOk()) return;
		
        try {
        	String value = getStringValue(dataNode, 0);
        	// A null value is treated as the empty string so that it can still be compared with
        	// the range entries.
        	if(value == null) {value = "";}
        	String[] rangeValues = dataNode.getAttributeValueAsStringArray(ATTR_RANGE);
        	// Matching is exact and case-sensitive: for a range [A, B] the value "a" fails, and
        	// one INVALID_NODE_VALUE_STRING_LIST status listing the range is added. A missing or
        	// empty RANGE accepts any value.
        	if(rangeValues != null && rangeValues.length > 0) {
        		boolean valueNotInRange = true;
        		for (int i = 0; i < rangeValues.length; i++) {
					if(value.equals(rangeValues[i])) {
						valueNotInRange = false;
						break;
					}
				}
        		if(valueNotInRange) {
        			status.addStatus(NodeOperationStatus.INVALID_NODE_VALUE_STRING_LIST(value, (dataNode), Arrays.toString(rangeValues)));
                    return;
                }
        	} else {
                return;
            }
        } catch(InvalidOperationException e) {
            status.addStatus(e.getStatus());
        }  
    }
}
