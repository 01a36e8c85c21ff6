package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Reader options which additionally define whether importer info attributes are read.
 * 
 * 
 */
public class AscReaderOptions extends XDMReaderOptions {

	/**
	 * The name is used both as the system property and as the options map key.
	 */
	public static final String OPTION_READ_IMPORTER_INFO_ATTRIBUTES = "readImporterInfoAttributes";
	private static final boolean DEFAULT_READ_IMPORTER_INFO_ATTRIBUTES = false;

	private final boolean m_readImporterInfoAttributes;

	/**
	 * Private; instances come only from the two static factories.
	 */
	private AscReaderOptions() {
		super();
		// store info about importer attributes

		// default value is determined by static class that contains all system property settings
		m_readImporterInfoAttributes = SystemProperties.getBoolean(
				AscReaderOptions.OPTION_READ_IMPORTER_INFO_ATTRIBUTES,
				DEFAULT_READ_IMPORTER_INFO_ATTRIBUTES);
	}

	/**
	 * @param optionsMap
	 */
	private AscReaderOptions(final Map<String, String> optionsMap, final DataModel schemaDataModel) {
		super(optionsMap, schemaDataModel);

		// Never null here, because createFromOptionsMap replaces a null map with an empty one.
		final String readImporterInfoAttributes = optionsMap
				.get(AscReaderOptions.OPTION_READ_IMPORTER_INFO_ATTRIBUTES);
		if (readImporterInfoAttributes != null) {
			m_readImporterInfoAttributes = BooleanValues.isTrue(readImporterInfoAttributes,
					DEFAULT_READ_IMPORTER_INFO_ATTRIBUTES);
		} else {
			m_readImporterInfoAttributes = DEFAULT_READ_IMPORTER_INFO_ATTRIBUTES;
		}

	}

	/**
	 * @param optionsMap
	 *            the options map. If <code>null</code> then default values are used.
	 * @param schemaDataModel
	 *            the schema data model. May be <code>null</code>
	 * @return the created options
	 */
	public static AscReaderOptions createFromOptionsMap(Map<String, String> optionsMap, final DataModel schemaDataModel) {

		if (optionsMap == null) {
			optionsMap = new HashMap<String, String>();
		}
		return new AscReaderOptions(optionsMap, schemaDataModel);
	}

	/**
	 * In addition to the parent checks, both must agree on reading importer info attributes.
	 */
	@Override
	public boolean isSameAs(final AbstractReaderOptions options) {
		if (!super.isSameAs(options)) {
			return false;
		}
		if (!(options instanceof AscReaderOptions)) {
			return false;
		}
		return m_readImporterInfoAttributes == ((AscReaderOptions) options).m_readImporterInfoAttributes;
	}

	/**
	 * @return the options read from the system properties
	 */
	public static AscReaderOptions createFromSystemProperties() {
		return new AscReaderOptions();
	}

	@Override
	public Map<String, String> getOptionsMap() {
		// Adds the flag so that createFromOptionsMap restores the same value.
		final Map<String, String> options = super.getOptionsMap();
		options.put(OPTION_READ_IMPORTER_INFO_ATTRIBUTES,
				this.m_readImporterInfoAttributes ? VAL_TRUE : VAL_FALSE);
		return options;
	}

	public boolean isReadImporterInfoAttributes() {
		return m_readImporterInfoAttributes;
	}

}
