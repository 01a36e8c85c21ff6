/*
 * Picks the column heading for a reference column that sits inside an instance-reference
 * definition and otherwise keeps the heading the reference column helper gives. It looks at the
 * schema node's parent and grandparent. A reference under a list inside an instance-reference
 * container is titled as context, and one directly inside such a container is titled as target.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.lib2.form.swt.AbstractStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.IConvertibleWidget;

/**
 * A column helper for displaying InstanceReference target info.
 * 
 */
public class InstanceReferenceColumnHelper extends ReferenceColumnHelper {

  public InstanceReferenceColumnHelper(AbstractElementNodeAccessor nodeAccessor, IConvertibleWidget convertibleWidget, AbstractStateSwitchActionFactory actionFactory) {
    super(nodeAccessor, convertibleWidget, actionFactory);

  }

  @Override
  protected String getStaticLabel() {
    ISchemaNode schemaNode = getSchemaNode();

    INode parent = schemaNode.getParent();
    // The grandparent stays null when there is no parent, so the list-based check below fails
    // instead of throwing.
    INode parentsParent = parent != null ? parent.getParent() : null;

    if (schemaNode instanceof ReferenceSchemaNode) {

      // instanceof is false for null, so a missing parent or grandparent falls through to the next
      // check and then to the inherited label.
      if (parent instanceof ListSchemaNode && parentsParent instanceof ContainerSchemaNode && IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(parentsParent.getNodeType())) {
        return DataModel2NLS.TITLE_CONTEXT();
      }

      if (parent instanceof ContainerSchemaNode && IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(parent.getNodeType())) {
        return DataModel2NLS.COLTITLE_TARGET();
      }
    }

    return super.getStaticLabel();
  }

}
