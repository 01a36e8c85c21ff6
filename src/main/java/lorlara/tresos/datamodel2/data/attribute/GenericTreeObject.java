/*
 * Holds an XML element as a tree of name, text value and attribute map, with each node linked to
 * its parent and to its ordered children. get builds the tree recursively from an XMLNode,
 * printTree writes an indented outline, and clone makes a deep copy with fresh parent links.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/***
 * Stores the content of a generic parameter node in a tree structure 
 * without knowing the exact names or values. 
 */
public class GenericTreeObject {
	
	private GenericTreeObject m_parent = null;
	
	private Vector<GenericTreeObject> m_childs = new Vector<GenericTreeObject>();
	
	private String m_name;
	
	private HashMap<String, String> m_attribs = new HashMap<String, String>();;

	private String m_value;
	
	public GenericTreeObject(String name, String value) {
		m_name = name;
		m_value = value;
	}
	
	public void addChild (GenericTreeObject child ) {
		// A node that has any parent, including this one, is rejected, so it must be removed from
		// its old parent first.
		if ( null != child.getParent() ){
			throw new IllegalArgumentException("Child already have a value: " + child);
		}
		if ( ! m_childs.contains(child)) {
			m_childs.add(child);
			child.setParent(this);
		}
	}
	
	public void removeChild (GenericTreeObject child ) {
		m_childs.remove(child);
		// The parent link is cleared even if child was not in this list.
		child.setParent(null);
	}
	public List<GenericTreeObject> getChilds () {
		// Returns a new list, so callers can add or remove entries without changing the tree; the
		// child objects themselves are shared.
		return new Vector<GenericTreeObject>( m_childs );
	}

	public int getChildPos(GenericTreeObject child) {
		for (int i = 0; i < m_childs.size(); ++i ) {
			// Compares by identity rather than equals, and gives -1 when child is not a direct
			// child.
			if ( m_childs.get(i) == child ) {
				return i;
			}
		}
		return -1;
	}
	
	public void setName (String name ) {
		m_name = name;
	}
	private void setParent (GenericTreeObject parent ) {
		m_parent = parent;
	}
	
	public GenericTreeObject getParent ( ) {
		return m_parent;
	}
	
	public String getValue() {
		return m_value;
	}
	
	public void setValue ( String value ){
		m_value = value;
	}
	public String getName(){
		return m_name;
	}
	
	public void addAttrib ( String attribName, String attribValue ){
		m_attribs.put(attribName, attribValue);
		
	}
	public HashMap<String, String> getAttribs() {
		// This is the live map, so changes made through it alter this node.
		return m_attribs;
	}
	public boolean hasAttribute(String attribName) {
		return m_attribs.containsKey(attribName);
	}
	
	public String getAttributeValue(String attribName) {
		return (m_attribs.get(attribName) ) ;
	}

	public static GenericTreeObject get(XMLNode child) {
		GenericTreeObject ret = new GenericTreeObject(child.getLocalName(), child.getContent());
		
		for (String name : child.getAttributes().keySet()) {
			ret.addAttrib(name, child.getAttribute(name));
		}
		for (XMLNode childsChild : child.getXmlNodeChilds()) {
			ret.addChild(get(childsChild));
		}
		return ret;
	}

	public void printTree(PrintStream out, String tabs) {
		String line = tabs;
		line += getName();
		if ( null != getValue()) {
			line += "(" + getValue() + ")";
		}
		out.println(line);
		// Each level adds one space: a root "A" with value 1 prints "A(1)", and its child "B"
		// prints " B".
		tabs += " ";
		
		for ( GenericTreeObject child : getChilds() ) {
			child.printTree(out, tabs);
		}
	}

	@Override
	public Object clone() {
		GenericTreeObject clone = new GenericTreeObject(m_name, m_value);
		
		// The attribute map is copied so the clone's attributes change independently; cloned
		// children start without a parent, so addChild accepts them.
		clone.m_attribs = new HashMap<String, String>(m_attribs);
		
		for (GenericTreeObject child : m_childs) {
			clone.addChild((GenericTreeObject) child.clone());
		}
		return clone;
	}
}
