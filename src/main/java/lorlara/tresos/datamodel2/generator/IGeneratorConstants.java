package lorlara.tresos.datamodel2.generator;

import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.cryptocontainer.IFilenameFilter;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Interface that holds constant values for the default generator.
 */
public interface IGeneratorConstants {

    /** Generator backend mode. This is the default value. It _should_ be overwritten later on. */
    public static final int MODE_NONE           = 0;

    /** Generator backend mode for normal generation. */
    public static final int MODE_GENERATE       = 1;

    /** Generator backend mode for verification of an existing generation result. */
    public static final int MODE_VERIFY         = 2;

    /** Generator backend mode for listing supported run modes. */
    public static final int MODE_LIST           = 3;

    /** Generator backend mode for listing templates to generate. */
    public static final int MODE_TREE           = 4;

    /** Generator backend mode for conversion. */
    public static final int MODE_CONVERT        = 5;

    /** Generator backend mode for VSMD. */
    public static final int MODE_VSMD           = 6;

    /** Generator backend mode: Legacy template generator */
    public static final String MODE_LEGACY_STR = "legacy";

    /** Generator backend mode for make files.  */
    public static final int MODE_LEGACY_MAKE        = 7;

    /** Generator backend mode for listing run modes of the normal/legacy backend */
    public static final int MODE_LEGACY_LISTMODES   = 8;

    /** Generator backend mode for checking VSMD */
    public static final int MODE_VSMD_CHECK         = 9;

    /** Generator backend mode for listing VSMD rules */
    public static final int MODE_VSMD_LIST_RULES    = 10;

    /** Generator backend mode for handling encrypted templates */
    public static final int MODE_CRYPTO             = 11;

    /** Generator backend mode for XDM to BMD conversion */
    public static final int MODE_XDMCONVERT         = 12;


    /** Generator backend mode name: no mode set */
    public static final String MODE_NONE_STR        = "none";
    /** Generator backend mode name: for generation */
    public static final String MODE_GENERATE_STR    = "generate";
    /** Generator backend mode name: verification */
    public static final String MODE_VERIFY_STR      = "verify";
    /** Generator backend mode name: list */
    public static final String MODE_LIST_STR        = "list";
    /** Generator backend mode name: tree */
    public static final String MODE_TREE_STR        = "tree";
    /** Generator backend mode name: convert */
    public static final String MODE_CONVERT_STR     = "convert";

    /** Generator backend mode name: VSMD */
    public static final String MODE_VSMD_STR           = "vsmd";
    /** Generator backend mode name: VSMD check */
    public static final String MODE_VSMD_CHECK_STR     = "vsmdcheck";
    /** Generator backend mode name: VSMD list rules */
    public static final String MODE_VSMD_LIST_RULES_STR   = "listrules";

    /** Generator backend mode name: Legacy template generator */
    public static final String MODE_LEGACY_MAKE_STR        = "make";
    /** Generator backend mode name: Legacy template generator */
    public static final String MODE_LEGACY_LISTMODES_STR   = "listmodes";

    /** Generator backend mode name: handling encrypted templates */
    public static final String MODE_CRYPTO_STR             = "crypto";

    /** Generator backend mode name: XDM to BMD conversion */
    public static final String MODE_XDMCONVERT_STR         = "xdmconvert";

    /** Generator backend command line options that triggers output of generator options and exit. */
    public static final String[] OPTIONS_HELP = {"-h", "--help", "-help", "help", "-?", "\\?"};



    //############################################################################
    //#
    //#    PARAMETER KEYS
    //#
    //############################################################################

    /**  parameter key for backend running mode. */
    public static final String PARAM_BACKEND         = "backEndMode";

    /** parameter key for output path. */
    public static final String PARAM_OUTPUTPATH      = "outputDir";

    /** parameter key for generation of one specific cfg/module. */
    public static final String PARAM_GENERATE_MODULE    = "generateModule";

    /** parameter key for generation of specific configs. */
    public static final String PARAM_GENERATE_CONFIGS    = "generateConfigs";

    /** parameter key for verification of all modules (not only enabled ones). */
    public static final String PARAM_VERIFY_ALL_MODULES = "verifyAllModules";

    /** parameter key for verification of simulated configuration. */
    public static final String PARAM_VERIFY = "Verify";


    //############################################################################
    //#
    //#    VARIABLES IN SCRIPT CONTEXT
    //#
    //############################################################################

    /** Script variable name: The session instance that has access to global and context resources during
     * generation. */
    public static final String VAR_SESSION      = "session";

    /** Script variable name: For JET bsed templates - indicates the step. */
    public static final String VAR_STEP         = "step";

