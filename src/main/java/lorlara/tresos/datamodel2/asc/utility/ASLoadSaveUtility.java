package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.data.PreConfigurationFilter;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.filters.DefaultAppendFilter;
import lorlara.tresos.datamodel2.data.filters.DefaultExportFilter;
import lorlara.tresos.datamodel2.data.filters.DefaultImportFilter;
import lorlara.tresos.datamodel2.data.filters.DefaultSubstituteFilter;
import lorlara.tresos.datamodel2.data.filters.ISubstituteFilter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.utility.DataModelUtility;
import lorlara.tresos.datamodel2.utility.MergeOptions;
import lorlara.tresos.datamodel2.utility.SyncAndBindOptions;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * This class provides functionality to load and save values and configuration data models
 * into definitions and back.
 *
 */
public abstract class ASLoadSaveUtility extends AbstractASUtility
{
	/**
	 * A default class constructor with no parameters.
	 */
	protected ASLoadSaveUtility()
	{
	}

	/**
	 * Loads a module definition into the given data model.
	 *
	 * @param uri the URI that you get from {@link AbstractResource#getURI()} or from {@link URI#create(String)}
	 * @param schemaDataModel the data model to load the definitions to
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 * @see #load(URI, DataModel, Map, ContentType, IProgressMonitor, OperationStatus)
	 * @return the loaded resource
	 */
	public static AbstractResource load(
			URI uri,
			DataModel schemaDataModel,
			OperationStatus status
		)
	{
		// Null options and content type mean the content type is detected from the URI unless the
		// resource already has one.
		return load(uri, schemaDataModel, null, null, status);
	}

	/**
	 * Loads a module definition or module configuration into the given data model
	 * using the provided <code>contentType</code> instead of detecting it from the file.
	 *
	 * @param uri the URI that you get from {@link AbstractResource#getURI()} or from {@link URI#create(String)}
	 * @param schemaDataModel the data model to load the definitions to
	 * @param options a <code>Map</code> of options. May be <code>null</code>.
	 * @param contentType the content type to load the given URI. If this is <code>null</code>, then
	 * 			the method tries to autodetect the content type.
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @return the loaded resource

	 * @see #load(URI, DataModel, Map, ContentType, IProgressMonitor, OperationStatus)
	 */
	public static AbstractResource load(
			URI uri,
			DataModel schemaDataModel,
			Map<String, String> options,
			ContentType contentType,
			OperationStatus status
		)
	{
		// Null monitor means no progress reporting.
		return load(uri, schemaDataModel, options, contentType, null, status);
	}

	/**
	 * Loads a module definition or module configuration into the given data model
	 * using the provided <code>contentType</code> instead of detecting it from the file.
	 *
	 * @param uri the URI that you get from {@link AbstractResource#getURI()} or from {@link URI#create(String)}
	 * @param schemaDataModel the data model to load the definitions to
	 * @param options a <code>Map</code> of options. May be <code>null</code>.
	 * @param contentType the content type to load the given URI. If this is <code>null</code>, then
	 * 			the method tries to autodetect the content type.
	 * @param monitor a progress monitor to monitor against, may be <code>null</code>
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @return the loaded resource
	 */
	public static AbstractResource load(
			URI uri,
			DataModel schemaDataModel,
			Map<String, String> options,
			ContentType contentType,
			IProgressMonitor monitor,
			OperationStatus status
		)
	{
		// Every step checks the status and returns null on the first error, before anything is
		// loaded.
		AbstractResource resource = uri.getResource(status);
		if(!status.isOk())
		{
			return null;
		}
		// An explicit content type always replaces whatever the resource already carries.
		if(contentType != null)
		{
			resource.setContentType(contentType, status);
			if(!status.isOk())
			{
				return null;
			}
		}
		else if (resource.getContentType() == null ||
				resource.getContentType().equals(ContentType.UNSPECIFIED))
		{
			// Detection runs only when the resource has no type or UNSPECIFIED; an already set
			// type is kept as it is.
			ContentType detectedType = uri.autoDetectContentType(null, status);
			if(!status.isOk())
			{
				return null;
			}
			resource.setContentType(detectedType, status);
			if(!status.isOk())
			{
				return null;
			}
		}
		// The status is not checked after loading, so the resource is returned even when loading
		// reported errors. Callers must check the status.
		resource.load(schemaDataModel, options, monitor, status);

		return resource;
	}

