/*
 * Hosts a data-model editor built on SWT inside an Eclipse workbench editor part. init unpacks the
 * DataModelEditorInput into the editor, the data node and the save handler. createPartControl then
 * does one of two things: if the editor has no parent yet, it attaches the editor's SWT view to
 * the part's composite and shows the node through a worker job; if the editor is already parented
 * elsewhere, it shows a "replacement" message with a Close button. Once attached, the part
 * forwards the editor's selection changes to workbench selection listeners and to navigation
 * history, reacts to the editor's status callbacks (title, hide, dispose), and asks the editor and
 * the save handler for dirty state and saveables.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorManager;
import lorlara.tresos.datamodel2.ui.AbstractView;
import lorlara.tresos.datamodel2.ui.IEditorSaveHandler;
import lorlara.tresos.datamodel2.ui.ISelectionChangeListener;
import lorlara.tresos.datamodel2.ui.IViewerStatusListener;
import lorlara.tresos.datamodel2.ui.SelectionChangeEvent;
import lorlara.tresos.datamodel2.ui.swt.nodeoutline.AbstractContentOutline;
import lorlara.tresos.datamodel2.ui.swt.nodeoutline.NodeOutline;
import lorlara.tresos.datamodel2.ui.swt.selection.DataNodeSelection;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.platform.IPartPrefersPerspective;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.StringUtils;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.INavigationLocation;
import org.eclipse.ui.INavigationLocationProvider;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.ISaveablesSource;
import org.eclipse.ui.IShowEditorInput;
import org.eclipse.ui.NavigationLocation;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.Saveable;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.part.IPage;
import org.eclipse.ui.views.contentoutline.IContentOutlinePage;
import org.eclipse.ui.views.properties.IPropertySheetPage;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;

/**
 * The part is both a listener of the editor (selection and status) and the selection provider of
 * its own site, so data flows editor → part → workbench listeners.
 */
public class EclipseEditorPart extends EditorPart implements INavigationLocationProvider, ISelectionChangeListener,IViewerStatusListener,IShowEditorInput,ISaveablesSource,ISaveablePart2,IPartPrefersPerspective,ISelectionProvider,ITabbedPropertySheetPageContributor {
    
    /**
     * Stays null when init finds the editor already parented, which makes setFocus skip showing
     * any node in a replacement part.
     */
    private IDataNode m_dataNode;
    private AbstractEditor<Control,Composite> m_editor;
    private DataModelEditorInput<Control,Composite> m_input;
    private AbstractEclipseEditorSaveHandler m_saveHandler;
    /**
     * Set only by createReplacementEditor; dispose reads it so a replacement part never hides or
     * closes the editor owned by another part.
     */
    private boolean m_showingReplacementEditor;
    /**
     * Workbench listeners notified by setSelection, registered through the ISelectionProvider
     * methods below.
     */
    private ListenerList<ISelectionChangedListener> m_selectionListeners;

