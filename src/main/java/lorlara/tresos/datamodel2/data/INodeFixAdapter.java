package lorlara.tresos.datamodel2.data;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Hooks called while a node tree is set up from its schema. A factory supplies the implementation
 * through getNodeFixAdapter(). Each hook gets the status of the running operation to add problems
 * to.
 */
public interface INodeFixAdapter
{
    /**
     * Called whenever a prototype node needs to be instantiated during the initialisation phase.
     * 
     * This method can be used to replace the instantiated Node with another node instance to be used to initialise
     * the node's Value and children.
     * 
     * @param node
     *            the created node instance which will be used to initialize the node tree
     * @param prototype
     *            the prototype schemaNode of the node
     * @param index
     *            the index position at the parent node this node will be inserted at
     * @param status
     *            the status of the current operation (normally <code>OperationStatus.getOkStatus()</code>)
     * 
     * @return the node instance to use for node tree initialisation (may be a different instance than passed via
     *         argument <code>node</code> or <code>null</code> (the node that will be initialized will be removed))
     */
    IDataNode preFix(IDataNode node, ISchemaNode prototype, int index, OperationStatus status);

    /**
     * Called whenever a ChoiceNode was inserted within a ChoiceDataNode.
     * 
     * This may be used to perform schema fix changes (e.g. set default list entry name).
     * 
     * @param choiceSchemaNode
     *            the schema node of the choice
     * @param choiceDataNode
     *            the data node of the choice
     * @param status
     *            the status of the current operation (normally <code>OperationStatus.getOkStatus()</code>)
     */
    void choiceInserted(ChoiceSchemaNode choiceSchemaNode, ChoiceDataNode choiceDataNode, OperationStatus status);

    /**
     * Sets the name for list child nodes during the initialization phase.
     * 
     * This may be overridden in order to prohibit (by returning <code>false</code>) or modify the child node name
     * applied to the list. In addition it may be used to change the list child node association previously set by its
     * current name.
     * 
     * @param listNode
     * @param child
     * @param name
     * @param status
     * @return <code>if(name != child.getName())</code> a call to
     *         <code>{@link IDataNode#setName(String, OperationStatus)}</code> was already performed
     */
    boolean setName4ListChild(ListDataNode listNode, IDataNode child, String name, OperationStatus status);
}
