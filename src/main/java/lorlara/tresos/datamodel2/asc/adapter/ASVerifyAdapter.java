package lorlara.tresos.datamodel2.asc.adapter;

import lorlara.tresos.datamodel2.data.adapter.AbstractNodeAdapter;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.OperationStatus;

/** NodeAdapter that checks ASPath specific problems (short name syntax and clashes)
 * of a node after an operation on it.
 */
public class ASVerifyAdapter extends AbstractNodeAdapter
{
   public int getEventMask()
   {
      return 512;
   }

   public void operationPre(INodeEvent event, OperationStatus status)
   {
   }

   /**
    * Checks the node against its own parent without recursion. Passing true also runs the
    * short-name syntax check and reports clashes that would otherwise be left to the verifier.
    */
   public void operationPost(INodeEvent event, OperationStatus status)
   {
      INode node = event.getNode();

      AbstractReferrableAdapter.checkNode(node, true, false, status);
   }

   @Override
   public boolean isSingleton()
   {
      return true;
   }
}
