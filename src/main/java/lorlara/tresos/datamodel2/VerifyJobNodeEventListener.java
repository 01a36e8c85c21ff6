/*
 * Runs the shared verify job at once on the node of each event in a change set, skipping events
 * whose node is not a data node.
 */
package lorlara.tresos.datamodel2;

import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;

public class VerifyJobNodeEventListener implements INodeEventListener
{
   public int getEventMask()
   {
      return 506;
   }

   public void nodeChange(NodeChangeSet changeSet)
   {
      for (INodeEvent event : changeSet.getAllEvents())
      {
         INode node = event.getNode();
         if (!(node instanceof IDataNode))
            /* the verify algorithm currently only takes data node in account */
            continue;

         // Runs once per event, so a node named by several events in one change set is verified
         // that many times.
         VerifyJob.INSTANCE.verifySingleNodeImmediately((IDataNode)node);
      }
   }

   @Override
   public boolean equals(Object obj)
   {
      // Equality depends only on the class, so any two instances of this listener compare equal.
      return obj instanceof VerifyJobNodeEventListener;
   }
}
