/*
 * Interface for asking, per data model and type string, for a map of possible values.
 */
package lorlara.tresos.datamodel2.systemmodel.accessor;

import lorlara.tresos.datamodel2.data.DataModel;

import java.util.Map;

public interface ISystemModelAccessor {

	public Map<String, String> getAllPossibleValues(DataModel datamodel, String type);
	
}