	public EclipseEditorPart() {
	    m_dataNode = null;
	    m_editor = null;
	    m_input = null;
	    m_saveHandler = null;
	    m_showingReplacementEditor = false;
	    m_selectionListeners = new ListenerList<ISelectionChangedListener>();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.part.EditorPart#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	@Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
	    // Failing here with PartInitException stops the workbench from opening the part, rather
	    // than failing later at the unchecked cast below.
	    if (!(input instanceof DataModelEditorInput<?,?>)) {
	        throw new PartInitException("Invalid Input: Must be DataModelEditorInput");
	    }
	    
	    m_input = (DataModelEditorInput<Control,Composite>)input;
	    // In the already-parented case only site, input, name and tooltip are set; no save handler
	    // and no status listener are registered, so isDirty depends on the editor alone,
	    // getSaveables is empty, and doSetTitle/doHide/doDispose never reach this part.
	    if (isEditorAlreadyExisting()) {
	        m_dataNode = null;
	        m_editor = m_input.getEditor();
	        setSite(site);
            setInput(input);
            setPartName(input.getName());
            setTitleToolTip(StringUtils.formatMultipleRows(input.getToolTipText()));
	        return;
	    }

	    m_dataNode = m_input.getDataNode();
	    m_editor = m_input.getEditor();

	    // setSaveHandler throws IllegalArgumentException for any handler not of type
	    // AbstractEclipseEditorSaveHandler, so this must succeed before the part is usable.
	    setSaveHandler(m_input.getSaveHandler());
	    setSite(site);
	    setInput(input);
	    // Listen to status changes of the editor, in order to be able to react on them
	    m_editor.addStatusListener(this);
	    
		// Only a missing title is filled from the input name; a title the editor already has is
		// kept.
		if (m_editor.getTitle()==null) {
			m_editor.setTitle(input.getName());
		}
	}

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.EditorPart#dispose()
     */
	@Override
    public void dispose() {
	    //we should check that we do not call hide here, if a replacementeditor is/was shown
	    if (m_editor!=null && !m_showingReplacementEditor) {
    	    OperationStatus status = OperationStatus.getOkStatus();
	        m_editor.hide(status);
    	    if (!status.isOk()) {
    	        ErrorLog.INSTANCE.log(status);
    	    }
    	    m_editor.aboutToClose();
	    }
	    
	    super.dispose();
	}

	/**
	 * Refreshes the tab tooltip from the input; the work is wrapped in an IR for UI.run and does
	 * nothing once the input is disposed.
	 */
	public void updateToolTip() {
		UI.run(new IR() {
			public void r() {
				if(m_input.isDisposed()) {
					return;
				}
				setTitleToolTip(StringUtils.formatMultipleRows(m_input.getToolTipText()));
			}
		});
	}
	
    /**
     * Narrows the generic handler to the Eclipse-specific type that supplies the Saveable and
     * dirty flag used by getSaveables and isDirty.
     */
    private void setSaveHandler(IEditorSaveHandler saveObject) {
        if (!(saveObject instanceof AbstractEclipseEditorSaveHandler)) {
            throw new IllegalArgumentException("Savable must be instanceof AbstractEditorSaveable");
        }
        m_saveHandler = (AbstractEclipseEditorSaveHandler)saveObject;
    }

    /**
     * @return the AbstractEditorDescriptor associated with this EclipsePart
     */
    public AbstractEditorManager.EditorDescriptor<Control,Composite> getEditorDescriptor() {
        // The input itself serves as the editor descriptor, so callers get the same object that
        // init stored.
        return m_input;
    }
    
    /**
     * @return the associated DataNode
     */
    public IDataNode getDataNode() {
        // Null for a part that only shows the replacement message.
        return m_dataNode;
    }
    
