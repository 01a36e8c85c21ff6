/*
 * Defines the error statuses an expression evaluator reports under the ECUCEXPR codes: syntax
 * errors, unknown definition paths, wrong input counts, non-parameter inputs, and failed
 * dereferences or indexing. When the class is initialized, it first registers the message resource
 * bundle under the same name that getResourceBundleName returns. It then registers each code with
 * OperationStatusRegistry and keeps the returned key in a CODE_ constant. Callers either use the
 * static methods, which build an instance with a fixed ERROR severity and a parameter array in the
 * order the class comment lists, or the nested factory, which builds a status from a code and an
 * array and asks the registry for the severity.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Unique product number: ECUCEXPR
 *
 * 1: ECUCEXPR_1: antlr_syntax_error, {0}
 * 2: ECUCEXPR_2: no_such_definition_element, {0}
 * 3: ECUCEXPR_3: empty_input_for_function, {0}
 * 4: ECUCEXPR_4: more_than_one_input_for_function, {0, 1}
 * 5: ECUCEXPR_5: not_a_parameter, {0}
 * 6: ECUCEXPR_6: deref_not_a_container, {0, 1}
 * 7: ECUCEXPR_7: index_out_of_range, {0, 1, 2}
 * 8: ECUCEXPR_8: deref_no_such_member, {0, 1}
 *
 */
@SuppressWarnings("all")
public class EcuCExprOperationStatus extends OperationStatus
{
    /**
     * Every ID registered below starts with this prefix, for example ECUCEXPR_1 through
     * ECUCEXPR_8.
     */
    public static final String CODEPREFIX = "ECUCEXPR";

    /**
     * These are blank finals that the second static block assigns exactly once from
     * OperationStatusRegistry.register, so each holds whatever key the registry returns for the
     * name, ID and severity passed in; the static methods below pass these keys to the
     * constructor.
     */
    public static final String CODE_ANTLR_SYNTAX_ERROR;
    public static final String CODE_NO_SUCH_DEFINITION_ELEMENT;
    public static final String CODE_EMPTY_INPUT_FOR_FUNCTION;
    public static final String CODE_MORE_THAN_ONE_INPUT_FOR_FUNCTION;
    public static final String CODE_NOT_A_PARAMETER;
    public static final String CODE_DEREF_NOT_A_CONTAINER;
    public static final String CODE_INDEX_OUT_OF_RANGE;
    public static final String CODE_DEREF_NO_SUCH_MEMBER;

    static {
        // initialize our resource source
        ResourceHandler.registerResourceBundle(
            "EcuCExprOperationStatus",
            "lorlara.tresos.datamodel2.generated.resources.OperationStatus",
            EcuCExprOperationStatus.class.getClassLoader());
    }

