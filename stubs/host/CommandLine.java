// Stand-in for the product's command line (the tool's command-line generator front end, not available): the shortest
// concrete subclass of the code's own AbstractECUCGenerator, with a main. The modules lie in a plugins folder named by
// the system property lorlara.tresos.plugins, one folder a module (folder name = module id = short name of its module
// definition): config/*.xdm holds the schema (module definition), generate/** the templates.
package host;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import lorlara.tresos.datamodel2.VerifyJob;
import lorlara.tresos.datamodel2.asc.utility.ASLoadSaveUtility;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.AbstractECUCGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.ResourceManager;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.utility.AscWriterOptions;
import lorlara.tresos.datamodel2.utility.DataModelLoadSaveUtility;
import lorlara.tresos.lib2.cryptocontainer.CryptoContainer;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Pair;

import org.eclipse.core.runtime.NullProgressMonitor;

public class CommandLine extends AbstractECUCGenerator
{
    /** system property naming the plugins folder */
    public static final String PROP_PLUGINS = "lorlara.tresos.plugins";

    private File m_pluginsDir = null;
    private final Set<String> m_loadedModules = new HashSet<String>();

    /**
     * Starts the plug-in, runs the command line, prints the status; exit code 0 when the status is ok, else 1.
     */
    public static void main(String[] args) throws Exception
    {
        PluginHost.start();
        OperationStatus status = OperationStatus.getOkStatus();
        new CommandLine().run(args, status);
        printErrors(status);
        System.exit(status.isOk() ? 0 : 1);
    }

    @Override
    protected void doInit(OperationStatus status)
    {
        String plugins = System.getProperty(PROP_PLUGINS);
        if (plugins == null)
            return;
        m_pluginsDir = new File(plugins).getAbsoluteFile();
        if (!m_pluginsDir.isDirectory())
            status.addStatus(GeneratorOperationStatus.PLUGINSPATH_IS_NO_DIR(plugins));
    }

    @Override
    protected void doUsage(OperationStatus status)
    {
        doInfoOutput("usage: java -D" + PROP_PLUGINS + "=<pluginsDir> host.CommandLine <mode> ...\n"
            + "  generate [-u] [-a] [-c <configDir>] -o <outDir> [-d<name>=<value>] [-n <cfgName>] [-g <moduleId>] [-v <configPath>] <configFile>...\n"
            + "  verify [-a] [-c <configDir>] [-d<name>=<value>] [-n <cfgName>] [-g <moduleId>] [-v <configPath>] <configFile>...\n"
            + "  list\n"
            + "  tree [-c <configDir>] [-n <cfgName>] <configFile>...\n"
            + "  convert [-u] [-c <configDir>] [-n <cfgName>] <inputFile>... <targetFile>\n"
            + "  vsmd [-u] [-c <configDir>] [-n <cfgName>] <configFile> <targetFile> <package> [<origin>]\n"
            + "  vsmdcheck [-ignore <rule>] [-xml <resultFile>] <stmdFile> <vsmdFile> <rules>\n"
            + "  listrules\n"
            + "  xdmconvert [-variant pre|link|post] asc2xToAsc30|asc2xToAsc31 <sourceFile> <targetFile>", true);
    }

    /** -d given as two words (-d NAME=VALUE): the value handed over in the attached form that optionDefine reads */
    @Override
    protected void optionDefine(String[] values, OperationStatus status)
    {
        String[] attached = new String[values.length];
        for (int i = 0; i < values.length; i++)
            attached[i] = values[i].startsWith("-d") ? values[i] : "-d" + values[i];
        super.optionDefine(attached, status);
    }

    @Override
    public String[] doGetAvailableModules()
    {
        String[] modules = (m_pluginsDir != null) ? m_pluginsDir.list(DIRECTORY_FILTER) : null;
        if (modules == null)
            return new String[0];
        Arrays.sort(modules);
        return modules;
    }

