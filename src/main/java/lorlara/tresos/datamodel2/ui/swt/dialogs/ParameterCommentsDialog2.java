/*
 * A non-modal dialog edits the comments attribute of the element selected in an
 * AbstractMultiPageEditor, leaving widgets, language, values and dirty tracking to a
 * ParameterCommentsDialog2UI. create() registers the dialog with the editor manager and with the
 * editor as selection, disable and dirty listener. setContentData additionally registers it as
 * node-change listener on the element's bound schema node, and close() removes all of these
 * registrations. Selection changes, editor switches, disable notices and close requests first
 * offer to apply unsaved edits, then reload or close. When the editor is closed with pending
 * edits, the lost comment is only reported and logged, never applied.
 */
package lorlara.tresos.datamodel2.ui.swt.dialogs;

import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.events.AttributeRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorManager;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractMultiPageEditor;
import lorlara.tresos.datamodel2.ui.IDirtyProvider;
import lorlara.tresos.datamodel2.ui.IDisableListener;
import lorlara.tresos.datamodel2.ui.IEditorManagerListener;
import lorlara.tresos.datamodel2.ui.ISelectionChangeListener;
import lorlara.tresos.datamodel2.ui.MPESelectionChangeEvent;
import lorlara.tresos.datamodel2.ui.SelectionChangeEvent;
import lorlara.tresos.datamodel2.ui.elements.AbstractPageImpl;
import lorlara.tresos.datamodel2.ui.swt.EclipseEditorManager;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.ui.DoNotShowAgainDialog;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.MementoHandler;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * non-blocking dialog for managing comments
 */
public class ParameterCommentsDialog2 extends TrayDialog implements ISelectionChangeListener, INodeEventListener, IEditorManagerListener, IDisableListener, IDirtyProvider
{
	/**
	 * The editor the dialog listens to; it is replaced when a different multi-page editor is
	 * activated.
	 */
	private AbstractMultiPageEditor<Control, Composite> m_editor;
	/**
	 * The element whose comments are shown, or null when the selection has no editable comments.
	 */
	private AbstractEditorElement<?, ?> m_editorElement = null;

	private ParameterCommentsDialog2UI m_ui = new ParameterCommentsDialog2UI(); 
	
	private MementoHandler m_memento = null;

    /**
     * Creates the dialog for the given editor.
     * 
     * @param editor the editor, must be an AbstractMultiPageEditor
     * @param parentShell the parent shell
     */
    public ParameterCommentsDialog2(AbstractEditor<Control, Composite> editor, Shell parentShell)
    {
        super(parentShell);
        // SWT.MODELESS together with setBlockOnOpen(false) lets open() return at once, so the
        // editor stays usable while the dialog is up.
        setShellStyle(SWT.DIALOG_TRIM | getDefaultOrientation() | SWT.RESIZE | SWT.MODELESS | SWT.MAX);
        setBlockOnOpen(false);
        m_memento = new MementoHandler(PlugInDataModel2.getDefault(), getClass().getName());
        
        // Rejects any other editor type with IllegalArgumentException before the cast.
        if(!(editor instanceof AbstractMultiPageEditor<?, ?>))
        	throw new IllegalArgumentException("wrong editor class");
        m_editor = (AbstractMultiPageEditor<Control, Composite>) editor;
        m_ui.setViewerOptions(m_editor.getViewerOptions());
    }
    
    /**
     * super.create() must run first so the shell and widgets exist. The stored language is loaded
     * before updateView fills the fields, and listeners are registered before the first update.
     */
    public void create()
    {
        super.create();       
        m_ui.loadSelectedLanguage(m_ui.getViewerOptions());       
        EclipseEditorManager.INSTANCE.addEditorListener(this);
        m_editor.addSelectionChangeListener(this);
        m_editor.addDisableListener(this);
        m_editor.addDirtyProvider(this);
        updateView();
 
        // Registers the shell with its current location as the position passed to the wrapper.
        if(m_memento != null) 
        m_memento.addControl("ParameterCommentsDialogShell" + getClass().getName(), new MementoHandler.ShellWrapper(getShell(), 350, 350, 
			     		 getShell().getLocation().x, getShell().getLocation().y));
        getShell().setMinimumSize(320, 350);
    }
      
