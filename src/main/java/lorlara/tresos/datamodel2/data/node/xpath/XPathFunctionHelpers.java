package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.impl.JXPathNodeNodePointer;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.PathPointer.TargetModel;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.FloatSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.IntegerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.NodeSet;
import org.apache.commons.jxpath.Pointer;
import org.apache.commons.jxpath.ri.EvalContext;
import org.apache.commons.jxpath.ri.model.NodePointer;
import org.apache.commons.jxpath.ri.model.VariablePointer;
import org.apache.commons.jxpath.util.TypeUtils;

/**
 * Static conversion and lookup helpers shared by the XPath functions; conversion failures are
 * reported as InvalidOperationException, and JXPath errors are wrapped in WrappingJXPathException.
 */
public abstract class XPathFunctionHelpers {

	/**
	 * NumberFormat is not thread-safe, so each thread keeps its own instance.
	 */
	private static final ThreadLocal<NumberFormat> s_numberFormat = new ThreadLocal<NumberFormat>() {

		@Override
		protected NumberFormat initialValue() {
			// English symbols fix "." as the decimal separator and "," as the grouping separator,
			// whatever the default locale.
			return NumberFormat.getInstance(Locale.ENGLISH);
		}
	};

	private static NumberFormat getNumberFormat() {
		return s_numberFormat.get();
	}

	// ------------------------------------------------------------------------

	public enum NodeSetType {
		/**
		 * VALUES_EXCEPT_REFS is a mix: plain values, with references left as pointers.
		 */
		VALUES, POINTERS, VALUES_EXCEPT_REFS
	};

	// ------------------------------------------------------------------------

	@SuppressWarnings("unchecked")
	protected static List<?> toList(Object o) {
		return toList(o, NodeSetType.VALUES);
	}

	@SuppressWarnings("unchecked")
	protected static List toList(Object obj, NodeSetType type) {
		if (obj == null) {
			return new ArrayList<Object>();
		} else if (obj instanceof List) {
			// A list is returned as it is, not copied, so changes made by the caller reach the
			// input list.
			return (List) obj;
		} else if (obj instanceof NodeSet) {
			switch (type) {
			case VALUES:
				return ((NodeSet) obj).getValues();
			case POINTERS:
				return ((NodeSet) obj).getPointers();
			case VALUES_EXCEPT_REFS:
				// Values that are references, directly or through an instance reference container,
				// are kept as pointers so refs() can still follow them; all other entries become
				// plain values.
				return ((List<Pointer>) ((NodeSet) obj).getPointers()).stream().map(p -> noRefs(p) ? p.getValue() : p).collect(Collectors.toList()); // references stay pointers
			}
		}
		if (obj.getClass().isArray()) {
			// Arrays.asList gives a fixed-size view backed by the array.
			return Arrays.asList((Object[]) obj);
		} else {
			List list = new ArrayList<Object>();
			list.add(obj);
			return list;
		}
	}

	// ------------------------------------------------------------------------

	private static boolean noRefs(Pointer pointer) {
		Object node = pointer != null ? pointer.getNode() : null;
		if (node instanceof PathPointer) {
			INode iNode = ((PathPointer) node).getNodeAsINode();
			iNode = mapInstanceRefCtrToTarget(iNode);
			if (iNode instanceof ReferenceDataNode) {
				return false;
			}
		}
		return true;
	}

	// ------------------------------------------------------------------------

	/**
	 * converts an Object to a double.
	 *
	 * @return a double value
	 */
	protected static double toDouble(Object o) throws InvalidOperationException {
		try {
			Iterator i;
			if (o instanceof NodeSet) {
				i = ((NodeSet) o).getValues().iterator();
				if (i.hasNext()) {
					return (Double) TypeUtils.convert(i.next(), Double.class);
				}
			}
			if (o instanceof List) {
				i = ((List) o).iterator();
				if (i.hasNext()) {
					return (Double) TypeUtils.convert(i.next(), Double.class);
				}
			}
			// An empty NodeSet or list falls through, and the container itself is handed to
			// TypeUtils.convert.
			return (Double) TypeUtils.convert(o, Double.class);
		} catch (RuntimeException rte) {
			throw new InvalidOperationException(GeneratorOperationStatus.CANNOT_PARSE_DOUBLE(stringifyFirstElement(o)),
					rte);
		}
	}

