/*
 * Reader options for XDM input that add two settings to the base reader options: whether optional
 * containers map as lists, and a path mapping string. The no-argument constructor takes both from
 * system properties, while createFromOptionsMap reads them from an option map. getOptionsMap
 * writes back only the values that were set.
 */
package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.HashMap;
import java.util.Map;

public class XDMReaderOptions extends AbstractReaderOptions {

	public static final String OPTION_MAP_OPTIONAL_AS_LIST = "MapOptionalAsList";
	public static final boolean DEFAULT_MAP_OPTIONAL_LISTS = true;

	public static final String OPTION_VALUE_PATH_MAPPING_AUTO = "auto";
	public static final String OPTION_NAME_PATH_MAPPING = "pathMapping";

	/**
	 * Null means not explicitly set, which lets getMapOptionalAsLists return the caller's default;
	 * it is set from a system property, the option map, or setMapOptionalAsList.
	 */
	private Boolean m_mapOptionalAsLists = null;

	private String m_pathMapping;


	public XDMReaderOptions() {
		// check system properties
		if (SystemProperties.isSet(OPTION_MAP_OPTIONAL_AS_LIST)) {
			this.m_mapOptionalAsLists = SystemProperties.getBoolean(
					OPTION_MAP_OPTIONAL_AS_LIST, DEFAULT_MAP_OPTIONAL_LISTS
			);
		}
		// Null when the property is absent, matching the map constructor's result for a missing
		// key.
		this.m_pathMapping = SystemProperties.getString(OPTION_NAME_PATH_MAPPING, null);
	}

	/**
	 * @param optionsMap
	 * @param schemaDataModel
	 */
	protected XDMReaderOptions(Map<String, String> optionsMap, DataModel schemaDataModel) {
		super(optionsMap, schemaDataModel);

		// Checked with containsKey so an absent key leaves the value null instead of forcing
		// DEFAULT_MAP_OPTIONAL_LISTS.
		if (optionsMap.containsKey(OPTION_MAP_OPTIONAL_AS_LIST)) {
			String mapOptionalAsLists = optionsMap.get(OPTION_MAP_OPTIONAL_AS_LIST);
			m_mapOptionalAsLists = BooleanValues.toBoolean(mapOptionalAsLists, false, DEFAULT_MAP_OPTIONAL_LISTS);
		}

		m_pathMapping = optionsMap.get(OPTION_NAME_PATH_MAPPING);
	}

	/**
	 * what is a list
	 * @return {@code true} if schema types of instances added from optional containers are required to be lists, {@code false} otherwise
	 */
	public boolean getMapOptionalAsLists(boolean defaultValue) {
		if (m_mapOptionalAsLists == null) {
			// use defaults if not explicitly set
			return defaultValue;
		}
		return m_mapOptionalAsLists;
	}


	public String getPathMapping() {
		return m_pathMapping;
	}

	/**
	 * sets the "MapOptionalAsList" option
	 */
    public void setMapOptionalAsList(boolean mapOptionalAsList) {
        m_mapOptionalAsLists = mapOptionalAsList;
    }

	/**
	 * @param optionsMap maybe {@code null}
	 * @param schemaDataModel
	 */
	public static XDMReaderOptions createFromOptionsMap(Map<String, String> optionsMap, DataModel schemaDataModel) {
		// A null map is replaced so the constructor can call containsKey and get on it.
		if (optionsMap == null) {
			optionsMap = new HashMap<String, String>();
		}
		return new XDMReaderOptions(optionsMap, schemaDataModel);
	}
	
	/**
	 * Returns false as soon as the base options differ, the other object is not an
	 * XDMReaderOptions, the optional-list settings differ, or the path mappings differ; two null
	 * path mappings count as equal.
	 */
	@Override
	public boolean isSameAs(AbstractReaderOptions options) {
		if (!super.isSameAs(options)) {
			return false;
		}
		if (!(options instanceof XDMReaderOptions)) {
			return false;
		}
		if (m_mapOptionalAsLists != ((XDMReaderOptions) options).m_mapOptionalAsLists) {
			return false;
		}
		if (m_pathMapping == null) {
			if (((XDMReaderOptions) options).getPathMapping() != null) {
				return false;
			}
		} else if (!m_pathMapping.equals(((XDMReaderOptions) options).getPathMapping())) {
			return false;
		}
		return true;
	}
	
    @Override
    public Map<String, String> getOptionsMap() {
    	Map<String, String> options = super.getOptionsMap();
    	// Only explicitly set values are written, so an unset option stays absent from the map and
    	// reads back as unset through the map constructor.
    	if (m_mapOptionalAsLists != null) {
    		options.put(OPTION_MAP_OPTIONAL_AS_LIST, m_mapOptionalAsLists ? "true" : "false");
    	}
    	if (m_pathMapping != null) {
    		options.put(OPTION_NAME_PATH_MAPPING, m_pathMapping);
    	}
    	return options;
    }
}