    protected Control createDialogArea(Composite parent)
    {
    	Composite container = (Composite) super.createDialogArea(parent);    	
    	// The container returned by the UI helper replaces the one from the superclass and is the
    	// one returned.
    	container = m_ui.createGuiLayout(container);
    	applyDialogFont(container);
    	
    	addGUI(container);

    	return container;
    }
    
         
    /**
     * Every text modification marks the dialog dirty. updateModifiedState ignores such events
     * while the UI is being refilled programmatically.
     */
    public void addGUI(Composite parent)
    {
    	ModifyListener modifyListener = new ModifyListener()
    	{
    		@Override
    		public void modifyText(ModifyEvent e)
    		{
    			updateModifiedState(true);
    		}    		
    	};    	
    	m_ui.createGUI(parent);    	    	
    	m_ui.getLanguage().addSelectionListener(new SelectionListener()
		{
			@Override
			public void widgetSelected(SelectionEvent e) {switchLanguage();}
			public void widgetDefaultSelected(SelectionEvent e) {switchLanguage();}
		});  			
   	    	
    	m_ui.setModifyListeners(modifyListener);
    }
         
    /**
     * Returns when the selected language equals the current one. If edits are pending, the user
     * chooses. A null choice (dialog dismissed) restores the previous combo text and keeps the old
     * language. Apply writes the edits, and any other choice discards them. After that the new
     * language is adopted and the view reloaded.
     */
    private void switchLanguage()
    {
    	if(m_ui.getLanguage().getText().equals(m_ui.getLang())) return;    	
    	if (isDirty())
		{
			String usersChoice = m_ui.showApplyOrDiscardDialog(true);						
	
			if (usersChoice == null)
			{
				m_ui.getLanguage().setText(m_ui.getLang());
				return;
			}
			if(DataModel2NLS.LABEL_COMMENTS_BUTTON_APPLY().equals(usersChoice)) 
				performApply();
			else updateModifiedState(false);
		}
    	
    	m_ui.setLanguageFromSwitch();
    	updateView();    	
   }
    
