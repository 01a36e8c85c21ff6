/*
 * Adapter kind that additionally derives a name string for a node.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.node.INode;

public interface INodeNameAdapter extends INodeAdapter {
  public String getNodeName(INode node);
}
