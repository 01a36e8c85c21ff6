package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;

/**
 * Event for a node whose parent changes. It keeps the new model and the new parent, which is null
 * when the node is removed.
 */
public class ParentChangeNodeAdaptionEvent extends AbstractNodeEvent {

    /** The model the node belongs to after the change. */
    private DataModel m_newModel = null;
    /** The parent of the node after the change. */
    private INode m_parent = null;

    /**
     * Create a new instance of an event that occurs if the parent of a node changes.
     * 
     * @param node      The node whose parent changes.
     * @param model     The model of the node after the change.
     * @param parent    The parent of the node after the change (null if it is removed).
     */
    public ParentChangeNodeAdaptionEvent(INode node, DataModel model, INode parent) {
        super(node);
        m_eventType = HANDLES_PARENT_CHANGE_EVENTS;
        m_newModel = model;
        m_parent = parent;
    }

    /**
     * @return The model of the node after the change.
     */
    public DataModel getModel() {
        return m_newModel;
    }

    /**
     * @return The parent of the node after the change.
     */
    public INode getParent() {
        return m_parent;
    }
}
