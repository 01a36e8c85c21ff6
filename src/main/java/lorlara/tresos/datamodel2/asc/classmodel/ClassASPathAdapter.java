package lorlara.tresos.datamodel2.asc.classmodel;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.classmodel.IClassEntity;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provide AS path functionality to class model instances.
 */
public class ClassASPathAdapter extends AbstractReferrableAdapter
{
    /**
     * Only the first match is returned; null when there is none.
     */
    @Override
    public INode getChildByShortName(String shortName, int nodeFlags, PathPointer.TargetModel targetModel)
    	throws InvalidOperationException
    {
    	List<INode> children = getChildrenByShortName(shortName, nodeFlags, targetModel);
    	if(children == null || children.isEmpty())
    		return null;
    	
    	return children.get(0);
    }

	@Override
	public List<INode> getChildrenByShortName(String shortName,
			int nodeFlags, PathPointer.TargetModel targetModel)
			throws InvalidOperationException {
		
    	if(m_node == null)
    		throw new IllegalStateException("Adapter is not initialized");

		// NO_SYSTEM lookups find nothing in the class model and return null, not an empty list.
		if(targetModel == PathPointer.TargetModel.NO_SYSTEM)
			return null;

		// Identifiable entities resolve the child themselves, ignore nodeFlags and give at most
		// one result.
		if(m_node instanceof ClassDataNode){
			// identifiable entities resolve the short name child themselves
			IClassEntity entity = ((ClassDataNode)m_node).getEntity();
			if(entity instanceof IIdentifiableClassEntity){
				IIdentifiableClassEntity shortNameChild = ((IIdentifiableClassEntity)entity).getChildByShortName(shortName);
				
				if(shortNameChild == null)
					return null;
				
				return Collections.<INode>singletonList(shortNameChild.modelGetNode());
			}
		}

		List<INode> result = new ArrayList<INode>();

		for (INode child : m_node.getChilds(nodeFlags))
		{
			
			// get referrable adapter
			AbstractReferrableAdapter adapter = child.getAdapter(AbstractReferrableAdapter.class);
			if (adapter == null)
			{
				// wrong subtype of node
				continue;
			}

			// compare short name
			String childsShortName = adapter.getShortName();
			// Unnamed children are transparent: the search goes into them, adding at most one
			// match per such child.
			if (childsShortName == null)
			{
				INode childsChild = adapter.getChildByShortName(shortName, nodeFlags, targetModel);
				if(childsChild != null)
					result.add(childsChild);
				continue;
			}

			if (childsShortName.equals(shortName))
			{
				result.add(child);
			}
		}

		return result;
	}

    /**
     * Class model tree has no root, so the topmost
     * ClassDataNode ancestor is returned.
     */
	@Override
	public INode getAutosarRootNode(INode root) throws InvalidOperationException
	{
		// Climbs while the parent is a ClassDataNode; the last one reached is the root.
		INode parent = root.getParent();
		while(parent instanceof ClassDataNode){
			root = parent;
			parent = parent.getParent();
		}
		return root;
	}

	@Override
	public String getShortName() throws InvalidOperationException {
		return m_node instanceof IdentifiableClassDataNode ? ((IdentifiableClassDataNode)m_node).getShortName() : null;
	}

	/**
	 * Collects the short named children; children without a short name
	 * contribute their own short named children.
	 * <p>
	 * A class instance with a short name may not be part of the autosar tree,
	 * so the children found here are not guaranteed to be referenceable.
	 */
	@Override
	protected Map<String, Set<INode>> searchShortNameChilds(PathPointer.TargetModel targetModel) throws InvalidOperationException
	{
		if(m_node == null)
    		throw new IllegalStateException("Adapter is not initialized");

		LinkedHashMap<String, Set<INode>> shortNameChilds = new LinkedHashMap<String, Set<INode>>();
		// Uses getChilds() without flags; the LinkedHashMap keeps the children's order.
		for (INode child : m_node.getChilds()) {
			if(!(child instanceof ClassDataNode))
				continue;

			AbstractReferrableAdapter adapter = child.getAdapter(AbstractReferrableAdapter.class);
			if (adapter == null)
				continue;

			String shortName = adapter.getShortName();
			if (shortName != null) {
				// add short named child to map
				addToSNMap(shortNameChilds, child, shortName);
			} else {
				// recursive for short unnamed children 
				Map<String, Set<INode>> childsToAdd = adapter.getShortNameChilds(targetModel);
				// Nodes found below an unnamed child are merged under their short name, alongside
				// direct children.
				for (Map.Entry<String, Set<INode>> entry : childsToAdd.entrySet()) {
					String sn = entry.getKey();
					for (INode node : entry.getValue()) {
						addToSNMap(shortNameChilds, node, sn);
					}
				}
			}
		}
		return shortNameChilds;
	}

	@Override
	public final String getXmlElementName() 
			throws InvalidOperationException
	{
		// Without an XML element name attribute, the node name is used.
		if (m_node.getAttribute(IAutosarConstants.ATTR_XML_ELEMENT_NAME) == null)
		{
			return m_node.getName();
		}
		return m_node.getAttributeValueAsString(IAutosarConstants.ATTR_XML_ELEMENT_NAME); 
	}
}
