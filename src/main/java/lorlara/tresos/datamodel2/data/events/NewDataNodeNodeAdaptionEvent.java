package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;

/**
 * Event for a data node made for a schema node. The node of the event is the schema node, and the
 * data node is filled in later through setDataNode.
 */
public class NewDataNodeNodeAdaptionEvent extends AbstractNodeEvent {

    /** The data node created for the schema node (set after the creation). */
    private IDataNode m_dataNode = null;

    /**
     * Create a new instance of an event that occurs if a data node is created for a schema node.
     * 
     * @param schemaNode The schema node for which the data node is created.
     */
    public NewDataNodeNodeAdaptionEvent(ISchemaNode schemaNode) {
        super(schemaNode);
        m_eventType = HANDLES_NEW_DATANODE_EVENTS;
    }

    /**
     * @return The schema node for which the data node is created.
     */
    public ISchemaNode getSchemaNode() {
        // The cast holds because the constructor only takes a schema node.
        return (ISchemaNode) getNode();
    }

    /**
     * @return The created data node, null before the creation.
     */
    public IDataNode getDataNode() {
        return m_dataNode;
    }

    /**
     * @param dataNode The created data node.
     */
    public void setDataNode(IDataNode dataNode) {
        m_dataNode = dataNode;
    }
}