	/**
	 * Imports the data definitions of all elements found in the provided resource
	 *
	 * @param uri the URI where you can reference the resource or that you received
	 * 			from {@link AbstractResource#getURI()}
	 * @param target the data model to import the definitions into.
	 * 			If the data model has an associated schema model, it should match
	 * 			the version of the loaded data.
	 * @param importKey the unique identifier to distinguish multiple imports.
	 * 			If <code>null</code> is passed, imported data will not be named.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param contentType the content type to load the given URI.
	 * 			If this is <code>null</code>, then the method detects the content type autoamatically.
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @return a list of all imported nodes.
	 * 			Returns an empty list (never <code>null</code>) if the loading fails for any reason.
	 * @see #loadAndImportModuleConfigs(URI, DataModel, String, Map, ContentType, OperationStatus)
	 */
	public static List<INode> loadAndImportAll(
			URI uri,
			DataModel target,
			String importKey,
			Map<String, String> options,
			ContentType contentType,
			OperationStatus status
		)
	{
		AbstractResource resource = load(uri, target, options, contentType, status);
		if(!status.isOk())
		{
			return new Vector<INode>();
		}
		// The loaded resource is itself used as the model to search for elements.
		List<INode> elements = ARElement.getAll(resource, status);
		if(!status.isOk())
		{
			return new Vector<INode>();
		}
		// Whether the URI has AUTOSAR content decides the isAutosarImport flag, which goes into
		// the MergeOptions.
		List<INode> nodes = importNodes(importKey, elements, target,
				options, uri.isAutosarContentType(), status);
		// Without an import key, the imported nodes end up clean. With a key, the dirty flags from
		// the import are left as they are.
		if(importKey==null) {
			DirtyAdapter.clearDirty(nodes);
		}
		return nodes;
	}

	/**
	 * Imports the data definitions of all module configurations found in the provided resource
	 *
	 * @param uri the URI where you can reference the resource or that you received
	 * 			from {@link AbstractResource#getURI()}
	 * @param target the data model to import the definitions to.
	 * 			If the data model has an associated schema model, it should match
	 * 			the version of the loaded data.
	 * @param importKey the unique identifier to distinguish multiple imports.
	 * 			If <code>null</code> is passed, imported data will not be named.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param contentType the content type to load the given URI. If this is <code>null</code>, then
	 * 			the method detects the content type automatically
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @return a list of all imported nodes.
	 * 			Returns an empty list (never <code>null</code>)
	 * 			if the loading fails for any reason.
	 *
	 * @see #loadAndImportAll(URI, DataModel, String, Map, ContentType, OperationStatus)
	 */
	public static List<ContainerDataNode> loadAndImportModuleConfigs(
			URI uri,
			DataModel target,
			String importKey,
			Map<String, String> options,
			ContentType contentType,
			OperationStatus status
		)
	{
		AbstractResource resource = load(uri, target, options, contentType, status);
		if(!status.isOk())
		{
			return new Vector<ContainerDataNode>();
		}
		// Only module configurations are imported here; other element types in the resource are
		// ignored.
		List<ContainerDataNode> elements = ModuleConfiguration.getAll(resource, status);
		if(!status.isOk())
		{
			return new Vector<ContainerDataNode>();
		}

		List<ContainerDataNode> nodes = importNodes(importKey, elements, target,
				options, uri.isAutosarContentType(), status);

		if(importKey == null) {
			DirtyAdapter.clearDirty(nodes);
		}
		return nodes;
	}

