/*
 * Hides children of a choice node that do not exist and leaves every other element visible.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline.filter;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

public class ChoiceFilter extends ViewerFilter{


  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
   *  java.lang.Object, java.lang.Object)
   */
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    try{
      // Only a choice node's children are tested, and the element is cast without a type check.
      if (parentElement instanceof ChoiceDataNode) {
        return ((IDataNode)element).isExisting();
      }
    }catch (InvalidOperationException e) {
      // If existence cannot be read, the error is logged and the element falls through to being
      // shown.
      ErrorLog.INSTANCE.log(e);
    }
    return true;
  }
  
  @Override
  public String toString() {
    return "ChoiceFilter";
  }

}
