package lorlara.tresos.datamodel2.ui;

/**
 * A managed editor can have multiple {@link IEditorManagerListener}
 * elements to notify other classes about activation or de-activation of the
 * editor.
 */
public interface IEditorManagerListener {
    /**
     * Informs all listeners that the parent editor has been
     * activated
     * 
     * @param sessionKey
     *            the key of the session the editor belongs to
     */
    public void editorActivated(String sessionKey);

    /**
     * Informs all listeners that the parent editor has been de-
     * activated
     * 
     * @param sessionKey
     *            the key of the session the editor belongs to
     */
    public void editorDeactivated(String sessionKey);
    
    /**
     * Informs all listeners that the parent editor has been closed
     * 
     * @param sessionKey
     *            the key of the session the editor belongs to
     */
    public void editorClosed(String sessionKey);

    /**
     * Informs all listeners that the parent editor will close
     * soon
     * 
     * @param sessionKey
     *            the key of the session the editor belongs to
     */
    public boolean editorAboutToClose(String sessionKey);
}
