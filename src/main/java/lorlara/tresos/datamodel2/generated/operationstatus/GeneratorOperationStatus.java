/*
 * Defines the generator's catalogue of status codes and builds status objects for them. A static
 * initializer first registers a resource bundle under the key GeneratorOperationStatus. It then
 * registers each message key with a number string and an Eclipse IStatus severity through
 * OperationStatusRegistry, and stores each returned value in a public constant. Callers get
 * statuses in two ways. The static helpers, one per key, pass that constant, a hard-coded severity
 * and an argument array to the constructor. The nested factory instead takes a code and arguments
 * and asks the registry for the severity.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.io.File;
import java.net.URL;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * OperationStatus Implementierung für die Fehlercodes des Generators.
 * 
 * Schweregrade: 0 = OK, 1 = Status, 2 = Warnung, 4 = Fehler
 */
public class GeneratorOperationStatus extends OperationStatus
{
    /**
     * Public string constant. The number strings handed to register in the static block, such as
     * "2001" and "2556", are separate literals and are not built from this value.
     */
    public static final String CODEPREFIX = "2000";

    /**
     * Blank static finals: Java requires each one to be assigned exactly once in the static block.
     * A new code therefore needs both a declaration here and a register call there, or the class
     * will not compile. The first five codes, 2001 to 2005, are the only ones besides
     * GENERATION_CANCELED whose helpers set the user flag to true.
     */
    public static final String CODE_GENERATOR_INFO;
    public static final String CODE_GENERATOR_INFO2;
    public static final String CODE_GENERATOR_WARNING;
    public static final String CODE_GENERATOR_ERROR;
    public static final String CODE_GENERATOR_ASSERT;
    /**
     * The fields from here through CODE_NESTED_MACRO_OPENING get the number strings 2010 to 2020.
     * All are at ERROR except CODE_GENERATING and CODE_GENERATOR_CALLED, which are at OK, and
     * CODE_PLUGIN_DIR_NOT_FOUND, which is at WARNING.
     */
    public static final String CODE_MISSING_INCLUDE_FILE;
    public static final String CODE_MISSING_TOKEN;
    public static final String CODE_OPEN_QUOTE;
    public static final String CODE_UNEXPECTED_TOKEN;
    public static final String CODE_MISSING_END_TAG;
    public static final String CODE_TAG_NOT_TERMINATED;
    public static final String CODE_INVALID_PARAMETER_SYNTAX;
    public static final String CODE_GENERATING;
    public static final String CODE_GENERATOR_CALLED;
    public static final String CODE_PLUGIN_DIR_NOT_FOUND;
    public static final String CODE_NESTED_MACRO_OPENING;
    /**
     * CODE_IOEXCEPTION through CODE_OVERFLOW_IN_FOR_LOOP get 2050 to 2060, and
     * CODE_DUPLICATE_IF_EXPRESSION is the only WARNING among them.
     */
    public static final String CODE_IOEXCEPTION;
    public static final String CODE_UNKNOWN_MACRO;
    public static final String CODE_UNKNOWN_PARAMETER;
    public static final String CODE_INVALID_WHEN_LINE;
    public static final String CODE_UNEXPECTED_BREAK;
    public static final String CODE_UNEXPECTED_ERROR;
    public static final String CODE_ERROR_WHILE_ORDER;
    public static final String CODE_UNEXPECTED_DATA_AFTER_WHEN;
    public static final String CODE_DUPLICATE_IF_EXPRESSION;
    public static final String CODE_GENERATOR_NOT_INITIALIZED;
    public static final String CODE_OVERFLOW_IN_FOR_LOOP;
    /**
     * From here the numbers start again at 2130 and mostly rise by one per field, with a few
     * single numbers left out.
     */
    public static final String CODE_MISSING_PARAMETER;
    public static final String CODE_MISSING_PARAMETER_CONFIGFILE;
    public static final String CODE_WRONG_FIRST_PARAMETER;
    public static final String CODE_MISSING_ARGUMENT_CONFIGPATH;
    public static final String CODE_CONFIGPATH_IS_NO_DIR;
    public static final String CODE_MISSING_ARGUMENT_SCHEMAPATH;
    public static final String CODE_SCHEMAPATH_IS_NO_DIR;
    public static final String CODE_MISSING_ARGUMENT_TEMPLATEPATH;
    public static final String CODE_TEMPLATEPATH_IS_NO_DIR;
    public static final String CODE_MISSING_ARGUMENT_PLUGINSPATH;
    public static final String CODE_PLUGINSPATH_IS_NO_DIR;
    public static final String CODE_MISSING_ARGUMENT_OUTPUTPATH;
    public static final String CODE_MISSING_ARGUMENT_VAR_VALUE;
    public static final String CODE_INVALID_DEFINE;
    public static final String CODE_MISSING_CONFIGFILE;
    public static final String CODE_INVALID_COMMANDLINE_OPTION;
    public static final String CODE_MISSING_MODE;
    public static final String CODE_MISSING_PACKAGE;
    public static final String CODE_MISSING_ORIGIN;
    public static final String CODE_FAILED_TO_BOOTSTRAP;
    public static final String CODE_CONFIG_FILE_NOT_ACCESSIBLE;
    public static final String CODE_FAILED_TO_LOAD_CONFIGFILE;
    public static final String CODE_FAILED_TO_IMPORT_NODES;
    public static final String CODE_UNKNOWN_MODULE;
    public static final String CODE_FAILED_TO_LOAD_SCHEMAFILE;
    public static final String CODE_FAILED_TO_SYNC_SCHEMA;
    public static final String CODE_FAILED_TO_CREATE_PACKAGES;
    public static final String CODE_FAILED_TO_BIND_MODULE;
    public static final String CODE_FAILED_TO_SYNC_DATA;
    public static final String CODE_FAILED_TO_FIND_MODULE_CONFIGURATIONS;
    public static final String CODE_NO_MODULE_CONFIG_FOUND;
    public static final String CODE_IGNORING_CONFIGURATION;
    public static final String CODE_FAILED_TO_FIND_SCHEMA;
    public static final String CODE_VERIFY_MODULE_CONFIGURATION;
    public static final String CODE_TEMPLATE_FILE_NOT_FOUND;
    public static final String CODE_ERRORS_DURING_VERIFY;
    public static final String CODE_FAILED_TO_INITIALIZE_GENERATOR;
    public static final String CODE_FAILED_TO_FIND_CONFIGURED_MODULE;
    public static final String CODE_FAILED_TO_GENERATE;
    public static final String CODE_FAILED_TO_CREATE_DIR;
    public static final String CODE_FAILED_TO_WRITE_FILE;
    public static final String CODE_MISSING_MODULE_DEF;
    public static final String CODE_MISSING_CONFIGFILES;
    public static final String CODE_DUPLICATE_MODULE;
    /**
     * Each field name is the message key with CODE_ in front. For example, the key
     * NO_TEMPLATE_FILES_FOUND_WARNING becomes CODE_NO_TEMPLATE_FILES_FOUND_WARNING.
     */
    public static final String CODE_NO_TEMPLATE_FILES_FOUND_WARNING;
    public static final String CODE_INVALID_PARAMETER_SET;
    public static final String CODE_CANNOT_CONVERT_HEX;
    public static final String CODE_CANNOT_CONVERT_BIN;
    public static final String CODE_CANNOT_CONVERT_OCT;
    public static final String CODE_INVALID_HEX_NUMBER;
    public static final String CODE_INVALID_BIN_NUMBER;
    public static final String CODE_INVALID_OCT_NUMBER;
    public static final String CODE_CANNOT_PARSE_INT;
    public static final String CODE_TEMPLATE_OPEN_FAILED;
    public static final String CODE_MALFORMED_INCLUDE_FILE_NAME;
    public static final String CODE_FILE_TO_URL_CONVERSION_FAILED;
    public static final String CODE_TEMPLATE_TO_URL_FAILED;
    public static final String CODE_TEMPLATE_TO_URI_FAILED;
    public static final String CODE_FAILED_TO_RUN_GENERATOR;
    public static final String CODE_FAILED_TO_CREATE_GENERATOR;
    public static final String CODE_NODE_IS_NO_VALID_DATANODE;
    public static final String CODE_CANNOT_FIND_MODULE;
    public static final String CODE_NO_BASE_PATH;
    public static final String CODE_UNKOWN_FILE_EXTENSION;
    public static final String CODE_UNKOWN_MODE;
    public static final String CODE_UNKNOWN_VSMD;
    public static final String CODE_UNKNOWN_PRECONFIG;
    public static final String CODE_UNKNOWN_RECCONFIG;
    public static final String CODE_WRITING_FILE;
    public static final String CODE_READING_FILE;
    public static final String CODE_CANNOT_OPEN_FILE;
    public static final String CODE_UNKNOWN_MODULE_FOR_PROJECT;
    public static final String CODE_CRYPTO_UNKNOWN_OPTION;
    public static final String CODE_CRYPTO_INVALID_OPTION;
    public static final String CODE_CRYPTO_MISSING_OPTION;
    public static final String CODE_CRYPTO_WRONG_NUMBER_OF_ARGUMENTS;
    public static final String CODE_UNKNOWN_MODE_FOR_XDMCONVERT;
    public static final String CODE_UNKNOWN_VARIANT_FOR_XDMCONVERT;
    public static final String CODE_INVALID_LICENSE;
    public static final String CODE_CREATING_DIRECTORY;
    public static final String CODE_CONFIG_FILE_NOT_FOUND;
    public static final String CODE_CONFIG_FILE_GIVEN_TWICE;
    public static final String CODE_CANNOT_PARSE_BOOLEAN;
    public static final String CODE_NO_INPUT_FILES;
    public static final String CODE_UNKNOWN_CONTENT_TYPE;
    public static final String CODE_UNKNOWN_CONTENT_TYPE_WRITE_FILE;
    public static final String CODE_UNSUPPORTED_CONFIGURATION_FOR_TYPE;
    public static final String CODE_CANNOT_PARSE_DOUBLE;
    public static final String CODE_NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT;
    public static final String CODE_UNKNOWN_MODULE_CONFIG_FOR_PROJECT;
    public static final String CODE_MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT;
    public static final String CODE_UNKNOWN_MODULE_CONFIG;
    /**
     * The last seven fields use the block 2550 to 2556.
     */
    public static final String CODE_ERROR_WHILE_EXECUTION;
    public static final String CODE_GENERATION_CANCELED;
    public static final String CODE_ERROR_WHILE_VERIFICATION;
    public static final String CODE_VERIFICATION_DISABLED_WARNING;
    public static final String CODE_WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING;
    /**
     * The doubled prefix follows the naming rule: the key CODE_ADDING_DESC gains another CODE_ in
     * front.
     */
    public static final String CODE_CODE_ADDING_DESC;
    public static final String CODE_CODE_ENUM_DESC;