    public AbstractEditor<Control,Composite> getEditor() {
        return m_editor;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
     */
    public void createPartControl(final Composite composite) {
        // m_editor is also null after doDispose has run.
        if (m_editor==null) {
            // In cases, that problems occurred, just leave this part empty
            return;
        }
        
        // The same parent check as in init, repeated at control-creation time to choose between
        // the real editor and the replacement message.
        if (isEditorAlreadyExisting()) {
            this.createReplacementEditor(composite);
            
        } else {
            this.createEditorForPart(composite);
            // Only a part that really hosts the editor publishes selections; replacement parts
            // register no provider.
            getSite().setSelectionProvider(this);
        }
    }
    
    /**
     * Is the editor of the input already shown in another part (i.e. has it already a parent)?
     */
    private boolean isEditorAlreadyExisting() {
        // A non-null parent means another part's composite already holds the editor's SWT view.
        return ((ISWTView)m_input.getEditor()).getParent()!=null;
    }
    
    private void createReplacementEditor(Composite parent) {
        // Set before any widget is created, so a dispose that follows a partial build still skips
        // hide.
        m_showingReplacementEditor = true;
        GridLayout layout = new GridLayout(1,false);
        // The 30-pixel margins keep the message and button away from the part's edges.
        layout.marginHeight = 30;
        layout.marginWidth = 30;
        parent.setLayout(layout);
        Label l = new Label(parent, SWT.NONE);
        l.setForeground(Colors.getColor(l.getDisplay(),"error",Colors.COLOR_ERROR));
        l.setText(DataModel2NLS.TXT_EDITOR_ALREADY_EXISTS());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        l.setLayoutData(gd);
        
        Button btn = new Button(parent, SWT.NONE);
        btn.setText(DataModel2NLS.DUMMY("Close"));
        btn.addSelectionListener(new SelectionAdapter() {
            //@formatter:off
            public void widgetSelected(SelectionEvent e) {
                // Closes only this part and does not save (false); the editor stays with the part
                // that owns it.
                PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(EclipseEditorPart.this, false);
            }
            //@formatter:on
        });
    }

    private void createEditorForPart(final Composite composite) {
        if (!(m_editor instanceof ISWTView)) {
            throw new IllegalStateException("Can only show Editors of type ISWTView");
        }
        
        // Detach the editor from the Swt Composite after the Composite was disposed
        composite.addDisposeListener(new DisposeListener() {
            @Override
            public void widgetDisposed(DisposeEvent e) {
                // doDispose may already have cleared m_editor and detached it, so there is nothing
                // left to undo.
                if (m_editor == null) {
                    return;
                }
                ((ISWTView)m_editor).setParent(null);
                m_editor.removeSelectionChangeListener(EclipseEditorPart.this);
            }
        });

        // One status object is shared between the runnable and this method, so errors from init or
        // show inside the job can be seen here once scheduleSyncWriter returns.
        final OperationStatus status = OperationStatus.getOkStatus();
        IRunnableWithProgress runnable = new IRunnableWithProgress() {

            //@formatter:off
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

                ((ISWTView)m_editor).setParent(composite);
                
                // init runs only for an editor not yet initialised, and a failed init returns
                // before show is attempted.
                if (!m_editor.isInitialized()) {
                    m_editor.init(status);
                }
                if (!status.isOk()) {
                    return;
                }
                
                m_editor.show(m_dataNode, status);
            }
            //@formatter:on
        };

        // Errors are logged through the editor, and setup still continues: the listener, title and
        // icon are set even if opening failed.
        WorkerThread.scheduleSyncWriter(DataModel2NLS.MSG_OPENING_EDITOR(), runnable, status);
        if (!status.isAbsolutelyOk()) {
            m_editor.log(status);
        }

        // Listen to selection changes, in order to be able to react on them
        m_editor.addSelectionChangeListener(this);

        // An empty or null editor title falls back to the input id; for example, title "" with id
        // "Can" names the tab "Can".
        setPartName(
                m_editor.getTitle()==null ||
                "".equals(m_editor.getTitle()) ?
                    m_input.getId() :
                    m_editor.getTitle()
        );
        setTitleToolTip(StringUtils.formatMultipleRows(m_input.getToolTipText()));
        
        // Icon priority: the editor's own icon, then an image created from the input's descriptor,
        // then the bundled default image.
        Image icon = ((ISWTView)m_editor).getIcon();
        if (icon==null) {
            ImageDescriptor descriptor = m_input.getImageDescriptor();
            if (descriptor!=null) {
                icon = Images.createImage(descriptor);
            }
        }
        if (icon!=null) {
            setTitleImage(icon);
        } else {
            icon = Images.getIcon("Tresos16x16.gif");
            setTitleImage(icon);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
     */
    public void setFocus() {
        // Show the tooltip of the editor input on the statusline
        getEditorSite().getActionBars().getStatusLineManager().setMessage(m_input.getToolTipText());
        
        if (m_editor==null) {
            return;
        }
        
        // In a replacement part m_dataNode is null, so focusing it never shows or reconnects the
        // editor.
        if (m_dataNode==null) {
            return;
        }
        
        // Showing only when nothing is shown keeps a focus change from resetting the node the user
        // navigated to.
        if (m_editor.getShownNode()==null) {
            // The editor does not show a node yet, so show the data node now
            IRunnableWithProgress runnable = new IRunnableWithProgress() {
    
                //@formatter:off
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
    
                    OperationStatus status = OperationStatus.getOkStatus();
                    boolean isShown = !m_editor.show(m_dataNode, status);
                    if (!status.isAbsolutelyOk()) {
                        m_editor.log(status);
                    }
                    
                    // Reached when show returned true; hide then gets a fresh status so that
                    // show's errors are not logged a second time.
                    if (!isShown) {
                        status = OperationStatus.getOkStatus();
                        m_editor.hide(status);
                        if (!status.isAbsolutelyOk()) {
                            m_editor.log(status);
                        }
                    }
                }
                //@formatter:on
            };
    
            OperationStatus status = OperationStatus.getOkStatus();
            WorkerThread.scheduleSyncWriter(DataModel2NLS.MSG_OPENING_EDITOR(), runnable, status);
            if (!status.isAbsolutelyOk()) {
                m_editor.log(status);
            }
        }
        
        // An editor whose GUI was disconnected is reconnected before focus is requested on its
        // component.
        if (!m_editor.isGUIConnected()) {
            m_editor.doReconnectGUI();
        }
        
        Control component = m_editor.getComponent();
        // The component may already be disposed, and requesting focus on it then is skipped.
        if (!component.isDisposed()) {
            component.setFocus();
        }
    }

    /**
     * Checks run in order: outline page, any IPage view of the editor, property sheet, then the
     * superclass. All return null once doDispose has cleared the editor.
     */
    public Object getAdapter(Class key) {
        if(m_editor==null) {
            return null;
        }
        if (IContentOutlinePage.class.equals(key)) {
            AbstractView<Control,Composite> outlineView = m_editor.getView(AbstractContentOutline.class);
            if (outlineView != null && outlineView instanceof NodeOutline) {
                return ((NodeOutline)outlineView).getOutlinePage();
            }
        } 

        // IContentOutlinePage is itself an IPage, so an outline request that did not find a
        // NodeOutline falls through to a generic view lookup with that key.
        if (IPage.class.isAssignableFrom(key) && m_editor != null) {
            IPage page = (IPage)m_editor.getView(key);
            if (page != null) {
                return page;
            }
        } 
        
        if (key == IPropertySheetPage.class) {
            // A new property sheet page is built on every request for one.
            return new PropertiesViewPropertySheetPage(this);
        }

        return super.getAdapter(key);
    }

    public void selectionChanged(SelectionChangeEvent event) {
        // Only events flagged for history add an entry; the workbench then calls
        // createNavigationLocation to capture the shown node.
        if (event.shallAffectNavigationHistory()) {
            getSite().getPage().getNavigationHistory().markLocation(this);
        }
        
        // bind DataNode Pojo as Selection
		DataNodeSelection selection = new DataNodeSelection(event.getNewSelectedNode(), m_editor);
		// Goes through setSelection so workbench listeners get the same notification as an
		// external setSelection call.
		setSelection(selection);		
    }

    /**
     * Same as a real location; null when no node is shown or the editor is gone.
     */
    public INavigationLocation createEmptyNavigationLocation() {
        return this.createNavigationLocation();
    }

    public INavigationLocation createNavigationLocation() {
        IDataNode dataNode = (m_editor!=null ? m_editor.getShownNode() : null);
        if (dataNode==null) {
            return null; 
        }
        return new DataModelNavigationLocation(this, dataNode);
    }

    /**
     * One navigation history entry, remembering a single data node of this part's editor.
     */
    private class DataModelNavigationLocation extends NavigationLocation {
        //@formatter:off
        private IDataNode m_dNode;
        
        protected DataModelNavigationLocation(IEditorPart editorPart,IDataNode dataNode) {
            super(editorPart);
            m_dNode = dataNode;
        }

        public String getText() {
            try {
            	// The entry text is the history prefix followed by the node's XPath; if the path
            	// cannot be built, the default text is used.
            	return DataModel2NLS.HISTORY_TEXT() + m_dNode.getPathOfNode("XPath");
            } catch (InvalidOperationException e) {
            	return super.getText();
            }
        }

        public boolean mergeInto(INavigationLocation navigationLocation) {
            // Merging compares node identity, so repeated marks on the same node object collapse
            // into one history entry.
            return (navigationLocation instanceof DataModelNavigationLocation && 
                    (((DataModelNavigationLocation)navigationLocation)).getDataNode()==m_dNode);
        }

        public void restoreLocation() {
            // Reads the outer m_editor, so going back to an entry after doDispose does nothing.
            if (m_editor==null) {
                return;
            }
            IRunnableWithProgress runnable = new IRunnableWithProgress() {
                public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                    OperationStatus s = OperationStatus.getOkStatus();
                    m_editor.show(m_dNode,s);
                    if (!s.isAbsolutelyOk()) {
                        // Errors from showing go to the global ErrorLog, while scheduling errors
                        // below go through the editor's log.
                        ErrorLog.INSTANCE.log(s);
                    }
                }
            };

            OperationStatus status = OperationStatus.getOkStatus();
            WorkerThread.scheduleSyncWriter(DataModel2NLS.MSG_OPENING_EDITOR(), runnable, status);
            if (!status.isAbsolutelyOk()) {
                m_editor.log(status);
            }
        }

        /**
         * Nothing is written to or read from the memento, so these entries keep no state across a
         * memento save and restore.
         */
        public void restoreState(IMemento memento) {
        }

        public void saveState(IMemento memento) {
        }

        public void update() {
        }

        private IDataNode getDataNode() {
            return m_dNode;
        }
        
        //@formatter:on
    }

