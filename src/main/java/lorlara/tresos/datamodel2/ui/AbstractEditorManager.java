package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.ListenerList;

/**
 * 
 * This class is a base class for managing all the editors which are shown on the UI for the user.
 * Typically each editor shows information about a certain element which is organized in the data model.
 * 
 * The AbstractEditorManager manages and filters all the available editors which are available for a
 * given data model node. Or editors which are open for a data model node.
 * 
 * editors for data model aspects are uniquely identified by an ID.
 * 
 *
 */
public abstract class AbstractEditorManager<C,P> implements INavigationListener {

	//  a list of all known editor descriptions
	private final HashSet<EditorDescriptor<C,P>> m_editorDescriptions = new HashSet<EditorDescriptor<C,P>>();
	//  a list of all known editor descriptions grouped by their data model
	private final HashMap<DataModel, HashSet<EditorDescriptor<C,P>>> m_modelToEditorDescription = new HashMap<DataModel, HashSet<EditorDescriptor<C,P>>>();
	
	//  a list of all known editors by their id
	//  this map contains all active editors by id's
	//  this map will be updated by renameEditor()
	private final HashMap<String, EditorDescriptor<C,P>> m_idToEditorDescription = new HashMap<String, EditorDescriptor<C,P>>(); 
	
	//  the error handler which is used to notify problems during editor operations
	private IErrorHandler		m_errorHandler = null;
	
	//  if the manager is closed or not
	private boolean 			m_disposed = false;
	
	// a list of registered listeners to be notified when the active editor changes
	private ListenerList<IEditorManagerListener> m_editorManagerListeners = new ListenerList<>(); 

	/**
	 * This method registers an editor with the manager.
	 * 
	 * all registered editors will be shown when no title is filtering the results
	 * 
	 * @param id the unique editor ID
	 * @param defaultDataNode the default dataNode this editor is shown.
	 * 		  The defaultDataNode should have the datamodel the editor will be applied to.
	 * @param title the title which is shown on the title bar 
	 * @param editor the related multipage editor
	 * @param saveable the save method of the shown multipage editor 
	 * @param status the (output) status of the operation which will be set if any error occurs
	 */
	public void addEditor(String id, String title, IDataNode defaultDataNode, IResource resource, AbstractEditor<C,P> editor, IEditorSaveHandler saveable, OperationStatus status)
	{
		// Registration after dispose throws, while removing, closing and showing after dispose
		// return quietly.
		if( isDisposed() )
			throw new IllegalStateException("Manager is disposed");
		
		// A null default node leaves the schema node null. A failing schema lookup aborts before
		// anything is registered, with the cause added to status.
		ISchemaNode schemaNode = null;
		if( defaultDataNode != null )
		{
			try
			{
				schemaNode = defaultDataNode.getSchemaNode();
			}
			catch(InvalidOperationException e1)
			{
				status.addStatus(e1.getStatus());
				return;
			}
		}
		// create the descriptor for the editor
		EditorDescriptor<C,P>	d = doCreateEditorDescriptor( id, title, defaultDataNode, resource, schemaNode, editor, saveable );
		
		// Descriptors compare equal by editor instance alone, so registering the same editor again
		// is ignored, even under another id or title; the first registration stays and status is
		// left untouched.
		if( m_editorDescriptions.contains( d ) )
		{
			return;
		}
			
		//  apply the current error handler to this editor to enable error handling
		if( m_errorHandler != null )
			editor.setErrorHandler( m_errorHandler );

		//  register this editor description to our known descriptions
		m_editorDescriptions.add( d );
		// A different editor registered under an existing id replaces the id entry, while both
		// descriptors remain in the set and in the model map.
		m_idToEditorDescription.put( d.getId(), d );

		//  update our model mapping of editors
		HashSet<EditorDescriptor<C,P>> h = m_modelToEditorDescription.get( editor.getDataModel() );
		// Each data model gets its own set on first use; putting an existing set back again
		// changes nothing.
		if (h == null) h = new HashSet<EditorDescriptor<C,P>>();
			h.add( d );
		m_modelToEditorDescription.put( editor.getDataModel(), h);
		
		// The manager listens to each registered editor, so navigation requests from it arrive in
		// navigateTo.
		editor.addNavigationListener( this );
	}

