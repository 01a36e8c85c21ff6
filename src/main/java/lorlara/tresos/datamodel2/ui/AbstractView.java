package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * AbstractView - any UI view which handles nodes and not elements directly
 * 
 */
public abstract class AbstractView<C, P> extends AbstractViewer<C, P> implements ISelectionChangeListener {

  /* the editor this view is registered to */
  protected AbstractEditor<C, P> m_editor = null;

  public AbstractView(AbstractEditor<C, P> editor, DataModel dataModel, WorkerThread.THREAD workerThreadName) {
    super(dataModel, workerThreadName);
    this.m_editor = editor;
    // Registration happens inside the constructor, so the editor may call back into this view
    // before a subclass constructor has set its fields.
    registerToEditor();
  }

  /**
   * Short hand method that can be called from the constructor to register this view to the editor 
   */
  public final void registerToEditor() {
    if (this.m_editor != null) {
      this.m_editor.registerView(this);
      this.m_editor.addSelectionChangeListener(this);
    }
  }

  public boolean isPassive() {
    return false;
  }

  protected void unregisterFromEditor() {
    if (m_editor != null) {
      m_editor.unregisterView(this);
      m_editor.removeSelectionChangeListener(this);
    }
  }

  /**
   * Clean-up. override for additional cleanup
   */
  @Override
  public void dispose() {
    // An uninitialized view is left untouched.
    if (!this.isInitialized())
      return;

    doDisposePre();

    // A failure here is logged so that doDisposePost still runs.
    try {
      unregisterFromEditor();
    } catch (Exception e) {
      ErrorLog.INSTANCE.log(e);
    }
    // After this, getEditor returns null and showCurrentNode does nothing.
    this.m_editor = null;

    doDisposePost();

  }

  /**
   * getEditor
   */
  public AbstractEditor<C, P> getEditor() {
    return m_editor;
  }

  /** updates the view according to the new selection */
  @Override
  public void selectionChanged(SelectionChangeEvent event) {
    IDataNode newSelectedNode = event.getNewSelectedNode();
    // Null selections are ignored, and nodes are compared by identity, so reselecting the shown
    // node does not show it again.
    if (newSelectedNode != null && getShownNode() != newSelectedNode) {
      OperationStatus os = OperationStatus.getOkStatus();
      show(newSelectedNode, os);
      if (!os.isAbsolutelyOk())
        log(os);
    }
  }

  /**
   * shows the node selected in the editor, or the editor's shown node if nothing
   * is selected, e.g. when a view is attached to an editor after it was opened
   */
  protected void showCurrentNode() {
    if (getEditor() == null)
      return;
    
    IDataNode sn = getEditor().getSelectedNode();
    if (sn != null) {
      OperationStatus os = OperationStatus.getOkStatus();
      show(sn, os);
      if (!os.isAbsolutelyOk())
        ErrorLog.INSTANCE.log(os);
    } else {
      sn = getEditor().getShownNode();
      if (sn != null) {
        OperationStatus os = OperationStatus.getOkStatus();
        show(sn, os);
        if (!os.isAbsolutelyOk())
          ErrorLog.INSTANCE.log(os);
      }
    }
  }

}