    /**
     * Status-listener callback: the editor renames the tab directly.
     */
    public void doSetTitle(String title) {
        setPartName(title);
    }

    public void doHide() {
        if (m_editor != null && m_editor.isShown()) {
            // Only close the Editor, if it is already opened
    		if (PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null) {
    			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().closeEditor(this, false);
    		}
        }
    }

    /**
     * This method is part of the IViewerStatusListener.
     */
    public void doDispose() {
        // Returns at once on a second call, because the first call cleared m_editor.
        if (m_editor==null) {
            return;
        }
        ((ISWTView)m_editor).setParent(null);
        m_editor.removeSelectionChangeListener(this);
        m_editor.removeStatusListener(this);
        // Cleared before dispose(), so dispose skips hide and aboutToClose, and later calls treat
        // the part as empty.
        m_editor = null;
        dispose();
    }

    public void showEditorInput(final IEditorInput editorInput) {
        // Inputs of any other type are ignored, and the current node stays shown.
        if (!(editorInput instanceof DataModelEditorInput<?, ?>)) {
            // Cannot handle this so far
            return;
        }

        IRunnableWithProgress runnable = new IRunnableWithProgress() {
            //@formatter:off
            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                
                DataModelEditorInput<Control,Composite> dmei = (DataModelEditorInput<Control,Composite>)editorInput;
                OperationStatus status = OperationStatus.getOkStatus();
                // Shows the new input's node in the existing editor; m_input and m_dataNode keep
                // the values set at open time.
                m_editor.show(dmei.getDataNode(),status);
                if (!status.isAbsolutelyOk()) {
                    m_editor.log(status);
                }
            }
            //@formatter:on
        };