	/**
	 * Removes an editor description from the list of active editors
	 * and closes any open editors
	 * 
	 * @param editor	the editor to remove from the manager
	 * @param status	the (output) status of the operation which will be set if any error occurs
	 */
	public void removeEditor( AbstractEditor<C,P> editor, OperationStatus status)
	{
		if( isDisposed() )
			return;
			
		EditorDescriptor<C,P>	d = getEditorDescriptor( editor );
		editor.removeNavigationListener( this );

		//  update our model mapping of editors
		HashSet<EditorDescriptor<C,P>> h = m_modelToEditorDescription.get( editor.getDataModel() );
		if( h != null )
			h.remove( d );
		// An emptied set is dropped, so the map holds only models with at least one editor and
		// lookups for other models yield an empty array.
		if( h != null && !h.isEmpty() )
			m_modelToEditorDescription.put( editor.getDataModel(), h);
		else
			m_modelToEditorDescription.remove( editor.getDataModel() );
		
		//  unregister this editor from our known editors
		m_editorDescriptions.remove( d );
		// Closing comes after the descriptor was taken out of every lookup, but before the editor
		// and descriptor are disposed, so the close still sees a live editor.
		m_idToEditorDescription.remove( d.getId() );
		//  close any openned editors
		closeEditor( d, status );
		//  finalize the editor
		editor.dispose();
		// Disposing the descriptor drops its editor reference, after which its isDisposed()
		// reports true and exists() returns false.
		d.dispose();
	}
	
	/**
	 * This method disposes all registered editors and closes
	 * any open editors
	 * This method removes all registered editors from the manager.
	 */
	public void dispose()
	{
		// Disposing is one-shot; later calls return at once.
		if( isDisposed() )
			return;
			
		//  disconnect all editor descriptions from this manager
		// we need a copy of the registered editors since we need
		// to step through this collection
		//
		HashSet<EditorDescriptor<C,P>> 	editorDescriptions = new HashSet<EditorDescriptor<C,P>>( m_editorDescriptions );
			
		//  remove all editor descriptions
		m_editorDescriptions.clear();
		// Lookups and listeners are cleared before the editors are closed, so id lookups already
		// miss and listener notifications raised while these editors close reach no one.
		m_modelToEditorDescription.clear();
		m_idToEditorDescription.clear();
		m_editorManagerListeners.clear();
				
		//  close all currently opened editors
		for( EditorDescriptor<C,P> editorDescription : editorDescriptions )
		{
			AbstractEditor<C,P>		editor = editorDescription.getEditor();
			
			// Each editor gets its own status so one failing close does not stop the others;
			// failures are only logged, and only when an error handler is set.
			OperationStatus status = OperationStatus.getOkStatus();
			
			closeEditor( editorDescription, status );
			if( !status.isOk() && m_errorHandler != null )
			{
				m_errorHandler.log( status );
			}
			editor.dispose();
		}
		
		// The flag is set last, so isDisposed() still reports false while the editors are being
		// closed.
		m_disposed = true;
	}
	
	public boolean isDisposed( )
	{
		return m_disposed;
	}
	
	/**
	 * 
	 * @return the list of all registered editors of this manager
	 */
	@SuppressWarnings("unchecked")
	public EditorDescriptor<C,P>[] getEditorDescriptions()
	{
		// The array is a new one each call, so changing it does not affect registration.
		return m_editorDescriptions.toArray( new EditorDescriptor[0] );
	}
	
	public EditorDescriptor<C,P> getEditorDescriptor( String id )
	{
		return m_idToEditorDescription.get( id );
	}

	/**
	 * 
	 * @param model	the DataModel to get all related EditorDescriptors
	 * @return an	array of all registered EditorDescriptors for the given DataModel
	 */
	@SuppressWarnings("unchecked")
	public EditorDescriptor<C,P>[] getEditorDescriptions( DataModel model )
	{
		HashSet<EditorDescriptor<C,P>>	editors = m_modelToEditorDescription.get( model );
		if( editors == null )
			return new EditorDescriptor[0];
		return editors.toArray( new EditorDescriptor[0] );
	}

