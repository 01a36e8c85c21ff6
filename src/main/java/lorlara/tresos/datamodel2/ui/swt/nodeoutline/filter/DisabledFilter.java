package lorlara.tresos.datamodel2.ui.swt.nodeoutline.filter;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters all disabled parameter nodes
 * 
 * 
 */
public class DisabledFilter extends ViewerFilter{


  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
   *  java.lang.Object, java.lang.Object)
   */
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Non-data elements are hidden.
    if (!(element instanceof IDataNode)) {
      return false;
    }

    IDataNode dataNode = (IDataNode) element;

    // always show containers in order to keep the tree structure.
    if (dataNode.acceptsChilds()) {
      return true;
    }
    // show configurable parameters
    if (!AttributeUtility
        .isEditable(dataNode, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH)) {
      return false;
    }
    return true;
  }
  @Override
  public String toString() {
    return "DisabledFilter";
  }

}
