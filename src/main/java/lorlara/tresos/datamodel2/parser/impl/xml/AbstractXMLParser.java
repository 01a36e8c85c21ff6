package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.parser.AbstractParser;
import lorlara.tresos.datamodel2.resource.AbstractResourceStreamFactory;
import lorlara.tresos.datamodel2.resource.StreamResource;
import lorlara.tresos.datamodel2.utility.AbstractReaderOptions;
import lorlara.tresos.datamodel2.utility.AbstractWriterOptions;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML reader and writer driven by node handlers. Reading runs SAX over the resource's stream: every element
 * becomes an {@link XMLNode} (with the data model factory of its parent), is passed to the
 * {@link IXMLNodeReader} of the subclass, and the objects returned by its <code>endElement</code> are added
 * as children to the parent XMLNode (<code>null</code> keeps the XMLNode itself). The results of the
 * document element are the parsed nodes. Writing passes the nodes to the {@link IXMLNodeWriter}s between
 * the preamble and postamble of the {@link IXMLDocumentWriter}.
 */
public abstract class AbstractXMLParser extends AbstractParser implements IXMLParser {

	/** pattern of a reference in a formula: reference("DEST:path") or stringReference("DEST:path") */
	private static final Pattern s_formulaReference = Pattern.compile("\\b(?:reference|stringReference)\\s*\\(\\s*\"([^\"]*)\"");

	/** the factory for the top level nodes */
	private final IDataModelFactory m_factory;

	/** the SAX locator while parsing, the LineWriter while writing */
	private Locator m_locator = null;

	public AbstractXMLParser(StreamResource streamResource) {
		// Top-level nodes use the resource's own data model factory.
		this(streamResource, streamResource.getDataModelFactory());
	}

	public AbstractXMLParser(StreamResource streamResource, IDataModelFactory factory) {
		super(streamResource);
		m_factory = factory;
	}

