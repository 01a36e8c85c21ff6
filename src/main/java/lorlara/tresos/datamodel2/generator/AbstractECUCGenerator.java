/*
 * Drives a command-line ECU configuration tool: it turns a mode keyword plus options and file
 * arguments into fields, loads module definitions and configuration files into the shared model
 * m_model, and then runs the chosen mode (generate, verify, list, tree, convert, vsmd, vsmdcheck,
 * listrules or xdmconvert). run calls doInit, then parseComandline, which fills m_configURIs,
 * m_targetFile and the filter sets, then runECUGenerator, which sets up the model and dispatches
 * through doRunECUGenerator. Subclasses supply module lists, schema loading, definition and
 * reference mapping, file reading and writing, and the real verify or generate step through the
 * abstract hooks. Every step reports into one OperationStatus, and nearly every step returns as
 * soon as that status is no longer OK.
 */
package lorlara.tresos.datamodel2.generator;

import lorlara.tresos.datamodel2.asc.attribute.AdminDataAttribute;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.parser.AbstractASParserFactory;
import lorlara.tresos.datamodel2.asc.parser.xdm.XDMConvert;
import lorlara.tresos.datamodel2.asc.path.ASPathPointer;
import lorlara.tresos.datamodel2.asc.rules.IRule;
import lorlara.tresos.datamodel2.asc.rules.RuleSet;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleRegistry;
import lorlara.tresos.datamodel2.asc.rules.engine.RulesChecker;
import lorlara.tresos.datamodel2.asc.rules.formatter.IRuleFormatter;
import lorlara.tresos.datamodel2.asc.rules.formatter.SimpleRuleFormatter;
import lorlara.tresos.datamodel2.asc.rules.formatter.SimpleXMLRuleFormatter;
import lorlara.tresos.datamodel2.asc.utility.ARElement;
import lorlara.tresos.datamodel2.asc.utility.ASLoadSaveUtility;
import lorlara.tresos.datamodel2.asc.utility.BSWModuleDescription;
import lorlara.tresos.datamodel2.asc.utility.ECUParameterDefinition;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.asc.utility.internal.ARPackageInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.RulesOperationStatus;
import lorlara.tresos.datamodel2.generator.impl.GeneratorProfiler;
import lorlara.tresos.datamodel2.parser.AbstractParserFactory;
import lorlara.tresos.datamodel2.parser.IReader;
import lorlara.tresos.datamodel2.parser.IWriter;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.ResourceManager;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.utility.AscReaderOptions;
import lorlara.tresos.datamodel2.utility.AscWriterOptions;
import lorlara.tresos.datamodel2.utility.DataModelLoadSaveUtility;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.cryptocontainer.CryptoContainer;
import lorlara.tresos.lib2.errorlog.entry.ErrorLogEntry;
import lorlara.tresos.lib2.job.ThreadUtils;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;
import lorlara.tresos.lib2.platform.Startup;
import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.LoggerSetup;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Pair;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.WildcardResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Path;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.Vector;

public abstract class AbstractECUCGenerator extends AbstractECUCGeneratorBase {

    public static final int STEP_DEFAULT_GENERATION = 0;
    public static final int STEP_PRE_GENERATION = 1;
    public static final int STEP_POST_GENERATION = 2;
    /**
     * Built-in modes: getCommandLineConfigs returns the first entry whose keyword matches the
     * first argument. The number beside each keyword matches the case labels of doParseCommandLine
     * and doRunECUGenerator (generate 1, verify 2, list 3, tree 4, convert 5, vsmd 6, vsmdcheck 9,
     * listrules 10, xdmconvert 12). The other constructor arguments are passed to
     * ECUCGeneratorCommandLineOptionConfig unchanged.
     */
    private static final ECUCGeneratorCommandLineOptionConfig[] CLO_CONFIGS = new ECUCGeneratorCommandLineOptionConfig[] {
            new ECUCGeneratorCommandLineOptionConfig("generate", 1, new String[] { "u", "a" }, null, new String[] { "c", "o", "d", "n", "g", "v" }, 2, -1, 1, true),
            new ECUCGeneratorCommandLineOptionConfig("verify", 2, new String[] { "a" }, null, new String[] { "c", "o", "d", "n", "g", "v" }, 2, -1, 1, true),
            new ECUCGeneratorCommandLineOptionConfig("list", 3, null, null, new String[0], 1, 1, -1, true),
            new ECUCGeneratorCommandLineOptionConfig("tree", 4, null, null, new String[] { "c", "n" }, 2, -1, 1, true),
            new ECUCGeneratorCommandLineOptionConfig("convert", 5, new String[] { "u" }, null, new String[] { "c", "o", "n" }, 3, -1, 1, true),
            new ECUCGeneratorCommandLineOptionConfig("vsmd", 6, new String[] { "u" }, null, new String[] { "c", "o", "n" }, 4, -1, 0, true),
            new ECUCGeneratorCommandLineOptionConfig("vsmdcheck", 9, null, null, new String[] { "ignore", "xml" }, 4, -1, 2, true),
            new ECUCGeneratorCommandLineOptionConfig("listrules", 10, null, null, null, 1, 1, -1, false),
            new ECUCGeneratorCommandLineOptionConfig("xdmconvert", 12, null, null, new String[] { "variant" }, 4, 4, 0, false)
    };
    /**
     * System property names: the values of overwriteAttributes and mergeAttributes are copied into
     * the parser options under _SF_ keys, and mergeConfigs decides _ASI_ImportConfigAppend (see
     * getLoadParserOptions and loadConfigurations).
     */
    public static final String PROP_OVERWRITE_ATTRIBUTES = "overwriteAttributes";
    public static final String PROP_MERGE_ATTRIBUTES = "mergeAttributes";
    public static final String PROP_MERGE_CONFIGS = "mergeConfigs";
    /**
     * In vsmd mode, ecuParamDef (default on) and bswModuleDesc (default off) control whether those
     * elements are created when none exists yet, and the matching *Name properties override the
     * DEFAULT_* element names.
     */
    public static final String PROP_ECU_PARAM_DEF = "ecuParamDef";
    public static final String PROP_ECU_PARAM_DEF_NAME = "ecuParamDefName";
    public static final String PROP_BSW_MODULE_DESCRIPTION = "bswModuleDesc";
    public static final String PROP_BSW_MODULE_DESCRIPTION_NAME = "bswModuleDescName";
    /**
     * Paths read by addBswModuleDescription; a value that does not already start with "ASPath"
     * gets "ASPath:" put in front of it before lookup.
     */
    public static final String PROP_VSMD_PATH = "vsmdPath";
    public static final String PROP_RECOMMENDED_CONFIG_PATH = "recommendedConfigPath";
    public static final String PROP_PRE_CONFIG_PATH = "preConfigPath";
    public static final String PROP_PRE_CONFIG_PREFIX = "preConfig";
    public static final String PROP_RECOMMENDED_CONFIG_PREFIX = "recConfig";
    /**
     * suppressReadOnlyWarnings is always written into the load options; enableProfiler is honoured
     * only outside verify mode; preserveConfiguration is read only by convert mode.
     */
    public static final String PROP_SUPPRESS_READONLY_WARNINGS = "suppressReadOnlyWarnings";
    public static final String PROP_ENABLE_PROFILER = "enableProfiler";
    public static final String PROP_PRESERVE_CONFIGURATION = "preserveConfiguration";
    public static final String DEFAULT_ECU_PARAM_DEF_NAME = "myEcuParameterDefinition";
    public static final String DEFAULT_BSW_MODULE_DESCRIPTION_NAME = "myBswModuleDescription";
    /**
     * Preference key read by loadSchemas; when it is absent, schema jobs run in parallel.
     */
    public static final String PREFERENCE_LOAD_PARALLEL = "loadParallel";
    /**
     * Profiling state: stamp() with no message stores the current time, and stamp(message) adds
     * the time elapsed since then to m_sumStamp, which stampSummary prints.
     */
    private long m_lastStamp = -1;
    private long m_sumStamp = 0;
    /**
     * Kept after parsing because doRunECUGenerator, xdmconvert and vsmdCheck read arguments and
     * options from it again at run time.
     */
    protected CommandLineOptions m_clo = null;
    /**
     * Base directory for relative configuration file names, set only through -c. It is stored even
     * when it is not a directory, so every user checks isDirectory() before relying on it.
     */
    protected File m_configPath = null;
    /**
     * Set by -o; convert mode replaces it with the parent directory of the target file, and list
     * and tree clear it.
     */
    protected File m_outputPath = null;
    private boolean m_unixLf = false;
    /**
     * Variables from -d definitions and setVariable; later definitions of the same name replace
     * earlier ones.
     */
    private HashMap<String, String> m_variables = new HashMap<String, String>();
    /**
     * Starts true, -g sets it to false and -a sets it back to true. Because doParseCommandLine
     * applies -g before -a, giving both ends with true whatever their order on the command line.
     */
    private boolean m_verifyAll = true;
    /**
     * Null means no -n filter. Otherwise it holds the names that the parent of a module
     * configuration must have for that configuration to be loaded or selected.
     */
    private Vector<String> m_loadConfigs = null;
    /**
     * Module ids given with -g, in first-given order. Null when -g is absent, which (together with
     * a null path set) means every existing configuration is selected.
     */
    private LinkedHashSet<String> m_moduleIdsToGenerate = null;
    /**
     * Module configuration paths given with -v. They are compared with the configuration's ASPath
     * without its type prefix, and any path that matches no configuration makes
     * getModuleConfigurations fail.
     */
    private LinkedHashSet<String> m_configPathsToGenerate = null;
    /**
     * Input files in argument order, each with the content type named on the command line or null.
     * processArgumentConfigFile rejects a URI that is already in the list, and vsmdcheck and
     * xdmconvert give the first entry a special role.
     */
    private Vector<Pair<URI, ContentType>> m_configURIs = new Vector<Pair<URI, ContentType>>();
    /**
     * Output file and its content type for convert, vsmd and xdmconvert; the content type is
     * derived from the file extension when none is given explicitly.
     */
    private Pair<File, ContentType> m_targetFile = null;
    /**
     * Package into which vsmd moves every AUTOSAR element (argument 3), and the optional origin
     * text (argument 4) written as the origin template attribute.
     */
    private String m_package = null;
    private String m_origin = null;
    /**
     * Closed and emptied in the finally block of run, once parsing has succeeded.
     */
    protected HashMap<String, CryptoContainer> m_templateContainers = new HashMap<String, CryptoContainer>();

    /**
     * This method is called before the command line is parsed. It may be overridden in
     * subclasses to perform necessary initializations.
     *
     * @param status
     *            the status of the initialization
     */
    protected void doInit(OperationStatus status) {}

    /**
     * Prints usage. Called for help or empty arguments, for a parameter set that fails the checks,
     * and when no mode handles the parsed options.
     */
    protected abstract void doUsage(OperationStatus status);