	/**
	 * converts an Object to a BigDecimal.
	 */
	protected static BigDecimal toBigDecimal(Object o) throws InvalidOperationException {
		try {
			Iterator i;
			if (o instanceof NodeSet) {
				i = ((NodeSet) o).getValues().iterator();
				if (i.hasNext()) {
					return (BigDecimal) TypeUtils.convert(i.next(), BigDecimal.class);
				}
			}
			if (o instanceof List) {
				i = ((List) o).iterator();
				if (i.hasNext()) {
					return (BigDecimal) TypeUtils.convert(i.next(), BigDecimal.class);
				}
			}
			return (BigDecimal) TypeUtils.convert(o, BigDecimal.class);
		} catch (RuntimeException rte) {
			throw new InvalidOperationException(GeneratorOperationStatus.CANNOT_PARSE_DOUBLE(stringifyFirstElement(o)),
					rte);
		}

	}

	/**
	 * converts an Object to a long using internal rules
	 *
	 * @return a long value (cannot be NaN)
	 */
	protected static long toLong(Object object) throws InvalidOperationException {
		try {
			if (object == null) {
				throw new NumberFormatException("Cannot convert null to Long");
			} else if (object instanceof String) {
				try {
					// The English format parses only as far as it can read a number, so "12abc"
					// gives 12, and "2.9" gives 2 because longValue truncates.
					return getNumberFormat().parse((String) object).longValue();
				} catch (java.text.ParseException pe) {
					// Double.parseDouble trims surrounding blanks, which the number format does
					// not, so " 5" reaches this line and gives 5; a string neither can read throws
					// NumberFormatException, which is reported as CANNOT_PARSE_INT.
					return (long) Double.parseDouble((String) object);
				}
			} else if (object instanceof NodeSet) {
				// Only the first value counts; an empty NodeSet, collection or array throws a
				// runtime exception here, which becomes an InvalidOperationException.
				return toLong(((NodeSet) object).getValues().iterator().next());
			} else if (object.getClass().isArray()) {
				return toLong(Array.get(object, 0));
			} else if (object instanceof Collection) {
				return toLong(((Collection) object).iterator().next());
			} else if (object instanceof Pointer) {
				return toLong(((Pointer) object).getValue());
			} else if (object instanceof Number) {
				return ((Number) object).longValue();
			} else if (object instanceof Character) {
				// A character is parsed as a one-letter string, so '7' gives 7.
				return toLong(object.toString());
			} else {
				throw new NumberFormatException("Cannot convert " + object + " to Long");
			}
		} catch (RuntimeException rte) {
			throw new InvalidOperationException(GeneratorOperationStatus.CANNOT_PARSE_INT(stringifyFirstElement(object)),
					rte);
		}
	}

