/*
 * Base adapter that accepts every node, asks for no events (mask 0) and does nothing on adapt or
 * around operations, so subclasses override only the hooks they need. Because getType returns the
 * runtime class, each subclass is its own lookup key unless it overrides getType.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.OperationStatus;

public abstract class AbstractNodeAdapter implements INodeAdapter {

  @Override
  public Class<? extends INodeAdapter> getType() {
    return (Class<? extends INodeAdapter>) this.getClass();
  }

  @Override
  public boolean isAdaptable(INode node) {
    return true;
  }

  @Override
  public int getEventMask() {
    return 0;
  }

  @Override
  public void adapt(INode node, OperationStatus status) {
    // do nothing
  }

  @Override
  public void operationPre(INodeEvent event, OperationStatus status) {
    // do nothing
  }

  @Override
  public void operationPost(INodeEvent event, OperationStatus status) {
    // do nothing
  }

}
