/*
 * Shows data nodes that may carry variants, plus containers with at least one child, and hides
 * every other element.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline.filter;

import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HideVariantFreeElementsFilter extends ViewerFilter {

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    if (!(element instanceof IDataNode)) {
      return false;
    }
    IDataNode dataNode = (IDataNode) element;
    
    // A node for which mayHaveVariants returns true is shown without its children being examined.
    if (VariantAttribute.mayHaveVariants(dataNode, true, true, true)) {
      return true;
    } else {
      try {
        // show containers that have children
        if(dataNode.acceptsChilds()){
          // A container whose child list under the FL_ALL_VARIANTS flag is empty is hidden like a
          // leaf.
          if(!dataNode.getChilds(INode.FL_ALL_VARIANTS).isEmpty()){
            return true;
          }
        }
      } catch (InvalidOperationException ex) {
        // A failure to read children is logged and hides the node.
        ErrorLog.INSTANCE.log(ex);
        return false;
      }
    }
    return false;
  }
  @Override
  public String toString() {
    return "HideVariantFreeElementsFilter";
  }
}
