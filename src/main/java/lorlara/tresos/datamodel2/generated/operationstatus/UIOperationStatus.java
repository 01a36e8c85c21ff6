/*
 * Defines the user-interface status messages as typed objects that each carry a string code, an
 * Eclipse severity, message arguments and a user flag. When the class is first loaded, a resource
 * bundle is registered under the name that getResourceBundleName returns, and then each status
 * code is registered with OperationStatusRegistry along with its key, number and severity. Callers
 * build a status through one of the upper-case static methods, which use the registered code and a
 * fixed severity. A caller that holds only a code string uses the nested factory instead, which
 * asks the registry for the severity.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;
import org.eclipse.core.runtime.IStatus;

import java.util.Date;

public class UIOperationStatus extends OperationStatus {
	/**
	 * Prefix for every numeric code below. For example, CODEPREFIX + "001" gives "7000001".
	 */
	public static final String CODEPREFIX = "7000"; //$NON-NLS-1$

	static {
		// This static block comes before the CODE_ fields, so the bundle is registered before any
		// code is registered. Its first argument must match the value returned by
		// getResourceBundleName.
		ResourceHandler.registerResourceBundle("UIOperationStatus", //$NON-NLS-1$
				"lorlara.tresos.datamodel2.generated.resources.OperationStatus", //$NON-NLS-1$
			UIOperationStatus.class.getClassLoader()); 
	}

	/**
	 * Builds statuses from a code string instead of a named method, with the severity looked up
	 * from the registry. The severity therefore matches what the matching register call recorded,
	 * such as WARNING for ATTR_GROUP_FRAME.
	 */
	public static class UIOperationStatusFactory implements IOperationStatusFactory<UIOperationStatus> {

		/**
		 * Statuses from the factory always have userStatus set to false, the same as the named
		 * methods.
		 */
		public UIOperationStatus newStatus(String code, Object[] params) {
			return new UIOperationStatus(code, OperationStatusRegistry.getSeverity(UIOperationStatus.class, code), params, false);
		}
		
		/**
		 * Same as the two-argument form, but passes the caller's timestamp on to the superclass
		 * instead of using the constructor without one.
		 */
		public UIOperationStatus newStatus(String code, Object[] params, Date timestamp) {
			return new UIOperationStatus(code, OperationStatusRegistry.getSeverity(UIOperationStatus.class, code), params, false, timestamp);
		}

		/**
		 * Returns the class that the registry lookups above are keyed on.
		 */
		public Class<UIOperationStatus> getOperationStatusClass() {
			return UIOperationStatus.class;
		}
	}
	
	/**
	 * This constructor is protected, so outside code gets instances through the factory or the
	 * named methods. The public constructor below additionally takes a timestamp.
	 */
	protected UIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus) {
		super(code, severity, parameters, userStatus);
	}

	/**
	 * Public constructor that sets the severity and timestamp directly, bypassing the registry
	 * lookup.
	 */
	public UIOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp) {
		super(code, severity, parameters, userStatus, timestamp);
	}

	/**
	 * Must stay equal to the name registered in the static block.
	 */
	public String getResourceBundleName() {
		return "UIOperationStatus"; //$NON-NLS-1$
	}

	
	
	/**
	 * Each CODE_ constant holds the value returned by register, called with the class, a key, the
	 * prefixed number and a severity. These constants initialise in textual order after the static
	 * block.
	 */
	public static final String CODE_ATTR_GROUP_FRAME = OperationStatusRegistry.register(UIOperationStatus.class,  "ATTR_GROUP_FRAME", CODEPREFIX+"001", IStatus.WARNING); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Wraps the single argument in an Object[] of length one. The hard-coded WARNING repeats the
	 * severity given at registration, so both must change together.
	 */
	public static final UIOperationStatus ATTR_GROUP_FRAME(String frame) {
		return new UIOperationStatus(CODE_ATTR_GROUP_FRAME, IStatus.WARNING, new Object[] { frame }, false);
	}

	
	
	/**
	 * Registered as number "002" with WARNING severity, the same pattern as the group frame code.
	 */
	public static final String CODE_ATTR_GROUP_LAYOUT = OperationStatusRegistry.register(UIOperationStatus.class,  "ATTR_GROUP_LAYOUT", CODEPREFIX+"002", IStatus.WARNING); //$NON-NLS-1$ //$NON-NLS-2$

	public static final UIOperationStatus ATTR_GROUP_LAYOUT(String layout) {
		return new UIOperationStatus(CODE_ATTR_GROUP_LAYOUT, IStatus.WARNING, new Object[] { layout }, false);
	}

	
	
	/**
	 * The number is "011" even though the previous code is "002". The numbers are written out
	 * individually rather than counted, so each new entry needs its own number.
	 */
	public static final String CODE_ATTR_PAGE_LAYOUT = OperationStatusRegistry.register(UIOperationStatus.class,  "ATTR_PAGE_LAYOUT", CODEPREFIX+"011", IStatus.WARNING); //$NON-NLS-1$ //$NON-NLS-2$

	public static final UIOperationStatus ATTR_PAGE_LAYOUT(String layout) {
		return new UIOperationStatus(CODE_ATTR_PAGE_LAYOUT, IStatus.WARNING, new Object[] { layout }, false);
	}

	
	
	/**
	 * The next four codes up to "015" are registered with ERROR severity, which their methods
	 * repeat.
	 */
	public static final String CODE_INVALID_NODE_ACCESSOR = OperationStatusRegistry.register(UIOperationStatus.class,  "INVALID_NODE_ACCESSOR", CODEPREFIX+"012", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The argument array keeps the wrong type first and the right type second.
	 */
	public static final UIOperationStatus INVALID_NODE_ACCESSOR(Class wrongType, Class rightType) {
		return new UIOperationStatus(CODE_INVALID_NODE_ACCESSOR, IStatus.ERROR, new Object[] { wrongType, rightType }, false);
	}

	
	
	public static final String CODE_MISSING_NODE_ACCESSOR = OperationStatusRegistry.register(UIOperationStatus.class,  "MISSING_NODE_ACCESSOR", CODEPREFIX+"013", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Takes no arguments, so the parameter array is empty rather than null.
	 */
	public static final UIOperationStatus MISSING_NODE_ACCESSOR() {
		return new UIOperationStatus(CODE_MISSING_NODE_ACCESSOR, IStatus.ERROR, new Object[] {  }, false);
	}

	
	
	public static final String CODE_MISSING_EDITOR_NODE = OperationStatusRegistry.register(UIOperationStatus.class,  "MISSING_EDITOR_NODE", CODEPREFIX+"014", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Stores the INode object itself as the argument, not a string derived from it.
	 */
	public static final UIOperationStatus MISSING_EDITOR_NODE(INode node) {
		return new UIOperationStatus(CODE_MISSING_EDITOR_NODE, IStatus.ERROR, new Object[] { node }, false);
	}

	
	
	public static final String CODE_FAILED_EDITOR = OperationStatusRegistry.register(UIOperationStatus.class,  "FAILED_EDITOR", CODEPREFIX+"015", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The caller's message is passed through as the only argument.
	 */
	public static final UIOperationStatus FAILED_EDITOR(String message) {
		return new UIOperationStatus(CODE_FAILED_EDITOR, IStatus.ERROR, new Object[] { message }, false);
	}

	
	
	public static final String CODE_EO_MISSING_ID = OperationStatusRegistry.register(UIOperationStatus.class,  "EO_MISSING_ID", CODEPREFIX+"016", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The three EO_ codes, numbered "016" to "018", each take the point as their first argument.
	 */
	public static final UIOperationStatus EO_MISSING_ID(String point) {
		return new UIOperationStatus(CODE_EO_MISSING_ID, IStatus.ERROR, new Object[] { point }, false);
	}

	
	
	public static final String CODE_EO_MISSING_LABEL = OperationStatusRegistry.register(UIOperationStatus.class,  "EO_MISSING_LABEL", CODEPREFIX+"017", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	public static final UIOperationStatus EO_MISSING_LABEL(String point) {
		return new UIOperationStatus(CODE_EO_MISSING_LABEL, IStatus.ERROR, new Object[] { point }, false);
	}

	
	
	public static final String CODE_EO_NO_PROVIDER = OperationStatusRegistry.register(UIOperationStatus.class,  "EO_NO_PROVIDER", CODEPREFIX+"018", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The arguments are stored in the order point, then clazz.
	 */
	public static final UIOperationStatus EO_NO_PROVIDER(String point, String clazz) {
		return new UIOperationStatus(CODE_EO_NO_PROVIDER, IStatus.ERROR, new Object[] { point, clazz }, false);
	}

	
	
	public static final String CODE_EO_INVALID_PROVIDER = OperationStatusRegistry.register(UIOperationStatus.class,  "EO_INVALID_PROVIDER", CODEPREFIX+"019", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	public static final UIOperationStatus EO_INVALID_PROVIDER(String id) {
		return new UIOperationStatus(CODE_EO_INVALID_PROVIDER, IStatus.ERROR, new Object[] { id }, false);
	}

	
	
	public static final String CODE_UNKNOWN_TAG = OperationStatusRegistry.register(UIOperationStatus.class,  "UNKNOWN_TAG", CODEPREFIX+"020", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Four arguments are stored in the order extension, plugin, tag, founTag. The code is numbered
	 * "020".
	 */
	public static final UIOperationStatus UNKNOWN_TAG(String extension, String plugin, String tag, String founTag) {
		return new UIOperationStatus(CODE_UNKNOWN_TAG, IStatus.ERROR, new Object[] { extension, plugin, tag, founTag }, false);
	}

	
	
	public static final String CODE_MISSING_ATTRIBUTE = OperationStatusRegistry.register(UIOperationStatus.class,  "MISSING_ATTRIBUTE", CODEPREFIX+"021", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Uses the same order as UNKNOWN_TAG, except that the last slot holds the missing attribute
	 * name.
	 */
	public static final UIOperationStatus MISSING_ATTRIBUTE(String extension, String plugin, String tag, String attr) {
		return new UIOperationStatus(CODE_MISSING_ATTRIBUTE, IStatus.ERROR, new Object[] { extension, plugin, tag, attr }, false);
	}

	
	
	public static final String CODE_DUPLICATE_TAG = OperationStatusRegistry.register(UIOperationStatus.class,  "DUPLICATE_TAG", CODEPREFIX+"022", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Three arguments: extension, plugin and the duplicated tag.
	 */
	public static final UIOperationStatus DUPLICATE_TAG(String extension, String plugin, String tag) {
		return new UIOperationStatus(CODE_DUPLICATE_TAG, IStatus.ERROR, new Object[] { extension, plugin, tag }, false);
	}

	
	
	/**
	 * Differs from FAILED_INSTANTIATE_HANDLER2 only in carrying a third msg argument. The two have
	 * separate codes, "023" and "024".
	 */
	public static final String CODE_FAILED_INSTANTIATE_HANDLER1 = OperationStatusRegistry.register(UIOperationStatus.class,  "FAILED_INSTANTIATE_HANDLER1", CODEPREFIX+"023", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	public static final UIOperationStatus FAILED_INSTANTIATE_HANDLER1(String extension, String plugin, String msg) {
		return new UIOperationStatus(CODE_FAILED_INSTANTIATE_HANDLER1, IStatus.ERROR, new Object[] { extension, plugin, msg }, false);
	}

	
	
	public static final String CODE_FAILED_INSTANTIATE_HANDLER2 = OperationStatusRegistry.register(UIOperationStatus.class,  "FAILED_INSTANTIATE_HANDLER2", CODEPREFIX+"024", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Takes only extension and plugin, so the array has length two.
	 */
	public static final UIOperationStatus FAILED_INSTANTIATE_HANDLER2(String extension, String plugin) {
		return new UIOperationStatus(CODE_FAILED_INSTANTIATE_HANDLER2, IStatus.ERROR, new Object[] { extension, plugin }, false);
	}

	
	
	public static final String CODE_WRONG_INTERFACE = OperationStatusRegistry.register(UIOperationStatus.class,  "WRONG_INTERFACE", CODEPREFIX+"025", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The ifc argument comes after extension and plugin. This is code "025".
	 */
	public static final UIOperationStatus WRONG_INTERFACE(String extension, String plugin, String ifc) {
		return new UIOperationStatus(CODE_WRONG_INTERFACE, IStatus.ERROR, new Object[] { extension, plugin, ifc }, false);
	}

	
	
	/**
	 * Numbered "027" and takes no arguments.
	 */
	public static final String CODE_COULD_NOT_REGISTER_XPATH_FUNCTIONS = OperationStatusRegistry.register(UIOperationStatus.class,  "COULD_NOT_REGISTER_XPATH_FUNCTIONS", CODEPREFIX+"027", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	public static final UIOperationStatus COULD_NOT_REGISTER_XPATH_FUNCTIONS() {
		return new UIOperationStatus(CODE_COULD_NOT_REGISTER_XPATH_FUNCTIONS, IStatus.ERROR, new Object[] {  }, false);
	}

	
	
	public static final String CODE_COULD_NOT_CLOSE_EDITOR = OperationStatusRegistry.register(UIOperationStatus.class,  "COULD_NOT_CLOSE_EDITOR", CODEPREFIX+"028", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * The editor string is stored as the only argument.
	 */
	public static final UIOperationStatus COULD_NOT_CLOSE_EDITOR(String editor) {
		return new UIOperationStatus(CODE_COULD_NOT_CLOSE_EDITOR, IStatus.ERROR, new Object[] { editor }, false);
	}

	
	
	public static final String CODE_COULD_NOT_LOAD_CUSTOM_LIST_ACTION = OperationStatusRegistry.register(UIOperationStatus.class,  "COULD_NOT_LOAD_CUSTOM_LIST_ACTION", CODEPREFIX+"029", IStatus.ERROR); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Three arguments in the order id, node, reason, where node is a string here rather than an
	 * INode.
	 */
	public static final UIOperationStatus COULD_NOT_LOAD_CUSTOM_LIST_ACTION(String id, String node, String reason) {
		return new UIOperationStatus(CODE_COULD_NOT_LOAD_CUSTOM_LIST_ACTION, IStatus.ERROR, new Object[] { id, node, reason }, false);
	}

	
}
