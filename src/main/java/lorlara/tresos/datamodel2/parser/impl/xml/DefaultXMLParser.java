/*
 * Abstract parser base that gives neutral answers for each hook shown here. The document reader,
 * node reader, node writer and content information are all null, and no tag is treated as
 * intermediate or ignorable. A DefaultXMLDocumentWriter frames the document.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.resource.StreamResource;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

public abstract class DefaultXMLParser extends AbstractXMLParser {

	public DefaultXMLParser(StreamResource streamResource) {
		super(streamResource);
	}

	public DefaultXMLParser(StreamResource streamResource, IDataModelFactory factory) {
		super(streamResource, factory);
	}

	public IXMLDocumentReader getXMLDocumentReader(OperationStatus status) {
		return null;
	}

	public boolean isIntermediateTag(String uri, String localName, OperationStatus status) {
		return false;
	}

	public boolean isTagAndContentIgnorable(String uri, String localName, OperationStatus status) {
		return false;
	}

	public IXMLNodeReader getXMLNodeReader(XMLNode xmlTag, OperationStatus status) {
		return null;
	}

	public IXMLDocumentWriter getXMLDocumentWriter(OperationStatus status) {
		// A new writer is created on each call; it holds no state.
		return new DefaultXMLDocumentWriter();
	}

	/**
	 * With null here, AbstractXMLNodeWriter skips every INode child it looks up through this
	 * parser, so nested nodes are written only if a subclass overrides this.
	 */
	public IXMLNodeWriter getXMLNodeWriter(INode node, OperationStatus status) {
		return null;
	}

	public List<String> getContentInformation(String contentType, OperationStatus status) {
		return null;
	}
}