	public static boolean isLong(Object object) {
		try {
			if (object == null) {
				return false;
			} else if(object instanceof String) {
				String oStr = (String) object;
				// The number format returns a Long only for a whole number that fits in a long:
				// "3" and "1,000" give true, "1.5" gives false.
				Number value = getNumberFormat().parse(oStr);
				return value instanceof Long;
			} else if (object instanceof NodeSet) {
				return isLong(((NodeSet) object).getValues().iterator().next());
			} else if (object.getClass().isArray()) {
				return isLong(Array.get(object, 0));
			} else if (object instanceof Collection) {
				return isLong(((Collection) object).iterator().next());
			} else if (object instanceof Pointer) {
				return isLong(((Pointer) object).getValue());
			} else if (object instanceof Long || object instanceof Integer) {
				return true;
			} else if (object instanceof Character) {
				return isLong(object.toString());
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any failure, including an empty NodeSet, collection or array, means "not a long"
			// rather than an error.
			return false;
		}
	}

	/**
	 * converts an Object to an integer.
	 *
	 * @return an int value (cannot be NaN)
	 */
	protected static int toInteger(Object o) throws InvalidOperationException {
		try {
			Iterator i;
			if (o instanceof NodeSet) {
				i = ((NodeSet) o).getValues().iterator();
				if (i.hasNext()) {
					return (Integer) TypeUtils.convert(i.next(), Integer.class);
				}
			}
			if (o instanceof List) {
				i = ((List) o).iterator();
				if (i.hasNext()) {
					return (Integer) TypeUtils.convert(i.next(), Integer.class);
				}
			}
			return (Integer) TypeUtils.convert(o, Integer.class);
		} catch (RuntimeException rte) {
			throw new InvalidOperationException(GeneratorOperationStatus.CANNOT_PARSE_INT(stringifyFirstElement(o)),
					rte);
		}
	}

	/**
	 * converts an Object to a boolean using internal rules
	 *
	 * @return a boolean value
	 */
	protected static boolean toBoolean(Object object) throws InvalidOperationException {
		try {
			if (object == null) {
				throw new NumberFormatException("Cannot convert null to Boolean");
			} else if (object instanceof String) {
				// Numbers are not accepted by toBoolean; only strings, booleans and containers or
				// pointers holding them are.
				return BooleanValues.toBoolean(object.toString(), true);
			} else if (object instanceof NodeSet) {
				return toBoolean(((NodeSet) object).getValues().iterator().next());
			} else if (object.getClass().isArray()) {
				return toBoolean(Array.get(object, 0));
			} else if (object instanceof Collection) {
				return toBoolean(((Collection) object).iterator().next());
			} else if (object instanceof Pointer) {
				return toBoolean(((Pointer) object).getValue());
			} else if (object instanceof Boolean) {
				return (Boolean) object;
			} else {
				throw new NumberFormatException("Cannot convert " + object + " to Boolean");
			}
		} catch (RuntimeException rte) {
			throw new InvalidOperationException(
					GeneratorOperationStatus.CANNOT_PARSE_BOOLEAN(stringifyFirstElement(object)), rte);
		}
	}

	/**
	 * converts the first element of an Object to a string.
	 *
	 * @return a String value (might be empty)
	 */
	protected static String stringifyFirstElement(Object o) throws InvalidOperationException {
		try {
			if (o instanceof NodeSet) {
				List values = ((NodeSet) o).getValues();
				// An empty set or a null first value gives "" rather than null.
				if (values.size() < 1 || values.get(0)==null) {
					return "";
				} else {
					return values.get(0).toString();
				}
			} else if (o instanceof List) {
				List values = (List) o;
				if (values.size() < 1 || values.get(0)==null) {
					return "";
				} else {
					return values.get(0).toString();
				}
			}
			return (String) TypeUtils.convert(o, String.class);
		} catch (JXPathException jxpe) {
			throw new WrappingJXPathException(jxpe);
		}
	}

	/**
	 * converts the a list to a string.<br>
	 * Joins all strings with a blank.
	 *
	 * @return a String value (might be empty)
	 */
	protected static String stringifyList(Object o) throws InvalidOperationException {
		return stringifyList(o, " ");
	}

	/**
	 * converts a list to a string.<br>
	 * Joins all strings with a delimiter.
	 *
	 * @return a String value (might be empty)
	 */
	protected static String stringifyList(Object o, String delim) throws InvalidOperationException {
		Iterator i;
		// For input that is neither a NodeSet nor a list the result is its toString(), so o must
		// not be null.
		String text = o.toString();
		if (o instanceof NodeSet) {
			try {
				text = "";
				i = ((NodeSet) o).getValues().iterator();
				while (i.hasNext()) {
					// NodeSet values must already be strings; other value types fail this cast.
					String s = (String) i.next();
					if (s != null) {
						// Every kept value is preceded by the delimiter, and the first delimiter
						// is cut off afterwards: "a", null, "b" with " " gives " a b", then "a b".
						// Null values are skipped, so delimiters never double up.
						text += (delim + s);
					}
				}
				if (text.length() > 0) {
					text = text.substring(delim.length());
				}
			} catch (JXPathException jxpe) {
				throw new WrappingJXPathException(jxpe);
			}
		}
		if (o instanceof List) {
			text = "";
			i = ((List) o).iterator();
			while (i.hasNext()) {
				String s = stringifyFirstElement(i.next());
				if (s != null) {
					text += (delim + s);
				}
			}
			if (text.length() > 0) {
				text = text.substring(delim.length());
			}
		}
		return text;
	}

	/**
	 * If the nodeset contains an element of interest, convert it to a
	 * PathPointer
	 *
	 * @return a PathPointer for the first element (if found)
	 */
	protected static PathPointer toPathPointer(Object o) throws InvalidOperationException {
		try {
			if (o instanceof NodeSet) {
				NodePointer p = null;
				try {
					List pointers = ((NodeSet) o).getPointers();
					if (pointers == null || pointers.size() == 0) {
						return null;
					}
					p = (NodePointer) pointers.get(0);
				} catch (Exception e) {
					// Any failure while reading the pointers is treated as "no pointer" and gives
					// null.
					p = null;
				}
				if (p == null) {
					return null;
				}
				if (!(p.getImmediateNode() instanceof PathPointer)) {
					return null;
				}
				return (PathPointer) p.getImmediateNode();
			}
			if (o instanceof PathPointer) {
				return (PathPointer) o;
			}
			if (o instanceof NodePointer) {
				if (!(((NodePointer) o).getImmediateNode() instanceof PathPointer)) {
					return null;
				}
				return (PathPointer) ((NodePointer) o).getImmediateNode();
			}
			return null;
		} catch (JXPathException jxpe) {
			throw new WrappingJXPathException(jxpe);
		}
	}

	/**
	 * If the nodeset contains an element of interest, convert it to an INode
	 *
	 * @return an INode for the first element (if found)
	 */
	protected static INode toINode(EvalContext context, Object o) throws InvalidOperationException {
		if (o instanceof NodeSet || o instanceof NodePointer) {
			PathPointer pointer = toPathPointer(o);
			if (pointer == null) {
				NodePointer p = null;
				try {
					// When o is a NodePointer and not a NodeSet this cast fails and is caught, so
					// p stays null and the method returns null.
					List pointers = ((NodeSet) o).getPointers();
					if (pointers == null || pointers.size() == 0) {
						return null;
					}
					p = (NodePointer) pointers.get(0);
				} catch (Exception e) {
					p = null;
				}
				if (!(p instanceof VariablePointer)) {
					return null;
				}
				// A variable's value is resolved again, so it may be a node, a pointer or a path
				// string.
				return toINode(context, ((VariablePointer) p).getValue());
			} else {
				return pointer != null && pointer.getNode() instanceof INode ? (INode) pointer.getNode() : null;
			}
		}
		if (o instanceof PathPointer) {
			return ((PathPointer) o).getNode() instanceof INode ? (INode) ((PathPointer) o).getNode() : null;
		} else if (o instanceof INode) {
			return (INode) o;
		} else if (o instanceof String && context != null) {
			return getNodeByPath(context, (String) o, null, null);
		} else {
			return null;
		}
	}

	/**
	 * gets the first child of a node with the specified name.
	 *
	 * @param node
	 *            the assumed parent
	 * @param name
	 *            the searched name
	 * @param nodeFlags
	 * @return the first child if found or null if not found
	 */
	protected static INode getFirstChild(INode node, String name, int nodeFlags) {
		try {
			Iterator iterator = node.getChilds(nodeFlags).iterator();
			while (iterator.hasNext()) {
				INode child = (INode) iterator.next();
				if (name.equals(child.getName())) {
					return child;
				}
			}
		} catch (InvalidOperationException ioex) {
			// ignored. will simply not find the element sought and return
			// null.
		}
		return null;
	}

	/**
	 * get the current config or data node
	 */
	protected static PathPointer getContextPointer(EvalContext context) throws InvalidOperationException {
		try {
			Object o = context.getContextNodePointer().getNode();
			if ((o instanceof PathPointer) == false)
				return null;
			return (PathPointer) o;
		} catch (JXPathException jxpe) {
			throw new WrappingJXPathException(jxpe);
		}
	}

	protected static INode getContextNode(EvalContext context) throws InvalidOperationException {
		try {
			Pointer contextNodePointer = context.getContextNodePointer();
			if (contextNodePointer == null) {
				return null;
			}
			Object o = contextNodePointer.getNode();
			if ((o instanceof PathPointer) == false)
				return null;
			return ((PathPointer) o).getNodeAsINode();
		} catch (JXPathException jxpe) {
			throw new WrappingJXPathException(jxpe);
		}
	}

	protected static INode getCurrentNode(EvalContext context) throws InvalidOperationException {
		try {
			Object o = context.getCurrentNodePointer().getNode();
			if ((o instanceof PathPointer) == false)
				return null;
			return ((PathPointer) o).getNodeAsINode();
		} catch (JXPathException jxpe) {
			throw new WrappingJXPathException(jxpe);
		}
	}

	protected static INode getRootNode(EvalContext context) throws InvalidOperationException {
		try {
			Object o = context.getRootContext().getCurrentNodePointer().getNode();
			if ((o instanceof PathPointer) == false)
				return null;
			return ((PathPointer) o).getNodeAsINode();
		} catch (JXPathException jxpe) {
			throw new WrappingJXPathException(jxpe);
		}
	}

	/**
	 * get a node given by its path relative to the context node
	 */
	protected static INode getNodeByPath(EvalContext context, String path, String pointerType,
			TargetModel targetModel) throws InvalidOperationException {
		INode[] nodes = getNodesByPath(context, path, pointerType, targetModel);
		if (nodes == null || nodes.length == 0)
			return null;
		return nodes[0];
	}

	/**
	 * get all nodes identified by path in context
	 */
	protected static INode[] getNodesByPath(EvalContext context, String path, String pointerType, TargetModel targetModel)
			throws InvalidOperationException {
		// A null or empty path gives null rather than an empty array.
		if (path == null || "".equals(path))
			return null;
		// prefix an untyped path with the given pointer type
		if (pointerType != null && !path.contains(":")) {
			path = pointerType + ":" + path;
		}
		INode contextNode = getContextNode(context);
		PathPointer[] target = null;
		if(contextNode!=null) {
			target=contextNode.getNodesByPath(path, getNodeFlags(context), targetModel);
		} else {
			// Without a context node the path is resolved from the root node.
			target=getRootNode(context).getNodesByPath(path, getNodeFlags(context), targetModel);
		}
		if (target == null || target.length == 0)
			return null;
		Vector<INode> nodes = new Vector<INode>();
		for (PathPointer pointer : target) {
			if (pointer.getNodeAsINode() != null) {
				nodes.add(pointer.getNodeAsINode());
			}
		}
		// Results that are not INodes are dropped; when none remain the result is null, never an
		// empty array.
		if (nodes.size() == 0)
			return null;
		return nodes.toArray(new INode[nodes.size()]);
	}

	/**
	 * Will retrieve a single node through a π-Container-Reference. If it is
	 * pointing to a π-Config-Reference, the first referenced node will be
	 * returned.
	 *
	 * Despite its name, a list is returned.
	 */
	protected static ListEvalContext ref(EvalContext context, Object pathOrNode, String pointerType)
			throws InvalidOperationException {
		return refs(context, pathOrNode, pointerType, true);
	}

	/**
	 * Will retrieve the list of nodes through a π-Container-/-Config-Reference.
	 */
	protected static ListEvalContext refs(EvalContext context, Object pathOrNode, String pointerType)
			throws InvalidOperationException {
		return refs(context, pathOrNode, pointerType, false);
	}

	@SuppressWarnings("unchecked")
	private static ListEvalContext refs(EvalContext context, Object pathOrNode, String pointerType, boolean singleNode)
			throws InvalidOperationException {
		INode[] targetNodes;
		ListEvalContext ret = new ListEvalContext(context);
		// VALUES_EXCEPT_REFS keeps references as pointers, so the ReferenceDataNode branch below
		// can resolve them to their target.
		for (Object obj : toList(pathOrNode, XPathFunctionHelpers.NodeSetType.VALUES_EXCEPT_REFS)) {
			if (obj == null)
				continue;
			INode targetNode = null;
			PathPointer pointer = toPathPointer(obj);
			if (pointer != null && !pointer.isLiteralContext()) {
				INode iNode = pointer.getNodeAsINode();
				iNode = mapInstanceRefCtrToTarget(iNode);
				if (iNode instanceof ReferenceDataNode) {
					targetNode = ((ReferenceDataNode) iNode).getNode(getNodeFlags(context));
					if (targetNode != null) {
						targetNodes = new INode[] { targetNode };
					} else {
						targetNodes = null;
					}
				} else {
					// A non-reference node is used as a path: its value is turned into a string
					// and resolved against the context.
					Object value = pointer.getValue();
					if (value == null)
						continue;
					String path = value.toString();
					targetNodes = getNodesByPath(context, path, pointerType, null);
				}
			} else {
				// Literal values and objects without a path pointer are taken as path strings.
				String path = stringifyFirstElement(obj);
				targetNodes = getNodesByPath(context, path, pointerType, null);
			}
			if (targetNodes == null)
				continue;
			for (INode tn : targetNodes) {
				ret.add(tn);
				// ref() stops at the first target found, even when later inputs would resolve as
				// well.
				if (singleNode)
					return ret;
			}
		}
		// Only ref() fails on an empty result; refs() returns an empty context instead.
		if (singleNode && ret.size() == 0) {
			throw new InvalidOperationException(
					NodeOperationStatus.NO_NODE_FOUND_FOR_PATH(stringifyFirstElement(pathOrNode)));
		}
		return ret;
	}

	/**
	 * Converts a data node, or a path to one, to a pointer on its
	 * schema node.
	 *
	 * Throws an exception if no data node can be found.
	 */
	protected static PathPointer dtos(EvalContext context, Object dataNode, String pathType)
			throws InvalidOperationException {
		if (dataNode instanceof IDataNode) {
			IDataNode dNode = (IDataNode) dataNode;
			return new XPathPointer(dNode.getSchemaNode(), getNodeFlags(context), TargetModel.NO_SYSTEM);
		} else if (dataNode instanceof NodeSet) {
			NodeSet set = (NodeSet) dataNode;
			// Only a NodeSet of exactly one pointer is accepted; anything else ends in the
			// NO_DATANODE exception below.
			if (set.getPointers().size() == 1) {
				Object firstPointer = set.getPointers().get(0);
				if (firstPointer instanceof JXPathNodeNodePointer) {
					JXPathNodeNodePointer nodePointer = (JXPathNodeNodePointer) firstPointer;
					INode node = nodePointer.getPathPointer().getNodeAsINode();
					if (node instanceof IDataNode) {
						IDataNode dNode = (IDataNode) node;
						return new XPathPointer(dNode.getSchemaNode(), getNodeFlags(context), TargetModel.NO_SYSTEM);
					}
				}
			}
		} else if (dataNode instanceof String && dataNode != null && !"".equals(dataNode)) {
			String path = (String) dataNode;
			INode targetNode = getNodeByPath(context, path, pathType, TargetModel.NO_SYSTEM);
			if (targetNode != null && targetNode instanceof IDataNode) {
				IDataNode dNode = (IDataNode) targetNode;
				return new XPathPointer(dNode.getSchemaNode(), getNodeFlags(context), TargetModel.NO_SYSTEM);
			} else {
				throw new InvalidOperationException(NodeOperationStatus.NO_DATA_NODE_4_PATH(path));
			}
		}
		throw new InvalidOperationException(NodeOperationStatus.NO_DATANODE(stringifyFirstElement(dataNode)));
	}

	/**
	 * Converts a schema node, or a path to data nodes, to the corresponding
	 * data nodes.
	 *
	 * Will return null if it cannot be found and throw exception otherwise.
	 */
	@SuppressWarnings("unchecked")
	protected static EvalContext stod(EvalContext context, Object schemaNode, String pathType)
			throws InvalidOperationException {
		// Null or an empty string is rejected with an exception, while a schema node with no bound
		// data nodes gives null.
		if (schemaNode != null && !"".equals(schemaNode)) {
			List<IDataNode> boundDataNodes = null;
			if (schemaNode instanceof ISchemaNode) {
				ISchemaNode sNode = (ISchemaNode) schemaNode;
				boundDataNodes = sNode.getBoundDataNodes(getNodeFlags(context));
			} else if (schemaNode instanceof NodeSet) {
				NodeSet set = (NodeSet) schemaNode;
				if (set.getPointers().size() != 1) {
					throw new InvalidOperationException(
							NodeOperationStatus.INVALID_NODE_GIVEN(stringifyFirstElement(schemaNode)));
				}
				Object firstPointer = set.getPointers().get(0);
				if (!(firstPointer instanceof JXPathNodeNodePointer)) {
					throw new InvalidOperationException(
							NodeOperationStatus.INVALID_NODE_GIVEN(stringifyFirstElement(schemaNode)));
				}
				JXPathNodeNodePointer nodePointer = (JXPathNodeNodePointer) firstPointer;
				INode node = nodePointer.getPathPointer().getNodeAsINode();
				if (!(node instanceof ISchemaNode)) {
					throw new InvalidOperationException(
							NodeOperationStatus.INVALID_NODE_GIVEN(stringifyFirstElement(schemaNode)));
				} else {
					ISchemaNode sNode = (ISchemaNode) node;
					boundDataNodes = sNode.getBoundDataNodes(getNodeFlags(context));
				}
			} else if (schemaNode instanceof String) {
				String path = PathPointer.getWithoutType((String) schemaNode);
				INode[] nodes = getNodesByPath(context, path, pathType, TargetModel.NO_SYSTEM);
				if (nodes != null) {
					boundDataNodes = new ArrayList<IDataNode>(nodes.length);
					for (INode node : nodes) {
						if (!(node instanceof IDataNode)) {
							// A single result that is not a data node fails the whole call rather
							// than being skipped.
							throw new InvalidOperationException(NodeOperationStatus.NO_DATANODE(node));
						}
						boundDataNodes.add((IDataNode) node);
					}
				}
			}
			// Input of any other type leaves the list null, so the result is null.
			if (boundDataNodes == null || boundDataNodes.size() == 0)
				return null;
			ListEvalContext lec = new ListEvalContext(context);
			for (IDataNode dNode : boundDataNodes) {
				lec.add(dNode);
			}
			return lec;
		} else {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_NODE_GIVEN("-"));
		}

	}

