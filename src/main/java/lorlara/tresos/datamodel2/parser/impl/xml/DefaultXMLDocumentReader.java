/*
 * Implements both document callbacks as no-ops, leaving the root node and the status untouched.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.lib2.util.OperationStatus;

public class DefaultXMLDocumentReader implements IXMLDocumentReader {

	public void startDocument(IXMLParser parser, OperationStatus status) {
		//empty default implementation
	}

	public void endDocument(IXMLParser parser, XMLNode rootNode, OperationStatus status) {
		//empty default implementation
	}

}
