package lorlara.tresos.datamodel2.data.variants;

import lorlara.tresos.formulalanguage.parser.IReferenceResolver;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Map;

/**
 * Provide variant data for formula expressions.
 * <partAlone/>
 * @noimplement This interface is not intended to be implemented by clients.
 * Clients should instead subclass one of the classes that implement this
 * interface.
 * @extends lorlara.tresos.formulalanguage.parser.IReferenceResolver
 */
public interface IVariantDataProvider extends IReferenceResolver {
    /**
    * Destination type for a connector referring to a constant 
    */
    public static final String DESTTYPE_SW_SYSTEMCONST = "SW-SYSTEMCONST"; //$NON-NLS-1$

    /**
     * Resolves the value of a criterion element of the given name.  
     * @param criterionName name of the criterion 
     * @return value of the criterion element as String
     */
    public String resolveCriterion(String criterionName, OperationStatus status);

    /**
     * Resolves all values of a criterion element of the given name.  
     * @param criterionName name of the criterion 
     * @return values of the criterion element as String
     */
    public Map<String,String> getCriterionValues(String criterionName);
    
    
}