        OperationStatus status = OperationStatus.getOkStatus();
        WorkerThread.scheduleSyncWriter(DataModel2NLS.MSG_OPENING_EDITOR(), runnable, status);
        if (!status.isAbsolutelyOk()) {
            ErrorLog.INSTANCE.log(status);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.ui.ISaveablePart#doSave(org.eclipse.core.runtime.IProgressMonitor)
     */
    public void doSave(IProgressMonitor monitor) {
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.ISaveablePart#isSaveAsAllowed()
     */
    public boolean isSaveAsAllowed() {
        return false;
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.ISaveablePart#doSaveAs()
     */
    public void doSaveAs() {
    }

    /**
     * Dirty if either source says so: an editor that is not dirty, with a dirty save handler,
     * still yields true; with no handler, the editor alone decides.
     */
    public boolean isDirty() {
        if (m_editor!=null) {
            if (m_editor.isDirty()) {
                return true;
            }
        }
        
        if (m_saveHandler==null) {
            return false;
        }
        return m_saveHandler.isDirty();
    }

    public void fireDirtyPropertyChange() {
        // Firing PROP_DIRTY through UI.run makes the workbench read isDirty again and update the
        // tab's dirty marker.
        UI.run(
            new IR() {
                //@formatter:off
                public void r() throws Exception {
                    EclipseEditorPart.this.firePropertyChange(IEditorPart.PROP_DIRTY);
                }
                //@formatter:on
            }
        );
    }

    @SuppressWarnings("unchecked")
    public boolean isSaveOnCloseNeeded() {
        // The manager is told about the close only while the editor's component is visible; the
        // method returns true in all cases.
        if (m_editor!=null && m_editor.getComponent().isVisible()) {
            EclipseEditorManager.INSTANCE.aboutToClose(EclipseEditorManager.INSTANCE.getEditorDescriptor(m_editor));
        }
        // do not return false, because it's a save handler responsibility, to 
        // handle this situation, and perhaps show a save dialog
        return true;
    }

    /**
     * Returns an empty array, never null, when there is no handler (for example, in replacement
     * parts) or no saveable.
     */
    public Saveable[] getSaveables() {
        if (m_saveHandler==null) {
            return new Saveable[0];
        }
        Saveable saveable = m_saveHandler.getSaveable();
        if (saveable==null) {
            return new Saveable[0];
        }
        return new Saveable[] {saveable};
    }
    
    public Saveable[] getActiveSaveables() {
        return getSaveables();
    }

    public int promptToSaveOnClose() {
        // Delegates without a null check, so m_editor must still be set when the workbench asks.
        return m_editor.promptToSaveOnClose();
    }

    public String getFinalPerspectiveId() {
        return "lorlara.tresos.perspective.studio";
    }

    public String[] getPreferredPerspectiveIds() {
        // Null lists no preferred perspectives; only the final perspective id above is named.
        return null;
    }
    
    @Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		m_selectionListeners.add(listener);
	}

	@Override
	public ISelection getSelection() {
		// Unlike most methods here, this one does not guard against a cleared editor.
		final AbstractEditor<Control, Composite> editor = this.getEditor();
        IDataNode node = editor.getSelectedNode();
        if(node == null) {
            return DataNodeSelection.EMPTY;
        }
        return new DataNodeSelection(node, editor);
    }
	
	@Override
	public void removeSelectionChangedListener(
			ISelectionChangedListener listener) {
		m_selectionListeners.remove(listener);
	}

	@Override
	public void setSelection(ISelection selection) {
		// Each listener gets its own event with this part as source, built from the same selection
		// object.
		for (Object listener : m_selectionListeners.getListeners()) {
			((ISelectionChangedListener)listener).selectionChanged(new SelectionChangedEvent(this, selection));
		}
	}

	@Override
	public String getContributorId() {
		// The tabbed property sheet finds its contributions under this part's site id.
		return this.getSite().getId();
	}
	
}
