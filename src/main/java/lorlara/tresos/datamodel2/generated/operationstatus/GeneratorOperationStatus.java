package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.io.File;
import java.net.URL;
import java.util.Date;

/**
 * OperationStatus Implementierung für die Fehlercodes des Generators.
 * 
 * Schweregrade: 0 = OK, 1 = Status, 2 = Warnung, 4 = Fehler
 */
public class GeneratorOperationStatus extends OperationStatus
{
    public static final String CODEPREFIX = "2000";

    public static final String CODE_GENERATOR_INFO;
    public static final String CODE_GENERATOR_INFO2;
    public static final String CODE_GENERATOR_WARNING;
    public static final String CODE_GENERATOR_ERROR;
    public static final String CODE_GENERATOR_ASSERT;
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
    public static final String CODE_ERROR_WHILE_EXECUTION;
    public static final String CODE_GENERATION_CANCELED;
    public static final String CODE_ERROR_WHILE_VERIFICATION;
    public static final String CODE_VERIFICATION_DISABLED_WARNING;
    public static final String CODE_WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING;
    public static final String CODE_CODE_ADDING_DESC;
    public static final String CODE_CODE_ENUM_DESC;

    static
    {
        ResourceHandler.registerResourceBundle("GeneratorOperationStatus","lorlara.tresos.datamodel2.generated.resources.OperationStatus",GeneratorOperationStatus.class.getClassLoader());
        CODE_GENERATOR_INFO = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_INFO", "2001", 1);
        CODE_GENERATOR_INFO2 = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_INFO2", "2002", 1);
        CODE_GENERATOR_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_WARNING", "2003", 2);
        CODE_GENERATOR_ERROR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_ERROR", "2004", 4);
        CODE_GENERATOR_ASSERT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_ASSERT", "2005", 4);
        CODE_MISSING_INCLUDE_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_INCLUDE_FILE", "2010", 4);
        CODE_MISSING_TOKEN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_TOKEN", "2011", 4);
        CODE_OPEN_QUOTE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "OPEN_QUOTE", "2012", 4);
        CODE_UNEXPECTED_TOKEN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_TOKEN", "2013", 4);
        CODE_MISSING_END_TAG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_END_TAG", "2014", 4);
        CODE_TAG_NOT_TERMINATED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TAG_NOT_TERMINATED", "2015", 4);
        CODE_INVALID_PARAMETER_SYNTAX = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_PARAMETER_SYNTAX", "2016", 4);
        CODE_GENERATING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATING", "2017", 0);
        CODE_GENERATOR_CALLED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_CALLED", "2018", 0);
        CODE_PLUGIN_DIR_NOT_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "PLUGIN_DIR_NOT_FOUND", "2019", 2);
        CODE_NESTED_MACRO_OPENING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NESTED_MACRO_OPENING", "2020", 4);
        CODE_IOEXCEPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "IOEXCEPTION", "2050", 4);
        CODE_UNKNOWN_MACRO = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MACRO", "2051", 4);
        CODE_UNKNOWN_PARAMETER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_PARAMETER", "2052", 4);
        CODE_INVALID_WHEN_LINE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_WHEN_LINE", "2053", 4);
        CODE_UNEXPECTED_BREAK = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_BREAK", "2054", 4);
        CODE_UNEXPECTED_ERROR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_ERROR", "2055", 4);
        CODE_ERROR_WHILE_ORDER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERROR_WHILE_ORDER", "2056", 4);
        CODE_UNEXPECTED_DATA_AFTER_WHEN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNEXPECTED_DATA_AFTER_WHEN", "2057", 4);
        CODE_DUPLICATE_IF_EXPRESSION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "DUPLICATE_IF_EXPRESSION", "2058", 2);
        CODE_GENERATOR_NOT_INITIALIZED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATOR_NOT_INITIALIZED", "2059", 4);
        CODE_OVERFLOW_IN_FOR_LOOP = OperationStatusRegistry.register(GeneratorOperationStatus.class, "OVERFLOW_IN_FOR_LOOP", "2060", 4);
        CODE_MISSING_PARAMETER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_PARAMETER", "2130", 4);
        CODE_MISSING_PARAMETER_CONFIGFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_PARAMETER_CONFIGFILE", "2131", 4);
        CODE_WRONG_FIRST_PARAMETER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "WRONG_FIRST_PARAMETER", "2132", 4);
        CODE_MISSING_ARGUMENT_CONFIGPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_CONFIGPATH", "2133", 4);
        CODE_CONFIGPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIGPATH_IS_NO_DIR", "2134", 4);
        CODE_MISSING_ARGUMENT_SCHEMAPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_SCHEMAPATH", "2135", 4);
        CODE_SCHEMAPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "SCHEMAPATH_IS_NO_DIR", "2136", 4);
        CODE_MISSING_ARGUMENT_TEMPLATEPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_TEMPLATEPATH", "2137", 4);
        CODE_TEMPLATEPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATEPATH_IS_NO_DIR", "2138", 4);
        CODE_MISSING_ARGUMENT_PLUGINSPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_PLUGINSPATH", "2139", 4);
        CODE_PLUGINSPATH_IS_NO_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "PLUGINSPATH_IS_NO_DIR", "2140", 4);
        CODE_MISSING_ARGUMENT_OUTPUTPATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_OUTPUTPATH", "2141", 4);
        CODE_MISSING_ARGUMENT_VAR_VALUE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ARGUMENT_VAR_VALUE", "2143", 4);
        CODE_INVALID_DEFINE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_DEFINE", "2144", 4);
        CODE_MISSING_CONFIGFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_CONFIGFILE", "2145", 4);
        CODE_INVALID_COMMANDLINE_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_COMMANDLINE_OPTION", "2146", 4);
        CODE_MISSING_MODE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_MODE", "2147", 4);
        CODE_MISSING_PACKAGE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_PACKAGE", "2148", 4);
        CODE_MISSING_ORIGIN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_ORIGIN", "2149", 4);
        CODE_FAILED_TO_BOOTSTRAP = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_BOOTSTRAP", "2150", 4);
        CODE_CONFIG_FILE_NOT_ACCESSIBLE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIG_FILE_NOT_ACCESSIBLE", "2151", 4);
        CODE_FAILED_TO_LOAD_CONFIGFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_LOAD_CONFIGFILE", "2152", 4);
        CODE_FAILED_TO_IMPORT_NODES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_IMPORT_NODES", "2153", 4);
        CODE_UNKNOWN_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE", "2154", 4);
        CODE_FAILED_TO_LOAD_SCHEMAFILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_LOAD_SCHEMAFILE", "2155", 4);
        CODE_FAILED_TO_SYNC_SCHEMA = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_SYNC_SCHEMA", "2156", 4);
        CODE_FAILED_TO_CREATE_PACKAGES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_CREATE_PACKAGES", "2157", 4);
        CODE_FAILED_TO_BIND_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_BIND_MODULE", "2158", 4);
        CODE_FAILED_TO_SYNC_DATA = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_SYNC_DATA", "2159", 4);
        CODE_FAILED_TO_FIND_MODULE_CONFIGURATIONS = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_FIND_MODULE_CONFIGURATIONS", "2160", 4);
        CODE_NO_MODULE_CONFIG_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_MODULE_CONFIG_FOUND", "2161", 4);
        CODE_IGNORING_CONFIGURATION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "IGNORING_CONFIGURATION", "2162", 2);
        CODE_FAILED_TO_FIND_SCHEMA = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_FIND_SCHEMA", "2163", 4);
        CODE_VERIFY_MODULE_CONFIGURATION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "VERIFY_MODULE_CONFIGURATION", "2164", 1);
        CODE_TEMPLATE_FILE_NOT_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_FILE_NOT_FOUND", "2166", 4);
        CODE_ERRORS_DURING_VERIFY = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERRORS_DURING_VERIFY", "2167", 4);
        CODE_FAILED_TO_INITIALIZE_GENERATOR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_INITIALIZE_GENERATOR", "2168", 4);
        CODE_FAILED_TO_FIND_CONFIGURED_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_FIND_CONFIGURED_MODULE", "2169", 4);
        CODE_FAILED_TO_GENERATE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_GENERATE", "2170", 4);
        CODE_FAILED_TO_CREATE_DIR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_CREATE_DIR", "2171", 4);
        CODE_FAILED_TO_WRITE_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_WRITE_FILE", "2172", 4);
        CODE_MISSING_MODULE_DEF = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_MODULE_DEF", "2173", 4);
        CODE_MISSING_CONFIGFILES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MISSING_CONFIGFILES", "2174", 4);
        CODE_DUPLICATE_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "DUPLICATE_MODULE", "2175", 2);
        CODE_NO_TEMPLATE_FILES_FOUND_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_TEMPLATE_FILES_FOUND_WARNING", "2177", 2);
        CODE_INVALID_PARAMETER_SET = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_PARAMETER_SET", "2178", 4);
        CODE_CANNOT_CONVERT_HEX = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_CONVERT_HEX", "2179", 4);
        CODE_CANNOT_CONVERT_BIN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_CONVERT_BIN", "2180", 4);
        CODE_CANNOT_CONVERT_OCT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_CONVERT_OCT", "2181", 4);
        CODE_INVALID_HEX_NUMBER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_HEX_NUMBER", "2182", 4);
        CODE_INVALID_BIN_NUMBER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_BIN_NUMBER", "2183", 4);
        CODE_INVALID_OCT_NUMBER = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_OCT_NUMBER", "2184", 4);
        CODE_CANNOT_PARSE_INT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_PARSE_INT", "2185", 4);
        CODE_TEMPLATE_OPEN_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_OPEN_FAILED", "2186", 4);
        CODE_MALFORMED_INCLUDE_FILE_NAME = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MALFORMED_INCLUDE_FILE_NAME", "2187", 4);
        CODE_FILE_TO_URL_CONVERSION_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FILE_TO_URL_CONVERSION_FAILED", "2188", 4);
        CODE_TEMPLATE_TO_URL_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_TO_URL_FAILED", "2189", 4);
        CODE_TEMPLATE_TO_URI_FAILED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "TEMPLATE_TO_URI_FAILED", "2190", 4);
        CODE_FAILED_TO_RUN_GENERATOR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_RUN_GENERATOR", "2191", 4);
        CODE_FAILED_TO_CREATE_GENERATOR = OperationStatusRegistry.register(GeneratorOperationStatus.class, "FAILED_TO_CREATE_GENERATOR", "2192", 4);
        CODE_NODE_IS_NO_VALID_DATANODE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NODE_IS_NO_VALID_DATANODE", "2193", 4);
        CODE_CANNOT_FIND_MODULE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_FIND_MODULE", "2194", 4);
        CODE_NO_BASE_PATH = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_BASE_PATH", "2195", 4);
        CODE_UNKOWN_FILE_EXTENSION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKOWN_FILE_EXTENSION", "2196", 2);
        CODE_UNKOWN_MODE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKOWN_MODE", "2197", 2);
        CODE_UNKNOWN_VSMD = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_VSMD", "2198", 1);
        CODE_UNKNOWN_PRECONFIG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_PRECONFIG", "2199", 1);
        CODE_UNKNOWN_RECCONFIG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_RECCONFIG", "2200", 1);
        CODE_WRITING_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "WRITING_FILE", "2201", 1);
        CODE_READING_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "READING_FILE", "2202", 1);
        CODE_CANNOT_OPEN_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_OPEN_FILE", "2204", 4);
        CODE_UNKNOWN_MODULE_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE_FOR_PROJECT", "2205", 4);
        CODE_CRYPTO_UNKNOWN_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_UNKNOWN_OPTION", "2206", 4);
        CODE_CRYPTO_INVALID_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_INVALID_OPTION", "2207", 4);
        CODE_CRYPTO_MISSING_OPTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_MISSING_OPTION", "2208", 4);
        CODE_CRYPTO_WRONG_NUMBER_OF_ARGUMENTS = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CRYPTO_WRONG_NUMBER_OF_ARGUMENTS", "2209", 4);
        CODE_UNKNOWN_MODE_FOR_XDMCONVERT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODE_FOR_XDMCONVERT", "2210", 4);
        CODE_UNKNOWN_VARIANT_FOR_XDMCONVERT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_VARIANT_FOR_XDMCONVERT", "2211", 4);
        CODE_INVALID_LICENSE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "INVALID_LICENSE", "2212", 4);
        CODE_CREATING_DIRECTORY = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CREATING_DIRECTORY", "2213", 1);
        CODE_CONFIG_FILE_NOT_FOUND = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIG_FILE_NOT_FOUND", "2214", 4);
        CODE_CONFIG_FILE_GIVEN_TWICE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CONFIG_FILE_GIVEN_TWICE", "2215", 2);
        CODE_CANNOT_PARSE_BOOLEAN = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_PARSE_BOOLEAN", "2216", 4);
        CODE_NO_INPUT_FILES = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_INPUT_FILES", "2217", 4);
        CODE_UNKNOWN_CONTENT_TYPE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_CONTENT_TYPE", "2218", 4);
        CODE_UNKNOWN_CONTENT_TYPE_WRITE_FILE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_CONTENT_TYPE_WRITE_FILE", "2219", 4);
        CODE_UNSUPPORTED_CONFIGURATION_FOR_TYPE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNSUPPORTED_CONFIGURATION_FOR_TYPE", "2220", 4);
        CODE_CANNOT_PARSE_DOUBLE = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CANNOT_PARSE_DOUBLE", "2222", 4);
        CODE_NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT", "2223", 4);
        CODE_UNKNOWN_MODULE_CONFIG_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE_CONFIG_FOR_PROJECT", "2224", 4);
        CODE_MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT = OperationStatusRegistry.register(GeneratorOperationStatus.class, "MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT", "2225", 4);
        CODE_UNKNOWN_MODULE_CONFIG = OperationStatusRegistry.register(GeneratorOperationStatus.class, "UNKNOWN_MODULE_CONFIG", "2226", 4);
        CODE_ERROR_WHILE_EXECUTION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERROR_WHILE_EXECUTION", "2550", 4);
        CODE_GENERATION_CANCELED = OperationStatusRegistry.register(GeneratorOperationStatus.class, "GENERATION_CANCELED", "2551", 4);
        CODE_ERROR_WHILE_VERIFICATION = OperationStatusRegistry.register(GeneratorOperationStatus.class, "ERROR_WHILE_VERIFICATION", "2552", 4);
        CODE_VERIFICATION_DISABLED_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "VERIFICATION_DISABLED_WARNING", "2553", 2);
        CODE_WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING = OperationStatusRegistry.register(GeneratorOperationStatus.class, "WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING", "2554", 2);
        CODE_CODE_ADDING_DESC = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CODE_ADDING_DESC", "2555", 1);
        CODE_CODE_ENUM_DESC = OperationStatusRegistry.register(GeneratorOperationStatus.class, "CODE_ENUM_DESC", "2556", 2);
    }

    /**
     * Factory um OperationStatus aus MessageCode und Parametern zu erzeugen.
     */
    public static class GeneratorOperationStatusFactory implements IOperationStatusFactory<GeneratorOperationStatus>
    {
        public GeneratorOperationStatus newStatus(String code,
                Object[] params)
        {
            return new GeneratorOperationStatus(code,
                    OperationStatusRegistry.getSeverity(
                            GeneratorOperationStatus.class, code), params, false);
        }

        public GeneratorOperationStatus newStatus(String code,
                Object[] params, Date timestamp)
        {
            return new GeneratorOperationStatus(code,
                    OperationStatusRegistry.getSeverity(
                            GeneratorOperationStatus.class, code), params, false, timestamp);
        }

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
        super(code, severity, parameters, userStatus);
    }

    public GeneratorOperationStatus(String code, int severity,
            Object[] parameters, boolean userStatus, Date timestamp)
    {
        super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * Name des Resource-Bundles.
     */
    public String getResourceBundleName()
    {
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
        return new GeneratorOperationStatus(CODE_GENERATOR_INFO, 1,
                new Object[] { file, new Integer(linenr), node, message }, true);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus GENERATOR_INFO2(String file, int linenr)
    {
        return new GeneratorOperationStatus(CODE_GENERATOR_INFO2, 1,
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
        return new GeneratorOperationStatus(CODE_GENERATOR_WARNING, 2,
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
        return new GeneratorOperationStatus(CODE_GENERATOR_ERROR, 4,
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
        return new GeneratorOperationStatus(CODE_GENERATOR_ASSERT, 4,
                new Object[] { file, new Integer(linenr), node, message }, true);
    }

    /**
     * @param file
     * @param linenr
     * @param incFile
     */
    public static final GeneratorOperationStatus MISSING_INCLUDE_FILE(String file, int linenr, String incFile)
    {
        return new GeneratorOperationStatus(CODE_MISSING_INCLUDE_FILE, 4,
                new Object[] { file, new Integer(linenr), incFile }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param token
     */
    public static final GeneratorOperationStatus MISSING_TOKEN(String file, int linenr, String token)
    {
        return new GeneratorOperationStatus(CODE_MISSING_TOKEN, 4,
                new Object[] { file, new Integer(linenr), token }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param quoteString
     */
    public static final GeneratorOperationStatus OPEN_QUOTE(String file, int linenr, String quoteString)
    {
        return new GeneratorOperationStatus(CODE_OPEN_QUOTE, 4,
                new Object[] { file, new Integer(linenr), quoteString }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param UnexpectedToken
     */
    public static final GeneratorOperationStatus UNEXPECTED_TOKEN(String file, int linenr, String UnexpectedToken)
    {
        return new GeneratorOperationStatus(CODE_UNEXPECTED_TOKEN, 4,
                new Object[] { file, new Integer(linenr), UnexpectedToken }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param endTag
     */
    public static final GeneratorOperationStatus MISSING_END_TAG(String file, int linenr, String endTag)
    {
        return new GeneratorOperationStatus(CODE_MISSING_END_TAG, 4,
                new Object[] { file, new Integer(linenr), endTag }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param tag
     */
    public static final GeneratorOperationStatus TAG_NOT_TERMINATED(String file, int linenr, String tag)
    {
        return new GeneratorOperationStatus(CODE_TAG_NOT_TERMINATED, 4,
                new Object[] { file, new Integer(linenr), tag }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param command
     */
    public static final GeneratorOperationStatus INVALID_PARAMETER_SYNTAX(String file, int linenr, String command)
    {
        return new GeneratorOperationStatus(CODE_INVALID_PARAMETER_SYNTAX, 4,
                new Object[] { file, new Integer(linenr), command }, false);
    }

    /**
     * @param source_file
     * @param source_node
     * @param target_file
     */
    public static final GeneratorOperationStatus GENERATING(String source_file, String source_node, String target_file)
    {
        return new GeneratorOperationStatus(CODE_GENERATING, 0,
                new Object[] { source_file, source_node, target_file }, false);
    }

    /**
     * @param arguments
     */
    public static final GeneratorOperationStatus GENERATOR_CALLED(String arguments)
    {
        return new GeneratorOperationStatus(CODE_GENERATOR_CALLED, 0,
                new Object[] { arguments }, false);
    }

    /**
     * @param plugin
     */
    public static final GeneratorOperationStatus PLUGIN_DIR_NOT_FOUND(String plugin)
    {
        return new GeneratorOperationStatus(CODE_PLUGIN_DIR_NOT_FOUND, 2,
                new Object[] { plugin }, false);
    }

    /**
     * @param fileName
     * @param lineNumber
     * @param withinToken
     */
    public static final GeneratorOperationStatus NESTED_MACRO_OPENING(String fileName, int lineNumber,String withinToken)
    {
        return new GeneratorOperationStatus(CODE_NESTED_MACRO_OPENING, 4,
                new Object[] { fileName, new Integer(lineNumber),withinToken }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param Message
     */
    public static final GeneratorOperationStatus IOEXCEPTION(String file, int linenr, String Message)
    {
        return new GeneratorOperationStatus(CODE_IOEXCEPTION, 4,
                new Object[] { file, new Integer(linenr), Message }, false);
    }

    /**
     * @param MacroName
     */
    public static final GeneratorOperationStatus UNKNOWN_MACRO(String MacroName)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_MACRO, 4, new Object[] { MacroName }, false);
    }

    /**
     * @param MacroName
     * @param ParameterName
     */
    public static final GeneratorOperationStatus UNKNOWN_PARAMETER(String MacroName, String ParameterName)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_PARAMETER, 4,
                new Object[] { MacroName, ParameterName }, false);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus INVALID_WHEN_LINE(String file, int linenr)
    {
        return new GeneratorOperationStatus(CODE_INVALID_WHEN_LINE, 4,
                new Object[] { file, new Integer(linenr) }, false);
    }

    /**
     * @param file
     * @param line
     */
    public static final GeneratorOperationStatus UNEXPECTED_BREAK(String file, int line)
    {
        return new GeneratorOperationStatus(CODE_UNEXPECTED_BREAK, 4,
                new Object[] { file, new Integer(line) }, false);
    }

    /**
     * @param file
     * @param line
     * @param errormsg
     */
    public static final GeneratorOperationStatus UNEXPECTED_ERROR(String file, int line, String errormsg)
    {
        return new GeneratorOperationStatus(CODE_UNEXPECTED_ERROR, 4,
                new Object[] { file, new Integer(line), errormsg }, false);
    }

    /**
     * @param errormsg
     */
    public static final GeneratorOperationStatus ERROR_WHILE_ORDER(String errormsg)
    {
        return new GeneratorOperationStatus(CODE_ERROR_WHILE_ORDER, 4,
                new Object[] { errormsg }, false);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus UNEXPECTED_DATA_AFTER_WHEN(String file, int linenr)
    {
        return new GeneratorOperationStatus(CODE_UNEXPECTED_DATA_AFTER_WHEN, 4,
                new Object[] { file, new Integer(linenr) }, false);
    }

    /**
     * @param file
     * @param linenr
     * @param expression
     */
    public static final GeneratorOperationStatus DUPLICATE_IF_EXPRESSION(String file, int linenr, String expression)
    {
        return new GeneratorOperationStatus(CODE_DUPLICATE_IF_EXPRESSION, 2,
                new Object[] { file, new Integer(linenr), expression }, false);
    }

    public static final GeneratorOperationStatus GENERATOR_NOT_INITIALIZED()
    {
        return new GeneratorOperationStatus(CODE_GENERATOR_NOT_INITIALIZED, 4,
                new Object[] { }, false);
    }

    /**
     * @param file
     * @param linenr
     */
    public static final GeneratorOperationStatus OVERFLOW_IN_FOR_LOOP(String file, int linenr)
    {
        return new GeneratorOperationStatus(CODE_OVERFLOW_IN_FOR_LOOP, 4,
                new Object[] { file,new Integer(linenr) }, false);
    }

    public static final GeneratorOperationStatus MISSING_PARAMETER()
    {
        return new GeneratorOperationStatus(CODE_MISSING_PARAMETER, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus MISSING_PARAMETER_CONFIGFILE()
    {
        return new GeneratorOperationStatus(CODE_MISSING_PARAMETER_CONFIGFILE, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus WRONG_FIRST_PARAMETER()
    {
        return new GeneratorOperationStatus(CODE_WRONG_FIRST_PARAMETER, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_CONFIGPATH()
    {
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_CONFIGPATH, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus CONFIGPATH_IS_NO_DIR(File path)
    {
        return new GeneratorOperationStatus(CODE_CONFIGPATH_IS_NO_DIR, 4,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_SCHEMAPATH()
    {
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_SCHEMAPATH, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus SCHEMAPATH_IS_NO_DIR(String path)
    {
        return new GeneratorOperationStatus(CODE_SCHEMAPATH_IS_NO_DIR, 4,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_TEMPLATEPATH()
    {
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_TEMPLATEPATH, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus TEMPLATEPATH_IS_NO_DIR(String path)
    {
        return new GeneratorOperationStatus(CODE_TEMPLATEPATH_IS_NO_DIR, 4,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_PLUGINSPATH()
    {
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_PLUGINSPATH, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus PLUGINSPATH_IS_NO_DIR(String path)
    {
        return new GeneratorOperationStatus(CODE_PLUGINSPATH_IS_NO_DIR, 4,
                new Object[] { path }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_OUTPUTPATH()
    {
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_OUTPUTPATH, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus MISSING_ARGUMENT_VAR_VALUE()
    {
        return new GeneratorOperationStatus(CODE_MISSING_ARGUMENT_VAR_VALUE, 4,
                new Object[] { }, false);
    }
    
    /**
     * @param define
     */
    public static final GeneratorOperationStatus INVALID_DEFINE(String define)
    {
        return new GeneratorOperationStatus(CODE_INVALID_DEFINE, 4,
                new Object[] { define }, false);
    }
    
    /**
     * @param file
     */
    public static final GeneratorOperationStatus MISSING_CONFIGFILE(File file)
    {
        return new GeneratorOperationStatus(CODE_MISSING_CONFIGFILE, 4,
                new Object[] { file }, false);
    }
    
    /**
     * @param option
     */
    public static final GeneratorOperationStatus INVALID_COMMANDLINE_OPTION(String option)
    {
        return new GeneratorOperationStatus(CODE_INVALID_COMMANDLINE_OPTION, 4,
                new Object[] { option }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_MODE()
    {
        return new GeneratorOperationStatus(CODE_MISSING_MODE, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_PACKAGE()
    {
        return new GeneratorOperationStatus(CODE_MISSING_PACKAGE, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_ORIGIN()
    {
        return new GeneratorOperationStatus(CODE_MISSING_ORIGIN, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_BOOTSTRAP()
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_BOOTSTRAP, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus CONFIG_FILE_NOT_ACCESSIBLE(String file)
    {
        return new GeneratorOperationStatus(CODE_CONFIG_FILE_NOT_ACCESSIBLE, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_LOAD_CONFIGFILE(String file)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_LOAD_CONFIGFILE, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_IMPORT_NODES()
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_IMPORT_NODES, 4,
                new Object[] { }, false);
    }

    public static final GeneratorOperationStatus UNKNOWN_MODULE(String module, String available, String configfile)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE, 4,
                new Object[] { module, available, configfile }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_LOAD_SCHEMAFILE(String file)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_LOAD_SCHEMAFILE, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_SYNC_SCHEMA(String module)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_SYNC_SCHEMA, 4,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_CREATE_PACKAGES(String module)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_CREATE_PACKAGES, 4,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_BIND_MODULE(String module)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_BIND_MODULE, 4,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_SYNC_DATA(String module)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_SYNC_DATA, 4,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_FIND_MODULE_CONFIGURATIONS()
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_FIND_MODULE_CONFIGURATIONS, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus NO_MODULE_CONFIG_FOUND(String configfile)
    {
        return new GeneratorOperationStatus(CODE_NO_MODULE_CONFIG_FOUND, 4,
                new Object[] { configfile }, false);
    }
   
    public static final GeneratorOperationStatus IGNORING_CONFIGURATION(INode config)
    {
        return new GeneratorOperationStatus(CODE_IGNORING_CONFIGURATION, 2,
                new Object[] { config }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_FIND_SCHEMA(String module, String path)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_FIND_SCHEMA, 4,
                new Object[] { module, path }, false);
    }
    
    public static final GeneratorOperationStatus VERIFY_MODULE_CONFIGURATION(String moduleConfig)
    {
        return new GeneratorOperationStatus(CODE_VERIFY_MODULE_CONFIGURATION, 1,
                new Object[] { moduleConfig }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_FILE_NOT_FOUND(String file)
    {
        return new GeneratorOperationStatus(CODE_TEMPLATE_FILE_NOT_FOUND, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus ERRORS_DURING_VERIFY(String file)
    {
        return new GeneratorOperationStatus(CODE_ERRORS_DURING_VERIFY, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_INITIALIZE_GENERATOR(String template)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_INITIALIZE_GENERATOR, 4,
                new Object[] { template }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_FIND_CONFIGURED_MODULE(String module)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_FIND_CONFIGURED_MODULE, 4,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_GENERATE(String template)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_GENERATE, 4,
                new Object[] { template }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_CREATE_DIR(File dir)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_CREATE_DIR, 4,
                new Object[] { dir }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_WRITE_FILE(File file)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_WRITE_FILE, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_MODULE_DEF(String def, String config)
    {
        return new GeneratorOperationStatus(CODE_MISSING_MODULE_DEF, 4,
                new Object[] { def, config }, false);
    }
    
    public static final GeneratorOperationStatus MISSING_CONFIGFILES()
    {
        return new GeneratorOperationStatus(CODE_MISSING_CONFIGFILES, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus DUPLICATE_MODULE(String module)
    {
        return new GeneratorOperationStatus(CODE_DUPLICATE_MODULE, 2,
                new Object[] { module }, false);
    }
    
    public static final GeneratorOperationStatus NO_TEMPLATE_FILES_FOUND_WARNING(String module, File path)
    {
        return new GeneratorOperationStatus(CODE_NO_TEMPLATE_FILES_FOUND_WARNING, 2,
                new Object[] { module, path }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_PARAMETER_SET(String parameters)
    {
        return new GeneratorOperationStatus(CODE_INVALID_PARAMETER_SET, 4,
                new Object[] { parameters }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_CONVERT_HEX(String hexString)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_CONVERT_HEX, 4,
                new Object[] { hexString }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_CONVERT_BIN(String binString)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_CONVERT_BIN, 4,
                new Object[] { binString }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_CONVERT_OCT(String octString)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_CONVERT_OCT, 4,
                new Object[] { octString }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_HEX_NUMBER(String hexString)
    {
        return new GeneratorOperationStatus(CODE_INVALID_HEX_NUMBER, 4,
                new Object[] { hexString }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_BIN_NUMBER(String binString)
    {
        return new GeneratorOperationStatus(CODE_INVALID_BIN_NUMBER, 4,
                new Object[] { binString }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_OCT_NUMBER(String octString)
    {
        return new GeneratorOperationStatus(CODE_INVALID_OCT_NUMBER, 4,
                new Object[] { octString }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_PARSE_INT(String intString)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_PARSE_INT, 4,
                new Object[] { intString }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_OPEN_FAILED(String URL)
    {
        return new GeneratorOperationStatus(CODE_TEMPLATE_OPEN_FAILED, 4,
                new Object[] { URL }, false);
    }
    
    public static final GeneratorOperationStatus MALFORMED_INCLUDE_FILE_NAME(String fileName, int linenr, URL url)
    {
        return new GeneratorOperationStatus(CODE_MALFORMED_INCLUDE_FILE_NAME, 4,
                new Object[] { fileName, new Integer(linenr), url }, false);
    }
    
    public static final GeneratorOperationStatus FILE_TO_URL_CONVERSION_FAILED(String file)
    {
        return new GeneratorOperationStatus(CODE_FILE_TO_URL_CONVERSION_FAILED, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_TO_URL_FAILED(String codeTemplate, String plugin)
    {
        return new GeneratorOperationStatus(CODE_TEMPLATE_TO_URL_FAILED, 4,
                new Object[] { codeTemplate, plugin }, false);
    }
    
    public static final GeneratorOperationStatus TEMPLATE_TO_URI_FAILED(String codeTemplate, String plugin)
    {
        return new GeneratorOperationStatus(CODE_TEMPLATE_TO_URI_FAILED, 4,
                new Object[] { codeTemplate, plugin }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_RUN_GENERATOR(String generatorId, String mode, String moduleId)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_RUN_GENERATOR, 4,
                new Object[] { generatorId, mode, moduleId }, false);
    }
    
    public static final GeneratorOperationStatus FAILED_TO_CREATE_GENERATOR(String id, String msg)
    {
        return new GeneratorOperationStatus(CODE_FAILED_TO_CREATE_GENERATOR, 4,
                new Object[] { id, msg }, false);
    }
    
    public static final GeneratorOperationStatus NODE_IS_NO_VALID_DATANODE(INode node)
    {
        return new GeneratorOperationStatus(CODE_NODE_IS_NO_VALID_DATANODE, 4,
                new Object[] { node }, false);
    }

    public static final GeneratorOperationStatus CANNOT_FIND_MODULE(String def)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_FIND_MODULE, 4,
                new Object[] { def }, false);
    }
    
    public static final GeneratorOperationStatus NO_BASE_PATH()
    {
        return new GeneratorOperationStatus(CODE_NO_BASE_PATH, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus UNKOWN_FILE_EXTENSION(String file)
    {
        return new GeneratorOperationStatus(CODE_UNKOWN_FILE_EXTENSION, 2,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus UNKOWN_MODE(String id)
    {
        return new GeneratorOperationStatus(CODE_UNKOWN_MODE, 2,
                new Object[] { id }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_VSMD(String path)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_VSMD, 1,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_PRECONFIG(String path)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_PRECONFIG, 1,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_RECCONFIG(String path)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_RECCONFIG, 1,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus WRITING_FILE(File file)
    {
        return new GeneratorOperationStatus(CODE_WRITING_FILE, 1,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus READING_FILE(File file)
    {
        return new GeneratorOperationStatus(CODE_READING_FILE, 1,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_OPEN_FILE(String file)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_OPEN_FILE, 4,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_MODULE_FOR_PROJECT(String module, String project)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE_FOR_PROJECT, 4,
                new Object[] { module, project }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_UNKNOWN_OPTION(String option)
    {
        return new GeneratorOperationStatus(CODE_CRYPTO_UNKNOWN_OPTION, 4,
                new Object[] { option }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_INVALID_OPTION(String option, String desc)
    {
        return new GeneratorOperationStatus(CODE_CRYPTO_INVALID_OPTION, 4,
                new Object[] { option, desc }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_MISSING_OPTION(String option)
    {
        return new GeneratorOperationStatus(CODE_CRYPTO_MISSING_OPTION, 4,
                new Object[] { option }, false);
    }
    
    public static final GeneratorOperationStatus CRYPTO_WRONG_NUMBER_OF_ARGUMENTS(String arguments)
    {
        return new GeneratorOperationStatus(CODE_CRYPTO_WRONG_NUMBER_OF_ARGUMENTS, 4,
                new Object[] { arguments }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_MODE_FOR_XDMCONVERT(String wrongMode, String modes)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODE_FOR_XDMCONVERT, 4,
                new Object[] { wrongMode, modes }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_VARIANT_FOR_XDMCONVERT(String wrongVariant, String variants)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_VARIANT_FOR_XDMCONVERT, 4,
                new Object[] { wrongVariant, variants }, false);
    }
    
    public static final GeneratorOperationStatus INVALID_LICENSE(String errormessage)
    {
        return new GeneratorOperationStatus(CODE_INVALID_LICENSE, 4,
                new Object[] { errormessage }, false);
    }
    
    public static final GeneratorOperationStatus CREATING_DIRECTORY(File path)
    {
        return new GeneratorOperationStatus(CODE_CREATING_DIRECTORY, 1,
                new Object[] { path }, false);
    }
    
    public static final GeneratorOperationStatus CONFIG_FILE_NOT_FOUND(String file, File path1, File path2)
    {
        return new GeneratorOperationStatus(CODE_CONFIG_FILE_NOT_FOUND, 4,
                new Object[] { file, path1, path2 }, false);
    }
    
    public static final GeneratorOperationStatus CONFIG_FILE_GIVEN_TWICE(File file)
    {
        return new GeneratorOperationStatus(CODE_CONFIG_FILE_GIVEN_TWICE, 2,
                new Object[] { file }, false);
    }
    
    public static final GeneratorOperationStatus CANNOT_PARSE_BOOLEAN(String boolString)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_PARSE_BOOLEAN, 4,
                new Object[] { boolString }, false);
    }
    
    public static final GeneratorOperationStatus NO_INPUT_FILES()
    {
        return new GeneratorOperationStatus(CODE_NO_INPUT_FILES, 4,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_CONTENT_TYPE(String type)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_CONTENT_TYPE, 4,
                new Object[] { type }, false);
    }
    
    public static final GeneratorOperationStatus UNKNOWN_CONTENT_TYPE_WRITE_FILE(File file, String type)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_CONTENT_TYPE_WRITE_FILE, 4,
                new Object[] { file, type }, false);
    }
    
    public static final GeneratorOperationStatus UNSUPPORTED_CONFIGURATION_FOR_TYPE(String type)
    {
        return new GeneratorOperationStatus(CODE_UNSUPPORTED_CONFIGURATION_FOR_TYPE, 4,
                new Object[] { type }, false);
    }
    
    /**
     * @param doubleString
     */
    public static final GeneratorOperationStatus CANNOT_PARSE_DOUBLE(String doubleString)
    {
        return new GeneratorOperationStatus(CODE_CANNOT_PARSE_DOUBLE, 4,
                new Object[] { doubleString }, false);
    }
    
    /**
     * @param moduleId
     * @param projectName
     */
    public static final GeneratorOperationStatus NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT(String moduleId, String projectName)
    {
        return new GeneratorOperationStatus(CODE_NO_ENABLED_MODULE_CONFIGURATION_FOR_PROJECT, 4,
                new Object[] { moduleId, projectName }, false);
    }
    
    /**
     * @param configName
     * @param project
     */
    public static final GeneratorOperationStatus UNKNOWN_MODULE_CONFIG_FOR_PROJECT(String configName, String project)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE_CONFIG_FOR_PROJECT, 4,
                new Object[] { configName, project }, false);
    }
    
    /**
     * @param configName
     * @param projectName
     */
    public static final GeneratorOperationStatus MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT(String configName, String projectName)
    {
        return new GeneratorOperationStatus(CODE_MODULE_CONFIGURATION_NOT_ENABLED_FOR_PROJECT, 4,
                new Object[] { configName, projectName }, false);
    }
    
    /**
     * @param configName
     */
    public static final GeneratorOperationStatus UNKNOWN_MODULE_CONFIG(String configName)
    {
        return new GeneratorOperationStatus(CODE_UNKNOWN_MODULE_CONFIG, 4,
                new Object[] { configName }, false);
    }

    /**
     * @param generator
     * @param error
     */
    public static final GeneratorOperationStatus ERROR_WHILE_EXECUTION(String generator, String error)
    {
        return new GeneratorOperationStatus(CODE_ERROR_WHILE_EXECUTION, 4,
                new Object[] { generator, error }, false);
    }

    /**
     * @param projectName
     */
    public static final GeneratorOperationStatus GENERATION_CANCELED(String projectName)
    {
        return new GeneratorOperationStatus(CODE_GENERATION_CANCELED, 4,
                new Object[] { projectName }, true);
    }

    /**
     * @param generator
     * @param error
     */
    public static final GeneratorOperationStatus ERROR_WHILE_VERIFICATION(String generator, String error)
    {
        return new GeneratorOperationStatus(CODE_ERROR_WHILE_VERIFICATION, 4,
                new Object[] { generator, error }, false);
    }

    public static final GeneratorOperationStatus VERIFICATION_DISABLED_WARNING()
    {
        return new GeneratorOperationStatus(CODE_VERIFICATION_DISABLED_WARNING, 2,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING()
    {
        return new GeneratorOperationStatus(CODE_WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING, 2,
                new Object[] { }, false);
    }
    
    public static final GeneratorOperationStatus CODE_ADDING_DESC(String name)
    {
        return new GeneratorOperationStatus(CODE_CODE_ADDING_DESC, 1,
                new Object[] { name }, false);
    }

    public static final GeneratorOperationStatus CODE_ENUM_DESC(String enumName)
    {
        return new GeneratorOperationStatus(CODE_CODE_ENUM_DESC, 2,
                new Object[] { enumName }, false);
    }

}