    /**
     * The zero-column layout grows by one column with each createButton call.
     */
    protected Composite createButtonBar(Composite parent)
    {
    	Composite buttonComposite = new Composite(parent, SWT.NONE);
	    buttonComposite.setLayout(new GridLayout(0, false));
    	buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

    	createButton(buttonComposite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    	createButton(buttonComposite, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);    	
    	
    	return buttonComposite;
    }
    
    /**
     * OK writes pending edits first; Cancel goes straight to close() and discards them.
     */
    protected void okPressed()
    {
    	if(isDirty()) 
    		performApply();
        super.okPressed();
    }
    
    /**
     * Stores the selected language and shell geometry, then drops every registration so the editor
     * and manager stop calling into a closed dialog.
     */
    public boolean close()
    {
    	m_ui.storeSelectedLanguage();
    	if(m_memento != null)
    		m_memento.save();
    	    	    	    
    	unregisterFromEditor();
    	EclipseEditorManager.INSTANCE.removeEditorListener(this);
    	return super.close();
    }

	private void unregisterFromEditor()
	{
		m_editor.removeSelectionChangeListener(this);
		m_editor.unregisterNodeChangeListener(this);
		m_editor.removeDisableListener(this);
		m_editor.removeDirtyProvider(this);
	}
 
	/**
	 * Clears the modified flag first, then has the UI write the edits to m_editorElement.
	 */
	private void performApply()
	{
		updateModifiedState(false);
		m_ui.applyAction(m_editorElement, getShell());
	}
	
    /**
     * Resets the dialog when the element is null or a label, has no data node, or has no accessor
     * that supports the comments attribute. It skips reloading when the same element is given with
     * an unchanged node revision, so pending edits survive. For example, a stored revision of 5
     * and a node revision of 5 return early, while a different revision reloads.
     */
    public void setContentData(final AbstractEditorElement<?, ?> editorElement)
    {   	    	    		
    	if(editorElement == null || editorElement.isLabel())
    	{
    		resetValuesAndUpdateGui();
    		return;
    	}
		
		IDataNode dataNode = editorElement.getDataNode();	
		if(dataNode == null)
		{
    		resetValuesAndUpdateGui();
			return;
		}
    	
		AbstractElementNodeAccessor accessor = editorElement.getNodeAccessor(); 									
		if(accessor == null || !accessor.getAttributeAccessor().supportsDataAttribute(dataNode, DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS))
		{
    		resetValuesAndUpdateGui();
			return;		
		}    	
				
    	if(m_editorElement != null && m_editorElement.equals(editorElement) && m_ui.getEditorElementRevision() == dataNode.getRevision())
    		return;    	    
    	
    	m_editorElement = editorElement;
		m_ui.setEditorElementRevision(dataNode.getRevision());
    	
    	// Pages are labelled by their title; other elements use their static label.
    	m_ui.setLabel(m_editorElement instanceof AbstractPageImpl 
    					? ((AbstractPageImpl)m_editorElement).getTitle()
    					: editorElement.getStaticLabel());
		  
    	String[] values = accessor.getAttributeAccessor().getDataAttributeValueAsStringArray(dataNode, DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
    	m_ui.setDialogValues(values);    		    	

		// Unregistering first keeps exactly one node-change registration, now bound to the new
		// element's schema node.
		m_editor.unregisterNodeChangeListener(this);
		m_editor.registerNodeChangeListener(this, dataNode.getBoundSchemaNode());
		    	
    	updateView();
    }
    
	/**
	 * A null element, revision -1 and null helper make updateView show the no-comments title.
	 */
	private void resetValuesAndUpdateGui()
	{
		m_editorElement = null;
		m_ui.setEditorElementRevision(-1L);
		m_ui.setDocAttributeHelper(null);
		updateView();
	}
	    
    /**
     * Does nothing until the shell exists. Refilling the fields ends by clearing the modified
     * state, because the shown values match the model.
     */
    private void updateView()
    {    	
    	Shell shell = getShell();
    	if(shell == null) return;
    	
    	if(m_ui.getDocAttributeHelper() == null)
    		shell.setText(DataModel2NLS.TITLE_NO_COMMENTS());
    	else shell.setText(DataModel2NLS.TITLE_COMMENTS(m_ui.getLabel()));
    	m_ui.updateViewSetValues(shell);
    	updateModifiedState(false);
    }
    
   
    private void updateModifiedState(boolean modified)
    {    		    	
    	// Skipped while the view is being updated, so programmatic setText calls do not mark the
    	// dialog dirty.
    	if(m_ui.isUpdatingView()) return;    	    		
		m_ui.editingModifiedState(modified);
    }

	@Override
	public void selectionChanged(SelectionChangeEvent event) 
	{
		// Only multi-page-editor events carry the new element; other events, a null element or the
		// same element are ignored.
		if (!(event instanceof MPESelectionChangeEvent<?,?>))
			return;
	
		MPESelectionChangeEvent<?, ?> mpeEvent = (MPESelectionChangeEvent<?, ?>)event;

		AbstractEditorElement<?, ?> elt = mpeEvent.getNewEditorElement();
		if(elt == null) 
			return;
		
		// no changes have occurred?
		if(elt == m_editorElement) 
			return;																	

		// Offers to apply edits for the old element before the new element replaces it.
		applyWithConfirm();		
		setContentData(elt);   	
	}
	
	@Override
	public int getEventMask()
	{		
		// attribute set (32) and attribute remove (64) events
		return 96;
	}
	
   	/**
   	 * The first matching attribute-set event schedules one reload through UI.run and returns. Each
   	 * matching attribute-remove event schedules its own reload without returning. Events are cast
   	 * to the set or remove type according to their event type.
   	 */
   	public void nodeChange(final NodeChangeSet changeSet)
	{				
		for (INodeEvent event : changeSet.getAllEvents())
		{	
			// 32: attribute set event
			if(event.getEventType() == 32 && 
					DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS.
						equals(((AttributeSetNodeEvent)event).getAttribute().getName()))
			{
				UI.run(new IR()
				{							
					public void r() throws Exception
					{
						setContentData(m_editorElement);
					}
				});
				return;
			}	
			// 64: attribute remove event
			if(event.getEventType() == 64 &&
					DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS.
						equals(((AttributeRemoveNodeEvent)event).getAttribute().getName()))
			{
				UI.run(new IR()
				{							
					public void r() throws Exception
					{
						setContentData(m_editorElement);
					}
				});
			}				
		}		
	}
	
  	@Override
	public void editorActivated(String editorId)
	{
  		// A null id means no editor is active, so pending edits are offered for apply and the
  		// dialog closes.
  		if(editorId == null)
  		{
  			applyWithConfirm();
			close();
  			return;
  		}
 		AbstractEditor<Control, Composite> editor = EclipseEditorManager.INSTANCE.getEditorDescriptor(editorId).getEditor();
 		editorActivated(editor);
	}
  	
	@Override
	public void editorDeactivated(String editorId)
	{
		
	}

	/**
	 * Acts only when the closed id matches this dialog's editor, or when that editor has no
	 * descriptor. Edits are not applied because the editor is gone; they are reported as lost
	 * instead.
	 */
	@Override
	public void editorClosed(String editorId)
	{
		AbstractEditorManager.EditorDescriptor<Control, Composite> editorDesc = 
			EclipseEditorManager.INSTANCE.getEditorDescriptor(m_editor);
		if(editorDesc != null)
		{
			String oldEditorId = editorDesc.getId();
			if(!editorId.equals(oldEditorId)) return;		
		}
		informDataLost();
		close();
	}

  	/**
  	 * The same editor is ignored, and a non-multi-page editor closes the dialog. Otherwise
  	 * listeners move from the old editor to the new one. The apply offer runs while
  	 * m_editorElement still refers to the old element, so edits land in the old editor's data.
  	 */
  	public void editorActivated(AbstractEditor<Control, Composite> editor)
  	{
		if(editor == m_editor) 
		{
			return;
		}
		
		if (!(editor instanceof AbstractMultiPageEditor<?,?>))
		{
			applyWithConfirm();
			close();
			return;
		}
			
		unregisterFromEditor();
		applyWithConfirm();
		
		m_editor = (AbstractMultiPageEditor<Control, Composite>) editor;
		m_ui.setViewerOptions(m_editor.getViewerOptions());
			 			
  		AbstractEditorElement<Control, Composite> editorElement = m_editor.getShownEditorElement();  			
		// A force-disabled shown element closes the dialog before any listener is added to the new
		// editor.
		if(editorElement.isForceDisable())
		{
			close();
			return;
		}
		
		m_editor.addSelectionChangeListener(this);
		m_editor.addDisableListener(this);
		m_editor.addDirtyProvider(this);
    	setContentData(editorElement);
  	}
    
	/**
	 * Always returns true, so closing is never vetoed. For the matching editor, pending edits are
	 * offered for apply while it is still open.
	 */
	@Override
	public boolean editorAboutToClose(String editorId)
	{
		AbstractEditorManager.EditorDescriptor<Control, Composite> editorDesc = 
			EclipseEditorManager.INSTANCE.getEditorDescriptor(m_editor);
		if(editorDesc != null)
		{
			String oldEditorId = editorDesc.getId();
			if(!editorId.equals(oldEditorId)) return true;		
		}
		applyWithConfirm();
		close();
		return true;
	}

	/**
	 * No-op when clean. Any answer other than Apply, including a dismissed dialog, discards the
	 * edits.
	 */
	private void applyWithConfirm()
    {    	
    	if(!isDirty()) return;
		String usersChoice = m_ui.showApplyOrDiscardDialog(false);	
	    
		if(DataModel2NLS.LABEL_COMMENTS_BUTTON_APPLY().equals(usersChoice)) 
			performApply();
		else updateModifiedState(false);			
    }
    
    /**
     * Shows an information dialog that the user can suppress through the preference key given. The
     * unsaved language, summary, description and status are then logged to ErrorLog whenever the
     * dialog is dirty.
     */
    private void informDataLost()
    {
    	if(!isDirty()) return;
    	    
    	DoNotShowAgainDialog.showDialog(Display.getDefault().getActiveShell(), DataModel2NLS.TXT_DIALOG_FOR_LOSING_DATA_TITEL(), null,
    			DataModel2NLS.TXT_DIALOG_FOR_LOSING_DATA_TEXT(m_ui.getLabel(), NodeOperationStatus.CODE_LOST_COMMENT),
    			MessageDialog.INFORMATION, PlugInDataModel2.getDefault().getPreferenceStore(), "showDialogForCommentSavingProblem");

    	StringBuffer msgBuffer = new StringBuffer();
    	msgBuffer.append("language: " + m_ui.getLanguage().getText() + "\n");
    	msgBuffer.append(" summary: " + m_ui.getSummary().getText() + "\n");
    	msgBuffer.append(" description: " + m_ui.getDescription().getText() + "\n");
    	msgBuffer.append(" status: " + m_ui.getStatus().getText());
        ErrorLog.INSTANCE.log(NodeOperationStatus.LOST_COMMENT(m_ui.getLabel(), msgBuffer.toString()));
    }
    
	/**
	 * Reacts only to a disable notice for this dialog's editor; enable notices and other editors
	 * are ignored.
	 */
	@Override
	public void notifyDisable(String editorId, boolean disabled)
	{
		AbstractEditorManager.EditorDescriptor<Control, Composite> editorDesc = 
			EclipseEditorManager.INSTANCE.getEditorDescriptor(m_editor);
		if(editorDesc != null)
		{
			String oldEditorId = editorDesc.getId();
			if(!editorId.equals(oldEditorId)) return;
			if(disabled)
			{
				applyWithConfirm();			
				close();			
			}
		}	    
	}  
    
	/**
	 * Dirty state comes entirely from the UI helper's modified flag.
	 */
	@Override
	public boolean isDirty()
	{
		return m_ui.checkIsModified();
	}
}
