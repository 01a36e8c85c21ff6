package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IContributor;

/**
 * Status factory for Status with common error codes for Variant Handling
 */
@SuppressWarnings("nls")
public class VariantOperationStatus extends OperationStatus {

    public static final String  CODEPREFIX = "95000";
    
    static {
        ResourceHandler.registerResourceBundle(
                "VariantOperationStatus",
                "lorlara.tresos.datamodel2.generated.resources.OperationStatus", //$NON-NLS-1$
                VariantOperationStatus.class.getClassLoader());
    }
    
    public static class VariantOperationStatusFactory implements
            IOperationStatusFactory<VariantOperationStatus> {

        public VariantOperationStatus newStatus(String code, Object[] params) {
            return new VariantOperationStatus(
                    code, 
                    OperationStatusRegistry.getSeverity(VariantOperationStatus.class, code), 
                    params,false);
        }
        
        public VariantOperationStatus newStatus(String code, Object[] params, Date timestamp) {
            return new VariantOperationStatus(
                    code, 
                    OperationStatusRegistry.getSeverity(VariantOperationStatus.class, code), 
                    params,false, timestamp);
        }

        public Class<VariantOperationStatus> getOperationStatusClass() {
            return VariantOperationStatus.class;
        }
    }

    // Severity values used below: 4 = error, 2 = warning

    public static final String CODE_INVALID_LOADABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_LOADABLE", "95001", 4);

    public static final String CODE_INVALID_LOADABLE_PATH =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_LOADABLE_PATH", "95002", 4);

    public static final String CODE_INVALID_SELECTABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_SELECTABLE", "95003", 4);

    public static final String CODE_INVALID_PATH =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_PATH", "95004", 4);

    public static final String CODE_UNKNOWN_TAG =
        OperationStatusRegistry.register(VariantOperationStatus.class, "UNKNOWN_TAG", "95006", 4);

    public static final String CODE_INVALID_POSTBUILD_SETUP =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_POSTBUILD_SETUP", "95007", 4);

    public static final String CODE_INVALID_ATTRIBUTE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_ATTRIBUTE", "95008", 4);

    public static final String CODE_INVALID_FORMULA =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_FORMULA", "95009", 2);

    public static final String CODE_NO_SYSTEM_MODEL =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_SYSTEM_MODEL", "95010", 4);
    
    public static final String CODE_INSTANTIATION_PROBLEM =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INSTANTIATION_PROBLEM", "95011", 4);