	/**
	 * Imports the data definitions of all module definitions found in the provided resource
	 *
	 * @param uri the URI where you can reference the resource or that you received
	 * 			from {@link AbstractResource#getURI()}.
	 * @param target the data model to import the definitions to.
	 * 			If the data model has an associated schema model, it should match
	 * 			the version of the loaded data.
	 * @param importKey the unique identifier to distinguish multiple imports.
	 * 			If <code>null</code> is passed, imported data will not be named.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param contentType the content type to load the given URI. If this is <code>null</code>, then
	 * 			the method detects the content type automatically
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @return a list of all imported nodes.
	 * 			Returns an empty list (never <code>null</code>) if the loading fails for any reason.
	 *
	 * @see #loadAndImportAll(URI, DataModel, String, Map, ContentType, OperationStatus)
	 */
	public static List<ContainerSchemaNode> loadAndImportModuleDefs(
			URI uri,
			DataModel target,
			String importKey,
			Map<String, String> options,
			ContentType contentType,
			OperationStatus status
		)
	{
		AbstractResource resource = load(uri, target, options, contentType, status);
		if(!status.isOk())
		{
			return new Vector<ContainerSchemaNode>();
		}
		List<ContainerSchemaNode> elements = ModuleDefinition.getAll(resource, status);
		if(!status.isOk())
		{
			return new Vector<ContainerSchemaNode>();
		}

		// every module definition has to pass the referrable check before it is imported
		for(ContainerSchemaNode moduleDef : elements)
		{
			// All module definitions are checked before any is imported, so one failing check
			// aborts the whole import and nothing reaches the target.
			AbstractReferrableAdapter.checkNode(moduleDef, false, true, status);
			if(!status.isOk())
			{
				return new Vector<ContainerSchemaNode>();
			}
		}

		List<ContainerSchemaNode> nodes = importNodes(importKey, elements, target,
				options, uri.isAutosarContentType(), status);

		if(importKey == null) {
			DirtyAdapter.clearDirty(nodes);
		}
		return nodes;
	}

	/**
	 * Imports the pre-configurations from a BSW Module Description into a module definition
	 * in <code>target</code>.
	 *
	 * @param uri the URI that references the BSW module description, which gets imported,
	 *			You can reference this URI or that you received from {@link AbstractResource#getURI()}
	 * @param pathToBSW the path to the module definition <code>uri</code>.
	 * 			This attribute is <em>always</em> interpreted as an absolute path.
	 * 			A correct value may look like<br/>
	 * 			<pre>/AUTOSAR/EcucDefs/EcuC</pre>
	 * @param target the data model to import the definitions into.
	 * 			If the data model has an associated schema model, it should match
	 * 			the version of the loaded data.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param contentType the content type to load the given URI. If this is <code>null</code>, then
	 * 			the method detects the content type automatically.
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @return a list with one or multiple module configurations,
	 * 			which match the module definition at <code>pathToBSW</code>
	 * @see #loadAndImportModuleConfigs(URI, DataModel, String, Map, ContentType, OperationStatus)
	 */
	@SuppressWarnings("unchecked")
	public static List<INode> loadAndImportPreConfigs(
			URI uri,
			String pathToBSW,
			DataModel target,
			Map<String, String> options,
			ContentType contentType,
			OperationStatus status
		)
	{
		// The empty list is created before the status check so that every early exit below returns
		// it.
		AbstractResource resource = load(uri, target, options, contentType, status);
		List<INode> nodes = new Vector<INode>();
		if(!status.isOk())
		{
			return nodes;
		}
		Vector<INode> elements = new Vector<INode>();
		try {
			INode bsw = resource.getNode(pathToBSW, PathPointer.TargetModel.NO_SYSTEM);
			// A missing node or a non-container node at pathToBSW gives an empty list and leaves
			// the status unchanged.
			if(bsw==null  || !(bsw instanceof ContainerDataNode)) {
				return nodes;
			}
			ContainerDataNode preConf = BSWModuleDescription.getPredefinedModuleConf((ContainerDataNode) bsw);
			// A description without a predefined configuration also gives an empty list with no
			// status entry.
			if(preConf==null) {
				return nodes;
			}
			elements.add(preConf);
		}
		catch(InvalidOperationException ioex){
			status.addStatus(ioex.getStatus());
			return nodes;
		}


		// A non-null options map belongs to the caller and receives the import_preconfig entry.
		// The flag is written before the map is turned into MergeOptions and SyncAndBindOptions.
		if(options == null) {
			options = new HashMap<String, String>();
		}
		options.put("import_preconfig", BooleanValues.VALUE_NODE_VALUE_TRUE);
		// No import key and no AUTOSAR flag are passed. If importNodes fails, it returns an empty
		// list, so the bind and clearDirty below then act on nothing.
		nodes = importNodes(null, elements, target, options, false, status);

		SyncAndBindOptions syncAndBindOptions = SyncAndBindOptions.getFromOptionsMap(options);
		// remove subs-flags
		int flags = syncAndBindOptions.getBindFlags() | syncAndBindOptions.getSyncFlags();
		bind(nodes, flags, status);
		// imported nodes are only dirty if preconfiguration has just been imported
		// and do not care about SyncAndBind Options, when cleaning up again
		DirtyAdapter.clearDirty(nodes);
		return nodes;
	}

