/*
 * Hides reference and variable data nodes and shows every other element, including objects that
 * are not data nodes.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline.filter;

import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filters out reference and variable elements
 *
 */
public class LeafFilter extends ViewerFilter{


  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
   *  java.lang.Object, java.lang.Object)
   */
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // The decision rests on class alone, so subclasses of either node type are hidden too and no
    // attributes or parent are consulted.
    return! ( (element instanceof ReferenceDataNode)||(element instanceof VariableDataNode) );
  }
  
  @Override
  public String toString() {
    return "LeafFilter";
  }


}
