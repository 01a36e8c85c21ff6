/*
 * Collects the string keys of the AUTOSAR data model: node names, node types, attribute names,
 * category and origin values, schema paths, a preference key and annotation strings. Most values
 * are the results of AbstractNode.registerInternedType or AbstractAttribute.registerInternedName
 * called on a literal. Others are plain literals or aliases of IAttributeConstants fields or of
 * earlier fields in this interface. Because registered values come from method calls, they are not
 * compile-time constants, and reading any of them from another class runs every initializer here
 * in declaration order. Aliased fields hold one value, so code comparing these strings cannot tell
 * aliases apart.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.data.attribute.AbstractAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;

/**
 * Common constants for Autosar specific data model elements.
 */
public interface IAutosarConstants {
	
	/**
	 * Anchored only at the start, so the outcome depends on the call: Matcher.matches still checks
	 * the whole string, while find accepts any text that merely begins with a letter.
	 */
	@Deprecated
	public static final String IDENTIFIABLE_NAME_PATTERN = "^[a-zA-Z][a-zA-Z0-9_]*";
	
	/**
	 * The literal AUTOSAR is registered here and again for TYPE_AUTOSAR further down;
	 * TYPE_DATA_AUTOSAR aliases the latter, not this field.
	 */
	public static final String NAME_AUTOSAR_ROOT = AbstractNode.registerInternedType("AUTOSAR");
	/**
	 * Used both as a node name and, through TYPE_DATA_TOP_LEVEL_PACKAGES, as a node type.
	 */
	public static final String NAME_TOPLEVEL_PACKAGES = AbstractNode.registerInternedType("TOP-LEVEL-PACKAGES");
	/**
	 * Also reused unchanged as TYPE_ELEMENTS, so the element list node's name and type are the
	 * same string.
	 */
	public static final String NAME_ELEMENTS = AbstractNode.registerInternedType("ELEMENTS");
	public static final String NAME_TARGET_REF = AbstractNode.registerInternedType("TARGET");
	public static final String NAME_CONTEXT_LIST = AbstractNode.registerInternedType("CONTEXT");
	
	//definitions
	public static final String NAME_ECU_PARAM_DEF = AbstractNode.registerInternedType("ECU_PARAMETER_DEFINITION");
	/**
	 * This name and the BSW module description name below are appended to SCHEMA_PKG_PREFIX to
	 * build the DEF_ schema paths at the end of the interface.
	 */
	public static final String NAME_DATA_ECU_CONFIGURATION = AbstractNode.registerInternedType("ECU_CONFIGURATION");
	public static final String NAME_DATA_BSW_MODULE_DESCRIPTION = AbstractNode.registerInternedType("BSW_MODULE_DESCRIPTION");
	public static final String NAME_MODULE_REF = AbstractNode.registerInternedType("MODULE_REF");
	public static final String NAME_MODULE_ID =AbstractNode.registerInternedType("MODULE_ID");
	
	public static final String NAME_CONFIG_VARIANT = AbstractNode.registerInternedType("IMPLEMENTATION_CONFIG_VARIANT");
	/**
	 * A plain literal, unlike its registered neighbours: it is a compile-time constant, so using
	 * classes copy the text when compiled and must be recompiled if it changes.
	 */
	public static final String NAME_POST_BUILD_VARIANT_USED = "POST_BUILD_VARIANT_USED";
	/**
	 * Display text rather than a model key, and not registered.
	 */
	public static final String LABEL_CONFIG_VARIANT = "Config Variant";
	
	public static final String NAME_ECU_EXTRACT_REF = AbstractNode.registerInternedType("ECU_EXTRACT");
	
	public static final String NAME_ECU_SW_COMPOSITION_REF = AbstractNode.registerInternedType("ECU_SW_COMPOSITION_REF");
	
