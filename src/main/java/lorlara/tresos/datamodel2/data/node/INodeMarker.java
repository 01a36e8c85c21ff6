package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.lib2.util.OperationStatus;

/*
 * The INodeMarker class allows us to attach marker (status events) to INode.
 * And the configurator itself is able to attach several(!) Markers to a node.
 * 
 * This interface may be implemented outside the ANOTHER plugin, but usually
 * is not.
 */

public interface INodeMarker {
  /**
   * The node this marker is attached to.
   */
  public INode getNode();
  
  /**
   * The status this marker carries.
   */
  public OperationStatus getStatus();
}
