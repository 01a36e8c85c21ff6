/*
 * Contract for objects attached to a node. It covers a type key used to look the adapter up, an
 * adaptability test, an event mask naming the event types it handles, the adapt binding call,
 * hooks run before and after operations, and a singleton flag.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.OperationStatus;

public interface INodeAdapter {

  public Class<? extends INodeAdapter> getType();

  public boolean isAdaptable(INode node);

  public int getEventMask();

  public void adapt(INode node, OperationStatus status);

  public void operationPre(INodeEvent event, OperationStatus status);

  public void operationPost(INodeEvent event, OperationStatus status);

  public boolean isSingleton();
}
