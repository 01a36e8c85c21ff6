/*
 * Writer options for XDM output that add nothing to the base writer options; createFromOptionsMap
 * substitutes an empty map for null before construction.
 */
package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;

import java.util.HashMap;
import java.util.Map;

public class XDMWriterOptions extends AbstractWriterOptions {

	/**
	 * @param optionsMap
	 * @param schemaDataModel
	 */
	protected XDMWriterOptions(Map<String, String> optionsMap, DataModel schemaDataModel) {
		super(optionsMap, schemaDataModel);
	}


	/**
	 * @param optionsMap maybe {@code null}
	 * @param schemaDataModel
	 */
	public static XDMWriterOptions createFromOptionsMap(Map<String, String> optionsMap, DataModel schemaDataModel) {
		// Null becomes an empty map so the superclass constructor always receives a map.
		if (optionsMap == null) {
			optionsMap = new HashMap<String, String>();
		}
		return new XDMWriterOptions(optionsMap, schemaDataModel);
	}

}
