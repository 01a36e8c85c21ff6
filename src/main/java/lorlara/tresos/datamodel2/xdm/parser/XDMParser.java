package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.DefaultXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLDocumentReader;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLDocumentWriter;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLNodeReader;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLNodeWriter;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.StreamResource;
import lorlara.tresos.datamodel2.utility.XDMReaderOptions;
import lorlara.tresos.datamodel2.utility.XDMWriterOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * XDMParser is the implementation of an {@link IReader} and {@link IWriter} for
 * the XDM format of EB tresos Studio.
 *
 */
public class XDMParser extends DefaultXMLParser {

	/**
	 * the XDM root element handler for the 2.0 schema version format
	 */
	public static final RootXDMHandler s_documentHandler20 = new RootXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM20);
	/**
	 * the XDM root element handler for the 3.0 schema version format
	 */
	public static final RootXDMHandler s_documentHandler30 = new RootXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM30);
	/**
	 * the XDM root element handler for the 4.0 schema version format
	 */
	public static final RootXDMHandler s_documentHandler40 = new RootXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM40);
	/**
	 * the XDM root element handler for the 5.0 schema version format
	 */
	public static final RootXDMHandler s_documentHandler50 = new RootXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM50);
	/**
	 * the XDM root element handler for the 6.0 schema version format
	 */
	public static final RootXDMHandler s_documentHandler60 = new RootXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM60);
	/**
	 * the XDM root element handler for the 7.0 schema version format
	 */
	public static final RootXDMHandler s_documentHandler70 = new RootXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM70);
	/**
	 * the XDM root element handler for the 8.0 schema version format
	 */
	public static final RootXDMHandler s_documentHandler80 = new RootXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM80);

	/**
	 * the XDM element handler for the 2.0 schema version format
	 */
	public static final AbstractXDMHandler s_attributeHandler20 = new AttributeXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM20);
	/**
	 * the XDM element handler for the 3.0 schema version format
	 */
	public static final AbstractXDMHandler s_attributeHandler30 = new AttributeXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM30);
	/**
	 * the XDM element handler for the 4.0 schema version format
	 */
	public static final AbstractXDMHandler s_attributeHandler40 = new AttributeXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM40);
	/**
	 * the XDM element handler for the 5.0 schema version format
	 */
	public static final AbstractXDMHandler s_attributeHandler50 = new AttributeXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM50);
	/**
	 * the XDM element handler for the 6.0 schema version format
	 */
	public static final AbstractXDMHandler s_attributeHandler60 = new AttributeXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM60);
	/**
	 * the XDM element handler for the 7.0 schema version format
	 */
	public static final AbstractXDMHandler s_attributeHandler70 = new AttributeXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM70);
	/**
	 * the XDM element handler for the 8.0 schema version format
	 */
	public static final AbstractXDMHandler s_attributeHandler80 = new AttributeXDMHandler(
			XDMParserFactory.CONTENT_TYPE_XDM80);

	/**
	 * Kept sorted by descending id after every registration. The sort is stable, so handlers with
	 * equal ids stay in registration order.
	 */
	private static Vector<AbstractXDMHandler> s_xdmHandler = new Vector<AbstractXDMHandler>();

	/**
	 * Maps each namespace to its winning handler. Insertion order is kept, so getNamespaces
	 * returns namespaces in the order they were first registered.
	 */
	private static LinkedHashMap<String, AbstractXDMHandler> s_nsToHandler = new LinkedHashMap<String, AbstractXDMHandler>();

	/**
	 * Maps each writer node type to its winning handler. getXDMHandler(Class) searches this map
	 * for an exact match first, then for a registered supertype.
	 */
	private static LinkedHashMap<Class<? extends INode>, AbstractXDMHandler> s_typeToHandler = new LinkedHashMap<Class<? extends INode>, AbstractXDMHandler>();

	static {

		// The handler fields above are declared before this block, so they are already initialised
		// when it runs. Because a replacement needs a strictly lower id, a later handler with an
		// equal id never replaces an earlier one. Registration order therefore decides ties.
		registerXDMHandler(s_documentHandler20);
		registerXDMHandler(s_documentHandler30);
		registerXDMHandler(s_documentHandler40);
		registerXDMHandler(s_documentHandler50);
		registerXDMHandler(s_documentHandler60);
		registerXDMHandler(s_documentHandler70);
		registerXDMHandler(s_documentHandler80);

		registerXDMHandler(s_attributeHandler20);
		registerXDMHandler(s_attributeHandler30);
		registerXDMHandler(s_attributeHandler40);
		registerXDMHandler(s_attributeHandler50);
		registerXDMHandler(s_attributeHandler60);
		registerXDMHandler(s_attributeHandler70);
		registerXDMHandler(s_attributeHandler80);

		registerXDMHandler(new SchemaXDMHandler());
		registerXDMHandler(new DataXDMHandler());
	}

	/**
	 * @param handler
	 *            a new handler
	 */
	public static void registerXDMHandler(final AbstractXDMHandler handler) {
		// A handler without a namespace is dropped entirely. It is not added to the list or to
		// either map.
		String namespace = handler.getNamespace();
		if (namespace == null) {
			return;
		}
		Class<? extends INode>[] nodeTypes = handler.getWriterNodeTypes();
		s_xdmHandler.add(handler);
		Collections.sort(s_xdmHandler, new Comparator<AbstractXDMHandler>() {
			@Override
			public int compare(AbstractXDMHandler o1, AbstractXDMHandler o2) {
				return o2.getId() - o1.getId();
			}
		});
		// The namespace map and the type map are resolved separately, so one handler can win a
		// node type while losing its namespace.
		AbstractXDMHandler oldHandler = s_nsToHandler.get(namespace);
		if (oldHandler == null || handler.getId() < oldHandler.getId()) {

			// the handler with the lowest id wins for the namespace
			s_nsToHandler.put(namespace, handler);
		}
		// A handler without writer node types can only be found by namespace.
		if (nodeTypes != null) {
			for (Class<? extends INode> type : nodeTypes) {
				oldHandler = s_typeToHandler.get(type);
				if (oldHandler == null || handler.getId() < oldHandler.getId()) {
					// the handler with the lowest id wins for the node type
					s_typeToHandler.put(type, handler);
				}
			}
		}
	}

	/**
	 * @return all XDM reader handler
	 */
	public static Vector<AbstractXDMHandler> getXDMHandlers() {
		// This returns the live registry list, not a copy, so changes made by callers affect every
		// later lookup.
		return s_xdmHandler;
	}

	/**
	 * @return the XDM reader handler for the given namespace
	 */
	public static AbstractXDMHandler getXDMHandler(String namespace) {
		// Registration never stores a null namespace, so a null argument always yields null.
		// Callers that normalise a missing URI pass "" instead.
		return s_nsToHandler.get(namespace);
	}

	/**
	 * @param nodeType
	 * @return the XDM writer handler for the given node type
	 */
	public static AbstractXDMHandler getXDMHandler(Class<? extends INode> nodeType) {
		// An exact match wins. Otherwise the most specific registered supertype is used. Example:
		// with A and B registered, where B extends A, a C extending B resolves to B's handler.
		AbstractXDMHandler handler = s_typeToHandler.get(nodeType);
		if (handler != null) {
			return handler;
		}
		Class<? extends INode> candidate = null;
		for (Map.Entry<Class<? extends INode>, AbstractXDMHandler> entry : s_typeToHandler.entrySet())
			if (entry.getKey().isAssignableFrom(nodeType)) {
				if (candidate == null) {
					candidate = entry.getKey();
				} else if (candidate.isAssignableFrom(entry.getKey())) {
					candidate = entry.getKey();
				}
			}
		return candidate != null ? s_typeToHandler.get(candidate) : null;
	}

	/**
	 * @param type
	 *            content type
	 * @return the attribute handler for the given content type
	 */
	public static AbstractXDMHandler getAttributeXDMHandler(ContentType type) {
		// The generic "xdm" type, null and any unknown type all fall back to the 8.0 handler.
		// Comparing against the constant keeps a null argument from throwing.
		if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(type)) {
			return s_attributeHandler20;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(type)) {
			return s_attributeHandler30;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM40.equals(type)) {
			return s_attributeHandler40;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM50.equals(type)) {
			return s_attributeHandler50;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM60.equals(type)) {
			return s_attributeHandler60;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM70.equals(type)) {
			return s_attributeHandler70;
		} else {
			// fallback for unknown content type
			return s_attributeHandler80;
		}
	}

	/**
	 * @return all registered XDM namespaces whose handler can handle the given
	 *         content type
	 */
	public static Set<String> getNamespaces(final ContentType ct) {
		LinkedHashSet<String> ret = new LinkedHashSet<String>();
		for (String ns : s_nsToHandler.keySet()) {
			// Only the winning handler of each namespace is asked, not every handler registered
			// for it.
			AbstractXDMHandler handler = s_nsToHandler.get(ns);
			if (handler.canHandle(ct)) {
				ret.add(ns);
			}
		}
		return ret;
	}

	/**
	 * @param namespace
	 * @return the namespace prefixes of the given namespace
	 */
	public static Set<String> getNamespacePrefixes(String namespace) {
		// The result is a fresh set. It is empty when no handler is registered for the namespace.
		HashSet<String> nsPrefixes = new HashSet<String>();
		AbstractXDMHandler handler = s_nsToHandler.get(namespace);
		if (handler != null) {
			nsPrefixes.addAll(handler.getNsPrefixes());
		}
		return nsPrefixes;
	}

	/**
	 * @param resource
	 */
	public XDMParser(StreamResource resource) {
		super(resource);
	}

	/**
	 * @param resource
	 * @param factory
	 */
	public XDMParser(StreamResource resource, IDataModelFactory factory) {
		super(resource, factory);

	}

	/**
	 * @param namespace
	 * @param node
	 * @param attribute
	 * 
	 * @return the prefix determined by the handler of the given namespace, or
	 *         <code>null</code> if there is no handler for the namespace
	 */
	public String getNsPrefix(String namespace, INode node, IAttribute attribute) {
		AbstractXDMHandler handler = s_nsToHandler.get(namespace);
		if (handler == null) {
			return null;
		}
		return handler.getNsPrefix(node, attribute);
	}

	@Override
	public IXMLDocumentReader getXMLDocumentReader(OperationStatus status) {
		return null;
	}

	@Override
	public IXMLDocumentWriter getXMLDocumentWriter(OperationStatus status) {
		// The same version chain as getAttributeXDMHandler. The generic "xdm" content type is
		// written with the 8.0 handler.
		if (XDMParserFactory.CONTENT_TYPE_XDM20.equals(getResource().getContentType())) {
			return s_documentHandler20;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM30.equals(getResource().getContentType())) {
			return s_documentHandler30;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM40.equals(getResource().getContentType())) {
			return s_documentHandler40;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM50.equals(getResource().getContentType())) {
			return s_documentHandler50;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM60.equals(getResource().getContentType())) {
			return s_documentHandler60;
		} else if (XDMParserFactory.CONTENT_TYPE_XDM70.equals(getResource().getContentType())) {
			return s_documentHandler70;
		} else {
			// fallback for unknown content type
			return s_documentHandler80;
		}
	}

	@Override
	public IXMLNodeReader getXMLNodeReader(XMLNode xmlNode, OperationStatus status) {
		// Elements without a namespace URI are looked up under the empty namespace.
		return getXDMHandler(xmlNode.getUri() != null ? xmlNode.getUri() : "");
	}

	@Override
	public IXMLNodeWriter getXMLNodeWriter(INode node, OperationStatus status) {
		if (node == null) {
			return null;
		}

		// The runtime class is used, so node subclasses with no handler of their own resolve
		// through the supertype search.
		return getXDMHandler(node.getClass());
	}

	@Override
	public boolean isIntermediateTag(String uri, String localName, OperationStatus status) {
		// A null URI is looked up as the empty namespace. An unknown namespace is never an
		// intermediate tag.
		AbstractXDMHandler handler = getXDMHandler(uri != null ? uri : "");
		if (handler == null) {
			return false;
		} else {
			return handler.isIntermediateTag(uri, localName);
		}
	}

	@Override
	public boolean isTagAndContentIgnorable(final String uri, final String localName, final OperationStatus status) {
		// An unknown namespace is recorded in the status with the current file and line, and the
		// element and all its content are then skipped.
		AbstractXDMHandler handler = getXDMHandler(uri);
		if (handler == null) {
			status.addStatus(XDMOperationStatus.UNKNOWN_NAMESPACE(getFile(), getLine(), uri, localName));
		}
		return handler == null;
	}

	@Override
	protected SAXParser getSaxParser() throws ParserConfigurationException, SAXException {
		if (!getReaderOptions().isValidationEnabled()) {
			return super.getSaxParser();
		}
		return super.getSaxParser();
	}

	@Override
	protected LexicalHandler getLexicalHandler() {
		return null;
	}

	@Override
	public void write(List<? extends INode> nodes, final Map<String, String> optionsMap, DataModel schemaModel,
			OperationStatus status) {
		// Writer options are built from the raw map together with the schema model before the
		// generic XML writing runs.
		XDMWriterOptions options = XDMWriterOptions.createFromOptionsMap(optionsMap, schemaModel);
		super.write(nodes, options, status);
		if (options.isValidationEnabled()) {
		}
	}

	@Override
	public List<INode> parse(final Map<String, String> optionsMap, DataModel schemaModel, IProgressMonitor monitor,
			OperationStatus status) {
		// Reader options are built here, and the base parser returns them through getReaderOptions
		// during parsing.
		XDMReaderOptions options = XDMReaderOptions.createFromOptionsMap(optionsMap, schemaModel);
		return super.parse(options, status);
	}

	@Override
	public boolean mustParse(final Map<String, String> options, DataModel model, OperationStatus status) {
		// Always false, whatever the options or model.
		return false;
	}

	@Override
	public XDMReaderOptions getReaderOptions() {
		// This relies on the base class holding the XDMReaderOptions created in parse. Any other
		// options type makes the cast throw ClassCastException.
		return (XDMReaderOptions) super.getReaderOptions();
	}

}
