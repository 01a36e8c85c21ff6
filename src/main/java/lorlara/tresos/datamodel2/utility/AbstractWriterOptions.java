package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.HashMap;
import java.util.Map;

/**
 * This is the base class for writer options.
 * 
 * 
 */
public abstract class AbstractWriterOptions extends AbstractParserOptions {

	public static final String OPTION_FORCE_UNIX_LF = "UnixLF";
	public static final boolean DEFAULT_USE_UNIX_LF = false;

	private boolean m_useUnixLf = false;

	public static final String COMMANDLINE_OPTION_EXPORT_PATHS = "exportPaths";
	/**
	 * used as divider char.
	 */
	public static final String SPLITCHAR = ",";

	/**
	 * The tree objects which should be exported: a list of full paths, or <code>null</code>
	 * to export all.
	 */
	private String m_exportPaths;

	/**
	 * Creates the options from the system properties.
	 */
	protected AbstractWriterOptions() {
		// The Unix line feed flag stays at its false initializer here; it is not read from system
		// properties.
		super();
		// load export paths from system properties
		this.setExportPaths(SystemProperties.getString(COMMANDLINE_OPTION_EXPORT_PATHS, null));
	}

	/**
	 * @param validate
	 * @param schemaDataModel
	 */
	protected AbstractWriterOptions(final boolean validate, final DataModel schemaDataModel) {
		// Export paths stay null here, which means export all.
		super(validate, schemaDataModel);
		// use default value
		this.m_useUnixLf = SystemProperties.getBoolean(
				OPTION_FORCE_UNIX_LF, DEFAULT_USE_UNIX_LF);
		// do NOT add exportPaths here.
	}

	public AbstractWriterOptions(Map<String, String> options, final DataModel schemaDataModel)
			{
		super(options, schemaDataModel);
		// use default value if parser option not found.
		final String useUnixLF = options.get(OPTION_FORCE_UNIX_LF);
		if (useUnixLF != null && useUnixLF.length() != 0) {
			this.m_useUnixLf = BooleanValues.toBoolean(useUnixLF, DEFAULT_USE_UNIX_LF, false);
		} else {
			this.m_useUnixLf = DEFAULT_USE_UNIX_LF;
		}

		// load export paths from given map.
		this.setExportPaths(options.get(COMMANDLINE_OPTION_EXPORT_PATHS));

	}

	public String getExportPaths() {
		return m_exportPaths;
	}

	public void setExportPaths(final String exportPaths) {
		this.m_exportPaths = exportPaths;
	}

	public void setUseUnixLf(final boolean useUnixLf) {
		this.m_useUnixLf = useUnixLf;
	}

	public boolean isUseUnixLf() {
		return m_useUnixLf;
	}

	@Override
	public Map<String, String> getOptionsMap() {
		Map<String, String> optionsMap = super.getOptionsMap();
		if (optionsMap == null) {
			optionsMap = new HashMap<String, String>();
		}
		optionsMap.put(OPTION_FORCE_UNIX_LF, m_useUnixLf ? VAL_TRUE : VAL_FALSE);
		// The value may be null; the map constructor then restores null export paths.
		optionsMap.put(COMMANDLINE_OPTION_EXPORT_PATHS, getExportPaths());
		return optionsMap;
	}

	@Override
	public AbstractWriterOptions clone() {
		return (AbstractWriterOptions) super.clone();
	}

}
