/*
 * Adapts a PathPointer tree to the JXPath NodePointer model so that XPath expressions can walk it.
 * Subclasses supply the child and attribute pointers, and getNodes and getAttributes filter them
 * by JXPath node tests that match on the wrapped pointer's name and ignore namespaces. The parent
 * and root pointers are built lazily from the wrapped pointer, then cached in the inherited parent
 * field and in m_rootPointer. Values and paths are read from the wrapped pointer, and an
 * InvalidOperationException is rethrown as a JXPathException. The set, create and remove
 * operations all throw, so the model is read-only through JXPath.
 */
package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathAttributePointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.Pointer;
import org.apache.commons.jxpath.ri.QName;
import org.apache.commons.jxpath.ri.compiler.NodeNameTest;
import org.apache.commons.jxpath.ri.compiler.NodeTest;
import org.apache.commons.jxpath.ri.compiler.NodeTypeTest;
import org.apache.commons.jxpath.ri.compiler.ProcessingInstructionTest;
import org.apache.commons.jxpath.ri.model.NodeIterator;
import org.apache.commons.jxpath.ri.model.NodePointer;
import org.apache.commons.jxpath.ri.model.beans.NullPointer;
import org.apache.commons.jxpath.ri.model.dom.NamespacePointer;
import org.w3c.dom.Node;

/**
 * This is a JXPath NodeModel implementation that is based on a PathPointer.
 * This class acts as a JXPath wrapper to a given PathPointer.
 * It can either wrap Datamodel nodes (Folder,Table,Tuple,...) or it can be used
 * to access any sort of hash based model.
 *
 */
public abstract class AbstractJXPathNodePointer extends NodePointer {

	/**
	 * No parent is passed here, so getParent later derives the parent from the wrapped pointer's
	 * own parent.
	 */
	protected AbstractJXPathNodePointer(PathPointer context, Locale pLocale)
    {
    	super(null, pLocale);
    	m_pointer = context;
    }
	
	/**
	 * A non-null pParent is returned by getParent as it is, without asking the wrapped pointer.
	 */
	protected AbstractJXPathNodePointer(PathPointer context, NodePointer pParent) {
		super(pParent);
		m_pointer = context;
	}
	
	public PathPointer getPathPointer() {
		return m_pointer;
	}

	public abstract PathPointer[] getChildPointers();

	public abstract PathPointer[] getAttributePointers();

	/**
	 * A null test passes, and so do element type tests. A name test passes only for "*" or for a
	 * name equal to the wrapped pointer's name, and only with no prefix. For example, a pointer
	 * named "foo" passes "foo" but fails "x:foo".
	 */
	public boolean testNode(NodeTest test) {
		if (test == null) {
			return true;
		}
		if (test instanceof NodeNameTest) {
			QName testName = ((NodeNameTest) test).getNodeName();
			String testLocalName = testName.getName();
			String testPrefix = testName.getPrefix();
			if ("*".equals(testLocalName)
					&& (testPrefix == null || "".equals(testPrefix))) {
				return true;
			}
			if (testLocalName.equals(getLocalName(m_pointer)) && (testPrefix == null || "".equals(testPrefix))) {
				return true;
			}
			return false;
		}
		else if (test instanceof NodeTypeTest) {
			return ((NodeTypeTest)test).getNodeType() == Node.ELEMENT_NODE;
		}
		else if (test instanceof ProcessingInstructionTest) {
			return false;
		}
		return false;
	}


	/**
	 * A null test becomes an element type test, so it returns every child. A "*" name test also
	 * returns every child, and any other non-name test returns an empty array.
	 */
	public PathPointer[] getNodes(NodeTest test) {
		if (test == null) {
			test = new NodeTypeTest(Node.ELEMENT_NODE);
		}
		if (test instanceof NodeTypeTest) {
			if (((NodeTypeTest) test).getNodeType() == Node.ELEMENT_NODE) {
				return getChildPointers();
			}
			return new XPathPointer[0];
		}
		if (!(test instanceof NodeNameTest)) {
			return new XPathPointer[0];
		}

		QName testName = ((NodeNameTest) test).getNodeName();
		String testLocalName = testName.getName();
		if ("*".equals(testLocalName)) {
			return getChildPointers();
		}
		
		/** Try to access map-element directly, if possible (requires a map-adapter on current node-context)
		 */
		if (m_pointer instanceof XPathPointer && m_pointer.getType() == 2) {
			// When the current pointer is an XPathPointer of type 2 and its node has a MapAdapter,
			// the adapter's lookup answers directly and the scan below is skipped.
			MapAdapter mapAdapter = MapAdapter.get(m_pointer.getNodeAsINode());
			if(mapAdapter != null) {
				return ((XPathPointer)m_pointer).getChildPointer(testLocalName, mapAdapter); 
			}
		}
		

		// In the fallback scan, each child must be a node context, or an IllegalStateException
		// aborts the lookup. Matches keep child order, so every child with the same name is
		// returned.
		ArrayList<PathPointer> v = new ArrayList<PathPointer>(5);
		for (PathPointer childPointer : getChildPointers()) {
			if (!childPointer.isNodeContext()) {
				throw new IllegalStateException("Expected a node-context");
			}

			String childName = childPointer.getName();
			if (testLocalName.equals(childName) ) {
				v.add(childPointer);
			}
		}
		return v.toArray(new PathPointer[v.size()]);
	}

