package lorlara.tresos.datamodel2.ui.swt.selection;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;

import org.eclipse.jface.viewers.ISelection;

/**
 * ISelection for data node/editor dual selection
 * 
 * 
 */
public class DataNodeSelection implements ISelection {


  /**
   * Shared empty selection with both node and editor null.
   */
  public static final DataNodeSelection EMPTY = new DataNodeSelection(null, null);

  private IDataNode m_node;
  private AbstractEditor<?,?> m_editor;

  
  /**
   * Counts as empty when either part is missing, so a node without an editor reads as empty.
   */
  public boolean isEmpty() {
    return m_node == null || m_editor == null;
  }

  /**
   * @param node the selected node
   * @param editor the editor
   */
  public DataNodeSelection(IDataNode node, AbstractEditor<?, ?> editor) {
    m_node = node;
    m_editor = editor;
  }

  /**
   * Get the selected node
   * 
   * @return selected node
   */
  public IDataNode getNode() {
    return m_node;
  }

  /**
   * Get the editor
   * 
   * @return editor
   */
  public AbstractEditor<?,?> getEditor() {
    return m_editor;
  }
}
