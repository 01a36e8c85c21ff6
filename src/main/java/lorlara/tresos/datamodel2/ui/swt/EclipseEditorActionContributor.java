/*
 * Registers undo and redo handlers for the active EclipseEditorPart as the workbench's global Undo
 * and Redo actions, bound to the undo context of that part's editor. setActiveEditor ignores other
 * editor kinds, keeps the handlers while the same part stays active, and rebuilds them when
 * another part takes over.
 */
package lorlara.tresos.datamodel2.ui.swt;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.operations.RedoActionHandler;
import org.eclipse.ui.operations.UndoActionHandler;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Action contributor that is used by Eclipse. Most important: undo/redo undo is
 * plugged into the native undo system of eclipse.
 */
public class EclipseEditorActionContributor extends EditorActionBarContributor {

  /**
   * Last accepted part, compared by identity to decide whether the cached handlers still fit.
   */
  private EclipseEditorPart m_editorPart = null;

  /**
   * Undo action
   */
  private UndoActionHandler m_undoHandler = null;

  /**
   * Redo action
   */
  private RedoActionHandler m_redoHandler = null;

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.part.EditorActionBarContributor#setActiveEditor(org.eclipse.ui.IEditorPart)
   */
  @Override
  public void setActiveEditor(IEditorPart activeEditor) {
    if (!(activeEditor instanceof EclipseEditorPart))
      return;
    // Handlers built for another part carry that part's site and undo context, so they are dropped
    // and recreated below.
    if (m_editorPart != activeEditor) {
      m_undoHandler = null;
      m_redoHandler = null;
    }
    m_editorPart = (EclipseEditorPart) activeEditor;
    IEditorSite site = m_editorPart.getEditorSite();
    // Without an editor nothing is registered, and any earlier global handlers stay in place.
    if (m_editorPart.getEditor() != null) {
      IUndoContext undoContext = m_editorPart.getEditor().getOperationExecutor().getUndoContext();
      if (m_undoHandler == null) {
        m_undoHandler = new UndoActionHandler(site, undoContext);
        m_undoHandler.setPruneHistory(true);
      }
      getActionBars().setGlobalActionHandler(ActionFactory.UNDO.getId(), m_undoHandler);
      if (m_redoHandler == null) {
        m_redoHandler = new RedoActionHandler(site, undoContext);
        m_redoHandler.setPruneHistory(true);
      }
      getActionBars().setGlobalActionHandler(ActionFactory.REDO.getId(), m_redoHandler);
    }
  }
}
