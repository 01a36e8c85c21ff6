// Stand-in for the maker's library lorlara.tresos.lib2 (not available): status codes of the crypto container part.
package lorlara.tresos.lib2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

/**
 * Unique product number: CRYPTO
 *
 * 1: CRYPTO_1: file_needs_encryption, {0}
 */
public class CryptoOperationStatus extends OperationStatus
{
    public static final String CODEPREFIX = "CRYPTO";

    public static final String CODE_FILE_NEEDS_ENCRYPTION = OperationStatusRegistry.register(CryptoOperationStatus.class,
        "FILE_NEEDS_ENCRYPTION", "CRYPTO_1", 4);

    static {
        // initialize our resource source
        ResourceHandler.registerResourceBundle(
            "CryptoOperationStatus",
            "lorlara.tresos.lib2.generated.resources.OperationStatus",
            CryptoOperationStatus.class.getClassLoader());
    }

    protected CryptoOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        super(code, severity, parameters, userStatus);
    }

    /**
     * @return The name under which the ResourceBundle of the messages is registered.
     */
    @Override
    public String getResourceBundleName() { return "CryptoOperationStatus"; }

    /**
     * @return OperationStatus
     */
    public static final CryptoOperationStatus FILE_NEEDS_ENCRYPTION(String file)
    {
        return new CryptoOperationStatus(CODE_FILE_NEEDS_ENCRYPTION, 4, new Object[] {file}, false);
    }
}
