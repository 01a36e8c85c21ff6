/*
 * Removes a node's markers before every operation whose event type has bit 4 set, the only bit its
 * mask asks for. Null events and events without a node are ignored.
 */
package lorlara.tresos.datamodel2.data.adapter;

import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.lib2.util.OperationStatus;

public class NodeMarkerAdapter extends AbstractNodeAdapter implements INodeAdapter {

  @Override
  public int getEventMask() {
    return 4;
  }

  @Override
  public void operationPre(INodeEvent event, OperationStatus status) {
    if (event == null || event.getNode() == null)
      return;
    // remove markers before the operation
    if ((event.getEventType() & 4) > 0)
      event.getNode().removeMarkers(true, status);
  }

  @Override
  public boolean isSingleton() {
    return true;
  }

}
