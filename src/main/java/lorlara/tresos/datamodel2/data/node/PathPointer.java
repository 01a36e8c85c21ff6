package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.AutosarNode;
import lorlara.tresos.datamodel2.data.AbstractDataModelFactory;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * PathPointer class forms the base to extend functionality beyond the normal
 * <node>.getNode("path") access. The IDataModelFactory provides methods to
 * get a PathPointer of different types and plugins supporting new pathes can
 * register the type via registerPointerType
 *
 * <br/>
 *
 * The two constructors without nodeFlags always throw; use one of the
 * constructors taking nodeFlags instead.
 *
 */
public abstract class PathPointer {
	public enum TargetModel {
			SYSTEM, NO_SYSTEM
	}

	/**
	 * Registered type names, stored without a trailing colon. getType returns a prefix only if it
	 * is in this set; otherwise it returns the default.
	 */
	private static HashSet<String> s_registeredTypes = new HashSet<>();

	static {
		// Filled once, when the class loads, from the factories registered at that moment. Types
		// added later must go through registerPointerType.
		for (IDataModelFactory factory : AbstractDataModelFactory.getRegisteredFactories()) {
			for (String type : factory.getSupportedPathPointerTypes()) {
				registerPointerType(type);
			}
		}
	}


	/**
	 * Shares root, node, flags and context type with the given pointer. The target model is not
	 * copied, so each subclass sets its own.
	 */
	protected PathPointer(PathPointer pointer) {
		m_rootNode = pointer.m_rootNode;
		m_node = pointer.m_node;
		m_type = pointer.m_type;
		m_nodeFlags = pointer.m_nodeFlags;
	}

	/**
	 * Not to be used: always throws, because the nodeFlags have to be set explicitly.
	 * @param node
	 * @throws Exception
	 */
	private PathPointer(Object node) throws Exception {
		throw new Exception("Do NOT create a pointer without explicitely setting "
				+ "(and thinking about) the nodeFlags - see TRESOS-2237");
	}

	protected PathPointer(Object node, int nodeFlags) {
		this(null, node, nodeFlags);
	}

	/**
	 * Not to be used: always throws, because the nodeFlags have to be set explicitly.
	 * @param rootNode
	 * @param node
	 * @throws Exception
	 */
	private PathPointer(INode rootNode, Object node) throws Exception {
		throw new Exception("Do NOT create a pointer without explicitely setting "
				+ "(and thinking about) the nodeFlags - see TRESOS-2237");
	}

	protected PathPointer(INode rootNode, Object node, int nodeFlags) {
		m_rootNode = rootNode;
		m_node = node;
		m_nodeFlags = nodeFlags;

		// determine type and root
		if (!(m_node instanceof INode) && (m_node != null)) {
			m_type = LITERAL_CONTEXT;
		}
		else {
			m_type = NODE_CONTEXT;
		}

		// in case of a nodecontext without given root, use the topmost ancestor of the node
		if ((m_rootNode == null) && (m_type == NODE_CONTEXT)) {
			INode n = (INode) m_node;
			if (n != null) {
				while (n.getParent() != null) {
					n = n.getParent();
				}
				m_rootNode = n;
			}
		}

		// Reached with a null root only by a literal, or by a null node, given without an explicit
		// root.
		if (m_rootNode == null) {
			throw new IllegalArgumentException("Missing root-node");
		}
	}

	// ###########################################################################
	// private vars
	// ###########################################################################

	protected INode m_rootNode = null; // the rootnode
	protected final Object m_node; // may be INode or Literal
	protected final int m_nodeFlags;
	private final int m_type;

	private TargetModel m_targetModel;

	// ###########################################################################
	// methods
	// ###########################################################################

	public int getNodeFlags() {
		return m_nodeFlags;
	}

	/**
	 * Returns the context Id, which is NODE_CONTEXT or LITERAL_CONTEXT
	 */
	final public int getType() {
		return m_type;
	}