	/**
	 * Returns a config schema or config data nodes path
	 */
	protected static String path(EvalContext context, Object nodeObj, String pathType, boolean withTypePrefix)
			throws InvalidOperationException {
		INode node = toINode(context, nodeObj);
		if (node == null) {
			throw new InvalidOperationException(NodeOperationStatus.NO_PATH_FOUND(stringifyFirstElement(nodeObj)));
		}
		String path = node.getPathOfNode(pathType);
		// Without the prefix, the type part of the path is removed.
		return withTypePrefix ? path : PathPointer.getWithoutType(path);
	}

	/**
	 * Determine which INode flags are used for model creation
	 */
	protected static int getNodeFlags(EvalContext context) {
		Pointer pointer = context.getContextNodePointer();
		int flags = 1;
		if (pointer instanceof JXPathNodeNodePointer) {
			PathPointer pp = ((JXPathNodeNodePointer) pointer).getPathPointer();
			flags = pp.getNodeFlags();
		}
		if (pointer instanceof PathPointer) {
			flags = ((PathPointer) pointer).getNodeFlags();
		}
		// The lowest bit is always set: the default is 1, and flags of 4 taken from the context
		// pointer become 5.
		return flags | 1;
	}

	/**
	 * Null or an empty NodeSet gives an empty ListEvalContext.
	 */
	protected static Object toReturnType(EvalContext context, Object input) {
		try {
			List<?> l = toList(input, XPathFunctionHelpers.NodeSetType.POINTERS);
			ListEvalContext c = new ListEvalContext(context);
			for (Object o : l) {
				if(o instanceof NodePointer) {
					c.add((NodePointer) o);
				} else if(o instanceof INode) {
					c.add((INode) o);
				} else if(o instanceof XPathPointer) {
					c.add(o);
				} else {
					// All or nothing: one entry that is not a pointer, INode or XPathPointer
					// returns the untouched input rather than a partial context.
					return input;
				}
			}
			return c;
		} catch (InvalidOperationException ioe) {
			// return the old unchanged
			return input;
		}
	}

