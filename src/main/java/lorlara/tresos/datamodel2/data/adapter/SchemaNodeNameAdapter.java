/*
 * Derives a node's name from schema information. A data node bound to a schema node takes that
 * schema node's name. An unbound data node resolves its def attribute through a path pointer
 * created on the node itself. Any other node kind gets null. It is stored under the
 * INodeNameAdapter key, which it shares with TypeNodeNameAdapter.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * Node name adapter which only returns names for data nodes, taken from their bound schema node
 * or resolved from their def attribute.
 */
public class SchemaNodeNameAdapter extends AbstractNodeAdapter implements INodeNameAdapter {

  @Override
  public int getEventMask() {
    return 0;
  }

  @Override
  public Class<? extends INodeAdapter> getType() {
    return INodeNameAdapter.class;
  }

  @Override
  public String getNodeName(INode node) {
    if (!(node instanceof IDataNode)) {
      // Null marks a node this adapter does not name, as distinct from the empty string returned
      // for data nodes.
      return null;
    }
    ISchemaNode bound = ((IDataNode) node).getBoundSchemaNode();
    if (null != bound) {
      return bound.getName();
    }
    try {
      String def = node.getAttributeValueAsString(IAttributeConstants.ATTR_DEF);
      IDataModelFactory factory = node.getFactory();
      PathPointer pointer = factory.createPathPointer(node, node, 0, PathPointer.TargetModel.NO_SYSTEM);
      String name = pointer.getNodeName(def);
      // An unresolvable def yields an empty string rather than null, so callers can tell a data
      // node from a non-data node.
      return (name == null) ? "" : name;
    } catch (InvalidOperationException ioex) {
      // A failed read or resolution is also reported as an empty name, not as an exception.
      return "";
    }
  }

  @Override
  public boolean isSingleton() {
    return true;
  }

}
