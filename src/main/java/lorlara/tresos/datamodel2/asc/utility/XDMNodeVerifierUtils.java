/*
 * Reports an invalid child into the caller's status when the parent is named "a", has the
 * implementation-config-class constant among its attribute values, and the current node is not
 * named "v".
 */
package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * class for verifications 
 */
public class XDMNodeVerifierUtils {
	/**
	 * hidden constructor because all methods are supposed to be static
	 */
	private XDMNodeVerifierUtils() {
		// do nothing
	}
	
	public static void verifyImplementationConfigClassAttribute(XMLNode parent, XMLNode currentNode, String fileName, int lineNo, OperationStatus status) {
		String parentName = "a";
		String childName = "v";
		// containsValue searches attribute values rather than keys, so the constant may sit under
		// any attribute name; if any of the three tests fails nothing is recorded, and the status
		// is only ever added to here.
		if (parent.getAttributes().containsValue(IAttributeConstants.IMPLEMENTATION_CONFIG_CLASS)
				&& parent.getLocalName().equals(parentName) 
				&& !currentNode.getLocalName().equals(childName)) {
			status.addStatus(XDMOperationStatus.INVALID_CHILD(fileName, lineNo, currentNode.getLocalName(), parent.getLocalName()));
		}
	}
}