	//Configuration nodes
	public static final String NAME_PRECONFIGURED_CONFIGURATION = AbstractNode.registerInternedType("PRE_CONFIGURED_CONF");
	/**
	 * This registered name and its neighbours in the configuration and vendor-specific groups are
	 * aliased later as TYPE_DATA_ constants.
	 */
	public static final String NAME_RECOMMENDED_CONFIGURATION = AbstractNode.registerInternedType("RECOMMENDED_CONFIGURATION");
	
	//Vendor specific module definition
	public static final String NAME_VENDORSPECIFIC_MODULE_DEF = AbstractNode.registerInternedType("VENDOR_SPECIFIC_MODULE_DEF");
	public static final String NAME_REFINED_MODULE_DEF_REF =  AbstractNode.registerInternedType("REFINED_MODULE_DEF");

	//attributes
	public static final String ATTR_SHORTNAME = AbstractAttribute.registerInternedName("SHORT-NAME");
	/**
	 * Attribute keys from here on go through AbstractAttribute.registerInternedName, not the
	 * node-type registration used above.
	 */
	public static final String ATTR_LONGNAME = AbstractAttribute.registerInternedName("LONG-NAME");
	/**
	 * Alias of the generic node constant, so AUTOSAR code and generic node code read the
	 * description under one key; ATTR_MIN, ATTR_MAX, ATTR_REF, ATTR_INVALID, ATTR_DATA_DEFINITION
	 * and TYPE_MAP are aliased the same way.
	 */
	public static final String ATTR_DESC = IAttributeConstants.ATTR_DESC;
	public static final String ATTR_CATEGORY = AbstractAttribute.registerInternedName("CATEGORY");
	
	/**
	 * Plain compile-time literals, not passed through registration.
	 */
	public static final String CATEGORY_STMD = "STANDARDIZED_MODULE_DEFINITION";
	public static final String CATEGORY_VSMD = "VENDOR_SPECIFIC_MODULE_DEFINITION";
	
	public static final String ATTR_UUID = AbstractAttribute.registerInternedName("UUID");
	public static final String ATTR_IMPLEMENTATIONCONFIGVARIANT = AbstractAttribute.registerInternedName("IMPLEMENTATIONCONFIGVARIANT");
	
	public static final String ATTR_MIN = IAttributeConstants.ATTR_MIN;
	public static final String ATTR_MAX = IAttributeConstants.ATTR_MAX;
	
	/**
	 * The lower and upper multiplicity bounds are two separate attribute keys.
	 */
	public static final String ATTR_LOWER_MULTI = AbstractAttribute.registerInternedName("LOWER-MULTIPLICITY");
	public static final String ATTR_UPPER_MULTI = AbstractAttribute.registerInternedName("UPPER-MULTIPLICITY");
	
	public static final String ATTR_POSTBUILDCHANGEABLE = AbstractAttribute.registerInternedName("POSTBUILDCHANGEABLE");
	public static final String ATTR_POSTBUILDFIXED = AbstractAttribute.registerInternedName("POSTBUILDFIXED");
	
	public static final String ATTR_IMPLEMENTATIONCONFIGCLASS = AbstractAttribute.registerInternedName("IMPLEMENTATIONCONFIGCLASS");
	public static final String ATTR_REQUIRES_INDEX = AbstractAttribute.registerInternedName("REQUIRES-INDEX");
	public static final String ATTR_ORIGIN = AbstractAttribute.registerInternedName("ORIGIN");
	/**
	 * Plain literal kept beside ATTR_ORIGIN but not registered.
	 */
	public static final String ORIGIN_AUTOSAR_ECUC = "AUTOSAR_ECUC";
	/**
	 * The leading underscores make this a key distinct from ATTR_ORIGIN, so both attributes can
	 * sit on one node without clashing.
	 */
	public static final String ATTR_ORIGIN_TEMPL = AbstractAttribute.registerInternedName("__ORIGIN");
	public static final String ATTR_SYMBOLICNAMEVALUE = AbstractAttribute.registerInternedName("SYMBOLICNAMEVALUE");
	public static final String ATTR_REQUIRES_SYMBOLIC_NAME_VALUE = AbstractAttribute.registerInternedName("REQUIRES-SYMBOLIC-NAME-VALUE");
	
