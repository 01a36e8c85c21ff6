package lorlara.tresos.datamodel2.demos.decomsys;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.parser.AbstractASParserFactory;
import lorlara.tresos.datamodel2.asc.path.XPathASPathFunction;
import lorlara.tresos.datamodel2.asc.utility.ARPackage;
import lorlara.tresos.datamodel2.asc.utility.ASLoadSaveUtility;
import lorlara.tresos.datamodel2.asc.utility.ECUConfiguration;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.CommandLineOptions;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.LoggerSetup;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Pair;
import lorlara.tresos.lib2.util.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ModuleSplit
{
   protected static URI[] s_schemaURIs = null;
   protected static DataModel s_model = null;

   private static File outputFile = null;

   // encoded message texts, decoded at class initialization
   private static final String[] STRINGS;

   static
   {
      String[] encoded = new String[]
                {
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", ""
                };
      STRINGS = new String[encoded.length];
      for(int i = 0; i < encoded.length; i++)
      {
         STRINGS[i] = decode(encoded[i]);
      }
   }

   /**
    * Decodes a message text by XOR-ing each character with a rotating key.
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         switch(i % 5)
         {
            case 0:
               key = 64;
               break;
            case 1:
               key = 16;
               break;
            case 2:
               key = 77;
               break;
            case 3:
               key = 90;
               break;
            default:
               key = 96;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   } // decode()


   /**
    * Moves each module configuration of the input file into its own package
    * and stores the result to the target file.
    */
   public static void main(String[] args) throws Exception
   {
      /* register AUTOSAR data model specific XPath function */
      XPathContext.registerFunctionClass(
          STRINGS[0]
            , XPathASPathFunction.class);

      LoggerSetup.init();      

      s_schemaURIs = null;
      s_model = null;
      outputFile = null;

      String args_csv[] = new String[] // array of command line arguments
                {
                "",
                "",
                STRINGS[2],
                STRINGS[4]
                };

      CommandLineOptions cmdOptions;
      cmdOptions = new CommandLineOptions(args,
                                          null,
                                          args_csv,
                                          null,
                                          0, 0, 0, false);
      if(cmdOptions.checkArguments() == false)
         { // parsing of command line arguments failed
            exitWithUsage();
         }
        
      if(   ( cmdOptions.hasOption("") == false )
         || ( cmdOptions.hasOption("") == false)
         || ( cmdOptions.getArgumentSize() > 0 ) )
      {
         exitWithUsage();
      }

      File inputFile = ModuleSplit.parseContentType(cmdOptions.getOptionValue(""))
                                        .getAbsoluteFile();
      File targetFile = new File(
            ContentType.getWithoutContentType(cmdOptions.getOptionValue(""))).getAbsoluteFile();
      if(targetFile.exists())
      {
         targetFile.delete();
      }
      ModuleSplit.copyContentType(inputFile, targetFile);
      if(cmdOptions.hasOption(STRINGS[4]))
      {
         ModuleSplit.outputFile = (new File(cmdOptions.getOptionValue(STRINGS[4]))).getAbsoluteFile();
      } else {
         ModuleSplit.outputFile = (new File(targetFile.getParentFile(), STRINGS[1])).getAbsoluteFile();
      }

      try {
         ModuleSplit.initSchemaURIs();

         File strippedInput = ModuleSplit.searchAndReplaceFiles(inputFile, cmdOptions);
         ModuleSplit.copyContentType(inputFile, strippedInput);
         ModuleSplit.copyContentType(inputFile, ModuleSplit.outputFile);

         ModuleSplit.splitModules(strippedInput, targetFile);
         if(inputFile != strippedInput && strippedInput != null) strippedInput.delete();
      } catch(Exception e) {
         System.err.println(e.getLocalizedMessage());
         e.printStackTrace();
      } finally {         
         System.out.println(STRINGS[3]);
      }
   } // main()

   /**
    * Copies the content type of the input file's resource to the target file's resource,
    * if a content type has been specified.
    * 
    * @param inputFile
    * @param targetFile
    */
   private static void copyContentType(File inputFile, File targetFile)
   {
      OperationStatus status = OperationStatus.getOkStatus();

      URI uri = URI.createFileURI(inputFile, status);
      ModuleSplit.reportStatus(status);

      ContentType contentType = uri.getResource(status).getContentType();
      ModuleSplit.reportStatus(status);

      if(ContentType.UNSPECIFIED.equals(contentType) == false)
      { // only if the content type has been specified
         URI uri_out = URI.createFileURI(targetFile, status);
         ModuleSplit.reportStatus(status);

         uri_out.getResource(status).setContentType(contentType, status);
         ModuleSplit.reportStatus(status);
      }
   } // copyContentType()


   /**
    * Tries to determine content type (the data model layer: ASC, XDM, ...) 
    * of the specified file, either from the content type given with the file name
    * or from the file's content, and assigns it to the file's resource.
    * 
    * @param uri
    * @return The file without content type prefix.
    */
   public static File parseContentType(String uri)
   {
      File inputFile;
      ContentType contentType;

      Pair /*< String,ContentType >*/ pathAndContentType = ContentType.getPathAndContentType(uri);
      inputFile = (new File((String) pathAndContentType.getFirst())).getAbsoluteFile();

      OperationStatus status = OperationStatus.getOkStatus();
      if(pathAndContentType.getLast() != null)
      { // content type has been specified in file name
         contentType = new ContentType(uri);
      } else 
      { // check for content type by looking into file's content
         // first, try with ASC input
         contentType = AbstractASParserFactory.getContentType(inputFile, null, status);
         if(contentType == null)
         { // if input is not ASC
            // try XDM, we don't need to parse the input files completely here
            // as long as reading of content type does not fail
            contentType = XDMParserFactory.getContentType(inputFile);
            if((contentType == null) || (status.isOk() == false))
            { // could not determine content type
               return inputFile;
            }
         }
      }

      AbstractResource resource = URI.createFileURI(inputFile, status).getResource(status); 
      ModuleSplit.reportStatus(status);
      
      resource.setContentType(contentType, status);
      ModuleSplit.reportStatus(status);
      return inputFile.getAbsoluteFile(); 
   }


   /**
    * @param inputFile The original file path
    * @param cmdLine The command line arguments
    * 
    * @return The original file path or the path to the modified file.
    * @throws IOException
    * @throws InvalidOperationException
    */
   private static File searchAndReplaceFiles(File inputFile, CommandLineOptions cmdLine) 
                           throws IOException, InvalidOperationException
   {
      File outputFile = inputFile;
      if(cmdLine.hasOption(STRINGS[2]) == false)
      { // no need to search-and-replace
         return inputFile;
      }
      
      // input file needs to be stripped, so prepare name for temporary output file
      outputFile = buildOutputName(inputFile);
      
      String optValues[] = cmdLine.getOptionValues(STRINGS[2]);
      StringReplace stripper = new StringReplace();
      for(int i = 0; i < optValues.length; i++)
      {
         String schemaPackage = getSchemaPackageName(optValues[i]);         
         if(schemaPackage == null)
         {
            System.err.println(STRINGS[8] + optValues[i]);
            continue;
         }
         String patternStart = STRINGS[7];
         String patternEnd = STRINGS[6];

         stripper.addPattern(patternStart, schemaPackage, optValues[i]);
         stripper.addPattern(patternEnd, schemaPackage, optValues[i]);
         System.out.println(STRINGS[5] + optValues[i]);
      }

      Files.searchAndReplace(inputFile, outputFile, stripper);

      return outputFile;
   } // searchAndReplaceFiles()
   
   private static File buildOutputName(File inputFile)
   {
      String strippedName = inputFile.getAbsolutePath();
      int lastExtensionIndex = strippedName.lastIndexOf('.');
      strippedName = strippedName.substring(0, lastExtensionIndex)
                   + STRINGS[9]
                   + strippedName.substring(lastExtensionIndex);
      return (new File(strippedName)).getAbsoluteFile();
   } // buildOutputName()
   
  
   private static void exitWithUsage()
   {
      System.err.println(STRINGS[22]);
      System.exit(1);
   } // exitWithUsage()

   /**
    * Loads the module configurations of the input file, moves each of them into
    * the package of its module definition and stores them to the target file.
    * 
    * @param inputFile
    * @param targetFile
    * @throws InvalidOperationException 
    */
   private static void splitModules(File inputFile, File targetFile) throws InvalidOperationException {
      // mappings passed to loading and saving of the data model
      HashMap<String,String> extensionMap = new HashMap<String,String>();
      extensionMap.put(STRINGS[16], STRINGS[13]);
      extensionMap.put(STRINGS[20], STRINGS[17]);

      OperationStatus status = OperationStatus.getOkStatus();

      URI inputUri = URI.createFileURI(inputFile, status);
      ModuleSplit.reportStatus(status);
      URI targetUri = URI.createFileURI(targetFile, status);
      ModuleSplit.reportStatus(status);

      s_model = new DataModel();
      ASLoadSaveUtility.load(inputUri, s_model, extensionMap, null, status);
      ModuleSplit.reportStatus(status);

      List<ContainerDataNode> modConfigs;
      modConfigs = ModuleConfiguration.getAll(inputUri.getResource(status), status); 
      ModuleSplit.reportStatus(status);

      for(ContainerDataNode moduleConfig : modConfigs)
      {
         boolean success = resolveDataDefinition(moduleConfig, status);
         if( success == false)
         {
            String moduleName = moduleConfig.getPathOfNode(STRINGS[15]);
            moduleName = PathPointer.getWithoutType(moduleName);
            System.err.println(
               STRINGS[19] + moduleName);
         }
         ModuleSplit.reportStatus(status);
      }
      List<? extends IDataNode> container
         = ASLoadSaveUtility.loadAndImportModuleConfigs(inputUri, s_model, null, extensionMap, null, status);
      ModuleSplit.reportStatus(status);
      if(container.size() == 0)
      {
         System.err.println(STRINGS[10]);
         return;
      }

      String oldPackage = "";
      String newPackage = "";
      for(IDataNode modConf : container)
      {
         Vector<IDataNode> modules = new Vector<IDataNode>();
         modules.add(modConf);
         newPackage = modConf.getBoundSchemaNode().getParent().getName();
         oldPackage = modConf.getParent().getName();
         System.out.println(STRINGS[21] + oldPackage + STRINGS[14]
               + ARPackage.getQualifiedName(modConf)
               + STRINGS[18] + newPackage);
         ARElementInternal.move(modules, newPackage, false, status);
         ModuleSplit.reportStatus(status);
         if(oldPackage.equals(newPackage) == false)
         { // rename the module configuration, if it has been moved to another package
            System.out.println(STRINGS[12] + oldPackage + STRINGS[18] + newPackage);
            ARElementInternal.rename(modConf, newPackage, false, status);
            ModuleSplit.reportStatus(status);
         }
      } // for each loaded module configuration

      // save singular modules to target file
      ASLoadSaveUtility.exportNodes(container, targetUri.getResource(status), status);
      ModuleSplit.reportStatus(status);

      // identify ECU configurations and export them...
      String ecuName = STRINGS[11];
      String ecuSwVersion = ecuName;

      // retrieve ECU configurations of the input file
      List<ContainerDataNode> allECUConfigs = ECUConfiguration.getAll(
                                                inputUri.getResource(status), status);
      if(allECUConfigs.size() > 0)
      { // take the names of the first ECU configuration
         ecuName = ARPackage.getQualifiedName((INode)allECUConfigs.get(0));
         ecuSwVersion = allECUConfigs.get(0).getParent().getName();
      }

      // export an ECU configuration that references all module configurations
      exportEcuConfig(ecuName, ecuSwVersion, outputFile, status);
      ModuleSplit.reportStatus(status);

      // store data model
      ASLoadSaveUtility.save(targetUri, s_model, extensionMap, status);
      ModuleSplit.reportStatus(status);
   } // splitModules()


   /** 
    * Creates an ECU configuration referencing all module configurations of the
    * data model and exports it to the given file.
    * 
    * @param ecuName
    * @param ecuSoftwareVersion
    * @param outputFile
    * @param status
    */
   private static void exportEcuConfig( String ecuName
                                      , String ecuSoftwareVersion
                                      , File outputFile
                                      , OperationStatus status)
   {
      DataModel exportModel = null;
      try {
         exportModel = new DataModel();
      } catch (InvalidOperationException e) {
         status.addStatus(e.getStatus());
         return;
      }
      ContainerDataNode ecuConfig
         = ECUConfiguration.create(exportModel, ecuName, ecuSoftwareVersion, false, status);

      List<ContainerDataNode> moduleConfigs = ModuleConfiguration.getAll(s_model, status);
      for(ContainerDataNode modConfig : moduleConfigs)
      {
         ECUConfiguration.addModuleConfig(ecuConfig, modConfig, status);
      }

      URI exportUri = URI.createFileURI(outputFile, status);
      ModuleSplit.reportStatus(status);

      List<IDataNode> exportNodes = new Vector<IDataNode>();
      exportNodes.add(ecuConfig);
      ASLoadSaveUtility.exportNodes(exportNodes, exportUri.getResource(status), status);
      ASLoadSaveUtility.save(exportUri, null, null, status);
   } // exportEcuConfig()

   /**
    * Searches through the schema file that has been given by the absolute 
    * definition path within the node's data definition.
    * 
    * @param anyDataNode An module configuration usually.
    * @param status Status information of the operation.
    * @return True in case the corresponding module definition has been found and loaded.
    *         False otherwise.
    */
   private static boolean resolveDataDefinition(IDataNode anyDataNode, OperationStatus status)
   {
      String dataDefinition = "";
      try {
         dataDefinition 
            = anyDataNode.getAttributeValueAsString(IAutosarConstants.ATTR_DATA_DEFINITION);

         INode modDef = s_model.getNode(dataDefinition, PathPointer.TargetModel.NO_SYSTEM);
         if(modDef != null)
         { // data definition is already loaded
            return true;
         }               
      } catch(InvalidOperationException e)
      {
         status.addStatus(e.getStatus());
         return false;
      }

      for(URI uri : s_schemaURIs)
      {
         AbstractResource resource = ASLoadSaveUtility.load(uri, s_model, status);
         if(status.isOk() == false)
         {
            return false;
         }
         resource = uri.getResource(status);
         boolean found;
         try {
            found = resource.getNode(dataDefinition, PathPointer.TargetModel.NO_SYSTEM) != null;
         } catch (InvalidOperationException e) {
            status.addStatus(e.getStatus());
            return false;
         }
         if(found)
         { // we have found the module definition taht belongs to the module configuration
            // so, load all other module definitions of the corresponding schema file, too
            ASLoadSaveUtility.loadAndImportModuleDefs(uri, s_model, null, null, null, status);
            return true;
         }
      }
      return false;
   } // resolveDataDefinition()

   /**
    * Collects the URIs of all schema files starting from schema root. The directly 
    * reachable file list will be used when resolving data definitions of loaded 
    * data node instances.  
    */
   protected static void initSchemaURIs() throws Exception {
      if(s_schemaURIs != null)
      { // must be called only once
         return;
      }
      Vector<URI> schemaURIs = new Vector<URI>();

      File moduleRoot = new File(SystemProperties.getString(STRINGS[26], ""));
      moduleRoot = new File(moduleRoot.getParentFile(), STRINGS[28]);
      if((moduleRoot != null) && moduleRoot.exists())
      {
         for(File moduleDir : moduleRoot.listFiles())
         {
            if(moduleDir.canRead() == false) 
            { // only consider readable files
               continue;
            }
            if(moduleDir.isDirectory() == false)
            { // only consider folders
               continue;
            }

            File referenceDir = new File(moduleDir, STRINGS[30]);
            if(referenceDir.canRead() == false) 
            { // only consider readable files
               continue;
            }
            if(referenceDir.isDirectory() == false)
            { // only consider folders
               continue;
            }
            for(File child : referenceDir.listFiles())
            { // each child is a schema file
               OperationStatus status = OperationStatus.getOkStatus();
               if(child.canRead() == false) 
               { // only consider readable files
                  continue;
               }
               if(child.isFile() == false)
               { // only consider files
                  continue;
               }
               String fileName = child.getName();
               if(fileName.contains("") == false)
               { // only consider matching file names
                  continue;
               }

               URI uri = URI.createFileURI(child, status);
               ModuleSplit.reportStatus(status);

               // determine the content type by the file extension
               String fileExtension = child.getName().substring(child.getName().lastIndexOf('.')+1).toLowerCase();
               if(STRINGS[23].equals(fileExtension))
               {
                  AbstractResource r = uri.getResource(status);
                  ModuleSplit.reportStatus(status);
                  r.setContentType(XDMParserFactory.CONTENT_TYPE_XDM, status);
                  ModuleSplit.reportStatus(status);
               } else if(STRINGS[24].equals(fileExtension) 
                         || STRINGS[27].equals(fileExtension) 
                         || STRINGS[29].equals(fileExtension)) 
               {
                  fileName = child.getAbsolutePath();
                  ModuleSplit.parseContentType(fileName);
               } else
               {
                  continue;
               }

               // add schema to resource list
               schemaURIs.add(uri);
            }
         }
      } else {
            throw new Exception(STRINGS[25] +
                  moduleRoot.getAbsolutePath());
      }
      // convert to URI array, for faster iteration in future
      s_schemaURIs = schemaURIs.toArray(new URI[schemaURIs.size()]); 
   } // initSchemaURIs()

   /**
    * Searches all schema files for the module definition with a specific short name.
    * 
    * @param shortName The SWC short name for that the swc ident is searched.
    * @return The qualified name + short name of the first occurrance of 
    *         provides definition, <code>null</code> otherwise.
    * @throws InvalidOperationException 
    */
   public static String getSchemaPackageName(String shortName) 
                  throws InvalidOperationException
   {
      for(URI uri : s_schemaURIs)
      {
         OperationStatus status = OperationStatus.getOkStatus();
         ASLoadSaveUtility.load(uri, s_model, status);
         if(status.isOk() == false)
         {
            continue;
         }

         List<ContainerSchemaNode> modDefinitions;
         modDefinitions = ModuleDefinition.getAll(uri.getResource(status), status); 
         for(ContainerSchemaNode modDef : modDefinitions)
         {
            String moduleName = modDef.getParent().getName();
            if(moduleName.equalsIgnoreCase(shortName))
            {
               return ARPackage.getQualifiedName(modDef);
            }
         }         
      }
      return null;
   } // getSchemaPackageName()

   /**
    * Evaluates the given status message and finishes the execution in case of an error.
    * 
    * @param status Status information of the last action.
    */
   private static void reportStatus(OperationStatus status)
   {
      for(OperationStatus child : (Vector<OperationStatus>) (Vector) status.getWarnings())
      {
         System.err.println(STRINGS[32]+child.getErrorMessage(true));
         child.getParent().removeChildStatus(child);
      }

      if(status.isOk())
      { // everything is ok
         return;
      }
      System.err.println(STRINGS[31]+status.getErrorMessage(true));
      System.out.println(STRINGS[3]);
      System.exit(1);
   } // reportStatus()

} // class ModuleSplit