    public static final String CODE_INVALID_VARIANT_PATH =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT_PATH","95012", 2);        
    public static final String CODE_NO_REFERENCE_SCHEMA_NODE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_REFERENCE_SCHEMA_NODE", "95013", 4);        
    public static final String CODE_INVALID_CRITERION =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_CRITERION", "95014", 2);                
    public static final String CODE_DUPLICATE_NODE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "DUPLICATE_NODE", "95015", 4);
    public static final String CODE_REMOVING_VARIANT_ATTRIBUTE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "REMOVING_VARIANT_ATTRIBUTE", "95016", 2);

    public static final String CODE_INVALID_VARIANT =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT", "95017", 4);

    public static final String CODE_DUPLICATE_CLASS_MAPPING =
        OperationStatusRegistry.register(VariantOperationStatus.class, "DUPLICATE_CLASS_MAPPING", "95018", 2);

    public static final String CODE_INVALID_VARIANT_MULTIPLICITY =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT_MULTIPLICITY", "95019", 2);
    
    public static final String CODE_INVALID_VARIANT_VALUE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT_VALUE", "95021", 2);
    
    public static final String CODE_INVALID_TYPE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_TYPE", "95023", 2);

    public static final String CODE_LOADABLE_REFERS_SELECTABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "LOADABLE_REFERS_SELECTABLE", "95024", 4);

    public static final String CODE_SELECTABLE_REFERS_LOADABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "SELECTABLE_REFERS_LOADABLE", "95025", 4);

    public static final String CODE_NO_SUCH_REFERENCE_DATANODE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_SUCH_REFERENCE_DATANODE", "95026", 4);
    
    public static final String CODE_SCHEMA_PATH_IS_AMBIGUOUS =
        OperationStatusRegistry.register(VariantOperationStatus.class, "SCHEMA_PATH_IS_AMBIGUOUS", "95027", 4);
    
    public static final String CODE_POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT =
        OperationStatusRegistry.register(VariantOperationStatus.class, "POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT", "95028", 4);
    
    public static final String CODE_NO_SUCH_CRITERION =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_SUCH_CRITERION", "95029", 4);

    public static final String CODE_SELECTABLES_AMBIGUOUS =
        OperationStatusRegistry.register(VariantOperationStatus.class, "SELECTABLES_AMBIGUOUS", "95030", 4);
    public static final String CODE_DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED =
        OperationStatusRegistry.register(VariantOperationStatus.class, "DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED", "95031", 4);
    
    public static final String CODE_NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT", "95032", 4);
        
    public static final String CODE_NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED", "95033", 4);

    public static final String CODE_NODE_REFERS_INACTIVE_VARIANTTYPE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NODE_REFERS_INACTIVE_VARIANTTYPE", "95034", 4);

    public static final String CODE_POST_BUILD_VARIANT_USED_WRONG =
        OperationStatusRegistry.register(VariantOperationStatus.class, "POST_BUILD_VARIANT_USED_WRONG", "95035", 4);

    protected VariantOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        super(code, severity, parameters, userStatus);
    }
    
    public VariantOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
        super(code, severity, parameters, userStatus, timestamp);
    }

    public String getResourceBundleName() {
        return "VariantOperationStatus";
    }

    
    public static final VariantOperationStatus INVALID_LOADABLE(String loadable) {
        return new VariantOperationStatus(CODE_INVALID_LOADABLE,
                4,
                new Object[] { loadable },false);
    }

    public static final VariantOperationStatus INVALID_LOADABLE_PATH(String path, String requiredPrefix) {
        return new VariantOperationStatus(CODE_INVALID_LOADABLE_PATH,
                4,
                new Object[] { path, requiredPrefix },false);
    }

    public static final VariantOperationStatus INVALID_SELECTABLE(String selectable) {
        return new VariantOperationStatus(CODE_INVALID_SELECTABLE,
                4,
                new Object[] { selectable },false);
    }

    public static final VariantOperationStatus INVALID_PATH(String name) {
        return new VariantOperationStatus(CODE_INVALID_PATH,
                4,
                new Object[] { name },false);
    }

    public static final VariantOperationStatus UNKNOWN_TAG(String xmlTag) {
        return new VariantOperationStatus(CODE_UNKNOWN_TAG,
                4,
                new Object[] { xmlTag },false);
    }

    public static final VariantOperationStatus INVALID_POSTBUILD_SETUP(String id, IContributor plugin) {
        return new VariantOperationStatus(CODE_INVALID_POSTBUILD_SETUP,
                4,
                new Object[] { id, plugin },false);
    }

    public static final VariantOperationStatus INVALID_ATTRIBUTE(String nodePath) {
        return new VariantOperationStatus(CODE_INVALID_ATTRIBUTE,
                4,
                new Object[] { nodePath },false);
    }

    public static final VariantOperationStatus INVALID_FORMULA(String nodePath, String formula, String error) {
        return new VariantOperationStatus(CODE_INVALID_FORMULA,
                2,
                new Object[] { nodePath, formula, error },false);
    }

    public static final VariantOperationStatus NO_SYSTEM_MODEL() {
        return new VariantOperationStatus(CODE_NO_SYSTEM_MODEL,
                4,
                new Object[] {},false);
    }
    public static final VariantOperationStatus INSTANTIATION_PROBLEM() {
        return new VariantOperationStatus(CODE_INSTANTIATION_PROBLEM,
                4,
                new Object[] {},false);
    }
        
    public static final VariantOperationStatus INVALID_VARIANT_PATH(String path) {
        return new VariantOperationStatus(CODE_INVALID_VARIANT_PATH,
                2,
                new Object[]{path},false);
    }
    public static final VariantOperationStatus NO_REFERENCE_SCHEMA_NODE(String schemaPath) {
        return new VariantOperationStatus(CODE_NO_REFERENCE_SCHEMA_NODE,
                4,
                new Object[]{schemaPath},false);
    }
    public static final VariantOperationStatus INVALID_CRITERION(String pathToCriterion) {
        return new VariantOperationStatus(CODE_INVALID_CRITERION,
                2,
                new Object[]{pathToCriterion},false);
    }
    public static final VariantOperationStatus DUPLICATE_NODE(INode node) {
        return new VariantOperationStatus(CODE_DUPLICATE_NODE,
                4,
                new Object[]{node},false);
    }
    public static final VariantOperationStatus REMOVING_VARIANT_ATTRIBUTE(INode node) {
        return new VariantOperationStatus(CODE_REMOVING_VARIANT_ATTRIBUTE,
                2,
                new Object[]{node},false);
    }
    
    public static final VariantOperationStatus INVALID_VARIANT(String variant) {
        return new VariantOperationStatus(CODE_INVALID_VARIANT,
                4,
                new Object[] { variant },false);
    }

    public static final VariantOperationStatus DUPLICATE_CLASS_MAPPING(String variant, String configClass) {
        return new VariantOperationStatus(CODE_DUPLICATE_CLASS_MAPPING,
                2,
                new Object[] { variant, configClass },false);
    }
    
    public static final VariantOperationStatus INVALID_VARIANT_MULTIPLICITY(String node_name) {
    	return new  VariantOperationStatus(CODE_INVALID_VARIANT_MULTIPLICITY,
    			2, 
    			new Object[] {node_name}, false);
    }
    
    public static final VariantOperationStatus INVALID_VARIANT_VALUE(String node_name) {
    	return new  VariantOperationStatus(CODE_INVALID_VARIANT_VALUE,
    			2, 
    			new Object[] {node_name}, false);
    }
    
    public static final VariantOperationStatus INVALID_TYPE() {
    return new  VariantOperationStatus(CODE_INVALID_TYPE,
        2, 
        new Object[] {}, false);
    }

    public static final VariantOperationStatus LOADABLE_REFERS_SELECTABLE(INode node) {
        return new VariantOperationStatus(CODE_LOADABLE_REFERS_SELECTABLE,
            4,
            new Object[]{node},false);
    }

    public static final VariantOperationStatus SELECTABLE_REFERS_LOADABLE(INode node) {
        return new VariantOperationStatus(CODE_SELECTABLE_REFERS_LOADABLE,
            4,
            new Object[]{node},false);
    }

    public static final VariantOperationStatus NO_SUCH_REFERENCE_DATANODE(INode schemaNode) {
        return new VariantOperationStatus(CODE_NO_SUCH_REFERENCE_DATANODE,
            4,
            new Object[]{schemaNode},false);
    }

    public static final VariantOperationStatus SCHEMA_PATH_IS_AMBIGUOUS(INode schemaNode) {
        return new VariantOperationStatus(CODE_SCHEMA_PATH_IS_AMBIGUOUS,
            4,
            new Object[]{schemaNode},false);
    }
    public static final VariantOperationStatus POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT
        (String activeSelectableRef) {
        return new VariantOperationStatus(CODE_POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT,
            4,
            new Object[]{activeSelectableRef},false);
    }
    public static final VariantOperationStatus NO_SUCH_CRITERION(String pathToCriterion) {
        return new VariantOperationStatus(CODE_NO_SUCH_CRITERION,
            4,
            new Object[]{pathToCriterion},false);
    }
    public static final VariantOperationStatus SELECTABLES_AMBIGUOUS(INode schemaNode1, INode schemaNode2) {
            return new VariantOperationStatus(CODE_SELECTABLES_AMBIGUOUS,
            4,
            new Object[]{schemaNode1, schemaNode2},false);
        
    }
    public static final VariantOperationStatus DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED
        (IContributor bundle1, IContributor bundle2) { 
            return new VariantOperationStatus(CODE_DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED,
            4,
            new Object[]{bundle1,bundle2},false);
    }
    
    public static final VariantOperationStatus NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT(INode node) {
        return new VariantOperationStatus(CODE_NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT, 
                4,
                new Object[]{node}, false);
    }    

    public static final VariantOperationStatus NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED(INode node) {
        return new VariantOperationStatus(CODE_NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED, 
                4,
                new Object[]{node}, false);
    }

    public static final VariantOperationStatus NODE_REFERS_INACTIVE_VARIANTTYPE(INode node, String selectableOrLoadable) {
        return new VariantOperationStatus(CODE_NODE_REFERS_INACTIVE_VARIANTTYPE, 
                4,
                new Object[]{node, selectableOrLoadable}, false);
    }

    public static final VariantOperationStatus POST_BUILD_VARIANT_USED_WRONG() { 
        return new VariantOperationStatus(CODE_POST_BUILD_VARIANT_USED_WRONG,
            4,
            new Object[]{},false);
}

}
