/*
 * Decides which data nodes an outline viewer shows. The plain viewer check keeps containers,
 * editable parameters, and optional editable entries whose multiplicity is not read-only. The
 * editor-aware check applies those rules first, then asks the editor about value nodes.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline.filter;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.swt.filter.IEditorFilter;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * Filter for the node outline
 * 
 * 
 * 
 */
public class CanShowFilter extends ViewerFilter implements IEditorFilter {

  /**
   * @see org.eclipse.jface.viewers.ViewerFilter#select(org.eclipse.jface.viewers.Viewer,
   *  java.lang.Object, java.lang.Object)
   */
  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element) {
    // Elements that are not IDataNode instances are always hidden.
    if (!(element instanceof IDataNode)) {
      return false;
    }

    IDataNode dataNode = (IDataNode) element;

    // always show containers in order to keep the tree structure.
    if (dataNode.acceptsChilds()) {
      return true;
    }
    // always show configurable parameters
    if (AttributeUtility
        .isEditable(dataNode, ImplConfigClassAttribute.ConfigClass.TYPE.BOTH)) {
      return true;
    }
    // Reached only by leaf nodes not editable under the BOTH config class, which survive only as
    // optional elements whose presence can still be changed.
    try {
      // show optional elements that are editable and whose
      // multiplicity is not read-only
      if (!AttributeUtility
          .isOptional(dataNode)) {
        return false;
      }
      // The editable attribute must read true and the multiplicity config class must not be
      // read-only. The OK status passed in is not inspected afterwards.
      if (!dataNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_EDITABLE)
          || AttributeUtility
              .isReadOnly(
                          dataNode,
                          ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY,
                          INode.FL_CN_SILENT_RO,
                          OperationStatus.getOkStatus())) {
        return false;
      }

    } catch (InvalidOperationException ex) {
      // A node whose attributes cannot be read is logged and hidden, so the exception never
      // reaches the viewer.
      ErrorLog.INSTANCE.log(ex);
      return false;
    }
    return true;
  }

  /**
   * @see lorlara.tresos.datamodel2.ui.swt.filter.IEditorFilter#select(org.eclipse.jface.viewers.Viewer,
   *       lorlara.tresos.datamodel2.ui.AbstractEditor, java.lang.Object,
   *  java.lang.Object)
   */
  @Override
  public boolean select(
                        Viewer viewer,
                        AbstractEditor<?, ?> editor,
                        Object parentElement,
                        Object element) {
    // The editor-independent rules run first, so a node they reject is hidden whatever the editor
    // says.
    if (!select(viewer, parentElement, element)) {
      return false;
    }
    if (editor == null) {
      return false;
    }
    if (!(element instanceof IDataNode)) {
      return false;
    }
    IDataNode dataNode = (IDataNode) element;
    // canShow fills this status; it is logged only when the node is refused and the status is not
    // OK.
    OperationStatus status = OperationStatus.getOkStatus();
    // Only value nodes are put to the editor; containers that passed the first check are shown.
    if ((dataNode instanceof IValueNode)
        && !editor.canShow(dataNode, status)) {
      if (!status.isOk()) {
        ErrorLog.INSTANCE.log(status);
      }
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return "CanShowFilter";
  }
}
