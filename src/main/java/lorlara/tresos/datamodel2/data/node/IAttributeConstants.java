package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.attribute.AbstractAttribute;

/**
 * Predefined attribute names
 */
public interface IAttributeConstants {

	/**
	 * Attributes that contains data specific to a node
	 */

	// String attribute used as description of a node
	public static final String ATTR_DESC = AbstractAttribute.registerInternedName("DESC");
	// String attribute that holds a node default value
	public static final String ATTR_DEFAULT = AbstractAttribute.registerInternedName("DEFAULT");
	// Object reference attribute
	public static final String ATTR_REF = AbstractAttribute.registerInternedName("REF");
	// String attribute that holds the destinationURI for ATTR_REF
	public static final String ATTR_DESTINATION_URI = AbstractAttribute.registerInternedName("DESTINATION-URI");
	// String attribute that holds the Reference Type Definition for ATTR_REF
	public static final String ATTR_REF_TYPE = AbstractAttribute.registerInternedName("REF-TYPE");

	// String attribute that holds enable state of a node
	public static final String ATTR_ENABLE = AbstractAttribute.registerInternedName("ENABLE");
	
	/**
	 * Attributes that contain data from a node's schema 
	 */

	// long values
	public static final String ATTR_MIN = AbstractAttribute.registerInternedName("MIN");
	/**
	 * Same "long values" rule as ATTR_MIN.
	 */
	public static final String ATTR_MAX = AbstractAttribute.registerInternedName("MAX");
	// String Attribute that holds a regular expression or range otherwise
	public static final String ATTR_RANGE = AbstractAttribute.registerInternedName("RANGE");
	// String attribute set to "true" if the node contains an invalid value otherwise set to "false"
	public static final String ATTR_INVALID = AbstractAttribute.registerInternedName("INVALID");
	// String attribute set to "text" if the node contains a warning otherwise set to ""
	public static final String ATTR_WARNING = AbstractAttribute.registerInternedName("WARNING");
	
	/**
	 * Separate name from ATTR_EXISTING; the two are registered independently.
	 */
	public static final String ATTR_EXISTING_INTERNAL = AbstractAttribute.registerInternedName("_EXISTING");
	public static final String ATTR_EXISTING          = AbstractAttribute.registerInternedName("EXISTING");
	// Used for node adapters to store Information for displaying
	public static final String ATTR_IMPORT_INFO = AbstractAttribute.registerInternedName("IMPORTER_INFO");
	// same as Attribute DESC but added in schema
	public static final String ATTR_COMMENTS = AbstractAttribute.registerInternedName("COMMENTS");
	/**
	 * Distinct from ATTR_DEFAULT: "DEF" and "DEFAULT" are different names.
	 */
	public static final String ATTR_DEF = AbstractAttribute.registerInternedName("DEF");
	// false, true
	public static final String ATTR_OPTIONAL = AbstractAttribute.registerInternedName("OPTIONAL");

	// false, true
	public static final String ATTR_VISIBLE = AbstractAttribute.registerInternedName("VISIBLE");
	// assigning this attribute makes the label of the node to be replaced in the gui
	public static final String ATTR_LABEL = AbstractAttribute.registerInternedName("LABEL");
	// title attribute, used in schema
	public static final String ATTR_TITLE = AbstractAttribute.registerInternedName("TITLE");
	/**
	 * Registered at interface initialization like every constant here, since the initializers are
	 * not compile-time constants.
	 */
	public static final String ATTR_TEXT = AbstractAttribute.registerInternedName("TEXT");
	public static final String ATTR_LINK = AbstractAttribute.registerInternedName("LINK");
	public static final String ATTR_TAB = AbstractAttribute.registerInternedName("TAB");
	// Column Title, used in schema
	public static final String ATTR_COLUMN_TITLE = AbstractAttribute.registerInternedName("COLUMN_TITLE");
	// Tooltip, used in schema
	public static final String ATTR_TOOLTIP = AbstractAttribute.registerInternedName("TOOLTIP");
	/**
	 * Column counterparts of ATTR_TOOLTIP and ATTR_WIDTH, kept as separate names.
	 */
	public static final String ATTR_COLUMN_TOOLTIP = AbstractAttribute.registerInternedName("COLUMN_TOOLTIP");
	public static final String ATTR_COLUMN_WIDTH = AbstractAttribute.registerInternedName("COLUMN_WIDTH");
	// columns (for table), used in schema
	public static final String ATTR_COLUMNS = AbstractAttribute.registerInternedName("COLUMNS");
	// Rows (for formula editor), used in schema
	public static final String ATTR_ROWS = AbstractAttribute.registerInternedName("ROWS");
	public static final String ATTR_WIDTH = AbstractAttribute.registerInternedName("WIDTH");
	public static final String ATTR_HEIGHT = AbstractAttribute.registerInternedName("HEIGHT");
	// none, thick, thin, etched
	public static final String ATTR_FRAME = AbstractAttribute.registerInternedName("FRAME");
	public static final String ATTR_LAYOUT = AbstractAttribute.registerInternedName("LAYOUT");
	public static final String ATTR_EDITABLE = AbstractAttribute.registerInternedName("EDITABLE");
	public static final String ATTR_READONLY = AbstractAttribute.registerInternedName("READONLY");
	public static final String ATTR_VALUE = AbstractAttribute.registerInternedName("VALUE");
	public static final String ATTR_DEFAULT_RADIX = AbstractAttribute.registerInternedName("DEFAULT_RADIX");

	// Operation attribute
	public static final String ATTR_OPERATIONS = AbstractAttribute.registerInternedName("OPERATIONS");
	public static final String ATTR_NAME_PATTERN = AbstractAttribute.registerInternedName("NAME_PATTERN");
	/**
	 * Registered through AbstractNode.registerInternedType, not the attribute name registry used
	 * by the other ATTR_ constants.
	 */
	public static final String ATTR_RELEASE = AbstractNode.registerInternedType("RELEASE");

	// distinguish between with and without auto refs
	public static final String ATTR_WITH_AUTO = AbstractAttribute.registerInternedName("WITH-AUTO");
	public static final String ATTR_AUTO = AbstractAttribute.registerInternedName("AUTO");
	/**
	 * Registered as an attribute name despite lacking the ATTR_ prefix.
	 */
	public static final String IMPLEMENTATION_CONFIG_CLASS = AbstractAttribute.registerInternedName("IMPLEMENTATIONCONFIGCLASS");

	// type definitions
	public static final String TYPE_RANGE = AbstractNode.registerInternedType("Range");
	/**
	 * Like TYPE_RANGE, these are registered as types rather than attribute names.
	 */
	public static final String TYPE_REGEX = AbstractNode.registerInternedType("Regex");
	public static final String TYPE_LENGTH = AbstractNode.registerInternedType("Length");
	public static final String TYPE_MULTI = AbstractNode.registerInternedType("Multi");
	public static final String TYPE_MAP = AbstractNode.registerInternedType("MAP");
	public static final String EMPTY_STRING = AbstractNode.registerInternedType("");
	
	public static final String GUI_INDEX = AbstractNode.registerInternedType("__GUI_INDEX");
}
