package lorlara.tresos.datamodel2.data.variants;

import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * Structure elements for postbuild loadables.
 */
public class Loadable extends AbstractVariantStructureElement {
    /** 
     * Constructor.
     */
    Loadable(VariantStructure variantStructure, String variantPath) throws InvalidOperationException {
        super(variantStructure, variantPath);
        // The prefix includes the trailing slash, so the bare folder path is rejected. Keep it the
        // same as in isValidPath.
        if(!variantPath.startsWith("/EB/PostBuildLoadable/")) { //$NON-NLS-1$
            throw new InvalidOperationException(VariantOperationStatus.INVALID_LOADABLE_PATH(variantPath, "/EB/PostBuildLoadable/")); //$NON-NLS-1$
        }
    }

    /** 
     * Check that the path is a path to a postbuild loadable.
     * @param path a model path
     * @return true if path is a valid variant.
     */
    public static boolean isValidPath(String path) {
        // Null gives false here instead of throwing.
        return path != null && path.startsWith("/EB/PostBuildLoadable/"); //$NON-NLS-1$
    }
}