	/**
	 * Returns the "type" implicitely set via the prefix of the xpath xpathExpression
	 */
	public static String getType(String path) {
		return getType(path, "XPath");
	}

	/**
	 * Splits at the first colon only and trims both parts. "XPath:/a/b" gives {"XPath", "/a/b"};
	 * "a/b" with default "XPath" gives {"XPath", "a/b"}; "XPath:" gives {"XPath", ""}; null gives
	 * {dfltType, ""}. The prefix is not checked against the registry here.
	 */
	public static String[] getTypeAndPath(String path, String dfltType) {
		if (path == null) {
			return new String[] {
					dfltType, ""
			};
		}

		int colon = path.indexOf(':');
		if (colon >= 0) {
			String type = path.substring(0, colon).trim();
			if (colon == (path.length() - 1)) {
				return new String[] {
						type, ""
				};
			}

			path = path.substring(colon + 1).trim();
			return new String[] {
					type, path
			};
		}
		return new String[] {
				dfltType, path.trim()
		};

	}

	/**
	 * An unregistered prefix falls back to dflt, e.g. "foo:/a" yields "XPath" when "foo" is not
	 * registered.
	 */
	public static String getType(String path, String dflt) {
		String type = getTypeAndPath(path, dflt)[0];
		if (s_registeredTypes.contains(type)) {
			return type;
		}
		return dflt;
	}

	/**
	 * Strips any prefix, registered or not. A path without a colon comes back trimmed.
	 */
	public static String getWithoutType(String path) {
		return getTypeAndPath(path, null)[1];
	}

	/**
	 * Returns the root-node. Note: it should not be null for all PathPointer reaching the client.
	 */
	final public INode getRootNode() {
		return m_rootNode;
	}

	/**
	 * Returns the Node pointed to. It is not allowed that the pointer returns null and the type
	 * returns LITERAL_CONTEXT.
	 */
	final public Object getNode() {
		return m_node;
	}

	/**
	 * Returns true, if the node in question is the root itself.
	 *
	 */
	final public boolean isRootContext() {
		// Identity comparison, not equals.
		return m_node == m_rootNode;
	}

	/**
	 * Returns the nodecontext as INode, if any. Do not use unless for backward compatibility because
	 * generic nodes may not be INodes.
	 */
	public INode getNodeAsINode() {
		return isNodeContext() ? (INode) m_node : null;
	}

	final public boolean isNodeContext() {
		// The mask keeps the low three bits. Both context constants fit within it, so the mask
		// leaves them unchanged.
		return (m_type & CONTEXT_TYPE_MASK) == NODE_CONTEXT;
	}

	final public boolean isLiteralContext() {
		return (m_type & CONTEXT_TYPE_MASK) == LITERAL_CONTEXT;
	}

	public static final int CONTEXT_TYPE_MASK = 7;
	public static final int NODE_CONTEXT = 2;
	public static final int LITERAL_CONTEXT = 3;

	// ###########################################################################
	// methods
	// ###########################################################################

	public String getName() {
		switch (getType()) {
		case NODE_CONTEXT:
			// A nameless node yields "" while a literal yields null, so callers can tell the two
			// apart.
			String name = (m_node != null) ? ((INode) m_node).getName() : null;
			return (name != null) ? name : "";
		case LITERAL_CONTEXT:
			return null;
		default:
			throw new IllegalArgumentException("Invalid pointer: Wrong type");
		}
	}

	public Object getValue() throws InvalidOperationException {
		if (m_node == null) {
			return null;
		}
		switch (getType()) {
		case NODE_CONTEXT:
			// A node held by an IPathTransparentNode takes its value from that wrapper, not from
			// itself.
			if (((INode) m_node).getParent() instanceof IPathTransparentNode) {
				return ((IPathTransparentNode) ((INode) m_node).getParent()).getContainedValue(m_nodeFlags);
			}
			return ((INode) m_node).getValue(m_nodeFlags);
		case LITERAL_CONTEXT:
			return m_node;
		default:
			throw new IllegalArgumentException("Invalid pointer: Wrong type");
		}
	}