	/**
	 * 
	 * @param dataNode	the node all editors are evaluated to whether they <b>can</b> show the node or not
	 * @return			a list of all matching Editors which are applicable for the given data node
	 */
	@SuppressWarnings("unchecked")
	public EditorDescriptor<C, P>[] getEditorDescriptions( IDataNode dataNode, OperationStatus status )
	{
		// dataNode must not be null; only editors registered for its data model are considered.
		DataModel				model = dataNode.getDataModel();
		
		HashSet<EditorDescriptor<C,P>>	descriptions = m_modelToEditorDescription.get( model );
	
		if( descriptions == null ) {
			return new EditorDescriptor[0];
		}
		
		//  put those editors to the list which can handle the data node
		Vector<EditorDescriptor<C,P>>	v = new Vector<EditorDescriptor<C,P>>();
		// Editors are initialized lazily on this first query. Any error from init or canShow
		// aborts the whole search and returns null rather than an array, so callers must check for
		// both null and empty.
		for( EditorDescriptor<C,P> description : descriptions )
		{
			// make sure the editor is initialized
			if (!description.getEditor().isInitialized())
			{
				description.getEditor().init(status);
			}
			
			// on error return null
			if (!status.isOk()) return null;
			
			// check if the editor can show the input dataNode
			if (description.getEditor().canShow( dataNode, status ))
				v.add( description );
			
			// on error return null
			if (!status.isOk()) return null;
			
		}

		// The order follows HashSet iteration, so which matching editor the show and close loops
		// try first is not defined.
		return v.toArray( new EditorDescriptor[0] );
	}

	/**
	 * 
	 * @param dataNode
	 * @param activate	flag to activate the editor to show
	 * @param status	the (output) status of the operation which will be set if any error occurs
	 * @return	true if the editor was shown
	 */
	public boolean showEditor( IDataNode dataNode, boolean activate, OperationStatus status )
	{
		if( isDisposed() )
			return false;
		
		//	get all matching editors
		EditorDescriptor<C,P>[]	descriptions = getEditorDescriptions( dataNode, status );
		
		if( descriptions == null || descriptions.length == 0 ) {
			
			return false;
		}
		
		//try schemaNode of dataNode.
		ISchemaNode schemaNode;
		
		try
		{
			schemaNode = dataNode.getSchemaNode();
		}
		catch (InvalidOperationException e)
		{
			status.addStatus(e.getStatus());
			return false;
		}
	
		//	try to show each matching editor until someone succeeds
		for( EditorDescriptor<C,P> description : descriptions )
		{
			// The descriptor's nodes are overwritten before showing, so the default node given at
			// registration is replaced on the first show.
			description.setDataNode( dataNode );
			description.setSchemaNode( schemaNode );
			//make sure the editor is initialized before showing the editor
			if (!description.getEditor().isInitialized())
				description.getEditor().init(status);

			//in case of error return
			if (!status.isOk()) return false;
		
			// Uses the overload without forceOpen; the first editor whose show succeeds ends the
			// search.
			if( showEditor( description, activate, status ) == true )
			{
				//found suitable editor
				return true;
			}
		}
		//  no suitable editor found
		return false;
	}

	/**
	 * Shows the editor with the related id
	 * 
	 * @param id			the editor id to show the related editor
	 * @param dataNode  	the dataNode to be shown in the editor, it could be 'null', if we want to set only the data model
	 * @param activate 		if the editor should be activated
	 * @param status		the (output) status of the operation which will be set if any error occurs
	 * @return true on success, otherwise false
	 */
	public boolean showEditor(String id, IDataNode dataNode, boolean activate, OperationStatus status)
	{
		//Search the editor according to the id
		EditorDescriptor<C,P> description = m_idToEditorDescription.get(id);

		if (description == null) return false;

		// The descriptor's nodes change only when the node has a bound schema node; otherwise the
		// previous ones stay. canShow still receives the passed node, which may be null. Unlike
		// the node-based overload, this one shows with forceOpen set.
		if (dataNode != null && dataNode.getBoundSchemaNode() != null)
		{
			description.setDataNode( dataNode );
			description.setSchemaNode( dataNode.getBoundSchemaNode() );
		}

		if (!description.getEditor().isInitialized())
		{
			description.getEditor().init(status);
		}
		//in case of error return
		if (!status.isOk()) return false;

		//check if the dataNode can be shown -> if not return
		if (!description.getEditor().canShow( dataNode, status )) return false;

		//in case of error return
		if (!status.isOk()) return false;

		//found suitable editor
		return showEditor(description, activate, true, status);
	}

