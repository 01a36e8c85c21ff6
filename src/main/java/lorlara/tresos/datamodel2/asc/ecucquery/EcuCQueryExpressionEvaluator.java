/*
 * Computes one ECU-C query result by reacting to exit events while a tree walker visits the parse
 * tree, so each node's children are handled before the node itself. Reference exits resolve a
 * definition path into schemaNode; refValue and deref exits replace dataNodes with the current set
 * of data nodes; value, valueAt and count exits turn that set into the result string. Every error
 * is wrapped in the unchecked QueryException, because listener callbacks cannot throw checked
 * exceptions, and whoever started the walk unwraps it.
 */
package lorlara.tresos.datamodel2.asc.ecucquery;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.ecucquery.internal.antlr.generated.EcuCQueryExpressionBaseListener;
import lorlara.tresos.datamodel2.asc.ecucquery.internal.antlr.generated.EcuCQueryExpressionParser;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.BooleanSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.FloatSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.IntegerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.EcuCExprOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.Assert;

/**
 * Walks the abstract syntax tree created by ANTLR parsing of the a ECU-C extension of Xpath expression.
 */
class EcuCQueryExpressionEvaluator extends EcuCQueryExpressionBaseListener {
    /**
     * Function names passed into error statuses so the message tells which function received
     * unusable input.
     */
    private static final String FUNCTION_NAME_DEREF = "deref";
    private static final String FUNCTION_NAME_VALUE = "value";
    private static final String FUNCTION_NAME_STR_VALUE = "strValue";
    private static final String FUNCTION_NAME_VALUE_AT = "valueAt";
    private static final String FUNCTION_NAME_STR_VALUE_AT = "strValueAt";

    /**
     * Used only to resolve definition paths in fetchSchemaNode.
     */
    private DataModel dataModel;
    /**
     * Set by the most recent localRef or globalRef exit and read by exitRefValueExpr.
     */
    private ISchemaNode schemaNode;
    /**
     * Current working set of data nodes; null until a refValue exit runs, then replaced by each
     * refValue or deref exit.
     */
    private List<IDataNode> dataNodes;
    /**
     * Stays null until a value, valueAt or count exit runs; a later exit overwrites an earlier
     * one.
     */
    private String result;

    public String getResult() {
        return result;
    }

