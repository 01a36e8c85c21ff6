package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * IDataNode is the declaration for the generic interface for each data node. Data nodes are termed as their corresponding schema node.
 */
public interface IDataNode extends INode
{
	/**
	 * Data attributes come from the separate DATA_ATTRIBUTE_PROPERTIES list, not from the ordinary
	 * attribute list.
	 */
	public boolean hasDataAttribute(String name);

	public void bindSchema(OperationStatus status);

	/**
	 * Overload of bindSchema that also takes a correction mode.
	 */
	public void bindSchema(int correctionMode, OperationStatus status);

	public void unbindSchema(OperationStatus status);

	/**
	 * Return schema node that is bound to this data node. 
	 */
	public ISchemaNode getSchemaNode() throws InvalidOperationException;
	
	/**
	 * Return schema node that is bound to this data node.
	 * If there's no schema node currently bound return null.
	 */
	public ISchemaNode getBoundSchemaNode();

	/**
	 * Return boolean indicating whether this data node is bound to a schema node and therefore usable or not
	 */
	public boolean isBound();
	
	public void fixChildNodeStructure(ISchemaNode preUpdateSchemaNode, int correctionMode, OperationStatus status);

	/**
	 * Implicitly public, as are all interface methods, despite the missing modifier.
	 */
	void verifyNode(int correctionMode, OperationStatus status);
}
