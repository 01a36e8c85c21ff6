package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Control;

	public abstract class AbstractEditorPageElement<C, P> extends
	AbstractEditorEditableGroupElement<C, P> {

	protected AbstractEditorPageElement() { }
	
	/**
	 * Instantiates a AbstractEditorPageElement with the name defined by
	 * typeName.
	 * 
	 * @param typeName
	 *            define the name of the element NLS key used on the UI and the
	 *            name of the schema node it is expecting (or use extending
	 *            remappings)
	 */
	public AbstractEditorPageElement(String typeName) {
		super(typeName);
	}

	@Override
	protected void registerListeners()	{
		// With an editable name the element also listens to its parent schema node, because label
		// changes arrive there.
		if(this.isNameEditable() && getSchemaNode().getParent() instanceof ISchemaNode)
		{
			registerAsListener( (ISchemaNode)getSchemaNode().getParent() );
		}
		super.registerListeners();
	}

	/**
	 * Check if for this draw node we can handle the change of the data node.
	 * If we are an option element and have a element named node we too 
	 * handle node changed for this node.
	 */
	@Override
	protected boolean canHandleNodeChange( INodeEvent event )	{
		//	if the change is reported for our data node we handle it
		return super.canHandleNodeChange(event)	|| 
		//  if we are edible and names have to be updated, someone changed the label of this parent
			( this.isNameEditable() && this.getDataNode() != null && event.getNode() == this.getDataNode().getParent());
	}

	/**
	 * PageElement shouldn't know of a parent.
	 */
	@Override
	public void setParentElement( AbstractEditorElement<C,P> parent) {
		// A page element is top level: setting a parent always throws, and the parent is always
		// reported as initialized.
		throw new IllegalStateException("AbstractEditorPageElement does not accept a parent");
	}

	@Override
	public boolean isParentInitialized() {
		return true;
	}

	/**
	 * Change the dataNode of this Element.
	 * If this dataNode is set then register sends this element changed node messages.
	 * show node should be null to auto-detect the data node to show. if not null,
	 * than it's the top level node to be shows.
	 * 
	 * @param forceUpdate if on we recheck the dataModel for updates
	 * @param showNode the dataNode the this parent should show
	 */
	@Override
	protected boolean changeDataNodes( boolean forceUpdate, IDataNode showNode, OperationStatus status ) {
		
		IDataNode oldDataNode = getDataNode();
	
		if((getEditor() == null) || (getNodeAccessor() == null)) return false;
		
		// Nodes are recomputed only when forced or when the current node belongs to a model other
		// than the editor's; otherwise nothing changes and false is returned.
		if (forceUpdate || ((oldDataNode != null) && (oldDataNode.getDataModel() != getEditor().getDataModel())))
		{
			//try to find my dataNode from shown Node.
		if( showNode != null ) 
		{
			ISchemaNode schemaNode = getSchemaNode();
				// Walks up from showNode to the ancestor whose schema node is this element's,
				// compared by identity; if none matches, showNode ends as null and the element
				// loses its data node.
				while( showNode != null )
				{
					ISchemaNode sn = getSchemaNode(showNode, status);
					if (!status.isOk()){
						getEditor().log(status);
						// A failed schema lookup is logged through the editor and then ends the
						// walk with an exception.
						throw new IllegalStateException("Failed to get a SchemaNode for Element in changeDataNode( IDataNode shownNode )." );
					}
						
					if( sn == schemaNode )
						break;
					
					//  next parent
					showNode = ( (showNode.getParent() instanceof IDataNode) ? (IDataNode)showNode.getParent() : null );
				}
		} 
		else if( ( oldDataNode != null ) && ( oldDataNode.getDataModel() == getEditor().getDataModel() ) )
		{
			// Without a show node the old node is kept while it belongs to the editor's model;
			// otherwise the element ends with no node.
			showNode = oldDataNode;
		}
		setDataNode(showNode);
		
		//  new data node
		IDataNode newDataNode = getDataNode();
		
		//a dataNode was found
		if( newDataNode != null ) 
		{
			//  if there was no data node before -> register as listeners
			if( oldDataNode == null )
			{
				// Listeners are registered only on the change from no node to a node, and removed
				// only on the reverse, so they are never registered twice.
				this.registerListeners();
			}
		}
		else if( oldDataNode != null )
		{
			this.unregisterListeners( );
		}
	
		// Reports whether the node instance changed.
		return oldDataNode != newDataNode;
		}
		return false;
	}

	/**
	 * returns the schemaNode for a given dataNode
	 * @param dataNode the data node to return the SchemaNode for
	 * @param status returns the status of this operation
	 * @return returns the related SchemaNode
	 */
		private ISchemaNode getSchemaNode(IDataNode dataNode, OperationStatus status)
	{
			//check if dataNode and status are set -> otherwise throw exceptions
			if (dataNode == null) throw new IllegalArgumentException("Missing parameter node");
			if (status == null) throw new IllegalArgumentException("Missing parameter status");
		
			//get schemaNode
			ISchemaNode schemaNode;
		
			try
			{
				schemaNode = dataNode.getSchemaNode();
			} 
			catch (InvalidOperationException e)
			{
				// append this status for later usage
				status.addStatus(e.getStatus());
				return null;
			}
		
			//return the SchemaNode
			return schemaNode;
	}

	/**
	 * Adds the given child element below this page element and initializes it.
	 */
	@Override
	public void addChildElement( AbstractElementNodeAccessor childNodeAccessor,	AbstractEditorElement<C, P> child,
			AbstractMultiPageEditor<C, P> editor, OperationStatus status) 
	{
		if( !this.isInitialized() ) {
			throw new IllegalStateException("Element is not initialized" );
		}

		// A child may be added only once, before its own init, and only to an initialized page.
		if( child.isInitialized() ){
			throw new IllegalStateException("child is already initialized" );
		}
		
		//	set our self as the parent
		child.setParentElement( this );
		//  add the child as new child element
		m_childs.add( child );
		
		ISchemaNode schemaNode = getSchemaNode();
		if( schemaNode == null ) {
			throw new IllegalStateException("getSchemaNode() returned null");
		}

		//	initialize the new child
			child.init( childNodeAccessor, editor, status );
		}

	/**
	 * Adds those of the passed schema nodes which are part of this element's schema subtree
	 * and checks if this NodeAccessors Schema is in the passed list.
	 */
	@Override
	public void addChildSchemaNodes(ISchemaNode[] schemaNodes)
	{
		//add new Schema nodes
		List<ISchemaNode> childSchemaNodes = Arrays.asList(schemaNodes);
		if (childSchemaNodes.contains(this.getNodeAccessor().getSchemaNode()))
		{
			hasChildWithSameSchema = true; //This Element accessor has a child with the same Schema
		}
		
		ISchemaNode schemaNode = this.getSchemaNode();
		for (ISchemaNode childSchema : schemaNodes)
		{
			// A schema node counts when it is this element's schema node or any of its
			// descendants.
			if (isChildSchema(schemaNode, childSchema)) {
				this.schemaNodes.add(childSchema);
			}
		}
	}

	/**
	 * returns whether the child is part of the parents subtree 
	 * @param parent the parent to check with
	 * @param child the child to check for
	 * @return whether the child is part of the parents subtree
	 */
	protected boolean isChildSchema(ISchemaNode parent, ISchemaNode child)
	{
			//test if the child is part of the parents subtree
			while ( child != null )
		{
				//if the parent equals the child -> refer to be part -> return true
				if (child == parent) break;
			
				//step up one level of parents
				child = child.getParent() instanceof ISchemaNode ? (ISchemaNode) child.getParent() : null;
		}
		
			//both Nodes are equal or refer to be part of the same subtree
		return (child == parent) ? true : false;
	}

	/**
	 * Derived class implements setting of the name to sub-elements.
	 */
	protected abstract void doSetName(String name);
	
	/**
	 * Make sure the name of this element is up to date.
	 */
	@Override
	protected void doUpdateView( OperationStatus status )
	{
		super.doUpdateView( status );
		
		// The name is set only while the element is shown.
		if( !isShown( ) )
			return;

		this.doSetName(getName());
	}
		
	@Override
	public int getEventMask(){
		// An uninitialized element subscribes to no events.
		if(!this.isInitialized()) return 0;
		//in this case we want to notify the parent with a node changed, in order to change the name.
		if(isNameEditable()) return 41080;
		return super.getEventMask();
		
	}
	
	@Override
	protected void doUpdateAddChilds(Map<IDataNode,Integer> addedChilds){
		IDataNode dn = this.getDataNode();
		//if the dn equals the one with changed label then update name. 
		for(IDataNode addedChild : addedChilds.keySet()){
			// The name is refreshed when this element's own node is among the added children.
			if(addedChild==dn){
				this.doSetName(this.getName());
				break;
			}
		}
	}
	/**
	 * Scrolls to this PageElement and highlights the guiElement contained in the delivered Composite.
	 * @param guiElement the Element in this pageElement to be highlighted
	 */
	public abstract void scrollToView(Control guiElement);
	/**
	 * @return true if this PageElement is currently visible, false otherwise
	 */
	public abstract boolean isVisible();
	
}
