/*
 * Baseline node reader that leaves elements as they are: start does nothing, end returns the
 * element itself in a one-element array, and no element is reported as ignorable.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.OperationStatus;

public class DefaultXMLNodeReader implements IXMLNodeReader {

	public void startElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status) {
		//empty default implementation
	}

	public Object[] endElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status) {
		return new Object[] { xmlNode };
	}

	public boolean isElementAndContentIgnorable(AbstractXMLParser xmlParser, XMLNode xmlNode, OperationStatus status) {
		return false;
	}
	
	/**
	 * Being static, this cannot be overridden per reader; it leaves the target node and status
	 * untouched.
	 */
	public static void handleXMLComments(INode targetNode, XMLNode xmlNode, OperationStatus status) {
		//empty default implementation
	}

}