    /**
     * Runs after all inputs are loaded in generate, verify, tree, convert and vsmd modes; a failed
     * status stops the mode before its output step.
     */
    public abstract void doPostLoadAllResources(OperationStatus status);

    /**
     * Reads one configuration file. The returned map replaces the options passed in:
     * loadConfigurations hands it on to the next file, while loadAll gives each file its own copy.
     */
    public abstract Map<String, String> doLoadConfigurationFile(URI configURI, ContentType contentType, ContentType targetContentType, Map<String, String> parserOptions, OperationStatus status);

    /**
     * The vsmd flag is true only when called from vsmd mode; convert passes false.
     */
    public abstract void doWriteConfigurationFile(File targetFile, ContentType contentType, boolean vsmd, OperationStatus status);

    /**
     * Module ids shown by list mode. mapDefAndLoadSchema also checks derived module ids against
     * this list before loading their schema files.
     */
    public abstract String[] doGetAvailableModules();

    /**
     * loadSchemas may call this from several threads at once, each call with its own status
     * object.
     */
    public abstract void doLoadSchemaFiles(String moduleId, OperationStatus status);

    /**
     * Receives module ids in -g order, each mapped to the ASPaths of its selected configurations
     * after same-name duplicates are removed.
     */
    protected abstract void doVerifyOrGenerate(LinkedHashMap<String, List<String>> moduleIdsToConfigPaths, OperationStatus status);

    /**
     * Receives every file collected from the arguments; the result replaces m_configURIs, and a
     * null result ends parsing with NO_INPUT_FILES.
     */
    protected abstract Vector<Pair<URI, ContentType>> preprocessConfigURIs(Vector<Pair<URI, ContentType>> configURIs, OperationStatus status);

    protected AbstractECUCGenerator() {}

    /**
     * The finally block closes template containers and clears command-line system properties even
     * when a mode throws. It is entered only after parsing succeeded, so the early returns above
     * skip it.
     */
    @Override
    public void run(String[] args, OperationStatus status) {
        LoggerSetup.init();

        // do initializations
        doInit(status);
        if (!status.isOk()) {
            return;
        }

        // warn about the deprecated combined usage of these properties
        if (isPreserveAndWriteSpecialAttributeCombinedUsage()) {
            status.addStatus(GeneratorOperationStatus.WRITE_CAL_ATTRIBUTE_DEPRECATED_WARNING());
        }

        // parse command line
        m_clo = parseComandline(args, status);
        if ((m_clo == null) || (!status.isOk())) {
            return;
        }

        try {
            runECUGenerator(status);
        } finally {
            clearTemplateContainers();

            // make sure after a cli run the system properties are cleared.
            Startup.clearSystemProperty();
        }
    }

    /**
     * True only when both preserveDefinition and writeCalculatedAttributesToAdminData appear on
     * the command line and preserveDefinition equals "true" ignoring case. The value of the second
     * key is never looked at.
     */
    private boolean isPreserveAndWriteSpecialAttributeCombinedUsage() {
        final Map<String, String> systemProperty = Startup.getSystemPropertyFromCMD();
        return systemProperty.containsKey("preserveDefinition") && systemProperty.containsKey("writeCalculatedAttributesToAdminData") &&

                systemProperty.get("preserveDefinition").equalsIgnoreCase("true");
    }

    /**
     * Closes every collected container and then empties the map, so no container is left open or
     * reachable for a later run.
     */
    private void clearTemplateContainers() {
        // iterate over a copy of the contained CryptoContainers
        final List<CryptoContainer> cc = new ArrayList<CryptoContainer>(m_templateContainers.values());
        for (final CryptoContainer c : cc) {
            c.close();
        }
        m_templateContainers.clear();
    }

    /**
     * A leading "legacy" word is dropped, so "legacy generate x.arxml" is parsed like "generate
     * x.arxml". The mode is stored through setMode before the options are built from the shortened
     * arguments.
     */
    private CommandLineOptions getModeFromCmdLine(String[] args, OperationStatus status) {
        // parseComandline already shows usage for empty arguments, so this guards other callers.
        if (args.length < 1) {
            status.addStatus(GeneratorOperationStatus.MISSING_PARAMETER());
            return null;
        }

        if ("legacy".equals(args[0])) {
            args = Arrays.remove(args, 0);
        }

        final ECUCGeneratorCommandLineOptionConfig cmdLineConfig = getCommandLineConfigs(args);
        if (cmdLineConfig == null) {
            status.addStatus(GeneratorOperationStatus.WRONG_FIRST_PARAMETER());
            return null;
        }
        setMode(cmdLineConfig.getGeneratorMode());

        return cmdLineConfig.createCommandLineOptions(args);
    }

    /**
     * Override this to add additional command-line mode(s).
     *
     * @param args
     *            the args from the command line.
     * @return the {@link ECUCGeneratorCommandLineOptionConfig}, if available, or <code>null</code> otherwise.
     */
    protected ECUCGeneratorCommandLineOptionConfig getCommandLineConfigs(String[] args) {

        // Entries are tried in table order and the first keyword that matches wins.
        for (final ECUCGeneratorCommandLineOptionConfig config : CLO_CONFIGS) {
            if (config.canHandleCmdLineMode(args[0])) {
                return config;
            }
        }

        return null;
    }

    /**
     * Returns the parsed options or null. Along the way it fills the path, filter and file fields
     * through doParseCommandLine and then lets preprocessConfigURIs rewrite the collected input
     * list.
     */
    public CommandLineOptions parseComandline(String[] args, OperationStatus status) {
        // check for parameters valid, including help switch
        if ((args == null) || (args.length == 0) || (Arrays.contains(IGeneratorConstants.OPTIONS_HELP, args[0]))) {
            doUsage(status);
            return null;
        }

        final CommandLineOptions clo = getModeFromCmdLine(args, status);
        if (!status.isOk()) {
            return null;
        }

        // check arguments and options
        if (clo.checkArguments() && clo.checkOptions()) {
            // read the options and arguments
            final boolean modeHandeled = doParseCommandLine(getMode(), clo, status);
            if (!status.isOk()) {
                return null;
            }

            if (!modeHandeled) {
                status.addStatus(GeneratorOperationStatus.MISSING_MODE());
                doUsage(status);
                return null;
            }
        }

        else {
            status.addStatus(GeneratorOperationStatus.INVALID_PARAMETER_SET(java.util.Arrays.toString(clo.getCommandLine())));
            doUsage(status);
            return null;
        }

        // Runs after every file argument has been resolved, so subclasses see the complete and
        // already de-duplicated input list.
        m_configURIs = preprocessConfigURIs(m_configURIs, status);
        if (!status.isOk()) {
            return null;
        }

        if (m_configURIs == null) {
            status.addStatus(GeneratorOperationStatus.NO_INPUT_FILES());
            return null;
        }

        return clo;
    }

    /**
     * Parse command line for the mode.
     *
     * @return false, if mode is unknown, else true
     */
    protected boolean doParseCommandLine(int mode, CommandLineOptions clo, OperationStatus status) {
        String[] a;
        switch (mode) {
            // Options are applied in this fixed order, whatever order they have on the command
            // line. -c comes first, so relative file arguments below are already resolved against
            // the config directory.
            case 1: // generate
                if (clo.hasOption("c")) {
                    optionConfigPath(clo.getOptionValue("c"), status);
                }
                if (clo.hasOption("o")) {
                    optionOutputPath(clo.getOptionValue("o"));
                }
                if (clo.hasOption("d")) {
                    optionDefine(clo.getOptionValues("d"), status);
                }
                if (clo.hasOption("u")) {
                    optionUnixLf();
                }
                if (clo.hasOption("g")) {
                    optionModuleIdsToGenerate(clo.getOptionValues("g"));
                }
                if (clo.hasOption("v")) {
                    optionConfigPathsToGenerate(clo.getOptionValues("v"));
                }
                if (clo.hasOption("a")) {
                    optionVerifyAll();
                }
                if (clo.hasOption("n")) {
                    optionLoadConfigs(clo.getOptionValues("n"));
                }

                // Each variable argument may expand to several files through wildcards or space
                // separation; see argumentConfigFile.
                for (final String file : clo.getVarArgument()) {
                    argumentConfigFile(file, status);
                }
                return true;
            // Same as generate except that -o and -u are not read, so a verify run keeps the
            // default output path and line endings.
            case 2: // verify
                if (clo.hasOption("c")) {
                    optionConfigPath(clo.getOptionValue("c"), status);
                }
                if (clo.hasOption("d")) {
                    optionDefine(clo.getOptionValues("d"), status);
                }
                if (clo.hasOption("g")) {
                    optionModuleIdsToGenerate(clo.getOptionValues("g"));
                }
                if (clo.hasOption("v")) {
                    optionConfigPathsToGenerate(clo.getOptionValues("v"));
                }
                if (clo.hasOption("a")) {
                    optionVerifyAll();
                }
                if (clo.hasOption("n")) {
                    optionLoadConfigs(clo.getOptionValues("n"));
                }

                for (final String file : clo.getVarArgument()) {
                    argumentConfigFile(file, status);
                }
                return true;
            // List mode reads no files, so both paths are cleared.
            case 3: // list
                m_configPath = null;
                m_outputPath = null;

                return true;
            // Tree mode only prints the loaded model, so no output path is kept.
            case 4: // tree
                m_outputPath = null;
                if (clo.hasOption("c")) {
                    optionConfigPath(clo.getOptionValue("c"), status);
                }
                if (clo.hasOption("n")) {
                    optionLoadConfigs(clo.getOptionValues("n"));
                }

                for (final String file : clo.getVarArgument()) {
                    argumentConfigFile(file, status);
                }

                return true;
            case 5: // convert
                if (clo.hasOption("c")) {
                    optionConfigPath(clo.getOptionValue("c"), status);
                }
                if (clo.hasOption("o")) {
                    optionOutputPath(clo.getOptionValue("o"));
                }
                if (clo.hasOption("n")) {
                    optionLoadConfigs(clo.getOptionValues("n"));
                }
                if (clo.hasOption("u")) {
                    optionUnixLf();
                }

                // Argument 0 is the mode keyword, the arguments in between are inputs and the last
                // one is the target. For "convert a.arxml b.arxml out.xdm", a and b are loaded,
                // out.xdm is the target and its directory becomes the output path, replacing any
                // -o value.
                a = clo.getArguments();
                for (int i = 1; i < (a.length - 1); i++) {
                    argumentConfigFile(a[i], status);
                }
                argumentTargetFile(a[a.length - 1], status);

                m_outputPath = m_targetFile.getFirst().getParentFile();
                return true;
            case 6: // vsmd
                if (clo.hasOption("c")) {
                    optionConfigPath(clo.getOptionValue("c"), status);
                }
                if (clo.hasOption("o")) {
                    optionOutputPath(clo.getOptionValue("o"));
                }
                if (clo.hasOption("n")) {
                    optionLoadConfigs(clo.getOptionValues("n"));
                }
                if (clo.hasOption("u")) {
                    optionUnixLf();
                }

                // Fixed positions: for "vsmd in.arxml out.arxml Pkg Orig", in.arxml is the input,
                // out.arxml the target, Pkg the package every element is moved into and the
                // optional Orig the origin text.
                a = clo.getArguments();
                argumentConfigFile(a[1], status);
                argumentTargetFile(a[2], status);
                argumentPackage(a[3]);
                if (a.length >= 5) {
                    argumentOrigin(a[4]);
                }

                return true;
            case 9: // vsmdcheck
                // When there are more than two arguments, argument 1 becomes the first input,
                // which vsmdCheck loads into m_model as the reference definition. Every variable
                // argument is added after it and is checked against it. Paths are made absolute
                // before lookup.
                final String[] args = clo.getArguments();
                if (args.length > 2) {
                    argumentConfigFile((new File(args[1])).getAbsolutePath(), status);
                }

                for (final String vsmdFile : clo.getVarArgument()) {
                    argumentConfigFile((new File(vsmdFile)).getAbsolutePath(), status);
                }

                return true;
            case 10: // listrules
                return true;
            // Argument 1 is not stored here; doRunECUGenerator passes it to XDMConvert as the
            // conversion mode.
            case 12: // xdmconvert
                // source file
                argumentConfigFile(clo.getArgumentAt(2), status);
                // target file
                argumentTargetFile(clo.getArgumentAt(3), status);
                return true;
            default:
                return false;
        }
    }

