/*
 * Adapts an IClassEntity to the INode tree interface so that class-model entities can be browsed,
 * named, searched by path and marked like other nodes. Name, parent and children are read from and
 * written to the wrapped entity on each call, while transient attributes, an explicit parent, a
 * fallback name and markers are kept on the node itself. One NodeConfiguration and one
 * AttributePropertiesMap are built by the first constructor call and then shared by every instance
 * through static fields. Path queries go through pointers and contexts made by
 * ClassDataModelFactory. Schema binding, values, adapters, variants and sync are fixed stubs.
 */
package lorlara.tresos.datamodel2.data.node.classmodel;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.AttributePropertiesMap;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.marker.MarkerChangeEvent;
import lorlara.tresos.datamodel2.data.marker.NodeMarker;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;
import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.NodeIdentification;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.PathPointer.TargetModel;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Bridge between IClassEntity and INode. Implements all INode methods and redirects
 * them to the underlying class entity.
 */
public class ClassDataNode implements IDataNode, Cloneable {

	/** Name of the node, used only while the entity has no parent. */
	private String m_name = null;
	/** Explicitly set parent; if null the parent is taken from the entity model. */
	private INode m_parent= null;
	/** The entity from the class model. */
	private final IClassEntity m_entity;
	/** Transient attributes of this node. */
	private HashMap<String,IAttribute> m_attributes = null;
	/** Map of allowed attributes for this node. */
	private AttributePropertiesMap m_attrProps = null;
	
	/** Node configuration, one object is good for all nodes of the class model.*/
	private static NodeConfiguration s_nodeConfiguration = null;
	/** Map of allowed attributes, shared by all nodes of the class model. */
	private static AttributePropertiesMap s_attrProps = null;
	/** Markers attached to this node. */
	private Vector<INodeMarker> m_markers = null;
	
	/**
	 * Constructor.
	 * @param clazz underlying model data
	 */
	public ClassDataNode(IClassEntity clazz ) {
		// Null is rejected up front because nearly every method delegates to m_entity and would
		// otherwise fail later, far from the cause.
		if( clazz==null ) {
			throw new IllegalArgumentException( "clazz must not be null");
		}
		m_entity = clazz;
		// The shared configuration is built only by the first instance constructed; later
		// constructors skip this and reuse the static objects.
		if( s_nodeConfiguration == null ) {
			initNodeConfiguration();
		}
		// Every node references the same map, so changes made through the map returned by
		// getAttributeProperties() affect all class nodes.
		m_attrProps = s_attrProps;
	}
	
