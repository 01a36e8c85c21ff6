package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.swt.NodeImages;
import lorlara.tresos.lib2.form.swt.AbstractStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.IConvertibleWidget;
import lorlara.tresos.lib2.form.swt.ITextConverter;
import lorlara.tresos.lib2.form.swt.IntegerTextConverter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * a view adapter that handles integer based text fields
 * 
 */
public class IntegerVariableColumnHelper extends AbstractStateSwitchColumnHelper {

  public IntegerVariableColumnHelper(AbstractElementNodeAccessor node, IConvertibleWidget convertibleWidget, AbstractStateSwitchActionFactory actionFactory) {
    super(node, convertibleWidget, actionFactory);
  }

  /**
   * get the icon for an integer based data node
   */
  @Override
  public Image getIcon(IDataNode dataNode) {
    ITextConverter textConverter = this.getConverter();
    // Only an IntegerTextConverter carries a radix, and the icon decoration depends on it. Every
    // other converter falls back to the default icon.
    if (textConverter instanceof IntegerTextConverter) {
      int radix = ((IntegerTextConverter) textConverter).getRadix();

      return NodeImages.getDecoratedNodeIcon(dataNode, radix);
    }

    return super.getIcon(dataNode);
  }

  /**
   * create an comparable object for the internal viewer comparator of the table.
   */
  @Override
  protected Comparable getViewerComparatorObject(IDataNode dataNode) {
    // Both a null value and text that Long.valueOf rejects, such as "0x1F" or a number beyond the
    // long range, give a null sort key instead of an exception.
    try {
      String value = dataNode.getValue();

      if (value == null) {
        return null;
      }

      // This is parsed as decimal, whatever radix the column's converter uses.
      return Long.valueOf(value);
    } catch (Exception e) {
      // ignore values that are not parsable as long
      return null;
    }
  }

  /**
   * we align integers right.
   */
  @Override
  public int getAlignment() {
    return SWT.RIGHT;
  }

}
