/*
 * Builds status objects for variant-handling problems, each made of a code string, a severity and
 * an array of message parameters. When the class loads, it first registers a resource bundle under
 * the key that getResourceBundleName returns. It then registers each named code with
 * OperationStatusRegistry, giving a number and a default severity, and keeps the returned string
 * in a CODE_ constant. Callers get a status in one of two ways: a named static method, which fixes
 * the code, the severity and the parameter order, or the nested factory, which takes any code and
 * looks up its severity in the registry. Every status built by the factory or the named methods
 * has the user-status flag set to false.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.IStatus;

/**
 * Status factory for Status with common error codes for Variant Handling
 */
@SuppressWarnings("nls")
public class VariantOperationStatus extends OperationStatus {

    /**
     * The numbers registered below start with the same two digits as this value and run from 95001
     * to 95035.
     */
    public static final String  CODEPREFIX = "95000";
    
    static {
        // Static initializers run in textual order, so this bundle is registered before any of the
        // code constants below. Its key is the same string that getResourceBundleName returns, so
        // changing one without the other breaks that pairing.
        ResourceHandler.registerResourceBundle(
                "VariantOperationStatus",
                "lorlara.tresos.datamodel2.generated.resources.OperationStatus", //$NON-NLS-1$
                VariantOperationStatus.class.getClassLoader());
    }
    
    /**
     * Lets generic code build a status of this type from only a code and its parameters. Unlike
     * the named methods below, it does not fix a severity per code; it asks the registry for the
     * severity registered against this class and the given code.
     */
    public static class VariantOperationStatusFactory implements
            IOperationStatusFactory<VariantOperationStatus> {

        /**
         * A nested class may call the protected four-argument constructor. Because that
         * constructor takes no timestamp, the timestamp is left to whatever the superclass does in
         * that case.
         */
        public VariantOperationStatus newStatus(String code, Object[] params) {
            return new VariantOperationStatus(
                    code, 
                    OperationStatusRegistry.getSeverity(VariantOperationStatus.class, code), 
                    params,false);
        }
        
        /**
         * Same lookup as the two-argument form, but the given timestamp is passed through to the
         * public constructor unchanged.
         */
        public VariantOperationStatus newStatus(String code, Object[] params, Date timestamp) {
            return new VariantOperationStatus(
                    code, 
                    OperationStatusRegistry.getSeverity(VariantOperationStatus.class, code), 
                    params,false, timestamp);
        }

        /**
         * Returns the same class token that every code below is registered against, so code
         * holding only the factory can tell which status type it produces.
         */
        public Class<VariantOperationStatus> getOperationStatusClass() {
            return VariantOperationStatus.class;
        }
    }

    // Severity values used below: 4 = error, 2 = warning

    public static final String CODE_INVALID_LOADABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_LOADABLE", "95001", IStatus.ERROR);

    /**
     * Each constant stores what register returns for a symbolic name, a number and a default
     * severity. The named method of the same name passes that same severity, as every method below
     * does, so the two must be changed together.
     */
    public static final String CODE_INVALID_LOADABLE_PATH =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_LOADABLE_PATH", "95002", IStatus.ERROR);

    /**
     * The symbolic name given to register is always the constant's name without its CODE_ prefix;
     * for example, CODE_INVALID_SELECTABLE registers "INVALID_SELECTABLE".
     */
    public static final String CODE_INVALID_SELECTABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_SELECTABLE", "95003", IStatus.ERROR);

    public static final String CODE_INVALID_PATH =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_PATH", "95004", IStatus.ERROR);

    public static final String CODE_UNKNOWN_TAG =
        OperationStatusRegistry.register(VariantOperationStatus.class, "UNKNOWN_TAG", "95006", IStatus.ERROR);

    public static final String CODE_INVALID_POSTBUILD_SETUP =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_POSTBUILD_SETUP", "95007", IStatus.ERROR);

    public static final String CODE_INVALID_ATTRIBUTE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_ATTRIBUTE", "95008", IStatus.ERROR);