	/**
	 * Saves an given data model into a resource using the settings in the provided options
	 * and the content type of the given URI.
	 *
	 * @param uri the URI to save to. The file will be created if it does not exist.
	 * 			You can reference this URI or that you received from {@link AbstractResource#getURI()}
	 * @param schemaDataModel the nodes to export.
	 * 			If the data model has an associated schema model, it should match
	 * 			the input node's version.
	 * 			The nodes may be within a data model or free-standing.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @see #save(URI, DataModel, Map, ContentType, List, OperationStatus)
	 */
	public static void save(
			URI uri,
			DataModel schemaDataModel,
			Map<String, String> options,
			OperationStatus status
		)
	{
		save(uri, schemaDataModel, options, null, null, status);
	}

	/**
	 * Saves an given data model into a resource using the settings in the provided options
	 * and the content type of the given URI.
	 *
	 * @param uri the URI to save to. The file will be created if it does not exist.
	 * 			You can reference this URI or that you received from {@link AbstractResource#getURI()}
	 * @param schemaDataModel the nodes to export.
	 * 			If the data model has an associated schema model, it should match
	 * 			the input node's version.
	 * 			The nodes may be within a data model or free-standing.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param contentType the content type to load the given URI.
	 * 			If this is <code>null</code>, then
	 * 			the method detects the content type automatically.
	 * @param clearDirtyNodes a list of nodes, that are marked dirty, at the given model,
	 * 			in order to clear the dirty flag of these nodes. May be <code>null</code>,
	 * 			if this step should be skipped entirely.
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 */
	public static void save(
			URI uri,
			DataModel schemaDataModel,
			Map<String, String> options,
	        ContentType contentType,
			List<INode> clearDirtyNodes,
			OperationStatus status
		)
	{
		// The content type is resolved the same way as in load, and every failure returns before
		// writing.
		AbstractResource resource = uri.getResource(status);
		if(!status.isOk())
		{
			return;
		}
		if(contentType != null)
		{
			resource.setContentType(contentType, status);
			if(!status.isOk())
			{
				return;
			}
		}
		else if (resource.getContentType() == null ||
				resource.getContentType().equals(ContentType.UNSPECIFIED))
		{
			ContentType ct = uri.autoDetectContentType(null, status);
			if(!status.isOk())
			{
				return;
			}
			resource.setContentType(ct, status);
			if(!status.isOk())
			{
				return;
			}
		}

		// write data depending on contentType chosen by user
		resource.save(schemaDataModel, options, status);
		// Dirty flags are cleared once content type resolution has succeeded. The status after
		// resource.save is not consulted.
		if(clearDirtyNodes == null) {
			return;
		}
		DirtyAdapter.clearDirty(clearDirtyNodes);
	}

