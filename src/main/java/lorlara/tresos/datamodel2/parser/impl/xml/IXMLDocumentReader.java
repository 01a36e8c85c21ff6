/*
 * Document-level reading callbacks: one at the start, and one at the end that receives the root
 * XMLNode.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.lib2.util.OperationStatus;

public interface IXMLDocumentReader {
	
	void startDocument(IXMLParser xmlParser, OperationStatus status);
	void endDocument(IXMLParser xmlParser, XMLNode rootNode, OperationStatus status);

}