    /**
     * A relative path is made absolute against the working directory. A path that is not a
     * directory is reported but still stored, which is why later uses test isDirectory() again.
     */
    protected void optionConfigPath(String path, OperationStatus status) {
        m_configPath = new File(path);
        if (!m_configPath.isAbsolute()) {
            m_configPath = m_configPath.getAbsoluteFile();
        }
        if (!m_configPath.isDirectory()) {
            status.addStatus(GeneratorOperationStatus.CONFIGPATH_IS_NO_DIR(m_configPath));
        }
    }

    /**
     * Only made absolute; the directory is neither checked nor created here.
     */
    protected void optionOutputPath(String path) {
        m_outputPath = new File(path);
        if (!m_outputPath.isAbsolute()) {
            m_outputPath = m_outputPath.getAbsoluteFile();
        }
    }

    /**
     * Processing stops at the first value without '=': earlier definitions stay stored and later
     * ones are ignored. The name runs from the third character up to the first '=', and the value
     * is everything after it, so "xyA=b=c" stores A with value "b=c".
     */
    protected void optionDefine(String[] values, OperationStatus status) {
        for (String value : values) {
            final int j = value.indexOf('=');
            if (j == -1) {
                status.addStatus(GeneratorOperationStatus.INVALID_DEFINE(value));
                return;
            }

            final String varName = value.substring(2, j);
            value = value.substring(j + 1);
            m_variables.put(varName, value);
        }
    }

    protected void optionUnixLf() {
        m_unixLf = true;
    }

    /**
     * Repeated -n options add to one list, keeping first-seen order and skipping duplicates.
     */
    protected void optionLoadConfigs(String[] configs) {
        if (m_loadConfigs == null) {
            m_loadConfigs = new Vector<String>();
        }

        for (String value : configs) {
            if (!m_loadConfigs.contains(value)) {
                m_loadConfigs.add(value);
            }
        }
    }

    /**
     * Giving -g always switches off full verification, but the set is created only for a non-empty
     * list, so an empty -g leaves m_moduleIdsToGenerate null.
     */
    protected void optionModuleIdsToGenerate(String[] moduleIds) {
        m_verifyAll = false;
        for (String moduleId : moduleIds) {
            if (m_moduleIdsToGenerate == null) {
                m_moduleIdsToGenerate = new LinkedHashSet<String>();
            }
            m_moduleIdsToGenerate.add(moduleId);
        }
    }

    /**
     * The set stays null when no names are given, which getModuleConfigurations treats the same as
     * -v being absent.
     */
    protected void optionConfigPathsToGenerate(String[] configNames) {
        for (String configName : configNames) {
            if (m_configPathsToGenerate == null) {
                m_configPathsToGenerate = new LinkedHashSet<String>();
            }
            m_configPathsToGenerate.add(configName);
        }
    }

    protected void optionVerifyAll() {
        m_verifyAll = true;
    }

    /**
     * An optional content-type suffix is split off the argument first, and that type is attached
     * to every file the argument resolves to. Wildcard paths are expanded by WildcardResolver,
     * with bare names placed in the working directory and the -c directory as base. A non-wildcard
     * name that contains spaces and is not itself a file is split into several names, so "a.arxml
     * b.arxml" adds two files.
     */
    protected void argumentConfigFile(String fileName, OperationStatus status) {
        final Pair<String, ContentType> fileInfo = ContentType.getPathAndContentType(fileName);
        final String fileNameNoCt = fileInfo.getFirst();
        final File file = new File(fileNameNoCt);
        final ContentType ct = fileInfo.getLast();

        // The -c directory serves as the wildcard base only when it really is a directory;
        // otherwise null is passed.
        final boolean isBasePathValid = (m_configPath != null) && m_configPath.isDirectory();
        final Path basePath = isBasePathValid ? m_configPath.toPath() : null;
        final String defaultPath = getDefaultPath(fileNameNoCt, status);
        if (!status.isOk()) {
            return;
        }

        WildcardResolver wildcardHelper = new WildcardResolver(defaultPath, basePath);

        if (wildcardHelper.isWildcardPath()) {
            List<String> files = wildcardHelper.resolveWildCardPath(status);

            if (!status.isOk()) {
                return;
            }

            // Resolution stops at the first file that fails, and files already added stay in
            // m_configURIs.
            for (String resolved : files) {
                processArgumentConfigFile(new File(resolved), ct, status);

                if (!status.isOk()) {
                    return;
                }
            }
        } else {
            if (file.getPath().contains(" ") && !file.isFile()) {
                String[] splitfile = file.getPath().split(" ");

                for (int i = 0; i < splitfile.length; i++) {
                    processArgumentConfigFile(new File(splitfile[i]), ct, status);
                }
            } else {
                processArgumentConfigFile(file, ct, status);
            }
        }
    }

    private void processArgumentConfigFile(File file, ContentType ct, OperationStatus status) {
        // The name is tried as given and then with .epc, .arxml and .xdm appended, and the first
        // readable file wins. A relative candidate that is not a file in the working directory is
        // retried under the -c directory, or skipped without one. For "Can" with -c /cfg the order
        // is Can, /cfg/Can, Can.epc, /cfg/Can.epc and so on.
        String extensions[] = new String[] { "", ".epc", ".arxml", ".xdm" };
        for (final String extension : extensions) {
            File configFile = new File(file + extension);
            if ((!configFile.isFile()) && (!configFile.isAbsolute())) {
                if ((m_configPath != null) && (m_configPath.isDirectory())) {
                    configFile = new File(m_configPath, configFile.getPath());
                } else {
                    continue;
                }
            }

            if (configFile.isFile() && configFile.canRead()) {
                if (!configFile.isAbsolute()) {
                    configFile = configFile.getAbsoluteFile();
                }

                final URI configURI = URI.createFileURI(configFile, status);
                if (!status.isOk()) {
                    return;
                }

                // URIs are compared with equals, so the same file reached through two arguments is
                // reported as given twice and not added again.
                for (Pair<URI, ContentType> existing : m_configURIs) {
                    if (configURI.equals(existing.getFirst())) {
                        status.addStatus(GeneratorOperationStatus.CONFIG_FILE_GIVEN_TWICE(configFile));
                        return;
                    }
                }

                m_configURIs.add(new Pair<URI, ContentType>(configURI, ct));
                return;
            }
        }

        // The message names the config directory when one was usable, otherwise it names only the
        // missing file.
        if ((m_configPath != null) && m_configPath.isDirectory()) {
            status.addStatus(GeneratorOperationStatus.CONFIG_FILE_NOT_FOUND(file.getPath(), new File(""), m_configPath));
            return;
        }

        status.addStatus(GeneratorOperationStatus.MISSING_CONFIGFILE(file));
    }

    /**
     * The target does not have to exist. Without an explicit content-type suffix the type is
     * derived from the file extension; either way the stored file is made absolute against the
     * working directory.
     */
    private void argumentTargetFile(String file, OperationStatus status) {

        Pair<String, ContentType> fileInfo = ContentType.getPathAndContentType(file);

        if (fileInfo.getLast() == null) {
            File configFile = new File(file);

            if (!configFile.isAbsolute()) {
                configFile = configFile.getAbsoluteFile();
            }

            URI fileURI = URI.createFileURI(configFile, status);

            ContentType ct = AbstractParserFactory.getContentTypeByExtension(fileURI, status);

            fileInfo = new Pair<String, ContentType>(fileInfo.getFirst(), ct);
        }

        File targetFile = new File(fileInfo.getFirst());

        if (!targetFile.isAbsolute()) {
            targetFile = targetFile.getAbsoluteFile();
        }

        m_targetFile = new Pair<File, ContentType>(targetFile, fileInfo.getLast());
    }

    private void argumentPackage(String pkg) {
        m_package = pkg;
    }

    private void argumentOrigin(String origin) {
        m_origin = origin;
    }

    /**
     * The setup timing line is printed before the status check, so it also appears when setup
     * fails.
     */
    private void runECUGenerator(OperationStatus status) {
        // stamp message for profiling the application
        stamp();

        // create a model to manage the data
        setupModel(status);

        // stamp message for profiling the application
        stamp("Setup model");

        if (!status.isOk()) {
            return;
        }

        final boolean modeHandeled = doRunECUGenerator(getMode(), status);
        if (!status.isOk()) {
            return;
        }

        // Reached only when a mode passed doParseCommandLine but has no case in doRunECUGenerator,
        // for example when a subclass extends one override but not the other.
        if (!modeHandeled) {
            throw new Error("Invalid MODE " + getMode());
        }
    }