	/**
	 * Closes all the editors which can handle the series of dataNodes
	 * @param dataNode 	some dataNode which are tested against the editors
	 * @param status	the (output) status of the operation which will be set if any error occurs
	 * @return true on success, otherwise false
	 */
	public boolean closeEditor(IDataNode dataNode, OperationStatus status){

		// Once disposed, closing is reported as successful.
		if( isDisposed() )
			return true;

		//Get all editor descriptions, plus their schemaNode
		EditorDescriptor<C,P>[] descriptions = getEditorDescriptions(dataNode, status);
		if(descriptions == null || descriptions.length == 0) return false;

		//try schemaNode of dataNode.
		ISchemaNode schemaNode;

		try
		{
			schemaNode = dataNode.getSchemaNode();
		}
		catch (InvalidOperationException e)
		{
			status.addStatus(e.getStatus());
			return false;
		}

		//If editor is open then close it
		for(EditorDescriptor<C,P> description : descriptions){
			if(description.getEditor().isInitialized()){
				description.setDataNode( dataNode );
				description.setSchemaNode( schemaNode );
				// The loop stops at the first editor that reports a successful close, so later
				// matching editors are not closed.
				if(closeEditor(description, status)==true) return true;
			}
		}

		//there is no suitable editor
		return false;
	}

	public boolean	closeEditor( AbstractEditor<C,P> editor, OperationStatus status )
	{
		if( isDisposed() )
		{
			return true;
		}

		EditorDescriptor<C,P> descriptor = getEditorDescriptor(editor);
		return closeEditor(descriptor, status);
	}
	
	public EditorDescriptor<C,P> renameEditor( String oldId, String newId )
	{
		// Only the id map needs updating here, because the set and the model map key on editor
		// identity. An entry already stored under newId is replaced.
		EditorDescriptor<C,P>	description = m_idToEditorDescription.remove( oldId );
		if( description == null )
			return null;
		description.setId( newId );
		m_idToEditorDescription.put( newId, description );
		return description;
	}

	/**
	 * Checks if a certain editor with ID and DataNode is open
	 * 
	 * @param id  			the editor id 
	 * @param dataNode		the dataNode to be shown in the editor
	 * @param status		the (output) status of the operation which will be set if any error occurs
	 * @return true on success, otherwise false
	 */
	public boolean isEditorOpen(String id, IDataNode dataNode, OperationStatus status)
	{

		//Search the editor according to the selected element
		EditorDescriptor<C,P> description = m_idToEditorDescription.get(id);
		if(description == null) return false;
		
		// Querying the state also initializes the editor and may overwrite the descriptor's nodes.
		if(dataNode!=null && dataNode.getBoundSchemaNode()!=null){
			description.setSchemaNode(dataNode.getBoundSchemaNode());
			description.setDataNode(dataNode);
		}

		//In the case that the Editor is not initialized then initialize it.
		if(description.getEditor().isInitialized()==false) description.getEditor().init(status);

		//in case of error return
		if (!status.isOk()) return false;

		//Find out if the editor is open
		return isEditorOpen(description, status);
	}
	/**
	 * Checks if a certain editor with ID and DataNode is visible on top
	 * 
	 * @param id  			the editor id 
	 * @param dataNode		the dataNode to be shown in the editor
	 * @param status		the (output) status of the operation which will be set if any error occurs
	 * @return true on success, otherwise false
	 */
	public boolean isEditorOnTop(String id, IDataNode dataNode, OperationStatus status)
	{
		//Search the editor according to the selected element
		EditorDescriptor<C,P> description = m_idToEditorDescription.get(id);
		if(description == null) return false;
		
		// As in isEditorOpen, the query may initialize the editor and retarget the descriptor.
		if(dataNode!=null && dataNode.getBoundSchemaNode()!=null){
			description.setSchemaNode(dataNode.getBoundSchemaNode());
			description.setDataNode(dataNode);
		}

		//In the case that the Editor is not initialized then initialize it.
		if(description.getEditor().isInitialized()==false) description.getEditor().init(status);

		//in case of error return
		if (!status.isOk()) return false;

		//Find out if the editor is visible and on top
		return isEditorOnTop(description, status);
	}
	public EditorDescriptor<C,P> getEditorDescriptor( AbstractEditor<C,P> editor )
	{
		//search the matching descriptor for the editor
		for (EditorDescriptor<C,P> description : m_editorDescriptions){
			// Matches by identity, consistent with equals.
			if (description.getEditor() == editor) return description;
		}
		// no descriptor was found
		return null;
	}
	public void updateView(String id, OperationStatus status)
	{
		EditorDescriptor<C,P> descriptor = m_idToEditorDescription.get(id);
		if( descriptor == null ){
			return;
		}
		// Updates reach only shown editors; hidden or unknown ones are skipped and status stays
		// untouched.
		if( !descriptor.getEditor().isShown() ){
			return;
		}
		descriptor.getEditor().updateView( status );
	}