	public static final String ATTR_REF = IAttributeConstants.ATTR_REF;
	
	public static final String ATTR_AFFECTION_KIND = AbstractAttribute.registerInternedName("AFFECTION-KIND");
	public static final String ATTR_AFFECTED = AbstractAttribute.registerInternedName("AFFECTED");
	public static final String ATTR_DESTINATION_TYPE = AbstractAttribute.registerInternedName("DESTINATION-TYPE");
	
	public static final String ATTR_CALCULATION_FORMULA = AbstractAttribute.registerInternedName("CALCULATION-FORMULA");
	public static final String ATTR_CALCULATION_LANGUAGE = AbstractAttribute.registerInternedName("CALCULATION-LANGUAGE");
	
	public static final String ATTR_DEFAULT = AbstractAttribute.registerInternedName("DEFAULT");
	public static final String ATTR_RANGE = AbstractAttribute.registerInternedName("RANGE");
	/**
	 * Alias of ATTR_RANGE, so a destination context and a range are stored under one attribute key
	 * and a node cannot hold both separately.
	 */
	public static final String ATTR_DESTINATION_CONTEXT	= ATTR_RANGE;
	public static final String ATTR_INVALID = IAttributeConstants.ATTR_INVALID;
	public static final String ATTR_DERIVED = AbstractAttribute.registerInternedName("DERIVED");
	
	public static final String ATTR_ADMIN_DATA = AbstractAttribute.registerInternedName("ADMIN-DATA");
	public static final String ATTR_CUSTOM_DATA = AbstractAttribute.registerInternedName("CUSTOMDATA");
	
	public static final String ATTR_CHILD_ENABLE = AbstractAttribute.registerInternedName("CHILD-ENABLE");
	
	public static final String ATTR_XML_ELEMENT_NAME = AbstractAttribute.registerInternedName("XML_ELEMENT_NAME");
	
	public static final String ATTR_TYPE_REF = AbstractAttribute.registerInternedName("TYPE_REF");
	
	public static final String ATTR_DATA_MODULEDESCRIPTION = AbstractAttribute.registerInternedName("MODULE-DESCRIPTION-REF");
	public static final String ATTR_DATA_DEFINITION = IAttributeConstants.ATTR_DEF;
	
	/**
	 * From here to ATTR_DESTINATION_URI the attribute keys are plain literals rather than
	 * registered names, so callers get them inlined at compile time.
	 */
	public static final String ATTR_SCOPE = "SCOPE";
	
	public static final String ATTR_VARIANTS = "VARIANTS";
	public static final String ATTR_VARIANT_MULTIPLICITY = "POSTBUILDVARIANTMULTIPLICITY";
	public static final String ATTR_VARIANT_VALUE = "POSTBUILDVARIANTVALUE";
	public static final String ATTR_SUPPORTS_POSTBUILD_VARIANTS = "POSTBUILDVARIANTSUPPORT";
	public static final String ATTR_API_SERVICE_PREFIX = "API-SERVICE-PREFIX";
	
	public static final String ATTR_DESTINATION_URI = "DESTINATION-URI";

	
	
	//parameter type
	public static final String TYPE_ARELEMENT = AbstractNode.registerInternedType("AR-ELEMENT");
	
	public static final String TYPE_MAP = IAttributeConstants.TYPE_MAP;
	
	/**
	 * Registered node type for a container holding several configurations.
	 */
	public static final String TYPE_MULTI_CONFIG = AbstractNode.registerInternedType("MULTIPLE-CONFIGURATION-CONTAINER");
	
	//top elements
	public static final String TYPE_AUTOSAR = AbstractNode.registerInternedType("AUTOSAR");
	public static final String TYPE_AR_PACKAGE = AbstractNode.registerInternedType("AR-PACKAGE");
	/**
	 * Must stay above SCHEMA_PKG_PREFIX, which reads it; referring by simple name to a later field
	 * inside an initializer does not compile.
	 */
	public static final String TYPE_AR_PACKAGE_SCHEMA = AbstractNode.registerInternedType("AR_PACKAGE_SCHEMA");
	
