/*
 * Wraps one data node for comment handling: getValues reads its comments attribute and
 * supportsComment checks whether an editor element can take comments.
 */
package lorlara.tresos.datamodel2.ui.swt.selection;

import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class CommentDataNodeSelection { 

  private IDataNode m_node;

  public CommentDataNodeSelection(IDataNode node) {
    m_node = node;
  }

  public String[] getValues() {
    try {
      return m_node
                 .getAttributeValueAsStringArray(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
    } catch (InvalidOperationException e) {
      // An unreadable attribute yields null, so callers must handle null as well as an array.
      return null;
    }
  }

  public boolean supportsComment(AbstractEditorElement<?, ?> editorElement) {    
    // The node accessor is null-checked before use; labels and elements without a data node are
    // refused.
    return editorElement.getNodeAccessor() != null && ((editorElement.getNodeAccessor().getAttributeAccessor())
                .supportsDataAttribute(m_node, DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS)
                && !editorElement.isLabel() && editorElement.getDataNode() != null);
  }
}
