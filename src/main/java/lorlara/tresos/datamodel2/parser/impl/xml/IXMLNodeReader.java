/*
 * Per-element reading hooks; endElement returns an array of objects, which the default reader
 * fills with the element itself, and a separate check can mark an element and its content as
 * ignorable.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.lib2.util.OperationStatus;

public interface IXMLNodeReader {
	
	void startElement(IXMLParser xmlParser, XMLNode xmlNode, OperationStatus status);
	Object[] endElement(IXMLParser xmlParser, XMLNode xmlNode, OperationStatus status);

	boolean isElementAndContentIgnorable(AbstractXMLParser xmlParser, XMLNode xmlNode, OperationStatus status);
	
}