	/**
	 * Imports a list of data definitions into a data model. All defintions are imported as-is,
	 * there is no processing of merging phases for ListDataNodes.
	 *
	 * @param nodes a list of all data nodes to import
	 * @param targetDataModel the schema model for all nodes in <code>nodes</code>.
	 * 			If the data model has an associated schema model, it should match
	 * 			the input node's version.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param isAutosarImport specifies if the to-be-imported data is in AUTOSAR-standard
	 * 			(which is not deductible from the data itself)
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @param <T> is either an instance of <code>INode</code> or of <code>ContainerSchemaNode</code>,
	 *            depending on the usage.
	 *
	 * @return a list of all module configurations after the import procedure
	 *
	 * @see #importNodes(List, DataModel, MergeOptions, SyncAndBindOptions, OperationStatus)
	 * @see #importNodes(String, List, DataModel, Map, boolean, OperationStatus)
	 */
	public static <T extends INode> List<T> importNodes(
			List<T> nodes,
			DataModel targetDataModel,
			Map<String, String> options,
			boolean isAutosarImport,
			OperationStatus status
		)
	{
		// invoke the other method
		return importNodes(null, nodes, targetDataModel, options, isAutosarImport, status);
	}

	/**
	 * Imports a list of data definitions into a data model.
	 *
	 * @param importKey the unique identifier to distinguish multiple imports
	 * 			or <code>null</code> if the data should be imported without a name.
	 * @param nodes a list of all data nodes to import
	 * @param targetDataModel the schema model for all nodes in <code>nodes</code>.
	 * 			If the data model has an associated schema model, it should match
	 * 			the input node's version.
	 * @param options a <code>Map</code> of options.
	 * 			May be <code>null</code>, in which case default values are assumed.
	 * @param isAutosarImport specifies if the to-be-imported data is in AUTOSAR-standard
	 * 			(which is not deductible from the data itself)
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @param <T> is either an instance of <code>INode</code> or of <code>ContainerSchemaNode</code>,
	 *            depending on the usage.
	 *
	 * @return a list of all module configurations after the import procedure
	 *
	 * @see #importNodes(List, DataModel, MergeOptions, SyncAndBindOptions, OperationStatus)
	 * @see #importNodes(List, DataModel, Map, boolean, OperationStatus)
	 *
	 * @deprecated
	 */
	@Deprecated
	public static <T extends INode> List<T> importNodes(
			String importKey,
			List<T> nodes,
			DataModel targetDataModel,
			Map<String, String> options,
			boolean isAutosarImport,
			OperationStatus status
		)
	{
		// Null options give default merge settings. isAutosarImport is part of the options passed
		// to MergeOptions.
		MergeOptions mergeOptions = MergeOptions.getFromOptionsMap(options, isAutosarImport);
		// The key is set after the map is parsed, so this argument decides the import key,
		// including null.
		mergeOptions.setImportKey(importKey);
		SyncAndBindOptions syncAndBindOptions = SyncAndBindOptions.getFromOptionsMap(options);

		return importNodes(nodes, targetDataModel, mergeOptions, syncAndBindOptions, status);
	}