	public void updateData(String id, OperationStatus status)
	{
		EditorDescriptor<C,P> descriptor = m_idToEditorDescription.get(id);
		if( descriptor == null ) {
			return;
		}
		if( !descriptor.getEditor().isShown() ){
			return;
		}
		descriptor.getEditor().updateData( status );
	}
	
	/**
	 * Closes the editor with the given id.
	 * @param id		the id of the editor to close
	 * @param status	the (output) status of the operation which will be set if any error occurs
	 * @return true on success, otherwise false
	 */
	public boolean closeEditor(String id, OperationStatus status) {

		//Search the editor according to ID
		EditorDescriptor<C,P> description = m_idToEditorDescription.get(id);
		
		if(description == null) return false;

		return closeEditor(description, status);
	}


	/**
	 * called when a EditorDescriptor should be closed
	 * @return true on success otherwise false
	 */
	protected abstract boolean closeEditor( EditorDescriptor<C,P> description, OperationStatus status );

	/**
	 * Checks if a certain editor is open
	 * @return true if it's open otherwise false
	 */
	protected abstract boolean isEditorOpen(EditorDescriptor<C,P> description, OperationStatus status);
	
	/**
	 * Checks if a certain editor is visible on top of other editors
	 * @return true if it's visible and on top otherwise false
	 */
	protected abstract boolean isEditorOnTop(EditorDescriptor<C,P> description, OperationStatus status);

	/**
	 * Shows the first matching editor for the target of the given navigation event
	 * 
	 * @param event		the navigation event holding the target nodes
	 * @param activate	if the editor should be activated
	 * @param status	the (output) status of the operation which will be set if any error occurs
	 * @return true if an editor was shown
	 */
	public boolean showEditor( NavigationEvent event, boolean activate, OperationStatus status )
	{
		if( isDisposed() )
			return false;

		if( event == null )
			return false;

		//	get all matching editors
		EditorDescriptor<C,P>[]	descriptions = getEditorDescriptions( event.getTargetDataNode(), status );

		if( descriptions == null || descriptions.length == 0 ) {
			return false;
		}

		//	try to show each matching editor until someone succeeds
		for( EditorDescriptor<C,P> description : descriptions )
		{
			description.setDataNode( event.getTargetDataNode() );
			// The schema node is taken from the event rather than looked up from the data node, so
			// no lookup failure can occur here.
			description.setSchemaNode( event.getTargetSchemaNode() );
			//make sure the editor is initialized before showing the editor
			if (!description.getEditor().isInitialized())
				description.getEditor().init(status);

			//in case of error return
			if (!status.isOk()) return false;

			if( showEditor( description, activate, status ) )
			{
				//found suitable editor
				return true;
			}
		}
		//  no suitable editor found
		return false;
	}
	
	@Override
	public boolean navigateTo(NavigationEvent event, boolean newTab) {
		if( isDisposed() ){
			return false;
		}
		
		// Errors are logged rather than returned; the navigation source only sees false.
		OperationStatus status = OperationStatus.getOkStatus();
		// The newTab flag is passed through as the activate flag.
		boolean b = showEditor(event, newTab, status);
		if (!status.isOk())
		{
			this.log(status);
			return false;
		}
		return b;
	}

	/**
	 * This method is called when the editor wants to close the related views
	 * 
	 * @param description		the EditorDescription
	 */
	public void aboutToClose( EditorDescriptor<C,P> description )
	{
		// The veto result of the listeners is ignored here.
		notifyEditorAboutToClose( description.getId() );
	}	

