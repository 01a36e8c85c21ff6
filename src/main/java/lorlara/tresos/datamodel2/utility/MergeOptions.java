/*
 * Holds the settings for a merge: a set of flags, an import key, config-class restrictions and a
 * set of nodes to skip. Instances come from the two public constructors or from getFromOptionsMap,
 * which reads a string option map into the fields. After that, setters can change most values and
 * callers read them through the getters. The append-versus-replace choice is derived rather than
 * stored directly: an explicit append value wins, and otherwise the presence of an import key
 * decides. Whether the import is an AUTOSAR import is fixed at construction.
 */
package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass;
import lorlara.tresos.datamodel2.asc.utility.AbstractASUtility;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MergeOptions extends AbstractOptions {

	@SuppressWarnings("unused")
	private boolean m_overwriteAttributes = true;

	@SuppressWarnings("unused")
	private boolean m_mergeAttributes = false;

	private boolean m_appendArrayAttributeValues = true;

	@SuppressWarnings("unused")
	private boolean m_suppressReadOnlyWarnings = false;

	private boolean m_substituteTargetOnCollision = false;

	private boolean m_importPreConfig = false;

	/**
	 * Three-state: null means no explicit choice was made, so isAppendConfig falls back to whether
	 * an import key is set, while true or false overrides that.
	 */
	private Boolean m_appendConfig = null;

	private boolean m_configClassModeActive = false;

	/**
	 * Config classes collected by addConfigClassRestriction; the HashSet drops duplicates, and
	 * adding any entry also switches config-class mode on.
	 */
	private Set<ConfigClass> m_configClasses = new HashSet<ConfigClass>();
	
	private boolean m_configClassOverWriteMode = false;

	@SuppressWarnings("unused")
	private boolean m_existingNodesOnly = false;

	private String m_importKey = null;

	private final boolean m_isAutosarImport;

	private boolean m_isSplittableImporter = false;

	@SuppressWarnings("unused")
	private final boolean m_isMergeVariants = false;

	/**
	 * Stays null until setNodesToSkip is called, and shallBeSkipped treats null as an empty set.
	 */
	private Set<INode> m_nodesToSkip;
	
	private boolean m_isLegacy = false;

	// Keys for option hash map
	public final static String OPTION_SUBSTITUTE_TARGET = "_SF_substituteTarget";

	public final static boolean DEFAULT_SUBSTITUTE_TARGET = false;

	public final static String OPTION_SUPPRESS_READONLY_WARNINGS = "_SF_SuppressReadOnlyWarnings";

	private static final boolean DEFAULT_SUPPRESS_READONLY_WARNINGS = false;

	public final static String OPTION_APPEND_ARRAY_ATTRIBUTE_VALUES = "_SF_AppendArrayAttributeValues";

	private static final boolean DEFAULT_APPEND_ARRAY_ATTRIBUTE_VALUES = true;

	public final static String OPTION_OVERWRITE_ATTRIBUTES = "_SF_OverwriteAttributes";

	private static final boolean DEFAULT_OVERWRITE_ATTRIBUTES = true;

	public final static String OPTION_MERGE_ATTRIBUTES = "_SF_MergeAttributes";

	private static final boolean DEFAULT_MERGE_ATTRIBUTES = false;

	public static final String OPTION_IMPORT_PRECONFIG = "import_preconfig";

	public static final String OPTION_IMPORT_CONFIG_APPEND = "_ASI_ImportConfigAppend";

	public static final String MERGE_SOURCE = "IMPORTER_INFO";

	public static final String OPTION_LEGACY_MODE = "LegacyMode";
	
	private static final boolean DEFAULT_LEGACY_MODE = false;

	/**
	 * Reads each known key from the map and converts its string value; keys it does not recognize
	 * are ignored, and fields whose key is absent keep their initializer values. A null map skips
	 * the loop but is still passed to isOptionSet for the pre-config flag.
	 */
	private MergeOptions(Map<String, String> options, boolean isAutosarImport) {
		if (options != null) {
			Set<String> keys = options.keySet();
			for (String key : keys) {
				String value = options.get(key);
				if (OPTION_OVERWRITE_ATTRIBUTES.equals(key)) {
					m_overwriteAttributes = BooleanValues.toBoolean(value, false, DEFAULT_OVERWRITE_ATTRIBUTES);
				} else if (OPTION_MERGE_ATTRIBUTES.equals(key)) {
					m_mergeAttributes = BooleanValues.toBoolean(value, false, DEFAULT_MERGE_ATTRIBUTES);
				} else if (OPTION_APPEND_ARRAY_ATTRIBUTE_VALUES.equals(key)) {
					m_appendArrayAttributeValues = BooleanValues.toBoolean(value, false, DEFAULT_APPEND_ARRAY_ATTRIBUTE_VALUES);
				} else if (OPTION_SUPPRESS_READONLY_WARNINGS.equals(key)) {
					m_suppressReadOnlyWarnings = BooleanValues.toBoolean(value, false, true);
				} else if (OPTION_SUBSTITUTE_TARGET.equals(key)) {
					m_substituteTargetOnCollision = BooleanValues.toBoolean(value, false, DEFAULT_SUBSTITUTE_TARGET);
				} else if (MERGE_SOURCE.equals(key)) {
					// The raw string is stored unconverted; a non-null import key makes
					// isAppendConfig return true unless an explicit append value is also present.
					m_importKey = value;
				} else if (OPTION_IMPORT_CONFIG_APPEND.equals(key)) {
					// Boolean.valueOf yields true only for "true" ignoring case, so any other
					// value, including null, pins append to false rather than leaving it
					// undecided.
					m_appendConfig = Boolean.valueOf(value);
				} else if (OPTION_LEGACY_MODE.equals(key)) {
					m_isLegacy = BooleanValues.toBoolean(value, false, DEFAULT_LEGACY_MODE);
				}

			}
		}
		// Read outside the loop with default false, so this flag is assigned on every path through
		// the constructor, including a null map.
		m_importPreConfig = AbstractASUtility.isOptionSet(options, OPTION_IMPORT_PRECONFIG, false);
		m_isAutosarImport = isAutosarImport;
	}

	public MergeOptions(boolean isAutosarImport) {
		m_isAutosarImport = isAutosarImport;
	}

	public MergeOptions(String importKey, boolean isAutosarImport) {
		m_importKey = importKey;
		m_isAutosarImport = isAutosarImport;
	}

	public static MergeOptions getFromOptionsMap(Map<String, String> options, boolean isAutosarImport) {
		return new MergeOptions(options, isAutosarImport);
	}

	public boolean isOverWriteAttributes() {
		return m_overwriteAttributes;
	}

	public void setOverwriteAttributes(boolean overwriteAttribute) {
		this.m_overwriteAttributes = overwriteAttribute;
	}

	public boolean isMergeAttributes() {
		return m_mergeAttributes;
	}

	public void setMergeAttributes(boolean merge) {
		this.m_mergeAttributes = merge;
	}

	public boolean isAppendArrayAttributeValues() {
		return m_appendArrayAttributeValues;
	}

	public void setAppendArrayAttributevalues(boolean appendArrayAttributeValues) {
		m_appendArrayAttributeValues = appendArrayAttributeValues;
	}

	public boolean isSuppressReadonlyWarnings() {
		return m_suppressReadOnlyWarnings;
	}

	public void setSuppressReadonlyWarnings(boolean suppressReadOnlyWarnings) {
		m_suppressReadOnlyWarnings = suppressReadOnlyWarnings;
	}

	public boolean isSubstituteTargetOnCollision() {
		return m_substituteTargetOnCollision;
	}

	public void setSubstituteTargetOnCollision(boolean substituteTargetOnCollision) {
		this.m_substituteTargetOnCollision = substituteTargetOnCollision;
	}

	public boolean isImportPreConfig() {
		return m_importPreConfig;
	}

	/**
	 * Example: a map with IMPORTER_INFO set and no append key leaves m_appendConfig null with a
	 * non-null key, so this returns true; adding "_ASI_ImportConfigAppend"="false" makes it return
	 * false regardless of the key.
	 */
	public boolean isAppendConfig() {
		if (m_appendConfig != null) {
			return m_appendConfig;
		}
		return m_importKey != null;
	}

	public void setAppendConfig(boolean append) {
		this.m_appendConfig = append;
	}

	public boolean isReplaceConfig() {
		return !isAppendConfig();
	}

	/**
	 * Stores the negation as an explicit append value, so after this call the import key no longer
	 * influences isAppendConfig or isReplaceConfig.
	 */
	public void setReplaceConfig (boolean replace) {
		setAppendConfig(!replace);
	}

	public void setConfigClassModeActive(boolean configClassModeActive) {
		m_configClassModeActive = configClassModeActive;
	}

	public boolean isConfigClassModeActive() {
		return m_configClassModeActive;
	}

	/**
	 * Turns config-class mode on as a side effect; switching it off again takes a separate
	 * setConfigClassModeActive(false) call, which leaves the collected classes in place.
	 */
	public void addConfigClassRestriction(ConfigClass editableConfigClass) {
		m_configClasses.add(editableConfigClass);
		this.setConfigClassModeActive(true);
	}

	/**
	 * Returns a read-only view, so later additions through addConfigClassRestriction show up
	 * through it, but callers cannot modify the set.
	 */
	public Set<ConfigClass> getConfigClassRestrictions() {
		return Collections.unmodifiableSet(m_configClasses);
	}
	
	public void setConfigClassOverwriteMode(boolean enabled) {
		m_configClassOverWriteMode = enabled;
	}
	
	public boolean isConfigClassOverwriteModeEnabled() {
	    return m_configClassOverWriteMode;
	}
	

	public boolean isUseExistingNodesOnly() {
		return m_existingNodesOnly;
	}

	public void setUseExistingNodesOnly(boolean useExistingNodesOnly) {
		m_existingNodesOnly = useExistingNodesOnly;
	}

	public void setImportKey(String importKey) {
		this.m_importKey = importKey;
	}

	public String getImportKey() {
		return m_importKey;
	}

	public boolean isAutosarImport() {
		return m_isAutosarImport;
	}

	public boolean isMergeVariantsFromSource() {
		// variants are never merged from the source
		return false;
	}

    /**
     * The caller's set itself is kept, so later changes the caller makes to it affect
     * shallBeSkipped.
     */
    public void setNodesToSkip(Set<INode> nodesToSkip) {
        m_nodesToSkip = nodesToSkip;
    }

	/**
	 * Returns false when no skip set was given; otherwise the result follows the set's contains,
	 * so INode equality decides membership.
	 */
	public boolean shallBeSkipped(INode node) {
		if (m_nodesToSkip != null) {
			return m_nodesToSkip.contains(node);
		}
		return false;
	}
	
	public boolean isLegacy() {
		return m_isLegacy;
	}

	public boolean isSplittableImporter() {
		return m_isSplittableImporter;
	}

	public void setIsSplittableImporter(boolean isSplittableImporter) {
		this.m_isSplittableImporter = isSplittableImporter;
	}
	
	
	
}
