/*
 * Describes a move from old to new shown and selected nodes; the constructor fills the new values,
 * and AbstractViewer.fireSelectionChanged fills the old ones before comparing them.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;

public class SelectionChangeEvent {
    private IDataNode m_oldShownNode = null;
    private IDataNode m_newShownNode = null;
    private IDataNode m_oldSelectedNode = null;
    private IDataNode m_newSelectedNode = null;
    private boolean m_focus = false;
    public SelectionChangeEvent(IDataNode newSelectedNode, boolean gotFocus) {
        this(null,newSelectedNode, gotFocus);
    }
    public SelectionChangeEvent(IDataNode newShownNode,IDataNode newSelectedNode, boolean gotFocus) {
        // A null shown node falls back to the selected node, so new SelectionChangeEvent(n, true)
        // both shows and selects n.
        m_newShownNode = newShownNode != null ? newShownNode : newSelectedNode;
        m_newSelectedNode = newSelectedNode;
        m_focus = gotFocus;
    }
    public void setOldSelectedNode(IDataNode oldSelectedNode) { m_oldSelectedNode = oldSelectedNode; }
    public IDataNode getOldSelectedNode() { return m_oldSelectedNode; }
    public IDataNode getNewSelectedNode() { return m_newSelectedNode; }

    public void setOldShownNode(IDataNode oldShownNode) { m_oldShownNode = oldShownNode; }
    public IDataNode getOldShownNode() { return m_oldShownNode; }    
    public IDataNode getNewShownNode() { return m_newShownNode; }
    public boolean hasFocus() { return m_focus; }
    /**
     * Always true here; MPESelectionChangeEvent overrides it with a value chosen by its caller.
     */
    public boolean shallAffectNavigationHistory() {
        return true;
    }
}
