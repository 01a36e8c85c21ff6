/*
 * Limits a node to one child. Before an add-child event (type 8), it adds a ONE_CHILD_ALLOWED
 * status if the node already has children. It only records the problem in the status and does not
 * stop the add itself. Other events fall through to the no-op base hook.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

public class OneChildAdapter extends AbstractNodeAdapter {

  @Override
  public void adapt(INode node, OperationStatus status) {
    super.adapt(node, status);
  }

  @Override
  public int getEventMask() {
    // add child event
    return 8;
  }

  @Override
  public void operationPre(INodeEvent event, OperationStatus status) {
    if (event.getEventType() == 8)
      addChildPre(event.getNode(), ((ChildAddNodeEvent) event).getIdx(), ((ChildAddNodeEvent) event).getChildNode(), status);
    else
      super.operationPre(event, status);
  }

  private void addChildPre(INode node, int idx, INode child, OperationStatus status) {
    // Bad arguments such as a null node, a null child or a negative index throw, unlike the
    // child-count rule, which is only reported.
    if (node == null)
      throw new IllegalArgumentException("Missing parameter node");
    if (idx < 0)
      throw new IllegalArgumentException("idx must be >= 0");
    if (child == null)
      throw new IllegalArgumentException("Missing parameter child");

    // Example: a node with one child gives count 1 > 0, so adding a second is flagged; an empty
    // node passes.
    if (node.getChildNumber() > 0)
      status.addStatus(NodeOperationStatus.ONE_CHILD_ALLOWED(node));
  }

  @Override
  public boolean isSingleton() {
    return true;
  }

}