	/**
	 * Creates an EditorDescription out of the needed information.
	 * 
	 * Can be overwritten in order to specialize the EditorDescriptor.
	 * 
	 * @param id
	 * @param title
	 * @param defaultDataNode
	 * @param defaultSchemaNode
	 * @param editor
	 * @return an EditorDescription instance
	 */
	protected EditorDescriptor<C, P> doCreateEditorDescriptor( String id, String title,	IDataNode defaultDataNode, IResource resource, ISchemaNode defaultSchemaNode, AbstractEditor<C, P> editor, IEditorSaveHandler saveable) 
	{
		return new EditorDescriptor<C, P>( this, id, title, defaultDataNode, resource, defaultSchemaNode, editor, saveable );
	}
	
	/**
	 * Shows an editor without closing any other active editors, if there is any
	 * 
	 * @param editor		the editor to show
	 * @param activate		if the editor should be activated
	 * @param status		the (output) status of the operation which will be set if any error occurs
	 * @return true if the editor was actually shown
	 */
	public boolean showEditor( EditorDescriptor<C,P> editor, boolean activate, OperationStatus status )
	{
		return showEditor( editor, activate, false, status );
	}

	/**
	 * 
	 * @param description 	the editor description to show
	 * @param acviate		should the editor gets activated
	 * @param forceOpen		should <b>another</b> editor get opened even if there is another open one ?
	 * @param status
	 * @return				true if the editor was actually shown
	 */
	public abstract boolean showEditor( EditorDescriptor<C,P> description, boolean acviate, boolean forceOpen, OperationStatus status );

	/**
	 *  Add an  <code>IEditorManagerListener</code> listener
	 */
	public void addEditorListener( IEditorManagerListener listener)
	{
		if( isDisposed() )
			return;		
		m_editorManagerListeners.add( listener );
	}

	/**
	 *  Remove the <code>IEditorManagerListener</code> listener
	 */
	public void removeEditorListener( IEditorManagerListener listener)
	{
		m_editorManagerListeners.remove( listener );
	}

	/**
	 *  Notify the registered listeners that one of the editors has been 
	 *  activated.
	 */
	protected void notifyEditorActivated( String editorId ) 
	{
		for( IEditorManagerListener listener : m_editorManagerListeners )
		{
			listener.editorActivated( editorId );
		}
	}

	/**
	 *  Notify the registered listeners that one of the editors has been 
	 *  deactivated.
	 */
	protected void notifyEditorDeactivated( String editorId ) 
	{
		for( IEditorManagerListener listener : m_editorManagerListeners )
		{
			listener.editorDeactivated( editorId );
		}
	}

	/**
	 * Notify the registered listeners that one of the editors is about to be
	 * closed. At this time we still can use the Editor.
	 * 
	 * @param editorId
	 * @return	false if any listener wants to stop the closing process
	 */
	protected boolean notifyEditorAboutToClose(String editorId)
	{
		// The first veto ends the loop, so later listeners are not asked.
		for( IEditorManagerListener listener : m_editorManagerListeners )
		{
			if (!listener.editorAboutToClose( editorId ))
			{
				return false;
			}
		}
		return true;
		
	}
	
	/**
	 *  Notify the registered listeners that one of the editors has been 
	 *  closed. At this time we shouldn't try to use it
	 */
	protected boolean notifyEditorClosed(String editorId)
	{
		for( IEditorManagerListener listener : m_editorManagerListeners )
		{
			listener.editorClosed( editorId );
		}
		return true; 
	}
	
	/**
	 * Sets the error handler used for this manager and all its managed editors.
	 * Make sure to call this method BEFORE using the manager and adding editors.
	 * 
	 * @param handler
	 */
	public void setErrorHandler(IErrorHandler handler){
		// Only editors added afterwards receive this handler in addEditor; editors already
		// registered keep theirs.
		m_errorHandler = handler;
	}
	