    static {
        //C O D E_ANTLR_SYNTAX_ERROR
        CODE_ANTLR_SYNTAX_ERROR = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "ANTLR_SYNTAX_ERROR", "ECUCEXPR_1", IStatus.ERROR);
        //C O D E_NO_SUCH_DEFINITION_ELEMENT
        CODE_NO_SUCH_DEFINITION_ELEMENT = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "NO_SUCH_DEFINITION_ELEMENT", "ECUCEXPR_2", IStatus.ERROR);
        //C O D E_EMPTY_INPUT_FOR_FUNCTION
        CODE_EMPTY_INPUT_FOR_FUNCTION = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "EMPTY_INPUT_FOR_FUNCTION", "ECUCEXPR_3", IStatus.ERROR);
        //C O D E_MORE_THAN_ONE_INPUT_FOR_FUNCTION
        CODE_MORE_THAN_ONE_INPUT_FOR_FUNCTION = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "MORE_THAN_ONE_INPUT_FOR_FUNCTION", "ECUCEXPR_4", IStatus.ERROR);
        //C O D E_NOT_A_PARAMETER
        CODE_NOT_A_PARAMETER = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "NOT_A_PARAMETER", "ECUCEXPR_5", IStatus.ERROR);
        //C O D E_DEREF_NOT_A_CONTAINER
        CODE_DEREF_NOT_A_CONTAINER = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "DEREF_NOT_A_CONTAINER", "ECUCEXPR_6", IStatus.ERROR);
        //C O D E_INDEX_OUT_OF_RANGE
        CODE_INDEX_OUT_OF_RANGE = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "INDEX_OUT_OF_RANGE", "ECUCEXPR_7", IStatus.ERROR);
        //C O D E_DEREF_NO_SUCH_MEMBER
        CODE_DEREF_NO_SUCH_MEMBER = OperationStatusRegistry.register(EcuCExprOperationStatus.class,
            "DEREF_NO_SUCH_MEMBER", "ECUCEXPR_8", IStatus.ERROR);
    }

    /**
     * Builds statuses of this class from a code and parameter array; unlike the static methods, it
     * takes the severity from the registry entry for the code, which is ERROR for every code
     * registered here, and always passes false for userStatus.
     */
    public static class EcuCExprOperationStatusFactory implements IOperationStatusFactory<EcuCExprOperationStatus>
    {
        @Override
        public EcuCExprOperationStatus newStatus(String code, Object[] params)
        {
            // The params array is passed on without checks on its length or order, so it must
            // follow the layout the class comment gives for the code.
            return new EcuCExprOperationStatus(code, OperationStatusRegistry.getSeverity(EcuCExprOperationStatus.class,code), params, false);            
        }
        
        @Override
        public EcuCExprOperationStatus newStatus(String code, Object[] params, Date timestamp)
        {
            // Same lookup as the two-argument variant, but it keeps the supplied timestamp by
            // going through the public five-argument constructor.
            return new EcuCExprOperationStatus(code, OperationStatusRegistry.getSeverity(EcuCExprOperationStatus.class,code), params, false, timestamp);            
        }
        
        /**
         * Lets code that holds only the factory interface find out which status class it produces.
         */
        public Class<EcuCExprOperationStatus> getOperationStatusClass()
        {
            return EcuCExprOperationStatus.class;
        }

    }

    /**
     * Standard OperationStatus constructor. Use the static factory methods instead
     * to create new instances of this class.
     */
    protected EcuCExprOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        // Because this constructor is protected, code outside the package and subclasses creates
        // instances through the static methods or the nested factory, which as a member class can
        // reach it.
        super(code, severity, parameters, userStatus);
    }

    /**
     * The public timestamp variant takes severity from the caller, so nothing here ties it to the
     * severity registered for the code.
     */
    public EcuCExprOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
    {
      super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * @return The base name of the ResourceBundle where messages, developermessages,
     * descriptions and helpkeys are read from.
     */
    @Override
    public String getResourceBundleName() { return "EcuCExprOperationStatus"; }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus ANTLR_SYNTAX_ERROR(String excptMsg) {
        // Parameter 0 is the exception message text; the severity is hard-coded to ERROR instead
        // of being read from the registry, which matches what the registration above uses.
        return new EcuCExprOperationStatus(CODE_ANTLR_SYNTAX_ERROR, IStatus.ERROR, new Object[] {excptMsg}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus NO_SUCH_DEFINITION_ELEMENT(String aSPath) {
        // The single parameter is the path string that could not be resolved, stored at index 0.
        return new EcuCExprOperationStatus(CODE_NO_SUCH_DEFINITION_ELEMENT, IStatus.ERROR, new Object[] {aSPath}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus EMPTY_INPUT_FOR_FUNCTION(String functionName) {
        // Stores only the function name; the same name also feeds
        // MORE_THAN_ONE_INPUT_FOR_FUNCTION, which adds the definition path.
        return new EcuCExprOperationStatus(CODE_EMPTY_INPUT_FOR_FUNCTION, IStatus.ERROR, new Object[] {functionName}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus MORE_THAN_ONE_INPUT_FOR_FUNCTION(String functionName, String definitionPath) {
        // There are two parameters, in the order {functionName, definitionPath}, filling indices 0
        // and 1 of the class comment entry.
        return new EcuCExprOperationStatus(CODE_MORE_THAN_ONE_INPUT_FOR_FUNCTION, IStatus.ERROR, new Object[] {functionName, definitionPath}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus NOT_A_PARAMETER(INode input) {
        // The INode object itself is stored at index 0, not a rendered path.
        return new EcuCExprOperationStatus(CODE_NOT_A_PARAMETER, IStatus.ERROR, new Object[] {input}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus DEREF_NOT_A_CONTAINER(String refString, INode input) {
        // The parameter order is {refString, input}: the reference text at index 0 and the node it
        // was applied to at index 1.
        return new EcuCExprOperationStatus(CODE_DEREF_NOT_A_CONTAINER, IStatus.ERROR, new Object[] {refString, input}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus INDEX_OUT_OF_RANGE(String index, int elementCount, String definitionPath) {
        // The count is boxed so the Object array can carry it; for example,
        // INDEX_OUT_OF_RANGE("5", 3, path) stores {"5", Integer 3, path}. The index arrives as a
        // String and is stored exactly as given.
        return new EcuCExprOperationStatus(CODE_INDEX_OUT_OF_RANGE, IStatus.ERROR, new Object[] {index, new Integer(elementCount), definitionPath}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final EcuCExprOperationStatus DEREF_NO_SUCH_MEMBER(String refString, INode input) {
        // Uses the same parameter layout as DEREF_NOT_A_CONTAINER, {refString, input}, but passes
        // its own key CODE_DEREF_NO_SUCH_MEMBER.
        return new EcuCExprOperationStatus(CODE_DEREF_NO_SUCH_MEMBER, IStatus.ERROR, new Object[] {refString, input}, false);
    }
}
