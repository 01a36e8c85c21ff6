package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * This is the base class for reader and writer options.
 * 
 * 
 */
public abstract class AbstractParserOptions extends AbstractOptions {

	public static final String PARSER_OPTION_VALIDATE = "Validate"; //$NON-NLS-1$
	private static final boolean DEFAULT_VALIDATE = false;

	private final boolean m_validation;

	// schema data model, may be null.
	private static final String PARSER_OPTION_SCHEMA_DATA_MODEL = "__schemaDataModel";
	/**
	 * Null when no model was passed and none could be resolved from the options map.
	 */
	private final DataModel m_schemaDataModel;

	/**
	 * text values for true and false.
	 */
	public static final String VAL_TRUE = "true";
	public static final String VAL_FALSE = "false";

	/**
	 * 
	 * @param isValidationEnabled
	 *            defines whether schema file should be used for validation or not.
	 * @param schemaDataModel
	 *            the schema data model. May be <code>null</code>
	 */
	protected AbstractParserOptions(final boolean isValidationEnabled,
			final DataModel schemaDataModel) {
		super();
		this.m_validation = isValidationEnabled;
		this.m_schemaDataModel = schemaDataModel;
	}

	/**
	 * Restores a options object from a map. See {@link #getOptionsMap()} for details.
	 * 
	 */
	protected AbstractParserOptions(Map<String, String> options,
			final DataModel schemaModel) {
		super();
		// A null map is treated as empty, so every option takes its default.
		if (options == null) {
			options = new HashMap<String, String>();
		}
		String validate = options.get(PARSER_OPTION_VALIDATE);
		// use default value if parser option not found.
		if (validate != null && validate.length() != 0) {
			this.m_validation = BooleanValues.toBoolean(validate,
					AbstractParserOptions.DEFAULT_VALIDATE, false);
		} else {
			this.m_validation = DEFAULT_VALIDATE;
		}
		// do we have a schemaDataModel?
		if (schemaModel != null) {
			m_schemaDataModel = schemaModel;
		} else {
			// no model give as parameter. get it from option map if available:
			final String schemaModelHash = options.get(PARSER_OPTION_SCHEMA_DATA_MODEL);
			if (schemaModelHash != null) {
				// The stored value must be a decimal integer, or parseInt throws
				// NumberFormatException.
				final WeakReference<DataModel> weakRef =
					s_schemaModels.get(Integer.parseInt(schemaModelHash));
				if (weakRef != null) {
					// Null once the model has been garbage collected, or if it was never
					// registered under this hash.
					this.m_schemaDataModel = weakRef.get();
				} else {
					this.m_schemaDataModel = null;
				}
			} else {
				this.m_schemaDataModel = null;
			}
		}
	}

	/**
	 * Creates an options object from the system properties.
	 */
	protected AbstractParserOptions() {
		super();

		// Reads the "Validate" system property and falls back to "false". No schema model is
		// available on this path.
		String validate = SystemProperties.getString(PARSER_OPTION_VALIDATE, Boolean
				.toString(DEFAULT_VALIDATE));
		// use default value if parser option not found.
		if (validate != null && validate.length() != 0) {
			this.m_validation = BooleanValues.toBoolean(validate,
					AbstractParserOptions.DEFAULT_VALIDATE);
		} else {
			this.m_validation = DEFAULT_VALIDATE;
		}
		this.m_schemaDataModel = null;

	}

	public boolean isValidationEnabled() {
		return m_validation;
	}

	public DataModel getSchemaDataModel() {
		return m_schemaDataModel;
	}

	/**
	 * Gets the options as a map. This method stores also the schemaDatamodel, if it exists. The
	 * hash code of the schema DataModel is stored in the map. This code is then used from another
	 * options map as key to the schema datamodel. For cloned map it contains also a reference to
	 * the same schema datamodel. This is just a workaround to pass the schema datamodel. Normally
	 * this should be done with the conctructor,
	 * 
	 * @return the options Map
	 */
	public Map<String, String> getOptionsMap() {
		final HashMap<String, String> options = new HashMap<String, String>();
		options.put(PARSER_OPTION_VALIDATE, m_validation ? VAL_TRUE : VAL_FALSE);
		// we have schema datamodel, save it in map.
		if (m_schemaDataModel != null) {
			// use the hash code as key.
			Integer hashCode = m_schemaDataModel.hashCode();
			// store it in the map
			s_schemaModels.put(hashCode, new WeakReference<DataModel>(m_schemaDataModel)); 
			// save code of model to get later.
			options.put(PARSER_OPTION_SCHEMA_DATA_MODEL, hashCode.toString());
		}
		return options;

	}

	// weak map for schemaModels used (also for clones)
	private static final Map<Integer, WeakReference<DataModel>> s_schemaModels
	= new HashMap<Integer, WeakReference<DataModel>>();

	@Override
	public AbstractParserOptions clone() {
		return (AbstractParserOptions) super.clone();
	}

}