    /**
     * Actually does run the generator for the given mode.
     *
     * @param mode
     *            the mode to run
     * @param status
     *            the operation status
     * @return true if the mode could be handled, else false
     */
    protected boolean doRunECUGenerator(int mode, OperationStatus status) {
        // Modes 1, 2 and 7 count as generating. This sets the default of mergeConfigs in
        // getLoadParserOptions and of preserveConfiguration below; for convert (mode 5) both
        // defaults come out as merge on and preserve off.
        final boolean generate = (mode == 1) || (mode == 2) || (mode == 7);
        final Map<String, String> parserOptions = getLoadParserOptions(generate);

        switch (mode) {
            case 1: // generate
            case 2: // verify
                // Order matters: schemas for the -g modules first, then the configurations (which
                // load further schemas on demand), then the post-load hook, and only then verify
                // or generate. After a failure the method still returns true, because the mode was
                // handled and the error is in the status.
                loadSchemas(status);
                if (!status.isOk()) {
                    return true;
                }

                loadConfigurations(getTargetContentType(null), parserOptions, status);
                if (!status.isOk()) {
                    return true;
                }
                doPostLoadAllResources(status);
                if (!status.isOk()) {
                    return true;
                }
                verifyOrGenerate(mode, status);
                stampSummary();
                return true;
            case 3: // list
                listModules();
                return true;
            case 4: // tree
                // Tree loads every AUTOSAR element through loadAll, not only module
                // configurations, and prints from m_autosarRoot.
                loadAll(getTargetContentType(null), parserOptions, status);
                if (!status.isOk()) {
                    return true;
                }
                doPostLoadAllResources(status);
                if (!status.isOk()) {
                    return true;
                }
                printTree(m_autosarRoot, "");
                return true;
            case 5: // convert
                if (SystemProperties.getBoolean(PROP_PRESERVE_CONFIGURATION, generate)) {
                    parserOptions.put(PROP_PRESERVE_CONFIGURATION, "true");
                }
                // The target content type is resolved from the input types together with the
                // target file's own type.
                final Vector<INode> nodes = loadAll(getTargetContentType(m_targetFile.getLast()), parserOptions, status);
                if (!status.isOk()) {
                    return true;
                }
                doPostLoadAllResources(status);
                if (!status.isOk()) {
                    return true;
                }
                convert(nodes, status);
                return true;
            case 6: // vsmd
                loadAll(getTargetContentType(null), parserOptions, status);
                if (!status.isOk()) {
                    return true;
                }
                doPostLoadAllResources(status);
                if (!status.isOk()) {
                    return true;
                }
                vsmd(status);
                return true;
            case 9: // vsmdcheck
                // vsmdcheck builds its own models from m_configURIs and skips the shared loading
                // steps.
                vsmdCheck(status);
                return true;
            case 10: // listrules
                listrules();
                return true;
            case 12: // xdmconvert
                xdmconvert(m_clo.getArgumentAt(1), status);
                return true;
            default:
                return false;
        }
    }

    /**
     * The TreeSet orders rules by their natural ordering and drops rules that compare as equal.
     * Each rule is printed with its description and the names of the rule sets that contain it,
     * joined by ", " with the trailing separator cut off, or an empty text when no set contains
     * it.
     */
    private void listrules() {
        TreeSet<IRule> rules = new TreeSet<IRule>();
        rules.addAll(RuleRegistry.getRegisteredRules());
        doInfoOutput(DataModel2NLS.REGISTERED_RULES(rules.size()), true);
        for (IRule rule : rules) {
            String ruleSets = "";
            for (RuleSet ruleSet : RuleRegistry.getRegisteredRuleSets()) {
                if (ruleSet.contains(rule)) {
                    ruleSets += ruleSet.getName() + ", ";
                }
            }
            if (ruleSets.endsWith(", ")) {
                ruleSets = ruleSets.substring(0, ruleSets.length() - 2);
            }
            doInfoOutput(rule.getName(), true);
            doInfoOutput("  " + rule.getDescription(), true);
            doInfoOutput("  rulesets: " + ruleSets, true);
        }
    }

    /**
     * Loads the first input, copies the children of its root node into the target resource,
     * converts the target with XDMConvert and saves it with the target's content type. The
     * -variant option maps pre, link and post to VariantPreCompile, VariantLinkTime and
     * VariantPostBuild; any other value fails with UNKNOWN_VARIANT_FOR_XDMCONVERT, and without the
     * option null is passed.
     */
    private void xdmconvert(String mode, OperationStatus status) {
        final URI sourceUri = m_configURIs.elementAt(0).getFirst();
        final AbstractResource sourceResource = sourceUri.getResource(status);

        DataModelLoadSaveUtility.load(sourceUri, null, status);

        if (!status.isOk()) {
            return;
        }

        final RootNode rootNode = sourceResource.getRootNode();
        final Vector<INode> nodes = new Vector<INode>(rootNode.getChilds());

        final URI targetUri = URI.createFileURI(m_targetFile.getFirst(), status);

        if (!status.isOk()) {
            return;
        }

        final AbstractResource targetResource = targetUri.getResource(status);

        if (!status.isOk()) {
            return;
        }

        // When source and target resolve to the same resource object nothing is exported, and the
        // conversion and the save work on the loaded resource itself.
        if (targetResource != sourceResource) {
            DataModelLoadSaveUtility.exportNodes(rootNode, nodes, targetResource, status);

            if (!status.isOk()) {
                return;
            }
        }

        try {
            String variant = m_clo.getOptionValue("variant");
            if (variant != null) {
                if ("pre".equals(variant)) {
                    variant = "VariantPreCompile";
                } else if ("link".equals(variant)) {
                    variant = "VariantLinkTime";
                } else if ("post".equals(variant)) {
                    variant = "VariantPostBuild";
                } else {
                    throw new InvalidOperationException(GeneratorOperationStatus.UNKNOWN_VARIANT_FOR_XDMCONVERT(variant, "pre,link,post"));
                }
            }
            final XDMConvert convert = new XDMConvert(true, true, variant, true, true);
            convert.convert(targetResource, mode);
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }

        DataModelLoadSaveUtility.save(targetUri, null, null, m_targetFile.getLast(), status);
    }

    /**
     * The first input is loaded with its module definitions imported into m_model, and every
     * further input into a separate DataModel. The rule checker compares the two models and prints
     * a plain-text result to standard output. A failing first input stops the check; a failing
     * later input only adds VALIDATION_FAILED_VSMD and the loop goes on.
     */
    private void vsmdCheck(OperationStatus status) {
        DataModel vsmdModel;
        try {
            vsmdModel = new DataModel();
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }
        HashMap<String, String> options = new HashMap<String, String>();
        // Validation defaults to on; switching it off only adds a warning and passes "false" to
        // the loaders.
        final boolean validate = SystemProperties.getBoolean("Validate", true);
        if (!validate) {
            status.addStatus(RulesOperationStatus.VALIDATION_DISABLED_WARNING());
        }
        options.put("Validate", validate ? "true" : "false");


        Pair<URI, ContentType> cfgURIPair = m_configURIs.elementAt(0);
        URI stmdURI = cfgURIPair.getFirst();
        ASLoadSaveUtility.loadAndImportModuleDefs(stmdURI, m_model, null, options, cfgURIPair.getLast(), status);

        if (!status.isOk()) {
            status.addStatus(RulesOperationStatus.VALIDATION_FAILED_STMD());
            return;
        }

        for (int vsmdNr = 1; vsmdNr < m_configURIs.size(); vsmdNr++) {
            cfgURIPair = m_configURIs.elementAt(vsmdNr);
            URI vsmdURI = cfgURIPair.getFirst();
            ASLoadSaveUtility.loadAndImportModuleDefs(vsmdURI, vsmdModel, null, options, cfgURIPair.getLast(), status);
            if (!status.isOk()) {
                status.addStatus(RulesOperationStatus.VALIDATION_FAILED_VSMD());
            }
        }
        RulesChecker checker;
        try {
            // Argument 3 is split at commas, so "R1,R2" gives two names; the -ignore values are
            // passed alongside.
            checker = new RulesChecker(m_clo.getArgumentAt(3).split("[,]"), m_clo.getOptionValues("ignore"));
            checker.checkModels(m_model, vsmdModel);
        } catch (InvalidOperationException ioex) {
            status.addStatus(ioex.getStatus());
            return;
        }
        IRuleFormatter formatter = new SimpleRuleFormatter();
        System.out.println(formatter.formatResult(checker.getResult()));
        // With -xml, the XML-formatted result is also written to that file. Write errors are only
        // printed as a stack trace and do not touch the status.
        if (m_clo.hasOption("xml")) {
            FileOutputStream out = null;
            try {
                File file = new File(m_clo.getOptionValue("xml"));
                formatter = new SimpleXMLRuleFormatter();
                out = new FileOutputStream(file);
                out.write(formatter.formatResult(checker.getResult()).getBytes());
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                Files.close(out);
            }
        }
    }

    /**
     * True only after -u in generate, convert or vsmd mode.
     */
    public boolean useUnixLf() {
        return m_unixLf;
    }

    public File getConfigPath() {
        return m_configPath;
    }

    @Override
    public File getOutputPath() {
        return m_outputPath;
    }

    public boolean isVerifyAll() {
        return m_verifyAll;
    }

    /**
     * Returns the live set, or an empty immutable set when -g was not given.
     */
    protected Set<String> getUserConfiguredModuleIdsToGenerate() {
        return ((m_moduleIdsToGenerate != null) ? m_moduleIdsToGenerate : Collections.<String> emptySet());
    }

    /**
     * Same rule as above for the -v paths.
     */
    protected Set<String> getUserConfiguredConfigPathsToGenerate() {
        return ((m_configPathsToGenerate != null) ? m_configPathsToGenerate : Collections.<String> emptySet());
    }

    /**
     * Returns a copy, so callers cannot change the stored variables.
     */
    public Map<String, String> getVariables() {
        return new HashMap<String, String>(m_variables);
    }

    /**
     * Useful in subclasses of AbstractECUCGenerator to set additional variables.
     */
    protected void setVariable(String key, String value) {
        m_variables.put(key, value);
    }

    /**
     * An explicit type is simply set. Otherwise the method returns when a reader can be built, and
     * also when neither a reader nor a writer can. It goes on only when a writer but no reader
     * exists, or when building them throws. Then files with extension xdm (any case) get the XDM
     * type, and others get the detected AUTOSAR type or the command-line default; if the parser
     * factory still cannot handle the resource, UNKOWN_FILE_EXTENSION is reported.
     */
    public void setContentType(URI uri, ContentType type, OperationStatus status) {
        final AbstractResource resource = uri.getResource(status);
        if (!status.isOk()) {
            return;
        }

        try {
            if (type != null) {
                resource.setContentType(type, status);
                return;
            } else {
                final IReader reader = AbstractParserFactory.getReader(resource);
                if (reader != null) {
                    return;
                }

                final IWriter writer = AbstractParserFactory.getWriter(resource);
                if (writer == null) {
                    return;
                }
            }
        } catch (InvalidOperationException e) {
            // no reader/writer could be built from the resource,
            // try to set the contentType anyhow
        }

        if ("xdm".equalsIgnoreCase(uri.getFileExtension())) {
            resource.setContentType(XDMParserFactory.CONTENT_TYPE_XDM, status);
            if (!status.isOk()) {
                return;
            }
        } else {
            ContentType contentType = AbstractASParserFactory.getContentType(uri.getFile(), null, status);

            if ((contentType == null) || !status.isOk()) {
                contentType = AbstractASParserFactory.getDefaultContentTypeForCommandline();
            }

            resource.setContentType(contentType, status);
            if (!status.isOk()) {
                return;
            }

            if (!AbstractASParserFactory.canHandle(resource)) {
                status.addStatus(GeneratorOperationStatus.UNKOWN_FILE_EXTENSION(uri.getFile() != null ? uri.getFile().getAbsolutePath() : uri.toString()));
            }
        }
    }