    /** loads the module definitions of config/ of the module's folder into the model (once a module) */
    @Override
    public synchronized void doLoadSchemaFiles(String moduleId, OperationStatus status)
    {
        if (!m_loadedModules.add(moduleId))
            return;
        File configDir = new File(new File(m_pluginsDir, moduleId), "config");
        if ((m_pluginsDir == null) || !configDir.isDirectory())
        {
            status.addStatus(GeneratorOperationStatus.PLUGIN_DIR_NOT_FOUND(configDir.getPath()));
            return;
        }
        File[] files = configDir.listFiles(SCHEMA_FILENAME_FILTER);
        Arrays.sort(files);
        for (File file : files)
        {
            URI uri = URI.createFileURI(file, status);
            if (!status.isOk())
                return;
            ASLoadSaveUtility.loadAndImportModuleDefs(uri, m_model, null, null, null, status);
            ResourceManager.INSTANCE.removeResource(uri, OperationStatus.getOkStatus());
            if (!status.isOk())
            {
                status.addStatus(GeneratorOperationStatus.FAILED_TO_LOAD_SCHEMAFILE(file.getPath()));
                return;
            }
        }
    }

    /** loads a configuration file into its resource; the code imports it into the model afterwards */
    @Override
    public Map<String, String> doLoadConfigurationFile(URI configURI, ContentType contentType, ContentType targetContentType,
        Map<String, String> parserOptions, OperationStatus status)
    {
        setContentType(configURI, contentType, status);
        if (status.isOk())
            DataModelLoadSaveUtility.load(configURI, null, parserOptions, null, status);
        if (!status.isOk())
            status.addStatus(GeneratorOperationStatus.FAILED_TO_LOAD_CONFIGFILE(configURI.toString()));
        return parserOptions;
    }

    /** saves the resource the code exported the nodes into (convert, vsmd) */
    @Override
    public void doWriteConfigurationFile(File targetFile, ContentType contentType, boolean vsmd, OperationStatus status)
    {
        URI uri = URI.createFileURI(targetFile.getAbsoluteFile(), status);
        if (!status.isOk())
            return;
        AscWriterOptions options = AscWriterOptions.createFromSystemProperties(false);
        options.setUseUnixLf(useUnixLf());
        DataModelLoadSaveUtility.save(uri, null, options.getOptionsMap(), contentType, status);
    }

    /** runs every template of each module once a module configuration: generateFile or verifyFile */
    @Override
    protected void doVerifyOrGenerate(LinkedHashMap<String, List<String>> moduleIdsToConfigPaths, OperationStatus status)
    {
        boolean verify = (getMode() == MODE_VERIFY);
        if (!verify && (getOutputPath() == null))
        {
            status.addStatus(GeneratorOperationStatus.MISSING_ARGUMENT_OUTPUTPATH());
            return;
        }
        try
        {
            IGenerator generator = m_dataModelFactory.createGenerator();
            if (generator == null)
            {
                status.addStatus(GeneratorOperationStatus.FAILED_TO_CREATE_GENERATOR(IGenerator.class.getName(), "no OBJECTCREATION entry"));
                return;
            }
            if (useUnixLf())
                generator.setLineFeed("\n");
            verifyConfigurations(moduleIdsToConfigPaths, status);
            if (!status.isOk())
                return;
            for (Map.Entry<String, List<String>> module : moduleIdsToConfigPaths.entrySet())
            {
                CryptoFile[] templates = getTemplates(module.getKey(), status);
                if (!status.isOk())
                    return;
                for (String configPath : module.getValue())
                {
                    INode config = m_model.getNode("ASPath:" + configPath, PathPointer.TargetModel.NO_SYSTEM);
                    if (verify)
                        status.addStatus(GeneratorOperationStatus.VERIFY_MODULE_CONFIGURATION(configPath));
                    for (CryptoFile template : templates)
                    {
                        XPathContext context = getXPathContext(m_model, config, template, getVariables(), status);
                        if (context == null)
                            return;
                        if (verify)
                        {
                            verifyFile(generator, context, template, status);
                        } else
                        {
                            File outputFile = new File(getOutputPath(), template.getOutputRelativePath());
                            if (generateFile(generator, context, template, outputFile, status))
                                status.addStatus(GeneratorOperationStatus.WRITING_FILE(outputFile));
                        }
                        if (!status.isOk())
                            return;
                    }
                }
            }
        } catch (InvalidOperationException e)
        {
            status.addStatus(e.getStatus());
        }
    }

