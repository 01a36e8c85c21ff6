/*
 * Lets a table column show, sort and rename data nodes by their name. A rename is applied only
 * through a name-column node accessor. The cell is locked when the node's multiplicity may not be
 * changed, and only then are the inherited editability rules asked.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractNameColElementNodeAccessor;
import lorlara.tresos.datamodel2.utility.AttributeUtility;

/**
 * A column helper for names.
 * 
 */
public class NameColumnHelper extends AbstractColumnHelper {

  public NameColumnHelper(AbstractElementNodeAccessor nodeAccessor) {
    super(nodeAccessor);
  }

  /**
   * Rename the node, if editor value are accepted.
   */
  @Override
  public void setEditorValue(IDataNode dataNode, Object value) {
    // A null value or an accessor of any other kind drops the edit silently instead of failing.
    if (value == null || !(this.getNodeAccessor() instanceof AbstractNameColElementNodeAccessor)) {
      return;
    }

    AbstractNameColElementNodeAccessor nodeAccessor = (AbstractNameColElementNodeAccessor) this.getNodeAccessor();

    nodeAccessor.setName(dataNode, value.toString());
  }

  @Override
  public String getTitle() {
    return DataModel2NLS.COLTITLE_NAME();
  }

  @Override
  protected Comparable getViewerComparatorObject(IDataNode dataNode) {
    // Rows sort by the plain name string, so ordering follows String comparison and is case
    // sensitive.
    return dataNode.getName();
  }

  /**
   * Sets the cell read-only when the node can not change its list size.
   */
  @Override
  public boolean isEditable(IDataNode dataNode) {
    // Runs before the inherited check, so a fixed multiplicity always wins over it.
    if (!AttributeUtility.isEditable(dataNode, ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY)) {
      return false;
    }
    return super.isEditable(dataNode);
  }
}