    /**
     * Runs in two phases. First each file is read through doLoadConfigurationFile, and the options
     * it returns are passed on to the next file. Then, over all files, path mapping is set up,
     * schemas are mapped (definitions found inside a config file are imported), pre and
     * recommended configs are added for -g and the configurations are imported. The finally block
     * unregisters only the URIs already read, even on an exception.
     */
    protected void loadConfigurations(ContentType targetCT, Map<String, String> parserOptions, OperationStatus status) {
        List<URI> configURIs = new ArrayList<URI>();
        try {

            final List<AbstractResource> sourceConfigs = new ArrayList<AbstractResource>();
            for (Pair<URI, ContentType> cfgURIPair : m_configURIs) {
                final URI configURI = cfgURIPair.getFirst();
                final ContentType contentType = cfgURIPair.getLast();

                final File[] files = configURI.getFiles();
                if ((files == null) || (files.length == 0)) {
                    // An exception escapes the method here, but the finally block still runs.
                    throw new IllegalArgumentException("Given URI refers no file: " + configURI.toString());
                }
                for (File file : files) {
                    status.addStatus(GeneratorOperationStatus.READING_FILE(file));
                }
                // The timer is reset before each file, so the "Loaded configs" line measures from
                // the start of the last file.
                stamp();
                // call abstract method to allow creation of own parser options here
                parserOptions = doLoadConfigurationFile(configURI, contentType, targetCT, parserOptions, status);
                if (!status.isOk()) {
                    return;
                }
                configURIs.add(configURI);
                sourceConfigs.add(configURI.getResource(status));
                if (!status.isOk()) {
                    return;
                }
            }

            initPathMapping(sourceConfigs, m_model, parserOptions, status);
            if (!status.isOk()) {
                return;
            }

            for (URI configURI : configURIs) {
                loadAndImportSchema(configURI, true, parserOptions, status);
                if (!status.isOk()) {
                    return;
                }
            }

            if (m_moduleIdsToGenerate != null) {
                // When a recommended config was loaded and mergeConfigs was not set explicitly,
                // later imports are appended, overriding the default chosen in
                // getLoadParserOptions.
                final boolean recConfigLoaded = loadAndImportPreRecConfigs(sourceConfigs, m_moduleIdsToGenerate, parserOptions, status);
                if (recConfigLoaded && !SystemProperties.isSet(PROP_MERGE_CONFIGS)) {
                    parserOptions.put("_ASI_ImportConfigAppend", "true");
                }
            }

            importConfigurations(configURIs, parserOptions, status);
        } finally {
            // the resources associated with the configURIs are only needed while loading the configs,
            // so remove them from the ResourceManager
            for (URI configURI : configURIs) {
                // A fresh OK status is passed so a cleanup failure cannot hide or add to the real
                // result.
                removeResource(configURI, OperationStatus.getOkStatus());
            }
            // stamp message for profiling the application after loading of all configuration files
            stamp("Loaded configs ");
        }
    }

    /**
     * The boolean result is read by loadConfigurations as "a recommended configuration was
     * loaded".
     */
    protected abstract boolean loadAndImportPreRecConfigs(List<AbstractResource> sourceConfigs, Set<String> moduleIds, Map<String, String> parserOptions, OperationStatus status);

    /**
     * Errors from unregistering are recorded only in the given status; callers in this class pass
     * a throwaway one.
     */
    private void removeResource(URI configURI, OperationStatus status) {
        if (configURI != null) {
            try {
                ResourceManager.INSTANCE.removeResource(configURI);
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
            }
        }
    }

    /**
     * Like loadConfigurations, but each file gets its own copy of the parser options, kept per
     * URI, and definitions found inside config files are not imported. All AUTOSAR elements, not
     * just module configurations, are imported file by file, and each resource is unregistered
     * right after its import. Every exit, including on failure, returns the nodes collected so far
     * after cleanNodeList.
     */
    private Vector<INode> loadAll(ContentType targetCT, Map<String, String> parserOptions, OperationStatus status) {
        final Vector<INode> nodes = new Vector<INode>();

        final Map<URI, Map<String, String>> uriToOptions = new HashMap<URI, Map<String, String>>();
        List<AbstractResource> sourceConfigs = new ArrayList<AbstractResource>();
        for (Pair<URI, ContentType> cfgURIPair : m_configURIs) {
            final URI configURI = cfgURIPair.getFirst();
            sourceConfigs.add(configURI.getResource(status));
            final ContentType contentType = cfgURIPair.getLast();

            final File[] files = configURI.getFiles();
            if ((files == null) || (files.length == 0)) {
                throw new IllegalArgumentException("Given URI refers no file: " + configURI.toString());
            }
            for (File file : files) {
                status.addStatus(GeneratorOperationStatus.READING_FILE(file));
            }
            // call abstract method to allow creation of own parser options here
            Map<String, String> localOptions = new HashMap<String, String>(parserOptions);
            localOptions = doLoadConfigurationFile(configURI, contentType, targetCT, localOptions, status);
            uriToOptions.put(configURI, localOptions);
            if (!status.isOk()) {
                return cleanNodeList(m_model, nodes);
            }
        }

        initPathMapping(sourceConfigs, m_model, parserOptions, status);
        if (!status.isOk()) {
            return cleanNodeList(m_model, nodes);
        }

        for (Pair<URI, ContentType> cfgURIPair : m_configURIs) {
            final URI configURI = cfgURIPair.getFirst();
            final Map<String, String> localOptions = uriToOptions.get(configURI);

            // Each step is guarded separately, so after a failed schema step the import is skipped
            // but the resource is still unregistered before returning.
            if (status.isOk()) {
                loadAndImportSchema(configURI, false, localOptions, status);
            }

            if (status.isOk()) {
                List<INode> importedNodes = java.util.Arrays.asList(importAll(configURI, localOptions, status));
                if (importedNodes != null) {
                    nodes.addAll(importedNodes);
                }
            }

            removeResource(configURI, OperationStatus.getOkStatus());
            if (!status.isOk()) {
                return cleanNodeList(m_model, nodes);
            }
        }

        return cleanNodeList(m_model, nodes);
    }

    /**
     * Keeps only the nodes whose data model is the reference model, compared by identity. It
     * iterates over a copy so it can remove from the given vector, which is changed in place and
     * returned.
     */
    private Vector<INode> cleanNodeList(DataModel referenceModel, Vector<INode> nodes) {
        final Vector<INode> n = new Vector<INode>(nodes);
        for (final INode node : n) {
            if (node.getDataModel() != referenceModel) {
                nodes.remove(node);
            }
        }
        return nodes;
    }

    /**
     * Loads the schema files of all module ids given to be generated, optionally in parallel.
     */
    protected void loadSchemas(OperationStatus status) {
        if (m_moduleIdsToGenerate == null) {
            return;
        }

        // Each job fills its own status and merges it into the shared one while holding that
        // object's lock, because jobs may run on different threads. Without -g nothing is loaded
        // here.
        List<Runnable> runnables = new ArrayList<Runnable>();
        for (String moduleId : m_moduleIdsToGenerate) {
            final String module = moduleId;
            runnables.add(new Runnable() {
                @Override
                public void run() {
                    OperationStatus loadStatus = OperationStatus.getOkStatus();

                    doLoadSchemaFiles(module, loadStatus);

                    synchronized (status) {
                        status.addSubStati(loadStatus);
                    }
                }
            });
        }

        boolean runParallel = DefaultPreferencesProperties.INSTANCE.get(PREFERENCE_LOAD_PARALLEL, true);

        ThreadUtils.runJobs(runnables, runParallel, ErrorLogEntry.Variant.get(null), status);

    }

    /**
     * For each module configuration left after the -n filter, the candidate definition paths are
     * tried in order and the first one that loads gets its definition references mapped. If no
     * candidate loads, CANNOT_FIND_MODULE ends the method. References are mapped in a second loop,
     * after every configuration in the file has its definition.
     */
    private void loadAndImportSchema(URI configURI, boolean importSchemaFromFile, Map<String, String> parserOptions, OperationStatus status) {
        ContainerDataNode[] moduleConfigs = getModuleConfigurations(configURI, status);

        if (!status.isOk()) {
            return;
        }

        for (ContainerDataNode moduleConfig : moduleConfigs) {
            try {

                final List<String> defs = getPossibleSchemaPathMappings(moduleConfig);
                // try the possible schema paths until a schema is found for one of them
                boolean moduleFound = false;
                for (final String def : defs) {
                    boolean loaded = mapDefAndLoadSchema(def, configURI, importSchemaFromFile, parserOptions, status);
                    if (!status.isOk()) {
                        return;
                    }
                    if (!loaded) {
                        continue;
                    }

                    mapAllDefinitionRefs(moduleConfig, def, status);
                    if (!status.isOk()) {
                        return;
                    }

                    moduleFound = true;
                    break;
                }
                if (!moduleFound) {
                    status.addStatus(GeneratorOperationStatus.CANNOT_FIND_MODULE(moduleConfig.toString()));
                    return;
                }
            } catch (InvalidOperationException ex) {
                status.addStatus(GeneratorOperationStatus.CANNOT_FIND_MODULE(moduleConfig.toString()), ex);
                return;
            }
        }

        for (ContainerDataNode moduleConfig : moduleConfigs) {
            mapAllReferences(moduleConfig, status);
            if (!status.isOk()) {
                return;
            }
        }
    }

    /**
     * Called by loadAndImportSchema only after every module configuration of the file has been
     * mapped to its definition.
     */
    protected abstract void mapAllReferences(IDataNode node, OperationStatus status);

    /**
     * For the given def, maps all references from the configuration to the schema, to the new model.
     *
     * @param moduleConfig
     *            the module configuration for which the references should be set, it is expected that the path stored in
     *            moduleConfig is the same to which the correct schema was found.
     * @param def
     *            the definition: the path to which the mapping should be done
     */
    protected abstract void mapAllDefinitionRefs(IDataNode moduleConfig, String def, OperationStatus status);