	/**
	 * Selects attribute pointers the same way getNodes selects children, but without the map
	 * shortcut or the node-context check.
	 */
	public PathPointer[] getAttributes(NodeTest test) {
		if (test == null) {
			test = new NodeTypeTest(Node.ELEMENT_NODE);
		}
		if (test instanceof NodeTypeTest) {
			if (((NodeTypeTest) test).getNodeType() == Node.ELEMENT_NODE) {
				return getAttributePointers();
			}
			return new XPathPointer[0];
		}
		if (!(test instanceof NodeNameTest)) {
			return new XPathPointer[0];
		}
		QName testName = ((NodeNameTest) test).getNodeName();
		String testLocalName = testName.getName();
		if ("*".equals(testLocalName)) {
			return getAttributePointers();
		}
		ArrayList<PathPointer> v = new ArrayList<PathPointer>(5);
		for (PathPointer childPointer : getAttributePointers()) {
			String childName = childPointer.getName();
			if (testLocalName.equals(childName)) {
				v.add(childPointer);
			}
		}
		return (PathPointer[]) v.toArray(new XPathAttributePointer[v.size()]);
	}
	
	public static String getLocalName(PathPointer pointer) {
		return pointer.getName();
	}
	
	/**
	 * A null name becomes "", so JXPath always receives a QName with no prefix.
	 */
	public QName getName() {
		String ln = getLocalName(m_pointer);
		if (ln == null) {
			ln = "";
		}
		return new QName(null, ln);
	}
	
	public QName getExpandedName() {
		return new QName(null, getName().getName());
	}

	public String getNamespaceURI() {
		return null;
	}

	public NodePointer namespacePointer(String prefix) {
		return new NamespacePointer(this, prefix);
	}

	public NodeIterator namespaceIterator() {
		return new JXPathNamespaceNodeIterator(this);
	}

	/**
	 * Only the reserved prefixes xml and xmlns map to fixed URIs. A null or empty prefix yields
	 * null.
	 */
	public String getNamespaceURI(String prefix) {
		if (prefix != null && !"".equals(prefix)) {
			/* The standard prefixes are xml and xmlns */
			if ("xml".equals(prefix)) {
				return AbstractJXPathNodePointer.XML_NAMESPACE_URI;
			}
			if ("xmlns".equals(prefix)) {
				return AbstractJXPathNodePointer.XMLNS_NAMESPACE_URI;
			}
			/* TODO Properly implement */
			return "<<unknown namespace>>";
		}
		return null;
	}

	public String getDefaultNamespaceURI() {
		return null;
	}

	/**
	 * The base value is the underlying node, while getImmediateNode returns the PathPointer
	 * itself. compareChildNodePointers uses base values for its identity check.
	 */
	public Object getBaseValue() {
		return m_pointer.getNode();
	}

	/**
	 * Reading a value can fail in the data model, and that failure is surfaced to JXPath as a
	 * JXPathException.
	 */
	public Object getValue() throws JXPathException {
		Object value = null;
		try {
			value = m_pointer.getValue();
		} catch (InvalidOperationException e) {
			throw new JXPathException("Failed to obtain value", e);
		}
		return value;
	}

	public Object getImmediateNode() {
		return m_pointer;
	}
	
	public NodePointer getValuePointer() {
		return this;
	}
	
	/**
	 * IDs are not resolved: every lookup yields a NullPointer that carries the id.
	 */
	public Pointer getPointerByID(JXPathContext context, String id) {
		return new NullPointer(getLocale(), id);
	}
	
	public String asPath() {
		String path = null;
		try {
			path = m_pointer.getPath();
		} catch (InvalidOperationException e) {
			throw new JXPathException(e.getMessage(), e);
		}
		return path;
	}
	
