package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.operations.AbstractNodeOperation;
import lorlara.tresos.datamodel2.ui.swt.EclipseEditorManager;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.job.operations.IOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashSet;

import org.eclipse.core.runtime.ListenerList;

/**
 * Abstract class for a editor, i.e. a class which holds views for data node
 * display. Subclasses are needed to implement the abstract methods to do all
 * the GUI stuff
 * @param <C>
 * @param <P>
 */
public abstract class AbstractEditor<C, P>
        extends AbstractViewer<C, P>
        implements ISelectionChangeListener, IEditorManagerListener,
        IUndoRedoOperationListener
{

    // TODO get this internal lock out of here. See also AbstractView.
    private IViewFactory<C, P> m_viewFactory = null;

    /**
     * Guards m_views. Every iteration works on a copy taken under this lock, so view callbacks run
     * without holding it.
     */
    private final Object m_viewLock = new Object();
    private HashSet<AbstractView<C, P>> m_views = new HashSet<AbstractView<C, P>>();

    /**
     * true if editor is active, i.e. not iconified, minimized, or lying in the
     * back
     */
    private boolean m_active = false;
    /**
     * the id of this editor.
     */
    private String m_editorId = null;

    /**
     * Notification iterates the snapshot array from getListeners, so listeners may be added or
     * removed during a notification.
     */
    private ListenerList m_disableListeners = new ListenerList();

    private final HashSet<IDirtyProvider> m_dirtyProviders = new HashSet<IDirtyProvider>();

    /**
     * 
     * @param editorId
     * @param dataModel
     * @param executionThread
     *            the thread that this is executed in, i.e. the thread that
     *            calls the methods in this class and needs access to this
     *            object. For example, this has to be the SWT UI thread.
     */
    public AbstractEditor(final String editorId,
            final DataModel dataModel,
            final WorkerThread.THREAD executionThread)
    {
        super(dataModel, executionThread);
        m_editorId = editorId;

        // Registers for activation and close events for every editor. dispose removes this
        // listener again.
        EclipseEditorManager.INSTANCE.addEditorListener(this);
    }

    public String getEditorId()
    {
        return m_editorId;
    }

    /**
     * called when the editing process needs to be canceled, i.e. delete all current changes
     * Implement in subclass
     */
    public abstract void cancelEditing(final OperationStatus status);

    /**
     * called when data needs to be written, i.e. save all current changes
     * Implement in subclass
     */
    public abstract void updateData(final OperationStatus status);

    @Override
    public void updateView(final OperationStatus status) {
        final HashSet<AbstractView<C, P>> views;
        synchronized (m_viewLock) {
            views = new HashSet<AbstractView<C, P>>(m_views);
        }

        for (final AbstractView<C, P> view : views) {
            final OperationStatus s = OperationStatus.getOkStatus();
            view.updateView(s);
            if (!s.isAbsolutelyOk()) {
                status.addSubStati(s);
            }
        }

    }

    /**
     * updates all passive views
     * @param status
     */
    protected void updatePassiveViews(final OperationStatus status) {
        // m_active starts false and becomes true only on editorActivated for this editor's id, so
        // nothing is refreshed before that.
        if (!m_active) {
            // we are inactive so the gui is disabled, so exit now
            return;
        }

        final HashSet<AbstractView<C, P>> views;
        synchronized (m_viewLock) {
            views = new HashSet<AbstractView<C, P>>(m_views);
        }

        for (final AbstractView<C, P> view : views) {
            final OperationStatus s = OperationStatus.getOkStatus();
            if (view.isPassive()) {
                view.updateView(s);
            }
            // A non-passive view leaves s untouched, so only problems from passive views are
            // collected.
            if (!s.isAbsolutelyOk()) {
                status.addSubStati(s);
            }
        }

    }

    public void setForceDisable(final boolean forceDisable)
    {
        // Only notifies the listeners with this editor's id. No state is kept here, so isActive is
        // unaffected.
        this.notifyDisable(m_editorId, forceDisable);
    }

    public void addDisableListener(final IDisableListener disableListener)
    {
        m_disableListeners.add(disableListener);
    }

    public void removeDisableListener(final IDisableListener disableListener)
    {
        m_disableListeners.remove(disableListener);
    }

    private void notifyDisable(final String editorId, final boolean isDisabled)
    {
        final Object[] listeners = m_disableListeners.getListeners();
        for (final Object listener : listeners)
        {
            ((IDisableListener)listener).notifyDisable(editorId, isDisabled);
        }
    }

    /**
     * get an operation executor to be used to do updates.
     * @return an operation executor to be used to do updates.
     */
    public abstract IOperationExecutor getOperationExecutor();

    /**
     * function to be called if editor is about to be closed
     */
    public void aboutToClose() {
    }

    /**
     * Decides whether the editor contents are to be saved on close.
     * @return the save choice, 3 by default
     */
    public int promptToSaveOnClose() {
        // Subclasses override this to return a different choice.
        return 3;
    }

    /**
     * @param viewFactory
     */
    public void setViewFactory(final IViewFactory<C, P> viewFactory)
    {
        m_viewFactory = viewFactory;
    }

    /**
     * Register a view, i.e. add it to those who should be updated
     * @param view
     * TODO who takes care to unregister this view when it's destroyed?
     */
    public void registerView(final AbstractView<C, P> view)
    {
        // The containment check keeps this editor from being added twice as a view's selection
        // listener.
        synchronized(m_viewLock) {
            if(m_views.contains(view))
                return;

            m_views.add(view);
        }
        view.addSelectionChangeListener(this);
    }

    public void unregisterView(final AbstractView<C, P> view)
    {
        // The lock is released before the listener is removed, so another thread may remove the
        // view in between. Removing an absent view from the set is harmless.
        synchronized(m_viewLock) {
            if(!m_views.contains(view))
                return;
        }

        view.removeSelectionChangeListener(this);

        synchronized(m_viewLock) {
            m_views.remove(view);
        }
    }

    @SuppressWarnings("unchecked")
    public AbstractView<C, P> getView(
            final Class<? extends AbstractView<C, P>> viewClass)
    {
        final HashSet<AbstractView<C, P>> views;
        synchronized (m_viewLock) {
            // clone returns Object, hence the unchecked cast. Iterating the copy avoids concurrent
            // modification of m_views.
            views = (HashSet<AbstractView<C, P>>) m_views.clone();
        }

        for (final AbstractView<C, P> view : views) {
            // Returns the first match in HashSet order, so when several views are instances of
            // viewClass, which one is returned is unspecified.
            if (viewClass.isInstance(view)) {
                return view;
            }
        }

        if (m_viewFactory != null) {
            // Null is returned only when no registered view matches and no factory has been set.
            return m_viewFactory.createView(viewClass,
                                            this,
                                            this.getDataModel());
        }

        return null;
    }

    /**
     * Provide a factory for views based on their class so the editor can create
     * views on demand
     * @param <C> the type of the Control for this view
     * @param <P> the type of the Parent Control for this view
     */
    public interface IViewFactory<C, P> {

        /**
         * Create a view based on its class (es erzeugt ein Objekt der Klasse viewClass)
         * @param viewClass 
         * @param editor the owning editor for this view, i.e. its editor
         * @param dataModel The data model containing the view given, see {@link AbstractView#getDataModel()}
         * @return a view of class viewClass (, i.e. a new instance of a view of class viewClass)
         */
        AbstractView<C, P> createView(
                final Class<? extends AbstractView<C, P>> viewClass,
                final AbstractEditor<C, P> editor, final DataModel dataModel);
    }

    public abstract IDataNode getHomePageNode();

    /**
     * scroll a Control to this viewer
     * @param control
     */
    public abstract void scrollToView(final C control);

    /**
     * called if the selected node changes; shows the new node if this editor
     * is shown
     */
    @Override
    public void selectionChanged(final SelectionChangeEvent change)
    {
        // if editor is not shown then do not react
        if (!this.isShown())
        {
            // do nothing
            return;
        }

        final IDataNode newNode = change.getNewSelectedNode();
        final OperationStatus status = OperationStatus.getOkStatus();
        // Failures while showing the new selection are logged, not propagated.
        this.show(newNode, status);
        if (!status.isAbsolutelyOk())
        {
            this.log(status);
        }
    }

    /**
     * 
     * {@inheritDoc}
     * DO NOT UPDATE INTERNAL DATA HERE!!! (Thread switch)
     */
    public boolean editorAboutToClose(final String editorId)
    {
        // Events for other editors are ignored, and a null editor id never matches. Always returns
        // true.
        if ((m_editorId != null) && (m_editorId.equals(editorId)))
        {
            m_active = false;
        }
        return true;
    }

    /**
     * 
     * {@inheritDoc}
     * DO NOT UPDATE INTERNAL DATA HERE!!! (Thread switch)
     */
    public void editorActivated(final String editorId)
    {
        if ((m_editorId != null) && (m_editorId.equals(editorId)))
        {
            m_active = true;
        }
    }

    /**
     * 
     * {@inheritDoc}
     * DO NOT UPDATE INTERNAL DATA HERE!!! (Thread switch)
     */
    public void editorClosed(final String editorId)
    {
        if ((m_editorId != null) && (m_editorId.equals(editorId)))
        {
            m_active = false;
        }
    }

    /**
     * 
     * {@inheritDoc}
     * DO NOT UPDATE INTERNAL DATA HERE!!! (Thread switch)
     */
    public void editorDeactivated(final String editorId)
    {
        if ((m_editorId != null) && (m_editorId.equals(editorId)))
        {
            m_active = false;
        }
    }

    @Override
    public void undoCalled(final IOperation operation)
    {
        this.showNode(operation);
    }

    @Override
    public void redoCalled(final IOperation operation)
    {
        this.showNode(operation);
    }

    private void showNode(final IOperation operation)
    {
        if (operation instanceof AbstractNodeOperation)
        {
            final INode node = ((AbstractNodeOperation)operation).getNode();
            // Nodes without a data model are not shown. The status passed to showEditor is
            // discarded.
            if ((node instanceof IDataNode) && (node.getDataModel() != null))
            {
                EclipseEditorManager.INSTANCE.showEditor((IDataNode)node, true,
                                                         OperationStatus.getOkStatus());
            }
        }
    }

    @Override
    public void dispose()
    {

        // Order: stop receiving editor events, let the superclass dispose, then detach from all
        // views and empty the set.
        EclipseEditorManager.INSTANCE.removeEditorListener(this);
        super.dispose();
        this.unregisterAllViews();
    }

    private void unregisterAllViews()
    {
        synchronized (m_viewLock) {
            // Unlike unregisterView, the listeners are removed while the view lock is held.
            for (final AbstractView<C, P> view : m_views) {
                view.removeSelectionChangeListener(this);
            }
            m_views.clear();
        }
    }

    /**
     * @return true if the editor is active, i.e. not closed or iconified or
     *         minimized or lying in the back.
     */
    public boolean isActive() {
        return m_active;
    }

    /**
     * Disconnect GUI if controls of this viewer are displayed in GUI. This
     * method runs in event loop of GUI. Subclasses are very free to do disconnection
     * of GUI as wanted. To reconnect GUI the method reconnectGUI must be called.
     */
    public abstract void doDisconnectGUI();
    
    /**
     * Reconnect GUI if controls of this viewer are displayed in GUI. This
     * method runs in event loop of GUI. Subclasses are very free to do reconnection
     * of GUI as wanted. This method is only called after disconnectGUI is called. 
     */
    public abstract void doReconnectGUI();
    
    /**
     * @return true if the gui is connected, else false.
     */
    public abstract boolean isGUIConnected();

    /**
     * @param dirtyProvider
     */
    public void addDirtyProvider(final IDirtyProvider dirtyProvider) {
        synchronized (m_dirtyProviders) {
            m_dirtyProviders.add(dirtyProvider);
        }
    }

    /**
     * @param dirtyProvider
     */
    public void removeDirtyProvider(final IDirtyProvider dirtyProvider) {
        synchronized (m_dirtyProviders) {
            m_dirtyProviders.remove(dirtyProvider);
        }
    }

    /**
     * @return true if any registered dirty provider is dirty
     */
    public boolean isDirty() {
        // Each provider's isDirty runs while the set is locked, and the first dirty provider ends
        // the scan. An empty set is never dirty.
        synchronized (m_dirtyProviders) {
            for (final IDirtyProvider dirtyProvider : m_dirtyProviders) {
                if (dirtyProvider.isDirty()) {
                    return true;
                }
            }
            return false;
        }
    }

}
