/*
 * Hides container nodes placed directly under a choice node and shows everything else.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline.filter;

import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters all Level-Beauty Nodes beneath the Choice-Node in the TreeView
 * 
 * 
 */
public class ChoiceLevelFilter extends ViewerFilter{


  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Both tests must hold: a container elsewhere, or a non-container child of a choice, stays
    // visible.
    if((element instanceof ContainerDataNode) && parentElement instanceof ChoiceDataNode) {
      return false;
    }
    return true;
  }
  @Override
  public String toString() {
    return "ChoiceLevelFilter";
  }
}