	public abstract String getPath() throws InvalidOperationException;

	public abstract PathPointer getPointer(String path) throws InvalidOperationException;

	public abstract PathPointer[] getPointers(String path) throws InvalidOperationException;

	/**
	 * Returns the name of the node for the given path; null by default, subclasses may override.
	 */
	public String getNodeName(String path) {
		return null;
	}

	public PathPointer[] getChildPointers() throws InvalidOperationException {
		switch (getType()) {
		case NODE_CONTEXT:
			if (m_node == null) {
				return new PathPointer[] {};
			}
			// Transparent children are replaced by their contained node, so paths skip the
			// wrapper. A wrapper with no contained node aborts the whole listing. Children outside
			// the target model are dropped. Each child pointer keeps this pointer's root, flags
			// and target model.
			List<INode> children = ((INode) m_node).getChilds(m_nodeFlags);
			List<PathPointer> v = new ArrayList<>();
			for (int childPos = 0; childPos < children.size(); childPos++) {
				INode n = children.get(childPos);
				if (n instanceof IPathTransparentNode) {
					INode oldn = n;
					n = ((IPathTransparentNode) n).getContainedNode();
					if (n == null) {
						throw new InvalidOperationException(NodeOperationStatus.INVALID_TRANSPARENT_NODE(oldn));
					}
				}
				if (isNodeInTargetModel(n, getTargetModel())) {
					v.add(new XPathPointer(m_rootNode, n, m_nodeFlags, getTargetModel()));
				}
			}
			return v.toArray(new PathPointer[v.size()]);
		case LITERAL_CONTEXT:
			return new PathPointer[] {};
		default:
			throw new IllegalArgumentException("Invalid pointer: Wrong type");
		}
	}

	public PathPointer getParentPointer() throws InvalidOperationException {
		switch (getType()) {
		case NODE_CONTEXT:
			// Stops at the pointer's root even if the node has further ancestors above it.
			if ((m_node == m_rootNode) || (m_node == null)) {
				return null;
			}
			INode parentNode = ((INode) m_node).getParent();
			// Skips one transparent wrapper level, matching getChildPointers.
			if (parentNode instanceof IPathTransparentNode) {
				parentNode = parentNode.getParent();
			}
			return (parentNode != null) ? new XPathPointer(m_rootNode, parentNode, m_nodeFlags, getTargetModel())
					: null;
		case LITERAL_CONTEXT:
			return null;
		default:
			throw new IllegalArgumentException("Invalid pointer: Wrong type");
		}
	}

	/**
	 * Literal pointers and null nodes are dropped, so the result may be shorter than the input.
	 */
	public static INode[] getNodesAsINodes(PathPointer[] pointers) {
		if (pointers == null || pointers.length == 0) {
			return new INode[0];
		}
		Vector<INode> nodes = new Vector<>();
		for (PathPointer pointer : pointers) {
			if (pointer.isNodeContext()) {
				INode node = pointer.getNodeAsINode();
				if (node != null) {
					nodes.add(node);
				}
			}
		}
		return nodes.toArray(new INode[nodes.size()]);
	}

	public static TreeSet<String> getPathsOfNodes(INode[] nodes, String pointerType, OperationStatus status) {
		// Sorted alphanumerically; equal paths collapse into one entry.
		TreeSet<String> values = new TreeSet<>(StringUtils.AlphaNumericalSort.INSTANCE);
		if (nodes == null) {
			return values;
		}
		for (int noadCount = 0; noadCount < nodes.length; noadCount++) {
			try {
				String path = nodes[noadCount].getPathOfNode(pointerType);
				if (path == null || "".equals(path)) {
					continue;
				}
				path = getWithoutType(path);
				values.add(path);
			}
			catch (InvalidOperationException ioex) {
				// A failing node is reported in status and the loop goes on, so status must be
				// non-null whenever a node can fail.
				status.addStatus(ioex.getStatus());
			}
		}
		return values;
	}

