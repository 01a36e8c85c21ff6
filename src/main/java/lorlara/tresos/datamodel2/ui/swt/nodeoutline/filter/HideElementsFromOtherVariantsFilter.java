/*
 * Shows only data nodes that belong to the current variant and hides everything else.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline.filter;

import lorlara.tresos.datamodel2.data.node.IDataNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class HideElementsFromOtherVariantsFilter extends ViewerFilter {

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Elements that are not data nodes get no variant test and are hidden outright.
    if (!(element instanceof IDataNode)) {
      return false;
    }
    IDataNode dataNode = (IDataNode) element;

    if(dataNode.isPartOfCurrentVariant()) {
      return true;
    }
    return false;
  }
  
  @Override
  public String toString() {
    return "HideElementsFromOtherVariantsFilter";
  }

}
