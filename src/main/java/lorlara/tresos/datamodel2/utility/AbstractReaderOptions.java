package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;

import java.util.Map;

/**
 * This is the base class for reader options.
 * 
 * 
 */
public abstract class AbstractReaderOptions extends AbstractParserOptions {

	/**
	 * Uses the protected no-argument parent constructor: validation comes from system properties
	 * and the schema model is null.
	 */
	public AbstractReaderOptions() {
	}
	
	/**
	 * 
	 * @param validate defines whether schema file should be used for validation or not.
	 * @param schemaModel the schema data model. May be <code>null</code>
	 */
	public AbstractReaderOptions(final boolean validate, final DataModel schemaModel) {
		super(validate, schemaModel);
	}

	/**
	 * Restores a options object from a map. See {@link #getOptionsMap()} for details.
	 * @param optionsMap
	 */
	public AbstractReaderOptions(final Map<String, String>  optionsMap, final DataModel schemaModel) {
		super(optionsMap, schemaModel);	
		
	}


	@Override
	public AbstractReaderOptions clone() {
		return (AbstractReaderOptions) super.clone();
	}
	
	/**
	 * The schema data model is not compared. The classes must match exactly, so a subclass
	 * instance never equals a parent instance.
	 */
	public boolean isSameAs(final AbstractReaderOptions options) {
		if(options == null || options.getClass() != this.getClass()) {
			return false;
		}
		return isValidationEnabled() == options.isValidationEnabled();
	}

}
