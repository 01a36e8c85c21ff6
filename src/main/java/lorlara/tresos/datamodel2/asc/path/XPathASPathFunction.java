package lorlara.tresos.datamodel2.asc.path;

import com.google.common.base.Objects;

import lorlara.tresos.datamodel2.asc.adapter.DefaultASPathAdapter;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.ecucquery.EcuCExpression;
import lorlara.tresos.datamodel2.asc.utility.ARElement;
import lorlara.tresos.datamodel2.asc.utility.ARPackage;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.MultiConfigContainerRegistry;
import lorlara.tresos.datamodel2.data.attribute.EcucQueryResolver;
import lorlara.tresos.datamodel2.data.impl.JXPathNodeNodePointer;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.xpath.CacheableXPathFunction;
import lorlara.tresos.datamodel2.data.node.xpath.ListEvalContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathFunctionHelpers;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.formulalanguage.parser.AutosarFormulaLanguage;
import lorlara.tresos.formulalanguage.parser.IValue;
import lorlara.tresos.formulalanguage.parser.exceptions.AbstractFormulaLanguageException;
import lorlara.tresos.formulalanguage.parser.exceptions.AntlrRecognitionException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.commons.jxpath.NodeSet;
import org.apache.commons.jxpath.ri.EvalContext;
import org.apache.commons.jxpath.ri.JXPathContextReferenceImpl;
import org.apache.commons.jxpath.ri.axes.RootContext;

/**
 * Implementation of XPath functions which are related to AUTOSAR.
 *
 */
