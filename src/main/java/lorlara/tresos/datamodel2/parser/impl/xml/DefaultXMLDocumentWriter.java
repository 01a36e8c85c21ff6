/*
 * Writes only an XML declaration as the preamble and nothing as the postamble; the data model and
 * status arguments are ignored.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.OperationStatus;

public class DefaultXMLDocumentWriter implements IXMLDocumentWriter {

	public void writePreamble(DataModel dataModel, IXMLParser parser, LineWriter writer, OperationStatus status) {
		// println prefixes the writer's current indent, so the declaration is indented if the
		// writer was built with a nonzero indent.
		writer.println("<?xml version='1.0'?>");
	}
	
	public void writePostamble(IXMLParser parser, LineWriter writer, OperationStatus status) {
		//nothing to do default implementation
	}

}