    /**
     * True when def can be found: either already in m_model, or inside the config file itself
     * (imported only when importSchemaFromFile is set, but counted as found either way), or after
     * loading the schema files of the module id derived from def. False tells the caller to try
     * the next candidate. An id missing from doGetAvailableModules adds UNKNOWN_MODULE to the
     * status, while a null id returns false without a message.
     */
    private boolean mapDefAndLoadSchema(String def, URI configURI, boolean importSchemaFromFile, Map<String, String> parserOptions, OperationStatus status) {
        // The list of available modules is fetched again on every call.
        final List<String> availableModules = java.util.Arrays.asList(doGetAvailableModules());
        try {
            INode moduleDef = m_model.getNode(def, PathPointer.TargetModel.NO_SYSTEM);
            if (moduleDef != null) {
                return true;
            }

            final AbstractResource resource = configURI.getResource(status);
            moduleDef = resource.getNode(def, PathPointer.TargetModel.NO_SYSTEM);
            // if the config file itself contains the module definition, import it into the model
            if (importSchemaFromFile && moduleDef != null) {
                Vector<INode> nodes = new Vector<INode>();
                nodes.add(moduleDef);
                ASLoadSaveUtility.importNodes(null, nodes, m_model, parserOptions, configURI.isAutosarContentType(), status);
                if (!status.isOk()) {
                    return false;
                }
            }

            if (moduleDef != null) {
                return true;
            }

        } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            return false;
        }