	public static final String TYPE_MODULE_DEF = AbstractNode.registerInternedType("MODULE-DEF");
	/**
	 * The registered literal is IDENTIFIABLE; TYPE_IDENTIFIABLE and TYPE_DATA_CONTAINER alias this
	 * field, so containers and identifiables share one type string.
	 */
	public static final String TYPE_PARAM_CONF_CONTAINER_DEF = AbstractNode.registerInternedType("IDENTIFIABLE");
	
	public static final String TYPE_IDENTIFIABLE = TYPE_PARAM_CONF_CONTAINER_DEF;
	
	/**
	 * Each parameter type below is paired with a type registered from the same literal plus
	 * _LABEL, e.g. STRING and STRING_LABEL; ENUM-LITERAL-DEF is the only one without a label
	 * partner.
	 */
	public static final String TYPE_STRING_PARAM_DEF = AbstractNode.registerInternedType("STRING");
	public static final String TYPE_STRING_PARAM_DEF_LABEL = AbstractNode.registerInternedType("STRING_LABEL");
	public static final String TYPE_LINKER_SYMBOL_DEF = AbstractNode.registerInternedType("LINKER-SYMBOL");
	public static final String TYPE_LINKER_SYMBOL_DEF_LABEL = AbstractNode.registerInternedType("LINKER-SYMBOL_LABEL");
	public static final String TYPE_FUNCTION_NAME_DEF = AbstractNode.registerInternedType("FUNCTION-NAME");
	public static final String TYPE_FUNCTION_NAME_DEF_LABEL = AbstractNode.registerInternedType("FUNCTION-NAME_LABEL");
	public static final String TYPE_MULTILINE_STRING_DEF = AbstractNode.registerInternedType("MULTILINE-STRING");
	public static final String TYPE_MULTILINE_STRING_DEF_LABEL = AbstractNode.registerInternedType("MULTILINE-STRING_LABEL");
	public static final String TYPE_ADDINFO_DEF = AbstractNode.registerInternedType("ADDINFO");
	public static final String TYPE_ADDINFO_DEF_LABEL = AbstractNode.registerInternedType("ADDINFO_LABEL");
	public static final String TYPE_ENUM_PARAM_DEF = AbstractNode.registerInternedType("ENUMERATION");
	public static final String TYPE_ENUM_PARAM_DEF_LABEL = AbstractNode.registerInternedType("ENUMERATION_LABEL");
	public static final String TYPE_ENUM_LITERAL_DEF = AbstractNode.registerInternedType("ENUM-LITERAL-DEF");
	public static final String TYPE_CHOICE_REFERENCE_DEF = AbstractNode.registerInternedType("CHOICE-REFERENCE");
	public static final String TYPE_CHOICE_REFERENCE_DEF_LABEL = AbstractNode.registerInternedType("CHOICE-REFERENCE_LABEL");
	public static final String TYPE_REFERENCE_DEF = AbstractNode.registerInternedType("REFERENCE");
	public static final String TYPE_REFERENCE_DEF_LABEL = AbstractNode.registerInternedType("REFERENCE_LABEL");
	public static final String TYPE_SYMBOLIC_NAME_REFERENCE_DEF = AbstractNode.registerInternedType("SYMBOLIC-NAME-REFERENCE");
	public static final String TYPE_SYMBOLIC_NAME_REFERENCE_DEF_LABEL = AbstractNode.registerInternedType("SYMBOLIC-NAME-REFERENCE_LABEL");
	public static final String TYPE_INSTANCE_REFERENCE_DEF = AbstractNode.registerInternedType("INSTANCE");
	public static final String TYPE_INSTANCE_REFERENCE_DEF_LABEL = AbstractNode.registerInternedType("INSTANCE_LABEL");
	public static final String TYPE_FOREIGN_REFERENCE_DEF = AbstractNode.registerInternedType("FOREIGN-REFERENCE");
	public static final String TYPE_FOREIGN_REFERENCE_DEF_LABEL = AbstractNode.registerInternedType("FOREIGN-REFERENCE_LABEL");
	public static final String TYPE_BOOLEAN = AbstractNode.registerInternedType("BOOLEAN");
	public static final String TYPE_BOOLEAN_LABEL = AbstractNode.registerInternedType("BOOLEAN_LABEL");
	public static final String TYPE_FLOAT = AbstractNode.registerInternedType("FLOAT");
	public static final String TYPE_FLOAT_LABEL = AbstractNode.registerInternedType("FLOAT_LABEL");
	public static final String TYPE_INTEGER = AbstractNode.registerInternedType("INTEGER");
	public static final String TYPE_INTEGER_LABEL = AbstractNode.registerInternedType("INTEGER_LABEL");
	
	
	/**
	 * The annotation group registers three distinct node types: the list, one entry and its
	 * origin.
	 */
	public static final String TYPE_ANNOTATIONS = AbstractNode.registerInternedType("ANNOTATIONS");
	public static final String TYPE_ANNOTATION = AbstractNode.registerInternedType("ANNOTATION");
	public static final String TYPE_ANNOTATION_ORIGIN = AbstractNode.registerInternedType("ANNOTATION-ORIGIN");
	
