package lorlara.tresos.datamodel2.asc.adapter;

import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IASPathAdapter extends INodeAdapter {
	public INode getNode();
	
	/**
	 * @return the short name of this node (or null)
	 * @throws InvalidOperationException 
	 */
	public String getShortName() throws InvalidOperationException;
	
	/**
	 * @return the XML element name of this node
	 * @throws InvalidOperationException 
	 */
	public String getXmlElementName() throws InvalidOperationException;
	
	/**
	 * @return the type reference of this node (or null)
	 * @throws InvalidOperationException 
	 */
	public String getTypeRef() throws InvalidOperationException;
	
	/**
	 * @param localNode
	 * @return the first parent (including local node) with a short name (i. e. identifiable parent)
	 * @throws InvalidOperationException 
	 */
	public INode getShortNameParent(INode localNode) throws InvalidOperationException;
	
	/**
	 * @param localNode
	 * @return the first parent (including local node) with a XML element name (i. e. identifiable parent)
	 * @throws InvalidOperationException 
	 */
	public INode getXmlElementNameParent(INode localNode) throws InvalidOperationException;
	
	/**
	 * @param localNode
	 * @return the root node up over all container instances
	 * @throws InvalidOperationException 
	 */
	public INode getRootNode(INode localNode) throws InvalidOperationException;
		
	/**
	 * @param localNode
	 * @return the first parent with short name (i. e. identifiable parent) up over all containers
	 * @throws InvalidOperationException 
	 */
	public INode getAutosarRootNode(INode localNode) throws InvalidOperationException;
	
	/**
	 * @param depth the level depth (i. e. number of nodes that must be passed to reach the child)
	 * @param model specifies if instances are also searched (if we are in work state)
	 * @return all childs with a short name (including node itself) including all multiplicities and stops beyond 
	 * 				short name identifiable children
	 * @throws InvalidOperationException 
	 */
	public LinkedHashMap<String, INode> getShortNameChilds(int depth, PathPointer.TargetModel model) throws InvalidOperationException;
	
	/**
	 * @param shortName
	 * @param instance
	 * @param model specifies if instances are also searched (if we are in work state)
	 * @return the child with the given short name
	 * @throws InvalidOperationException 
	 */
	public INode getChildByShortName(String shortName, int instance, PathPointer.TargetModel model) throws InvalidOperationException;
	
	/**
	 * @return the collection of short names (of all children of this node) that clash with the short name of a child (removes no duplicates)
	 * @throws InvalidOperationException 
	 */
	public Collection<String> getShortNameClashes() throws InvalidOperationException;
	
	/**
	 * @param depth the level depth (i. e. number of nodes that must be passed to reach the child)
	 * @param model specifies if instances are also searched (if we are in work  state)
	 * @return all childs with a XML element name (including node itself) including all multiplicities and stops beyond 
	 * 				XML element name identifiable children
	 * @throws InvalidOperationException 
	 */
	public Map<String, INode> getXmlElementNameChilds(int depth, PathPointer.TargetModel model) throws InvalidOperationException;
	
	/**
	 * @param xmlElementName
	 * @param instance
	 * @param model specifies if instances are also searched (if we are in work state)
	 * @return the child with the given XML element name
	 * @throws InvalidOperationException 
	 */
	public INode getChildByXMLElementName(String xmlElementName, int instance, PathPointer.TargetModel model) throws InvalidOperationException;
}