        final String moduleName = getModuleId(def, status);
        if ((moduleName != null) && status.isOk()) {
            if (!availableModules.contains(moduleName)) {
                status.addStatus(GeneratorOperationStatus.UNKNOWN_MODULE(moduleName, availableModules.toString(), configURI.getFile() != null ? configURI.getFile().getAbsolutePath() : configURI.toString()));
                return false;
            }

            doLoadSchemaFiles(moduleName, status);
            if (!status.isOk()) {
                return false;
            }

            // Loading the schema files is not enough on its own: def must exist in m_model
            // afterwards, or the candidate counts as not found.
            try {
                INode moduleDef = m_model.getNode(def, PathPointer.TargetModel.NO_SYSTEM);
                if (moduleDef == null) {
                    return false;
                }
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets a list of possible paths to which the schema file could be mapped, given the details in the given
     * moduleConfiguration container.
     *
     * @param moduleConfig
     *            the moduleConfiguration container.
     * @return the possible path mappings.
     */
    protected abstract List<String> getPossibleSchemaPathMappings(IDataNode moduleConfig) throws InvalidOperationException;

    /**
     * Called once per load with every source resource, before any definitions are mapped.
     */
    protected abstract void initPathMapping(List<AbstractResource> sourceConfigs, DataModel model, Map<String, String> parserOptions, OperationStatus status);

    /**
     * Collects the module configurations of every file, applies the -n filter and records which
     * ones come from an AUTOSAR content type. When that count is zero or equals the number of
     * URIs, everything is imported in one call; otherwise each configuration is imported alone,
     * with its own AUTOSAR flag.
     */
    private INode[] importConfigurations(List<URI> configURIs, Map<String, String> parserOptions, OperationStatus status) {
        final Vector<INode> configsToImport = new Vector<INode>();
        List<INode> nodesFromAutosarSource = new ArrayList<INode>();

        for (URI configURI : configURIs) {
            final AbstractResource confRes = configURI.getResource(status);

            final List<ContainerDataNode> allConfigs = ModuleConfiguration.getAll(confRes, status);

            for (INode node : allConfigs) {
                if ((m_loadConfigs != null) && !m_loadConfigs.contains(node.getParent().getName())) {
                    continue;
                }
                configsToImport.add(node);
                if (configURI.isAutosarContentType()) {
                    nodesFromAutosarSource.add(node);
                }
            }
        }

        int autosarFiles = nodesFromAutosarSource.size();
        final List<INode> importedNodes;
        if ((autosarFiles == 0) || (autosarFiles == configURIs.size())) {
            // no autosar files -> do NORMAL MERGE
            // all are autosar -> do NORMAL MERGE
            importedNodes = ASLoadSaveUtility.importNodes(configsToImport, m_model, parserOptions, autosarFiles > 0, status);
        } else {
            // MIXED mode: we do handle every single config for its own!!
            importedNodes = new ArrayList<INode>();
            for (INode configToImport : configsToImport) {
                final List<INode> nodeToImport = new ArrayList<INode>();
                nodeToImport.add(configToImport);

                final List<INode> partial = ASLoadSaveUtility.importNodes(nodeToImport, m_model, parserOptions, nodesFromAutosarSource.contains(configToImport), status);

                importedNodes.addAll(partial);
            }
        }

        // A null result from the library becomes an empty array.
        return (importedNodes != null) ? importedNodes.toArray(new INode[0]) : new INode[0];
    }

    /**
     * Imports every AUTOSAR element of one file into m_model, using that file's AUTOSAR flag; a
     * null result becomes an empty array.
     */
    private INode[] importAll(URI configURI, Map<String, String> parserOptions, OperationStatus status) {
        final AbstractResource confRes = configURI.getResource(status);

        final List<INode> allElements = ARElement.getAll(confRes, status);

        final List<INode> n = ASLoadSaveUtility.importNodes(allElements, m_model, parserOptions, configURI.isAutosarContentType(), status);

        return (n != null) ? n.toArray(new INode[0]) : new INode[0];

    }

    protected void verifyOrGenerate(int mode, OperationStatus status) {
        // the profiler is never enabled for verify
        final boolean enableProfiler = SystemProperties.getBoolean(PROP_ENABLE_PROFILER, false);
        // The profiler is set up again on every call, so a previous run's setting does not carry
        // over.
        GeneratorProfiler.init(enableProfiler && (2 != mode));

        // An empty map after a failure means neither verify nor generate runs.
        final LinkedHashMap<String, List<String>> moduleIdsToConfigPaths = getModuleConfigurations(status);

        if (!status.isOk()) {
            return;
        }

        doVerifyOrGenerate(moduleIdsToConfigPaths, status);
    }

    private void listModules() {
        doInfoOutput(DataModel2NLS.AVAILABLE_MODULES(), true);

        for (String module : doGetAvailableModules()) {
            doInfoOutput("  " + module, true);
        }
    }

    /**
     * The nodes come from loadAll; a null list falls back to every AUTOSAR element in m_model.
     * With vsmd false, UUIDs are added only when the "uuids" property is set, and only to nodes
     * that lack one. Any resource already registered for the target URI is dropped before the
     * export resource is fetched and filled.
     */
    private void convert(Vector<INode> nodes, OperationStatus status) {
        if (nodes == null) {
            nodes = new Vector<INode>(ARElement.getAll(m_model, status));
        }
        if (!status.isOk()) {
            return;
        }

        for (INode node : nodes) {
            addOriginAndUUID(node, false, status);
        }

        final File targetFile = m_targetFile.getFirst();
        final URI uri = URI.createFileURI(targetFile.getAbsoluteFile(), status);

        if (!status.isOk()) {
            return;
        }

        ResourceManager.INSTANCE.removeResource(uri, status);

        if (!status.isOk()) {
            return;
        }

        final AbstractResource resource = uri.getResource(status);

        if (!status.isOk()) {
            return;
        }

        if (m_targetFile.getLast() != null) {
            resource.setContentType(m_targetFile.getLast(), status);
        }

        if (!status.isOk()) {
            return;
        }

        ASLoadSaveUtility.exportNodes(nodes, resource, status);

        if (!status.isOk()) {
            return;
        }

        status.addStatus(GeneratorOperationStatus.WRITING_FILE(targetFile));
        doWriteConfigurationFile(targetFile, m_targetFile.getLast(), false, status);
        if (!status.isOk()) {
            return;
        }
    }

    /**
     * Collects elements and module definitions, adds admin data and notes the refined path of each
     * definition, raises a lower multiplicity of 0 to 1, moves every element into m_package and
     * then writes the refinements back. Fresh UUIDs and the origin are then applied, empty
     * packages removed, ECU parameter definition and BSW module description added when enabled,
     * and everything exported to the target.
     */
    private void vsmd(OperationStatus status) {
        final List<INode> arElements = ARElement.getAll(m_model, status);
        if (!status.isOk()) {
            return;
        }

        final List<ContainerSchemaNode> moduleDefs = ModuleDefinition.getAll(m_model, status);
        final HashMap<INode, String> modDefToRefined = new HashMap<INode, String>();
        INode firstModuleDef = null;
        for (ContainerSchemaNode moduleDef : moduleDefs) {
            addAdminData(moduleDef, status);

            if (firstModuleDef == null) {
                firstModuleDef = moduleDef;
            }

            try {
                final ReferenceDataNode refinedModDef = ModuleDefinition.hasRefinedModuleDef(moduleDef);

                String refinedPath;
                if (refinedModDef == null) {
                    // A definition without refinement records its own ASPath before the move, so
                    // after the move it refers to the place it was moved from.
                    refinedPath = moduleDef.getPathOfNode("ASPath");
                } else {
                    refinedPath = refinedModDef.getValue();
                }

                // Only the exact value "0" is raised to "1"; other values stay, and definitions
                // without the attribute are skipped.
                if ((moduleDef.getAttributeProperties(IAutosarConstants.ATTR_LOWER_MULTI) != null) && ("0".equals(moduleDef.getAttributeValueAsString(IAutosarConstants.ATTR_LOWER_MULTI)))) {
                    moduleDef.setAttribute(IAutosarConstants.ATTR_LOWER_MULTI, new String[] { "1" }, status);
                    if (!status.isOk()) {
                        return;
                    }
                }

                modDefToRefined.put(moduleDef, refinedPath);
            } catch (InvalidOperationException ioex) {
                status.addStatus(ioex.getStatus());
                return;
            }
        }
        // Moving changes element paths, which is why the refined paths were collected before this
        // call.
        ARElementInternal.move(arElements, m_package, false, status);

        if (!status.isOk()) {
            return;
        }

        for (INode moduleDef : moduleDefs) {
            final String refinedPath = modDefToRefined.get(moduleDef);

            ModuleDefinition.setRefinedModuleDef((ContainerSchemaNode) moduleDef, refinedPath, status);
        }

        for (INode arElement : arElements) {
            addOriginAndUUID(arElement, true, status);
        }

        removeEmptyPackages(m_model, status);

        // Each element is added only when enabled and when the model holds none yet; the BSW
        // description is built from the first module definition found above.
        if (SystemProperties.getBoolean(PROP_ECU_PARAM_DEF, true) && (ECUParameterDefinition.getAll(m_model, status).size() == 0)) {
            addECUParamDef(m_model, m_package, status);
        }
        if (SystemProperties.getBoolean(PROP_BSW_MODULE_DESCRIPTION, false) && (BSWModuleDescription.getAll(m_model, status).size() == 0)) {
            addBswModuleDescription(m_model, m_package, (ContainerSchemaNode) firstModuleDef, status);
        }

        final File targetFile = m_targetFile.getFirst();
        final URI outUri = URI.createFileURI(targetFile.getAbsoluteFile(), status);

        if (!status.isOk()) {
            return;
        }

        ResourceManager.INSTANCE.removeResource(outUri, status);

        if (!status.isOk()) {
            return;
        }

        final AbstractResource outResource = outUri.getResource(status);

        if (!status.isOk()) {
            return;
        }

        if (m_targetFile.getLast() != null) {
            outResource.setContentType(m_targetFile.getLast(), status);
        }

        if (!status.isOk()) {
            return;
        }

        ASLoadSaveUtility.exportNodes(ARElement.getAll(m_model, status), outResource, status);

        if (!status.isOk()) {
            return;
        }

        status.addStatus(GeneratorOperationStatus.WRITING_FILE(targetFile));
        doWriteConfigurationFile(targetFile, m_targetFile.getLast(), true, status);

        if (!status.isOk()) {
            return;
        }
    }

    /**
     * Uses the target's content type, except that an XDM-family type other than CONTENT_TYPE_XDM20
     * is replaced by the latest AUTOSAR content type. A null target type is passed on as null.
     */
    private void addAdminData(ContainerSchemaNode moduleDef, OperationStatus status) {
        ContentType adminDataCt = m_targetFile.getLast();

        if (adminDataCt != null) {
            if (XDMParserFactory.CONTENT_TYPE_XDM.equalsType(adminDataCt)) {
                if (!XDMParserFactory.CONTENT_TYPE_XDM20.equals(adminDataCt)) {
                    adminDataCt = AbstractASParserFactory.getLatestContentType();
                }
            }
        }

        AdminDataAttribute.addDefaultAttribute(moduleDef, adminDataCt, false, status);
    }

    /**
     * A package is removed when it has no children, or exactly one child that is an empty
     * ListDataNode. A single child of another kind, or two or more children, keeps it. Removal
     * uses FL_CN_IGN_RO.
     */
    private static void removeEmptyPackages(DataModel model, OperationStatus status) {
        for (INode arPackage : ARPackageInternal.getAll(model, status)) {
            boolean remove = false;

            if (arPackage.getChildNumber() == 0) {
                remove = true;
            } else if (arPackage.getChildNumber() == 1) {
                final INode child = arPackage.getChildAt(0);

                if (!(child instanceof ListDataNode)) {
                    continue;
                }

                if (child.getChildNumber() == 0) {
                    remove = true;
                }
            }

            if (!remove) {
                continue;
            }

            arPackage.getParent().removeChild(arPackage, INode.FL_CN_IGN_RO, status);
        }
    }

    /**
     * Creates the definition in pkgName under the configured or default name, then registers every
     * module definition in the model with it. A null result or failed status stops before any
     * registration.
     */
    private static void addECUParamDef(DataModel model, String pkgName, OperationStatus status) {
        final String name = SystemProperties.getString(PROP_ECU_PARAM_DEF_NAME, DEFAULT_ECU_PARAM_DEF_NAME);

        final ContainerDataNode ecupd = ECUParameterDefinition.create(model, pkgName, name, true, status);

        if ((ecupd == null) || !status.isOk()) {
            return;
        }

        final List<ContainerSchemaNode> moduleDefs = ModuleDefinition.getAll(model, status);

        for (ContainerSchemaNode moduleDef : moduleDefs) {
            ECUParameterDefinition.addModuleDef(ecupd, moduleDef, status);
        }
    }

    /**
     * The VSMD reference comes from vsmdPath when that property is set, for example "X" becomes
     * "ASPath:X". If lookup fails, throws or finds no ContainerSchemaNode, UNKNOWN_VSMD is
     * reported and the path text is stored instead. Without the property, the given first module
     * definition is used. The pre-config and recommended-config paths are resolved the same way
     * and must name a ContainerDataNode, otherwise their path text is stored after a message.
     */
    private static void addBswModuleDescription(DataModel model, String pkgName, ContainerSchemaNode moduleDef, OperationStatus status) {
        if (moduleDef == null) {
            return;
        }

        final String name = SystemProperties.getString(PROP_BSW_MODULE_DESCRIPTION_NAME, DEFAULT_BSW_MODULE_DESCRIPTION_NAME);

        final ContainerDataNode bswmd = BSWModuleDescription.create(model, pkgName, name, true, status);

        if ((bswmd == null) || !status.isOk()) {
            return;
        }

        String moduleDefPath = SystemProperties.getString(PROP_VSMD_PATH, null);
        if (moduleDefPath != null) {
            if (!moduleDefPath.startsWith("ASPath")) {
                moduleDefPath = "ASPath:" + moduleDefPath;
            }

            try {
                // Any exception, including a failed cast, counts as not found and leads to the
                // UNKNOWN_VSMD branch below.
                moduleDef = (ContainerSchemaNode) model.getNode(moduleDefPath, PathPointer.TargetModel.NO_SYSTEM);
            } catch (Exception e) {
                moduleDef = null;
            }

            if (moduleDef != null) {
                BSWModuleDescription.setVSMD(bswmd, moduleDef, status);
            } else {
                status.addStatus(GeneratorOperationStatus.UNKNOWN_VSMD(moduleDefPath));
                BSWModuleDescription.setVSMD(bswmd, moduleDefPath, status);
            }
        } else {
            BSWModuleDescription.setVSMD(bswmd, moduleDef, status);
        }

        if (!status.isOk()) {
            return;
        }

        String preConfigPath = SystemProperties.getString(PROP_PRE_CONFIG_PATH, null);
        if (preConfigPath != null) {
            if (!preConfigPath.startsWith("ASPath")) {
                preConfigPath = "ASPath:" + preConfigPath;
            }

            final INode node;
            try {
                node = model.getNode(preConfigPath, PathPointer.TargetModel.NO_SYSTEM);
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return;
            }
            if (!(node instanceof ContainerDataNode)) {
                status.addStatus(GeneratorOperationStatus.UNKNOWN_PRECONFIG(preConfigPath));

                // The path text is stored only when the UNKNOWN_PRECONFIG message left the status
                // OK; the recommended-config branch below stores it in any case.
                if (!status.isOk()) {
                    return;
                }

                BSWModuleDescription.setPredefinedModuleConf(bswmd, preConfigPath, status);
                if (!status.isOk()) {
                    return;
                }
            } else {
                BSWModuleDescription.setPredefinedModuleConf(bswmd, (ContainerDataNode) node, status);
                if (!status.isOk()) {
                    return;
                }
            }
        }

        String recConfigPath = SystemProperties.getString(PROP_RECOMMENDED_CONFIG_PATH, null);
        if (recConfigPath != null) {
            if (!recConfigPath.startsWith("ASPath")) {
                recConfigPath = "ASPath:" + recConfigPath;
            }

            final INode node;
            try {
                node = model.getNode(recConfigPath, PathPointer.TargetModel.NO_SYSTEM);
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return;
            }
            if (!(node instanceof ContainerDataNode)) {
                status.addStatus(GeneratorOperationStatus.UNKNOWN_RECCONFIG(recConfigPath));
                BSWModuleDescription.setRecommendedModuleConf(bswmd, recConfigPath, status);
            } else {
                BSWModuleDescription.setRecommendedModuleConf(bswmd, (ContainerDataNode) node, status);
            }
        }
    }

    /**
     * Walks the node and its children depth first and stops at the first failure. In vsmd mode
     * with an origin, nodes that support the origin attribute get it as the origin template. The
     * "uuids" property defaults to the vsmd flag: vsmd replaces every supported UUID with a new
     * random one, while convert only fills UUIDs that are missing.
     */
    private void addOriginAndUUID(INode node, boolean vsmd, OperationStatus status) {
        if (vsmd && (m_origin != null) && (node.getAttributeProperties(IAutosarConstants.ATTR_ORIGIN) != null)) {
            node.setAttribute(IAutosarConstants.ATTR_ORIGIN_TEMPL, new String[] { m_origin }, status);
            if (!status.isOk()) {
                return;
            }
        }

        if (SystemProperties.getBoolean("uuids", vsmd) && (node.getAttributeProperties(IAutosarConstants.ATTR_UUID) != null)) {
            try {
                if (vsmd || (node.getAttributeValueAsString(IAutosarConstants.ATTR_UUID) == null)) {
                    final UUID uuid = UUID.randomUUID();
                    node.setAttribute(IAutosarConstants.ATTR_UUID, new String[] { uuid.toString() }, status);
                    if (!status.isOk()) {
                        return;
                    }
                }
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return;
            }
        }

        for (INode child : node.getChilds()) {
            addOriginAndUUID(child, vsmd, status);
            if (!status.isOk()) {
                return;
            }
        }
    }

    /**
     * Get the path of all module configurations
     */
    protected LinkedHashMap<String, List<String>> getModuleConfigurations(OperationStatus status) {
        // A working copy of the -v paths: each matched path is removed from it, so any entry left
        // after the loop names a configuration that does not exist.
        final Set<String> configPathsToGenerate = new HashSet<String>();
        if (m_configPathsToGenerate != null) {
            configPathsToGenerate.addAll(m_configPathsToGenerate);
        }

        LinkedHashMap<String, List<String>> result = new LinkedHashMap<String, List<String>>();

        for (IDataNode node : ModuleConfiguration.getAll(m_model, status)) {
            try {
                final String configName = node.getParent().getName();
                if ((m_loadConfigs != null) && !m_loadConfigs.contains(configName)) {
                    continue;
                }

                // -v values are compared against this typeless ASPath.
                final String asPath = PathPointer.getWithoutType(node.getPathOfNode("ASPath"));
                boolean enforcedByConfigName = false;
                if ((m_configPathsToGenerate != null) && configPathsToGenerate.remove(asPath)) {
                    enforcedByConfigName = true;
                }

                boolean enforcedByModuleId = false;
                final String moduleId = getModuleId(node, status);
                if ((m_moduleIdsToGenerate != null) && m_moduleIdsToGenerate.contains(moduleId)) {
                    enforcedByModuleId = true;
                }

                // A configuration is selected when neither -g nor -v was given, or its path is in
                // -v, or its module id is in -g, and only if it exists. With only "-g Can", a
                // configuration of module Com is skipped unless its path was also given with -v.
                final boolean generateAll = ((m_moduleIdsToGenerate == null) && (m_configPathsToGenerate == null));
                if ((generateAll || enforcedByConfigName || enforcedByModuleId) && node.isExisting()) {
                    List<String> configPaths = result.get(moduleId);
                    if (configPaths == null) {
                        configPaths = new ArrayList<String>();
                        result.put(moduleId, configPaths);
                    }
                    configPaths.add(asPath);
                }
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return new LinkedHashMap<String, List<String>>();
            }
        }

        // all user-defined config paths must be used, otherwise the user made a typo
        if (!configPathsToGenerate.isEmpty()) {
            // Only the first unmatched path is reported, and the result is empty, so nothing is
            // generated.
            status.addStatus(GeneratorOperationStatus.UNKNOWN_MODULE_CONFIG(configPathsToGenerate.iterator().next()));
            return new LinkedHashMap<String, List<String>>();
        }

        // module configurations may have the same short names; keep only the first of them
        // to avoid ambiguity during verify/generate
        result = removeDuplicateConfigs(result);
        return orderByOptionG(result);
    }

    /**
     * Applies the per-module filter to each entry and keeps the module order.
     */
    private LinkedHashMap<String, List<String>> removeDuplicateConfigs(LinkedHashMap<String, List<String>> result) {
        LinkedHashMap<String, List<String>> filtered = new LinkedHashMap<String, List<String>>();
        for (String moduleId : result.keySet()) {
            List<String> configPaths = result.get(moduleId);
            List<String> filteredConfigs = removeDuplicateConfigs(configPaths);
            filtered.put(moduleId, filteredConfigs);
        }
        return filtered;
    }

    /**
     * Keeps the first path for each short name (last path element), so /A/Can followed by /B/Can
     * gives only /A/Can. If any path in the list was named with -v, the whole unfiltered list is
     * returned at once.
     */
    private List<String> removeDuplicateConfigs(List<String> configPaths) {
        if (configPaths == null) {
            return null;
        }
        List<String> filteredPaths = new ArrayList<String>();
        Set<String> shortNames = new HashSet<String>();
        for (String configPath : configPaths) {
            String shortName = ASPathPointer.getLastPathElement(configPath);
            boolean isUserConfigured = getUserConfiguredConfigPathsToGenerate().contains(configPath);
            if (isUserConfigured) {
                return configPaths;
            }
            boolean isFirst = shortNames.add(shortName);
            if (isFirst) {
                filteredPaths.add(configPath);
            }
        }
        return filteredPaths;
    }

    /**
     * Existing configurations that pass the -n filter, in model order; any isExisting failure
     * turns the whole result into an empty set.
     */
    protected Set<IDataNode> getAllLoadedModuleConfigurations(OperationStatus status) {
        final LinkedHashSet<IDataNode> result = new LinkedHashSet<IDataNode>();

        for (IDataNode node : ModuleConfiguration.getAll(m_model, status)) {
            if ((m_loadConfigs != null) && !m_loadConfigs.contains(node.getParent().getName())) {
                continue;
            }

            try {
                if (node.isExisting()) {
                    result.add(node);
                }
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return Collections.emptySet();
            }
        }

        return result;
    }

    /**
     * Returns the {@link LinkedHashMap} ordered as indicated by the '-g' option
     * First the moduleIDs that are equal to userConfig are order together and afterwards
     * the remaining module configurations.
     */
    private LinkedHashMap<String, List<String>> orderByOptionG(LinkedHashMap<String, List<String>> result) {
        final Set<String> userConfig = getUserConfiguredModuleIdsToGenerate();
        if (userConfig.isEmpty()) {
            return result;
        }

        final LinkedHashMap<String, List<String>> ordered = new LinkedHashMap<String, List<String>>();
        // Every -g id gets an entry, even without a selected configuration: for "-g Can Com" with
        // only Com configured the result starts {Can=[], Com=[...]}. Modules selected only through
        // -v follow in their original order.
        for (String moduleId : userConfig) {
            List<String> config4ModuleId = result.get(moduleId);
            if (config4ModuleId != null) {
                ordered.put(moduleId, config4ModuleId);
            } else {
                ordered.put(moduleId, Collections.<String> emptyList());
            }
        }

        for (String moduleId : result.keySet()) {
            if (!ordered.containsKey(moduleId)) {
                ordered.put(moduleId, result.get(moduleId));
            }
        }

        return ordered;
    }

    /**
     * Module configurations of one file. Each one whose parent name is not in the -n list is
     * reported with IGNORING_CONFIGURATION and dropped; the loop runs over a copy because entries
     * are removed from the list. An empty array is returned on failure or when there are none.
     */
    protected ContainerDataNode[] getModuleConfigurations(URI configURI, OperationStatus status) {
        final AbstractResource resource = configURI.getResource(status);
        if (!status.isOk()) {
            return new ContainerDataNode[0];
        }

        final List<ContainerDataNode> moduleConfs = ModuleConfiguration.getAll(resource, status);
        if (!status.isOk()) {
            return new ContainerDataNode[0];
        }
        if (moduleConfs.isEmpty()) {
            return new ContainerDataNode[0];
        }

        for (ContainerDataNode moduleConf : new ArrayList<ContainerDataNode>(moduleConfs)) {
            final String dataName = moduleConf.getParent().getName();
            if ((m_loadConfigs != null) && !m_loadConfigs.contains(dataName)) {
                status.addStatus(GeneratorOperationStatus.IGNORING_CONFIGURATION(moduleConf.getParent()));
                moduleConfs.remove(moduleConf);
            }
        }

        return moduleConfs.toArray(new ContainerDataNode[0]);
    }

    /**
     * Returns all configuration nodes that are not explicitly disabled, filtered by the load config whitelist
     */
    protected List<IDataNode> getEnabledConfigNodes(OperationStatus status) {
        // Same filter and error rule as getAllLoadedModuleConfigurations, returned as a list.
        List<IDataNode> enabledConfigNodes = new ArrayList<IDataNode>();

        for (IDataNode node : ModuleConfiguration.getAll(m_model, status)) {
            final String configName = node.getParent().getName();
            if ((m_loadConfigs != null) && !m_loadConfigs.contains(configName)) {
                continue;
            }
            try {
                if (node.isExisting()) {
                    enabledConfigNodes.add(node);
                }
            } catch (InvalidOperationException e) {
                status.addStatus(e.getStatus());
                return Collections.emptyList();
            }
        }

        return enabledConfigNodes;
    }

    /**
     * Used to group selected configurations by module and to match them against -g.
     */
    public abstract String getModuleId(IDataNode node, OperationStatus status);

    /**
     * Get the module id from the path of a <b>moduleDef</b> instance (not the {@link ModuleConfiguration} instance).
     * 
     * This method is called before the moduledef is loaded to the datamodel, and only used to check which moduledef file
     * that needs to be loaded to the datamodel.
     * 
     * At the time this method is called, the definition node cannot (yet) be retrieved from the model!
     * 
     * @param definitionPath
     *            the path of the <b>moduleDef</b> instance (not the {@link ModuleConfiguration} instance).
     * 
     * @return the module id
     */
    protected abstract String getModuleId(String definitionPath, OperationStatus status);

    /**
     * Starts from the reader options built from system properties and turns MapOptionalAsList on
     * unless that property is set. The _SF_ keys are added only when their property exists, while
     * append and read-only suppression are always written. With no properties set, generate gives
     * _ASI_ImportConfigAppend "false" and tree gives "true".
     */
    protected Map<String, String> getLoadParserOptions(boolean generate) {
        // SF_ EXTENSIONS START
        AscReaderOptions ascOptions = AscReaderOptions.createFromSystemProperties();
        if (!SystemProperties.isSet("MapOptionalAsList")) {
            ascOptions.setMapOptionalAsList(true);
        }
        Map<String, String> parserOptions = ascOptions.getOptionsMap();

        final String overwriteAttributes = SystemProperties.getString(PROP_OVERWRITE_ATTRIBUTES, null);
        if (overwriteAttributes != null) {
            parserOptions.put("_SF_OverwriteAttributes", overwriteAttributes);
        }

        final String mergeAttributes = SystemProperties.getString(PROP_MERGE_ATTRIBUTES, null);
        if (mergeAttributes != null) {
            parserOptions.put("_SF_AppendArrayAttributeValues", mergeAttributes);
        }
        // SF_ EXTENSIONS END

        // by default module configurations are only merged if not generating or verifying
        final boolean mergeConfigs = SystemProperties.getBoolean(PROP_MERGE_CONFIGS, !generate);
        parserOptions.put("_ASI_ImportConfigAppend", mergeConfigs ? "true" : "false");

        // SF_ EXTENSIONS START
        final boolean suppressReadOnly = SystemProperties.getBoolean(PROP_SUPPRESS_READONLY_WARNINGS, false);
        parserOptions.put(PROP_SUPPRESS_READONLY_WARNINGS, suppressReadOnly ? "true" : "false");
        // SF_ EXTENSIONS END
        return parserOptions;
    }

    /**
     * Builds writer options from system properties, passing writeDefaults through.
     */
    public static Map<String, String> getSaveParserOptions(boolean writeDefaults) {
        final AscWriterOptions options = AscWriterOptions.createFromSystemProperties(writeDefaults);
        return options.getOptionsMap();
    }

    public long stamp() {
        return stamp(null);
    }

    /**
     * Does nothing and returns -1 unless "profile" is true. A call with a message prints the
     * elapsed time but does not reset m_lastStamp. For 1234 ms it prints "PROFILE 01234ms, =
     * 001.23s): " followed by the message.
     */
    public long stamp(String message) {
        if (!SystemProperties.getBoolean("profile", false)) {
            return -1;
        }

        if (message == null) {
            m_lastStamp = System.currentTimeMillis();
            return m_lastStamp;
        } else {
            final DecimalFormat msec = new DecimalFormat("00000");
            final DecimalFormat sec = new DecimalFormat("000.00");
            final long thisTime = System.currentTimeMillis();

            System.err.println("PROFILE " + msec.format(thisTime - m_lastStamp) + "ms, = " + sec.format((thisTime - m_lastStamp) / 1000d) + "s): " + message);

            m_sumStamp += (thisTime - m_lastStamp);
            return thisTime;
        }
    }

    /**
     * Prints the total gathered by the message stamps; 2500 ms prints as "02500ms, = 002.50s".
     * Returns -1 when profiling is off.
     */
    public long stampSummary() {
        if (!SystemProperties.getBoolean("profile", false)) {
            return -1;
        }

        final DecimalFormat msec = new DecimalFormat("00000");
        final DecimalFormat sec = new DecimalFormat("000.00");

        System.err.println("PROFILE SUM-UP:" + msec.format(m_sumStamp) + "ms, = " + sec.format(m_sumStamp / 1000f) + "s");

        return m_sumStamp;
    }

    /**
     * The set holds each distinct input type, including null for files given without an explicit
     * type, and the factory decides using it together with the given target type.
     */
    protected ContentType getTargetContentType(ContentType givenTargetType) {
        final Set<ContentType> inputTypes = new HashSet<ContentType>();
        for (Pair<URI, ContentType> configURI : m_configURIs) {
            inputTypes.add(configURI.getLast());
        }

        return AbstractParserFactory.getTargetContentType(inputTypes, givenTargetType);
    }

    private static String getDefaultPath(String path, OperationStatus status) {
        final String currentDirectory = System.getProperty("user.dir");

        String filePath = path;

        if (!path.contains("/") && !path.contains("\\")) {
            filePath = currentDirectory + File.separator + path;
        }
        return filePath;
    }
}
