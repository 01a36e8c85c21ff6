/*
 * A single-line text cell for a table that can jump to a referenced node by handing the request to
 * the table's editor. It reports no data node of its own.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.ui.swt.stateswitch.INavigatableWidget;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A text widget that is changable and navigatable.
 * 
 */
public class NavigatableTextWidget extends ConvertibleTextWidget implements INavigatableWidget {

  public NavigatableTextWidget(SWTTableImpl table, AbstractTreeColumnDefinition columnDefinition) {
    super(table, columnDefinition, SWT.SINGLE);
  }

  @Override
  public IDataNode getDataNode() {
    return null;
  }

  @Override
  public boolean navigate(IDataNode referencedNode, OperationStatus status) {
    // When the table has no editor, navigation returns false and nothing is written to the status.
    AbstractEditor<Control, Composite> editor = m_table.getEditor();
    if (editor != null) {
      return editor.navigateTo(referencedNode, status);
    }
    return false;
  }
}