	//data types
	public static final String TYPE_DATA_AUTOSAR = TYPE_AUTOSAR;
	/**
	 * Only MODULE-CONFIGURATION and CHOICE are new registrations in this group; every other data
	 * type reuses a definition type or a node name, so a data node and its definition carry equal
	 * type strings.
	 */
	public static final String TYPE_DATA_TOP_LEVEL_PACKAGES = NAME_TOPLEVEL_PACKAGES;
	public static final String TYPE_DATA_AR_PACKAGE = TYPE_AR_PACKAGE;
	public static final String TYPE_ELEMENTS = NAME_ELEMENTS;
	public static final String TYPE_DATA_MODULE_CONFIGURATION = AbstractNode.registerInternedType("MODULE-CONFIGURATION");
	public static final String TYPE_DATA_CONTAINER = TYPE_PARAM_CONF_CONTAINER_DEF;
	public static final String TYPE_DATA_CHOICE = AbstractNode.registerInternedType("CHOICE");
	public static final String TYPE_DATA_BOOLEAN = TYPE_BOOLEAN;
	public static final String TYPE_DATA_INTEGER = TYPE_INTEGER;
	public static final String TYPE_DATA_ENUMERATION = TYPE_ENUM_PARAM_DEF;
	public static final String TYPE_DATA_LINKER_SYMBOL = TYPE_LINKER_SYMBOL_DEF;
	public static final String TYPE_DATA_FUNCTION_NAME = TYPE_FUNCTION_NAME_DEF;
	public static final String TYPE_DATA_FLOAT = TYPE_FLOAT;
	public static final String TYPE_DATA_STRING = TYPE_STRING_PARAM_DEF;
	public static final String TYPE_DATA_MULTILINE_STRING = TYPE_MULTILINE_STRING_DEF;
	public static final String TYPE_DATA_ADDINFO = TYPE_ADDINFO_DEF;
	public static final String TYPE_DATA_REFERENCE = TYPE_REFERENCE_DEF;
	public static final String TYPE_DATA_INSTANCE_REFERENCE = TYPE_INSTANCE_REFERENCE_DEF;
	
	/**
	 * Aliases of the configuration and vendor-specific names registered above, not new
	 * registrations.
	 */
	public static final String TYPE_DATA_PRECONFIGURED_CONFIGURATION = NAME_PRECONFIGURED_CONFIGURATION;
	public static final String TYPE_DATA_RECOMMENDED_CONFIGURATION = NAME_RECOMMENDED_CONFIGURATION;
	public static final String TYPE_DATA_VENDOR_SPECIFIC_MODULE_DEF = NAME_VENDORSPECIFIC_MODULE_DEF;
	public static final String TYPE_DATA_REFINED_MODULE_DEF_REF = NAME_REFINED_MODULE_DEF_REF;
	
