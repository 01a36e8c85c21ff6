/*
 * Selection change event that also names the editor element receiving the selection and, once the
 * sender sets it, the one losing it. Unlike the base event, whether it affects navigation history
 * is chosen by the caller.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;

public class MPESelectionChangeEvent<C,P> extends SelectionChangeEvent {
    private AbstractEditorElement<C,P> m_oldEditorElement = null;
    private AbstractEditorElement<C,P> m_newEditorElement = null;
    private final boolean shallAffectNavigationHistory;
    public MPESelectionChangeEvent(AbstractEditorElement<C,P> newEditorElement,IDataNode newSelectedNode,boolean shallAffectNavigationHistory, boolean gotFocus) {
        // Passes a null shown node, so the base constructor makes the shown node equal to
        // newSelectedNode.
        this(newEditorElement,null,newSelectedNode,shallAffectNavigationHistory, gotFocus);
    }
    public MPESelectionChangeEvent(AbstractEditorElement<C,P> newEditorElement,IDataNode newShownNode,IDataNode newSelectedNode,boolean shallAffectNavigationHistory, boolean gotFocus) {
        super(newShownNode,newSelectedNode, gotFocus);
        m_newEditorElement = newEditorElement;
        this.shallAffectNavigationHistory = shallAffectNavigationHistory;
    }
    /**
     * Neither constructor sets the old element, so it stays null until the sender calls this.
     */
    public void setOldEditorElement(AbstractEditorElement<C,P> oldEditorElement) { m_oldEditorElement = oldEditorElement; }
    public AbstractEditorElement<C,P> getOldEditorElement() { return m_oldEditorElement; }
    public AbstractEditorElement<C,P> getNewEditorElement() { return m_newEditorElement; }
    @Override
    public boolean shallAffectNavigationHistory() {
        return shallAffectNavigationHistory;
    }
}