	/**
	 * Imports a list of data definitions into a data model.
	 *
	 * @param nodes a list of all data nodes to import
	 * @param targetDataModel the schema model for all nodes in <code>nodes</code>.
	 * 			If the data model has an associated schema model, it should match
	 * 			the input node's version.
	 * @param mergeOptions the merge options to use during substitution.
	 * 			Must not be <code>null</code> if <code>nodes</code> is not empty.
	 * @param syncAndBindOptions the sync and bind options to use after substitution.
	 * 			May be <code>null</code>, in which case some default values are assumed.
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @param <T> is either an instance of <code>INode</code> or of <code>ContainerSchemaNode</code>,
	 *             depending on the usage.
	 *
	 * @return a list of configurations, cloned to reside within <code>targetDataModel</code>
	 */
	@SuppressWarnings("unchecked")
	public static <T extends INode> List<T> importNodes(
			List<T> nodes,
            DataModel targetDataModel,
            MergeOptions mergeOptions,
            SyncAndBindOptions syncAndBindOptions,
            OperationStatus status
		)
	{
		// The empty case returns before mergeOptions is checked, so null merge options are
		// accepted for an empty list.
		if(nodes==null || nodes.size()==0) {
			return new Vector<T>();
		}
		if(mergeOptions==null) {
			// This is thrown as an unchecked exception and is not reported through the status.
			throw new IllegalArgumentException("MergeOptions may not be null");
		}
		if(syncAndBindOptions==null) {
			syncAndBindOptions = new SyncAndBindOptions();
		}

		// The schema side always uses an append filter with attribute merging, whichever data
		// filter is picked below.
		DefaultAppendFilter schemaFilter = new DefaultAppendFilter(mergeOptions, true);
		schemaFilter.getMergeOptions().setMergeAttributes(true);

		// check if call contains an import-key, or a pre-import, in order to control behavior
		// however: when not adding a pre-import filter, then users expect the sync-option to apply
		boolean sync = !syncAndBindOptions.isPreserveConfiguration();

		ISubstituteFilter dataFilter;
		// Filter precedence: import key, then preconfiguration, then substitute, then append.
		if(mergeOptions.getImportKey() != null)
		{
			dataFilter = new DefaultImportFilter(mergeOptions);
		}
		else if(mergeOptions.isImportPreConfig())
		{
			dataFilter = new PreConfigurationFilter(mergeOptions);
			// Imported preconfigurations are never synced, whatever the SyncAndBindOptions say.
			sync = false;
		}
		else if(!mergeOptions.isAppendConfig()) {
			dataFilter = new DefaultSubstituteFilter(mergeOptions);
		}
		else {
			dataFilter = new DefaultAppendFilter(mergeOptions, true);
		}

		substitute(nodes, targetDataModel, schemaFilter, dataFilter, syncAndBindOptions, true, status);

		// A failed substitution returns an empty list, and nothing is bound or synced.
		if(!status.isOk())
		{
			return new Vector<T>();
		}

		// now we need to set values for all cloned nodes, therefore fetch clone, assuming only one package
		Vector<T> clonedNodesInTarget = getClonedNodes(nodes, targetDataModel, status);
		// Dirty clearing, binding and syncing run under the model lock. The finally block releases
		// it even when bind or sync throws.
		try
		{
			//TODO: create new method to avoid expensive calls to lock/unlock
			targetDataModel.lock(false);

			// clear dirty only when requested by syncAndBindOptions
			if(syncAndBindOptions.isClearDirty()) {
				// Clearing happens before bind and sync, so changes made by binding or syncing
				// leave the nodes dirty.
				DirtyAdapter.clearDirty(clonedNodesInTarget);
			}
			bind(clonedNodesInTarget, syncAndBindOptions.getBindFlags() |
					syncAndBindOptions.getSubstituteFlags(), status);
			// syncing should be done along the given SyncAndBindOptions
			for(INode clonedNode : clonedNodesInTarget) {
				// Syncing starts only after all cloned nodes have been bound.
				if(sync) {
					clonedNode.sync(syncAndBindOptions.getSyncFlags(), status);
				}
			}
		}
		finally {
			// release the previous write lock no matter what happened before
			targetDataModel.unlock();
		}
		return clonedNodesInTarget;
	}

