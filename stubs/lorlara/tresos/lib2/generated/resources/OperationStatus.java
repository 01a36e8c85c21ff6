// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the messages of the lib2 status codes
// (a class bundle, so it is found on the class path of the compiled stubs without a resource folder).
package lorlara.tresos.lib2.generated.resources;

import java.util.ListResourceBundle;

/**
 * Messages of PlatformOperationStatus, CryptoOperationStatus and DataOperationStatus, by code.
 */
public class OperationStatus extends ListResourceBundle
{
    @Override
    protected Object[][] getContents()
    {
        return new Object[][] {
            {"PLATFORM_1", "{1} contributes the {2} \"{3}\" to the extension point {4}, but {0} registered that id already; the contribution is ignored."}, //$NON-NLS-1$ //$NON-NLS-2$
            {"PLATFORM_2", "The extension point {0} takes one contribution; the one of {1} is ignored, the one of {2} is used."}, //$NON-NLS-1$ //$NON-NLS-2$
            {"PLATFORM_3", "The attribute \"{0}\" of the element \"{1}\" is mandatory."}, //$NON-NLS-1$ //$NON-NLS-2$
            {"PLATFORM_4", "The job \"{0}\" failed: {1}"}, //$NON-NLS-1$ //$NON-NLS-2$
            {"PLATFORM_5", "Cannot read {0}: {1}"}, //$NON-NLS-1$ //$NON-NLS-2$
            {"PLATFORM_6", "No file matches {0}."}, //$NON-NLS-1$ //$NON-NLS-2$
            {"CRYPTO_1", "The file {0} must be in a crypto container."}, //$NON-NLS-1$ //$NON-NLS-2$
            {"DATA_1", "\"{0}\" is no boolean value (node {1})."}, //$NON-NLS-1$ //$NON-NLS-2$
        };
    }
}