	/**
	 * The parent is resolved once and cached in the inherited parent field. When there is no
	 * parent, a NullPointer with an empty name is cached instead, so later calls do not query the
	 * wrapped pointer again. The new parent wrapper is built with the locale only, so it derives
	 * its own parent the same way.
	 */
	public NodePointer getParent() {
		if (parent != null) {
			return parent;
		}
		XPathPointer parentPointer = null;
		try {
			// The wrapped pointer's parent must be null or an XPathPointer for this cast to hold.
			parentPointer = (XPathPointer)m_pointer.getParentPointer();
		} catch (InvalidOperationException e) {
			throw new JXPathException(e.getMessage(), e);
		}
		if (parentPointer != null) {
			parent = new JXPathNodeNodePointer(
					parentPointer,
					locale);
		} else {
			parent =  new NullPointer(new QName(""), locale);
		}
		return parent;
	}

	/** the parent axis of real JXPath asks this, not getParent() */
	@Override
	public NodePointer getImmediateParentPointer() {
		// Turns the NullPointer sentinel from getParent back into null, so a root reports that it
		// has no parent.
		NodePointer p = getParent();
		return p instanceof NullPointer ? null : p;
	}
	
	/**
	 * Builds the root XPathPointer once from the wrapped pointer's root node, node flags and
	 * target model, then reuses the cached value.
	 */
	@Override
	public Object getRootNode() {
		if (m_rootPointer != null) {
			return m_rootPointer;
		}
		
		m_rootPointer = new XPathPointer(
				m_pointer.getRootNode(),
				m_pointer.getRootNode(),
				m_pointer.getNodeFlags(),
				m_pointer.getTargetModel());
		return m_rootPointer;
	}
	
	/**
	 * Every wrapped node is reported as existing, as not a container and as having no language.
	 */
	public boolean isActual() {
		return true;
	}

	public boolean isContainer() {
		return false;
	}
	
	public boolean isLanguage(String lang) {
		return false; 
	}
	
	protected String getLanguage() {
		return null;
	}

	/**
	 * Setting, creating and removing all throw IllegalArgumentException, because the model is
	 * read-only through JXPath.
	 */
	public void setValue(Object value) {
		throw new IllegalArgumentException("Not implemented");			
	}

	public NodePointer createChild(JXPathContext context, QName name, int idx) {
		throw new IllegalArgumentException("Not implemented");	
	}

	public NodePointer createChild(
		JXPathContext context,
		QName name,
		int idx,
		Object value) {
		throw new IllegalArgumentException("Not implemented");	
	}

	public NodePointer createAttribute(JXPathContext context, QName name) {
		throw new IllegalArgumentException("Not implemented");	
	}

	public void remove() {
		throw new IllegalArgumentException("Not implemented");
	}

	
	/**
	 * Pointers with the same base value compare as 0. Otherwise they are ordered by the wrapped
	 * pointers' names, and a pointer of another type counts as having a null name, which sorts
	 * first. For example, "a" against "b" gives a negative result, and a null name on the left
	 * gives -1.
	 */
	public int compareChildNodePointers(
		NodePointer pointer1,
		NodePointer pointer2) {
		Object node1 = pointer1.getBaseValue();
		Object node2 = pointer2.getBaseValue();
		if (node1 == node2) {
			return 0;
		}
		String key1 = null;
		String key2 = null;
		if (pointer1 instanceof AbstractJXPathNodePointer) {
			XPathPointer childPointer = (XPathPointer)((AbstractJXPathNodePointer)pointer1).getPathPointer();
			key1 = childPointer.getName();			
		}
		if (pointer2 instanceof AbstractJXPathNodePointer) {
			XPathPointer childPointer = (XPathPointer)((AbstractJXPathNodePointer)pointer2).getPathPointer();
			key2 = childPointer.getName();			
		}
		if (key1 == null) {
			return -1;
		}
		if (key2 == null) {
			return +1;
		}
		return key1.compareTo(key2);
	}



	/**
	 * hashCode and equals both delegate to the wrapped pointer, so any two wrappers of equal
	 * pointers are equal, whatever their subclass or parent.
	 */
	public int hashCode() {
		return m_pointer.hashCode();
	}
	
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof AbstractJXPathNodePointer)) {
			return false;
		}
		AbstractJXPathNodePointer other = (AbstractJXPathNodePointer)object;
		return m_pointer.equals(other.m_pointer);
	}

	/**
	 * Returned by getNamespaceURI(String) for the reserved xml and xmlns prefixes.
	 */
	public static final String XML_NAMESPACE_URI =
		"http://www.w3.org/XML/1998/namespace";
	public static final String XMLNS_NAMESPACE_URI =
		"http://www.w3.org/2000/xmlns/";

	/**
	 * The pointer wrapped at construction; m_rootPointer caches the result of getRootNode.
	 */
	protected PathPointer m_pointer = null;
	protected PathPointer m_rootPointer = null;


}
