package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

public interface IReferenceAdapter extends INodeAdapter {
	/**
	 * @param node
	 * @return the referenced node 
	 * @throws InvalidOperationException 
	 */
	public INode getReferencedNode(INode node) throws InvalidOperationException; 
}