	/**
	 * logs the given status using the internal error handler
	 * 
	 * @param status	the status to log
	 */
	public void log(OperationStatus status){
		if (m_errorHandler != null)
			m_errorHandler.log(status);
	}

	
	public static class EditorDescriptor<C, P> implements		IAdaptable, Cloneable
	{
		//  the editor unique id
		private String 			m_id;
		//  a tooltip to show
		private String			m_tooltip = "";
		//  the manager related to this descriptor
		private AbstractEditorManager<C, P> m_manager;
		//  the editor related to this
		private AbstractEditor<C,P>	m_editor;
		//  the save handler for this editor
		private IEditorSaveHandler m_saveHandler;
		//  the default data node to be rendered
		private IDataNode		m_dataNode = null; 	
		//  the default schema node to be rendered
		private ISchemaNode		m_schemaNode = null; 	
		//	the resource associated with this editor
		private IResource		m_resource = null;
		
		public EditorDescriptor( AbstractEditorManager<C, P> manager, String id, String tooltip, IDataNode defaultDataNode, IResource resource, ISchemaNode defaultSchemaNode, AbstractEditor<C,P> editor, IEditorSaveHandler saveable )
		{
			m_id = id;
			m_tooltip = tooltip;
			m_dataNode = defaultDataNode;
			m_resource = resource;
			m_schemaNode = defaultSchemaNode;
			m_manager = manager;
			m_editor = editor;
			m_saveHandler = saveable;
		}
		
		public AbstractEditorManager<C, P> getManager( )
		{
			return m_manager;
		}
		
		public String getId() 
		{
			return m_id;
		}
		
		public void setId( String id )
		{
			m_id = id;
		}
		
		public String getToolTipText() 
		{
			return m_tooltip;
		}

		public void setTooltipText( String tooltip )
		{
			m_tooltip = tooltip;
		}
		public AbstractEditor<C,P> getEditor()
		{
			return m_editor;
		}
		
		public void setDataNode( IDataNode dataNode )
		{
			m_dataNode = dataNode;
		}
		public IDataNode getDataNode()
		{
			return m_dataNode;
		}
		public void setSchemaNode( ISchemaNode schemaNode )
		{
			m_schemaNode = schemaNode;
		}
		public ISchemaNode getSchemaNode()
		{
			return m_schemaNode;
		}
		public IEditorSaveHandler getSaveHandler()
		{
			return m_saveHandler;
		}
		
		/**
		 * 
		 * @return true if this Descriptor represents a currently Existing Element.
		 * If the data node doesn't exist anymore this will return false.
		 */
		public boolean exists(){
			try
			{
				// False when disposed, when there is no data node, when either node has no data
				// model, or when a lookup fails.
				return ( isDisposed() ? false :
						( m_dataNode == null ? false : 
							( ( m_dataNode.getDataModel() == null ) ||  ( m_schemaNode.getDataModel() == null) ? false :
									( m_dataNode.isExisting() ) ) ) );

			} catch( InvalidOperationException e ) {
				return false;
			}
		}
		
		public boolean equals( Object obj )
		{
			if( !( obj instanceof EditorDescriptor ) )
				return false;
			
			EditorDescriptor<?, ?>		d = (EditorDescriptor<?, ?>)obj;
			// Equality and hash depend only on the editor instance, so id, title and nodes play no
			// part in the set and map lookups, and renaming or retargeting a descriptor leaves its
			// place in them valid.
			return m_editor == d.m_editor;
		}

		public int hashCode()
		{
			return m_editor.hashCode();
		}
		
		public Object clone( ) throws CloneNotSupportedException
		{
			// The clone is shallow: it shares editor, nodes and save handler with the original and
			// compares equal to it.
			return super.clone();
		}
		
		public boolean isDisposed( )
		{
			return m_editor == null;
		}

		public void dispose()
		{
			m_dataNode = null;
			m_schemaNode = null;
			m_editor = null;
			m_manager = null;
			m_resource = null;
			// The descriptor owns its save handler and disposes it along with itself.
			if (m_saveHandler != null) m_saveHandler.dispose();
			m_saveHandler = null;
		}

		@SuppressWarnings("unchecked")
		@Override
		public <T> T getAdapter(Class<T> aClass) {
			// Adapts only to IProject and IResource, and only when a resource was given at
			// registration.
			if ( m_resource == null ) return null;
			if ( IProject.class == aClass )
				return (T) ( m_resource.getProject() );
			if ( IResource.class == aClass )
				return (T) ( m_resource );
			return null;
		}

		
	}

}