	/**
	 * Creates basic node configuration without adapters, accepted childs or data attributes.
	 */
	private void initNodeConfiguration() {
		// No adapters, accepted children, data attribute properties or data defaults are
		// configured. Only the transient attribute declarations and their defaults are filled in
		// below.
		Class<? extends INodeAdapter>[] initialAdapters = null;
		NodeIdentification[] acceptedChilds = null;
		 AttributePropertiesMap dataAttributeProperties = null;
		
		// Maps attribute names to default value arrays. Declared attributes without an entry here,
		// such as ATTR_INVALID or ATTR_TITLE, get no default from the configuration.
		Map<String,String[]> defaults = new HashMap<String, String[]>();
		Map<String,String[]> dataDefaults = null;
		
		// The instance field is written first, then the static field is pointed at the same map
		// below, so the constructor's copy from s_attrProps yields this very map.
		m_attrProps =  new AttributePropertiesMap();
		
		// The integer in each declaration is passed through as given. Every declaration made with
		// 2 also gets a "true" or "false" default below.
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_ENABLE,2));
		defaults.put(IAttributeConstants.ATTR_ENABLE,new String[] {"true"});
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_VISIBLE,2));
		defaults.put(IAttributeConstants.ATTR_VISIBLE,new String[] {"true"});
		
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_INVALID,17));
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_WARNING,17));
		
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_EDITABLE,2));
		defaults.put(IAttributeConstants.ATTR_EDITABLE,new String[] {"false"});

		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_TITLE,1));
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_LINK,1));
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_TEXT,1));
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_READONLY, 2));
		defaults.put(IAttributeConstants.ATTR_READONLY,new String[] {"false"});

		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_IMPORT_INFO,17));
		m_attrProps.put(new AttributeProperties(IAttributeConstants.ATTR_DEF,1));
		
		// ATTR_DEF gets a fixed string default, so getAttribute can resolve it even when no
		// transient value was set.
		defaults.put(IAttributeConstants.ATTR_DEF, new String[] {"SchemaViaParent:"});
		
		s_attrProps = m_attrProps;
		// The defaults map handed in here is what getAttribute falls back on for every node,
		// through getNodeConfiguration().
		s_nodeConfiguration = new NodeConfiguration( initialAdapters, acceptedChilds, m_attrProps, dataAttributeProperties, defaults, dataDefaults, null );
	}

	public IClassEntity getEntity() {
		return m_entity;
	}
	
	@Override
	public String getNodeType() {
		// The type is the runtime class name of the entity, so nodes wrapping entities of the same
		// class report the same type.
		return m_entity.getClass().getName();
	}
	
	@Override
	public boolean isExisting() throws InvalidOperationException {
		// Wrapped class entities always count as existing; there is nothing optional to check.
		return true;
	}
	
	@Override
	public boolean isExisting(boolean considerVariants) throws InvalidOperationException {
		return true;
	}
	
	/**
	 * Sets the name of a node without explicit parent.
	 * 
	 * @see lorlara.tresos.datamodel2.data.node.INode#getName()
	 */
	protected void setName( String name, int flags, OperationStatus status ) {
		// A node with an explicit parent cannot take a name here. The status gets CANNOT_SET_NAME,
		// with "-" shown in place of a null name.
		if( m_parent != null ) {
			status.addStatus( NodeOperationStatus.CANNOT_SET_NAME( this, name!=null ? name : "-" ) );
			return;
		}
		// Validity is decided by NodeUtils.checkNodeName. The pattern string below only goes into
		// the reported status and is not the check itself.
		if( !NodeUtils.checkNodeName( name, true, -1) ) {
			final String pattern = "^[_a-zA-Z][-.a-zA-Z_0-9]*";
			status.addStatus( NodeOperationStatus.ATTRIBUTE_INVALID_VALUE( "name", pattern, "-->"+name+"<--", this ) );
			return;
		}
		// The stored name is used by getName only while the entity has no parent; once the entity
		// model gives it a parent, the model's name wins.
		m_name = name;
	}
	

	public void rename( String newName, OperationStatus status ) {
		rename( newName, 0, status );
	}
	/**
	 * Rename node.
	 * 
	 * @see lorlara.tresos.datamodel2.data.node.INode#rename(java.lang.String, int, lorlara.tresos.lib2.util.OperationStatus )
	 */
	public void rename( String newName, int flags, OperationStatus status ) {

		// getParent also consults the entity's parent, so this branch is taken only when there is
		// neither an explicit parent nor an entity parent.
		final INode parent = getParent();
		if( parent==null ) {
			setName( newName, flags, status );
			return;
		} 
		
		// Renaming to the current name returns early and avoids a remove and reinsert cycle.
		final String oldName = getName();
		// Name didn't change
		if( oldName!=null && oldName.equals(newName) ) {
			return;
		}
		
		// names of nodes within the class model are given by the parent entity
		if( parent instanceof ClassDataNode  ) {
			return;
		} 
			
		// The index is taken before removal so the node can go back to the same position.
		// ClassDataNode.insertChildAt ignores it, but other parent types receive it.
		final int childIdx = parent.getChildIndex(this);
		
		// The node leaves the parent before its name changes, so the parent never holds it under a
		// stale name. A failed removal leaves name and parent untouched.
		parent.removeChild( this, flags, status);
		if( !status.isOk() ) {
			return;
		}
		// If the new name is refused, the old name is restored and the node reinserted with
		// throwaway OK statuses. Errors from the undo therefore do not mix into the original
		// failure in status.
		setName( newName, flags, status);
		if( !status.isOk()) {
			// undo
			setName( oldName, flags, OperationStatus.getOkStatus() );
			parent.insertChildAt( childIdx, this, flags, OperationStatus.getOkStatus() );
		} else {
			// re-add the node
			parent.insertChildAt( childIdx, this, flags, status );
		}
	}
		
	@Override
	public String getName() {
		// Names are owned by the parent entity, which names each child. Only a parentless entity
		// falls back to m_name, or else to the entity's simple class name.
		IClassEntity myParent = m_entity.modelGetParent();
		if( myParent==null ) {
			// the transient node is anonymous, in practise only the root node should have no parent
			return m_name!=null ? m_name : m_entity.getClass().getSimpleName(); 
		}
		return myParent.modelGetName( m_entity );
	}
	
	public String getDefaultValue() throws InvalidOperationException {
		// no values in the class model
		return null;
	}
	
	public boolean isDefault() {
		// no attributes and therefore no data attributes
		return false;
	}
	@Override
	public String getValue() throws InvalidOperationException {
		// no attributes in the class model
		return null;
	}
	
	@Override
	public String getValue(int flags) throws InvalidOperationException {
		// no attributes in the class model
		return null;
	}
	@Override
	public DataModel getDataModel() {
		// The node holds no data model reference. It is asked of the parent, which may itself
		// delegate upward, so a tree whose top node has no parent yields null.
		INode parent = getParent();
		return ( parent!=null ? parent.getDataModel() : null );
	}
	@SuppressWarnings("unused")
	@Override
	/**
	 * Returns the revision of the data model or 0 if the node belongs to no data model.
	 * 
	 * @see lorlara.tresos.datamodel2.data.node.INode#getRevision()
	 */
	public long getRevision() {
		// Without a data model the revision is 0.
		DataModel dataModel = getDataModel();
		if( dataModel!=null ) {
			return dataModel.getRevision();
		}
		return 0;
	}
	
	@Override
	public NodeConfiguration getNodeConfiguration() {
		// The same static configuration is returned for every class node.
		return s_nodeConfiguration;
	}
	public void setParent(DataModel dataModel, INode parentNode, OperationStatus status) {
		setParent( dataModel, parentNode, 0, status);
	}
	
	/**
	 * Forcefully set a new parent or null for the root node. 
	 * 
	 * @see lorlara.tresos.datamodel2.data.node.INode#setParent(lorlara.tresos.datamodel2.data.DataModel, lorlara.tresos.datamodel2.data.node.INode, int, lorlara.tresos.lib2.util.OperationStatus)
	 */
	public void setParent(DataModel dataModel, INode parentNode, int flags, OperationStatus status) {
		
		// Null clears only the explicit parent. A parent derived from the entity stays, and status
		// is not touched.
		if( parentNode==null ) {
			m_parent = null;
			return;
		}
		// Setting the current parent again is a no-op. Otherwise only a node with no parent at all
		// may get one, and never a class node, because class-node parents come from the entity
		// model.
		if( getParent() != parentNode ) {
			if( getParent()!=null ) {
				throw new IllegalStateException("Within a system model no nodes can be reparented with this method");
			} else if( parentNode instanceof ClassDataNode ) {
				throw new IllegalStateException("Within a system model no nodes can be reparented with this method");
			} else {
				m_parent = parentNode;
			}
		}	
	}
	
	
	public INode getParent() {
		// The explicit parent wins. Otherwise the parent entity's node is returned, or null for a
		// root entity.
		if( m_parent!=null ) {
			return m_parent;
		}
		IClassEntity entity = m_entity.modelGetParent();
		return entity != null ? entity.modelGetNode() : null;
	}

	@Override
	public boolean acceptsChilds() {
		return m_entity.modelAcceptsChilds();
	}
	
	@Override
	public List<INode> getChilds() {
		return getChilds( 0 );
	}

	@Override
	public List<INode> getChilds(int flags) {
		// A new list is built on each call from the entity's children, so changing it does not
		// change the model; flags are not used.
		List<INode> nodes = new Vector<INode>();
		for( IClassEntity entity : m_entity.modelGetChilds() ) {
			nodes.add( entity.modelGetNode() );
		}
		return nodes;
	}

	@Override
	public boolean containsChild(INode childNode) {
		return containsChild( childNode, 0 );
	}
	
	@Override
	public boolean containsChild(INode childNode, int flags) {
		// Membership is decided by entity equality, not node identity, so two node objects
		// wrapping equal entities both match.
		if( childNode instanceof ClassDataNode == false) {
			// objects don't belong to the class model
			return false;
		}
		for( IClassEntity entity : m_entity.modelGetChilds() ) {
			if( entity.equals(((ClassDataNode)childNode).getEntity()) ) {
				return true;
			}
		}
		return false;
	}
	
	public INode getChildAt(int idx) {
		return getChildAt(idx,0);
	}
	
	@Override
	public INode getChildAt(int idx, int flags) {
		// Only an index at or past the end is caught here and yields null; other indices go
		// straight to List.get.
		List<IClassEntity> entities = m_entity.modelGetChilds();
		if( entities.size() <= idx ) {
			return null;
		}
		return entities.get(idx).modelGetNode();
	}

	@Override
	public int getChildIndex(INode childNode) {
		return getChildIndex( childNode, INode.FL_NONE);
	}

	@Override
	public int getChildIndex(INode childNode, int flags) {
		// Counts positions until an entity equal to the child's is found. For entity children [a,
		// b, c], the node for b gives 1, and a node for an entity not among them gives -1.
		int idx = 0;
		for( IClassEntity entity : m_entity.modelGetChilds() ) {
			if( entity.equals(((ClassDataNode)childNode).getEntity()) ) {
				return idx;
			}
			++idx;
		}
		return -1;
	}

	@Override
	public int getChildNumber() {
		return getChildNumber( 0 );
	}

	@Override
	public int getChildNumber(int flags) {
		// The count is the size of the entity's child list at this moment.
		return m_entity.modelGetChilds().size();
	}
	
	public void addChild(INode childNode, OperationStatus status) {
		addChild( childNode, 0, status );
	}

	@Override
	public void addChild(INode childNode, int flags, OperationStatus status) {

		// Only class nodes can join the entity model. Any other node is reported as INVALID_CHILD
		// and the entity is left unchanged.
		if( childNode instanceof ClassDataNode == false ) {
			status.addStatus( NodeOperationStatus.INVALID_CHILD(childNode.toString(), this));
			return;
		}
		// The child goes to the entity under the name it reports now: its fallback name or class
		// simple name when it has no entity parent yet.
		getEntity().modelAddChild( childNode.getName(), ((ClassDataNode)childNode).getEntity() );
	}
	
	public void insertChildAt(int idx, INode childNode, OperationStatus status) {
		// the index is ignored, the entity model decides about the order of its children
		addChild(childNode, status);
	}

	@Override
	public void insertChildAt(int idx, INode childNode, int flags, OperationStatus status) {
		// see explanation in the method above
		addChild(childNode, status);
	}
	
	public void removeChild(INode childNode, OperationStatus status) {
		removeChild( childNode, 0, status );
	}
	
	@Override
	public void removeChild(INode childNode, int flags, OperationStatus status) {
		// Removal is handed to the entity under the child's current name, which for an attached
		// child comes from this entity.
		if( childNode instanceof ClassDataNode == false ) {
			status.addStatus( NodeOperationStatus.INVALID_CHILD(childNode.toString(), this));
			return;
		}
		getEntity().modelRemoveChild( childNode.getName(), ((ClassDataNode)childNode).getEntity() );
	}
		@Override
	public void setFactory( IDataModelFactory factory ) {
		// the factory is fixed, see getFactory()
	}
	
	public IDataModelFactory getFactory() {
		// All class nodes share one factory instance, used for attributes, path pointers and path
		// contexts.
		return ClassDataModelFactory.INSTANCE;
	}
	
	public void sync(OperationStatus status) {
		// all changes applied immediately, nop
	}
	
	public void sync(int flags, OperationStatus status) {
		// all changes applied immediately, nop
	}

	@Override
	public void verifyNode(int nodeFlags, OperationStatus status) {
		// nop
	}
	
	@Override
	public ISchemaNode getSchemaNode() throws InvalidOperationException {
		// class nodes have no schema
		return null;
	}

	public void bindSchema(OperationStatus status) {
		bindSchema( 0, status );
	}
	
	public void bindSchema(int flags, OperationStatus status) {
		// class model cannot bind to schema:
		status.addStatus( NodeOperationStatus.NO_BIND_TARGET( this, "<not defined>", "<not defined>" ) );
	}
	@Override
	public void unbindSchema( OperationStatus status ) {		
		// class model cannot bind to schema:
		// nop
	}
	
	@Override
	public ISchemaNode getBoundSchemaNode() {
		// There is never a bound schema, so isBound below is always false.
		return null;
	}

	@Override
	public boolean isBound() {
		return getBoundSchemaNode()!=null;
	}

	@Override
	public Set<String> getAttributePropertiesNames() {
		// Returns the key set of the shared map rather than a copy.
		return getAttributeProperties().keySet();
	}

	@Override
	public AttributeProperties getAttributeProperties(String attribName) {
		return getAttributeProperties().get(attribName);
	}
	
	@Override
	public Map<String, AttributeProperties> getAttributeProperties() {
		// The shared static map itself is returned, not a copy.
		return m_attrProps;
	}
	
	@Override
	public boolean hasAttribute(String attribName) {
		// Only transient values count. A declared attribute that resolves only through its default
		// gives false here.
		return m_attributes!=null && m_attributes.containsKey(attribName);
	}
	
	@SuppressWarnings("unused")
	public boolean hasDataAttribute(String attribName) {
		// the class model has no data attributes
		return false;
	}
	
	public void setAttribute( IAttribute attribute, OperationStatus status) {
		setAttribute(attribute,0, status);
	}
	
	@SuppressWarnings("unused")
	public void setAttribute(IAttribute attribute, int flags, OperationStatus status ) {
		
		if( m_attributes==null ) {
			m_attributes = new HashMap<String,IAttribute>();
		}
		// A missing attribute or name is treated as a programming error and thrown, rather than
		// reported through status.
		if( attribute==null || attribute.getName()==null ) {
			throw new IllegalArgumentException("Missing IAttribute or IAttribute Name");
		}
		
		String name = attribute.getName();
		AttributeProperties attributeProperties = getAttributeProperties( name );
		
		// Only passive attributes with a declared name are validated. Undeclared names and
		// non-passive attributes are stored without checks.
		if( attributeProperties!=null && attribute instanceof PassiveAttribute ) {
			// read the value in the declared type to validate it
			try {
				// Reading the value in the declared type is the validation. If the conversion
				// throws, its status is reported and the attribute is not stored.
				if( attributeProperties.isBooleanType() ) {
					attribute.getValueAsBoolean(this);
				}
				else if( attributeProperties.isBooleanArrayType() ) {
					attribute.getValueAsBooleanArray(this);
				}
				else if( attributeProperties.isLongType() ) {
					attribute.getValueAsLong(this);
				}
				else if( attributeProperties.isLongArrayType() ) {
					attribute.getValueAsLongArray(this);
				}
				else if( attributeProperties.isDoubleType() ) {
					attribute.getValueAsDouble(this);
				}
				else if( attributeProperties.isDoubleArrayType() ) {
					attribute.getValueAsDoubleArray(this);
				}
				else if( attributeProperties.isStringType() ) {
					attribute.getValueAsString(this);
				}
				else if( attributeProperties.isStringArrayType() ) {
					attribute.getValueAsStringArray(this);
				} else {
					// A declared type matched by none of the branches is reported as
					// INVALID_ATTRIBUTE_TYPE and the value is dropped.
					status.addStatus(
							NodeOperationStatus.INVALID_ATTRIBUTE_TYPE(name,this,
									attributeProperties.getTypeString() ) );
					return;
				}
			} catch( InvalidOperationException e ) {
				status.addStatus(e.getStatus());
				return;
			}
		}
		// A later value for the same name replaces the earlier one.
		m_attributes.put(name, attribute);		
	}
	
	
	@SuppressWarnings("unused")
	@Override
	public void setAttribute(String attrName, String[] attrValues, OperationStatus status ) {
		IAttribute attr = null;
		try {
			// The factory builds the attribute from the raw strings. A creation failure goes to
			// status with nothing stored; otherwise the validation of setAttribute applies.
			attr = getFactory().createAttribute(attrName, attrValues );
		} catch (InvalidOperationException ioex ) {
			status.addStatus( ioex.getStatus() );
			return;
		}
		setAttribute(attr, status);		
	}

	@Override
	public IAttribute getAttribute(String attrName) {
		// Transient values shadow configured defaults. A name with neither yields null.
		IAttribute attribute = (m_attributes!=null ?  m_attributes.get(attrName) : null );
		if( attribute!=null ) {
			return attribute;
		}
		return getNodeConfiguration().getDefaultAttribute(attrName);
	}

	@Override
	public Set<String> getAttributeNames() {
		// A new set holding declared names plus transient names, so callers may change it freely.
		Set<String> s = new HashSet<String>( getAttributeProperties().keySet() );
		
		if( m_attributes!=null ) {
			s.addAll( m_attributes.keySet() );
		}
		return s;
	}

	@Override
	public boolean getAttributeValueAsBoolean(String name)
			throws InvalidOperationException {
		// A null name is a programming error. An attribute that resolves to nothing raises
		// InvalidOperationException instead. The typed getters below follow the same pattern.
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		// Lookup falls back to configured defaults, so a declared name with a default entry such
		// as ATTR_ENABLE can be read without ever being set.
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		return attr.getValueAsBoolean( this );
	}

	@Override
	public boolean[] getAttributeValueAsBooleanArray(String name)
			throws InvalidOperationException {
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		// Conversion errors, such as a value that is not a list of booleans, come from the
		// attribute itself as InvalidOperationException.
		return attr.getValueAsBooleanArray( this );	}

	@Override
	public long getAttributeValueAsLong(String name)
			throws InvalidOperationException {
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		// Same lookup as above; whether the text parses as a long is decided by the attribute.
		return attr.getValueAsLong( this );
	}

	@Override
	public long[] getAttributeValueAsLongArray(String name)
			throws InvalidOperationException {
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		return attr.getValueAsLongArray( this );
	}

	@Override
	public double getAttributeValueAsDouble(String name)
			throws InvalidOperationException {
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		return attr.getValueAsDouble( this );
	}

	@Override
	public double[] getAttributeValueAsDoubleArray(String name)
			throws InvalidOperationException {
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		// Same lookup and failure rules as the other typed getters.
		return attr.getValueAsDoubleArray( this );
	}

	@Override
	public String getAttributeValueAsString(String name)
			throws InvalidOperationException {
		
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		return attr.getValueAsString( this );
	}

	@Override
	public String[] getAttributeValueAsStringArray(String name)
			throws InvalidOperationException {
		
		if( name==null ) {
			throw new IllegalArgumentException("Missing parameter name");
		}
		IAttribute attr = getAttribute(name);
		if( attr==null ) {
			throw new InvalidOperationException( NodeOperationStatus.ATTRIBUTE_DOES_NOT_EXISTS( this, name ));
		}
		// Same lookup and failure rules as the other typed getters.
		return attr.getValueAsStringArray( this );
	}
	@Override
	public void removeAttribute(String attrName, OperationStatus status) {
		// Only the transient value is dropped; getAttribute then falls back to the configured
		// default again. Status is never written.
		if( m_attributes!=null ) {
			m_attributes.remove(attrName);
		}
	}

	@Override
	public boolean isCalculatedAttribute(String attrName) throws InvalidOperationException {
		// True only when the resolved attribute, transient or default, implements
		// IAutomaticAttribute. A name that resolves to nothing gives false.
		IAttribute attr = getAttribute(attrName);
		return attr instanceof IAutomaticAttribute;
	}

	@Override
	public boolean isDefaultAttribute(String attrName) throws InvalidOperationException {
		// True when a name is declared but holds no transient value. Undeclared names give false
		// even though they are unset.
		return ( (m_attributes==null || !m_attributes.containsKey(attrName)) &&
				getAttributeProperties().containsKey( attrName ) );
	}

	@SuppressWarnings("unused")
	@Override
	public <T extends INodeAdapter> T getAdapter(Class<T> adapterType) {
		// no adapters 
		return null;
	}

	@Override
	public Collection<INodeAdapter> getAdapters() {
		// no adapters 
		return new ArrayList<INodeAdapter>();
	}

	public INode getINodeByPath(String xpDisplayPath,
			TargetModel targetModel) throws InvalidOperationException {
		return getINodeByPath( xpDisplayPath, 0, targetModel);
	}
	
	@Override
	public INode getINodeByPath( String xpDisplayPath, int flags, TargetModel targetModel)
	throws InvalidOperationException {
		// The first match is returned. No match, whether as null or an empty array, yields null.
		INode[] ret = getINodesByPath( xpDisplayPath, flags, targetModel );
		if( ret == null || ret.length == 0 ) {
			return null;
		}
		return ret[0];
	}
	/**
	 * Just for interface.
	 */
	public INode[] getINodesByPath(String xpDisplayPath, TargetModel targetModel)
	        throws InvalidOperationException {
		return getINodesByPath(xpDisplayPath,0,targetModel);
	}
	
	@Override
	public INode[] getINodesByPath( String xpDisplayPath, int flags, TargetModel targetModel )
	throws InvalidOperationException {
		// Pointers without an INode are skipped, so the result may be shorter than the pointer
		// array. No pointers at all yields null, not an empty array.
		PathPointer[] pointers = getNodesByPath( xpDisplayPath, flags, targetModel );
		if( pointers == null || pointers.length==0 ) {
			return null;
		}
		Vector<INode> nodes = new Vector<INode>();
		for( PathPointer pointer : pointers ) {
			INode node  = pointer.getNodeAsINode();
			 if( node !=null ) {
				 nodes.add(node); 
			 }
		}
		return nodes.toArray( new INode[0] );
	}
	/**
	 * Just for interface.
	 */
	public PathPointer[] getNodesByPath(String xpDisplayPath, TargetModel targetModel)
	        throws InvalidOperationException {
		return getNodesByPath( xpDisplayPath, 0, targetModel);
	}

	@Override
	public PathPointer[] getNodesByPath( String path, int flags, TargetModel targetModel ) 
	throws InvalidOperationException {
		// path is something like SrcSchema("/Project/....")
		String type = PathPointer.getType(path);
		PathPointer pointer = getPointer(type, flags, targetModel );
		if( pointer == null) {
			return null;
		}
		path = PathPointer.getWithoutType( path );
		// The path left after removing the type prefix is resolved from that pointer.
		return pointer.getPointers( path  );
	}
	
	/**
	 * Just for interface.
	 */
	public PathPointer[] getNodesByPathExpression(String path, TargetModel targetModel)
	        throws InvalidOperationException {
		return getNodesByPathExpression( path, 0, targetModel);
	}
	@Override
	public PathPointer[] getNodesByPathExpression( String path, int flags, TargetModel targetModel )
	throws InvalidOperationException {
		// path is something like SrcSchema("/Project/....")
		String type = PathPointer.getType(path);
		PathPointer pointer = getPointer( type, flags, targetModel );
		if( pointer == null ) {
			return null;
		}
		path = PathPointer.getWithoutType( path );
		// Unlike getNodesByPath, the path is evaluated through a factory path context. An empty
		// result becomes an empty array; null is returned only when no pointer could be made.
		IPathContext context = getFactory().createPathContext( pointer );
		
		List<PathPointer> ret = context.getPointers( path );
		return ret.toArray( new PathPointer[ret.size()] );
	}
	
	
	/**
	 * Returns a {@link PathPointer} for the given pointer type.
	 * @param pointerType might be null for a default pointer
	 * @return the pointer
	 * @throws InvalidOperationException
	 */
	private PathPointer getPointer(String pointerType, int flags, TargetModel targetModel ) 
			throws InvalidOperationException {
		if( pointerType==null ) {
			// Without a type, the pointer is created for this node alone, with no separate context
			// node.
			return getFactory().createPathPointer(null, this, flags, targetModel );
		} else {
			
			// get the top node for the default identifier
			INode contextNode = this;
			// For a typed pointer, the topmost class node above this one becomes the context. In a
			// chain root, a, b of class nodes, a call from b passes root. The climb stops at the
			// first parent that is null or not a ClassDataNode.
			while( contextNode.getParent() instanceof ClassDataNode ) {
				contextNode = contextNode.getParent();
			}
			return getFactory().createPathPointer(pointerType, contextNode, this, flags, targetModel );
		} 
	}
	
	@Override
	public String getPathOfNode( String pathSchema ) throws InvalidOperationException {
		PathPointer pointer = null;
		
		// A null or empty schema uses the default pointer. Either way the pointer targets the
		// SYSTEM model and the path comes from it.
		if( pathSchema != null && !"".equals(pathSchema) ) {
			pointer = getFactory().createPathPointer(pathSchema, null, this, 0, TargetModel.SYSTEM );
		} else {
			pointer = getFactory().createPathPointer(null, this, 0, TargetModel.SYSTEM );
		}
		if( pointer == null ) {
			return null;
		}
		return pointer.getPath();
	}
		
	@Override
	public List<INodeMarker> getMarkers() {
		// Callers get a read-only view, or an empty list when no marker was ever set.
		return m_markers!= null ? Collections.unmodifiableList(m_markers) : Collections.<INodeMarker>emptyList();
	}
	
	@Override
	public void removeMarker( INodeMarker marker, OperationStatus status ) {
		// Null or unknown markers are ignored silently, without touching status.
		if( marker == null || m_markers == null|| !m_markers.contains(marker) ) {
			return; 
		}
		// Without a data model the marker is still removed, but no MarkerChangeEvent is queued.
		final DataModel dataModel = getDataModel();
		m_markers.remove(marker);
		if( dataModel==null ) {
			return;
		}
		dataModel.queueEvent(new MarkerChangeEvent(false, marker , this ));
	}
	
	@Override
	public void removeMarkers( boolean recursive, OperationStatus status ) {
		// Without markers and without recursion there is nothing to do.
		if( m_markers == null && !recursive ) {
			return;
		}
		// Markers are always removed from the front until none remain. Each call removes the one
		// it is given, so the loop ends unless a failure status stops it early.
		while( m_markers != null && m_markers.size()>0) {
			removeMarker( m_markers.elementAt(0), status);
			if( !status.isOk() ) {
				return;
			}
		}
		// Children are cleared only after this node's own markers, and a failure in any child
		// stops the walk.
		if( recursive && status.isOk() ) {
			for( INode node : getChilds() ) {
				node.removeMarkers( recursive, status);
				if( !status.isOk() ) {
					return;
				}
			}			
		}
	}
	
	@Override
	public INodeMarker setMarker( OperationStatus markerStatus, OperationStatus status ) {
		// A marker needs a data model to queue its event. On a node without one, nothing is stored
		// and null is returned.
		if( markerStatus == null ) {
			return null;
		}
		final DataModel dataModel = getDataModel();
		if( dataModel==null ) {
			return null;
		}
		// Entries fetched with 4 are preferred; entries fetched with 2 are used only when there
		// are none. Only the first entry becomes the marker.
		List<OperationStatus> list = markerStatus.getEntries( 4 );
		if( list.size()==0) {
			list = markerStatus.getEntries( 2 );
		}
		if( list.size()==0 ) { // nothing to show
			return null;
		}
		INodeMarker marker = new NodeMarker( list.get(0), this );
		
		if( m_markers == null ) {
			// The list starts with capacity 1 and grows by 1, since most nodes hold few markers.
			m_markers = new Vector<INodeMarker>(1,1);
		}
		else if( m_markers.contains( marker )) {
			return null;
		}
		m_markers.add(marker);
		// An event is queued only for a marker that was actually added.
		dataModel.queueEvent( new MarkerChangeEvent(true, marker,this ) );
		return marker;		
	}

	@SuppressWarnings("unused")
	@Override
	public void fixChildNodeStructure(ISchemaNode schemaNode, int flags, OperationStatus status) {
		// nop
	}

	@Override
	public void fireVariantStructurePreChange(List<INodeEvent> events, OperationStatus status) {
		// nop
	}
	

	@SuppressWarnings("unused")
	@Override
	public void fireVariantStructurePostChange(INodeEvent event, OperationStatus status) {
		// nop
	}
	
	/**
	 * Prints the tree formatted to System.out
	 * @param node top of the tree or null to print the whole node tree
	 * @param spaces indentation prefix
	 */
	public void printTree(INode node,String spaces) {
		// A null node with no data model prints nothing. A null node with a model starts at the
		// model's root, and each level is indented by two more spaces.
		if( node==null && getDataModel()==null) {
			return;
		} else if( node==null ) {
			node = getDataModel().getRootNode();
		} 
		System.out.println(spaces+node.toString());

		for( INode child : node.getChilds() ) {
			printTree( child, spaces+"  ");
		}		
	}
	@Override
	public String toString() {
		// Combines the entity-derived name with the entity's class name, for example a name
		// followed by the fully qualified class in brackets.
		return getName()+"["+getNodeType()+"]";
	}

	@Override
	public boolean isPartOfCurrentVariant() {
		// no variants
		return true;
	}

	@SuppressWarnings("unused")
	@Override
	public INode cloneNode(boolean deep, int flags, OperationStatus status) {
		// only flat clones are supported
		if( deep ) {
			// Only flat clones are possible, so a deep request throws. Flags and status are not
			// used.
			throw new IllegalStateException("deep clone is not supported");
		} 
		return (INode)clone();
	}
	
	@Override
	public Object clone() {
		// The copy wraps a fresh entity from newInstance, not this entity. Only transient
		// attributes are carried over; markers, m_name and m_parent are not.
		ClassDataNode node = m_entity.newInstance().modelGetNode();
				
		if( m_attributes!=null ) {
			node.m_attributes = new HashMap<String,IAttribute>(m_attributes.size());
			String name = null;
			IAttribute attr = null;
			for( Map.Entry<String, IAttribute> entry : m_attributes.entrySet() ) {
				name = new String(entry.getKey());
				// Each attribute is cloned so the copy can change its attributes without affecting
				// this node.
				attr = (IAttribute) entry.getValue().clone();
				node.m_attributes.put( name, attr );
			}
		}
		return node;
	}
	/**
	 * Compares the nodes by name; returns -1 if a name is missing.
	 */
	@Override
	public int compareTo(INode obj) {
		// Names are compared lexicographically. A null argument or a missing name on either side
		// gives -1.
		if( obj != null ) {
			String a = getName();
			String b = obj.getName();
			if( a!=null && b!=null ) {
				return a.compareTo( b );
			}
		}
		return -1;
	}
	
	public boolean equals(Object obj) {
		// Equality and hashCode both rest on the entity, so two nodes for equal entities are
		// interchangeable in sets and maps.
		if( obj instanceof ClassDataNode == false ) {
			return false;
		} 
		return m_entity.equals(((ClassDataNode)obj).m_entity);
		
	}
	
	public int hashCode() {
		return m_entity.hashCode();
	}

	@Override
	public boolean isPartOfCurrentLoadableVariant() {
		// The class model has no variants, so every node belongs to every variant.
		return true;
	}

	@Override
	public boolean isPartOfCurrentSelectableVariant() {
		return true;
	}
	
	
}