	/**
	 * Returns the first path of the node found for the given pointer types, or null.
	 *
	 */
	public static String getPathOfNode(INode node, String... pathPointers) {
		if (node == null) {
			return null;
		}
		if (pathPointers == null) {
			return null;
		}

		// Tries the types in the given order. A null path or an exception moves on to the next
		// type.
		for (String pathPointer : pathPointers) {
			try {
				String path = node.getPathOfNode(pathPointer);
				if (path == null) {
					continue;
				}
				return path;
			}
			catch (InvalidOperationException ex) {
				// do nothing, try next
			}
		}
		return null;
	}

	// ###########################################################################
	// Factory Handling Methods
	// ###########################################################################
	public static void registerPointerType(String type) {
		// Accepts both "XPath" and "XPath:". A lone ":" or a blank name is ignored. A null type
		// throws.
		type = type.trim();
		if (type.endsWith(":")) {
			if (type.length() <= 1) {
				return;
			}
			type = type.substring(0, type.length() - 1).trim();
		}
		// plausibility check
		if (type == null || type.length() == 0) {
			return;
		}
		s_registeredTypes.add(type);
	}

	public static boolean isRegisteredPointerType(String type) {
		return s_registeredTypes.contains(type);
	}

	public static String[] getRegisteredPointerTypes() {
		return s_registeredTypes.toArray(new String[s_registeredTypes.size()]);
	}

	public void setTargetModel(TargetModel targetModel) {
		m_targetModel = targetModel;
	}

	public TargetModel getTargetModel() {
		return m_targetModel;
	}

	/**
	 * Null model or null node: accepted. ClassDataNode: accepted for SYSTEM only. Everything else
	 * is accepted under NO_SYSTEM. Under SYSTEM, schema nodes are excluded, root and Autosar nodes
	 * are included, list data nodes pass only without a data-definition attribute, and all other
	 * nodes are excluded.
	 */
	public static boolean isNodeInTargetModel(INode node, TargetModel targetModel) {
		if (targetModel == null || node == null) {
			return true;
		}
		else if (node instanceof ClassDataNode) {
			return targetModel != TargetModel.NO_SYSTEM;
		}
		else if (targetModel == TargetModel.NO_SYSTEM) {
			return true;
		}
		else if (node instanceof ISchemaNode) {
			return false;
		}
		else if (node instanceof RootNode) {
			return true;
		}
		else if (node instanceof AutosarNode) {
			return true;
		}
		else if (node instanceof ListDataNode) {
			return node.getAttributeProperties(IAutosarConstants.ATTR_DATA_DEFINITION) == null;
		}
		return false;
	}

	// Object
	@Override
	public int hashCode() {
		// this should throw during runtime if the hashcode is build like
		// return m_rootNode.hashCode() ^ m_node.hashCode();
		if ((m_rootNode == null) && (m_node == null)) {
			// Built from the same two fields as equals, with each null case handled separately.
			return -1;
		}
		else if (m_rootNode == null) {
			return m_node.hashCode();
		}
		else if (m_node == null) {
			return m_rootNode.hashCode();
		}
		return m_rootNode.hashCode() ^ m_node.hashCode();
	}

	@Override
	public String toString() {
		String nodeString = (m_node != null) ? m_node.toString() : "-";
		String rootString = (m_rootNode != null) ? m_rootNode.toString() : "-";
		return "[node: " + nodeString + ", root=" + rootString + "]";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PathPointer)) {
			return false;
		}
		PathPointer o = (PathPointer) obj;
		// Identity on root and node only. Flags and target model are ignored, so pointers that
		// differ only in those are equal.
		return (m_rootNode == o.m_rootNode) && (m_node == o.m_node);
	}
}
