/*
 * Connects the generic editor manager to the Eclipse workbench as one shared instance. Once
 * registered, it listens to part events from the active window. Opened and closed parts of this
 * manager's own editor type are recorded in a map from descriptor to part. The show, close, open
 * and on-top queries all read that map. Editors open on the active page under one of two editor
 * ids, and closing any workbench window disposes the whole manager. Call registerAtWorkbench
 * before creating descriptors; doCreateEditorDescriptor throws otherwise.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.UIOperationStatus;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorManager;
import lorlara.tresos.datamodel2.ui.IEditorSaveHandler;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.HashMap;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

public class EclipseEditorManager extends AbstractEditorManager<Control, Composite>
    implements GUIConnector.IGUIConnectionListener {

  /**
   * Editor id used when forceUseSwtEditor is set, or when the preference flag read by getEditorId
   * is false.
   */
  public static final String DATAMODEL_EDITOR_ID = "lorlara.tresos.datamodel2.editor";
  /**
   * Alternative editor id, returned by getEditorId only when the preference flag is true.
   */
  private static final String WEBEDITOR_ID = "com.elektrobit.asr.webui.editor.generic.GenericEditor";
  private static final String PREF_IS_WEBEDITOR_ENABLED = "isNewGenericEditorEnabled";
  /**
   * Name of the instance-scope preference store that holds the flag above.
   */
  private static final String WEBEDITOR_PREFERENCE_NAME = "lorlara.tresos.launcher2.plugin.preferences.flm";

  /**
   * Built eagerly when the class loads, so the constructor's GUIConnector registration happens
   * exactly once.
   */
  public static final EclipseEditorManager INSTANCE = new EclipseEditorManager();

  /**
   * Private constructor, so INSTANCE is the only manager; disconnectGUI below is the callback this
   * registration enables.
   */
  private EclipseEditorManager() {
    GUIConnector.addListener(this);
  }

  /**
   * Created on the first getEditorId call and reused afterwards.
   */
  private ScopedPreferenceStore preferences;
  private WorkbenchPartListener m_partListener = new WorkbenchPartListener();

  /**
   * Filled by partOpened and emptied by partClosed, not by showEditor, so it holds what the
   * workbench reports as opened.
   */
  private HashMap<EditorDescriptor<Control, Composite>, EclipseEditorPart> m_openEditors = new HashMap<>();
  /**
   * Read by doCreateEditorDescriptor; set after registration's UI work and cleared at the start of
   * unregistration.
   */
  private boolean m_isRegisteredAtWorkbench = false;
  /**
   * Cleared by each showEditor call that gets past its early returns; otherwise changed only
   * through the setter.
   */
  private boolean m_canShutdownSilently = false;

  // ~ registering and unregistering
  // ---------------------------------------------------------------

  public void registerAtWorkbench() {
    UI.run(new IR() {

      @Override
      public void r() throws Exception {
        // Only the window active at this moment gets m_partListener, so part events from other
        // windows are not tracked.
        IPartService partService =
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
        partService.addPartListener(m_partListener);

        // Dispose the manager when a workbench window is closed
        PlatformUI.getWorkbench().addWindowListener(new IWindowListener() {

          @Override
          public void windowActivated(IWorkbenchWindow window) {}

          @Override
          public void windowClosed(IWorkbenchWindow window) {
            EclipseEditorManager.this.dispose();
          }

          @Override
          public void windowDeactivated(IWorkbenchWindow window) {}

          @Override
          public void windowOpened(IWorkbenchWindow window) {}
        });
      }
    });

    m_isRegisteredAtWorkbench = true;
  }

  public void unregisterFromWorkbench() {
    // Cleared before the listener is removed, so doCreateEditorDescriptor already rejects new
    // descriptors.
    m_isRegisteredAtWorkbench = false;

    UI.run(new IR() {

      @Override
      public void r() throws Exception {
        IPartService partService =
            PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
        partService.removePartListener(m_partListener);
      }
    });
  }

  public boolean isRegisteredAtWorkbench() {
    return m_isRegisteredAtWorkbench;
  }

  public boolean isCanShutdownSilently() {
    return m_canShutdownSilently;
  }

  public void setCanShutdownSilently(boolean shutdown) {
    m_canShutdownSilently = shutdown;
  }

  // ~ methods for updating gui
  // -----------------------------------------------------------------------------

  @Override
  public boolean showEditor(final EditorDescriptor<Control, Composite> description,
      final boolean activate, final boolean forceUseSwtEditor, final OperationStatus status) {

    if (isDisposed()) {
      return false;
    }

    // The instanceof check matters because doCreateEditorDescriptor only ever creates
    // DataModelEditorInput, and openEditor needs it as an IEditorInput.
    if (!(description instanceof DataModelEditorInput)) {
      // should not be possible to call with
      // the Eclipse Editor Manager
      return false;
    }

    setCanShutdownSilently(false);
    Boolean show = UI.run(new RIR<Boolean>() {

      @Override
      public Boolean rr() throws Exception {
        IEditorPart openedEditor;
        try {
          // Example: with forceUseSwtEditor false and the preference true, the id is WEBEDITOR_ID;
          // with forceUseSwtEditor true, the preference is never read.
          String id = forceUseSwtEditor ? DATAMODEL_EDITOR_ID : getEditorId();
          // The descriptor itself is the editor input; if an editor for an equal input is already
          // open, the workbench typically reuses it.
          openedEditor = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
              .openEditor((DataModelEditorInput) description, id, activate);
          boolean show = openedEditor != null;
          // The save handler gets the opened part so it can work on that part; the instanceof test
          // alone already rules out null.
          if (description.getSaveHandler() != null
              && description.getSaveHandler() instanceof AbstractEclipseEditorSaveHandler) {
            ((AbstractEclipseEditorSaveHandler) description.getSaveHandler())
                .setEditorPart(openedEditor);
          }
          return show;
        } catch (PartInitException e) {
          // Only PartInitException is turned into a status entry and a false result; other
          // exceptions leave this method.
          status.addStatus(UIOperationStatus.FAILED_EDITOR(e.getMessage()), e);
          return Boolean.FALSE;
        }
      }

    }, Boolean.FALSE);

    return show;
  }

  @Override
  protected boolean closeEditor(final EditorDescriptor<Control, Composite> description,
      final OperationStatus status) {

    if (isDisposed()) {
      // if all is disposed, all editors are closed
      return true;
    }

    if (!(description instanceof DataModelEditorInput)) {
      // should not be possible to call with
      // the Eclipse Editor Manager
      return false;
    }

    // A descriptor that was shown but not yet reported by partOpened is not found here, so the
    // method returns false with no status entry.
    IEditorPart p = m_openEditors.get(description);
    if (p == null) {
      return false;
    }

    final IEditorPart part = p;
    Boolean ret = UI.run(new RIR<Boolean>() {

      @Override
      public Boolean rr() {
        // A save flag of false closes without prompting; the map entry is removed later by
        // partClosed, not here.
        return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(part,
            false);
      }
    }, Boolean.FALSE);

    // The status gets an entry only when the workbench refuses the close.
    if (!ret) {
      status.addStatus(UIOperationStatus.COULD_NOT_CLOSE_EDITOR(part.getTitle()));
    }

    return ret;
  }

  @Override
  public EditorDescriptor<Control, Composite> renameEditor(String oldId, String newId) {
    // A null result from super.renameEditor is passed on unchanged, and no tooltip is touched.
    EditorDescriptor<Control, Composite> desc = super.renameEditor(oldId, newId);

    if (desc == null) {
      return null;
    }

    EclipseEditorPart p = m_openEditors.get(desc);
    if (p != null) {
      // The open part's tooltip is refreshed because it is derived from the renamed descriptor.
      p.updateToolTip();
    }

    return desc;
  }

  @Override
  protected boolean isEditorOpen(EditorDescriptor<Control, Composite> description,
      OperationStatus status) {

    if (isDisposed()) {
      // if all is disposed, all editors are closed
      return false;
    }

    if (!(description instanceof DataModelEditorInput)) {
      // should not be possible to call with
      // the Eclipse Editor Manager
      return false;
    }

    // Answers from the map only, without asking the workbench.
    return m_openEditors.get(description) != null;
  }

  @Override
  protected boolean isEditorOnTop(EditorDescriptor<Control, Composite> description,
      OperationStatus status) {

    if (isDisposed()) {
      // if all is disposed, all editors are closed
      return false;
    }

    if (!(description instanceof DataModelEditorInput)) {
      // should not be possible to call with
      // the Eclipse Editor Manager
      return false;
    }

    final IEditorPart editorPart = m_openEditors.get(description);
    if (editorPart == null) {
      return false;
    }

    Boolean isActive = UI.run(new RIR<Boolean>() {

      @Override
      public Boolean rr() throws Exception {
        IEditorPart activeEditorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
            .getActivePage().getActiveEditor();
        // Compares with the active editor of the active page; if no editor is active, this is
        // false.
        return editorPart.equals(activeEditorPart);
      }

    }, Boolean.FALSE);

    return isActive;
  }

  @Override
  public void dispose() {

    // The guard makes dispose idempotent, which the window listener depends on.
    if (isDisposed()) {
      return;
    }

    super.dispose();

    // Removes the part listener and clears the map, in that order.
    unregisterFromWorkbench();

    m_openEditors.clear();
  }

  // ~ internal methods
  // ----------------------------------------------------------------------------

  @Override
  protected EditorDescriptor<Control, Composite> doCreateEditorDescriptor(String name,
      String tooltip, IDataNode defaultDataNode, IResource resource, ISchemaNode defaultSchemaNode,
      AbstractEditor<Control, Composite> editor, IEditorSaveHandler saveable) {
    // Precondition: creating a descriptor before registerAtWorkbench throws here.
    if (!m_isRegisteredAtWorkbench) {
      throw new IllegalStateException(
          "Manager must be registered at the workbench before editors can be created.");
    }

    // Every descriptor is a DataModelEditorInput, which is the type the instanceof checks in this
    // class expect.
    return new DataModelEditorInput<>(this, name, tooltip, defaultDataNode, resource,
        defaultSchemaNode, editor, saveable);
  }

  // ~ WorkbenchPartListener to notify manager if editors open/close
  // -----------------------------------------------------
  private class WorkbenchPartListener implements IPartListener2 {

    @Override
    public void partBroughtToTop(IWorkbenchPartReference partRef) {}

    @Override
    public void partClosed(IWorkbenchPartReference partRef) {
      if (isDisposed()) {
        // if all is disposed, nothing has to be hindered
        return;
      }

      // getPart(false) does not create the part; when it is null, both instanceof tests fail and
      // nothing happens.
      IWorkbenchPart part = partRef.getPart(false);

      // For this manager's parts, listeners get the id, the map entry is dropped and the editor's
      // GUI is disconnected; for other editors they get null.
      if (part instanceof EclipseEditorPart) {
        EditorDescriptor<Control, Composite> editorDescriptor =
            ((EclipseEditorPart) part).getEditorDescriptor();
        notifyEditorClosed(editorDescriptor.getId());
        m_openEditors.remove(editorDescriptor);
        ((EclipseEditorPart) part).getEditor().doDisconnectGUI();
      } else if (part instanceof EditorPart) {
        notifyEditorClosed(null);
      }
    }

    @Override
    public void partActivated(IWorkbenchPartReference partRef) {
      if (isDisposed()) {
        // if all is disposed, nothing has to be hindered
        return;
      }

      IWorkbenchPart part = partRef.getPart(false);
      // Same split as partClosed: this manager's parts report their descriptor id, other editors
      // report null.
      if (part instanceof EclipseEditorPart) {
        EditorDescriptor<Control, Composite> editorDescriptor =
            ((EclipseEditorPart) part).getEditorDescriptor();
        notifyEditorActivated(editorDescriptor.getId());
      } else if (part instanceof EditorPart) {
        notifyEditorActivated(null);
      }
    }

    @Override
    public void partDeactivated(IWorkbenchPartReference partRef) {
      if (isDisposed()) {
        // if all is disposed, nothing has to be hindered
        return;
      }

      IWorkbenchPart part = partRef.getPart(false);
      // Only editors are reported; views and other non-editor parts fail both instanceof tests.
      if (part instanceof EclipseEditorPart) {
        EditorDescriptor<Control, Composite> editorDescriptor =
            ((EclipseEditorPart) part).getEditorDescriptor();
        notifyEditorDeactivated(editorDescriptor.getId());
      } else if (part instanceof EditorPart) {
        notifyEditorDeactivated(null);
      }
    }

    @Override
    public void partOpened(IWorkbenchPartReference partRef) {
      // Unlike the other callbacks, this one has no isDisposed check.
      IWorkbenchPart part = partRef.getPart(false);

      if (part instanceof EclipseEditorPart) {
        // put replaces any part already stored under an equal descriptor.
        m_openEditors.put(((EclipseEditorPart) part).getEditorDescriptor(),
            (EclipseEditorPart) part);
      }
    }

    @Override
    public void partHidden(IWorkbenchPartReference partRef) {}

    @Override
    public void partVisible(IWorkbenchPartReference partRef) {}

    @Override
    public void partInputChanged(IWorkbenchPartReference partRef) {}
  }

  @Override
  public void disconnectGUI() {
    // Disconnects the editor of every tracked part but leaves the map unchanged, so the parts stay
    // registered as open.
    for (EclipseEditorPart editorpart : m_openEditors.values()) {
      editorpart.getEditor().doDisconnectGUI();
    }
  }

  private String getEditorId() {
    if (preferences == null) {
      preferences =
          new ScopedPreferenceStore(InstanceScope.INSTANCE, WEBEDITOR_PREFERENCE_NAME);
    }
    // ScopedPreferenceStore.getBoolean returns false for an unset key, so without the preference
    // the SWT editor id is used.
    boolean isWebEditorEnabled = preferences.getBoolean(PREF_IS_WEBEDITOR_ENABLED);
    return isWebEditorEnabled ? WEBEDITOR_ID : DATAMODEL_EDITOR_ID;
  }

}
