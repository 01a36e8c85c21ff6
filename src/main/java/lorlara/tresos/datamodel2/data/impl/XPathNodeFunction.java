package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.asc.attribute.AdminDataAttribute;
import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.SDEntry;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.node.types.IntegerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.data.node.xpath.CacheableXPathFunction;
import lorlara.tresos.datamodel2.data.node.xpath.ListEvalContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathFunctionHelpers;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.NodeSet;
import org.apache.commons.jxpath.Variables;
import org.apache.commons.jxpath.ri.EvalContext;
import org.apache.commons.jxpath.ri.JXPathContextReferenceImpl;
import org.apache.commons.jxpath.ri.axes.InitialContext;
import org.apache.commons.jxpath.ri.axes.RootContext;
import org.apache.commons.jxpath.ri.model.NodePointer;
import org.apache.commons.jxpath.util.TypeUtils;

/**
 * Static functions that XPath expressions can call. Most take the evaluation context first and
 * resolve their node argument with toINode, so any node set, pointer or node is accepted.
 */
public class XPathNodeFunction extends XPathFunctionHelpers implements
        CacheableXPathFunction {

    private static final String PREFIX_FALLBACK = "->";

    /**
     * Returns the argument of the EvalContext. If the argument is not defined
     * or empty, then the fallback value is returned.
     * 
     * @param context
     *            the evaluation context.
     * @param test
     *            the context holding the argument.
     * @param fallback
     *            the fallback value to be returned if argument is not defined
     *            or empty.
     * @return the argument or fallback.
     * @throws Exception
     *             Is thrown if the fallback value cannot be computed.
     */
    public static Object fallback(EvalContext context, EvalContext test,
            Object fallback) throws Exception {
        Object nodeSet;
        try {
            nodeSet = test.getNodeSet();
        } catch (Exception ex) {
            // When the node set cannot be obtained, the fallback is returned directly and is not
            // validated.
            return toReturnType(context, fallback);
        }
        return fallback(context, nodeSet, fallback);
    }

    /**
     * Returns the argument of the second parameter <code>test</code>. If the
     * argument is not defined, empty or there are any invalid references, then
     * the fallback value is returned. If the argument is a string starting with
     * the prefix "->", then the reminding string following this prefix is
     * evaluated as XPath expression and the resulting node set is returned.
     * 
     * @param context
     *            evaluation context
     * @param test
     *            the argument which should be tested for validity.
     * @param fallback
     *            the fallback value to be returned if argument is not defined,
     *            empty or references are invalid.
     * @return the argument or fallback. If argument starts with prefix "->",
     *         then the resulting node set of its evaluation will be returned.
     * @throws Exception
     *             Is thrown if argument or fallback cannot be converted to
     *             return type.
     */
    public static Object fallback(EvalContext context, Object test,
            Object fallback) throws Exception {
        try {
            // A string starting with "->" is not a value. The remainder is evaluated as XPath in
            // the caller's context, for example "->../Foo" evaluates "../Foo". Its node set is
            // returned without any empty check or fallback.
            if (test instanceof String && ((String) test).startsWith(PREFIX_FALLBACK)) {
                String expression = (String) test;
                expression = expression.substring(PREFIX_FALLBACK.length());
                return evaluate(context, expression);
            }
            List<?> list = toList(test, NodeSetType.POINTERS);
            // testValidity throws on entries that cannot be resolved, which sends control to the
            // fallback branch below.
            testValidity(list);
            // An empty list selects the fallback. Otherwise the original argument is returned, not
            // the pointer list built from it.
            return XPathFunctionHelpers.toReturnType(context, list.isEmpty() ? fallback : test);
        } catch (Exception ex) {
            // The fallback is validated too. If it is invalid, the exception leaves this method
            // because nothing is left to fall back to.
            testValidity(fallback);
            return XPathFunctionHelpers.toReturnType(context, fallback);
        }
    }

    /**
     * All pointers are collected eagerly before conversion, so the iterator is not held past this
     * call.
     */
    private static Object evaluate(EvalContext context, String expression)
            throws Exception {
        JXPathContext jxPathContext = context.getJXPathContext();
        List<Object> myResult = new ArrayList<Object>();

        Iterator<?> iterator = jxPathContext.iteratePointers(expression);
        while (iterator.hasNext()) {
            myResult.add(iterator.next());
        }
        return toReturnType(context, myResult);
    }

    /**
     * An argument that is already a List is used as it is. Any other argument is converted first.
     * Each entry's root, node and name are read only so that dangling entries throw.
     */
    private static void testValidity(Object test) throws Exception {
        List list = test instanceof List ? (List) test : XPathFunctionHelpers.toList(test);
        // the entries are only accessed so that invalid ones throw an exception
        for (Object obj : list) {
            if (obj instanceof NodePointer) {
                Object rootNode = ((NodePointer) obj).getRootNode();
                if (rootNode != null) {
                    rootNode.toString();
                }
                Object contextNode = ((NodePointer) obj).getImmediateNode();
                if (contextNode != null) {
                    contextNode.toString();
                }
                ((NodePointer) obj).getName();
            } else if (obj instanceof INode) {
                ((INode) obj).isExisting();
            } else if (obj instanceof XPathPointer) {
                if (((XPathPointer) obj).getRootNode() != null) {
                    ((XPathPointer) obj).getRootNode().isExisting();
                }
                if (((XPathPointer) obj).getNodeAsINode() != null) {
                    ((XPathPointer) obj).getNodeAsINode().isExisting();
                }
                ((XPathPointer) obj).getName();
            }
        }
    }

    /**
     * This builds a context on the JXPathContext's context pointer, not on the node currently
     * being iterated. The casts need a JXPathContextReferenceImpl and a NodePointer.
     */
    public static Object current(EvalContext context) {
        return new InitialContext(new RootContext(
                (JXPathContextReferenceImpl) context.getJXPathContext(),
                (NodePointer) context.getJXPathContext().getContextPointer()));
    }

    /**
     * Returns true if the current node is the last one of the siblings.
     * 
     * @param context
     *            the evaluation context.
     * @return true if the current node is the last one of the siblings.
     * @throws InvalidOperationException
     *             is not thrown.
     */
    public static Object islast(EvalContext context)
            throws InvalidOperationException {
        INode contextNode = getContextNode(context);
        if (contextNode == null) {
            return BooleanValues.fromBoolean(false, true);
        }
        INode parent = contextNode.getParent();
        if (parent == null) {
            return BooleanValues.fromBoolean(false, true);
        }
        // Indexes are zero-based and count existing children only. For example, index 2 with 3
        // existing children is the last one. This branch returns a plain Boolean, while the null
        // cases return BooleanValues.
        return parent.getChildIndex(contextNode, INode.FL_GC_EXISTING) + 1 == parent.getChildNumber(INode.FL_GC_EXISTING);
    }

    /**
     * Returns true if the node is the last one of the siblings.
     * 
     * @param context
     *            the evaluation context.
     * @param o
     *            the object the node of which is tested.
     * @return true if the node is the last one of the siblings.
     * @throws InvalidOperationException
     *             is not thrown.
     */
    public static Object islast(EvalContext context, Object o)
            throws InvalidOperationException {
        INode node = toINode(context, o);
        if (node == null) {
            return BooleanValues.fromBoolean(false, true);
        }
        INode parent = node.getParent();
        if (parent == null) {
            return BooleanValues.fromBoolean(false, true);
        }
        return parent.getChildIndex(node, INode.FL_GC_EXISTING) + 1 == parent.getChildNumber(INode.FL_GC_EXISTING);
    }

    /**
     * Returns the node that is referenced by the node argument.
     * 
     * @param context
     *            the context and the argument.
     * @param o
     *            the object that is tested.
     * @return the node that is referenced by the node argument.
     * @throws InvalidOperationException
     */
    public static Object ref(EvalContext context, Object o)
            throws InvalidOperationException {
        return ref(context, o, "XPath");
    }

    /**
     * Returns all nodes that are referenced by the node argument. This should
     * normally just be one element, but the possibility of referencing many
     * nodes exists.
     * 
     * @param context
     *            the context and the argument.
     * @param o
     *            the object that is tested.
     * @return the node set that is referenced by the node argument.
     * @throws InvalidOperationException
     */
    public static Object refs(EvalContext context, Object o)
            throws InvalidOperationException {
        return refs(context, o, "XPath");
    }

    /**
     * Returns the name of a node, for DataNodes this will be the name of the
     * schema node
     * 
     * @param context
     *            , the context
     * @param o
     *            , the object from which the name should be retrieved
     * @return the name of the node
     * @throws InvalidOperationException
     *             , Exception with detailed information about what went wrong
     */
    public static Object name(EvalContext context, Object o)
            throws InvalidOperationException {
        // An unresolvable argument throws instead of returning an empty name.
        INode node = toINode(context, o);
        if (node == null) {
            throw new InvalidOperationException(
                    NodeOperationStatus.NO_NAME_FOUND(stringifyFirstElement(o)));
        }
        return node.getName();
    }

    /**
     * Returns the XPath path expression of the node.
     * 
     * @param context
     *            the evaluation context.
     * @param o
     *            the object the XPath path expression of which is computed.
     * @return the XPath path of the node.
     * @throws InvalidOperationException
     *             is thrown if path cannot be computed for the node.
     */
    public static String path(EvalContext context, Object o)
            throws InvalidOperationException {
        return path(context, o, "XPath", false);
    }

    /**
     * Returns the XPath path expressions of the node set.
     * 
     * @param context
     *            the evaluation context.
     * @param o
     *            the object the XPath path expressions of which is computed.
     * @return the XPath paths of the nodes in the node set.
     * @throws InvalidOperationException
     *             is thrown if path cannot be computed for a node.
     */
    public static String[] paths(EvalContext context, Object o)
            throws InvalidOperationException {
        // Nodes whose path is null are dropped, so the result can be shorter than the input.
        List lst = toList(o, NodeSetType.POINTERS);
        Vector<String> ret = new Vector<String>();
        for (Object node : lst) {
            String path = path(context, node);
            if (path != null) {
                ret.add(path);
            }
        }

        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Returns the value of the node argument, or an empty string if the node
     * has no value.
     * 
     * @param context
     *            the context of the node.
     * @param o
     *            the entry for which the value of the node is computed.
     * @return the value of the node.
     * @throws InvalidOperationException
     *             is thrown if no node is found or the value of the node
     *             cannot be computed.
     */
    public static Object value(EvalContext context, Object o)
            throws InvalidOperationException {
        INode node = toINode(context, o);
        if (node == null) {
            throw new InvalidOperationException(
                    NodeOperationStatus.NO_VALUE_FOUND(stringifyFirstElement(o)));
        }
        // A null value is returned as an empty string, so "no value" and an empty value look the
        // same to the caller.
        String value = node.getValue(getNodeFlags(context));
        return value != null ? value : "";
    }

    public static PathPointer dtos(EvalContext context, Object dataNode)
            throws InvalidOperationException {
        return dtos(context, dataNode, "XPath");
    }

    public static EvalContext stod(EvalContext context, Object pathToSchemaNode)
            throws InvalidOperationException {
        return stod(context, pathToSchemaNode, "XPathDataOfSchema");
    }

    /**
     * Only InvalidOperationException is mapped to false. Other exceptions propagate.
     */
    public static boolean exists(EvalContext context, Object node) {
        try {
            INode n = toINode(context, node);
            if (n == null) {
                return false;
            }
            return n.isExisting();
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * True as soon as the argument resolves to a node, even if that node does not exist.
     */
    public static boolean accessible(EvalContext context, Object node) {
        try {
            INode n = toINode(context, node);
            if (n == null) {
                return false;
            }
            return true;
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * An empty node is one that does not exist, does not resolve, cannot yield its value, or has a
     * null or "" value.
     */
    public static boolean empty(EvalContext context, Object node)
            throws InvalidOperationException {
        if (!exists(context, node)) {
            return true;
        }
        INode n = toINode(context, node);

        if (n == null) {
            return true;
        }
        String value;
        try {
            value = n.getValue(getNodeFlags(context));
        } catch (InvalidOperationException ioex) {
            return true;
        }
        if (value != null && !"".equals(value)) {
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the node exists, its reference resolves, and the first target pointer
     * wraps a non-null INode. Any Throwable yields false.
     */
    public static boolean refexists(EvalContext context, Object node) {
        if (!exists(context, node)) {
            return false;
        }
        try {
            /*
             * get the target node of the ref by jxpath
             */
            ListEvalContext n = ref(context, node, "XPath");
            if (n == null) {
                return false;
            }

            // The result's single node pointer is expected to wrap an XPathPointer. Any other type
            // throws, which is caught below and gives false.
            XPathPointer xpp = (XPathPointer) n.getSingleNodePointer().getNode();
            if (xpp.getNodeAsINode() == null) {
                return false;
            }

        } catch (Throwable ex) {
            return false;
        }

        return true;
    }

    /**
     * Any exception, including a failed cast, makes the reference count as invalid.
     */
    public static boolean refvalid(EvalContext context, Object node) {
        if (!exists(context, node)) {
            return false;
        }
        try {
            INode n = toINode(context, node);

            // The node is mapped before the type checks, so the reference check applies to the
            // mapped node.
            n = mapInstanceRefCtrToTarget(n);

            if (!(n instanceof ReferenceDataNode)) {
                return false;
            }

            ReferenceDataNode referenceNode = (ReferenceDataNode) n;

            if (!(referenceNode.getBoundSchemaNode() instanceof ReferenceSchemaNode)) {
                return false;
            }

            /*
             * the nodes the schema allows as reference target
             */
            List<IDataNode> referencableNodes = ((ReferenceSchemaNode) referenceNode.getBoundSchemaNode()).getReferencableNodes();

            /*
             * the target node which should be validated
             */
            INode targetNode = referenceNode.getNode(getNodeFlags(context));

            /*
             * the validation is done on schema node level
             */
            if (referencableNodes == null || referencableNodes.contains(targetNode)) {
                if (targetNode == null) {
                    return false;
                }
            } else {
                return false;
            }

        } catch (Throwable ex) {
            return false;

        }
        return true;
    }

    /**
     * Entries of the original set that are not equal to any entry of the subset are kept in their
     * original order, duplicates included. When nothing remains, null is returned instead of an
     * empty context.
     */
    public static EvalContext difference(EvalContext context, Object original, Object subSet) throws InvalidOperationException {
        ListEvalContext lec = new ListEvalContext(context);
        ArrayList subSetList = new ArrayList();
        subSetList.addAll(toList(subSet, NodeSetType.POINTERS));

        List originalList = toList(original, NodeSetType.POINTERS);

        boolean found = false;

        for (Object node : originalList) {
            if (!subSetList.contains(node)) {
                lec.add(node);
                found = true;
            }
        }
        if (!found) {
            return null;
        }
        return lec;
    }

    /**
     * Without a base there is nothing to compare against, so this form always throws.
     */
    public static boolean isconsecutive(EvalContext context, Object nodes) throws InvalidOperationException {
        // the base parameter is required
        throw new InvalidOperationException(
                NodeOperationStatus.ISCONSECUTIVE_MISSES_PARAMETER_BASE());

    }

    /**
     * An empty or null node set counts as consecutive. Every node must be an integer variable
     * node, and duplicate values fail. The sorted values must then run base, base+1 and so on. For
     * example, values {3,1,2} with base 1 give true, and with base 0 give false.
     */
    public static boolean isconsecutive(EvalContext context, Object nodes,
            long base) throws InvalidOperationException {
        List pointers = toList(nodes, NodeSetType.POINTERS);
        if (pointers == null || pointers.size() == 0) {
            return true;
        }

        TreeSet<Long> consecutive = new TreeSet<Long>();

        for (Object pointer : pointers) {
            INode node = toINode(context, pointer);
            if (!(node instanceof VariableDataNode)) {
                return false;
            }
            VariableDataNode vdn = (VariableDataNode) node;
            if (!(vdn.getBoundSchemaNode() instanceof IntegerSchemaNode)) {
                return false;
            }
            try {
                long value = vdn.getValueAsLong(getNodeFlags(context));

                if (consecutive.add(value) == false) {
                    return false;
                }
            } catch (InvalidOperationException ex) {
                return false;
            }
        }

        for (Long value : consecutive) {
            if (value != base) {
                return false;
            }
            base++;
        }
        return true;
    }

    /**
     * Returns true if the given nodes contain the node
     * 
     * @param context
     *            the evaluation context
     * @param list
     *            the nodes that should contain the node
     * @param element
     *            the node that should be contained
     * @return true if the node is contained in the given node set. False
     *         otherwise.
     * @throws InvalidOperationException
     */
    public static boolean contains(EvalContext context, Object list,
            Object element) throws InvalidOperationException {
        // Matching uses the identity of the resolved INode, so two different pointers to the same
        // node count as a match.
        if (list == null || element == null) {
            return false;
        }
        PathPointer pathPointer = toPathPointer(element);
        if (pathPointer == null) {
            return false;
        }
        INode searchNode = pathPointer.getNodeAsINode();
        if (searchNode == null) {
            return false;
        }

        for (Object pointer : toList(list, NodeSetType.POINTERS)) {
            PathPointer foundPointer = toPathPointer(pointer);
            if (foundPointer == null) {
                continue;
            }
            INode foundNode = foundPointer.getNodeAsINode();
            if (searchNode == foundNode) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the values of the list contains the value specified by
     * the third parameter.
     * 
     * @param context
     *            the evaluation context.
     * @param list
     *            the list.
     * @param value
     *            the value the membership of which in the list is checked.
     * @return true if the value is in the list.
     * @throws InvalidOperationException
     *             is not thrown.
     */
    public static boolean containsValue(EvalContext context, Object list,
            Object value) throws InvalidOperationException {
        if (list == null || value == null) {
            return false;
        }

        // Entries are compared by the string form of their first element. For example, a value "5"
        // matches a node whose value is 5. Only the first element of a multi-node value is used.
        List values = toList(list);
        if (values == null) {
            return false;
        }

        String strValue = stringifyFirstElement(value);
        for (Object lstValue : values) {
            if (strValue.equals(stringifyFirstElement(lstValue))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the according child position of the object within its parent.
     * 
     * @param context
     *            , the context of the object
     * @param node
     *            , the object for which the position should be determined
     * @return the position of the object, or -1 if it has no node or parent
     * @throws InvalidOperationException
     */
    public static long pos(EvalContext context, Object node)
            throws InvalidOperationException {
        INode child = toINode(context, node);
        if (child == null) {
            return -1L;
        }
        INode parent = child.getParent();
        if (parent == null) {
            return -1L;
        }
        // Zero-based index among existing children. It is -1 only when there is no node or no
        // parent.
        return parent.getChildIndex(child, INode.FL_GC_EXISTING);
    }

    /**
     * Convenience method for when(cond, true, false).
     * 
     * @param context
     *            , the context of the expression.
     * @param expression
     *            , the test for which when should return true
     * @return true if the test expression would return true
     * @throws InvalidOperationException
     *             , if parsing of parameters fails.
     */
    public static Object when(EvalContext context, Object expression)
            throws InvalidOperationException {
        return when(context, expression, Boolean.TRUE, Boolean.FALSE);
    }

    /**
     * Convenience method for when(cond, value, false).
     * 
     * @param context
     *            , the context of the expression.
     * @param expression
     *            , the test for which when should return true
     * @param trueValue
     *            , the value which should be returned for the true case
     * @return if test returns true, trueValue is returned, otherwise false
     * @throws InvalidOperationException
     *             , if parsing of parameters fails.
     */
    public static Object when(EvalContext context, Object expression,
            Object trueValue) throws InvalidOperationException {
        return when(context, expression, trueValue, Boolean.FALSE);
    }

    /**
     * Evaluates the test expression.
     * 
     * @param context
     *            , contains the data model
     * @param expression
     *            , the test expression
     * @param trueValue
     *            , return value if expression returns true
     * @param falseValue
     *            , return value if expression returns false
     * @return trueValue or falseValue
     * @throws InvalidOperationException
     */
    public static Object when(EvalContext context, Object expression,
            Object trueValue, Object falseValue) throws InvalidOperationException {
        // Both branch values go through toReturnType, so the result has the same form whichever
        // branch is taken.
        if (toBoolean(expression)) {
            return toReturnType(context, trueValue);
        }
        return toReturnType(context, falseValue);
    }

    /**
     * Returns a list, with string values being the results from the given
     * expression evaluated for every input value, which is bound to the given
     * variable.
     * 
     * @param context
     *            , the context in which the evaluations take place.
     * @param list
     *            , the values this function is applied to
     * @param variableName
     *            , the name of the variable holding the current value
     * @param expression
     *            , an xpath expression evaluated for each of the values
     * @return A list of Strings from the evaluations
     * @throws InvalidOperationException
     */
    public static List<String> foreach(EvalContext context, Object list,
            String variableName, String expression)
            throws InvalidOperationException {
        // The variable is declared on the shared JXPathContext, so it overwrites any variable with
        // that name and keeps the last value after the call. Only the expression's first result is
        // used, and no result adds "false".
        ArrayList<String> result = new ArrayList<String>();
        for (Object obj : XPathFunctionHelpers.toList(list)) {
            String varValue = stringifyFirstElement(obj);
            Variables vars = context.getJXPathContext().getVariables();
            vars.declareVariable(variableName, varValue);

            Iterator iter = context.getJXPathContext().iterate(expression);
            if (iter.hasNext()) {
                result.add(stringifyFirstElement(iter.next()));
            } else {
                result.add(Boolean.FALSE.toString());
            }
        }
        return result;
    }

    /**
     * Return the nodes from the list for which the expression evaluates to
     * true.
     * 
     * @param context
     *            the context under which the expression will be executed
     * @param nodes
     *            the nodes over which to check the expression
     * @param filterExpression
     *            , boolean expression to apply to the nodes
     * @return , the sublist consisting only of nodes for which the expression
     *         evaluates to true
     * @throws InvalidOperationException
     */
    public static EvalContext filter(EvalContext context, NodeSet nodes,
            String filterExpression) throws InvalidOperationException {
        ListEvalContext result = new ListEvalContext(context);

        // Each node is evaluated in a fresh context positioned on that node. Entries that are not
        // path pointers are skipped, and a result that converts to null counts as false.
        for (Object obj : nodes.getPointers()) {
            PathPointer pathPointer = toPathPointer(obj);
            if (pathPointer == null) {
                continue;
            }

            Object value = new XPathContext(pathPointer).getValue(filterExpression);

            Boolean passesFilter = (Boolean) TypeUtils.convert(value,
                    Boolean.class);
            if (passesFilter != null && passesFilter) {
                result.add(obj);
            }
        }
        return result;
    }

    /**
     * Returns a list of string entities given from the range attribute.
     * 
     * @param context
     *            the context holding the node.
     * @param obj
     *            the object the range attribute is returned.
     * @return a list of string entities of a node range attribute. If
     *         attribute is not defined, an empty list is returned.
     * @throws InvalidOperationException
     *             is thrown if node does not exist or attribute value cannot be
     *             converted to array.
     */
    public static List<String> range(EvalContext context, Object obj)
            throws InvalidOperationException {
        // When the attribute yields values, the list is fixed-size from Arrays.asList. Otherwise a
        // new mutable empty list is returned.
        INode node = toINode(context, obj);
        if (node != null) {
            IAttribute range = node.getAttribute(IAttributeConstants.ATTR_RANGE);
            if (range != null) {
                String[] values = range.getValueAsStringArray(node);
                if (values != null) {
                    return Arrays.asList(values);
                }
            }
        }
        return new ArrayList<String>();
    }

    public static EvalContext order(EvalContext context, NodeSet set)
            throws InvalidOperationException {
        return order(context, set, null, null);
    }

    public static EvalContext order(EvalContext context, NodeSet set,
            String xpathCondition1) throws InvalidOperationException {
        return order(context, set, xpathCondition1, null);
    }

    /**
     * Returns a ordered nodeset.
     * 
     * @param context
     *            the evaluation context.
     * @param set
     *            the not ordered node set.
     * @param xpathCondition1
     *            the first order by XPath expression.
     * @param xpathCondition2
     *            the second order by XPath expression.
     * @return an ordered node set, or null if the node set is empty.
     * @throws InvalidOperationException
     *             is thrown if ordering fails.
     */
    public static EvalContext order(EvalContext context, NodeSet set,
            String xpathCondition1, String xpathCondition2)
            throws InvalidOperationException {

        List sortedList = new LinkedList();
        RootNode root = null;
        // A pointer contributes its node when it has one, and otherwise its value. The root is
        // taken from the first pointer that resolves to an INode. If none does, every comparison
        // falls back to names or strings.
        for (NodePointer pointer : (List<NodePointer>) (List<?>) set.getPointers()) {
            if (pointer.getNode() != null) {
                sortedList.add(pointer.getNode());
            } else {
                sortedList.add(pointer.getValue());
            }
            if (root == null) {
                INode node = toINode(context, pointer.getNode());
                if (node != null) {
                    root = node.getDataModel().getRootNode();
                }
            }
        }

        boolean found = false;
        ListEvalContext lec = new ListEvalContext(context);
        try {
            // Collections.sort is stable, so entries that compare equal keep their original order.
            // A comparator failure is rethrown as InvalidOperationException.
            Collections.sort(sortedList, new ListComparator(context, root,
                    xpathCondition1, xpathCondition2));
        } catch (RuntimeException re) {
            throw new InvalidOperationException(
                    GeneratorOperationStatus.ERROR_WHILE_ORDER(re.getLocalizedMessage()),
                    re);
        }
        for (Object elem : sortedList) {
            lec.add(elem);
            found = true;
        }
        // An empty result is returned as null, not as an empty context.
        if (!found) {
            return null;
        }
        return lec;
    }

    /**
     * Comparator used to order the nodeset.
     */
    private static class ListComparator implements Comparator {
        private EvalContext m_context = null;
        private RootNode m_root = null;
        private String m_xPath1 = null;
        private String m_xPath2 = null;

        public ListComparator() {
        }

        /**
         * Constructor with initialization.
         * 
         * @param xpathCondition
         */
        public ListComparator(EvalContext context, RootNode root,
                String xpathCondition) {
            m_context = context;
            m_root = root;
            m_xPath1 = xpathCondition;
        }

        public ListComparator(EvalContext context, RootNode root,
                String xpathCondition1, String xpathCondition2) {
            m_context = context;
            m_root = root;
            m_xPath1 = xpathCondition1;
            m_xPath2 = xpathCondition2;
            // With no conditions, nodes are ordered by name. If only the second condition is
            // given, the first stays null, compareTo returns 0 for it, and the second condition
            // decides the order.
            if (m_xPath1 == null && m_xPath2 == null) {
                m_xPath1 = "name(.)";
            }
        }

        public int compare(Object obj1, Object obj2) {
            if (obj1 == obj2) {
                return 0;
            }
            // Null entries sort before everything else.
            if (obj1 == null) {
                return -1;
            }
            if (obj2 == null) {
                return 1;
            }

            String str1 = (String) TypeUtils.convert(obj1, String.class);
            String str2 = (String) TypeUtils.convert(obj2, String.class);

            try {
                INode node1 = toINode(m_context, obj1);
                if (node1 != null) {
                    str1 = node1.getName();
                }

                INode node2 = toINode(m_context, obj2);
                if (node2 != null) {
                    str2 = node2.getName();
                }

                // Without a data model root, or when either side is not a node, the comparison
                // falls back to the node names or the converted strings.
                if (m_root == null || node1 == null || node2 == null) {
                    return str1.compareTo(str2);
                }

                IDataModelFactory dataModelFactory = m_root.getDataModel().getDataModelFactory();
                int ret = compareTo(m_xPath1, node1, node2, dataModelFactory);
                if (ret != 0 || m_xPath2 == null) {
                    return ret;
                } else {
                    return compareTo(m_xPath2, node1, node2, dataModelFactory);
                }
            } catch (InvalidOperationException cannotThrow) {
                // comparator interface cannot be altered.
                RuntimeException runtimeException = new RuntimeException(
                        cannotThrow.getLocalizedMessage(), cannotThrow);
                // The stack trace is copied so that the runtime exception points at the original
                // throw site rather than at this wrapper.
                runtimeException.setStackTrace(cannotThrow.getStackTrace());
                throw runtimeException;
            }
        }

        private int compareTo(String xPath, INode node1, INode node2,
                IDataModelFactory dataModelFactory)
                throws InvalidOperationException {
            if (xPath == null) {
                return 0;
            }
            // Each node gets its own XPath context rooted at m_root and positioned on that node.
            // This makes a relative expression such as name(.) evaluate against each node
            // separately.
            int flags = getNodeFlags(m_context);
            XPathContext context1 = (XPathContext) dataModelFactory.createPathContext(
                    "XPath", new XPathPointer(m_root, node1, flags, null));
            XPathContext context2 = (XPathContext) dataModelFactory.createPathContext(
                    "XPath", new XPathPointer(m_root, node2, flags, null));

            PathPointer pointer1 = context1.getPointer(xPath);
            PathPointer pointer2 = context2.getPointer(xPath);
            // A pointer with a null value throws a NullPointerException here. order() catches it
            // as a RuntimeException and reports it as an ordering error.
            String pointer1Value = pointer1.getValue().toString();
            String pointer2Value = pointer2.getValue().toString();

            // Values are compared as numbers only when both parse as floats; otherwise they are
            // compared as strings. For example, "10" and "9" sort as 9 < 10, but "10" and "9a"
            // sort "10" first by string order. Integers beyond 2^24 lose precision in float, so
            // 16777217 and 16777216 compare as equal.
            try {
                // compare numerically if both values are numbers
                float p1Float = Float.parseFloat(pointer1Value);
                float p2Float = Float.parseFloat(pointer2Value);

                return (new Float(p1Float)).compareTo(new Float(p2Float));
            } catch (NumberFormatException ex) {
                return pointer1Value.compareTo(pointer2Value);
            }

        }
    }

    public static boolean isauto(EvalContext context) {
        try {
            INode contextNode = getContextNode(context);
            return isauto(contextNode);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    public static boolean isauto(EvalContext context, Object o) {
        try {
            INode n = toINode(context, o);
            return isauto(n);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * Only value nodes can be auto, so null and non-value nodes give false.
     */
    private static boolean isauto(INode node) throws InvalidOperationException {
        if (!(node instanceof IValueNode)) {
            return false;
        }
        return node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO);
    }

    public static boolean setautovalue(EvalContext context, String value) {
        try {
            INode contextNode = getContextNode(context);
            return setautovalue(context, contextNode, value);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    public static boolean setautovalue(EvalContext context, Object o,
            String value) {
        try {
            INode n = toINode(context, o);
            return setautovalue(context, n, value);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * Only nodes whose auto attribute is true are touched. The value is written only when it
     * differs from the current one, and a null current value always counts as different. The same
     * status object is shared by both writes, so if the attribute write fails, the value change
     * has already happened and is kept even though false is returned.
     */
    private static boolean setautovalue(EvalContext context, INode node,
            String value) throws InvalidOperationException {
        if (!isauto(node)) {
            return false;
        }
        OperationStatus status = OperationStatus.getOkStatus();
        String currentValue = ((IValueNode) node).getValue(getNodeFlags(context));
        if (currentValue == null || !currentValue.equals(value)) {
            ((IValueNode) node).setValue(value, status);
            if (!status.isOk()) {
                return false;
            }
        }
        int currentImporterInfo = ImporterInfo.getType(node);
        // The import info is set to "@CALC" unless the node's importer type is already 8. When it
        // is 8, the attribute is left unchanged.
        if (currentImporterInfo != 8) {
            node.setAttribute(IAttributeConstants.ATTR_IMPORT_INFO,
                    new String[] { "@CALC" }, status);
            if (!status.isOk()) {
                return false;
            }
        }
        return true;
    }

    public static String configclass(EvalContext context) {
        try {
            INode n = getContextNode(context);
            return configclass(context, n);
        } catch (InvalidOperationException ex) {
            return "";
        }
    }

    public static String configclass(EvalContext context, Object o) {
        try {
            INode n = toINode(context, o);
            return configclass(context, n);
        } catch (InvalidOperationException ex) {
            return "";
        }
    }

    /**
     * Returns the name of the config class of the given INode, if any found.
     * 
     * @param context
     * @param n
     * @return
     */
    private static String configclass(EvalContext context, INode n) {
        // Non-data nodes and data nodes without a value config class give "".
        if (!(n instanceof IDataNode)) {
            return "";
        }

        IDataNode dataNode = (IDataNode) n;
        ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.getConfigClass(dataNode,
                ImplConfigClassAttribute.ConfigClass.TYPE.VALUE);
        return (configClass == null ? "" : configClass.name());
    }

    /**
     * Returns null, not an empty array, when there is no node, no model or no config time, or when
     * resolving fails.
     */
    public static String[] editableconfigclasses(EvalContext context) {
        try {
            INode node = getContextNode(context);
            if (node == null) {
                return null;
            }

            DataModel model = node.getDataModel();
            if (model == null) {
                return null;
            }

            ConfigTime configTime = ConfigTime.get(model);
            if (configTime == null) {
                return null;
            }

            List<String> result = new ArrayList<String>();
            for (ImplConfigClassAttribute.ConfigClass clazz : configTime.getEditableConfigClasses()) {
                result.add(clazz.name());
            }

            return result.toArray(new String[result.size()]);
        } catch (InvalidOperationException ex) {
            return null;
        }
    }

    /**
     * Returns true if reading of the given node is permitted.
     * 
     * @param context
     *            The current jxpath context.
     * @param o
     *            The node for which the read permission should be returned.
     * @return True if read access is permitted.
     */
    public static boolean isreadpermitted(EvalContext context, Object o) {
        try {
            INode n = toINode(context, o);
            return isreadpermitted(context, n);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * Returns true if reading of context node is permitted.
     * 
     * @param context
     *            The current jxpath context.
     * @return True if read access is permitted.
     */
    public static boolean isreadpermitted(EvalContext context) {
        try {
            INode n = getContextNode(context);
            return isreadpermitted(context, n);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * Returns true if reading of the given node is permitted.
     * 
     * @param context
     *            The current jxpath context.
     * @param n
     *            The node for which the read permission should be returned.
     * @return True if read access is permitted.
     */
    private static boolean isreadpermitted(EvalContext context, INode n) {
        // A node that cannot be resolved is reported as not readable.
        if (n == null) {
            return false;
        }

        ImplConfigClassAttribute.ConfigClass configClass = null;
        if (n instanceof IDataNode) {
            IDataNode dataNode = (IDataNode) n;
            configClass = ImplConfigClassAttribute.getLatestConfigClass(dataNode);
        }

        if (configClass == null) {
            return true;
        }

        // A set node flag for the node's latest config class denies read access. A node without a
        // config class is always readable.
        if ((getNodeFlags(context) &
                ImplConfigClassAttribute.ConfigClass.getNodeFlagForClass(configClass)) != 0) {
            return false;
        }

        return true;
    }

    /**
     * Returns true if the node set contains a node with value true. If no node
     * is found, false is returned.
     * 
     * @param arg
     *            the entry for which the value of the node is computed.
     * @return a Boolean with the Boolean value of the node set.
     * @throws InvalidOperationException
     *             is thrown if the argument is null or the value cannot be
     *             converted to a Boolean.
     */
    public static Boolean existsAndTrue(Object arg)
            throws InvalidOperationException {
        if (arg == null) {
            throw new InvalidOperationException(
                    GeneratorOperationStatus.CANNOT_PARSE_BOOLEAN(stringifyFirstElement(arg)));
        }

        List<?> list = toList(arg, NodeSetType.POINTERS);

        // An empty node set is false for both existsAndTrue and existsAndFalse, so neither reports
        // true when nothing is found.
        if (list.isEmpty()) {
            return Boolean.FALSE;
        }

        return toBool(list);
    }

    /**
     * Returns true if the node set contains a node with value false. If no
     * node is found, false is returned.
     * 
     * @param arg
     *            the entry for which the value of the node is computed.
     * @return a Boolean with the negated Boolean value of the node set.
     * @throws InvalidOperationException
     *             is thrown if the argument is null or the value cannot be
     *             converted to a Boolean.
     */
    public static Boolean existsAndFalse(Object arg)
            throws InvalidOperationException {
        if (arg == null) {
            throw new InvalidOperationException(
                    GeneratorOperationStatus.CANNOT_PARSE_BOOLEAN(stringifyFirstElement(arg)));
        }

        List<?> list = toList(arg, NodeSetType.POINTERS);

        if (list.isEmpty()) {
            return Boolean.FALSE;
        }

        // Negates the combined boolean of the set. An empty set never reaches this line.
        return !toBool(list);
    }

    /**
     * Returns if content elements contain a SD with given gid and sdgPath.
     * 
     * @param context
     *            the evaluation context.
     * @param node
     *            the node that is tested.
     * @param sdgPath
     *            the special data group path.
     * @param gid
     *            the id of the special data.
     * @return content element obtains the SD
     * @throws InvalidOperationException
     */
    public static boolean hasSpecialDataEntry(EvalContext context, Object node,
            String sdgPath, String gid) throws InvalidOperationException {
        INode iNode = toINode(context, node);
        if (iNode == null) {
            return false;
        }

        return AdminDataAttribute.hasSpecialDataEntry(iNode, sdgPath, gid);
    }

    /**
     * Returns the value of the SD with given path and id.
     * 
     * @param context
     *            the evaluation context.
     * @param node
     *            the node whose SD is searched.
     * @param sdgPath
     *            the special data group path.
     * @param gid
     *            the id of the special data.
     * @return The value of the SD.
     * @throws InvalidOperationException
     */
    public static String getSpecialDataEntry(EvalContext context, Object node,
            String sdgPath, String gid) throws InvalidOperationException {
        SDEntry sdEntry = getSDEntry(context, node, sdgPath, gid);
        return sdEntry.getValue();
    }

    /**
     * Returns the value of the SD with given path and id as boolean.
     * 
     * @param context
     *            the evaluation context
     * @param node
     *            the node whose SD is searched.
     * @param sdgPath
     *            the special data group path.
     * @param gid
     *            the id of the special data.
     * @return The boolean value of the SD.
     * @throws InvalidOperationException
     */
    public static boolean getSpecialDataEntryAsBoolean(EvalContext context,
            Object node, String sdgPath, String gid)
            throws InvalidOperationException {
        SDEntry sdEntry = getSDEntry(context, node, sdgPath, gid);
        return sdEntry.getValueAsBoolean();
    }

    /**
     * Returns the whole SD entry of node.
     * 
     * @param context
     *            the evaluation context
     * @param node
     *            the node whose SD is searched.
     * @param path
     *            the special data group path.
     * @param attrName
     *            the id of the special data.
     * @return the specified SD of node. If no node is found, the default SD is
     *         returned.
     * @throws InvalidOperationException
     */
    private static SDEntry getSDEntry(EvalContext context, Object node,
            String path, String attrName) throws InvalidOperationException {
        INode iNode = toINode(context, node);
        if (iNode == null) {
            // An unresolvable node yields the default entry, so the value getters return its
            // values instead of throwing.
            return SDEntry.DEFAULT;
        }
        return AdminDataAttribute.getSpecialDataEntry(iNode, path, attrName);
    }

}
