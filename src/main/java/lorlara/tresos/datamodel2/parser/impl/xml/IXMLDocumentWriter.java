/*
 * Frames document output through a LineWriter: writePreamble also receives the DataModel, and the
 * default preamble is the XML declaration; writePostamble follows.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.OperationStatus;

public interface IXMLDocumentWriter {
	
	void writePreamble(DataModel dataModel, IXMLParser xmlParser, LineWriter writer, OperationStatus status); 
	void writePostamble(IXMLParser xmlParser, LineWriter writer, OperationStatus status);

}