    /**
     * First code registered as a warning rather than an error. Both its named method and the
     * factory's registry lookup give it WARNING.
     */
    public static final String CODE_INVALID_FORMULA =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_FORMULA", "95009", IStatus.WARNING);

    public static final String CODE_NO_SYSTEM_MODEL =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_SYSTEM_MODEL", "95010", IStatus.ERROR);
    
    public static final String CODE_INSTANTIATION_PROBLEM =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INSTANTIATION_PROBLEM", "95011", IStatus.ERROR);

    /**
     * Registered as a warning, like the formula, criterion, attribute-removal, class-mapping,
     * multiplicity, value and type codes below; every other code here is an error.
     */
    public static final String CODE_INVALID_VARIANT_PATH =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT_PATH","95012", IStatus.WARNING);        
    public static final String CODE_NO_REFERENCE_SCHEMA_NODE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_REFERENCE_SCHEMA_NODE", "95013", IStatus.ERROR);        
    public static final String CODE_INVALID_CRITERION =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_CRITERION", "95014", IStatus.WARNING);                
    public static final String CODE_DUPLICATE_NODE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "DUPLICATE_NODE", "95015", IStatus.ERROR);
    public static final String CODE_REMOVING_VARIANT_ATTRIBUTE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "REMOVING_VARIANT_ATTRIBUTE", "95016", IStatus.WARNING);

    public static final String CODE_INVALID_VARIANT =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT", "95017", IStatus.ERROR);

    public static final String CODE_DUPLICATE_CLASS_MAPPING =
        OperationStatusRegistry.register(VariantOperationStatus.class, "DUPLICATE_CLASS_MAPPING", "95018", IStatus.WARNING);

    public static final String CODE_INVALID_VARIANT_MULTIPLICITY =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT_MULTIPLICITY", "95019", IStatus.WARNING);
    
    public static final String CODE_INVALID_VARIANT_VALUE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_VARIANT_VALUE", "95021", IStatus.WARNING);
    
    public static final String CODE_INVALID_TYPE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "INVALID_TYPE", "95023", IStatus.WARNING);

    public static final String CODE_LOADABLE_REFERS_SELECTABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "LOADABLE_REFERS_SELECTABLE", "95024", IStatus.ERROR);

    public static final String CODE_SELECTABLE_REFERS_LOADABLE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "SELECTABLE_REFERS_LOADABLE", "95025", IStatus.ERROR);

    public static final String CODE_NO_SUCH_REFERENCE_DATANODE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_SUCH_REFERENCE_DATANODE", "95026", IStatus.ERROR);
    
    public static final String CODE_SCHEMA_PATH_IS_AMBIGUOUS =
        OperationStatusRegistry.register(VariantOperationStatus.class, "SCHEMA_PATH_IS_AMBIGUOUS", "95027", IStatus.ERROR);
    
    public static final String CODE_POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT =
        OperationStatusRegistry.register(VariantOperationStatus.class, "POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT", "95028", IStatus.ERROR);
    
    public static final String CODE_NO_SUCH_CRITERION =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NO_SUCH_CRITERION", "95029", IStatus.ERROR);

    public static final String CODE_SELECTABLES_AMBIGUOUS =
        OperationStatusRegistry.register(VariantOperationStatus.class, "SELECTABLES_AMBIGUOUS", "95030", IStatus.ERROR);
    public static final String CODE_DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED =
        OperationStatusRegistry.register(VariantOperationStatus.class, "DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED", "95031", IStatus.ERROR);
    
    public static final String CODE_NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT", "95032", IStatus.ERROR);
        
    public static final String CODE_NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED", "95033", IStatus.ERROR);

    public static final String CODE_NODE_REFERS_INACTIVE_VARIANTTYPE =
        OperationStatusRegistry.register(VariantOperationStatus.class, "NODE_REFERS_INACTIVE_VARIANTTYPE", "95034", IStatus.ERROR);

    public static final String CODE_POST_BUILD_VARIANT_USED_WRONG =
        OperationStatusRegistry.register(VariantOperationStatus.class, "POST_BUILD_VARIANT_USED_WRONG", "95035", IStatus.ERROR);

    /**
     * Being protected, this constructor keeps callers outside this package and its subclasses from
     * pairing a code with an arbitrary severity without a timestamp. They go through the factory
     * or a named method instead.
     */
    protected VariantOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
        super(code, severity, parameters, userStatus);
    }
    
    /**
     * Public, unlike the constructor above, so any caller can build a status with an explicit
     * timestamp and a severity of its own choosing, which need not match the registered one.
     */
    public VariantOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
        super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * Returns the same key given to registerResourceBundle in the static block.
     */
    public String getResourceBundleName() {
        return "VariantOperationStatus";
    }

    
    /**
     * Named methods like this one pass a hard-coded severity instead of asking the registry, and
     * wrap their arguments in an array in the order the superclass receives them. For example,
     * INVALID_LOADABLE("x") yields code CODE_INVALID_LOADABLE, severity ERROR, parameters ["x"]
     * and user status false.
     */
    public static final VariantOperationStatus INVALID_LOADABLE(String loadable) {
        return new VariantOperationStatus(CODE_INVALID_LOADABLE,
                IStatus.ERROR,
                new Object[] { loadable },false);
    }

    /**
     * The path goes in first and the required prefix second, so swapping the arguments swaps their
     * positions in the parameter array.
     */
    public static final VariantOperationStatus INVALID_LOADABLE_PATH(String path, String requiredPrefix) {
        return new VariantOperationStatus(CODE_INVALID_LOADABLE_PATH,
                IStatus.ERROR,
                new Object[] { path, requiredPrefix },false);
    }

    public static final VariantOperationStatus INVALID_SELECTABLE(String selectable) {
        return new VariantOperationStatus(CODE_INVALID_SELECTABLE,
                IStatus.ERROR,
                new Object[] { selectable },false);
    }

    /**
     * The single argument is stored as the only parameter, under the general invalid-path code
     * rather than the loadable or variant path codes.
     */
    public static final VariantOperationStatus INVALID_PATH(String name) {
        return new VariantOperationStatus(CODE_INVALID_PATH,
                IStatus.ERROR,
                new Object[] { name },false);
    }

    /**
     * The tag text is stored as given, as an error.
     */
    public static final VariantOperationStatus UNKNOWN_TAG(String xmlTag) {
        return new VariantOperationStatus(CODE_UNKNOWN_TAG,
                IStatus.ERROR,
                new Object[] { xmlTag },false);
    }

    /**
     * The contributor object itself is stored as the second parameter; it is not converted to a
     * string here.
     */
    public static final VariantOperationStatus INVALID_POSTBUILD_SETUP(String id, IContributor plugin) {
        return new VariantOperationStatus(CODE_INVALID_POSTBUILD_SETUP,
                IStatus.ERROR,
                new Object[] { id, plugin },false);
    }

    public static final VariantOperationStatus INVALID_ATTRIBUTE(String nodePath) {
        return new VariantOperationStatus(CODE_INVALID_ATTRIBUTE,
                IStatus.ERROR,
                new Object[] { nodePath },false);
    }

    /**
     * Built as a WARNING, matching its registration, with three parameters in the order node path,
     * formula, error.
     */
    public static final VariantOperationStatus INVALID_FORMULA(String nodePath, String formula, String error) {
        return new VariantOperationStatus(CODE_INVALID_FORMULA,
                IStatus.WARNING,
                new Object[] { nodePath, formula, error },false);
    }

    /**
     * Takes no arguments and passes an empty array rather than null, so the status still receives
     * a parameter array.
     */
    public static final VariantOperationStatus NO_SYSTEM_MODEL() {
        return new VariantOperationStatus(CODE_NO_SYSTEM_MODEL,
                IStatus.ERROR,
                new Object[] {},false);
    }
    /**
     * Like NO_SYSTEM_MODEL, an error with an empty parameter array.
     */
    public static final VariantOperationStatus INSTANTIATION_PROBLEM() {
        return new VariantOperationStatus(CODE_INSTANTIATION_PROBLEM,
                IStatus.ERROR,
                new Object[] {},false);
    }
        
    /**
     * A warning holding one path, unlike INVALID_PATH and INVALID_LOADABLE_PATH, which are errors.
     */
    public static final VariantOperationStatus INVALID_VARIANT_PATH(String path) {
        return new VariantOperationStatus(CODE_INVALID_VARIANT_PATH,
                IStatus.WARNING,
                new Object[]{path},false);
    }
    public static final VariantOperationStatus NO_REFERENCE_SCHEMA_NODE(String schemaPath) {
        return new VariantOperationStatus(CODE_NO_REFERENCE_SCHEMA_NODE,
                IStatus.ERROR,
                new Object[]{schemaPath},false);
    }
    /**
     * Same argument as NO_SUCH_CRITERION below, but built as a warning where that one is an error.
     */
    public static final VariantOperationStatus INVALID_CRITERION(String pathToCriterion) {
        return new VariantOperationStatus(CODE_INVALID_CRITERION,
                IStatus.WARNING,
                new Object[]{pathToCriterion},false);
    }
    /**
     * The node object itself becomes the parameter, not its path or name.
     */
    public static final VariantOperationStatus DUPLICATE_NODE(INode node) {
        return new VariantOperationStatus(CODE_DUPLICATE_NODE,
                IStatus.ERROR,
                new Object[]{node},false);
    }
    /**
     * A warning that takes a node, where most node-taking methods here build errors.
     */
    public static final VariantOperationStatus REMOVING_VARIANT_ATTRIBUTE(INode node) {
        return new VariantOperationStatus(CODE_REMOVING_VARIANT_ATTRIBUTE,
                IStatus.WARNING,
                new Object[]{node},false);
    }
    
    public static final VariantOperationStatus INVALID_VARIANT(String variant) {
        return new VariantOperationStatus(CODE_INVALID_VARIANT,
                IStatus.ERROR,
                new Object[] { variant },false);
    }

    /**
     * Two parameters in the order variant, then configuration class, built as a warning.
     */
    public static final VariantOperationStatus DUPLICATE_CLASS_MAPPING(String variant, String configClass) {
        return new VariantOperationStatus(CODE_DUPLICATE_CLASS_MAPPING,
                IStatus.WARNING,
                new Object[] { variant, configClass },false);
    }
    
    /**
     * Takes the node's name as a string rather than an INode, and builds a warning.
     */
    public static final VariantOperationStatus INVALID_VARIANT_MULTIPLICITY(String node_name) {
    	return new  VariantOperationStatus(CODE_INVALID_VARIANT_MULTIPLICITY,
    			IStatus.WARNING, 
    			new Object[] {node_name}, false);
    }
    
    public static final VariantOperationStatus INVALID_VARIANT_VALUE(String node_name) {
    	return new  VariantOperationStatus(CODE_INVALID_VARIANT_VALUE,
    			IStatus.WARNING, 
    			new Object[] {node_name}, false);
    }
    
    /**
     * A warning with no parameters, so nothing identifies the offending item in the status itself.
     */
    public static final VariantOperationStatus INVALID_TYPE() {
    return new  VariantOperationStatus(CODE_INVALID_TYPE,
        IStatus.WARNING, 
        new Object[] {}, false);
    }

    /**
     * This method and its mirror below each take one node and differ only in the code they use.
     */
    public static final VariantOperationStatus LOADABLE_REFERS_SELECTABLE(INode node) {
        return new VariantOperationStatus(CODE_LOADABLE_REFERS_SELECTABLE,
            IStatus.ERROR,
            new Object[]{node},false);
    }

    public static final VariantOperationStatus SELECTABLE_REFERS_LOADABLE(INode node) {
        return new VariantOperationStatus(CODE_SELECTABLE_REFERS_LOADABLE,
            IStatus.ERROR,
            new Object[]{node},false);
    }

    /**
     * Stores the schema node passed in as the single parameter.
     */
    public static final VariantOperationStatus NO_SUCH_REFERENCE_DATANODE(INode schemaNode) {
        return new VariantOperationStatus(CODE_NO_SUCH_REFERENCE_DATANODE,
            IStatus.ERROR,
            new Object[]{schemaNode},false);
    }

    public static final VariantOperationStatus SCHEMA_PATH_IS_AMBIGUOUS(INode schemaNode) {
        return new VariantOperationStatus(CODE_SCHEMA_PATH_IS_AMBIGUOUS,
            IStatus.ERROR,
            new Object[]{schemaNode},false);
    }
    /**
     * The parameter list starts on the next line; the method still takes one reference string.
     */
    public static final VariantOperationStatus POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT
        (String activeSelectableRef) {
        return new VariantOperationStatus(CODE_POSTBUILD_SELECTABLE_CONFIGURATION_INCONSISTENT,
            IStatus.ERROR,
            new Object[]{activeSelectableRef},false);
    }
    /**
     * An error for the same kind of path that INVALID_CRITERION reports as a warning.
     */
    public static final VariantOperationStatus NO_SUCH_CRITERION(String pathToCriterion) {
        return new VariantOperationStatus(CODE_NO_SUCH_CRITERION,
            IStatus.ERROR,
            new Object[]{pathToCriterion},false);
    }
    /**
     * Both schema nodes are stored in argument order, first then second.
     */
    public static final VariantOperationStatus SELECTABLES_AMBIGUOUS(INode schemaNode1, INode schemaNode2) {
            return new VariantOperationStatus(CODE_SELECTABLES_AMBIGUOUS,
            IStatus.ERROR,
            new Object[]{schemaNode1, schemaNode2},false);
        
    }
    /**
     * Stores both contributors in argument order, as an error.
     */
    public static final VariantOperationStatus DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED
        (IContributor bundle1, IContributor bundle2) { 
            return new VariantOperationStatus(CODE_DIFFERENT_POSTBUILD_SELECTABLES_REGISTERED,
            IStatus.ERROR,
            new Object[]{bundle1,bundle2},false);
    }
    
    /**
     * Stores the node as its only parameter; the long method name matches the symbolic name
     * registered for its code.
     */
    public static final VariantOperationStatus NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT(INode node) {
        return new VariantOperationStatus(CODE_NODES_WITH_VARIANT_CANNOT_BE_IMPORTED_TO_TARGETMODEL_WITHOUT_ACTIVE_VARIANT, 
                IStatus.ERROR,
                new Object[]{node}, false);
    }    

    /**
     * Same shape as the method above, but under the loadable-variant import code.
     */
    public static final VariantOperationStatus NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED(INode node) {
        return new VariantOperationStatus(CODE_NODES_WITH_LOADABLE_VARIANT_CANNOT_BE_IMPORTED, 
                IStatus.ERROR,
                new Object[]{node}, false);
    }

    /**
     * Two parameters, the node first and then the string naming the variant kind.
     */
    public static final VariantOperationStatus NODE_REFERS_INACTIVE_VARIANTTYPE(INode node, String selectableOrLoadable) {
        return new VariantOperationStatus(CODE_NODE_REFERS_INACTIVE_VARIANTTYPE, 
                IStatus.ERROR,
                new Object[]{node, selectableOrLoadable}, false);
    }

    /**
     * An error with an empty parameter array, so the status carries only its code and severity.
     */
    public static final VariantOperationStatus POST_BUILD_VARIANT_USED_WRONG() { 
        return new VariantOperationStatus(CODE_POST_BUILD_VARIANT_USED_WRONG,
            IStatus.ERROR,
            new Object[]{},false);
}

}
