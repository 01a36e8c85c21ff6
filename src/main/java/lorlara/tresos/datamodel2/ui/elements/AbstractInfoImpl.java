package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorLabelElement;

/**
 * This class implements an info field. An info field is a label that cannot contain any references.
 * In contrast to a label field, this field is used to attach additional information to the node hierarchy.
 */
public abstract class AbstractInfoImpl<C, P> extends AbstractEditorLabelElement<C, P> {

   /**
    * Constructor.
    */
   public AbstractInfoImpl() {}
   
   public AbstractInfoImpl(String type) {
      super(type);
   }

   /**
    * An info field has no navigation targets and always returns an empty array.
    */
   @Override
   public ISchemaNode[] getNavigateableSchemaNodes() {
      return new ISchemaNode[0];
   }

   @Override
   public int getType() {
      // Type id distinct from the label (9) and link (11) variants.
      return 10;
   }
}
