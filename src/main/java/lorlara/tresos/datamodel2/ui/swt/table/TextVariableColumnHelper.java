package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;

/**
 * default column helper for text and textfields in general.
 * 
 */
public class TextVariableColumnHelper extends AbstractColumnHelper {

  /**
   * Nothing is overridden here; all behaviour comes from AbstractColumnHelper.
   */
  public TextVariableColumnHelper(AbstractElementNodeAccessor nodeAccessor) {
    super(nodeAccessor);
  }

}