    /**
     * verifies the module configurations with the data model's own verification (VerifyJob's, over each whole tree):
     * all loaded ones when isVerifyAll(), else those of this run; their markers go into the status
     */
    private void verifyConfigurations(LinkedHashMap<String, List<String>> moduleIdsToConfigPaths, OperationStatus status)
        throws InvalidOperationException
    {
        List<IDataNode> configs = new ArrayList<IDataNode>();
        if (isVerifyAll())
            configs.addAll(getAllLoadedModuleConfigurations(status));
        else
            for (List<String> configPaths : moduleIdsToConfigPaths.values())
                for (String configPath : configPaths)
                    configs.add((IDataNode) m_model.getNode("ASPath:" + configPath, PathPointer.TargetModel.NO_SYSTEM));
        VerifyJob.INSTANCE.verifyNodeTreesImmediately(configs, new NullProgressMonitor());
        for (IDataNode config : configs)
            for (INodeMarker marker : DataModel.getMarkers(config))
                status.addStatus(marker.getStatus());
    }

    /** the templates of a module: the files below its generate/ folder that the template filter lets pass */
    private CryptoFile[] getTemplates(String moduleId, OperationStatus status)
    {
        CryptoContainer container = m_templateContainers.get(moduleId);
        if (container == null)
        {
            container = new CryptoContainer(new File(m_pluginsDir, moduleId), new String[] {"generate"}, false, false, false);
            m_templateContainers.put(moduleId, container);
        }
        CryptoFile[] templates = container.getFiles(TEMPLATE_FILENAME_FILTER);
        if (templates.length == 0)
            status.addStatus(GeneratorOperationStatus.NO_TEMPLATE_FILES_FOUND_WARNING(moduleId, new File(container.getContainerPath(), "generate")));
        return templates;
    }

    /** the module id of a module configuration: the short name its DEF names */
    @Override
    public String getModuleId(IDataNode node, OperationStatus status)
    {
        try
        {
            return getModuleId(node.getAttributeValueAsString(IAttributeConstants.ATTR_DEF), status);
        } catch (InvalidOperationException e)
        {
            status.addStatus(e.getStatus());
            return null;
        }
    }

    /** the module id of a definition path: its last element */
    @Override
    protected String getModuleId(String definitionPath, OperationStatus status)
    {
        return (definitionPath == null) ? null : definitionPath.substring(definitionPath.lastIndexOf('/') + 1);
    }

    /** the schema of a module configuration is the one its DEF names */
    @Override
    protected List<String> getPossibleSchemaPathMappings(IDataNode moduleConfig) throws InvalidOperationException
    {
        String def = moduleConfig.getAttributeValueAsString(IAttributeConstants.ATTR_DEF);
        return (def == null) ? Collections.<String> emptyList() : Collections.singletonList(def);
    }

    @Override
    protected void mapAllDefinitionRefs(IDataNode moduleConfig, String def, OperationStatus status)
    {
        // the schema is found under the configuration's own DEF: nothing to map
    }

    @Override
    protected void mapAllReferences(IDataNode node, OperationStatus status)
    {
        // references keep their paths
    }

    @Override
    protected void initPathMapping(List<AbstractResource> sourceConfigs, DataModel model, Map<String, String> parserOptions,
        OperationStatus status)
    {
        // no path mapping
    }

    @Override
    protected Vector<Pair<URI, ContentType>> preprocessConfigURIs(Vector<Pair<URI, ContentType>> configURIs, OperationStatus status)
    {
        return configURIs;
    }

    @Override
    protected boolean loadAndImportPreRecConfigs(List<AbstractResource> sourceConfigs, Set<String> moduleIds,
        Map<String, String> parserOptions, OperationStatus status)
    {
        // no pre-configurations or recommended configurations here
        return false;
    }

    @Override
    public void doPostLoadAllResources(OperationStatus status)
    {
        // nothing to do after loading
    }
}
