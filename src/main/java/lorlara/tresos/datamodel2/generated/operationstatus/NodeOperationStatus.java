/*
 * Defines the status type for data-node operations. It registers a message bundle for the type,
 * then a fixed table of status codes, each made of a symbolic name, a four-digit string and an
 * Eclipse IStatus severity, and then offers one static builder per code. Each builder packs its
 * arguments into an Object array in a fixed slot order and hands the code, a severity literal,
 * that array and a user-status flag to the OperationStatus superclass. The nested factory builds
 * the same type from a raw code and array instead, fetching the severity from
 * OperationStatusRegistry. Java runs static initializers in textual order, so the bundle is
 * registered before any code field.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Instances come from three routes: the static builders, which call the protected constructor with
 * a literal severity; NodeOperationStatusFactory, which reads the severity from the registry; and
 * the public timestamp constructor. getResourceBundleName links every instance to the bundle key
 * registered in the static block. The severity literal in each builder matches the IStatus level
 * given at that code's registration, so a change to one has to be copied to the other by hand.
 */
public class NodeOperationStatus extends OperationStatus {
	/**
	 * Lets generic code that holds only a code string and a parameter array produce a
	 * NodeOperationStatus without knowing which static builder matches. Being nested in the class,
	 * it can call the protected constructor even when the caller is in another package.
	 */
	public static class NodeOperationStatusFactory implements IOperationStatusFactory<NodeOperationStatus> {
		@Override
		public NodeOperationStatus newStatus(String code, Object[] params) {
			// Severity is looked up in the registry by this class and the code, not taken from the
			// caller. The user flag is always false on this path, even for codes whose static
			// builder passes true, such as DUPLICATE_CHILD. So the same code built both ways can
			// differ in that flag.
			return new NodeOperationStatus(code, OperationStatusRegistry.getSeverity(NodeOperationStatus.class, code), params, false);
		}
		@Override
		public NodeOperationStatus newStatus(String code, Object[] params, Date timestamp) {
			// Same lookup as the two-argument form, but it forwards the given Date to the public
			// five-argument constructor. The status therefore carries the caller's timestamp
			// rather than going through the constructor that takes none. The user flag is still
			// false.
			return new NodeOperationStatus(code, OperationStatusRegistry.getSeverity(NodeOperationStatus.class, code), params, false, timestamp);
		}
		/**
		 * Returns the same class literal that newStatus uses as the registry key, so the factory's
		 * reported type and its severity lookups always refer to one class.
		 */
		public Class<NodeOperationStatus> getOperationStatusClass() {
			return NodeOperationStatus.class;
		}
	}

	/**
	 * status code prefix for lorlara.tresos.datamodel2.generated.resources.OperationStatus
	 */
	 public static final String CODEPREFIX = "1000"; //$NON-NLS-1$

	static {
		// Registers the bundle under the key NodeOperationStatus, using this class's own loader so
		// the bundle is found next to the class. The key is the same literal that
		// getResourceBundleName returns, so renaming one without the other breaks the pairing.
		// This block comes before the CODE_ fields in the source, which makes it run first during
		// class initialization.
		ResourceHandler.registerResourceBundle("NodeOperationStatus","lorlara.tresos.datamodel2.generated.resources.OperationStatus",NodeOperationStatus.class.getClassLoader()); //$NON-NLS-1$, $NON-NLS-2$
	}

