package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.ISchemaNode;

/**
 * Node accessor bound to a schema node rather than a data node.
 */
public interface ISchemaElementNodeAccessor {

	/**
	 * Configure the node accessor with the given schema node. This is the node
	 * from which the data node is calculated.
	 */
	void configure(ISchemaNode schemaNode);

}