public class XPathASPathFunction extends XPathFunctionHelpers
        implements CacheableXPathFunction {


    /**
     * Generates a UUID.
     *
     * @return A newly generated UUID
     */
    public static Object uuid() {
        // A random UUID string, different on every call.
        return UUID.randomUUID().toString();
    }

    /**
     * Implements the XPath function ref() for ASPaths.
     *
     * @param context
     *            current context
     * @param o
     *            specified path
     * @return The pointer to node
     * @throws InvalidOperationException
     */
    public static Object ref(final EvalContext context, final Object o) throws InvalidOperationException {
        // Delegates with the path type "ASPath".
        return ref(context, o, "ASPath");
    }

    /**
     * Converts a data node to a path pointer pointing to this node.
     *
     * If given a pointer instead the pointer itself will be returned.
     *
     * @param context
     *            Context of this function
     * @param dataNode
     *            The data node to be converted to a pointer
     * @return The resulting pointer pointing to the given data node
     *
     * @throws InvalidOperationException
     *             If any error occurs
     */
    public static PathPointer dtos(final EvalContext context,
            final Object dataNode) throws InvalidOperationException {
        return dtos(context, dataNode, "ASPath");
    }

    /**
     * Calculates for a schema node the related data node (parented to the
     * current node, which is the context of this function).
     *
     * @param context
     *            Context of this function
     * @param schemaNode
     *            The schema node to retrieve the data node from
     * @return A list with the data node
     */
    public static EvalContext stod(final EvalContext context,
            final Object schemaNode) throws InvalidOperationException {
        // Uses the type "ASPathDataOfSchema" rather than "ASPath".
        return stod(context, schemaNode, "ASPathDataOfSchema");
    }

    /**
     * Calculates the short name of the given node.
     *
     * @param context
     *            The current context of this function
     * @param iNode
     *            A node
     * @return The short name as string
     * @throws InvalidOperationException
     *             A node wasn't found for the given path
     */
    public static String name(final EvalContext context, final Object iNode) throws InvalidOperationException {

        // An unresolvable argument is reported as an exception that names its first element.
        INode node = toINode(context, iNode);

        if (node == null) {
            throw new InvalidOperationException(
                    NodeOperationStatus.NO_PATH_FOUND(stringifyFirstElement(iNode)));
        }

        return DefaultASPathAdapter.getShortName(node);
    }

    /**
     * Calculates the ASPath of the given node
     *
     * @param context
     *            The current context of this function
     * @param iNode
     *            A node
     * @return The ASPath as string
     * @throws InvalidOperationException
     *             A node wasn't found for the given path
     */
    public static String path(final EvalContext context, final Object iNode) throws InvalidOperationException {
        return path(context, iNode, false);
    }

    /**
     * Calculates the ASPath of the given node
     *
     * @param context
     *            The current context of this function
     * @param iNode
     *            A node
     * @param prefixWithType Prefix the resulting path with its type if true
     * @return The ASPath as string
     * @throws InvalidOperationException
     *             A node wasn't found for the given path
     */
    public static String path(final EvalContext context, final Object iNode, final boolean prefixWithType)
            throws InvalidOperationException {
        return path(context, iNode, "ASPath", prefixWithType);
    }

    /**
     * Gets the paths (of type ASPath) pointed by an EvalContext.
     *
     * @param o
     *            The EvalContext to obtain paths from.
     * @param prefixWithType Prefix the resulting path with its type if true
     * @return The paths pointed
     * @throws InvalidOperationException When a path is not found.
     */
    public static String[] paths(final EvalContext context, final Object o, final boolean prefixWithType)
            throws InvalidOperationException {
        // Entries whose path comes back null are skipped, so the result can be shorter than the
        // input.
        List lst = toList(o, NodeSetType.POINTERS);
        List<String> ret = new ArrayList<String>();
        for (Object node : lst) {
            String path = path(context, node, prefixWithType);
            if (path != null) {
                ret.add(path);
            }
        }
        return ret.toArray(new String[ret.size()]);
    }

    /**
     * Gets the paths (of type ASPath) pointed by an EvalContext.
     *
     * @param o
     *            The EvalContext to obtain paths from.
     * @return The paths pointed
     * @throws InvalidOperationException When a path is not found.
     */
    public static String[] paths(final EvalContext context, final Object o)
            throws InvalidOperationException {
        return paths(context, o, false);
    }

    /**
     * Returns the module configurations of the given module definition. For
     * example:
     *
     * modconf('Com') --> /Ecuc/Com
     *
     * @param context
     *            Current context
     * @param moduleDefName
     *            Name of module definition (e.g. 'Com').
     * @return A EvalContext with IDataNode selected to moduleconf
     * @throws InvalidOperationException
     *             When an error occurred.
     */
    public static EvalContext modconf(final EvalContext context, final Object moduleDefName)
            throws InvalidOperationException {
        return getModconf(context, moduleDefName);
    }

    /**
     * Returns the module configurations of all module definitions. For
     * example:
     *
     * modconfs() --> /Ecuc/Com, /Ecuc/CanIf, ...
     *
     * @param context
     *            Current context
     * @return A EvalContext with IDataNode selected to moduleconf
     * @throws InvalidOperationException
     *             When an error occurred.
     */
    public static EvalContext modconfs(final EvalContext context) throws InvalidOperationException {
        // A null name means module configurations of all definitions are returned.
        return getModconf(context, null);
    }

    /**
     * @param context
     *            Current context
     * @param moduleDefName
     *            Name of module definition (e.g. 'Com'), or null for all.
     * @return The existing module configurations, or null if there is none
     */
    private static EvalContext getModconf(final EvalContext context, final Object moduleDefName)
            throws InvalidOperationException {
        // This fresh status only collects failures of ModuleDefinition.getAll, which are rethrown
        // as an exception.
        OperationStatus status = OperationStatus.getOkStatus();

        String moduleDefNameStr = null;
        if (moduleDefName != null) {
            moduleDefNameStr = stringifyFirstElement(moduleDefName);
        }

        // Root node of the current context
        Object o = context.getRootContext().getCurrentNodePointer().getRootNode();

        // Only roots that are XPathPointer instances are supported; any other root yields null
        // rather than an error.
        if (!(o instanceof XPathPointer)) {
            return null;
        }

        XPathPointer rootPointer = (XPathPointer) o;

        DataModel model = rootPointer.getNodeAsINode().getDataModel();
        if (model == null) {
            return null;
        }

        // A new root context is used as the base of the resulting
        // ListEvalContext.
        JXPathNodeNodePointer rootNodePointer =
                new JXPathNodeNodePointer(rootPointer, (Locale) null);

        // The cast fails with ClassCastException if the JXPath context is not the reference
        // implementation.
        RootContext rootContext =
                new RootContext((JXPathContextReferenceImpl) context.getJXPathContext(), rootNodePointer);

        ListEvalContext retEvalCtxt = new ListEvalContext(rootContext);

        // Continue to determine modconfs and put them to our ListEvalContext
        List<ContainerSchemaNode> modDefs = ModuleDefinition.getAll(model, status);
        if (!status.isOk()) {
            throw new InvalidOperationException(status);
        }

        // An empty result is returned as null, not as an empty context.
        boolean atLeastOne = false;
        for (ISchemaNode modDef : modDefs) {
            for (IDataNode dataNode : modDef.getBoundDataNodes(getNodeFlags(context))) {
                // Only existing container data nodes count as module configurations.
                if (!(dataNode instanceof ContainerDataNode) || !dataNode.isExisting()) {
                    continue;
                }

                if (moduleDefNameStr != null && !isNameMatch(modDef, moduleDefNameStr)) {
                    continue;
                }
                retEvalCtxt.add(dataNode);
                atLeastOne = true;
            }
        }

        if (!atLeastOne) {
            return null;
        }
        return retEvalCtxt;
    }

    /**
     * Accepts three forms of the module definition name: the parent node's name, "name_pkg" or
     * "pkg/name". For definition "Com" in package "P", "Com_P" and "P/Com" both match.
     */
    private static boolean isNameMatch(final ISchemaNode modDef, final String moduleDefName) {
        if (moduleDefName == null) {
            return false;
        }

        String pkg = ARPackage.getName(modDef);
        String name = ARElement.getName(modDef);
        String combinedName1 = name + "_" + pkg;
        String combinedName2 = pkg + "/" + name;

        return Objects.equal(modDef.getParent().getName(), moduleDefName)
                || Objects.equal(combinedName1, moduleDefName)
                || Objects.equal(combinedName2, moduleDefName);
    }

    /**
     * Retrieves the nodes of the currently used multi config container that
     * correspond to the given path or nodes.
     *
     * @param context
     *            Current context
     * @param pathOrNode
     *            The path or nodes to map
     * @return The corresponding nodes
     * @throws InvalidOperationException
     *             When an error occurred.
     */
    public static Object fromcurrentmcc(final EvalContext context, final Object pathOrNode)
            throws InvalidOperationException {
        // Without a context node, or when the model has no multi config containers, the input is
        // passed through unchanged. Otherwise each data node is mapped to its counterpart in the
        // current container, and nodes without a counterpart are dropped. An empty context is
        // returned, never null, when nothing maps.
        INode contextNode = getContextNode(context);

        if (contextNode == null) {
            return toReturnType(context, pathOrNode);
        }

        DataModel model = contextNode.getDataModel();

        if (!MultiConfigContainerRegistry.isConfigured(model)) {
            return toReturnType(context, pathOrNode);
        }

        ListEvalContext ret = new ListEvalContext(context);
        IDataNode[] nodes = getNodeList(context, pathOrNode);
        if (nodes == null) {
            return ret;
        }
        for (IDataNode node : nodes) {
            IDataNode target = MultiConfigContainerRegistry.getSameNodeFromCurrentMCC(node);
            if (target != null) {
                ret.add(target);
            }
        }

        return ret;
    }

    /**
     * Returns a list of nodes set that are used by the function
     * fromcurrentmcc. {@link XPathASPathFunction#fromcurrentmcc}
     *
     * @param pathOrNode
     *            The string or node to retrieve the nodes from
     * @return A array of nodes or null
     * @throws InvalidOperationException
     *             An error occurred (e.g. An invalid ASPath expression)
     */
    private static IDataNode[] getNodeList(final EvalContext context, final Object pathOrNode)
            throws InvalidOperationException {
        // An INode that is not an IDataNode falls through to null. From a NodeSet, only
        // JXPathNodeNodePointer entries are read. A String has its type prefix stripped and is
        // resolved with TargetModel.NO_SYSTEM. An empty result gives null in every branch.
        if (pathOrNode instanceof INode) {
            if (pathOrNode instanceof IDataNode) {
                return new IDataNode[] { (IDataNode) pathOrNode };
            }
        } else if (pathOrNode instanceof NodeSet) {
            NodeSet set = (NodeSet) pathOrNode;
            List<IDataNode> nodes = new ArrayList<IDataNode>();
            for (final Object pointer : set.getPointers()) {
                if (pointer instanceof JXPathNodeNodePointer) {
                    JXPathNodeNodePointer nodePointer = (JXPathNodeNodePointer) pointer;
                    INode node = nodePointer.getPathPointer().getNodeAsINode();
                    if (node instanceof IDataNode) {
                        nodes.add((IDataNode) node);
                    }
                }
            }

            if (nodes.isEmpty()) {
                return null;
            }
            return nodes.toArray(new IDataNode[nodes.size()]);

        } else if (pathOrNode instanceof String) {
            String path = PathPointer.getWithoutType((String) pathOrNode);

            INode[] iNodes = getNodesByPath(context, path, null, PathPointer.TargetModel.NO_SYSTEM);
            if (iNodes == null) {
                return null;
            }

            List<IDataNode> dataNodes = new ArrayList<IDataNode>(iNodes.length);
            for (INode node : iNodes) {
                if (node instanceof IDataNode) {
                    dataNodes.add((IDataNode) node);
                }
            }

            if (dataNodes.isEmpty()) {
                return null;
            }
            return dataNodes.toArray(new IDataNode[dataNodes.size()]);
        }

        return null;
    }

    /**
     * Any resolution failure yields false, so an unresolvable path reads as not post-build
     * changeable.
     */
    public static boolean ispostbuildchangeable(final EvalContext context, final Object o) {
        try {
            INode node = toINode(context, o);

            if (!(node instanceof IDataNode)) {
                return false;
            }

            return ImplConfigClassAttribute.isPostBuildChangeable((IDataNode) node);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * True only when the node is a data node bound to a schema whose node type is
     * TYPE_MULTI_CONFIG. Resolution failures give false.
     */
    public static boolean ismcc(final EvalContext context, final Object o) {
        try {
            INode node = toINode(context, o);
            return isMCC(node);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * Same check as above, applied to the context node itself.
     */
    public static boolean ismcc(final EvalContext context) {
        try {
            INode node = getContextNode(context);
            return isMCC(node);
        } catch (InvalidOperationException ex) {
            return false;
        }
    }

    /**
     * Performs an ECUC query
     *
     * @param context
     *            Context
     * @param formula
     *            ECUC query
     * @return Result string
     * @throws InvalidOperationException InvalidOperation
     */
    public static String ecucQuery(final EvalContext context, final String formula) throws InvalidOperationException {
        // The query is evaluated against the data model of the context node.
        INode contextNode = getContextNode(context);
        DataModel model = contextNode.getDataModel();

        return EcuCExpression.evaluate(formula, model);
    }

    /**
     * Calculate AUTOSAR Formula
     *
     * @param context Context
     * @param formula AUTOSAR formula
     * @return Result string
     * @throws InvalidOperationException InvalidOperation
     * @throws AbstractFormulaLanguageException AbstractFormulaLanguage
     */
    public static String formula(final EvalContext context,
            final String formula) throws InvalidOperationException,
            AbstractFormulaLanguageException {
        INode contextNode = getContextNode(context);
        DataModel model = contextNode.getDataModel();
        // The formula's ECUC queries are resolved against the data model of the context node.
        EcucQueryResolver resolver = new EcucQueryResolver(model);
        AutosarFormulaLanguage language = new AutosarFormulaLanguage(resolver);

        // A null result is treated as a parse failure and raised as AntlrRecognitionException.
        IValue result = language.evaluateFormula(formula);
        if (result == null) {
            throw new AntlrRecognitionException(DataModel2NLS.MSG_ANTLR_ERROR(), null);
        }
        return result.getStringValue();
    }

    /**
     * False for non-data nodes, unbound nodes and schemas without a node type.
     */
    private static boolean isMCC(final INode node) {
        if (!(node instanceof IDataNode)) {
            return false;
        }

        ISchemaNode schema = ((IDataNode) node).getBoundSchemaNode();
        if (schema == null) {
            return false;
        }

        String nodeType = schema.getNodeType();
        if (nodeType == null) {
            return false;
        }

        return nodeType.equals(IAutosarConstants.TYPE_MULTI_CONFIG);
    }
}