	/**
	 * Reuses the ECU extract and software composition reference names as data types.
	 */
	public static final String TYPE_DATA_ECUEXTRACT = NAME_ECU_EXTRACT_REF;
	public static final String TYPE_DATA_ECU_SW_COMPOSITION_REF = NAME_ECU_SW_COMPOSITION_REF;
	
	public static final String TYPE_DATA_MODULE_REF = NAME_MODULE_REF;
	
	/**
	 * Attribute type strings, all plain literals except TYPE_ATTR_VARIANT, which goes through
	 * node-type registration.
	 */
	public static final String TYPE_ATTR_IREFCTXT = "IRefCtxt";
	/**
	 * Same text as the literal behind ATTR_ADMIN_DATA, but kept as a separate unregistered
	 * literal.
	 */
	public static final String TYPE_ATTR_ADMIN_DATA = "ADMIN-DATA";
	public static final String TYPE_ATTR_IMPLEMENTATIONCONFIGCLASS = "IMPLEMENTATIONCONFIGCLASS";	
	public static final String TYPE_ATTR_VARIANT = AbstractNode.registerInternedType("Variant");
	public static final String TYPE_ATTR_CUSTOMDATA = "CUSTOMDATA";
	public static final String TYPE_ATTR_ECUC_COND = "EcucCond";
	public static final String TYPE_ATTR_ECUC_VALID_COND = "EcucValidCond";
	
	/**
	 * Built by concatenation when the interface initializes: the literal prefix, the registered
	 * schema package type, then a slash; each DEF_ path appends one registered name to it, so
	 * DEF_ECU_PARAM_DEF ends with the ECU parameter definition name.
	 */
	public static final String SCHEMA_PKG_PREFIX = "ASPath:/"+TYPE_AR_PACKAGE_SCHEMA+"/";
	public static final String DEF_ECU_PARAM_DEF = SCHEMA_PKG_PREFIX+NAME_ECU_PARAM_DEF;
	public static final String DEF_ECU_CONFIGURATION = SCHEMA_PKG_PREFIX+NAME_DATA_ECU_CONFIGURATION;
	public static final String DEF_BSW_MODULE_DESCRIPTION = SCHEMA_PKG_PREFIX+NAME_DATA_BSW_MODULE_DESCRIPTION;
	
	/**
	 * Key of a preference, not a model attribute.
	 */
	public static final String PREFERENCE_POSTBUILD_LEGACY_BEHAVIOR = "postbuildLegacyBehavior";
	
	/**
	 * Absolute package path beginning with a slash, unlike the ASPath-prefixed schema paths above.
	 */
	public static final String AUTOSAR_ECUC_DEFS = "/AUTOSAR/EcucDefs";
	
	/**
	 * Plain module definition short names, compared as written.
	 */
	public static final String NAME_CDD_MODULE_DEF = "Cdd";
	public static final String NAME_XFRM_MODULE_DEF = "Xfrm";
	
	/**
	 * These annotation strings follow a key, flag, value layout separated by colons, and each pair
	 * differs only in the trailing true or false.
	 */
	public static final String SYNC_ANNOTATION_TRUE = "EB-ASR-STUDIO:SYNC:true";
	public static final String SYNC_ANNOTATION_FALSE = "EB-ASR-STUDIO:SYNC:false";
	
	public static final String ENABLE_TRUE_ANNOTATION = "EB-ASR-STUDIO:ENABLE:true";
	public static final String ENABLE_FALSE_ANNOTATION = "EB-ASR-STUDIO:ENABLE:false";
	
	/**
	 * Annotation key to indicate that a xdm file was imported by an importer.
	 */
	public static final String IMPORTER_INFO = "EB-ASR-STUDIO:IMPORTER_INFO:";
}
