/*
 * Names a node by its node type string and returns null for a null node or one without a type. It
 * is stored under the INodeNameAdapter key, which it shares with SchemaNodeNameAdapter.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.node.INode;

public class TypeNodeNameAdapter extends AbstractNodeAdapter implements INodeNameAdapter {
  public static final Class<? extends INodeAdapter> ADAPTER_TYPE = INodeNameAdapter.class;

  @Override
  public int getEventMask() {
    return 0;
  }

  @Override
  public Class<? extends INodeAdapter> getType() {
    return ADAPTER_TYPE;
  }

  @Override
  public String getNodeName(INode node) {
    return ((node != null) && (node.getNodeType() != null)) ? node.getNodeType() : null;
  }

  @Override
  public boolean isSingleton() {
    return true;
  }

}