	/**
	 * Will substitute a data-node by its target if it is an instance reference
	 * control. If it is not, the node itself is returned unchanged. If the
	 * target does not exist, null is returned.
	 *
	 */
	protected static INode mapInstanceRefCtrToTarget(INode node) {
		// A null node fails the instanceof test and is returned as null.
		if (node instanceof ContainerDataNode
				&& IAutosarConstants.TYPE_DATA_INSTANCE_REFERENCE.equals(node.getNodeType())) {
			try {
				return node.getINodeByPath(IAutosarConstants.NAME_TARGET_REF, TargetModel.NO_SYSTEM);
			} catch (InvalidOperationException ex) {
				// A missing or unreadable target yields null rather than the container.
				return null;
			}
		}
		return node;
	}

	/**
	 * converts an Object to a boolean using the Java toBooleanString rules
	 *
	 * @return a boolean value
	 */
	protected static boolean toBool(Object object) throws InvalidOperationException {
		try {
			if (object == null) {
				throw new NumberFormatException("Cannot convert null to Boolean");
			} else if (object instanceof String) {
				// Only "true", in any case, gives true; every other string gives false and never
				// raises an error, unlike toBoolean.
				return Boolean.parseBoolean(object.toString());
			} else if (object instanceof NodeSet) {
				return toBool(((NodeSet) object).getValues().iterator().next());
			} else if (object.getClass().isArray()) {
				return toBool(Array.get(object, 0));
			} else if (object instanceof Collection) {
				return toBool(((Collection) object).iterator().next());
			} else if (object instanceof Pointer) {
				Pointer pointer = (Pointer) object;

				// A pointer to a numeric variable node is read as a number first, so a stored
				// value of "1" gives true and "0" gives false; handing the raw string to
				// Boolean.parseBoolean would give false for both.
				Double doubleValue = getDoubleFromNumericalValue(pointer);
				if (doubleValue != null) {
					return toBool(doubleValue);
				}

				return toBool(pointer.getValue());
			} else if (object instanceof Boolean) {
				return (Boolean) object;
			} else if (object instanceof Number) {
				double value = ((Number) object).doubleValue();
				// Any non-zero number is true, including NaN, because NaN != 0 holds.
				return value != 0;
			} else {
				throw new NumberFormatException("Cannot convert " + object + " to Boolean");
			}
		} catch (RuntimeException rte) {
			throw new InvalidOperationException(GeneratorOperationStatus.CANNOT_PARSE_BOOLEAN(stringifyFirstElement(object)), rte);
		}
	}

	private static Double getDoubleFromNumericalValue(Pointer pointer) throws InvalidOperationException {
		Object node = pointer.getNode();
		if (node instanceof XPathPointer) {
			node = ((XPathPointer) node).getNode();
		}

		if (!(node instanceof VariableDataNode)) {
			return null;
		}

		VariableDataNode variableNode = (VariableDataNode) node;
		ISchemaNode schemaNode = variableNode.getSchemaNode();
		// A variable node without a schema node still counts as numeric; only a schema node that
		// is neither integer nor float opts out.
		if (schemaNode != null && !(schemaNode instanceof IntegerSchemaNode)
				&& !(schemaNode instanceof FloatSchemaNode)) {
			return null;
		}

		try {
			// A value that is not a parseable number yields null, and toBool then falls back to
			// Boolean.parseBoolean on the raw value.
			return Double.valueOf((String) pointer.getValue());
		} catch (NumberFormatException ex) {
			return null;
		}
	}
}
