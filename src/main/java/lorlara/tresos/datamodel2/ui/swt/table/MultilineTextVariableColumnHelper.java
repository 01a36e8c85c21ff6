package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;

/**
 * use a multi line SWT text editor for the column
 * 
 */
public class MultilineTextVariableColumnHelper extends AbstractColumnHelper {

  public MultilineTextVariableColumnHelper(AbstractElementNodeAccessor nodeAccessor) {
    super(nodeAccessor);
  }

  /**
   * @return the number of lines shown in the table
   */
  public long getRows() {
    // Rows and width are read from the column's schema node rather than a data node, so every cell
    // of the column shares them.
    ISchemaNode schemaNode = this.getNodeAccessor().getSchemaNode();
    return this.getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsLong(schemaNode, IAttributeConstants.ATTR_ROWS);
  }

  /**
   * @return the width attribute of the schema node
   */
  public long getWidth() {
    ISchemaNode schemaNode = this.getNodeAccessor().getSchemaNode();
    return this.getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsLong(schemaNode, IAttributeConstants.ATTR_WIDTH);
  }
}