    /** Possible value for variable VAR_STEP. - Pre-generation */
    public static final String VALUE_STEP_PRE   = "pre";

    /** Possible value for variable VAR_STEP. - Post-generation */
    public static final String VALUE_STEP_POST  = "post";

    /** Possible value for variable VAR_STEP. - Normal generation step */
    public static final String VALUE_STEP_DEFAULT       = "";


    /** Script variable name pointing to the actual Tresos Base path that has been passed to the generator. */
    public static final String VAR_TRESOS_BASE      = "tresosBase";

    /** Script variable name pointing to the actual plugin path that has been passed to the generator. */
    public static final String VAR_PLUGIN_PATH      = "pluginPath";

    /** Script variable name: variant (cfg file name). */
    public static final String VAR_VARIANT          = "variant";

    /** Script variable name: build number. */
    public static final String VAR_BUILDNR          = "buildnr";

    /** Script variable name: relversion. */
    public static final String VAR_RELVERSION       = "relversion";

    /** Script variable name: the current project. */
    public static final String VAR_PROJECT          = "project";

    /** Script variable name: the module whose config is currently being generated. */
    public static final String VAR_MODULE            = "module";

    /** Script variable name: the modules. */
    public static final String VAR_MODULES            = "modules";

    /** Script variable name: A list of modules that should be generated or verified. */
    public static final String VAR_GENERATE_MODULES           = "generateModules";

    /** Script variable name: A list of modules that are enabled. */
    public static final String VAR_ENABLED_MODULES           = "enabledModules";

    /** Script variable name: the default config for the current module whose config is being generated. */
    public static final String VAR_DEFAULTCONFIG        = "defaultconfig";

    /** Script variable name: the config whose code is currently being generated. */
    public static final String VAR_CONFIG               = "config";

    /** Script variable name: the configs. */
    public static final String VAR_CONFIGS               = "configs";

    /** Script variable name: The list of configs that should be generated or verified.
     * <ul>
     * <li>null: generate all configs</li>
     * <li>empty list: generate no configs</li>
     * <li>list of config: generate these configs</li>
     * </ul>
     */
    public static final String VAR_GENERATE_CONFIGS     = "generateConfigs";

    /** Script variable name: The list of configs that are enabled. */
    public static final String VAR_ENABLED_CONFIGS      = "enabledConfigs";

    /** Script variable name: the spec version of the current module whose config is being generated. */
    public static final String VAR_MODULE_SPEC_VERSION      = "moduleSpecVer";

    /** Script variable name: the sw version of the current module whose config is being generated. */
    public static final String VAR_MODULE_SW_VERSION        = "moduleSoftwareVer";

    /** Script variable name: the release version of the current module whose config is being generated. */
    public static final String VAR_MODULE_REL_VERSION       = "moduleReleaseVer";

    /** Script variable name: the type of the current module whose config is being generated. */
    public static final String VAR_MODULE_TYPE              = "moduleType";

    /** Script variable name: the category of the current module whose config is being generated. */
    public static final String VAR_MODULE_CATEGORY      = "moduleCategory";

    /** Script variable name: layer (MCAL, Services, Complex) */
    public static final String VAR_MODULE_LAYER          = "moduleLayer";

    /** Script variable name: the predefined variant. */
    public static final String VAR_PREDEFINED_VARIANT   = "predefinedVariant";

    /** Script variable name: chosen target model. */
    public static final String VAR_TARGET               = "target";

    /** Script variable name: chosen derivate model. */
    public static final String VAR_DERIVATE             = "derivate";

    /** Script variable name: chosen ECUC-ID model. */
    public static final String VAR_ECUID                = "ecuid";


    /** Script variable name: the template file or directory that is currently being parsed. */
    public static final String VAR_TEMPLATE         = "template";

    /** Script variable name: backend operation mode (enum of MODES). */
    public static final String VAR_MODE             = "mode";

    /** Script variable name: the directory where all files should be generated to. May contain more subdirs. */
    public static final String VAR_OUTPUT_DIR       = "outputDir";

    /** Script variable name: The directory where the output files of the module configuration to generate should be stored. */
    public static final String VAR_GENERATION_DIR   = "generationDir";

    /** Script variable name: The generation paths. */
    public static final String VAR_GENERATION_PATHS   = "generationPaths";

    /** Script variable name: The distinct generation paths. */
    public static final String VAR_GENERATION_PATHS_DISTINCT   = "generationPathsDistinct";

    /** Script variable name: The project directory used for determining the path of the relative source files. */
    public static final String VAR_PROJECT_DIR      = "projectDir";

