/*
 * Combines reading and writing with factories for document and node readers and writers, tag
 * classification by namespace URI and local name, position reporting, and small XML output
 * helpers. AbstractXMLNodeWriter asks this interface for a node writer for each child node and
 * skips the child when the answer is null.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.parser.IReader;
import lorlara.tresos.datamodel2.parser.IWriter;
import lorlara.tresos.lib2.util.OperationStatus;

import org.xml.sax.Locator;

public interface IXMLParser extends IReader, IWriter {
	
	IXMLDocumentReader getXMLDocumentReader(OperationStatus status);
	IXMLNodeReader getXMLNodeReader(XMLNode xmlTag, OperationStatus status);

	IXMLDocumentWriter getXMLDocumentWriter(OperationStatus status);
	IXMLNodeWriter getXMLNodeWriter(INode node, OperationStatus status);

	boolean isIntermediateTag(String uri, String localname, OperationStatus status);
	boolean isTagAndContentIgnorable(String uri, String localname, OperationStatus status);
	
	String getFile();
	int getLine();
	int getColumn();
	String getLocalizedLocatorString(Locator l); 
	
	void writeComment(LineWriter writer, String comment);
	void writeAttribute(LineWriter writer, String attName, String attValue);
	void writeContent(LineWriter writer, String xmlElementName);
	
}