	 /**
	  * Each CODE_ field stores the string returned by OperationStatusRegistry.register, called
	  * with this class, a symbolic name, a four-digit number and a severity. The builders below
	  * pass these fields as their code argument. This first block runs from 1001 to 1159, and the
	  * numbers are not contiguous: 1008 to 1011, for instance, are absent. Any new entry needs a
	  * number not already used anywhere in the table.
	  */
	 public static final String CODE_CANNOT_SET_NAME = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_SET_NAME",                           "1001", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * ERROR-level entry whose builder, DUPLICATE_CHILD, is one of the few that sets the user flag
	  * to true.
	  */
	 public static final String CODE_DUPLICATE_CHILD = OperationStatusRegistry.register( NodeOperationStatus.class, "DUPLICATE_CHILD",                      "1002", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MISSING_CHILD_NAME = OperationStatusRegistry.register( NodeOperationStatus.class, "MISSING_CHILD_NAME",                "1003", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_CHILDS = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_CHILDS",                               "1004", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_CHILD = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_CHILD",                        "1005", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_INDEX = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_INDEX",                        "1006", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DUAL_CONNECT = OperationStatusRegistry.register( NodeOperationStatus.class, "DUAL_CONNECT",                         "1007", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * First WARNING-level code in the table. Its builder ALREADY_BOUND passes IStatus.WARNING to
	  * match.
	  */
	 public static final String CODE_ALREADY_BOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "ALREADY_BOUND",                         "1012", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * WARNING counterpart of NOT_BOUND_ERROR, which is registered further down as 1052 with ERROR
	  * severity.
	  */
	 public static final String CODE_NOT_BOUND_WARNING = OperationStatusRegistry.register( NodeOperationStatus.class, "NOT_BOUND_WARNING",                 "1014", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_WRONG_BIND = OperationStatusRegistry.register( NodeOperationStatus.class, "WRONG_BIND",                             "1015", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE_TYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_TYPE",           "1016", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_UNKNOWN_VALUE_TYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "UNKNOWN_VALUE_TYPE",             "1017", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DATANODE_MISSING = OperationStatusRegistry.register( NodeOperationStatus.class, "DATANODE_MISSING",                  "1018", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTE_MSG = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTE_MSG",        "1019", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Shares its builder's parameter shape with INVALID_ATTRIBUTE_MSG at 1019. The two differ
	  * only in number and severity.
	  */
	 public static final String CODE_WARNING_ATTRIBUTE_MSG = OperationStatusRegistry.register( NodeOperationStatus.class, "WARNING_ATTRIBUTE_MSG",        "1021", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_NODE_VALUE_BOOLEAN = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_NODE_VALUE_BOOLEAN",               "1023", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_NODE_VALUE_STRING_REGEXP = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_NODE_VALUE_STRING_REGEXP",    "1024", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_NODE_VALUE_STRING_LIST = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_NODE_VALUE_STRING_LIST",      "1025", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Starts a run of numeric-value codes, 1026 to 1030. All five are ERROR, and every builder
	  * for them takes a node and a String value with the user flag true.
	  */
	 public static final String CODE_INVALID_VALUE_FLOAT = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_FLOAT",             "1026", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE_DOUBLE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_DOUBLE",           "1027", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE_LONG = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_LONG",               "1028", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE_INTEGER = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_INTEGER",           "1029", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE_SHORT = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_SHORT",             "1030", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_NODE_VALUE_NUMBER_LIST = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_NODE_VALUE_NUMBER_LIST",      "1031", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_RANGE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_RANGE",                      "1032", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MISSING_ADAPTER = OperationStatusRegistry.register( NodeOperationStatus.class, "MISSING_ADAPTER",                    "1033", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_DATANODE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_DATANODE",                  "1034", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Registered as WARNING, not ERROR, so the UNKNOWN_CHILD builder passes WARNING as well.
	  */
	 public static final String CODE_UNKNOWN_CHILD = OperationStatusRegistry.register( NodeOperationStatus.class, "UNKNOWN_CHILD",                       "1035", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_LIST = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_LIST",                                 "1036", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_CHILD = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_CHILD",                                "1037", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INDEX_OUT_OF_BOUNDS = OperationStatusRegistry.register( NodeOperationStatus.class, "INDEX_OUT_OF_BOUNDS",            "1038", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ONE_CHILD_ALLOWED = OperationStatusRegistry.register( NodeOperationStatus.class, "ONE_CHILD_ALLOWED",               "1044", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MISSING_MANDATORY_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "MISSING_MANDATORY_ATTRIBUTE",      "1045", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_REFERENCED_SCHEMANODE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_REFERENCED_SCHEMANODE",         "1046", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_BIND_ERROR_COULD_NOT_ADD = OperationStatusRegistry.register( NodeOperationStatus.class, "BIND_ERROR_COULD_NOT_ADD",            "1047", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE",                        "1048", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_SCHEMANODE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_SCHEMANODE",                  "1049", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_SUPERFLUOUS_CHILD = OperationStatusRegistry.register( NodeOperationStatus.class, "SUPERFLUOUS_CHILD",                  "1050", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_READONLY_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "READONLY_NODE",                       "1051", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NOT_BOUND_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "NOT_BOUND_ERROR",                     "1052", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_CHOICE_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_CHOICE_VALUE",               "1053", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_CHOICE_CHILDS = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_CHOICE_CHILDS",             "1054", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_BIND_TARGET = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_BIND_TARGET",                       "1055", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_NEW_DATA_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_NEW_DATA_NODE",                   "1056", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_DATA_NODE_4_PATH = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_DATA_NODE_4_PATH",                 "1057", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_SCHEMA_NODE_4_PATH = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_SCHEMA_NODE_4_PATH",               "1058", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REFERENCE_TOO_MUCH_NODES = OperationStatusRegistry.register( NodeOperationStatus.class, "REFERENCE_TOO_MUCH_NODES",            "1059", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MERGE_CONFLICT_NAME = OperationStatusRegistry.register( NodeOperationStatus.class, "MERGE_CONFLICT_NAME",                   "1060", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_DATANODE = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_DATANODE",                           "1061", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_NODE_GIVEN = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_NODE_GIVEN",                    "1062", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * One of the INFO-level codes in the first block. CANNOT_WRITE_INVALID_VALUE at 1091 is the
	  * other one.
	  */
	 public static final String CODE_CREATE_NEW_DATANODE_INFO = OperationStatusRegistry.register( NodeOperationStatus.class, "CREATE_NEW_DATANODE_INFO",             "1063", IStatus.INFO  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_TOO_MANY_CHILDS = OperationStatusRegistry.register( NodeOperationStatus.class, "TOO_MANY_CHILDS",                       "1064", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NOT_ENOUGH_CHILDS = OperationStatusRegistry.register( NodeOperationStatus.class, "NOT_ENOUGH_CHILDS",                     "1065", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NODE_INSTANTIATION_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "NODE_INSTANTIATION_ERROR",                "1066", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_REFERENCED_DATANODE_WARNING = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_REFERENCED_DATANODE_WARNING",      "1067", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REFERENCE_IS_NO_DATANODE = OperationStatusRegistry.register( NodeOperationStatus.class, "REFERENCE_IS_NO_DATANODE",                "1068", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REFERENCE_NO_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "REFERENCE_NO_NODE",                       "1069", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * WARNING-level entry. The codes from 1070 to 1076 alternate between WARNING and ERROR, so
	  * check each severity individually before copying a neighbour.
	  */
	 public static final String CODE_BIND_REMOVING_OPTIONAL_LIST = OperationStatusRegistry.register( NodeOperationStatus.class, "BIND_REMOVING_OPTIONAL_LIST",             "1070", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_BIND_INVALID_DATANODE_WARNING = OperationStatusRegistry.register( NodeOperationStatus.class, "BIND_INVALID_DATANODE_WARNING",           "1072", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_COULD_NOT_ADD_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "COULD_NOT_ADD_NODE",                    "1073", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Registered with WARNING severity even though ERROR appears in the name. Its builder passes
	  * WARNING, matching this registration.
	  */
	 public static final String CODE_BIND_ERROR_LIST = OperationStatusRegistry.register( NodeOperationStatus.class, "BIND_ERROR_LIST",                         "1074", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RENAME_NECESSARY = OperationStatusRegistry.register( NodeOperationStatus.class, "RENAME_NECESSARY",                     "1076", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VALUE_NOT_ALLOWED_FOR_SUPPORTED_CONFIG_VARIANT = OperationStatusRegistry.register( NodeOperationStatus.class, "VALUE_NOT_ALLOWED_FOR_SUPPORTED_CONFIG_VARIANT", "1078", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VALUE_NOT_ALLOWED_FOR_IMPL_CONFIG_VARIANT = OperationStatusRegistry.register( NodeOperationStatus.class, "VALUE_NOT_ALLOWED_FOR_IMPL_CONFIG_VARIANT",  "1079", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CLASS_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS = OperationStatusRegistry.register( NodeOperationStatus.class, "CLASS_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS",     "1080", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VARIANT_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS = OperationStatusRegistry.register( NodeOperationStatus.class, "VARIANT_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS",   "1081", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INCOMPATIBLE_CHOICE_AND_CONTENTTYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "INCOMPATIBLE_CHOICE_AND_CONTENTTYPE",          "1082", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FIXED_NAME = OperationStatusRegistry.register( NodeOperationStatus.class, "FIXED_NAME",                            "1083", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE_BOOL = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_BOOL",                  "1084", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INCOMPATIBLE_CHOICE_AND_CONTENTTYPE2 = OperationStatusRegistry.register( NodeOperationStatus.class, "INCOMPATIBLE_CHOICE_AND_CONTENTTYPE2",         "1085", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_LIST_AND_CHILD_NAMES_DIFFER = OperationStatusRegistry.register( NodeOperationStatus.class, "LIST_AND_CHILD_NAMES_DIFFER",              "1086", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ERROR_WHILE_CALCULATING_DEFAULT = OperationStatusRegistry.register( NodeOperationStatus.class, "ERROR_WHILE_CALCULATING_DEFAULT",            "1087", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DUPLICATE_SHORTNAME = OperationStatusRegistry.register( NodeOperationStatus.class, "DUPLICATE_SHORTNAME",                    "1088", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Paired with 1090 below: the two share a parameter shape and differ only in severity, ERROR
	  * here and WARNING there.
	  */
	 public static final String CODE_CANNOT_REMOVE_BOUND_SCHEMA_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_REMOVE_BOUND_SCHEMA_ERROR",       "1089", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CANNOT_REMOVE_BOUND_SCHEMA_WARNING = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_REMOVE_BOUND_SCHEMA_WARNING",     "1090", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Registered with INFO severity. The CANNOT_WRITE_INVALID_VALUE builder passes IStatus.INFO
	  * to match.
	  */
	 public static final String CODE_CANNOT_WRITE_INVALID_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_WRITE_INVALID_VALUE",                "1091", IStatus.INFO  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INFINITE_LOOP_DETECTED = OperationStatusRegistry.register( NodeOperationStatus.class, "INFINITE_LOOP_DETECTED",                 "1092", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_AUTO_CALCULATION_UNSUPPORTED = OperationStatusRegistry.register( NodeOperationStatus.class, "AUTO_CALCULATION_UNSUPPORTED",               "1093", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DUPLICATE_SHORTNAME_CANNOT_ADD = OperationStatusRegistry.register( NodeOperationStatus.class, "DUPLICATE_SHORTNAME_CANNOT_ADD",           "1094", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CANNOT_SET_DEFAULT_BECAUSE_CONFIG_TIME = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_SET_DEFAULT_BECAUSE_CONFIG_TIME",       "1095", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VERIFY_UNKNOWN_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "VERIFY_UNKNOWN_ERROR",                     "1096", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VERIFY_POSTBUILD_DIFFERENT_VALUES = OperationStatusRegistry.register( NodeOperationStatus.class, "VERIFY_POSTBUILD_DIFFERENT_VALUES",          "1097", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_MCC_REFERENCE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_MCC_REFERENCE",                    "1098", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_MCC_PATH = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_MCC_PATH",                         "1099", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_POSTBUILD_MISSING_CONTAINER = OperationStatusRegistry.register( NodeOperationStatus.class, "POSTBUILD_MISSING_CONTAINER",               "1100", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_POSTBUILD_FIXED_ATTRIBUTE_MISSING = OperationStatusRegistry.register( NodeOperationStatus.class, "POSTBUILD_FIXED_ATTRIBUTE_MISSING",        "1101", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VERIFY_POSTBUILD_NEW_FUNCTION_NAME = OperationStatusRegistry.register( NodeOperationStatus.class, "VERIFY_POSTBUILD_NEW_FUNCTION_NAME",         "1102", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CANNOT_ADD_TO_READONLY_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_ADD_TO_READONLY_NODE",               "1103", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RELATIVE_AUTOSAR_REFERENCES_NOT_SUPPORTED = OperationStatusRegistry.register( NodeOperationStatus.class, "RELATIVE_AUTOSAR_REFERENCES_NOT_SUPPORTED",     "1104", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_OVERWRITE_FIXED_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "OVERWRITE_FIXED_ATTRIBUTE",                  "1108", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REMOVE_FIXED_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "REMOVE_FIXED_ATTRIBUTE",                    "1109", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTE_VALUE_LONG = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTE_VALUE_LONG",             "1110", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTE_VALUE_DOUBLE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTE_VALUE_DOUBLE",           "1111", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTE_VALUE_BOOLEAN = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTE_VALUE_BOOLEAN",          "1112", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTE_TYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTE_TYPE",                   "1113", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTEPROPERTIES_TYPE_STRING = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTEPROPERTIES_TYPE_STRING",      "1114", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VALUE_LENGTH = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VALUE_LENGTH",                     "1115", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Paired with ATTRIBUTE_INVALID_VALUE_WARNING at 1117. Both builders take attribute,
	  * expected, value and node in that order.
	  */
	 public static final String CODE_ATTRIBUTE_INVALID_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "ATTRIBUTE_INVALID_VALUE",                  "1116", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ATTRIBUTE_INVALID_VALUE_WARNING = OperationStatusRegistry.register( NodeOperationStatus.class, "ATTRIBUTE_INVALID_VALUE_WARNING",          "1117", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DERIVED_ATTRIBUTE_CONVENTION = OperationStatusRegistry.register( NodeOperationStatus.class, "DERIVED_ATTRIBUTE_CONVENTION",               "1119", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ATTRIBUTE_NOT_DEFINED = OperationStatusRegistry.register( NodeOperationStatus.class, "ATTRIBUTE_NOT_DEFINED",                     "1120", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTE_TYPE_DATA_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTE_TYPE_DATA_ATTRIBUTE",        "1121", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_ATTRIBUTE_TYPE_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ATTRIBUTE_TYPE_ATTRIBUTE",             "1122", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_EXPECTED_AUTOMATIC_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "EXPECTED_AUTOMATIC_ATTRIBUTE",               "1123", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_TEST_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_TEST_VALUE",                        "1125", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_RANGE_NUMBER_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_RANGE_NUMBER_VALUE",                 "1126", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_RANGE_EXPR = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_RANGE_EXPR",                         "1127", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RANGE_NOT_ALLOWED_FOR_ASC_FILE = OperationStatusRegistry.register( NodeOperationStatus.class, "RANGE_NOT_ALLOWED_FOR_ASC_FILE",             "1128", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_TOO_MANY_MULTI_CONFIG_SETS = OperationStatusRegistry.register( NodeOperationStatus.class, "TOO_MANY_MULTI_CONFIG_SETS",                "1129", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NODE_NEEDS_DEFAULT = OperationStatusRegistry.register( NodeOperationStatus.class, "NODE_NEEDS_DEFAULT",                      "1130", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_NODE_FOR_RANGE_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_NODE_FOR_RANGE_VALUE",                    "1131", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_EMPTY_DEFINITION_REF = OperationStatusRegistry.register( NodeOperationStatus.class, "EMPTY_DEFINITION_REF",                       "1132", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CANNOT_CHANGE_READONLY_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_CHANGE_READONLY_NODE",              "1133", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VALUE_DIFFERENT_FROM_READONLY = OperationStatusRegistry.register( NodeOperationStatus.class, "VALUE_DIFFERENT_FROM_READONLY",             "1134", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CANNOT_OVERWRITE_READONLY_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_OVERWRITE_READONLY_VALUE",           "1135", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CANNOT_OVERWRITE_READONLY_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_OVERWRITE_READONLY_NODE",            "1136", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_EXPRESSION_HAS_NO_ID = OperationStatusRegistry.register( NodeOperationStatus.class, "EXPRESSION_HAS_NO_ID",                      "1137", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FAILED_INSTANTIATE_EXPRESSION1 = OperationStatusRegistry.register( NodeOperationStatus.class, "FAILED_INSTANTIATE_EXPRESSION1",            "1138", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FAILED_INSTANTIATE_EXPRESSION2 = OperationStatusRegistry.register( NodeOperationStatus.class, "FAILED_INSTANTIATE_EXPRESSION2",            "1139", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FAILED_INSTANTIATE_EXPRESSION3 = OperationStatusRegistry.register( NodeOperationStatus.class, "FAILED_INSTANTIATE_EXPRESSION3",            "1140", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DUPLICATE_ID = OperationStatusRegistry.register( NodeOperationStatus.class, "DUPLICATE_ID",                             "1141", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_EXPRESSION_ATTRIBUTE_EXCEPTION = OperationStatusRegistry.register( NodeOperationStatus.class, "EXPRESSION_ATTRIBUTE_EXCEPTION",           "1142", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ATTRIBUTE_DOES_NOT_EXISTS = OperationStatusRegistry.register( NodeOperationStatus.class, "ATTRIBUTE_DOES_NOT_EXISTS",                   "1144", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Starts a run of WARNING codes, 1145 to 1149, whose builders take a single node, except
	  * 1149, which takes an attribute name first.
	  */
	 public static final String CODE_ENABLE_CALCULATED_FOR_OPTIONAL_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "ENABLE_CALCULATED_FOR_OPTIONAL_NODE",        "1145", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REMOVE_ENABLE_BECAUSEOF_OPTIONAL = OperationStatusRegistry.register( NodeOperationStatus.class, "REMOVE_ENABLE_BECAUSEOF_OPTIONAL",            "1146", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REMOVE_OPTIONAL_BECAUSEOF_LIST = OperationStatusRegistry.register( NodeOperationStatus.class, "REMOVE_OPTIONAL_BECAUSEOF_LIST",            "1147", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REMOVE_NODE_BECAUSEOF_OPTIONAL = OperationStatusRegistry.register( NodeOperationStatus.class, "REMOVE_NODE_BECAUSEOF_OPTIONAL",              "1148", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REMOVE_ILLEGAL_DATA_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "REMOVE_ILLEGAL_DATA_ATTRIBUTE",            "1149", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_SYNTAX_IN_REGEX = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_SYNTAX_IN_REGEX",                     "1150", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MULTITEST_UNKNOWN_TEST_TYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "MULTITEST_UNKNOWN_TEST_TYPE",              "1151", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_LENGTH_NUMBER_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_LENGTH_NUMBER_VALUE",               "1153", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_LENGTH_EXPR = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_LENGTH_EXPR",                       "1154", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Starts a run of length-bound codes, 1155 to 1157. Their builders take plain ints and box
	  * them into the parameter array.
	  */
	 public static final String CODE_INVALID_LENGTH_MIN_GREATER_MAX = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_LENGTH_MIN_GREATER_MAX",            "1155", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_LENGTH_MIN_SMALLER_ZERO = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_LENGTH_MIN_SMALLER_ZERO",           "1156", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_LENGTH_MAX_SMALLER_ONE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_LENGTH_MAX_SMALLER_ONE",            "1157", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_REMOVE_AUTO_BECAUSEOF_WITH_AUTO = OperationStatusRegistry.register( NodeOperationStatus.class, "REMOVE_AUTO_BECAUSEOF_WITH_AUTO",              "1158", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DUPLICATE_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "DUPLICATE_ATTRIBUTE",                     "1159", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Codes from 1501 to 1508 form a separate numbered block. All eight are ERROR.
	  */
	 public static final String CODE_ADAPTER_DOES_NOT_FIT = OperationStatusRegistry.register( NodeOperationStatus.class, "ADAPTER_DOES_NOT_FIT",                         "1501", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NAME_PATTERN_NOT_UNIQ = OperationStatusRegistry.register( NodeOperationStatus.class, "NAME_PATTERN_NOT_UNIQ",                        "1502", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_CHILDS_ALLOWED = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_CHILDS_ALLOWED",                          "1503", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MISSING_VIEW_PARENT = OperationStatusRegistry.register( NodeOperationStatus.class, "MISSING_VIEW_PARENT",                        "1504", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_VIEW_PARENT = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_VIEW_PARENT",                        "1505", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_SHORT_NAME_PATTERN = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_SHORT_NAME_PATTERN",                   "1506", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FAILED_NAME_CREATION = OperationStatusRegistry.register( NodeOperationStatus.class, "FAILED_NAME_CREATION",                        "1507", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FAILED_NAME_CREATION_FROM_PATTERN = OperationStatusRegistry.register( NodeOperationStatus.class, "FAILED_NAME_CREATION_FROM_PATTERN",         "1508", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Block starting at 1600. Numbers here are not strictly ascending: 1602 and 1612 are absent,
	  * and ERROR_WHILE_PARSING sits among 1611 to 1614 with the value 1636. Scan the whole block
	  * before choosing a number for a new code.
	  */
	 public static final String CODE_PARSER_UNKNOWN_CLASS = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_UNKNOWN_CLASS",                    "1600", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_UNKNOWN_KEY = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_UNKNOWN_KEY",                      "1601", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_WRONG_CLASSTYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_WRONG_CLASSTYPE",                  "1603", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_FACTORY_FOUND_NO_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_FACTORY_FOUND_NO_NODE",            "1604", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_DYNAMIC_EXCEPTION = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_DYNAMIC_EXCEPTION",                 "1605", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_CREATE_NODE_EXCEPTION = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_CREATE_NODE_EXCEPTION",            "1606", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_NO_RESOURCEFACTORY = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_NO_RESOURCEFACTORY",                "1607", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_URI_SET_PARENT = OperationStatusRegistry.register( NodeOperationStatus.class, "URI_SET_PARENT",                           "1608", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FILE_NOT_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "FILE_NOT_FOUND",                             "1609", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FILE_ACCESS_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "FILE_ACCESS_ERROR",                          "1610", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_REGISTERED_PARSER = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_REGISTERED_PARSER",                      "1611", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_PARSER_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_PARSER_FOUND",                            "1613", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * Registered as 1636, out of the surrounding sequence. The next number, 1637, belongs to
	  * RESOURCE_NOT_UPTODATE further down.
	  */
	 public static final String CODE_ERROR_WHILE_PARSING = OperationStatusRegistry.register( NodeOperationStatus.class, "ERROR_WHILE_PARSING",                       "1636", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_PREAMBLE_ALREADY_WRITTEN = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_PREAMBLE_ALREADY_WRITTEN",       "1614", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_POSTAMBLE_ALREADY_WRITTEN = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_POSTAMBLE_ALREADY_WRITTEN",      "1615", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_XMLPARSER_INVALID_OPTIONS = OperationStatusRegistry.register( NodeOperationStatus.class, "XMLPARSER_INVALID_OPTIONS",               "1616", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NODE_MISSING_TAG = OperationStatusRegistry.register( NodeOperationStatus.class, "NODE_MISSING_TAG",                         "1617", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_OBJECTFACTORY_FOUND_NO_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "OBJECTFACTORY_FOUND_NO_NODE",             "1618", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * WARNING partner of ERROR_WHILE_PARSING. Both builders take a file name, an int line and a
	  * message.
	  */
	 public static final String CODE_WARNING_WHILE_PARSING = OperationStatusRegistry.register( NodeOperationStatus.class, "WARNING_WHILE_PARSING",                     "1619", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DISALLOWED_ATTRIBUTE_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "DISALLOWED_ATTRIBUTE_ERROR",             "1620", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DISALLOWED_ATTRIBUTE_WARNING = OperationStatusRegistry.register( NodeOperationStatus.class, "DISALLOWED_ATTRIBUTE_WARNING",           "1621", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_WRONG_NODECONFIGURATION = OperationStatusRegistry.register( NodeOperationStatus.class, "WRONG_NODECONFIGURATION",                   "1622", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CREATION_OF_BACKUP_FAILED = OperationStatusRegistry.register( NodeOperationStatus.class, "CREATION_OF_BACKUP_FAILED",                "1623", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_INVALID_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_INVALID_ATTRIBUTE",                  "1624", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_MISSING_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_MISSING_ATTRIBUTE",                  "1625", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_UNKNOWN_XMLTAG = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_UNKNOWN_XMLTAG",                    "1626", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_NO_XMLTAG_DEFINED = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_NO_XMLTAG_DEFINED",                "1627", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_WRITE_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_WRITE_ERROR",                       "1628", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_FORCE_LOAD = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_FORCE_LOAD",                        "1629", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_FORCE_OVERWRITE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_FORCE_OVERWRITE",                    "1630", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * WARNING-level entry whose builder takes line and column as Strings rather than numbers.
	  */
	 public static final String CODE_POSITION_IN_FILE = OperationStatusRegistry.register( NodeOperationStatus.class, "POSITION_IN_FILE",                          "1631", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ATTRIBUTE_NO_ARRAYTYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "ATTRIBUTE_NO_ARRAYTYPE",                    "1632", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ERROR_NEW_PARSERINSTANCE = OperationStatusRegistry.register( NodeOperationStatus.class, "ERROR_NEW_PARSERINSTANCE",                   "1633", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_UNKNOWN_OPTIONS = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_UNKNOWN_OPTIONS",                    "1634", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_NEED_STREAMRESOURCE = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_NEED_STREAMRESOURCE",               "1635", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RESOURCE_NOT_UPTODATE = OperationStatusRegistry.register( NodeOperationStatus.class, "RESOURCE_NOT_UPTODATE",                     "1637", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RESOURCE_FORCES_LOAD = OperationStatusRegistry.register( NodeOperationStatus.class, "RESOURCE_FORCES_LOAD",                      "1638", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MISSING_IMPORT_INFO = OperationStatusRegistry.register( NodeOperationStatus.class, "MISSING_IMPORT_INFO",                      "1639", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MERGING_NODE_FROM_OTHER_IMPORTER = OperationStatusRegistry.register( NodeOperationStatus.class, "MERGING_NODE_FROM_OTHER_IMPORTER",             "1640", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CLONE_NEEDED = OperationStatusRegistry.register( NodeOperationStatus.class, "CLONE_NEEDED",                             "1641", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARENT_DISALLOWED = OperationStatusRegistry.register( NodeOperationStatus.class, "PARENT_DISALLOWED",                         "1642", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_POSSBLE_DEADLOCK = OperationStatusRegistry.register( NodeOperationStatus.class, "POSSBLE_DEADLOCK",                    "1643", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_RESOURCE4URI = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_RESOURCE4URI",                             "1644", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_FILEEXTENSION = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_FILEEXTENSION",                             "1645", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MISSING_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "MISSING_VALUE",                               "1646", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_DUPLICATE_VALUE = OperationStatusRegistry.register( NodeOperationStatus.class, "DUPLICATE_VALUE",                            "1647", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ADDED_MISSING_DATANODE = OperationStatusRegistry.register( NodeOperationStatus.class, "ADDED_MISSING_DATANODE",                     "1648", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_AUTOSAR_21_FEATURE_DISALLOWED = OperationStatusRegistry.register( NodeOperationStatus.class, "AUTOSAR_21_FEATURE_DISALLOWED",              "1649", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_AUTOSAR_21_RELATIVE_PATH_DISALLOWED = OperationStatusRegistry.register( NodeOperationStatus.class, "AUTOSAR_21_RELATIVE_PATH_DISALLOWED",       "1650", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_XML_VALIDATION_FAILED = OperationStatusRegistry.register( NodeOperationStatus.class, "XML_VALIDATION_FAILED",                        "1653", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_XML_VALIDATION_WARNING = OperationStatusRegistry.register( NodeOperationStatus.class, "XML_VALIDATION_WARNING",                       "1654", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FILTER_REJECTS_CONFIG_CLASSES = OperationStatusRegistry.register( NodeOperationStatus.class, "FILTER_REJECTS_CONFIG_CLASSES",             "1655", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FILTER_NEEDS_KEY = OperationStatusRegistry.register( NodeOperationStatus.class, "FILTER_NEEDS_KEY",                             "1656", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CANNOT_REPLACE_PARAMETER_CONFIG_CLASS_READONLY = OperationStatusRegistry.register( NodeOperationStatus.class, "CANNOT_REPLACE_PARAMETER_CONFIG_CLASS_READONLY", "1657", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_PARSER_INVALID_ATTRIBUTE_VALUE_DOUBLE = OperationStatusRegistry.register( NodeOperationStatus.class, "PARSER_INVALID_ATTRIBUTE_VALUE_DOUBLE",         "1658", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Block from 1701 to 1706. The five numbered INVALID_TYPE variants are separate codes with
	  * separate builders, all ERROR.
	  */
	 public static final String CODE_INVALID_TYPE1 = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_TYPE1",                          "1701", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_TYPE2 = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_TYPE2",                          "1702", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_TYPE3 = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_TYPE3",                          "1703", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_TYPE4 = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_TYPE4",                          "1704", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_TYPE5 = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_TYPE5",                          "1705", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_NODESPECIFIC_TYPE_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_NODESPECIFIC_TYPE_FOUND",               "1706", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Block from 1801 to 1822, mostly ERROR. The two EXECUTING_XPATH entries at 1813 and 1814 are
	  * INFO.
	  */
	 public static final String CODE_CREATE_CONTEXT_FAILED1 = OperationStatusRegistry.register( NodeOperationStatus.class, "CREATE_CONTEXT_FAILED1",                   "1801", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CREATE_CONTEXT_FAILED2 = OperationStatusRegistry.register( NodeOperationStatus.class, "CREATE_CONTEXT_FAILED2",                   "1802", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_XPATH_ATTRIBUTE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_XPATH_ATTRIBUTE",                  "1803", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_PATH = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_PATH",                               "1804", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_TRANSPARENT_NODE = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_TRANSPARENT_NODE",                  "1805", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_XPATH_EXCEPTION = OperationStatusRegistry.register( NodeOperationStatus.class, "XPATH_EXCEPTION",                            "1806", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_XPATH_UNKNOWN_EXCEPTION = OperationStatusRegistry.register( NodeOperationStatus.class, "XPATH_UNKNOWN_EXCEPTION",                    "1807", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_REFERENCE_PATH = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_REFERENCE_PATH",                   "1808", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_COULD_NOT_SET_VARIABLE = OperationStatusRegistry.register( NodeOperationStatus.class, "COULD_NOT_SET_VARIABLE",                    "1809", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_COULD_NOT_REMOVE_VARIABLE = OperationStatusRegistry.register( NodeOperationStatus.class, "COULD_NOT_REMOVE_VARIABLE",                 "1810", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_COULD_NOT_GET_VARIABLE = OperationStatusRegistry.register( NodeOperationStatus.class, "COULD_NOT_GET_VARIABLE",                    "1811", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_COULD_NOT_REGISTER_FUNCTION_CLASS = OperationStatusRegistry.register( NodeOperationStatus.class, "COULD_NOT_REGISTER_FUNCTION_CLASS",        "1812", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * INFO-level code. Its builder carries a single xpath string.
	  */
	 public static final String CODE_EXECUTING_XPATH_INFO = OperationStatusRegistry.register( NodeOperationStatus.class, "EXECUTING_XPATH_INFO",                      "1813", IStatus.INFO  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_EXECUTING_XPATH_1_INFO = OperationStatusRegistry.register( NodeOperationStatus.class, "EXECUTING_XPATH_1_INFO",                    "1814", IStatus.INFO  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_NAME_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_NAME_FOUND",                               "1815", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_PATH_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_PATH_FOUND",                               "1816", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_PATH_FOUND_FOR_SCHEMA = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_PATH_FOUND_FOR_SCHEMA",                     "1817", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_VALUE_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_VALUE_FOUND",                               "1818", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ISCONSECUTIVE_MISSES_PARAMETER_BASE = OperationStatusRegistry.register( NodeOperationStatus.class, "ISCONSECUTIVE_MISSES_PARAMETER_BASE",          "1819", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_FUNCTION_ONLY_ACCEPTS_NODES = OperationStatusRegistry.register( NodeOperationStatus.class, "FUNCTION_ONLY_ACCEPTS_NODES",                 "1820", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_EXPECTED_FLOAT_OR_LONG = OperationStatusRegistry.register( NodeOperationStatus.class, "EXPECTED_FLOAT_OR_LONG",                        "1821", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_ILLEGAL_ACCESS_DUE_TO_CONFIG_CLASS = OperationStatusRegistry.register( NodeOperationStatus.class, "ILLEGAL_ACCESS_DUE_TO_CONFIG_CLASS",         "1822", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Block from 1840 to 1857. MOVE_UP_IMPOSSIBLE and MOVE_DOWN_IMPOSSIBLE here are WARNING,
	  * while their _ERROR variants at 1852 and 1853 are ERROR.
	  */
	 public static final String CODE_INVALID_URI_SYNTAX = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_URI_SYNTAX",                       "1840", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_URI_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_URI_FOUND",                                "1841", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_NODE_FOUND_FOR_URI = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_NODE_FOUND_FOR_URI",                      "1842", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_URI_INVALID_FOR_EXPORT = OperationStatusRegistry.register( NodeOperationStatus.class, "URI_INVALID_FOR_EXPORT",                    "1843", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_NODE_FOUND_FOR_PATH = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_NODE_FOUND_FOR_PATH",                    "1844", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RESOURCE_NOT_FOUND = OperationStatusRegistry.register( NodeOperationStatus.class, "RESOURCE_NOT_FOUND",                         "1845", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NODE_EXISTS_FOR_URI = OperationStatusRegistry.register( NodeOperationStatus.class, "NODE_EXISTS_FOR_URI",                      "1846", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_NO_PARENT_NODE_FOR_PATH = OperationStatusRegistry.register( NodeOperationStatus.class, "NO_PARENT_NODE_FOR_PATH",                  "1847", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * WARNING-level. Its builder takes no arguments, unlike MOVE_DOWN_IMPOSSIBLE_ERROR, which
	  * takes a position.
	  */
	 public static final String CODE_MOVE_UP_IMPOSSIBLE = OperationStatusRegistry.register( NodeOperationStatus.class, "MOVE_UP_IMPOSSIBLE",                         "1848", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MOVE_DOWN_IMPOSSIBLE = OperationStatusRegistry.register( NodeOperationStatus.class, "MOVE_DOWN_IMPOSSIBLE",                       "1849", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RELATIV_URI = OperationStatusRegistry.register( NodeOperationStatus.class, "RELATIV_URI",                               "1850", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_UNKNOWN_TAG = OperationStatusRegistry.register( NodeOperationStatus.class, "UNKNOWN_TAG",                                "1851", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MOVE_UP_IMPOSSIBLE_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "MOVE_UP_IMPOSSIBLE_ERROR",                 "1852", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_MOVE_DOWN_IMPOSSIBLE_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "MOVE_DOWN_IMPOSSIBLE_ERROR",               "1853", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_CONTENT_TYPE_DETECTION_VERSION_MISMATCH = OperationStatusRegistry.register( NodeOperationStatus.class, "CONTENT_TYPE_DETECTION_VERSION_MISMATCH",  "1854", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_URI_MUST_NOT_BE_NULL = OperationStatusRegistry.register( NodeOperationStatus.class, "URI_MUST_NOT_BE_NULL",                       "1855", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_SAVE_DATA_MODEL_EMTPY = OperationStatusRegistry.register( NodeOperationStatus.class, "SAVE_DATA_MODEL_EMTPY",                     "1856", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_RESOURCE_CANNOT_BE_DIRECTORY = OperationStatusRegistry.register( NodeOperationStatus.class, "RESOURCE_CANNOT_BE_DIRECTORY",             "1857", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Sole entry in the 1880 block.
	  */
	 public static final String CODE_PATHPOINTER_NO_SUCH_TYPE = OperationStatusRegistry.register( NodeOperationStatus.class, "PATHPOINTER_NO_SUCH_TYPE",                 "1880", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * The only code registered with IStatus.OK. The VERIFYING builder passes OK as well.
	  */
	 public static final String CODE_VERIFYING = OperationStatusRegistry.register( NodeOperationStatus.class, "VERIFYING",                              "1900", IStatus.OK ); //$NON-NLS-1$, $NON-NLS-2$
	 /**
	  * INFO-level profiler codes, 1901 and 1902. Their builders box long values with Long.valueOf.
	  */
	 public static final String CODE_VERIFY_PROFILER_RESULT = OperationStatusRegistry.register( NodeOperationStatus.class, "VERIFY_PROFILER_RESULT",                "1901", IStatus.INFO  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_VERIFY_PROFILER_NO_RESULT = OperationStatusRegistry.register( NodeOperationStatus.class, "VERIFY_PROFILER_NO_RESULT",               "1902", IStatus.INFO  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Block from 1950 to 1952, all ERROR. The builder for 1950 takes no arguments but sets the
	  * user flag to true.
	  */
	 public static final String CODE_OPERATION_INVALID_STATE = OperationStatusRegistry.register( NodeOperationStatus.class, "OPERATION_INVALID_STATE",                "1950", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_OPERATION_EXCEPTION = OperationStatusRegistry.register( NodeOperationStatus.class, "OPERATION_EXCEPTION",                     "1951", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_OPERATION_EXCEPTION2 = OperationStatusRegistry.register( NodeOperationStatus.class, "OPERATION_EXCEPTION2",                    "1952", IStatus.ERROR  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Block from 1960 to 1962, all WARNING, with builders taking String arguments only.
	  */
	 public static final String CODE_INVALID_COMMENTS_SYNTAX = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_COMMENTS_SYNTAX",                  "1960", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_INVALID_COMMENTS_PARTS = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_COMMENTS_PARTS",                   "1961", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$
	 public static final String CODE_LOST_COMMENT = OperationStatusRegistry.register( NodeOperationStatus.class, "LOST_COMMENT",                              "1962", IStatus.WARNING  ); //$NON-NLS-1$, $NON-NLS-2$

	 /**
	  * Sole entry at 1970. ERROR-level, and its builder takes a function name and a bit number as
	  * Strings.
	  */
	 public static final String CODE_XPATH_BITNO_RANGE_ERROR = OperationStatusRegistry.register( NodeOperationStatus.class, "XPATH_BITNO_RANGE_ERROR",                 "1970", IStatus.ERROR );

	 /**
	  * Block from 1971 to 1974. The first three are ERROR, and DUPLICATE_ENABLE at 1974 is
	  * WARNING.
	  */
	 public static final String CODE_PARAM_COMMENT = OperationStatusRegistry.register( NodeOperationStatus.class, "PARAM_COMMENT",                        "1971", IStatus.ERROR );
	 public static final String CODE_INVALID_ECUC_COND_FORMULA = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ECUC_COND_FORMULA",             "1972", IStatus.ERROR );
	 public static final String CODE_INVALID_ECUC_VALID_COND_FORMULA = OperationStatusRegistry.register( NodeOperationStatus.class, "INVALID_ECUC_VALID_COND_FORMULA",       "1973", IStatus.ERROR );
	 public static final String CODE_DUPLICATE_ENABLE = OperationStatusRegistry.register( NodeOperationStatus.class, "DUPLICATE_ENABLE",                         "1974", IStatus.WARNING );


	/**
	 * Called by every static builder and by the factory's two-argument newStatus. Being protected,
	 * it cannot be called directly from outside this package and its subclasses. Without a
	 * timestamp argument, it relies on the superclass's four-argument constructor for any
	 * timestamp handling.
	 */
	protected NodeOperationStatus(String code, int severity,
			Object[] parameters, boolean userStatus) {
		super(code, severity, parameters, userStatus);
	}

	/**
	 * Public entry point that also fixes the timestamp. The factory's three-argument newStatus
	 * uses it, and outside code can too, as long as it supplies the severity itself.
	 */
	public NodeOperationStatus(String code, int severity,
			Object[] parameters, boolean userStatus, Date timestamp) {
		super(code, severity, parameters, userStatus, timestamp);
	}

	@Override
	public String getResourceBundleName() {
		// Must equal the key passed to registerResourceBundle in the static block. Both are the
		// literal NodeOperationStatus, and a mismatch would leave instances pointing at a bundle
		// name that was never registered.
		return "NodeOperationStatus"; //$NON-NLS-1$
	}

	/**
	 * Builds code 1001 at ERROR with the parameter array {parent, value}, in that slot order, and
	 * the user flag false. Like every builder below, it writes the severity as a literal instead
	 * of reading it from the registry.
	 */
	public static final NodeOperationStatus CANNOT_SET_NAME(INode parent, java.lang.String value) {
		 return new NodeOperationStatus(CODE_CANNOT_SET_NAME,IStatus.ERROR,new Object[] {parent,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {parent, value} layout as CANNOT_SET_NAME, but it passes true as the user flag. A
	 * status for this code made through the factory would carry false instead.
	 */
	public static final NodeOperationStatus DUPLICATE_CHILD(INode parent, java.lang.String value) {
		 return new NodeOperationStatus(CODE_DUPLICATE_CHILD,IStatus.ERROR,new Object[] {parent,value},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * One-slot array holding the list node. ERROR with the user flag true.
	 */
	public static final NodeOperationStatus MISSING_CHILD_NAME(INode list) {
		 return new NodeOperationStatus(CODE_MISSING_CHILD_NAME,IStatus.ERROR,new Object[] {list},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Single-element array {child}, ERROR, user flag false.
	 */
	public static final NodeOperationStatus NO_CHILDS(INode child) {
		 return new NodeOperationStatus(CODE_NO_CHILDS,IStatus.ERROR,new Object[] {child},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The path string goes in slot 0 and the schema node in slot 1, the reverse of the node-first
	 * order many builders here use.
	 */
	public static final NodeOperationStatus INVALID_CHILD(java.lang.String path,INode schema) {
		 return new NodeOperationStatus(CODE_INVALID_CHILD,IStatus.ERROR,new Object[] {path,schema},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three slots: node, parent, then min as a String rather than a number. ERROR, user flag
	 * false.
	 */
	public static final NodeOperationStatus INVALID_INDEX(INode node,INode parent,java.lang.String min) {
		 return new NodeOperationStatus(CODE_INVALID_INDEX,IStatus.ERROR,new Object[] {node,parent,min},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * All three arguments are INodes, stored as node, parent, oldParent. Swapping them at a call
	 * site compiles without error but moves them to the wrong slots.
	 */
	public static final NodeOperationStatus DUAL_CONNECT(INode node,INode parent,INode oldParent) {
		 return new NodeOperationStatus(CODE_DUAL_CONNECT,IStatus.ERROR,new Object[] {node,parent,oldParent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING as registered for 1012, with parameters {parent, source}.
	 */
	public static final NodeOperationStatus ALREADY_BOUND(INode parent,INode source) {
		 return new NodeOperationStatus(CODE_ALREADY_BOUND,IStatus.WARNING,new Object[] {parent,source},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {parent}. The ERROR-level NOT_BOUND_ERROR builder takes a
	 * schema node instead.
	 */
	public static final NodeOperationStatus NOT_BOUND_WARNING(INode parent) {
		 return new NodeOperationStatus(CODE_NOT_BOUND_WARNING,IStatus.WARNING,new Object[] {parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node} and the user flag false.
	 */
	public static final NodeOperationStatus WRONG_BIND(INode node) {
		 return new NodeOperationStatus(CODE_WRONG_BIND,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Both slots are Strings, type then value. ERROR, user flag false.
	 */
	public static final NodeOperationStatus INVALID_VALUE_TYPE(java.lang.String type,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_TYPE,IStatus.ERROR,new Object[] {type,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {type, value} layout as INVALID_VALUE_TYPE; only the code, 1017, differs.
	 */
	public static final NodeOperationStatus UNKNOWN_VALUE_TYPE(java.lang.String type,java.lang.String value) {
		 return new NodeOperationStatus(CODE_UNKNOWN_VALUE_TYPE,IStatus.ERROR,new Object[] {type,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {parent}.
	 */
	public static final NodeOperationStatus DATANODE_MISSING(INode parent) {
		 return new NodeOperationStatus(CODE_DATANODE_MISSING,IStatus.ERROR,new Object[] {parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * {node, msg} at ERROR with the user flag true. The msg string travels as a parameter, not as
	 * the message text itself.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTE_MSG(INode node,java.lang.String msg) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTE_MSG,IStatus.ERROR,new Object[] {node,msg},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same layout and user flag as INVALID_ATTRIBUTE_MSG, but with code 1021 and WARNING severity.
	 */
	public static final NodeOperationStatus WARNING_ATTRIBUTE_MSG(INode node,java.lang.String msg) {
		 return new NodeOperationStatus(CODE_WARNING_ATTRIBUTE_MSG,IStatus.WARNING,new Object[] {node,msg},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Four slots: node, val, validvalue, invalidvalue. ERROR with the user flag true.
	 */
	public static final NodeOperationStatus INVALID_NODE_VALUE_BOOLEAN(INode node,java.lang.String val,java.lang.String validvalue,java.lang.String invalidvalue) {
		 return new NodeOperationStatus(CODE_INVALID_NODE_VALUE_BOOLEAN,IStatus.ERROR,new Object[] {node,val,validvalue,invalidvalue},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The value string leads, followed by the node and the regexp. ERROR, user flag true.
	 */
	public static final NodeOperationStatus INVALID_NODE_VALUE_STRING_REGEXP(java.lang.String value,INode node,java.lang.String regexp) {
		 return new NodeOperationStatus(CODE_INVALID_NODE_VALUE_STRING_REGEXP,IStatus.ERROR,new Object[] {value,node,regexp},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {value, node, range} layout as the regexp builder, with code 1025.
	 */
	public static final NodeOperationStatus INVALID_NODE_VALUE_STRING_LIST(java.lang.String value,INode node,java.lang.String range) {
		 return new NodeOperationStatus(CODE_INVALID_NODE_VALUE_STRING_LIST,IStatus.ERROR,new Object[] {value,node,range},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * {node, value} with the value kept as a String. ERROR with the user flag true.
	 */
	public static final NodeOperationStatus INVALID_VALUE_FLOAT(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_FLOAT,IStatus.ERROR,new Object[] {node,value},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same shape as INVALID_VALUE_FLOAT, using code 1027.
	 */
	public static final NodeOperationStatus INVALID_VALUE_DOUBLE(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_DOUBLE,IStatus.ERROR,new Object[] {node,value},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {node, value} shape, using code 1028. The value stays a String rather than being
	 * parsed.
	 */
	public static final NodeOperationStatus INVALID_VALUE_LONG(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_LONG,IStatus.ERROR,new Object[] {node,value},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {node, value} shape, using code 1029, ERROR, user flag true.
	 */
	public static final NodeOperationStatus INVALID_VALUE_INTEGER(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_INTEGER,IStatus.ERROR,new Object[] {node,value},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {node, value} shape, using code 1030, ERROR, user flag true.
	 */
	public static final NodeOperationStatus INVALID_VALUE_SHORT(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_SHORT,IStatus.ERROR,new Object[] {node,value},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Value first and node second, the reverse of the INVALID_VALUE_* numeric builders. ERROR,
	 * user flag true.
	 */
	public static final NodeOperationStatus INVALID_NODE_VALUE_NUMBER_LIST(java.lang.String value,INode node) {
		 return new NodeOperationStatus(CODE_INVALID_NODE_VALUE_NUMBER_LIST,IStatus.ERROR,new Object[] {value,node},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * {value, node, range} at ERROR with the user flag true, the same layout as
	 * INVALID_NODE_VALUE_STRING_LIST.
	 */
	public static final NodeOperationStatus INVALID_RANGE(java.lang.String value,INode node,java.lang.String range) {
		 return new NodeOperationStatus(CODE_INVALID_RANGE,IStatus.ERROR,new Object[] {value,node,range},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Adapter string in slot 0 and node in slot 1. ERROR, user flag false.
	 */
	public static final NodeOperationStatus MISSING_ADAPTER(java.lang.String adapter,INode node) {
		 return new NodeOperationStatus(CODE_MISSING_ADAPTER,IStatus.ERROR,new Object[] {adapter,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The node comes first, and wrongNode is passed as a String, not as an INode.
	 */
	public static final NodeOperationStatus INVALID_DATANODE(INode node,java.lang.String wrongNode) {
		 return new NodeOperationStatus(CODE_INVALID_DATANODE,IStatus.ERROR,new Object[] {node,wrongNode},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING, matching the 1035 registration. Parameters are {node, schema}.
	 */
	public static final NodeOperationStatus UNKNOWN_CHILD(INode node,INode schema) {
		 return new NodeOperationStatus(CODE_UNKNOWN_CHILD,IStatus.WARNING,new Object[] {node,schema},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus NO_LIST(INode node) {
		 return new NodeOperationStatus(CODE_NO_LIST,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {schema}.
	 */
	public static final NodeOperationStatus NO_CHILD(INode schema) {
		 return new NodeOperationStatus(CODE_NO_CHILD,IStatus.WARNING,new Object[] {schema},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes both ints because the parameter array holds Objects. For example, idx 5 and size 3
	 * give {Integer 5, Integer 3}.
	 */
	public static final NodeOperationStatus INDEX_OUT_OF_BOUNDS(int idx,int size) {
		 return new NodeOperationStatus(CODE_INDEX_OUT_OF_BOUNDS,IStatus.ERROR,new Object[] {Integer.valueOf(idx),Integer.valueOf(size)},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {list}.
	 */
	public static final NodeOperationStatus ONE_CHILD_ALLOWED(INode list) {
		 return new NodeOperationStatus(CODE_ONE_CHILD_ALLOWED,IStatus.ERROR,new Object[] {list},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Attribute name first, then the node. ERROR, user flag false.
	 */
	public static final NodeOperationStatus MISSING_MANDATORY_ATTRIBUTE(java.lang.String attr,INode node) {
		 return new NodeOperationStatus(CODE_MISSING_MANDATORY_ATTRIBUTE,IStatus.ERROR,new Object[] {attr,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {ref, target}, both INodes.
	 */
	public static final NodeOperationStatus INVALID_REFERENCED_SCHEMANODE(INode ref,INode target) {
		 return new NodeOperationStatus(CODE_INVALID_REFERENCED_SCHEMANODE,IStatus.WARNING,new Object[] {ref,target},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {ref, parent}. Same types as INVALID_REFERENCED_SCHEMANODE but a different code
	 * and severity.
	 */
	public static final NodeOperationStatus BIND_ERROR_COULD_NOT_ADD(INode ref,INode parent) {
		 return new NodeOperationStatus(CODE_BIND_ERROR_COULD_NOT_ADD,IStatus.ERROR,new Object[] {ref,parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * {value, node, validvalue} with the user flag false, unlike the INVALID_VALUE_* numeric
	 * builders, which pass true.
	 */
	public static final NodeOperationStatus INVALID_VALUE(java.lang.String value,INode node,java.lang.String validvalue) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE,IStatus.ERROR,new Object[] {value,node,validvalue},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three INode slots in the order schema, node, parent.
	 */
	public static final NodeOperationStatus INVALID_SCHEMANODE(INode schema,INode node,INode parent) {
		 return new NodeOperationStatus(CODE_INVALID_SCHEMANODE,IStatus.ERROR,new Object[] {schema,node,parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {parent, node}.
	 */
	public static final NodeOperationStatus SUPERFLUOUS_CHILD(INode parent,INode node) {
		 return new NodeOperationStatus(CODE_SUPERFLUOUS_CHILD,IStatus.ERROR,new Object[] {parent,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus READONLY_NODE(INode node) {
		 return new NodeOperationStatus(CODE_READONLY_NODE,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {schema}. It is the ERROR-level partner of NOT_BOUND_WARNING.
	 */
	public static final NodeOperationStatus NOT_BOUND_ERROR(INode schema) {
		 return new NodeOperationStatus(CODE_NOT_BOUND_ERROR,IStatus.ERROR,new Object[] {schema},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, value}. The value is a String.
	 */
	public static final NodeOperationStatus INVALID_CHOICE_VALUE(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_CHOICE_VALUE,IStatus.WARNING,new Object[] {node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The only builder typed to ChoiceDataNode, so it accepts nothing more general than that
	 * class.
	 */
	public static final NodeOperationStatus INVALID_CHOICE_CHILDS(ChoiceDataNode choice) {
		 return new NodeOperationStatus(CODE_INVALID_CHOICE_CHILDS,IStatus.ERROR,new Object[] {choice},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with three slots: the INode parameter named count, then name and context as Strings.
	 */
	public static final NodeOperationStatus NO_BIND_TARGET(INode count,java.lang.String name,java.lang.String context) {
		 return new NodeOperationStatus(CODE_NO_BIND_TARGET,IStatus.WARNING,new Object[] {count,name,context},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {schemaNode}.
	 */
	public static final NodeOperationStatus NO_NEW_DATA_NODE(INode schemaNode) {
		 return new NodeOperationStatus(CODE_NO_NEW_DATA_NODE,IStatus.ERROR,new Object[] {schemaNode},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {path}.
	 */
	public static final NodeOperationStatus NO_DATA_NODE_4_PATH(java.lang.String path) {
		 return new NodeOperationStatus(CODE_NO_DATA_NODE_4_PATH,IStatus.ERROR,new Object[] {path},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same single-path shape as NO_DATA_NODE_4_PATH, using code 1058.
	 */
	public static final NodeOperationStatus NO_SCHEMA_NODE_4_PATH(java.lang.String path) {
		 return new NodeOperationStatus(CODE_NO_SCHEMA_NODE_4_PATH,IStatus.ERROR,new Object[] {path},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, path} and the user flag true, one of the few WARNING builders that set
	 * it.
	 */
	public static final NodeOperationStatus REFERENCE_TOO_MUCH_NODES(INode node,java.lang.String path) {
		 return new NodeOperationStatus(CODE_REFERENCE_TOO_MUCH_NODES,IStatus.WARNING,new Object[] {node,path},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, destination}.
	 */
	public static final NodeOperationStatus MERGE_CONFLICT_NAME(INode node,INode destination) {
		 return new NodeOperationStatus(CODE_MERGE_CONFLICT_NAME,IStatus.WARNING,new Object[] {node,destination},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Takes any Object, not only an INode, and stores it as the sole parameter.
	 */
	public static final NodeOperationStatus NO_DATANODE(java.lang.Object parent) {
		 return new NodeOperationStatus(CODE_NO_DATANODE,IStatus.ERROR,new Object[] {parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same Object-typed single slot as NO_DATANODE, with code 1062.
	 */
	public static final NodeOperationStatus INVALID_NODE_GIVEN(java.lang.Object parent) {
		 return new NodeOperationStatus(CODE_INVALID_NODE_GIVEN,IStatus.ERROR,new Object[] {parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * INFO-level. It takes an ISchemaNode, so a plain INode cannot be passed without a cast.
	 */
	public static final NodeOperationStatus CREATE_NEW_DATANODE_INFO(ISchemaNode snode) {
		 return new NodeOperationStatus(CODE_CREATE_NEW_DATANODE_INFO,IStatus.INFO,new Object[] {snode},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Five slots, with count and min boxed and max kept as a String. For example, count 4, min 1,
	 * max "3" gives {node, Integer 4, Integer 1, "3", childs}.
	 */
	public static final NodeOperationStatus TOO_MANY_CHILDS(INode node,int count,int min,java.lang.String max,java.util.List childs) {
		 return new NodeOperationStatus(CODE_TOO_MANY_CHILDS,IStatus.ERROR,new Object[] {node,Integer.valueOf(count),Integer.valueOf(min),max,childs},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same five-slot layout as TOO_MANY_CHILDS, so call sites for the two can share argument
	 * preparation.
	 */
	public static final NodeOperationStatus NOT_ENOUGH_CHILDS(INode node,int count,int min,java.lang.String max,java.util.List childs) {
		 return new NodeOperationStatus(CODE_NOT_ENOUGH_CHILDS,IStatus.ERROR,new Object[] {node,Integer.valueOf(count),Integer.valueOf(min),max,childs},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Both slots are Strings, name then error. ERROR, user flag false.
	 */
	public static final NodeOperationStatus NODE_INSTANTIATION_ERROR(java.lang.String name,java.lang.String error) {
		 return new NodeOperationStatus(CODE_NODE_INSTANTIATION_ERROR,IStatus.ERROR,new Object[] {name,error},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, ref, target}. The target is a String.
	 */
	public static final NodeOperationStatus INVALID_REFERENCED_DATANODE_WARNING(INode node,INode ref,java.lang.String target) {
		 return new NodeOperationStatus(CODE_INVALID_REFERENCED_DATANODE_WARNING,IStatus.WARNING,new Object[] {node,ref,target},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {node, ref}, both INodes.
	 */
	public static final NodeOperationStatus REFERENCE_IS_NO_DATANODE(INode node,INode ref) {
		 return new NodeOperationStatus(CODE_REFERENCE_IS_NO_DATANODE,IStatus.ERROR,new Object[] {node,ref},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, ref} and the user flag true. The ref here is a String.
	 */
	public static final NodeOperationStatus REFERENCE_NO_NODE(INode node,java.lang.String ref) {
		 return new NodeOperationStatus(CODE_REFERENCE_NO_NODE,IStatus.WARNING,new Object[] {node,ref},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus BIND_REMOVING_OPTIONAL_LIST(INode node) {
		 return new NodeOperationStatus(CODE_BIND_REMOVING_OPTIONAL_LIST,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with three slots: an INode ref followed by the target and found Strings.
	 */
	public static final NodeOperationStatus BIND_INVALID_DATANODE_WARNING(INode ref,java.lang.String target,java.lang.String found) {
		 return new NodeOperationStatus(CODE_BIND_INVALID_DATANODE_WARNING,IStatus.WARNING,new Object[] {ref,target,found},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus COULD_NOT_ADD_NODE(INode node) {
		 return new NodeOperationStatus(CODE_COULD_NOT_ADD_NODE,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING, matching the 1074 registration, with {schemaNode, dataNode}.
	 */
	public static final NodeOperationStatus BIND_ERROR_LIST(INode schemaNode,INode dataNode) {
		 return new NodeOperationStatus(CODE_BIND_ERROR_LIST,IStatus.WARNING,new Object[] {schemaNode,dataNode},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, expected}. The expected value is a String.
	 */
	public static final NodeOperationStatus RENAME_NECESSARY(INode node,java.lang.String expected) {
		 return new NodeOperationStatus(CODE_RENAME_NECESSARY,IStatus.WARNING,new Object[] {node,expected},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, configVariant then moduleDef. ERROR, user flag false.
	 */
	public static final NodeOperationStatus VALUE_NOT_ALLOWED_FOR_SUPPORTED_CONFIG_VARIANT(java.lang.String configVariant,java.lang.String moduleDef) {
		 return new NodeOperationStatus(CODE_VALUE_NOT_ALLOWED_FOR_SUPPORTED_CONFIG_VARIANT,IStatus.ERROR,new Object[] {configVariant,moduleDef},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same two-String shape as VALUE_NOT_ALLOWED_FOR_SUPPORTED_CONFIG_VARIANT, using code 1079.
	 */
	public static final NodeOperationStatus VALUE_NOT_ALLOWED_FOR_IMPL_CONFIG_VARIANT(java.lang.String implSpecificConfigVariant,java.lang.String moduleDef) {
		 return new NodeOperationStatus(CODE_VALUE_NOT_ALLOWED_FOR_IMPL_CONFIG_VARIANT,IStatus.ERROR,new Object[] {implSpecificConfigVariant,moduleDef},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * A String first and an INode second. ERROR, user flag false.
	 */
	public static final NodeOperationStatus CLASS_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS(java.lang.String implSpecificConfigClass,INode node) {
		 return new NodeOperationStatus(CODE_CLASS_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS,IStatus.ERROR,new Object[] {implSpecificConfigClass,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same String-then-node layout as CLASS_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS, using code 1081.
	 */
	public static final NodeOperationStatus VARIANT_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS(java.lang.String implSpecificConfigVariant,INode node) {
		 return new NodeOperationStatus(CODE_VARIANT_NOT_ALLOWED_FOR_IMPL_CONFIG_CLASS,IStatus.ERROR,new Object[] {implSpecificConfigVariant,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, contentType}.
	 */
	public static final NodeOperationStatus INCOMPATIBLE_CHOICE_AND_CONTENTTYPE(INode node,java.lang.String contentType) {
		 return new NodeOperationStatus(CODE_INCOMPATIBLE_CHOICE_AND_CONTENTTYPE,IStatus.WARNING,new Object[] {node,contentType},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus FIXED_NAME(INode node) {
		 return new NodeOperationStatus(CODE_FIXED_NAME,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two slots and the user flag true. It is a separate code from INVALID_NODE_VALUE_BOOLEAN,
	 * which carries four slots.
	 */
	public static final NodeOperationStatus INVALID_VALUE_BOOL(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_BOOL,IStatus.ERROR,new Object[] {node,value},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same shape and severity as INCOMPATIBLE_CHOICE_AND_CONTENTTYPE, using code 1085.
	 */
	public static final NodeOperationStatus INCOMPATIBLE_CHOICE_AND_CONTENTTYPE2(INode choice,java.lang.String contentType) {
		 return new NodeOperationStatus(CODE_INCOMPATIBLE_CHOICE_AND_CONTENTTYPE2,IStatus.WARNING,new Object[] {choice,contentType},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {list, child}, both INodes.
	 */
	public static final NodeOperationStatus LIST_AND_CHILD_NAMES_DIFFER(INode list,INode child) {
		 return new NodeOperationStatus(CODE_LIST_AND_CHILD_NAMES_DIFFER,IStatus.ERROR,new Object[] {list,child},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {list, shortName}.
	 */
	public static final NodeOperationStatus ERROR_WHILE_CALCULATING_DEFAULT(INode list,java.lang.String shortName) {
		 return new NodeOperationStatus(CODE_ERROR_WHILE_CALCULATING_DEFAULT,IStatus.ERROR,new Object[] {list,shortName},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {node, shortName} and the user flag true.
	 */
	public static final NodeOperationStatus DUPLICATE_SHORTNAME(INode node,java.lang.String shortName) {
		 return new NodeOperationStatus(CODE_DUPLICATE_SHORTNAME,IStatus.ERROR,new Object[] {node,shortName},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}. The WARNING version of this builder follows.
	 */
	public static final NodeOperationStatus CANNOT_REMOVE_BOUND_SCHEMA_ERROR(INode node) {
		 return new NodeOperationStatus(CODE_CANNOT_REMOVE_BOUND_SCHEMA_ERROR,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same single-node shape as the ERROR version, with code 1090 and WARNING severity.
	 */
	public static final NodeOperationStatus CANNOT_REMOVE_BOUND_SCHEMA_WARNING(INode node) {
		 return new NodeOperationStatus(CODE_CANNOT_REMOVE_BOUND_SCHEMA_WARNING,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * INFO-level, as registered for 1091, with the single slot {node}.
	 */
	public static final NodeOperationStatus CANNOT_WRITE_INVALID_VALUE(INode node) {
		 return new NodeOperationStatus(CODE_CANNOT_WRITE_INVALID_VALUE,IStatus.INFO,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Both arguments are Strings, including node, so callers pass a name or path text rather than
	 * the node itself.
	 */
	public static final NodeOperationStatus INFINITE_LOOP_DETECTED(java.lang.String node,java.lang.String attribute) {
		 return new NodeOperationStatus(CODE_INFINITE_LOOP_DETECTED,IStatus.ERROR,new Object[] {node,attribute},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The only builder typed to IDataNode, with the element first and a type String second.
	 */
	public static final NodeOperationStatus AUTO_CALCULATION_UNSUPPORTED(IDataNode element,java.lang.String type) {
		 return new NodeOperationStatus(CODE_AUTO_CALCULATION_UNSUPPORTED,IStatus.ERROR,new Object[] {element,type},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * {node, shortName} with the user flag true. Same layout as DUPLICATE_SHORTNAME, using code
	 * 1094.
	 */
	public static final NodeOperationStatus DUPLICATE_SHORTNAME_CANNOT_ADD(INode node,java.lang.String shortName) {
		 return new NodeOperationStatus(CODE_DUPLICATE_SHORTNAME_CANNOT_ADD,IStatus.ERROR,new Object[] {node,shortName},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus CANNOT_SET_DEFAULT_BECAUSE_CONFIG_TIME(INode node) {
		 return new NodeOperationStatus(CODE_CANNOT_SET_DEFAULT_BECAUSE_CONFIG_TIME,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {node, errdesc}.
	 */
	public static final NodeOperationStatus VERIFY_UNKNOWN_ERROR(INode node,java.lang.String errdesc) {
		 return new NodeOperationStatus(CODE_VERIFY_UNKNOWN_ERROR,IStatus.ERROR,new Object[] {node,errdesc},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with two INode slots in the order node, node2.
	 */
	public static final NodeOperationStatus VERIFY_POSTBUILD_DIFFERENT_VALUES(INode node,INode node2) {
		 return new NodeOperationStatus(CODE_VERIFY_POSTBUILD_DIFFERENT_VALUES,IStatus.ERROR,new Object[] {node,node2},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Takes an Eclipse IContributor as the first slot and an INode as the second.
	 */
	public static final NodeOperationStatus INVALID_MCC_REFERENCE(org.eclipse.core.runtime.IContributor plugin,INode prop) {
		 return new NodeOperationStatus(CODE_INVALID_MCC_REFERENCE,IStatus.ERROR,new Object[] {plugin,prop},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * IContributor first, then the fullPath String.
	 */
	public static final NodeOperationStatus INVALID_MCC_PATH(org.eclipse.core.runtime.IContributor plugin,java.lang.String fullPath) {
		 return new NodeOperationStatus(CODE_INVALID_MCC_PATH,IStatus.ERROR,new Object[] {plugin,fullPath},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {node, parent}.
	 */
	public static final NodeOperationStatus POSTBUILD_MISSING_CONTAINER(INode node,INode parent) {
		 return new NodeOperationStatus(CODE_POSTBUILD_MISSING_CONTAINER,IStatus.ERROR,new Object[] {node,parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {postBuild, parent}, both INodes.
	 */
	public static final NodeOperationStatus POSTBUILD_FIXED_ATTRIBUTE_MISSING(INode postBuild,INode parent) {
		 return new NodeOperationStatus(CODE_POSTBUILD_FIXED_ATTRIBUTE_MISSING,IStatus.ERROR,new Object[] {postBuild,parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The INode is named name and comes first; oldName is a String.
	 */
	public static final NodeOperationStatus VERIFY_POSTBUILD_NEW_FUNCTION_NAME(INode name,java.lang.String oldName) {
		 return new NodeOperationStatus(CODE_VERIFY_POSTBUILD_NEW_FUNCTION_NAME,IStatus.ERROR,new Object[] {name,oldName},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus CANNOT_ADD_TO_READONLY_NODE(INode node) {
		 return new NodeOperationStatus(CODE_CANNOT_ADD_TO_READONLY_NODE,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {autosarReference}.
	 */
	public static final NodeOperationStatus RELATIVE_AUTOSAR_REFERENCES_NOT_SUPPORTED(java.lang.String autosarReference) {
		 return new NodeOperationStatus(CODE_RELATIVE_AUTOSAR_REFERENCES_NOT_SUPPORTED,IStatus.ERROR,new Object[] {autosarReference},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Attribute name first, then the node. ERROR, user flag false.
	 */
	public static final NodeOperationStatus OVERWRITE_FIXED_ATTRIBUTE(java.lang.String attrib,INode node) {
		 return new NodeOperationStatus(CODE_OVERWRITE_FIXED_ATTRIBUTE,IStatus.ERROR,new Object[] {attrib,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {attrib, node} layout as OVERWRITE_FIXED_ATTRIBUTE, using code 1109.
	 */
	public static final NodeOperationStatus REMOVE_FIXED_ATTRIBUTE(java.lang.String attrib,INode node) {
		 return new NodeOperationStatus(CODE_REMOVE_FIXED_ATTRIBUTE,IStatus.ERROR,new Object[] {attrib,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three slots: attribute name, node, then the rejected value as a String.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTE_VALUE_LONG(java.lang.String attribute,INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTE_VALUE_LONG,IStatus.ERROR,new Object[] {attribute,node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same three-slot layout as the long variant, using code 1111.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTE_VALUE_DOUBLE(java.lang.String attribute,INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTE_VALUE_DOUBLE,IStatus.ERROR,new Object[] {attribute,node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same three-slot layout, using code 1112.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTE_VALUE_BOOLEAN(java.lang.String attribute,INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTE_VALUE_BOOLEAN,IStatus.ERROR,new Object[] {attribute,node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same layout, with the type String in the third slot.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTE_TYPE(java.lang.String attribute,INode node,java.lang.String type) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTE_TYPE,IStatus.ERROR,new Object[] {attribute,node,type},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, with the second parameter named TypeString as it stands.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTEPROPERTIES_TYPE_STRING(java.lang.String attribute_properties_name,java.lang.String TypeString) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTEPROPERTIES_TYPE_STRING,IStatus.ERROR,new Object[] {attribute_properties_name,TypeString},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Four slots in the order attribute, node, expected, value.
	 */
	public static final NodeOperationStatus INVALID_VALUE_LENGTH(java.lang.String attribute,INode node,java.lang.String expected,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_VALUE_LENGTH,IStatus.ERROR,new Object[] {attribute,node,expected,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Four slots with the node last: attribute, expected, value, node.
	 */
	public static final NodeOperationStatus ATTRIBUTE_INVALID_VALUE(java.lang.String attribute,java.lang.String expected,java.lang.String value,INode node) {
		 return new NodeOperationStatus(CODE_ATTRIBUTE_INVALID_VALUE,IStatus.ERROR,new Object[] {attribute,expected,value,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same layout as ATTRIBUTE_INVALID_VALUE, with WARNING severity and code 1117.
	 */
	public static final NodeOperationStatus ATTRIBUTE_INVALID_VALUE_WARNING(java.lang.String attribute,java.lang.String expected,java.lang.String value,INode node) {
		 return new NodeOperationStatus(CODE_ATTRIBUTE_INVALID_VALUE_WARNING,IStatus.WARNING,new Object[] {attribute,expected,value,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {attribute, node}.
	 */
	public static final NodeOperationStatus DERIVED_ATTRIBUTE_CONVENTION(java.lang.String attribute,INode node) {
		 return new NodeOperationStatus(CODE_DERIVED_ATTRIBUTE_CONVENTION,IStatus.ERROR,new Object[] {attribute,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {attribute, node} layout, using code 1120.
	 */
	public static final NodeOperationStatus ATTRIBUTE_NOT_DEFINED(java.lang.String attribute,INode node) {
		 return new NodeOperationStatus(CODE_ATTRIBUTE_NOT_DEFINED,IStatus.ERROR,new Object[] {attribute,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {name, node}.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTE_TYPE_DATA_ATTRIBUTE(java.lang.String name,INode node) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTE_TYPE_DATA_ATTRIBUTE,IStatus.ERROR,new Object[] {name,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {name, node} layout as the data-attribute builder, using code 1122.
	 */
	public static final NodeOperationStatus INVALID_ATTRIBUTE_TYPE_ATTRIBUTE(java.lang.String name,INode node) {
		 return new NodeOperationStatus(CODE_INVALID_ATTRIBUTE_TYPE_ATTRIBUTE,IStatus.ERROR,new Object[] {name,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The trailing comma inside the array initializer is legal Java and adds no element, so the
	 * array holds exactly two slots, attribute and node.
	 */
	public static final NodeOperationStatus EXPECTED_AUTOMATIC_ATTRIBUTE(java.lang.String attribute,INode node) {
		 return new NodeOperationStatus(CODE_EXPECTED_AUTOMATIC_ATTRIBUTE,IStatus.ERROR,new Object[] {attribute,node,},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Four slots: testElement, node, attribute, value.
	 */
	public static final NodeOperationStatus INVALID_TEST_VALUE(java.lang.String testElement,INode node,java.lang.String attribute,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_TEST_VALUE,IStatus.ERROR,new Object[] {testElement,node,attribute,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {node, value}.
	 */
	public static final NodeOperationStatus INVALID_RANGE_NUMBER_VALUE(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_RANGE_NUMBER_VALUE,IStatus.ERROR,new Object[] {node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {node, value} layout, using code 1127.
	 */
	public static final NodeOperationStatus INVALID_RANGE_EXPR(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_RANGE_EXPR,IStatus.ERROR,new Object[] {node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus RANGE_NOT_ALLOWED_FOR_ASC_FILE(INode node) {
		 return new NodeOperationStatus(CODE_RANGE_NOT_ALLOWED_FOR_ASC_FILE,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus TOO_MANY_MULTI_CONFIG_SETS(INode node) {
		 return new NodeOperationStatus(CODE_TOO_MANY_MULTI_CONFIG_SETS,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus NODE_NEEDS_DEFAULT(INode node) {
		 return new NodeOperationStatus(CODE_NODE_NEEDS_DEFAULT,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The range String comes first, then the node.
	 */
	public static final NodeOperationStatus NO_NODE_FOR_RANGE_VALUE(java.lang.String range,INode node) {
		 return new NodeOperationStatus(CODE_NO_NODE_FOR_RANGE_VALUE,IStatus.ERROR,new Object[] {range,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus EMPTY_DEFINITION_REF(INode node) {
		 return new NodeOperationStatus(CODE_EMPTY_DEFINITION_REF,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}. The builders that follow for the same area are WARNING.
	 */
	public static final NodeOperationStatus CANNOT_CHANGE_READONLY_NODE(INode node) {
		 return new NodeOperationStatus(CODE_CANNOT_CHANGE_READONLY_NODE,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, value}.
	 */
	public static final NodeOperationStatus VALUE_DIFFERENT_FROM_READONLY(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_VALUE_DIFFERENT_FROM_READONLY,IStatus.WARNING,new Object[] {node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three slots, with the node between the two values: invalidvalue, node, readonlyValue.
	 */
	public static final NodeOperationStatus CANNOT_OVERWRITE_READONLY_VALUE(java.lang.String invalidvalue,INode node,java.lang.String readonlyValue) {
		 return new NodeOperationStatus(CODE_CANNOT_OVERWRITE_READONLY_VALUE,IStatus.WARNING,new Object[] {invalidvalue,node,readonlyValue},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, source}, both INodes.
	 */
	public static final NodeOperationStatus CANNOT_OVERWRITE_READONLY_NODE(INode node,INode source) {
		 return new NodeOperationStatus(CODE_CANNOT_OVERWRITE_READONLY_NODE,IStatus.WARNING,new Object[] {node,source},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, extensionId then pluginId.
	 */
	public static final NodeOperationStatus EXPRESSION_HAS_NO_ID(java.lang.String extensionId,java.lang.String pluginId) {
		 return new NodeOperationStatus(CODE_EXPRESSION_HAS_NO_ID,IStatus.ERROR,new Object[] {extensionId,pluginId},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Adds a message as a third slot after the extension and plugin ids.
	 */
	public static final NodeOperationStatus FAILED_INSTANTIATE_EXPRESSION1(java.lang.String extensionId,java.lang.String pluginId,java.lang.String message) {
		 return new NodeOperationStatus(CODE_FAILED_INSTANTIATE_EXPRESSION1,IStatus.ERROR,new Object[] {extensionId,pluginId,message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two slots only, extensionId and pluginId, with no message.
	 */
	public static final NodeOperationStatus FAILED_INSTANTIATE_EXPRESSION2(java.lang.String extensionId,java.lang.String pluginId) {
		 return new NodeOperationStatus(CODE_FAILED_INSTANTIATE_EXPRESSION2,IStatus.ERROR,new Object[] {extensionId,pluginId},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The third slot holds a class name instead of a message.
	 */
	public static final NodeOperationStatus FAILED_INSTANTIATE_EXPRESSION3(java.lang.String extensionId,java.lang.String pluginId,java.lang.String classname) {
		 return new NodeOperationStatus(CODE_FAILED_INSTANTIATE_EXPRESSION3,IStatus.ERROR,new Object[] {extensionId,pluginId,classname},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {id, extensionId}.
	 */
	public static final NodeOperationStatus DUPLICATE_ID(java.lang.String id,java.lang.String extensionId) {
		 return new NodeOperationStatus(CODE_DUPLICATE_ID,IStatus.ERROR,new Object[] {id,extensionId},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three slots: node, parameter, message.
	 */
	public static final NodeOperationStatus EXPRESSION_ATTRIBUTE_EXCEPTION(INode node,java.lang.String parameter,java.lang.String message) {
		 return new NodeOperationStatus(CODE_EXPRESSION_ATTRIBUTE_EXCEPTION,IStatus.ERROR,new Object[] {node,parameter,message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The trailing comma adds no element, so the array is {node, attribute} with length two.
	 */
	public static final NodeOperationStatus ATTRIBUTE_DOES_NOT_EXISTS(INode node,java.lang.String attribute) {
		 return new NodeOperationStatus(CODE_ATTRIBUTE_DOES_NOT_EXISTS,IStatus.ERROR,new Object[] {node,attribute,},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus ENABLE_CALCULATED_FOR_OPTIONAL_NODE(INode node) {
		 return new NodeOperationStatus(CODE_ENABLE_CALCULATED_FOR_OPTIONAL_NODE,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus REMOVE_ENABLE_BECAUSEOF_OPTIONAL(INode node) {
		 return new NodeOperationStatus(CODE_REMOVE_ENABLE_BECAUSEOF_OPTIONAL,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus REMOVE_OPTIONAL_BECAUSEOF_LIST(INode node) {
		 return new NodeOperationStatus(CODE_REMOVE_OPTIONAL_BECAUSEOF_LIST,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus REMOVE_NODE_BECAUSEOF_OPTIONAL(INode node) {
		 return new NodeOperationStatus(CODE_REMOVE_NODE_BECAUSEOF_OPTIONAL,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the attribute name first, then the node.
	 */
	public static final NodeOperationStatus REMOVE_ILLEGAL_DATA_ATTRIBUTE(java.lang.String attribute,INode node) {
		 return new NodeOperationStatus(CODE_REMOVE_ILLEGAL_DATA_ATTRIBUTE,IStatus.WARNING,new Object[] {attribute,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {expr, msg}, both Strings.
	 */
	public static final NodeOperationStatus INVALID_SYNTAX_IN_REGEX(java.lang.String expr,java.lang.String msg) {
		 return new NodeOperationStatus(CODE_INVALID_SYNTAX_IN_REGEX,IStatus.ERROR,new Object[] {expr,msg},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {multitest, type}, both Strings.
	 */
	public static final NodeOperationStatus MULTITEST_UNKNOWN_TEST_TYPE(java.lang.String multitest,java.lang.String type) {
		 return new NodeOperationStatus(CODE_MULTITEST_UNKNOWN_TEST_TYPE,IStatus.ERROR,new Object[] {multitest,type},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {value}.
	 */
	public static final NodeOperationStatus INVALID_LENGTH_NUMBER_VALUE(java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_LENGTH_NUMBER_VALUE,IStatus.ERROR,new Object[] {value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {value}.
	 */
	public static final NodeOperationStatus INVALID_LENGTH_EXPR(java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_LENGTH_EXPR,IStatus.ERROR,new Object[] {value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes both bounds. For example, min 5 and max 2 give {Integer 5, Integer 2}, kept in the
	 * order min, max.
	 */
	public static final NodeOperationStatus INVALID_LENGTH_MIN_GREATER_MAX(int min,int max) {
		 return new NodeOperationStatus(CODE_INVALID_LENGTH_MIN_GREATER_MAX,IStatus.ERROR,new Object[] {Integer.valueOf(min),Integer.valueOf(max)},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes the single int. For example, min -1 gives {Integer -1}.
	 */
	public static final NodeOperationStatus INVALID_LENGTH_MIN_SMALLER_ZERO(int min) {
		 return new NodeOperationStatus(CODE_INVALID_LENGTH_MIN_SMALLER_ZERO,IStatus.ERROR,new Object[] {Integer.valueOf(min)},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes the single int. For example, max 0 gives {Integer 0}.
	 */
	public static final NodeOperationStatus INVALID_LENGTH_MAX_SMALLER_ONE(int max) {
		 return new NodeOperationStatus(CODE_INVALID_LENGTH_MAX_SMALLER_ONE,IStatus.ERROR,new Object[] {Integer.valueOf(max)},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus REMOVE_AUTO_BECAUSEOF_WITH_AUTO(INode node) {
		 return new NodeOperationStatus(CODE_REMOVE_AUTO_BECAUSEOF_WITH_AUTO,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, attribute}.
	 */
	public static final NodeOperationStatus DUPLICATE_ATTRIBUTE(INode node,java.lang.String attribute) {
		 return new NodeOperationStatus(CODE_DUPLICATE_ATTRIBUTE,IStatus.WARNING,new Object[] {node,attribute},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The adapter id comes first, then the node.
	 */
	public static final NodeOperationStatus ADAPTER_DOES_NOT_FIT(java.lang.String adapterId,INode node) {
		 return new NodeOperationStatus(CODE_ADAPTER_DOES_NOT_FIT,IStatus.ERROR,new Object[] {adapterId,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {parent}.
	 */
	public static final NodeOperationStatus NAME_PATTERN_NOT_UNIQ(INode parent) {
		 return new NodeOperationStatus(CODE_NAME_PATTERN_NOT_UNIQ,IStatus.ERROR,new Object[] {parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The path String comes first, then the node.
	 */
	public static final NodeOperationStatus NO_CHILDS_ALLOWED(java.lang.String path,INode node) {
		 return new NodeOperationStatus(CODE_NO_CHILDS_ALLOWED,IStatus.ERROR,new Object[] {path,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same {path, node} layout, using code 1504.
	 */
	public static final NodeOperationStatus MISSING_VIEW_PARENT(java.lang.String path,INode node) {
		 return new NodeOperationStatus(CODE_MISSING_VIEW_PARENT,IStatus.ERROR,new Object[] {path,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Here the parent is the INode and node is a String, the opposite of the typing in
	 * MISSING_VIEW_PARENT.
	 */
	public static final NodeOperationStatus INVALID_VIEW_PARENT(INode parent,java.lang.String node) {
		 return new NodeOperationStatus(CODE_INVALID_VIEW_PARENT,IStatus.ERROR,new Object[] {parent,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The pattern String comes first, then the node.
	 */
	public static final NodeOperationStatus INVALID_SHORT_NAME_PATTERN(java.lang.String pattern,INode node) {
		 return new NodeOperationStatus(CODE_INVALID_SHORT_NAME_PATTERN,IStatus.ERROR,new Object[] {pattern,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {shortn}.
	 */
	public static final NodeOperationStatus FAILED_NAME_CREATION(java.lang.String shortn) {
		 return new NodeOperationStatus(CODE_FAILED_NAME_CREATION,IStatus.ERROR,new Object[] {shortn},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same single-String shape as FAILED_NAME_CREATION, using code 1508.
	 */
	public static final NodeOperationStatus FAILED_NAME_CREATION_FROM_PATTERN(java.lang.String shortn) {
		 return new NodeOperationStatus(CODE_FAILED_NAME_CREATION_FROM_PATTERN,IStatus.ERROR,new Object[] {shortn},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, impl then parser.
	 */
	public static final NodeOperationStatus PARSER_UNKNOWN_CLASS(java.lang.String impl,java.lang.String parser) {
		 return new NodeOperationStatus(CODE_PARSER_UNKNOWN_CLASS,IStatus.ERROR,new Object[] {impl,parser},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, key then place.
	 */
	public static final NodeOperationStatus PARSER_UNKNOWN_KEY(java.lang.String key,java.lang.String place) {
		 return new NodeOperationStatus(CODE_PARSER_UNKNOWN_KEY,IStatus.ERROR,new Object[] {key,place},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, impl then wanted.
	 */
	public static final NodeOperationStatus PARSER_WRONG_CLASSTYPE(java.lang.String impl,java.lang.String wanted) {
		 return new NodeOperationStatus(CODE_PARSER_WRONG_CLASSTYPE,IStatus.ERROR,new Object[] {impl,wanted},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, key then resource.
	 */
	public static final NodeOperationStatus PARSER_FACTORY_FOUND_NO_NODE(java.lang.String key,java.lang.String resource) {
		 return new NodeOperationStatus(CODE_PARSER_FACTORY_FOUND_NO_NODE,IStatus.ERROR,new Object[] {key,resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, impl then msg.
	 */
	public static final NodeOperationStatus PARSER_DYNAMIC_EXCEPTION(java.lang.String impl,java.lang.String msg) {
		 return new NodeOperationStatus(CODE_PARSER_DYNAMIC_EXCEPTION,IStatus.ERROR,new Object[] {impl,msg},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {resource}.
	 */
	public static final NodeOperationStatus PARSER_CREATE_NODE_EXCEPTION(java.lang.String resource) {
		 return new NodeOperationStatus(CODE_PARSER_CREATE_NODE_EXCEPTION,IStatus.ERROR,new Object[] {resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The uri is a String here, unlike NO_RESOURCE4URI, which takes the URI type.
	 */
	public static final NodeOperationStatus PARSER_NO_RESOURCEFACTORY(java.lang.String uri) {
		 return new NodeOperationStatus(CODE_PARSER_NO_RESOURCEFACTORY,IStatus.ERROR,new Object[] {uri},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three Strings in the order uri, oldparent, parent.
	 */
	public static final NodeOperationStatus URI_SET_PARENT(java.lang.String uri,java.lang.String oldparent,java.lang.String parent) {
		 return new NodeOperationStatus(CODE_URI_SET_PARENT,IStatus.ERROR,new Object[] {uri,oldparent,parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {filename}.
	 */
	public static final NodeOperationStatus FILE_NOT_FOUND(java.lang.String filename) {
		 return new NodeOperationStatus(CODE_FILE_NOT_FOUND,IStatus.ERROR,new Object[] {filename},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {filename, message}.
	 */
	public static final NodeOperationStatus FILE_ACCESS_ERROR(java.lang.String filename,java.lang.String message) {
		 return new NodeOperationStatus(CODE_FILE_ACCESS_ERROR,IStatus.ERROR,new Object[] {filename,message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {ext}.
	 */
	public static final NodeOperationStatus NO_REGISTERED_PARSER(java.lang.String ext) {
		 return new NodeOperationStatus(CODE_NO_REGISTERED_PARSER,IStatus.ERROR,new Object[] {ext},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {file}.
	 */
	public static final NodeOperationStatus NO_PARSER_FOUND(java.lang.String file) {
		 return new NodeOperationStatus(CODE_NO_PARSER_FOUND,IStatus.ERROR,new Object[] {file},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	public static final NodeOperationStatus ERROR_WHILE_PARSING(java.lang.String filename,int line,java.lang.String message) {
		 return new NodeOperationStatus(CODE_ERROR_WHILE_PARSING,IStatus.ERROR,new Object[] {filename,Integer.valueOf(line),message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Zero-length array: the parameter list is empty but not null.
	 */
	public static final NodeOperationStatus PARSER_PREAMBLE_ALREADY_WRITTEN() {
		 return new NodeOperationStatus(CODE_PARSER_PREAMBLE_ALREADY_WRITTEN,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Also an empty, non-null parameter array.
	 */
	public static final NodeOperationStatus PARSER_POSTAMBLE_ALREADY_WRITTEN() {
		 return new NodeOperationStatus(CODE_PARSER_POSTAMBLE_ALREADY_WRITTEN,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {value}.
	 */
	public static final NodeOperationStatus XMLPARSER_INVALID_OPTIONS(java.lang.String value) {
		 return new NodeOperationStatus(CODE_XMLPARSER_INVALID_OPTIONS,IStatus.ERROR,new Object[] {value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {value}.
	 */
	public static final NodeOperationStatus NODE_MISSING_TAG(java.lang.String value) {
		 return new NodeOperationStatus(CODE_NODE_MISSING_TAG,IStatus.ERROR,new Object[] {value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {nodename, resource}.
	 */
	public static final NodeOperationStatus OBJECTFACTORY_FOUND_NO_NODE(java.lang.String nodename,java.lang.String resource) {
		 return new NodeOperationStatus(CODE_OBJECTFACTORY_FOUND_NO_NODE,IStatus.ERROR,new Object[] {nodename,resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same three-slot layout and boxing as ERROR_WHILE_PARSING, but with WARNING severity and code
	 * 1619.
	 */
	public static final NodeOperationStatus WARNING_WHILE_PARSING(java.lang.String filename,int line,java.lang.String message) {
		 return new NodeOperationStatus(CODE_WARNING_WHILE_PARSING,IStatus.WARNING,new Object[] {filename,Integer.valueOf(line),message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The ERROR version takes a String error as its second argument, whereas the WARNING version
	 * below takes an INode parent.
	 */
	public static final NodeOperationStatus DISALLOWED_ATTRIBUTE_ERROR(java.lang.String attribute,java.lang.String error) {
		 return new NodeOperationStatus(CODE_DISALLOWED_ATTRIBUTE_ERROR,IStatus.ERROR,new Object[] {attribute,error},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {attribute, parent}. Its parameter shape differs from the ERROR variant above.
	 */
	public static final NodeOperationStatus DISALLOWED_ATTRIBUTE_WARNING(java.lang.String attribute,INode parent) {
		 return new NodeOperationStatus(CODE_DISALLOWED_ATTRIBUTE_WARNING,IStatus.WARNING,new Object[] {attribute,parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {entry}.
	 */
	public static final NodeOperationStatus WRONG_NODECONFIGURATION(java.lang.String entry) {
		 return new NodeOperationStatus(CODE_WRONG_NODECONFIGURATION,IStatus.ERROR,new Object[] {entry},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {filename, errorMessage}.
	 */
	public static final NodeOperationStatus CREATION_OF_BACKUP_FAILED(java.lang.String filename,java.lang.String errorMessage) {
		 return new NodeOperationStatus(CODE_CREATION_OF_BACKUP_FAILED,IStatus.ERROR,new Object[] {filename,errorMessage},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, attribute then nodetype.
	 */
	public static final NodeOperationStatus PARSER_INVALID_ATTRIBUTE(java.lang.String attribute,java.lang.String nodetype) {
		 return new NodeOperationStatus(CODE_PARSER_INVALID_ATTRIBUTE,IStatus.ERROR,new Object[] {attribute,nodetype},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, attribute then node. The node is passed as text, not as an INode.
	 */
	public static final NodeOperationStatus PARSER_MISSING_ATTRIBUTE(java.lang.String attribute,java.lang.String node) {
		 return new NodeOperationStatus(CODE_PARSER_MISSING_ATTRIBUTE,IStatus.ERROR,new Object[] {attribute,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {name}.
	 */
	public static final NodeOperationStatus PARSER_UNKNOWN_XMLTAG(java.lang.String name) {
		 return new NodeOperationStatus(CODE_PARSER_UNKNOWN_XMLTAG,IStatus.ERROR,new Object[] {name},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {nodetype}.
	 */
	public static final NodeOperationStatus PARSER_NO_XMLTAG_DEFINED(java.lang.String nodetype) {
		 return new NodeOperationStatus(CODE_PARSER_NO_XMLTAG_DEFINED,IStatus.ERROR,new Object[] {nodetype},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus PARSER_WRITE_ERROR(INode node) {
		 return new NodeOperationStatus(CODE_PARSER_WRITE_ERROR,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {resource}.
	 */
	public static final NodeOperationStatus INVALID_FORCE_LOAD(java.lang.String resource) {
		 return new NodeOperationStatus(CODE_INVALID_FORCE_LOAD,IStatus.ERROR,new Object[] {resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same single-String shape, using code 1630.
	 */
	public static final NodeOperationStatus INVALID_FORCE_OVERWRITE(java.lang.String resource) {
		 return new NodeOperationStatus(CODE_INVALID_FORCE_OVERWRITE,IStatus.ERROR,new Object[] {resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING. Line and column arrive as Strings and are stored without conversion.
	 */
	public static final NodeOperationStatus POSITION_IN_FILE(java.lang.String line,java.lang.String column) {
		 return new NodeOperationStatus(CODE_POSITION_IN_FILE,IStatus.WARNING,new Object[] {line,column},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with three slots: attribute, node, value.
	 */
	public static final NodeOperationStatus ATTRIBUTE_NO_ARRAYTYPE(java.lang.String attribute,INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_ATTRIBUTE_NO_ARRAYTYPE,IStatus.WARNING,new Object[] {attribute,node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Takes a raw Class for the first slot and an error String for the second.
	 */
	public static final NodeOperationStatus ERROR_NEW_PARSERINSTANCE(java.lang.Class parserClass,java.lang.String error) {
		 return new NodeOperationStatus(CODE_ERROR_NEW_PARSERINSTANCE,IStatus.ERROR,new Object[] {parserClass,error},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, name then options.
	 */
	public static final NodeOperationStatus PARSER_UNKNOWN_OPTIONS(java.lang.String name,java.lang.String options) {
		 return new NodeOperationStatus(CODE_PARSER_UNKNOWN_OPTIONS,IStatus.ERROR,new Object[] {name,options},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, parser then resource.
	 */
	public static final NodeOperationStatus PARSER_NEED_STREAMRESOURCE(java.lang.String parser,java.lang.String resource) {
		 return new NodeOperationStatus(CODE_PARSER_NEED_STREAMRESOURCE,IStatus.ERROR,new Object[] {parser,resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Takes an AbstractResource object rather than a name or URI string.
	 */
	public static final NodeOperationStatus RESOURCE_NOT_UPTODATE(AbstractResource resource) {
		 return new NodeOperationStatus(CODE_RESOURCE_NOT_UPTODATE,IStatus.ERROR,new Object[] {resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same AbstractResource single slot, using code 1638.
	 */
	public static final NodeOperationStatus RESOURCE_FORCES_LOAD(AbstractResource resource) {
		 return new NodeOperationStatus(CODE_RESOURCE_FORCES_LOAD,IStatus.ERROR,new Object[] {resource},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus MISSING_IMPORT_INFO(INode node) {
		 return new NodeOperationStatus(CODE_MISSING_IMPORT_INFO,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with three slots: node, old, new1.
	 */
	public static final NodeOperationStatus MERGING_NODE_FROM_OTHER_IMPORTER(INode node,java.lang.String old,java.lang.String new1) {
		 return new NodeOperationStatus(CODE_MERGING_NODE_FROM_OTHER_IMPORTER,IStatus.WARNING,new Object[] {node,old,new1},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus CLONE_NEEDED(INode node) {
		 return new NodeOperationStatus(CODE_CLONE_NEEDED,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {parent, child}.
	 */
	public static final NodeOperationStatus PARENT_DISALLOWED(INode parent,INode child) {
		 return new NodeOperationStatus(CODE_PARENT_DISALLOWED,IStatus.ERROR,new Object[] {parent,child},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Empty, non-null parameter array.
	 */
	public static final NodeOperationStatus POSSBLE_DEADLOCK() {
		 return new NodeOperationStatus(CODE_POSSBLE_DEADLOCK,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Takes the URI type imported from the data model's resource package, not java.net.URI.
	 */
	public static final NodeOperationStatus NO_RESOURCE4URI(URI uri) {
		 return new NodeOperationStatus(CODE_NO_RESOURCE4URI,IStatus.ERROR,new Object[] {uri},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {urm}.
	 */
	public static final NodeOperationStatus NO_FILEEXTENSION(java.lang.String urm) {
		 return new NodeOperationStatus(CODE_NO_FILEEXTENSION,IStatus.ERROR,new Object[] {urm},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus MISSING_VALUE(INode node) {
		 return new NodeOperationStatus(CODE_MISSING_VALUE,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with {node, value}.
	 */
	public static final NodeOperationStatus DUPLICATE_VALUE(INode node,java.lang.String value) {
		 return new NodeOperationStatus(CODE_DUPLICATE_VALUE,IStatus.WARNING,new Object[] {node,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the newly added node first and its parent second.
	 */
	public static final NodeOperationStatus ADDED_MISSING_DATANODE(INode newNode,INode parent) {
		 return new NodeOperationStatus(CODE_ADDED_MISSING_DATANODE,IStatus.WARNING,new Object[] {newNode,parent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {feature}.
	 */
	public static final NodeOperationStatus AUTOSAR_21_FEATURE_DISALLOWED(java.lang.String feature) {
		 return new NodeOperationStatus(CODE_AUTOSAR_21_FEATURE_DISALLOWED,IStatus.ERROR,new Object[] {feature},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The path String comes first, then the node.
	 */
	public static final NodeOperationStatus AUTOSAR_21_RELATIVE_PATH_DISALLOWED(java.lang.String path,INode node) {
		 return new NodeOperationStatus(CODE_AUTOSAR_21_RELATIVE_PATH_DISALLOWED,IStatus.ERROR,new Object[] {path,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes the line number into the middle slot: {fileurl, Integer lineno, errormsg}.
	 */
	public static final NodeOperationStatus XML_VALIDATION_FAILED(java.lang.String fileurl,int lineno,java.lang.String errormsg) {
		 return new NodeOperationStatus(CODE_XML_VALIDATION_FAILED,IStatus.ERROR,new Object[] {fileurl,Integer.valueOf(lineno),errormsg},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same layout as XML_VALIDATION_FAILED, with WARNING severity and code 1654.
	 */
	public static final NodeOperationStatus XML_VALIDATION_WARNING(java.lang.String fileurl,int lineno,java.lang.String errormsg) {
		 return new NodeOperationStatus(CODE_XML_VALIDATION_WARNING,IStatus.WARNING,new Object[] {fileurl,Integer.valueOf(lineno),errormsg},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Empty, non-null parameter array.
	 */
	public static final NodeOperationStatus FILTER_REJECTS_CONFIG_CLASSES() {
		 return new NodeOperationStatus(CODE_FILTER_REJECTS_CONFIG_CLASSES,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Empty, non-null parameter array.
	 */
	public static final NodeOperationStatus FILTER_NEEDS_KEY() {
		 return new NodeOperationStatus(CODE_FILTER_NEEDS_KEY,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single slot {node}.
	 */
	public static final NodeOperationStatus CANNOT_REPLACE_PARAMETER_CONFIG_CLASS_READONLY(INode node) {
		 return new NodeOperationStatus(CODE_CANNOT_REPLACE_PARAMETER_CONFIG_CLASS_READONLY,IStatus.WARNING,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three Strings: fileAndLine, name, value.
	 */
	public static final NodeOperationStatus PARSER_INVALID_ATTRIBUTE_VALUE_DOUBLE(java.lang.String fileAndLine,java.lang.String name,java.lang.String value) {
		 return new NodeOperationStatus(CODE_PARSER_INVALID_ATTRIBUTE_VALUE_DOUBLE,IStatus.ERROR,new Object[] {fileAndLine,name,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, type then nodeTypConfig.
	 */
	public static final NodeOperationStatus INVALID_TYPE1(java.lang.String type,java.lang.String nodeTypConfig) {
		 return new NodeOperationStatus(CODE_INVALID_TYPE1,IStatus.ERROR,new Object[] {type,nodeTypConfig},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, nodeTyp then subtyp.
	 */
	public static final NodeOperationStatus INVALID_TYPE2(java.lang.String nodeTyp,java.lang.String subtyp) {
		 return new NodeOperationStatus(CODE_INVALID_TYPE2,IStatus.ERROR,new Object[] {nodeTyp,subtyp},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same two-String layout as INVALID_TYPE2, using code 1703.
	 */
	public static final NodeOperationStatus INVALID_TYPE3(java.lang.String nodeTyp,java.lang.String subtyp) {
		 return new NodeOperationStatus(CODE_INVALID_TYPE3,IStatus.ERROR,new Object[] {nodeTyp,subtyp},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same two-String layout, using code 1704.
	 */
	public static final NodeOperationStatus INVALID_TYPE4(java.lang.String nodeTyp,java.lang.String subtyp) {
		 return new NodeOperationStatus(CODE_INVALID_TYPE4,IStatus.ERROR,new Object[] {nodeTyp,subtyp},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * A single String slot, unlike the other INVALID_TYPE builders, which take two.
	 */
	public static final NodeOperationStatus INVALID_TYPE5(java.lang.String value) {
		 return new NodeOperationStatus(CODE_INVALID_TYPE5,IStatus.ERROR,new Object[] {value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * The attribut String comes first, then the node.
	 */
	public static final NodeOperationStatus NO_NODESPECIFIC_TYPE_FOUND(java.lang.String attribut,INode node) {
		 return new NodeOperationStatus(CODE_NO_NODESPECIFIC_TYPE_FOUND,IStatus.ERROR,new Object[] {attribut,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus CREATE_CONTEXT_FAILED1(INode node) {
		 return new NodeOperationStatus(CODE_CREATE_CONTEXT_FAILED1,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Adds an error String after the node.
	 */
	public static final NodeOperationStatus CREATE_CONTEXT_FAILED2(INode node,java.lang.String error) {
		 return new NodeOperationStatus(CODE_CREATE_CONTEXT_FAILED2,IStatus.ERROR,new Object[] {node,error},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three slots: attribute, node, error.
	 */
	public static final NodeOperationStatus INVALID_XPATH_ATTRIBUTE(java.lang.String attribute,INode node,java.lang.String error) {
		 return new NodeOperationStatus(CODE_INVALID_XPATH_ATTRIBUTE,IStatus.ERROR,new Object[] {attribute,node,error},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Node first, then the attribute String.
	 */
	public static final NodeOperationStatus INVALID_PATH(INode node,java.lang.String attribute) {
		 return new NodeOperationStatus(CODE_INVALID_PATH,IStatus.ERROR,new Object[] {node,attribute},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single slot {node}.
	 */
	public static final NodeOperationStatus INVALID_TRANSPARENT_NODE(INode node) {
		 return new NodeOperationStatus(CODE_INVALID_TRANSPARENT_NODE,IStatus.ERROR,new Object[] {node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, xpath then message.
	 */
	public static final NodeOperationStatus XPATH_EXCEPTION(java.lang.String xpath,java.lang.String message) {
		 return new NodeOperationStatus(CODE_XPATH_EXCEPTION,IStatus.ERROR,new Object[] {xpath,message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Only the message, without the xpath.
	 */
	public static final NodeOperationStatus XPATH_UNKNOWN_EXCEPTION(java.lang.String message) {
		 return new NodeOperationStatus(CODE_XPATH_UNKNOWN_EXCEPTION,IStatus.ERROR,new Object[] {message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Node first, then the path String.
	 */
	public static final NodeOperationStatus INVALID_REFERENCE_PATH(INode node,java.lang.String path) {
		 return new NodeOperationStatus(CODE_INVALID_REFERENCE_PATH,IStatus.ERROR,new Object[] {node,path},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, variable then value.
	 */
	public static final NodeOperationStatus COULD_NOT_SET_VARIABLE(java.lang.String variable,java.lang.String value) {
		 return new NodeOperationStatus(CODE_COULD_NOT_SET_VARIABLE,IStatus.ERROR,new Object[] {variable,value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {variable}.
	 */
	public static final NodeOperationStatus COULD_NOT_REMOVE_VARIABLE(java.lang.String variable) {
		 return new NodeOperationStatus(CODE_COULD_NOT_REMOVE_VARIABLE,IStatus.ERROR,new Object[] {variable},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same single-String shape, using code 1811.
	 */
	public static final NodeOperationStatus COULD_NOT_GET_VARIABLE(java.lang.String variable) {
		 return new NodeOperationStatus(CODE_COULD_NOT_GET_VARIABLE,IStatus.ERROR,new Object[] {variable},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three Strings: name, namespace, error.
	 */
	public static final NodeOperationStatus COULD_NOT_REGISTER_FUNCTION_CLASS(java.lang.String name,java.lang.String namespace,java.lang.String error) {
		 return new NodeOperationStatus(CODE_COULD_NOT_REGISTER_FUNCTION_CLASS,IStatus.ERROR,new Object[] {name,namespace,error},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * INFO-level, with the single slot {xpath}.
	 */
	public static final NodeOperationStatus EXECUTING_XPATH_INFO(java.lang.String xpath) {
		 return new NodeOperationStatus(CODE_EXECUTING_XPATH_INFO,IStatus.INFO,new Object[] {xpath},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * INFO-level. The node is passed as a String and placed before the xpath.
	 */
	public static final NodeOperationStatus EXECUTING_XPATH_1_INFO(java.lang.String node,java.lang.String xpath) {
		 return new NodeOperationStatus(CODE_EXECUTING_XPATH_1_INFO,IStatus.INFO,new Object[] {node,xpath},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {xpath}.
	 */
	public static final NodeOperationStatus NO_NAME_FOUND(java.lang.String xpath) {
		 return new NodeOperationStatus(CODE_NO_NAME_FOUND,IStatus.ERROR,new Object[] {xpath},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same single-xpath shape, using code 1816.
	 */
	public static final NodeOperationStatus NO_PATH_FOUND(java.lang.String xpath) {
		 return new NodeOperationStatus(CODE_NO_PATH_FOUND,IStatus.ERROR,new Object[] {xpath},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Adds the schema definition node after the xpath.
	 */
	public static final NodeOperationStatus NO_PATH_FOUND_FOR_SCHEMA(java.lang.String xpath,INode definition) {
		 return new NodeOperationStatus(CODE_NO_PATH_FOUND_FOR_SCHEMA,IStatus.ERROR,new Object[] {xpath,definition},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {xpath}.
	 */
	public static final NodeOperationStatus NO_VALUE_FOUND(java.lang.String xpath) {
		 return new NodeOperationStatus(CODE_NO_VALUE_FOUND,IStatus.ERROR,new Object[] {xpath},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Empty, non-null parameter array.
	 */
	public static final NodeOperationStatus ISCONSECUTIVE_MISSES_PARAMETER_BASE() {
		 return new NodeOperationStatus(CODE_ISCONSECUTIVE_MISSES_PARAMETER_BASE,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {name}.
	 */
	public static final NodeOperationStatus FUNCTION_ONLY_ACCEPTS_NODES(java.lang.String name) {
		 return new NodeOperationStatus(CODE_FUNCTION_ONLY_ACCEPTS_NODES,IStatus.ERROR,new Object[] {name},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {value}.
	 */
	public static final NodeOperationStatus EXPECTED_FLOAT_OR_LONG(java.lang.String value) {
		 return new NodeOperationStatus(CODE_EXPECTED_FLOAT_OR_LONG,IStatus.ERROR,new Object[] {value},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Node first, then the configClass String.
	 */
	public static final NodeOperationStatus ILLEGAL_ACCESS_DUE_TO_CONFIG_CLASS(INode node,java.lang.String configClass) {
		 return new NodeOperationStatus(CODE_ILLEGAL_ACCESS_DUE_TO_CONFIG_CLASS,IStatus.ERROR,new Object[] {node,configClass},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Two Strings, uri then reason.
	 */
	public static final NodeOperationStatus INVALID_URI_SYNTAX(java.lang.String uri,java.lang.String reason) {
		 return new NodeOperationStatus(CODE_INVALID_URI_SYNTAX,IStatus.ERROR,new Object[] {uri,reason},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Node first, then the uri String.
	 */
	public static final NodeOperationStatus NO_URI_FOUND(INode node,java.lang.String uri) {
		 return new NodeOperationStatus(CODE_NO_URI_FOUND,IStatus.ERROR,new Object[] {node,uri},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {uri}.
	 */
	public static final NodeOperationStatus NO_NODE_FOUND_FOR_URI(java.lang.String uri) {
		 return new NodeOperationStatus(CODE_NO_NODE_FOUND_FOR_URI,IStatus.ERROR,new Object[] {uri},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Node first, then the uri String.
	 */
	public static final NodeOperationStatus URI_INVALID_FOR_EXPORT(INode node,java.lang.String uri) {
		 return new NodeOperationStatus(CODE_URI_INVALID_FOR_EXPORT,IStatus.ERROR,new Object[] {node,uri},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {name}.
	 */
	public static final NodeOperationStatus NO_NODE_FOUND_FOR_PATH(java.lang.String name) {
		 return new NodeOperationStatus(CODE_NO_NODE_FOUND_FOR_PATH,IStatus.ERROR,new Object[] {name},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {uri}.
	 */
	public static final NodeOperationStatus RESOURCE_NOT_FOUND(java.lang.String uri) {
		 return new NodeOperationStatus(CODE_RESOURCE_NOT_FOUND,IStatus.ERROR,new Object[] {uri},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same single-uri shape, using code 1846.
	 */
	public static final NodeOperationStatus NODE_EXISTS_FOR_URI(java.lang.String uri) {
		 return new NodeOperationStatus(CODE_NODE_EXISTS_FOR_URI,IStatus.ERROR,new Object[] {uri},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {name}.
	 */
	public static final NodeOperationStatus NO_PARENT_NODE_FOR_PATH(java.lang.String name) {
		 return new NodeOperationStatus(CODE_NO_PARENT_NODE_FOR_PATH,IStatus.ERROR,new Object[] {name},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with an empty, non-null parameter array.
	 */
	public static final NodeOperationStatus MOVE_UP_IMPOSSIBLE() {
		 return new NodeOperationStatus(CODE_MOVE_UP_IMPOSSIBLE,IStatus.WARNING,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with an empty parameter array.
	 */
	public static final NodeOperationStatus MOVE_DOWN_IMPOSSIBLE() {
		 return new NodeOperationStatus(CODE_MOVE_DOWN_IMPOSSIBLE,IStatus.WARNING,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {urn}.
	 */
	public static final NodeOperationStatus RELATIV_URI(java.lang.String urn) {
		 return new NodeOperationStatus(CODE_RELATIV_URI,IStatus.ERROR,new Object[] {urn},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {tagname}.
	 */
	public static final NodeOperationStatus UNKNOWN_TAG(java.lang.String tagname) {
		 return new NodeOperationStatus(CODE_UNKNOWN_TAG,IStatus.ERROR,new Object[] {tagname},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with no parameters, unlike the down-move error below, which carries a position.
	 */
	public static final NodeOperationStatus MOVE_UP_IMPOSSIBLE_ERROR() {
		 return new NodeOperationStatus(CODE_MOVE_UP_IMPOSSIBLE_ERROR,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes the position. For example, 3 gives {Integer 3}.
	 */
	public static final NodeOperationStatus MOVE_DOWN_IMPOSSIBLE_ERROR(int position) {
		 return new NodeOperationStatus(CODE_MOVE_DOWN_IMPOSSIBLE_ERROR,IStatus.ERROR,new Object[] {Integer.valueOf(position)},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three Strings: files, givenType, detectedType.
	 */
	public static final NodeOperationStatus CONTENT_TYPE_DETECTION_VERSION_MISMATCH(java.lang.String files,java.lang.String givenType,java.lang.String detectedType) {
		 return new NodeOperationStatus(CODE_CONTENT_TYPE_DETECTION_VERSION_MISMATCH,IStatus.ERROR,new Object[] {files,givenType,detectedType},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Empty, non-null parameter array.
	 */
	public static final NodeOperationStatus URI_MUST_NOT_BE_NULL() {
		 return new NodeOperationStatus(CODE_URI_MUST_NOT_BE_NULL,IStatus.ERROR,new Object[]{},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {url}.
	 */
	public static final NodeOperationStatus SAVE_DATA_MODEL_EMTPY(java.lang.String url) {
		 return new NodeOperationStatus(CODE_SAVE_DATA_MODEL_EMTPY,IStatus.ERROR,new Object[] {url},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {filename}.
	 */
	public static final NodeOperationStatus RESOURCE_CANNOT_BE_DIRECTORY(java.lang.String filename) {
		 return new NodeOperationStatus(CODE_RESOURCE_CANNOT_BE_DIRECTORY,IStatus.ERROR,new Object[] {filename},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {type}.
	 */
	public static final NodeOperationStatus PATHPOINTER_NO_SUCH_TYPE(java.lang.String type) {
		 return new NodeOperationStatus(CODE_PATHPOINTER_NO_SUCH_TYPE,IStatus.ERROR,new Object[] {type},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Passes IStatus.OK, the only builder to do so, with the url as its sole parameter.
	 */
	public static final NodeOperationStatus VERIFYING(java.lang.String url) {
		 return new NodeOperationStatus(CODE_VERIFYING,IStatus.OK,new Object[] {url},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes both longs with Long.valueOf. For example, entries 120 and duration 35 give {Long 120,
	 * Long 35, file}.
	 */
	public static final NodeOperationStatus VERIFY_PROFILER_RESULT(long entries,long duration,java.lang.String file) {
		 return new NodeOperationStatus(CODE_VERIFY_PROFILER_RESULT,IStatus.INFO,new Object[] {Long.valueOf(entries),Long.valueOf(duration),file},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Boxes the single long. For example, duration 35 gives {Long 35}.
	 */
	public static final NodeOperationStatus VERIFY_PROFILER_NO_RESULT(long duration) {
		 return new NodeOperationStatus(CODE_VERIFY_PROFILER_NO_RESULT,IStatus.INFO,new Object[] {Long.valueOf(duration)},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Takes no arguments, yet passes true as the user flag.
	 */
	public static final NodeOperationStatus OPERATION_INVALID_STATE() {
		 return new NodeOperationStatus(CODE_OPERATION_INVALID_STATE,IStatus.ERROR,new Object[]{},true); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with the single String slot {message}.
	 */
	public static final NodeOperationStatus OPERATION_EXCEPTION(java.lang.String message) {
		 return new NodeOperationStatus(CODE_OPERATION_EXCEPTION,IStatus.ERROR,new Object[] {message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Adds callerInfo before the message.
	 */
	public static final NodeOperationStatus OPERATION_EXCEPTION2(java.lang.String callerInfo,java.lang.String message) {
		 return new NodeOperationStatus(CODE_OPERATION_EXCEPTION2,IStatus.ERROR,new Object[] {callerInfo,message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single String slot {fieldContent}.
	 */
	public static final NodeOperationStatus INVALID_COMMENTS_SYNTAX(java.lang.String fieldContent) {
		 return new NodeOperationStatus(CODE_INVALID_COMMENTS_SYNTAX,IStatus.WARNING,new Object[] {fieldContent},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single String slot {msgKey}.
	 */
	public static final NodeOperationStatus INVALID_COMMENTS_PARTS(java.lang.String msgKey) {
		 return new NodeOperationStatus(CODE_INVALID_COMMENTS_PARTS,IStatus.WARNING,new Object[] {msgKey},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING. The node is passed as a String after the comment.
	 */
	public static final NodeOperationStatus LOST_COMMENT(java.lang.String comment,java.lang.String node) {
		 return new NodeOperationStatus(CODE_LOST_COMMENT,IStatus.WARNING,new Object[] {comment,node},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * ERROR with {functionName, bitNo}. The bit number stays a String.
	 */
	public static final NodeOperationStatus XPATH_BITNO_RANGE_ERROR(java.lang.String functionName,java.lang.String bitNo) {
		 return new NodeOperationStatus(CODE_XPATH_BITNO_RANGE_ERROR,IStatus.ERROR,new Object[] {functionName,bitNo},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three Strings: line, oldParam, newParam.
	 */
	public static final NodeOperationStatus PARAM_COMMENT(java.lang.String line,java.lang.String oldParam,java.lang.String newParam) {
		 return new NodeOperationStatus(CODE_PARAM_COMMENT,IStatus.ERROR,new Object[] {line,oldParam,newParam},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Three slots: attribute, node, message.
	 */
	public static final NodeOperationStatus INVALID_ECUC_COND_FORMULA(java.lang.String attribute,INode node,java.lang.String message) {
		 return new NodeOperationStatus(CODE_INVALID_ECUC_COND_FORMULA,IStatus.ERROR,new Object[] {attribute,node,message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * Same layout as INVALID_ECUC_COND_FORMULA, using code 1973.
	 */
	public static final NodeOperationStatus INVALID_ECUC_VALID_COND_FORMULA(java.lang.String attribute,INode node,java.lang.String message) {
		 return new NodeOperationStatus(CODE_INVALID_ECUC_VALID_COND_FORMULA,IStatus.ERROR,new Object[] {attribute,node,message},false); //$NON-NLS-1$, $NON-NLS-2$
	}

	/**
	 * WARNING with the single String slot {path}.
	 */
	public static final NodeOperationStatus DUPLICATE_ENABLE(java.lang.String path) {
		 return new NodeOperationStatus(CODE_DUPLICATE_ENABLE,IStatus.WARNING,new Object[] {path},false); //$NON-NLS-1$, $NON-NLS-2$
	}

}