    /**
     * Runs once when the class is initialised, which Java does before any static helper or factory
     * method here can execute. So every CODE_ field is set by the time a status is built.
     */
    static
    {
        // The bundle key given here is the same literal that getResourceBundleName returns, and
        // the two have to stay equal for instances to point at this bundle. This class's own class
        // loader is handed over together with the bundle path.
        ResourceHandler.registerResourceBundle("GeneratorOperationStatus","lorlara.tresos.datamodel2.generated.resources.OperationStatus",GeneratorOperationStatus.class.getClassLoader());
        // Each register call takes this class, the message key, a number string and a severity.
        // The constant keeps whatever the call returns, and that stored value is what the matching
        // helper later passes to the constructor as the code.
        CODE_GENERATOR_INFO = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_INFO", "2001", IStatus.INFO);
        CODE_GENERATOR_INFO2 = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_INFO2", "2002", IStatus.INFO);
        // Severity is fixed here for each key, and the matching static helper repeats the same
        // IStatus constant by hand. A change of severity must be made in both places, or
        // helper-built and factory-built statuses for one code will differ.
        CODE_GENERATOR_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_WARNING", "2003", IStatus.WARNING);
        CODE_GENERATOR_ERROR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_ERROR", "2004", IStatus.ERROR);
        // Same ERROR severity as GENERATOR_ERROR above, but a separate number, 2005, so the two
        // codes stay distinct.
        CODE_GENERATOR_ASSERT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_ASSERT", "2005", IStatus.ERROR);
        // The numbering jumps from 2005 to 2010 here.
        CODE_MISSING_INCLUDE_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_INCLUDE_FILE", "2010", IStatus.ERROR);
        CODE_MISSING_TOKEN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_TOKEN", "2011", IStatus.ERROR);
        CODE_OPEN_QUOTE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "OPEN_QUOTE", "2012", IStatus.ERROR);
        CODE_UNEXPECTED_TOKEN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_TOKEN", "2013", IStatus.ERROR);
        CODE_MISSING_END_TAG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_END_TAG", "2014", IStatus.ERROR);
        CODE_TAG_NOT_TERMINATED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TAG_NOT_TERMINATED", "2015", IStatus.ERROR);
        CODE_INVALID_PARAMETER_SYNTAX = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_PARAMETER_SYNTAX", "2016", IStatus.ERROR);
        // GENERATING and GENERATOR_CALLED are registered at IStatus.OK, which the class comment
        // lists as severity 0, the lowest in this file.
        CODE_GENERATING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATING", "2017", IStatus.OK);
        CODE_GENERATOR_CALLED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_CALLED", "2018", IStatus.OK);
        // The only WARNING in the 2010 to 2020 block.
        CODE_PLUGIN_DIR_NOT_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "PLUGIN_DIR_NOT_FOUND", "2019", IStatus.WARNING);
        CODE_NESTED_MACRO_OPENING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NESTED_MACRO_OPENING", "2020", IStatus.ERROR);
        // The numbering resumes at 2050 after 2020.
        CODE_IOEXCEPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "IOEXCEPTION", "2050", IStatus.ERROR);
        CODE_UNKNOWN_MACRO = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MACRO", "2051", IStatus.ERROR);
        CODE_UNKNOWN_PARAMETER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_PARAMETER", "2052", IStatus.ERROR);
        CODE_INVALID_WHEN_LINE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_WHEN_LINE", "2053", IStatus.ERROR);
        CODE_UNEXPECTED_BREAK = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_BREAK", "2054", IStatus.ERROR);
        CODE_UNEXPECTED_ERROR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_ERROR", "2055", IStatus.ERROR);
        CODE_ERROR_WHILE_ORDER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERROR_WHILE_ORDER", "2056", IStatus.ERROR);
        CODE_UNEXPECTED_DATA_AFTER_WHEN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_DATA_AFTER_WHEN", "2057", IStatus.ERROR);
        // Registered at WARNING, so its helper must also pass IStatus.WARNING to match.
        CODE_DUPLICATE_IF_EXPRESSION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "DUPLICATE_IF_EXPRESSION", "2058", IStatus.WARNING);
        CODE_GENERATOR_NOT_INITIALIZED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_NOT_INITIALIZED", "2059", IStatus.ERROR);
        CODE_OVERFLOW_IN_FOR_LOOP = OperationStatusRegistry.register(GeneratorOperationStatus.class, "OVERFLOW_IN_FOR_LOOP", "2060", IStatus.ERROR);
        // The numbering jumps to 2130 for the block that follows.
        CODE_MISSING_PARAMETER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_PARAMETER", "2130", IStatus.ERROR);
        CODE_MISSING_PARAMETER_CONFIGFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_PARAMETER_CONFIGFILE", "2131", IStatus.ERROR);
        CODE_WRONG_FIRST_PARAMETER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "WRONG_FIRST_PARAMETER", "2132", IStatus.ERROR);
        CODE_MISSING_ARGUMENT_CONFIGPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_CONFIGPATH", "2133", IStatus.ERROR);
        CODE_CONFIGPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIGPATH_IS_NO_DIR", "2134", IStatus.ERROR);
        CODE_MISSING_ARGUMENT_SCHEMAPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_SCHEMAPATH", "2135", IStatus.ERROR);
        CODE_SCHEMAPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "SCHEMAPATH_IS_NO_DIR", "2136", IStatus.ERROR);
        CODE_MISSING_ARGUMENT_TEMPLATEPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_TEMPLATEPATH", "2137", IStatus.ERROR);
        CODE_TEMPLATEPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATEPATH_IS_NO_DIR", "2138", IStatus.ERROR);
        CODE_MISSING_ARGUMENT_PLUGINSPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_PLUGINSPATH", "2139", IStatus.ERROR);
        CODE_PLUGINSPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "PLUGINSPATH_IS_NO_DIR", "2140", IStatus.ERROR);
        CODE_MISSING_ARGUMENT_OUTPUTPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_OUTPUTPATH", "2141", IStatus.ERROR);
        // 2142 is left out: MISSING_ARGUMENT_OUTPUTPATH took 2141 and this entry takes 2143.
        CODE_MISSING_ARGUMENT_VAR_VALUE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_VAR_VALUE", "2143", IStatus.ERROR);
        CODE_INVALID_DEFINE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_DEFINE", "2144", IStatus.ERROR);
        CODE_MISSING_CONFIGFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_CONFIGFILE", "2145", IStatus.ERROR);
        CODE_INVALID_COMMANDLINE_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_COMMANDLINE_OPTION", "2146", IStatus.ERROR);
        CODE_MISSING_MODE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_MODE", "2147", IStatus.ERROR);
        CODE_MISSING_PACKAGE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_PACKAGE", "2148", IStatus.ERROR);
        CODE_MISSING_ORIGIN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ORIGIN", "2149", IStatus.ERROR);
        CODE_FAILED_TO_BOOTSTRAP = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_BOOTSTRAP", "2150", IStatus.ERROR);
        CODE_CONFIG_FILE_NOT_ACCESSIBLE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIG_FILE_NOT_ACCESSIBLE", "2151", IStatus.ERROR);
        CODE_FAILED_TO_LOAD_CONFIGFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_LOAD_CONFIGFILE", "2152", IStatus.ERROR);
        CODE_FAILED_TO_IMPORT_NODES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_IMPORT_NODES", "2153", IStatus.ERROR);
        CODE_UNKNOWN_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE", "2154", IStatus.ERROR);
        CODE_FAILED_TO_LOAD_SCHEMAFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_LOAD_SCHEMAFILE", "2155", IStatus.ERROR);
        CODE_FAILED_TO_SYNC_SCHEMA = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_SYNC_SCHEMA", "2156", IStatus.ERROR);
        CODE_FAILED_TO_CREATE_PACKAGES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_CREATE_PACKAGES", "2157", IStatus.ERROR);
        CODE_FAILED_TO_BIND_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_BIND_MODULE", "2158", IStatus.ERROR);
        CODE_FAILED_TO_SYNC_DATA = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_SYNC_DATA", "2159", IStatus.ERROR);
        CODE_FAILED_TO_FIND_MODULE_CONFIGURATIONS = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_FIND_MODULE_CONFIGURATIONS", "2160", IStatus.ERROR);
        CODE_NO_MODULE_CONFIG_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_MODULE_CONFIG_FOUND", "2161", IStatus.ERROR);
        // One of the few WARNING entries in the 2130 block; its helper carries an INode rather
        // than a string.
        CODE_IGNORING_CONFIGURATION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "IGNORING_CONFIGURATION", "2162", IStatus.WARNING);
        CODE_FAILED_TO_FIND_SCHEMA = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_FIND_SCHEMA", "2163", IStatus.ERROR);
        // Registered at INFO, the same severity its helper passes.
        CODE_VERIFY_MODULE_CONFIGURATION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "VERIFY_MODULE_CONFIGURATION", "2164", IStatus.INFO);
        // 2165 is left out between VERIFY_MODULE_CONFIGURATION at 2164 and this entry at 2166.
        CODE_TEMPLATE_FILE_NOT_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_FILE_NOT_FOUND", "2166", IStatus.ERROR);
        CODE_ERRORS_DURING_VERIFY = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERRORS_DURING_VERIFY", "2167", IStatus.ERROR);
        CODE_FAILED_TO_INITIALIZE_GENERATOR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_INITIALIZE_GENERATOR", "2168", IStatus.ERROR);
        CODE_FAILED_TO_FIND_CONFIGURED_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_FIND_CONFIGURED_MODULE", "2169", IStatus.ERROR);
        CODE_FAILED_TO_GENERATE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_GENERATE", "2170", IStatus.ERROR);
        CODE_FAILED_TO_CREATE_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_CREATE_DIR", "2171", IStatus.ERROR);
        CODE_FAILED_TO_WRITE_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_WRITE_FILE", "2172", IStatus.ERROR);
        CODE_MISSING_MODULE_DEF = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_MODULE_DEF", "2173", IStatus.ERROR);
        CODE_MISSING_CONFIGFILES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_CONFIGFILES", "2174", IStatus.ERROR);
        // WARNING; the next number, 2176, is not used, and NO_TEMPLATE_FILES_FOUND_WARNING follows
        // at 2177.
        CODE_DUPLICATE_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "DUPLICATE_MODULE", "2175", IStatus.WARNING);
        CODE_NO_TEMPLATE_FILES_FOUND_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_TEMPLATE_FILES_FOUND_WARNING", "2177", IStatus.WARNING);
        CODE_INVALID_PARAMETER_SET = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_PARAMETER_SET", "2178", IStatus.ERROR);
        CODE_CANNOT_CONVERT_HEX = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_CONVERT_HEX", "2179", IStatus.ERROR);
        CODE_CANNOT_CONVERT_BIN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_CONVERT_BIN", "2180", IStatus.ERROR);
        CODE_CANNOT_CONVERT_OCT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_CONVERT_OCT", "2181", IStatus.ERROR);
        CODE_INVALID_HEX_NUMBER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_HEX_NUMBER", "2182", IStatus.ERROR);
        CODE_INVALID_BIN_NUMBER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_BIN_NUMBER", "2183", IStatus.ERROR);
        CODE_INVALID_OCT_NUMBER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_OCT_NUMBER", "2184", IStatus.ERROR);
        CODE_CANNOT_PARSE_INT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_PARSE_INT", "2185", IStatus.ERROR);
        CODE_TEMPLATE_OPEN_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_OPEN_FAILED", "2186", IStatus.ERROR);
        CODE_MALFORMED_INCLUDE_FILE_NAME = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MALFORMED_INCLUDE_FILE_NAME", "2187", IStatus.ERROR);
        CODE_FILE_TO_URL_CONVERSION_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FILE_TO_URL_CONVERSION_FAILED", "2188", IStatus.ERROR);
        CODE_TEMPLATE_TO_URL_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_TO_URL_FAILED", "2189", IStatus.ERROR);
        CODE_TEMPLATE_TO_URI_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_TO_URI_FAILED", "2190", IStatus.ERROR);
        CODE_FAILED_TO_RUN_GENERATOR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_RUN_GENERATOR", "2191", IStatus.ERROR);
        CODE_FAILED_TO_CREATE_GENERATOR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_CREATE_GENERATOR", "2192", IStatus.ERROR);
        CODE_NODE_IS_NO_VALID_DATANODE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NODE_IS_NO_VALID_DATANODE", "2193", IStatus.ERROR);
        CODE_CANNOT_FIND_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_FIND_MODULE", "2194", IStatus.ERROR);
        CODE_NO_BASE_PATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_BASE_PATH", "2195", IStatus.ERROR);
        // UNKOWN_FILE_EXTENSION and UNKOWN_MODE are kept with this spelling both as keys and in
        // their field names, so lookups use it exactly as written.
        CODE_UNKOWN_FILE_EXTENSION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKOWN_FILE_EXTENSION", "2196", IStatus.WARNING);
        CODE_UNKOWN_MODE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKOWN_MODE", "2197", IStatus.WARNING);
        // This entry and the four after it are registered at INFO.
        CODE_UNKNOWN_VSMD = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_VSMD", "2198", IStatus.INFO);
        CODE_UNKNOWN_PRECONFIG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_PRECONFIG", "2199", IStatus.INFO);
        CODE_UNKNOWN_RECCONFIG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_RECCONFIG", "2200", IStatus.INFO);
        CODE_WRITING_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "WRITING_FILE", "2201", IStatus.INFO);
        CODE_READING_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "READING_FILE", "2202", IStatus.INFO);
        // 2203 is left out after READING_FILE at 2202.
        CODE_CANNOT_OPEN_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_OPEN_FILE", "2204", IStatus.ERROR);
        CODE_UNKNOWN_MODULE_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE_FOR_PROJECT", "2205", IStatus.ERROR);
        CODE_CRYPTO_UNKNOWN_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_UNKNOWN_OPTION", "2206", IStatus.ERROR);
        CODE_CRYPTO_INVALID_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_INVALID_OPTION", "2207", IStatus.ERROR);
        CODE_CRYPTO_MISSING_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_MISSING_OPTION", "2208", IStatus.ERROR);
        CODE_CRYPTO_WRONG_NUMBER_OF_ARGUMENTS = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_WRONG_NUMBER_OF_ARGUMENTS", "2209", IStatus.ERROR);
        CODE_UNKNOWN_MODE_FOR_XDMCONVERT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODE_FOR_XDMCONVERT", "2210", IStatus.ERROR);
        CODE_UNKNOWN_VARIANT_FOR_XDMCONVERT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_VARIANT_FOR_XDMCONVERT", "2211", IStatus.ERROR);
        CODE_INVALID_LICENSE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_LICENSE", "2212", IStatus.ERROR);
        // INFO, matching the severity its helper passes with a File argument.
        CODE_CREATING_DIRECTORY = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CREATING_DIRECTORY", "2213", IStatus.INFO);
        CODE_CONFIG_FILE_NOT_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIG_FILE_NOT_FOUND", "2214", IStatus.ERROR);
        // WARNING, like its helper; the neighbouring config-file codes are ERROR.
        CODE_CONFIG_FILE_GIVEN_TWICE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIG_FILE_GIVEN_TWICE", "2215", IStatus.WARNING);
        CODE_CANNOT_PARSE_BOOLEAN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_PARSE_BOOLEAN", "2216", IStatus.ERROR);
        CODE_NO_INPUT_FILES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_INPUT_FILES", "2217", IStatus.ERROR);
        CODE_UNKNOWN_CONTENT_TYPE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_CONTENT_TYPE", "2218", IStatus.ERROR);
        CODE_UNKNOWN_CONTENT_TYPE_WRITE_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_CONTENT_TYPE_WRITE_FILE", "2219", IStatus.ERROR);
        CODE_UNSUPPORTED_CONFIGURATION_FOR_TYPE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNSUPPORTED_CONFIGURATION_FOR_TYPE", "2220", IStatus.ERROR);
        // 2221 is left out after UNSUPPORTED_CONFIGURATION_FOR_TYPE at 2220.
        CODE_CANNOT_PARSE_DOUBLE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_PARSE_DOUBLE", "2222", IStatus.ERROR);
        CODE_NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT", "2223", IStatus.ERROR);
        CODE_UNKNOWN_MODULE_CONFIG_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE_CONFIG_FOR_PROJECT", "2224", IStatus.ERROR);
        CODE_MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT", "2225", IStatus.ERROR);
        CODE_UNKNOWN_MODULE_CONFIG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE_CONFIG", "2226", IStatus.ERROR);
        // The numbering jumps from 2226 to 2550 for the last seven codes.
        CODE_ERROR_WHILE_EXECUTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERROR_WHILE_EXECUTION", "2550", IStatus.ERROR);
        // Registered at ERROR. Its helper is the only one outside 2001 to 2005 that sets the user
        // flag to true.
        CODE_GENERATION_CANCELED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATION_CANCELED", "2551", IStatus.ERROR);
        CODE_ERROR_WHILE_VERIFICATION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERROR_WHILE_VERIFICATION", "2552", IStatus.ERROR);
        // This entry and the next are WARNING, and both have helpers with no parameters.
        CODE_VERIFICATION_DISABLED_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "VERIFICATION_DISABLED_WARNING", "2553", IStatus.WARNING);
        CODE_WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING", "2554", IStatus.WARNING);
        // The key here is CODE_ADDING_DESC itself, which is why its field reads
        // CODE_CODE_ADDING_DESC.
        CODE_CODE_ADDING_DESC = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CODE_ADDING_DESC", "2555", IStatus.INFO);
        // A sibling of the previous entry, but registered at WARNING rather than INFO.
        CODE_CODE_ENUM_DESC = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CODE_ENUM_DESC", "2556", IStatus.WARNING);
    }

    /**
     * Factory um OperationStatus aus MessageCode und Parametern zu erzeugen.
     */
    public static class GeneratorOperationStatusFactory implements IOperationStatusFactory<GeneratorOperationStatus>
    {
        /**
         * Builds a status from a code supplied by the caller, without going through a helper. The
         * severity is looked up in the registry for that code under this class, and the parameters
         * are passed on as given. The user flag is always false here, so a GENERATOR_INFO built by
         * the factory differs in that flag from one built by the GENERATOR_INFO helper.
         */
        public GeneratorOperationStatus newStatus(String code,
                Object[] params)
        {
            return new GeneratorOperationStatus(code,
                    OperationStatusRegistry.getSeverity(
                            GeneratorOperationStatus.class, code), params, false);
        }

        /**
         * Same as the two-argument form, but it passes the timestamp to the five-argument
         * constructor. The resulting status therefore carries the caller's Date instead of using
         * the four-argument path. The user flag is false here too.
         */
        public GeneratorOperationStatus newStatus(String code,
                Object[] params, Date timestamp)
        {
            return new GeneratorOperationStatus(code,
                    OperationStatusRegistry.getSeverity(
                            GeneratorOperationStatus.class, code), params, false, timestamp);
        }

        /**
         * Returns the class literal matching the factory's type parameter, so code that holds only
         * the IOperationStatusFactory interface can tell which status class it produces.
         */
        public Class<GeneratorOperationStatus> getOperationStatusClass()
        {
            return GeneratorOperationStatus.class;
        }
    }

    /**
     * Fuer interne Zwecke
     */
    protected GeneratorOperationStatus(String code, int severity,
            Object[] parameters, boolean userStatus)
    {
        // Used by every static helper and by the two-argument factory method, and it adds nothing
        // to the superclass constructor. Because it is protected, the nested factory, this package
        // and subclasses can reach it.
        super(code, severity, parameters, userStatus);
    }

    public GeneratorOperationStatus(String code, int severity,
            Object[] parameters, boolean userStatus, Date timestamp)
    {
        // Public variant that takes an explicit timestamp. Within this class, only the factory's
        // timestamp overload calls it.
        super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * Name des Resource-Bundles.
     */
    public String getResourceBundleName()
    {
        // Returns the same literal key under which the static block registers the bundle, which
        // ties instances to that bundle. Both literals have to change together.
        return "GeneratorOperationStatus";
    }

    /**
     * @param file
     * @param linenr
     * @param node
     * @param message
     */
    public static final GeneratorOperationStatus GENERATOR_INFO(String file, int linenr, INode node, String message)
    {
        // Argument order is file, line number, node, message. The int is boxed with new Integer
        // because the array holds Objects. The flag true marks this as a user status, unlike the
        // factory path for the same code.
        return new GeneratorOperationStatus(CODE_GENERATOR_INFO, IStatus.INFO,
                new Object[] { file, new Integer(linenr), node, message }, true);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus GENERATOR_INFO2(String file, int linenr)
    {
        // Carries only file and line, with no node or message slot, so the array has two elements
        // where GENERATOR_INFO has four.
        return new GeneratorOperationStatus(CODE_GENERATOR_INFO2, IStatus.INFO,
                new Object[] { file, new Integer(linenr) }, true);
    }

    /**
     * @param file
     * @param linenr
     * @param node
     * @param message
     */
    public static final GeneratorOperationStatus GENERATOR_WARNING(String file, int linenr, INode node, String message)
    {
        // Same four-slot layout as GENERATOR_INFO, at WARNING severity and with the user flag set.
        return new GeneratorOperationStatus(CODE_GENERATOR_WARNING, IStatus.WARNING,
                new Object[] { file, new Integer(linenr), node, message }, true);
    }

    /**
     * @param file
     * @param linenr
     * @param node
     * @param message
     */
    public static final GeneratorOperationStatus GENERATOR_ERROR(String file, int linenr, INode node, String message)
    {
        // Same four-slot layout at ERROR severity, user flag set.
        return new GeneratorOperationStatus(CODE_GENERATOR_ERROR, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), node, message }, true);
    }

    /**
     * @param file
     * @param linenr
     * @param node
     * @param message
     */
    public static final GeneratorOperationStatus GENERATOR_ASSERT(String file, int linenr, INode node, String message)
    {
        // Same layout and severity as GENERATOR_ERROR, but uses code 2005, so handlers can tell
        // the two apart by code alone.
        return new GeneratorOperationStatus(CODE_GENERATOR_ASSERT, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), node, message }, true);
    }

    /**
     * @param file
     * @param linenr
     * @param incFile
     */
    public static final GeneratorOperationStatus MISSING_INCLUDE_FILE(String file, int linenr, String incFile)
    {
        // From here on, helpers pass false as the user flag unless noted. This one fills three
        // slots: file, boxed line number, and the name of the include file.
        return new GeneratorOperationStatus(CODE_MISSING_INCLUDE_FILE, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), incFile }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param token
     */
    public static final GeneratorOperationStatus MISSING_TOKEN(String file, int linenr, String token)
    {
        // Three slots: file, line, and the token as a String.
        return new GeneratorOperationStatus(CODE_MISSING_TOKEN, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), token }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param quoteString
     */
    public static final GeneratorOperationStatus OPEN_QUOTE(String file, int linenr, String quoteString)
    {
        // Three slots, with the quote text in the last position.
        return new GeneratorOperationStatus(CODE_OPEN_QUOTE, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), quoteString }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param UnexpectedToken
     */
    public static final GeneratorOperationStatus UNEXPECTED_TOKEN(String file, int linenr, String UnexpectedToken)
    {
        // The third parameter is capitalised, but it fills the same third slot as the token in
        // MISSING_TOKEN.
        return new GeneratorOperationStatus(CODE_UNEXPECTED_TOKEN, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), UnexpectedToken }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param endTag
     */
    public static final GeneratorOperationStatus MISSING_END_TAG(String file, int linenr, String endTag)
    {
        // File, line and the expected end tag, in that order.
        return new GeneratorOperationStatus(CODE_MISSING_END_TAG, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), endTag }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param tag
     */
    public static final GeneratorOperationStatus TAG_NOT_TERMINATED(String file, int linenr, String tag)
    {
        // File, line and the tag that was not closed.
        return new GeneratorOperationStatus(CODE_TAG_NOT_TERMINATED, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), tag }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param command
     */
    public static final GeneratorOperationStatus INVALID_PARAMETER_SYNTAX(String file, int linenr, String command)
    {
        // The third slot holds the command text passed by the caller.
        return new GeneratorOperationStatus(CODE_INVALID_PARAMETER_SYNTAX, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), command }, false);
    }

    /**
     * @param source_file
     * @param source_node
     * @param target_file
     */
    public static final GeneratorOperationStatus GENERATING(String source_file, String source_node, String target_file)
    {
        // No line number here. The three slots are source file, source node and target file, all
        // Strings, and the severity is OK.
        return new GeneratorOperationStatus(CODE_GENERATING, IStatus.OK,
                new Object[] { source_file, source_node, target_file }, false);
    }

    /**
     * @param arguments
     */
    public static final GeneratorOperationStatus GENERATOR_CALLED(String arguments)
    {
        // A single slot holding the whole argument string as one value.
        return new GeneratorOperationStatus(CODE_GENERATOR_CALLED, IStatus.OK,
                new Object[] { arguments }, false);
    }

    /**
     * @param plugin
     */
    public static final GeneratorOperationStatus PLUGIN_DIR_NOT_FOUND(String plugin)
    {
        // WARNING with one slot; the plugin identifier is passed as a String.
        return new GeneratorOperationStatus(CODE_PLUGIN_DIR_NOT_FOUND, IStatus.WARNING,
                new Object[] { plugin }, false);
    }

    /**
     * @param fileName
     * @param lineNumber
     * @param withinToken
     */
    public static final GeneratorOperationStatus NESTED_MACRO_OPENING(String fileName, int lineNumber,String withinToken)
    {
        // Parameter names differ from the helpers above, but the slot order is the same: file,
        // boxed line, then a String.
        return new GeneratorOperationStatus(CODE_NESTED_MACRO_OPENING, IStatus.ERROR,
                new Object[] { fileName, new Integer(lineNumber),withinToken }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param Message
     */
    public static final GeneratorOperationStatus IOEXCEPTION(String file, int linenr, String Message)
    {
        // File, line and the caller's message text; the caller supplies the text, not an exception
        // object.
        return new GeneratorOperationStatus(CODE_IOEXCEPTION, IStatus.ERROR,
                new Object[] { file, new Integer(linenr), Message }, false);
    }

    /**
     * @param MacroName
     */
    public static final GeneratorOperationStatus UNKNOWN_MACRO(String MacroName)
    {
        // No file or line here, only the macro name in a one-element array.
        return new GeneratorOperationStatus(CODE_UNKNOWN_MACRO, IStatus.ERROR, new Object[] { MacroName }, false);
    }

    /**
     * @param MacroName
     * @param ParameterName
     */
    public static final GeneratorOperationStatus UNKNOWN_PARAMETER(String MacroName, String ParameterName)
    {
        // Two slots: macro name first, parameter name second.
        return new GeneratorOperationStatus(CODE_UNKNOWN_PARAMETER, IStatus.ERROR,
                new Object[] { MacroName, ParameterName }, false);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus INVALID_WHEN_LINE(String file, int linenr)
    {
        // Two slots, file and boxed line, with no further detail.
        return new GeneratorOperationStatus(CODE_INVALID_WHEN_LINE, IStatus.ERROR,
                new Object[] { file, new Integer(linenr) }, false);
    }

    /**
     * @param file
     * @param line
     */
    public static final GeneratorOperationStatus UNEXPECTED_BREAK(String file, int line)
    {
        // The parameter is called line rather than linenr, but it fills the same second slot.
        return new GeneratorOperationStatus(CODE_UNEXPECTED_BREAK, IStatus.ERROR,
                new Object[] { file, new Integer(line) }, false);
    }

    /**
     * @param file
     * @param line
     * @param errormsg
     */
    public static final GeneratorOperationStatus UNEXPECTED_ERROR(String file, int line, String errormsg)
    {
        // File, line and the error text supplied by the caller.
        return new GeneratorOperationStatus(CODE_UNEXPECTED_ERROR, IStatus.ERROR,
                new Object[] { file, new Integer(line), errormsg }, false);
    }

    /**
     * @param errormsg
     */
    public static final GeneratorOperationStatus ERROR_WHILE_ORDER(String errormsg)
    {
        // A single slot holding the caller's error text, with no position information.
        return new GeneratorOperationStatus(CODE_ERROR_WHILE_ORDER, IStatus.ERROR,
                new Object[] { errormsg }, false);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus UNEXPECTED_DATA_AFTER_WHEN(String file, int linenr)
    {
        // Two slots, file and boxed line, like INVALID_WHEN_LINE but under its own code.
        return new GeneratorOperationStatus(CODE_UNEXPECTED_DATA_AFTER_WHEN, IStatus.ERROR,
                new Object[] { file, new Integer(linenr) }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param expression
     */
    public static final GeneratorOperationStatus DUPLICATE_IF_EXPRESSION(String file, int linenr, String expression)
    {
        // WARNING severity with file, line and the repeated expression text.
        return new GeneratorOperationStatus(CODE_DUPLICATE_IF_EXPRESSION, IStatus.WARNING,
                new Object[] { file, new Integer(linenr), expression }, false);
    }

    public static final GeneratorOperationStatus GENERATOR_NOT_INITIALIZED()
    {
        // Passes an empty array rather than null, so the status gets a zero-length parameter list.
        return new GeneratorOperationStatus(CODE_GENERATOR_NOT_INITIALIZED, IStatus.ERROR,
                new Object[] { }, false);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus OVERFLOW_IN_FOR_LOOP(String file, int linenr)
    {
        // File and boxed line only.
        return new GeneratorOperationStatus(CODE_OVERFLOW_IN_FOR_LOOP, IStatus.ERROR,
                new Object[] { file,new Integer(linenr) }, false);
    }

    public static final GeneratorOperationStatus MISSING_PARAMETER()
    {
        // No parameters; the zero-length array is used here as in the other argument-free helpers.
        return new GeneratorOperationStatus(CODE_MISSING_PARAMETER, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus MISSING_PARAMETER_CONFIGFILE()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_PARAMETER_CONFIGFILE, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus WRONG_FIRST_PARAMETER()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_WRONG_FIRST_PARAMETER, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_CONFIGPATH()
    {
        // No parameters; the next helper reports the related case where a value was given.
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_CONFIGPATH, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus CONFIGPATH_IS_NO_DIR(File path)
    {
        // Takes a File, while the schema, template and plugins counterparts take a String path.
        // The File object itself goes into the array.
        return new GeneratorOperationStatus(CODE_CONFIGPATH_IS_NO_DIR, IStatus.ERROR,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_SCHEMAPATH()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_SCHEMAPATH, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus SCHEMAPATH_IS_NO_DIR(String path)
    {
        // The path arrives as a String, unlike CONFIGPATH_IS_NO_DIR.
        return new GeneratorOperationStatus(CODE_SCHEMAPATH_IS_NO_DIR, IStatus.ERROR,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_TEMPLATEPATH()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_TEMPLATEPATH, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus TEMPLATEPATH_IS_NO_DIR(String path)
    {
        // One String slot for the path.
        return new GeneratorOperationStatus(CODE_TEMPLATEPATH_IS_NO_DIR, IStatus.ERROR,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_PLUGINSPATH()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_PLUGINSPATH, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus PLUGINSPATH_IS_NO_DIR(String path)
    {
        // One String slot for the path.
        return new GeneratorOperationStatus(CODE_PLUGINSPATH_IS_NO_DIR, IStatus.ERROR,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_OUTPUTPATH()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_OUTPUTPATH, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_VAR_VALUE()
    {
        // No parameters; registered as 2143, after the skipped 2142.
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_VAR_VALUE, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    /**
     * @param define
     */
    public static final GeneratorOperationStatus INVALID_DEFINE(String define)
    {
        // One slot holding the define text exactly as received.
        return new GeneratorOperationStatus(CODE_INVALID_DEFINE, IStatus.ERROR,
                new Object[] { define }, false);
    }
    
    /**
     * @param file
     */
    public static final GeneratorOperationStatus MISSING_CONFIGFILE(File file)
    {
        // One slot holding the File object.
        return new GeneratorOperationStatus(CODE_MISSING_CONFIGFILE, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    /**
     * @param option
     */
    public static final GeneratorOperationStatus INVALID_COMMANDLINE_OPTION(String option)
    {
        // One slot holding the option text.
        return new GeneratorOperationStatus(CODE_INVALID_COMMANDLINE_OPTION, IStatus.ERROR,
                new Object[] { option }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_MODE()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_MODE, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_PACKAGE()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_PACKAGE, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_ORIGIN()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_MISSING_ORIGIN, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_BOOTSTRAP()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_FAILED_TO_BOOTSTRAP, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus CONFIG_FILE_NOT_ACCESSIBLE(String file)
    {
        // The file is passed as a String here, while MISSING_CONFIGFILE takes a File.
        return new GeneratorOperationStatus(CODE_CONFIG_FILE_NOT_ACCESSIBLE, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_LOAD_CONFIGFILE(String file)
    {
        // One String slot for the file.
        return new GeneratorOperationStatus(CODE_FAILED_TO_LOAD_CONFIGFILE, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_IMPORT_NODES()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_FAILED_TO_IMPORT_NODES, IStatus.ERROR,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus UNKNOWN_MODULE(String module, String available, String configfile)
    {
        // Three String slots in this order: the module, the available list as one preformatted
        // String, and the config file.
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE, IStatus.ERROR,
                new Object[] { module, available, configfile }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_LOAD_SCHEMAFILE(String file)
    {
        // One String slot for the schema file.
        return new GeneratorOperationStatus(CODE_FAILED_TO_LOAD_SCHEMAFILE, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_SYNC_SCHEMA(String module)
    {
        // One slot holding the module String.
        return new GeneratorOperationStatus(CODE_FAILED_TO_SYNC_SCHEMA, IStatus.ERROR,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_CREATE_PACKAGES(String module)
    {
        // One slot holding the module String.
        return new GeneratorOperationStatus(CODE_FAILED_TO_CREATE_PACKAGES, IStatus.ERROR,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_BIND_MODULE(String module)
    {
        // One slot holding the module String.
        return new GeneratorOperationStatus(CODE_FAILED_TO_BIND_MODULE, IStatus.ERROR,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_SYNC_DATA(String module)
    {
        // One slot holding the module String.
        return new GeneratorOperationStatus(CODE_FAILED_TO_SYNC_DATA, IStatus.ERROR,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_FIND_MODULE_CONFIGURATIONS()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_FAILED_TO_FIND_MODULE_CONFIGURATIONS, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus NO_MODULE_CONFIG_FOUND(String configfile)
    {
        // One slot holding the config file name.
        return new GeneratorOperationStatus(CODE_NO_MODULE_CONFIG_FOUND, IStatus.ERROR,
                new Object[] { configfile }, false);
    }
   
    public static final GeneratorOperationStatus IGNORING_CONFIGURATION(INode config)
    {
        // WARNING with the INode object itself in the array, not a string form of it.
        return new GeneratorOperationStatus(CODE_IGNORING_CONFIGURATION, IStatus.WARNING,
                new Object[] { config }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_FIND_SCHEMA(String module, String path)
    {
        // Two slots, module first and path second.
        return new GeneratorOperationStatus(CODE_FAILED_TO_FIND_SCHEMA, IStatus.ERROR,
                new Object[] { module, path }, false);
    }
    
    public static final GeneratorOperationStatus VERIFY_MODULE_CONFIGURATION(String moduleConfig)
    {
        // INFO severity with the configuration name in one slot.
        return new GeneratorOperationStatus(CODE_VERIFY_MODULE_CONFIGURATION, IStatus.INFO,
                new Object[] { moduleConfig }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_FILE_NOT_FOUND(String file)
    {
        // One String slot for the template file.
        return new GeneratorOperationStatus(CODE_TEMPLATE_FILE_NOT_FOUND, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus ERRORS_DURING_VERIFY(String file)
    {
        // One String slot for the file.
        return new GeneratorOperationStatus(CODE_ERRORS_DURING_VERIFY, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_INITIALIZE_GENERATOR(String template)
    {
        // One slot holding the template String.
        return new GeneratorOperationStatus(CODE_FAILED_TO_INITIALIZE_GENERATOR, IStatus.ERROR,
                new Object[] { template }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_FIND_CONFIGURED_MODULE(String module)
    {
        // One slot holding the module String.
        return new GeneratorOperationStatus(CODE_FAILED_TO_FIND_CONFIGURED_MODULE, IStatus.ERROR,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_GENERATE(String template)
    {
        // One slot holding the template String.
        return new GeneratorOperationStatus(CODE_FAILED_TO_GENERATE, IStatus.ERROR,
                new Object[] { template }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_CREATE_DIR(File dir)
    {
        // One slot holding the File for the directory.
        return new GeneratorOperationStatus(CODE_FAILED_TO_CREATE_DIR, IStatus.ERROR,
                new Object[] { dir }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_WRITE_FILE(File file)
    {
        // One slot holding the File that could not be written.
        return new GeneratorOperationStatus(CODE_FAILED_TO_WRITE_FILE, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_MODULE_DEF(String def, String config)
    {
        // Two String slots: the definition first, the configuration second.
        return new GeneratorOperationStatus(CODE_MISSING_MODULE_DEF, IStatus.ERROR,
                new Object[] { def, config }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_CONFIGFILES()
    {
        // No parameters; separate from MISSING_CONFIGFILE, which carries a File.
        return new GeneratorOperationStatus(CODE_MISSING_CONFIGFILES, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus DUPLICATE_MODULE(String module)
    {
        // WARNING with the module String in one slot.
        return new GeneratorOperationStatus(CODE_DUPLICATE_MODULE, IStatus.WARNING,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus NO_TEMPLATE_FILES_FOUND_WARNING(String module, File path)
    {
        // WARNING with two slots of different types: a module String, then a File.
        return new GeneratorOperationStatus(CODE_NO_TEMPLATE_FILES_FOUND_WARNING, IStatus.WARNING,
                new Object[] { module, path }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_PARAMETER_SET(String parameters)
    {
        // One slot holding the parameter set as a single String.
        return new GeneratorOperationStatus(CODE_INVALID_PARAMETER_SET, IStatus.ERROR,
                new Object[] { parameters }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_CONVERT_HEX(String hexString)
    {
        // One slot holding the input string exactly as received.
        return new GeneratorOperationStatus(CODE_CANNOT_CONVERT_HEX, IStatus.ERROR,
                new Object[] { hexString }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_CONVERT_BIN(String binString)
    {
        // Same shape as CANNOT_CONVERT_HEX, under its own code.
        return new GeneratorOperationStatus(CODE_CANNOT_CONVERT_BIN, IStatus.ERROR,
                new Object[] { binString }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_CONVERT_OCT(String octString)
    {
        // Same shape as CANNOT_CONVERT_HEX, under its own code.
        return new GeneratorOperationStatus(CODE_CANNOT_CONVERT_OCT, IStatus.ERROR,
                new Object[] { octString }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_HEX_NUMBER(String hexString)
    {
        // One slot with the offending text; this code is separate from CANNOT_CONVERT_HEX (2179
        // versus 2182).
        return new GeneratorOperationStatus(CODE_INVALID_HEX_NUMBER, IStatus.ERROR,
                new Object[] { hexString }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_BIN_NUMBER(String binString)
    {
        // One slot with the offending text, under code 2183.
        return new GeneratorOperationStatus(CODE_INVALID_BIN_NUMBER, IStatus.ERROR,
                new Object[] { binString }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_OCT_NUMBER(String octString)
    {
        // One slot with the offending text, under code 2184.
        return new GeneratorOperationStatus(CODE_INVALID_OCT_NUMBER, IStatus.ERROR,
                new Object[] { octString }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_PARSE_INT(String intString)
    {
        // One slot holding the text that failed to parse.
        return new GeneratorOperationStatus(CODE_CANNOT_PARSE_INT, IStatus.ERROR,
                new Object[] { intString }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_OPEN_FAILED(String URL)
    {
        // The parameter is a String, even though it shares its name with the imported java.net.URL
        // type. In this expression the name refers to the parameter.
        return new GeneratorOperationStatus(CODE_TEMPLATE_OPEN_FAILED, IStatus.ERROR,
                new Object[] { URL }, false);
    }
    
    public static final GeneratorOperationStatus MALFORMED_INCLUDE_FILE_NAME(String fileName, int linenr, URL url)
    {
        // Here the third slot is a real java.net.URL object, and the line number is boxed as an
        // Integer in the middle slot.
        return new GeneratorOperationStatus(CODE_MALFORMED_INCLUDE_FILE_NAME, IStatus.ERROR,
                new Object[] { fileName, new Integer(linenr), url }, false);
    }
    
    public static final GeneratorOperationStatus FILE_TO_URL_CONVERSION_FAILED(String file)
    {
        // One String slot for the file.
        return new GeneratorOperationStatus(CODE_FILE_TO_URL_CONVERSION_FAILED, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_TO_URL_FAILED(String codeTemplate, String plugin)
    {
        // Two Strings in this order: template, then plugin.
        return new GeneratorOperationStatus(CODE_TEMPLATE_TO_URL_FAILED, IStatus.ERROR,
                new Object[] { codeTemplate, plugin }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_TO_URI_FAILED(String codeTemplate, String plugin)
    {
        // Same two-slot order as TEMPLATE_TO_URL_FAILED, under its own code.
        return new GeneratorOperationStatus(CODE_TEMPLATE_TO_URI_FAILED, IStatus.ERROR,
                new Object[] { codeTemplate, plugin }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_RUN_GENERATOR(String generatorId, String mode, String moduleId)
    {
        // Three Strings in this order: generator id, mode, module id.
        return new GeneratorOperationStatus(CODE_FAILED_TO_RUN_GENERATOR, IStatus.ERROR,
                new Object[] { generatorId, mode, moduleId }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_CREATE_GENERATOR(String id, String msg)
    {
        // Two Strings, the id first and the message text second.
        return new GeneratorOperationStatus(CODE_FAILED_TO_CREATE_GENERATOR, IStatus.ERROR,
                new Object[] { id, msg }, false);
    }
    
    public static final GeneratorOperationStatus NODE_IS_NO_VALID_DATANODE(INode node)
    {
        // One slot holding the INode object itself.
        return new GeneratorOperationStatus(CODE_NODE_IS_NO_VALID_DATANODE, IStatus.ERROR,
                new Object[] { node }, false);
    }

    public static final GeneratorOperationStatus CANNOT_FIND_MODULE(String def)
    {
        // One slot holding the definition String.
        return new GeneratorOperationStatus(CODE_CANNOT_FIND_MODULE, IStatus.ERROR,
                new Object[] { def }, false);
    }
    
    public static final GeneratorOperationStatus NO_BASE_PATH()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_NO_BASE_PATH, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus UNKOWN_FILE_EXTENSION(String file)
    {
        // WARNING with the file name as a String.
        return new GeneratorOperationStatus(CODE_UNKOWN_FILE_EXTENSION, IStatus.WARNING,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus UNKOWN_MODE(String id)
    {
        // WARNING with the id as a String.
        return new GeneratorOperationStatus(CODE_UNKOWN_MODE, IStatus.WARNING,
                new Object[] { id }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_VSMD(String path)
    {
        // INFO with one path String; this and the next two helpers share the same shape.
        return new GeneratorOperationStatus(CODE_UNKNOWN_VSMD, IStatus.INFO,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_PRECONFIG(String path)
    {
        // INFO with one path String.
        return new GeneratorOperationStatus(CODE_UNKNOWN_PRECONFIG, IStatus.INFO,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_RECCONFIG(String path)
    {
        // INFO with one path String.
        return new GeneratorOperationStatus(CODE_UNKNOWN_RECCONFIG, IStatus.INFO,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus WRITING_FILE(File file)
    {
        // INFO with the File object in one slot.
        return new GeneratorOperationStatus(CODE_WRITING_FILE, IStatus.INFO,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus READING_FILE(File file)
    {
        // INFO with the File object in one slot.
        return new GeneratorOperationStatus(CODE_READING_FILE, IStatus.INFO,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_OPEN_FILE(String file)
    {
        // ERROR with the file name as a String.
        return new GeneratorOperationStatus(CODE_CANNOT_OPEN_FILE, IStatus.ERROR,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_MODULE_FOR_PROJECT(String module, String project)
    {
        // Two Strings, module first and project second.
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE_FOR_PROJECT, IStatus.ERROR,
                new Object[] { module, project }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_UNKNOWN_OPTION(String option)
    {
        // One slot holding the option text.
        return new GeneratorOperationStatus(CODE_CRYPTO_UNKNOWN_OPTION, IStatus.ERROR,
                new Object[] { option }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_INVALID_OPTION(String option, String desc)
    {
        // Two Strings, the option and its description.
        return new GeneratorOperationStatus(CODE_CRYPTO_INVALID_OPTION, IStatus.ERROR,
                new Object[] { option, desc }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_MISSING_OPTION(String option)
    {
        // One slot holding the option text.
        return new GeneratorOperationStatus(CODE_CRYPTO_MISSING_OPTION, IStatus.ERROR,
                new Object[] { option }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_WRONG_NUMBER_OF_ARGUMENTS(String arguments)
    {
        // One slot holding the arguments as a single String, not as an array.
        return new GeneratorOperationStatus(CODE_CRYPTO_WRONG_NUMBER_OF_ARGUMENTS, IStatus.ERROR,
                new Object[] { arguments }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_MODE_FOR_XDMCONVERT(String wrongMode, String modes)
    {
        // Two Strings: the rejected mode first, then the accepted modes as one String.
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODE_FOR_XDMCONVERT, IStatus.ERROR,
                new Object[] { wrongMode, modes }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_VARIANT_FOR_XDMCONVERT(String wrongVariant, String variants)
    {
        // Two Strings: the rejected variant first, then the accepted variants as one String.
        return new GeneratorOperationStatus(CODE_UNKNOWN_VARIANT_FOR_XDMCONVERT, IStatus.ERROR,
                new Object[] { wrongVariant, variants }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_LICENSE(String errormessage)
    {
        // One slot holding the caller's error text.
        return new GeneratorOperationStatus(CODE_INVALID_LICENSE, IStatus.ERROR,
                new Object[] { errormessage }, false);
    }
    
    public static final GeneratorOperationStatus CREATING_DIRECTORY(File path)
    {
        // INFO with the File for the directory.
        return new GeneratorOperationStatus(CODE_CREATING_DIRECTORY, IStatus.INFO,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus CONFIG_FILE_NOT_FOUND(String file, File path1, File path2)
    {
        // Three slots of mixed type: the file name as a String, then two File objects.
        return new GeneratorOperationStatus(CODE_CONFIG_FILE_NOT_FOUND, IStatus.ERROR,
                new Object[] { file, path1, path2 }, false);
    }
    
    public static final GeneratorOperationStatus CONFIG_FILE_GIVEN_TWICE(File file)
    {
        // WARNING with the File that was given more than once.
        return new GeneratorOperationStatus(CODE_CONFIG_FILE_GIVEN_TWICE, IStatus.WARNING,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_PARSE_BOOLEAN(String boolString)
    {
        // One slot holding the text that failed to parse.
        return new GeneratorOperationStatus(CODE_CANNOT_PARSE_BOOLEAN, IStatus.ERROR,
                new Object[] { boolString }, false);
    }
    
    public static final GeneratorOperationStatus NO_INPUT_FILES()
    {
        // No parameters, ERROR severity.
        return new GeneratorOperationStatus(CODE_NO_INPUT_FILES, IStatus.ERROR,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_CONTENT_TYPE(String type)
    {
        // One String slot for the type.
        return new GeneratorOperationStatus(CODE_UNKNOWN_CONTENT_TYPE, IStatus.ERROR,
                new Object[] { type }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_CONTENT_TYPE_WRITE_FILE(File file, String type)
    {
        // Two slots, File first and then the type String; the order is the reverse of the method
        // name's wording.
        return new GeneratorOperationStatus(CODE_UNKNOWN_CONTENT_TYPE_WRITE_FILE, IStatus.ERROR,
                new Object[] { file, type }, false);
    }
    
    public static final GeneratorOperationStatus UNSUPPORTED_CONFIGURATION_FOR_TYPE(String type)
    {
        // One String slot for the type.
        return new GeneratorOperationStatus(CODE_UNSUPPORTED_CONFIGURATION_FOR_TYPE, IStatus.ERROR,
                new Object[] { type }, false);
    }
    
    /**
     * @param doubleString
     */
    public static final GeneratorOperationStatus CANNOT_PARSE_DOUBLE(String doubleString)
    {
        // One slot holding the text that failed to parse; registered as 2222 after the skipped
        // 2221.
        return new GeneratorOperationStatus(CODE_CANNOT_PARSE_DOUBLE, IStatus.ERROR,
                new Object[] { doubleString }, false);
    }
    
    /**
     * @param moduleId
     * @param projectName
     */
    public static final GeneratorOperationStatus NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT(String moduleId, String projectName)
    {
        // Two Strings, module id first and project name second.
        return new GeneratorOperationStatus(CODE_NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT, IStatus.ERROR,
                new Object[] { moduleId, projectName }, false);
    }
    
    /**
     * @param configName
     * @param project
     */
    public static final GeneratorOperationStatus UNKNOWN_MODULE_CONFIG_FOR_PROJECT(String configName, String project)
    {
        // Two Strings, configuration name first and project second.
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE_CONFIG_FOR_PROJECT, IStatus.ERROR,
                new Object[] { configName, project }, false);
    }
    
    /**
     * @param configName
     * @param projectName
     */
    public static final GeneratorOperationStatus MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT(String configName, String projectName)
    {
        // Two Strings in the same order as UNKNOWN_MODULE_CONFIG_FOR_PROJECT, under a different
        // code.
        return new GeneratorOperationStatus(CODE_MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT, IStatus.ERROR,
                new Object[] { configName, projectName }, false);
    }
    
    /**
     * @param configName
     */
    public static final GeneratorOperationStatus UNKNOWN_MODULE_CONFIG(String configName)
    {
        // One slot holding the configuration name, with no project.
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE_CONFIG, IStatus.ERROR,
                new Object[] { configName }, false);
    }

    /**
     * @param generator
     * @param error
     */
    public static final GeneratorOperationStatus ERROR_WHILE_EXECUTION(String generator, String error)
    {
        // Two Strings, the generator first and the error text second.
        return new GeneratorOperationStatus(CODE_ERROR_WHILE_EXECUTION, IStatus.ERROR,
                new Object[] { generator, error }, false);
    }

    /**
     * @param projectName
     */
    public static final GeneratorOperationStatus GENERATION_CANCELED(String projectName)
    {
        // ERROR severity, and the user flag is true, the only such case outside the first five
        // helpers.
        return new GeneratorOperationStatus(CODE_GENERATION_CANCELED, IStatus.ERROR,
                new Object[] { projectName }, true);
    }

    /**
     * @param generator
     * @param error
     */
    public static final GeneratorOperationStatus ERROR_WHILE_VERIFICATION(String generator, String error)
    {
        // Same two-slot shape as ERROR_WHILE_EXECUTION, under code 2552.
        return new GeneratorOperationStatus(CODE_ERROR_WHILE_VERIFICATION, IStatus.ERROR,
                new Object[] { generator, error }, false);
    }

    public static final GeneratorOperationStatus VERIFICATION_DISABLED_WARNING()
    {
        // No parameters, WARNING severity.
        return new GeneratorOperationStatus(CODE_VERIFICATION_DISABLED_WARNING, IStatus.WARNING,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING()
    {
        // No parameters, WARNING severity.
        return new GeneratorOperationStatus(CODE_WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING, IStatus.WARNING,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus CODE_ADDING_DESC(String name)
    {
        // INFO with one name String.
        return new GeneratorOperationStatus(CODE_CODE_ADDING_DESC, IStatus.INFO,
                new Object[] { name }, false);
    }

    public static final GeneratorOperationStatus CODE_ENUM_DESC(String enumName)
    {
        // Named like CODE_ADDING_DESC and declared alongside it, but at WARNING rather than INFO,
        // with the enum name in one slot.
        return new GeneratorOperationStatus(CODE_CODE_ENUM_DESC, IStatus.WARNING,
                new Object[] { enumName }, false);
    }

}