	/**
	 * Exports the nodes to a module configuration file.
	 *
	 * @param nodes the nodes to export.
	 * 			If the data model has an associated schema model, it should match
	 * 			the input node's version.
	 * 			The nodes may be within a data model or free-standing.
	 * @param resource the resource to export the nodes into. This resource must already exist.
	 * 			You can get it by calling {@link #getResource(URI, OperationStatus)}.
	 * 			Its content type determines the ouput format.
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @see #exportNodes(List, URI, MergeOptions, OperationStatus)
	 */
	public static  void exportNodes(
			List<? extends INode> nodes,
			AbstractResource resource,
			OperationStatus status
		)
	{
		// only complete configs import elements not found at the target, otherwise
		// import all elements and substitute attributes for all other elements
		boolean existingNodesOnly = !XDMParserFactory.CONTENT_TYPE_XDM.equalsType(resource.getContentType());

		// For any content type other than XDM, only nodes already present in the target are
		// written. The same filter serves as both schema filter and data filter.
		DefaultExportFilter filter = new DefaultExportFilter(null, existingNodesOnly);

		// define sync/bind options
		SyncAndBindOptions options = new SyncAndBindOptions();
		// Preserve-configuration is the same flag that makes importNodes skip syncing.
		options.setPreserveConfiguration();
		substitute(nodes, resource, filter, filter, options, false, status);
	}

	/**
	 * Exports the given nodes to a module configuration file.
	 *
	 * @param nodes the node to import. The nodes may be within a data model or free-standing.
	 * 			If the data model has an associated schema model, it should match
	 * 			the input node's version.
	 * @param uri the URI that references the resource. You can reference this URI
	 * 			or that you received from {@link AbstractResource#getURI()}
	 * @param mergeOptions the merge options that control the export behavior
	 * @param status used to report errors and warnings. Must not be <code>null</code>.
	 *
	 * @see #exportNodes(List, AbstractResource, OperationStatus)
	 */
	public static void exportNodes(List<? extends INode> nodes, URI uri,
			MergeOptions mergeOptions, OperationStatus status)
	{
		AbstractResource resource = uri.getResource(status);
		if(!status.isOk()) {
			return; // the uri could not get resolved
		}

		// The same existing-nodes rule as above applies, derived from the resolved resource's
		// content type.
		boolean existingNodesOnly = !XDMParserFactory.CONTENT_TYPE_XDM.equalsType(resource.getContentType());

		//schema-filtering deletes all attributes, except those matching the substitution options
		DefaultSubstituteFilter schemaFilter = new DefaultSubstituteFilter(
				new MergeOptions(false), existingNodesOnly);

		//filter the data
		DefaultExportFilter dataFilter = new DefaultExportFilter(mergeOptions);
		// This overrides whatever existing-nodes setting the passed merge options carried.
		dataFilter.getMergeOptions().setUseExistingNodesOnly(existingNodesOnly);

		// define sync/bind options
		SyncAndBindOptions options = new SyncAndBindOptions();
		options.setPreserveConfiguration();

		substitute(nodes, resource, schemaFilter, dataFilter, options, false, status);
	}

	/**
	 * Returns the resource that resides at the provided URI. You can reference this URI
	 * or that you received from {@link AbstractResource#getURI()}.
	 *
	 * @param uri the URI to get the resource from
	 * @param status used to report errors and warnings
	 * @return the <code>Resource</code> at <code>uri</code>, may be <code>null</code>
	 *
	 * @see #createResource(URI)
	 */
	public static AbstractResource getResource(URI uri, OperationStatus status)
	{
		// No content type is set or detected here, unlike load and save.
		return uri.getResource(status);
	}

	/**
	 * Creates a resource at the provided URI.
	 *
	 * @param uri a URI pointing to a specific resource. You can reference this URI
	 * 			or that you received from {@link AbstractResource#getURI()}
	 * @return the created resource, may be <code>null</code>
	 */
	public abstract AbstractResource createResource(URI uri);

    /**
     * Deletes a given resource from the Model.
     *
     * @param resource the <code>Resource</code> to delete
     */
    public abstract void deleteResource(AbstractResource resource);

	/**
	 * Removes all configuration data from a given <code>Resource</code>.
	 *
	 * @param resource the <code>Resource</code> to clear
	 * @param status used to report errors and warnings
	 */
	public static void clearResource(AbstractResource resource, OperationStatus status)
	{
		DataModelUtility.clearResource(resource, status);
	}

}
