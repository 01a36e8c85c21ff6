// Stand-in for the maker's library lorlara.tresos.lib2 (not available): status codes of the data part (value conversions).
package lorlara.tresos.lib2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

/**
 * Unique product number: DATA
 *
 * 1: DATA_1: invalid_boolean_value, {0, 1}
 */
public class DataOperationStatus extends OperationStatus
{
    public static final String CODEPREFIX = "DATA";

    public static final String CODE_INVALID_BOOLEAN_VALUE = OperationStatusRegistry.register(DataOperationStatus.class,
        "INVALID_BOOLEAN_VALUE", "DATA_1", 4);

    static {
        // initialize our resource source
        ResourceHandler.registerResourceBundle(
            "DataOperationStatus",
            "lorlara.tresos.lib2.generated.resources.OperationStatus",
            DataOperationStatus.class.getClassLoader());
    }

    protected DataOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        super(code, severity, parameters, userStatus);
    }

    /**
     * @return The name under which the ResourceBundle of the messages is registered.
     */
    @Override
    public String getResourceBundleName() { return "DataOperationStatus"; }

    /**
     * @return OperationStatus
     */
    public static final DataOperationStatus INVALID_BOOLEAN_VALUE(String value, String nodePath)
    {
        return new DataOperationStatus(CODE_INVALID_BOOLEAN_VALUE, 4, new Object[] {value, nodePath}, false);
    }
}