	/**
	 * @return a namespace aware SAX parser
	 */
	protected SAXParser getSaxParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill uri and localName, which startElement uses for node
		// names and reader lookup.
		factory.setNamespaceAware(true);
		// Enables the JAXP secure-processing feature, which makes the parser apply its processing
		// limits.
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		return factory.newSAXParser();
	}

	/**
	 * @return a handler for comments and other lexical events, or <code>null</code> to ignore them
	 */
	protected LexicalHandler getLexicalHandler() {
		return null;
	}

	/**
	 * Parses the resource.
	 *
	 * @param options the reader options
	 * @param status the status
	 * @return the nodes read from the document element
	 */
	public List<INode> parse(AbstractReaderOptions options, OperationStatus status) {
		// Reader options are applied before any reader is asked for.
		initReader(options);
		List<INode> result = new ArrayList<INode>();
		StreamResource resource = (StreamResource) getResource();
		AbstractResourceStreamFactory streamFactory = resource.getStreamFactory();
		// With no stream factory the result is empty and the status has a FILE_ACCESS_ERROR.
		if (streamFactory == null) {
			status.addStatus(NodeOperationStatus.FILE_ACCESS_ERROR(getFile(), "no stream factory"));
			return result;
		}
		InputStream in = streamFactory.createInputStream(resource, status);
		// A null stream returns an empty result without adding another status here.
		if (in == null) {
			return result;
		}
		SaxHandler handler = new SaxHandler(status);
		// try-with-resources closes the stream on every exit path, including parse errors.
		try (InputStream is = in) {
			SAXParser saxParser = getSaxParser();
			LexicalHandler lexicalHandler = getLexicalHandler();
			if (lexicalHandler != null) {
				// Standard SAX property name for installing a lexical handler.
				saxParser.setProperty("http://xml.org/sax/properties/lexical-handler", lexicalHandler);
			}
			saxParser.parse(new InputSource(is), handler);
		} catch (SAXParseException ex) {
			status.addStatus(NodeOperationStatus.XML_VALIDATION_FAILED(getFile(), ex.getLineNumber(), ex.getMessage()), ex);
		} catch (SAXException | ParserConfigurationException ex) {
			// Other parser errors use the locator's current line, or -1 once it is gone.
			status.addStatus(NodeOperationStatus.XML_VALIDATION_FAILED(getFile(), getLine(), ex.getMessage()), ex);
		} catch (IOException ex) {
			status.addStatus(NodeOperationStatus.FILE_ACCESS_ERROR(getFile(), ex.getMessage()), ex);
		} catch (RuntimeException ex) {
			// Runtime errors from readers are reported, not thrown; results gathered so far are
			// still returned.
			status.addStatus(NodeOperationStatus.XML_VALIDATION_FAILED(getFile(), getLine(), ex.toString()), ex);
		} finally {
			// Clears the locator so getLine and getColumn return -1 after parsing.
			m_locator = null;
		}
		// Results of the document element that are not INodes are dropped.
		for (Object obj : handler.m_results) {
			if (obj instanceof INode) {
				result.add((INode) obj);
			}
		}
		return result;
	}

	/**
	 * Writes the nodes to the resource.
	 *
	 * @see lorlara.tresos.datamodel2.parser.IWriter#write(java.util.List, AbstractWriterOptions, OperationStatus)
	 */
	public void write(List<? extends INode> nodes, AbstractWriterOptions options, OperationStatus status) {
		initWriter(options);
		StreamResource resource = (StreamResource) getResource();
		AbstractResourceStreamFactory streamFactory = resource.getStreamFactory();
		if (streamFactory == null) {
			status.addStatus(NodeOperationStatus.FILE_ACCESS_ERROR(getFile(), "no stream factory"));
			return;
		}
		OutputStream out = streamFactory.createOutputStream(resource, status);
		if (out == null) {
			return;
		}
		// LineWriter also serves as the Locator, so getLine reports the output position while
		// writing.
		LineWriter writer = new LineWriter(out, options.isUseUnixLf());
		m_locator = writer;
		try {
			IXMLDocumentWriter documentWriter = getXMLDocumentWriter(status);
			documentWriter.writePreamble(resource, this, writer, status);
			for (INode node : nodes) {
				IXMLNodeWriter nodeWriter = getXMLNodeWriter(node, status);
				if (nodeWriter == null) {
					status.addStatus(NodeOperationStatus.PARSER_WRITE_ERROR(node));
				} else {
					nodeWriter.writeNodeTree(this, writer, node, status);
				}
				// Stops at the first node after which the status is not ok. This includes errors
				// present before the call; the postamble is then not written.
				if (!status.isOk()) {
					return;
				}
			}
			documentWriter.writePostamble(this, writer, status);
		} finally {
			// Runs on the early return as well, so the stream is always closed and the locator
			// cleared.
			writer.close();
			m_locator = null;
		}
	}

	public String getFile() {
		return getResource().getURI().toString();
	}

	public int getLine() {
		// -1 when neither parsing nor writing.
		return m_locator != null ? m_locator.getLineNumber() : -1;
	}

	public int getColumn() {
		return m_locator != null ? m_locator.getColumnNumber() : -1;
	}

	public String getLocalizedLocatorString(Locator l) {
		return "(" + getFile() + ", line " + l.getLineNumber() + ", column " + l.getColumnNumber() + ")";
	}

	public void writeComment(LineWriter writer, String comment) {
		// The comment text is written unquoted; it must not contain "--" for the output to stay
		// well-formed XML.
		writer.println("<!--" + comment + "-->");
	}

	public void writeAttribute(LineWriter writer, String attName, String attValue) {
		// A null value omits the attribute entirely, name included.
		if (attValue != null) {
			writer.print(attName + "=\"" + XMLUtils.quoteAttributeValue(attValue) + "\"");
		}
	}

	public void writeContent(LineWriter writer, String xmlElementName) {
		writer.print(XMLUtils.quote(xmlElementName));
	}

	/**
	 * Lists the references used in a formula, i.e. the arguments of <code>reference("DEST:path")</code> and
	 * <code>stringReference("DEST:path")</code>.
	 *
	 * @param model the model of the formula (the references are found in the text alone)
	 * @param formula the formula, may be <code>null</code>
	 * @return the references in order of appearance
	 */
	public static List<String> getReferencesFromFormula(DataModel model, String formula) {
		// The model argument is not used; references are found in the text alone. Example:
		// reference("A:/x") + stringReference( "B:y") gives [A:/x, B:y].
		List<String> refs = new ArrayList<String>();
		if (formula != null) {
			Matcher m = s_formulaReference.matcher(formula);
			while (m.find()) {
				refs.add(m.group(1));
			}
		}
		return refs;
	}

	/**
	 * the SAX callbacks: one frame per open element
	 */
	private class SaxHandler extends DefaultHandler {

		private final OperationStatus m_status;

		/** open elements; an intermediate tag has a frame without reader that shares its parent's XMLNode */
		private final Deque<Frame> m_stack = new ArrayDeque<Frame>();

		/** depth inside an ignored element */
		private int m_skipDepth = 0;

		/** the root XMLNode, for the document reader */
		private XMLNode m_root = null;

		/** the results of the document element */
		private final List<Object> m_results = new ArrayList<Object>();

		SaxHandler(OperationStatus status) {
			m_status = status;
		}

		@Override
		public void setDocumentLocator(Locator locator) {
			m_locator = locator;
		}

		@Override
		public void startDocument() {
			IXMLDocumentReader documentReader = getXMLDocumentReader(m_status);
			if (documentReader != null) {
				documentReader.startDocument(AbstractXMLParser.this, m_status);
			}
		}

		@Override
		public void endDocument() {
			IXMLDocumentReader documentReader = getXMLDocumentReader(m_status);
			if (documentReader != null) {
				documentReader.endDocument(AbstractXMLParser.this, m_root, m_status);
			}
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) {
			// Inside an ignored subtree every start tag only raises the depth, so the matching
			// endElement calls lower it back to zero.
			if (m_skipDepth > 0 || isTagAndContentIgnorable(uri, localName, m_status)) {
				m_skipDepth++;
				return;
			}
			XMLNode parent = m_stack.isEmpty() ? null : m_stack.peek().xmlNode;
			// An intermediate tag pushes a frame with its parent's XMLNode and no reader, so its
			// children attach to that parent. At top level the parent is null, so they become
			// document results.
			if (isIntermediateTag(uri, localName, m_status)) {
				m_stack.push(new Frame(parent, null));
				return;
			}
			int colon = qName.indexOf(':');
			// The prefix is taken only when the colon is past position 0; an empty namespace uri
			// is stored as null.
			XMLNode xmlNode = new XMLNode(colon > 0 ? qName.substring(0, colon) : null, "".equals(uri) ? null : uri,
					localName, parent != null ? parent.getDataModelFactory() : m_factory, getResource(), getLine());
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				// Falls back to the local name when the qualified name is empty.
				xmlNode.setAttribute("".equals(name) ? attributes.getLocalName(i) : name, attributes.getValue(i));
			}
			// The parent is linked before the reader is chosen, so getXMLNodeReader and
			// isElementAndContentIgnorable see it.
			xmlNode.setParent(parent);
			// The first element that is neither ignored nor intermediate becomes the root passed
			// to the document reader.
			if (m_root == null) {
				m_root = xmlNode;
			}
			IXMLNodeReader reader = getXMLNodeReader(xmlNode, m_status);
			if (reader == null) {
				reader = new DefaultXMLNodeReader();
			}
			// A rejected element gets no frame and no startElement call; its end tag only lowers
			// the depth.
			if (reader.isElementAndContentIgnorable(AbstractXMLParser.this, xmlNode, m_status)) {
				m_skipDepth++;
				return;
			}
			reader.startElement(AbstractXMLParser.this, xmlNode, m_status);
			m_stack.push(new Frame(xmlNode, reader));
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			// Text is kept only for frames with a reader, so text directly in intermediate tags is
			// lost. SAX may split text into several calls, hence the append.
			if (m_skipDepth == 0 && !m_stack.isEmpty() && m_stack.peek().reader != null) {
				m_stack.peek().xmlNode.appendContent(ch, start, length);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			if (m_skipDepth > 0) {
				m_skipDepth--;
				return;
			}
			// Pops match pushes, because ignored elements never push a frame.
			Frame frame = m_stack.pop();
			if (frame.reader == null) {
				return;
			}
			XMLNode xmlNode = frame.xmlNode;
			// Content is trimmed before the reader's endElement sees it.
			xmlNode.trimContent();
			Object[] results = frame.reader.endElement(AbstractXMLParser.this, xmlNode, m_status);
			if (results == null) {
				results = new Object[] { xmlNode };
			}
			// After the pop, the top frame is the enclosing element; for an intermediate frame it
			// holds that frame's parent XMLNode.
			XMLNode parent = m_stack.isEmpty() ? null : m_stack.peek().xmlNode;
			for (Object obj : results) {
				// Without a parent, all results, nulls included, go to m_results; parse later
				// keeps only the INodes.
				if (parent == null) {
					m_results.add(obj);
				} else if (obj instanceof XMLNode) {
					// XMLNodes and other objects go to different addChild overloads; null objects
					// are skipped.
					parent.addChild((XMLNode) obj);
				} else if (obj != null) {
					parent.addChild(obj);
				}
			}
		}
	}

	/**
	 * an open element and its reader
	 */
	private static class Frame {

		final XMLNode xmlNode;

		final IXMLNodeReader reader;

		Frame(XMLNode xmlNode, IXMLNodeReader reader) {
			this.xmlNode = xmlNode;
			this.reader = reader;
		}
	}
}