    public EcuCQueryExpressionEvaluator(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * value requires exactly one input node; the empty check runs first, so an empty set reports
     * EMPTY_INPUT rather than passing the size check.
     */
    @Override
    public void exitValueExpr(EcuCQueryExpressionParser.ValueExprContext ctx) {
        checkDataNodesNotEmpty(FUNCTION_NAME_VALUE);
        checkIsSingleDataNode(FUNCTION_NAME_VALUE);

        fetchValueResult(dataNodes.get(0), false);
    }

    @Override
    public void exitStringValueExpr(EcuCQueryExpressionParser.StringValueExprContext ctx) {
        checkDataNodesNotEmpty(FUNCTION_NAME_STR_VALUE);
        checkIsSingleDataNode(FUNCTION_NAME_STR_VALUE);

        fetchValueResult(dataNodes.get(0), true);
    }

    /**
     * In string mode any variable node is read through getValue(1). Otherwise the bound schema
     * type picks the format: boolean becomes "1" or "0", float uses Double.toString (2.5 gives
     * "2.5"), and integer uses the BigInteger decimal form. Any other schema type is rejected with
     * NOT_A_PARAMETER.
     */
    private void fetchValueResult(IDataNode dataNode, boolean fetchStringValue) {
        if (!(dataNode instanceof VariableDataNode)) {
            // throwQueryException always throws, so the cast below runs only for variable nodes.
            throwQueryException(EcuCExprOperationStatus.NOT_A_PARAMETER(dataNode));
        }

        VariableDataNode variableDataNode = (VariableDataNode) dataNode;
        ISchemaNode boundSchemaNode = variableDataNode.getBoundSchemaNode();
        Assert.isNotNull(boundSchemaNode, "Unbound data node: " + dataNode);

        try {
            if (fetchStringValue) {
                result = variableDataNode.getValue(1);
                // Reference values have their type part removed by PathPointer.getWithoutType; a
                // null value is passed through unchanged.
                if ((result != null) && (variableDataNode instanceof ReferenceDataNode)) {
                    result = PathPointer.getWithoutType(result);
                }

            } else if (boundSchemaNode instanceof BooleanSchemaNode) {
                boolean valueAsBoolean = variableDataNode.getValueAsBoolean();
                result = valueAsBoolean ? "1" : "0";

            } else if (boundSchemaNode instanceof FloatSchemaNode) {
                double valueAsDouble = variableDataNode.getValueAsDouble();
                result = Double.toString(valueAsDouble);

            } else if (boundSchemaNode instanceof IntegerSchemaNode) {
                BigInteger valueAsBigInteger = variableDataNode.getValueAsBigInt();
                result = valueAsBigInteger.toString();

            } else {
                throwQueryException(EcuCExprOperationStatus.NOT_A_PARAMETER(dataNode));
            }
        } catch (InvalidOperationException ex) {
            // Rethrow as irrecoverable, stand-alone exception, caught during exit of full expression
            throw new QueryException(ex);
        }
    }

    /**
     * Unlike value, no single-node check is made: the index picks one node out of a set of any
     * size.
     */
    @Override
    public void exitValueAtExpr(EcuCQueryExpressionParser.ValueAtExprContext ctx) throws NumberFormatException {
        checkDataNodesNotEmpty(FUNCTION_NAME_VALUE_AT);

        fetchValueAtResult(ctx.Index().getText(), false);
    }

    @Override
    public void exitStringValueAtExpr(EcuCQueryExpressionParser.StringValueAtExprContext ctx) {
        checkDataNodesNotEmpty(FUNCTION_NAME_STR_VALUE_AT);

        fetchValueAtResult(ctx.Index().getText(), true);
    }

    /**
     * The null assertion enforces that a refValue or deref exit has already filled dataNodes.
     */
    private void checkDataNodesNotEmpty(String forFunction) {
        Assert.isNotNull(dataNodes);
        if (dataNodes.isEmpty()) {
            throwQueryException(EcuCExprOperationStatus.EMPTY_INPUT_FOR_FUNCTION(forFunction));
        }
    }

    /**
     * Only more than one node fails here; emptiness is handled by checkDataNodesNotEmpty.
     */
    private void checkIsSingleDataNode(String forFunction) {
        Assert.isNotNull(dataNodes);
        if (dataNodes.size() > 1) {
            throwQueryException(EcuCExprOperationStatus.MORE_THAN_ONE_INPUT_FOR_FUNCTION(forFunction, getDefinitionPath()));
        }
    }

    /**
     * The index is zero-based and comes from the Index token text. With three nodes, index 2
     * selects the third node and index 3 fails with INDEX_OUT_OF_RANGE, which reports the text and
     * the set size.
     */
    private void fetchValueAtResult(String indexString, boolean fetchStringValue) {
        int index = Integer.parseInt(indexString);

        if (index >= dataNodes.size()) {
            throwQueryException(EcuCExprOperationStatus.INDEX_OUT_OF_RANGE(indexString, dataNodes.size(), getDefinitionPath()));
        }

        IDataNode dataNode = dataNodes.get(index);

        fetchValueResult(dataNode, fetchStringValue);
    }

    /**
     * Builds the ASPath of the definition bound to the first node, for use in error messages. It
     * therefore requires a non-empty set, which both callers have already checked.
     */
    private String getDefinitionPath() {
        Assert.isNotNull(dataNodes);
        Assert.isTrue(!dataNodes.isEmpty());

        IDataNode dataNode = dataNodes.get(0);
        ISchemaNode boundSchemaNode = dataNode.getBoundSchemaNode();
        Assert.isNotNull(boundSchemaNode, "Unbound data node: " + dataNode);

        try {
            return boundSchemaNode.getPathOfNode("ASPath");
        } catch (InvalidOperationException ex) {
            // Rethrow as irrecoverable, stand-alone exception, caught during exit of full expression
            throw new QueryException(ex);
        }
    }

    /**
     * Count accepts an empty set and yields "0", whereas value and valueAt fail on it.
     */
    @Override
    public void exitCountExpr(EcuCQueryExpressionParser.CountExprContext ctx) {
        Assert.isNotNull(dataNodes);

        final int size = dataNodes.size();
        result = String.valueOf(size);
    }

    /**
     * Expands the resolved definition into every existing data node bound to it, replacing any
     * earlier working set.
     */
    @Override
    public void exitRefValueExpr(EcuCQueryExpressionParser.RefValueExprContext ctx) {
        Assert.isNotNull(schemaNode);

        dataNodes = schemaNode.getBoundDataNodes(INode.FL_GC_EXISTING);
    }

    /**
     * The single input node picks the branch. A reference node is followed to its target. For a
     * container, the member named by refString is selected. For a choice, the member is looked up
     * in its contained container. Any other node kind fails with DEREF_NOT_A_CONTAINER.
     */
    @Override
    public void exitDerefExpr(EcuCQueryExpressionParser.DerefExprContext ctx) {
        checkDataNodesNotEmpty(FUNCTION_NAME_DEREF);
        checkIsSingleDataNode(FUNCTION_NAME_DEREF);

        IDataNode dataNode = dataNodes.get(0);
        if (dataNode instanceof ReferenceDataNode) {
            fetchReferencedNode((ReferenceDataNode) dataNode);
            return;
        }

        String refString = ctx.refString().getText();
        if (dataNode instanceof ContainerDataNode) {
            ContainerDataNode ctr = (ContainerDataNode) dataNode;
            fetchMember(ctr, refString);
            return;
        }

        if (dataNode instanceof ChoiceDataNode) {
            INode containedNode = ((ChoiceDataNode) dataNode).getContainedNode();
            Assert.isTrue(containedNode instanceof ContainerDataNode, "Contained node of choice is not a container:" + dataNode);

            fetchMember((ContainerDataNode) containedNode, refString);
            return;
        }

        throwQueryException(EcuCExprOperationStatus.DEREF_NOT_A_CONTAINER(refString, dataNode));
    }

    /**
     * When the target is not a data node, the set becomes empty instead of failing. A following
     * value call then reports EMPTY_INPUT, and count yields "0".
     */
    private void fetchReferencedNode(ReferenceDataNode dataNode) {
        try {
            INode node = dataNode.getNode(1);
            if (node instanceof IDataNode) {
                dataNodes = Collections.singletonList((IDataNode) node);
            } else {
                dataNodes = Collections.emptyList();
            }
        } catch (InvalidOperationException ex) {
            // Rethrow as irrecoverable, stand-alone exception, caught during exit of full expression
            throw new QueryException(ex);
        }
    }

    /**
     * Only the last path segment is used as the member name, so "/A/B/Member" looks up "Member".
     * The member's definition is found among the container definition's children. The working set
     * is then all existing data nodes bound to that definition whose parent or grandparent is ctr,
     * in their bound-node order. The set may be empty.
     */
    private void fetchMember(ContainerDataNode ctr, String refString) {
        // the member is looked up by the last path segment of the reference string
        String memberName = refString;
        int pos = memberName.lastIndexOf('/');
        if (pos != -1) {
            memberName = memberName.substring(pos + 1);
        }

        ISchemaNode boundSchemaNode = ctr.getBoundSchemaNode();
        Assert.isNotNull(boundSchemaNode, "Unbound data node: " + ctr);
        AbstractReferrableAdapter adapter = boundSchemaNode.getAdapter(AbstractReferrableAdapter.class);

        try {
            INode schemaChildByShortName = adapter.getChildByShortName(memberName, 1, PathPointer.TargetModel.NO_SYSTEM);
            if (schemaChildByShortName instanceof ISchemaNode) {
                dataNodes = new ArrayList<IDataNode>();

                List<IDataNode> boundDataNodes = ((ISchemaNode) schemaChildByShortName).getBoundDataNodes(INode.FL_GC_EXISTING);
                for (IDataNode node : boundDataNodes) {
                    if (ctr.equals(node.getParent()) || // child of ctr
                            ctr.equals(node.getParent().getParent())) { // grandchild of ctr
                        dataNodes.add(node);
                    }
                }
            } else {
                // The short name matched nothing, or matched something other than a schema node.
                throwQueryException(EcuCExprOperationStatus.DEREF_NO_SUCH_MEMBER(refString, ctr));
            }
        } catch (InvalidOperationException ex) {
            // Rethrow as irrecoverable, stand-alone exception, caught during exit of full expression
            throw new QueryException(ex);
        }
    }

    /**
     * Local and global references resolve the same way; only the grammar rule differs.
     */
    @Override
    public void exitLocalRef(EcuCQueryExpressionParser.LocalRefContext ctx) {
        String aSPath = ctx.refString().getText();

        fetchSchemaNode(aSPath);
    }

    @Override
    public void exitGlobalRef(EcuCQueryExpressionParser.GlobalRefContext ctx) {
        String aSPath = ctx.refString().getText();

        fetchSchemaNode(aSPath);
    }

    /**
     * schemaNode is cleared first, so a failed lookup cannot leave the previous definition in
     * place. Only the first node returned for the "ASPath:"-prefixed path is used. If that node is
     * not a schema node, the path counts as unresolved.
     */
    private void fetchSchemaNode(String aSPath) {
        schemaNode = null;
        try {
            List<INode> nodesByPathExpression = dataModel.getNodes("ASPath:" + aSPath, PathPointer.TargetModel.NO_SYSTEM);
            if (!nodesByPathExpression.isEmpty()) {
                INode node = nodesByPathExpression.get(0);
                if (node instanceof ISchemaNode) {
                    schemaNode = (ISchemaNode) node;
                }
            }
        } catch (InvalidOperationException ex) {
            // Rethrow as irrecoverable, stand-alone exception, caught during exit of full expression
            throw new QueryException(ex);
        }

        if (schemaNode == null) {
            throwQueryException(EcuCExprOperationStatus.NO_SUCH_DEFINITION_ELEMENT(aSPath));
        }
    }

    /**
     * Always throws, wrapping the status in an InvalidOperationException inside a QueryException.
     */
    private void throwQueryException(final EcuCExprOperationStatus opstatus) throws QueryException {
        throw new QueryException(new InvalidOperationException(opstatus));
    }
}
