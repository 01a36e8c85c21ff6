/*
 * Creates data-model nodes for the factory named "autosar" as a single shared instance, and hands
 * the default factory's singleton to the base constructor. It loads its node properties from a
 * fixed resource class name. It rewrites the requested type and name before the inherited node
 * creation runs. It supplies ASNodeFixAdapter as its fix adapter.
 */
package lorlara.tresos.datamodel2.asc.data;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.DefaultDataModelFactory;
import lorlara.tresos.datamodel2.data.INodeFixAdapter;
import lorlara.tresos.datamodel2.data.node.DefaultNodeProperties;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class ASDataModelFactory extends DefaultDataModelFactory {
   
   /**
    * Singleton
    */
   public final static ASDataModelFactory INSTANCE = new ASDataModelFactory();
   
   /**
    * Name for the factory
    */
   private static final String NAME = "autosar";

   /**
    * The name of the "generated" class of nodeproperties.
    */
   private static final String AUTOSAR_NODE_PROPERTIES = "lorlara.tresos.datamodel2.generated.resources.AutosarNodeProperties_SWT";
   
   /**
    * Singleton constructor
    */
   private ASDataModelFactory() {
      super(NAME, DefaultDataModelFactory.INSTANCE, null);
   }
   
   @Override
   protected DefaultNodeProperties initNodeProperties() {
      try {
         // A load failure becomes an unchecked IllegalStateException that names the resource class
         // and keeps the original exception as its cause.
         return new DefaultNodeProperties(this, AUTOSAR_NODE_PROPERTIES);
      } catch (InvalidOperationException e) {
         throw new IllegalStateException("Failed to load NodeProperties from "
               + AUTOSAR_NODE_PROPERTIES + ": " + e.toString(), e);
      }
   }
   
   /**
    * The type mapping runs before the name check, so the root-name default is tested against the
    * already mapped type. A null name with any other type is passed through unchanged.
    */
   @Override
   public INode createNode(String name, Class<? extends INode> nodeInterface, String type) throws InvalidOperationException {
      // map the legacy type to the AR element type
      if ("ECU-PARAM-DEF".equals(type)) {
         type = IAutosarConstants.TYPE_ARELEMENT;
      }
      if ((name == null) && IAutosarConstants.TYPE_AUTOSAR.equals(type)) {
         name = IAutosarConstants.NAME_AUTOSAR_ROOT;
      }
      return super.createNode(name, nodeInterface, type);
   }

    @Override
    public INodeFixAdapter getNodeFixAdapter() {
        // Every call returns the same adapter singleton, so all nodes of this factory share one
        // adapter.
        return ASNodeFixAdapter.INSTANCE;
    }
}
