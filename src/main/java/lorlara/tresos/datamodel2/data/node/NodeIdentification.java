package lorlara.tresos.datamodel2.data.node;

/**
 * A nodes identification. This contains of the class of the node and the type
 * of the schema belonging to the node.
 *
 */
public class NodeIdentification {
	
	/**
	 * The class of the data node
	 */
	private Class m_nodeClass = null;

	/**
	 * The type of the schema belonging to the data node
	 */
	private String m_nodeType = null;
	
	/**
	 * Creates new instances.
	 * @param nodeClass the data nodes class, must not <code>null</code>
	 * @param nodeType the nodes schema type, <code>null</code> is treated as empty
	 * @throws IllegalArgumentException if nodeClass is <code>null</code>
	 */
	public NodeIdentification( Class nodeClass, String nodeType ) {

		if (nodeClass == null)
			throw new IllegalArgumentException("Missing parameter nodeClass");
		// A null type is stored as "", so equals, hashCode and toString need no null checks.
		if (nodeType == null)
			nodeType = "";

		m_nodeClass = nodeClass;
		m_nodeType = nodeType;
	}
	
	
	/**
	 * Creates new instances.
	 * @param node the INode representing the data node
	 * @throws IllegalArgumentException if the node is <code>null</code>
	 */
	public NodeIdentification( INode node ) {
		if (node == null)
			throw new IllegalArgumentException("Missing parameter node");
		
		m_nodeClass = node.getClass();
		m_nodeType = node.getNodeType();
		if (m_nodeType == null)
			m_nodeType = "";
	}

	/**
	 * Copy constructor.
	 * @param ident the object to copy.
	 */
	public NodeIdentification( NodeIdentification ident ) {
		// There is no null check; a null argument fails with a NullPointerException.
		m_nodeClass = ident.m_nodeClass;
		m_nodeType = ident.m_nodeType;
	}	
	
	/**
	 * Returns the class of the node.
	 * 
	 * @return the class of the node
	 */
	public Class getNodeClass() {
		return m_nodeClass;
	}
	
	/**
	 * Returns the type of the node.
	 *
	 * @return the nodes type
	 */
	public String getNodeType() {
		return m_nodeType;
	}

	/**
	 * Compares two objects for equality. Two other objects are considered to
	 * be equal to this if they are instances of this class, consider the same
	 * {@link #getNodeClass()} and {@link #getNodeType()} and if the objects to
	 * compare with is not <code>null</code>.
	 * @param	obj		object to compare with
	 * 
	 * @return true if <code>obj</code> is equal to this object
	 */
	public boolean equals(Object obj) {
		if (!( obj instanceof NodeIdentification)) return false;
		NodeIdentification o = (NodeIdentification) obj;
		// Classes are compared by identity, so a subclass with the same type is not equal.
		return (m_nodeClass == o.m_nodeClass) && m_nodeType.equals(o.m_nodeType);
	}
	
	/**
	 * Returns the objects hashcode.
	 * The hashcode is equal to {@link #getNodeType()}.hashCode().
	 *  
	 * @return the hashcode of this object. 
	 */
	public int hashCode() {
		// Only the type is hashed. This stays consistent with equals, but identifications that
		// differ only by class collide.
		return m_nodeType.hashCode();
	}
	
	/**
	 * Returns the class and type of this object in a string form.
	 * 
	 * @return the class name and type of the node 
	 */
	public String toString() {
		return m_nodeClass.getSimpleName() + "[" + m_nodeType + "]";
	}
	

	/**
	 * Returns a copy of this object.
	 * This implementation of clone returns always a new object.
	 * @return a copy of this object 
	 * @throws CloneNotSupportedException if no clone could be made
	 */
	public Object clone() throws CloneNotSupportedException {

		// This does not use Object.clone, so no CloneNotSupportedException is thrown.
		return new NodeIdentification( this );
	}
}