    /** Script variable name: current class. */
    public static final String VAR_CONFIG_CLASS     = "configClass";

    /** Script variable name: post built variant. */
    public static final String VAR_POST_BUILD_VARIANT = "postBuildVariant";

    /** Script variable name: set this variable to suppress all timestamps in generated files. */
    public static final String VAR_SUPPRESS_TIMESTAMPS = "suppressTimestamps";



    /**
     * File extension for XDM data files, given without the leading dot.
     */
    public static final String EXT_XDM                      = "xdm";
    public static final String READ_SYNC_ANNOTATION  = "readSyncAnnotation";
    public static final String WRITE_SYNC_ANNOTATION = "writeSyncAnnotation";
    public static final String WRITE_ENABLE_ANNOTATION = "writeEnableAnnotation";



    /**
     * Accepts only sub-directories that are not hidden (leading dot) and are not version-control
     * metadata folders. CVS and SCCS are matched case-sensitively but RCS in any case, so a folder
     * named "cvs" passes while "rcs" is rejected.
     */
    FilenameFilter DIRECTORY_FILTER = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            // The name is resolved against dir because FilenameFilter only receives the bare entry
            // name. isDirectory then asks the file system once per entry.
            File f = new File(dir, name);
            return f.isDirectory()
                   && !name.startsWith(".") && !"CVS".equals(name) && !"SCCS".equals(name) && !"RCS".equalsIgnoreCase(name);
        }
    };

    /**
     * Accepts regular, non-hidden files ending in .bmd, .arxml, .epd or .xdm. The suffix test is
     * case-sensitive, so "Foo.XDM" is rejected, and ".a.xdm" is rejected despite its suffix.
     */
    FilenameFilter SCHEMA_FILENAME_FILTER = new FilenameFilter() {
        public boolean accept(File dir, String name) {
            File f = new File(dir, name);
            return f.isFile()
                   && (name.endsWith(".bmd") || name.endsWith(".arxml") || name.endsWith(".epd") || name.endsWith(".xdm"))
                   && !name.startsWith(".");
        }
    };

    /**
     * Filter for template files inside a crypto container. It works on the container-relative
     * path, and every directory test uses '/' as the separator.
     */
    IFilenameFilter TEMPLATE_FILENAME_FILTER = new IFilenameFilter() {
        public boolean accept(CryptoFile file) {
            String relative = file.getRelativePath();
            String name  = file.getFileName();
            // filter name-rules
            boolean filter = !name.startsWith(".") && !name.endsWith(".m") && !( relative.matches(".*/\\..*") );
            // filter dirs
                  filter = filter &&
                           ! (containsDir(relative, "SCCS") || containsDir(relative, "RCS") || containsDir(relative, "CVS"));

            // True only if neither the name rules nor the version-control directory rules rejected
            // the file.
            return filter;
        };

        // True if path is a whole directory segment of pathWithFile, either first ("CVS/a.txt") or
        // in the middle ("x/CVS/a.txt"). Whole-segment matching keeps "MyCVS/a.txt" accepted. A
        // last segment without a trailing slash is the file name itself, so it never matches.
        private boolean containsDir(String pathWithFile, String path) {
            if(pathWithFile.startsWith(path + "/")) return true;
            if(pathWithFile.contains("/" + path + "/")) return true;
            return false;
        }
    };

    /**
     * Links the generation steps to the values of the VAR_STEP script variable.
     */
    public enum Step{
        PRE,
        DEFAULT,
        POST;

        /**
         * Label for messages. The default branch cannot be reached with the three constants, but
         * the compiler needs it for a definite return.
         */
        public String toHumanReadableString(){
            switch(this){
                case PRE:      return "pre-generation";
                case DEFAULT:  return "main-step";
                case POST:     return "post-generation";
                default:       return null;
            }
        }

        /**
         * DEFAULT maps to the empty string, so in the main step the step variable holds "" rather
         * than a word. For all three constants, fromVarString(toVarString(s)) returns s.
         */
        public String toVarString(){
            switch(this){
                case PRE:      return VALUE_STEP_PRE;
                case DEFAULT:  return VALUE_STEP_DEFAULT;
                case POST:     return VALUE_STEP_POST;
                default:       return null;
            }
        }

        /**
         * Both null and "" give DEFAULT, so an unset step variable means the main step. Any other
         * unknown text yields null, which callers must handle.
         */
        public static Step fromVarString(String var){
            if(var == null || VALUE_STEP_DEFAULT.equals(var)) return DEFAULT;
            if(VALUE_STEP_PRE.equals(var))  return PRE;
            if(VALUE_STEP_POST.equals(var)) return POST;
            return null;
        }
    }

}
