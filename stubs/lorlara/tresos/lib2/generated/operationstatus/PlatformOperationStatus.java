// Stand-in for the maker's library lorlara.tresos.lib2 (not available): status codes of the platform part (extension registrations).
package lorlara.tresos.lib2.generated.operationstatus;

import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;
import org.eclipse.core.runtime.IContributor;


/**
 * Unique product number: PLATFORM
 *
 * 1: PLATFORM_1: duplicate_id, {0, 1, 2, 3, 4}
 * 2: PLATFORM_2: multiple_registrations, {0, 1, 2}
 * 3: PLATFORM_3: attribute_is_mandatory, {0, 1}
 * 4: PLATFORM_4: job_failed, {0, 1}
 * 5: PLATFORM_5: io_error, {0, 1}
 * 6: PLATFORM_6: no_file_matches, {0}
 */
public class PlatformOperationStatus extends OperationStatus
{
    public static final String CODEPREFIX = "PLATFORM";

    public static final String CODE_DUPLICATE_ID = OperationStatusRegistry.register(PlatformOperationStatus.class,
        "DUPLICATE_ID", "PLATFORM_1", 4);
    public static final String CODE_MULTIPLE_REGISTRATIONS = OperationStatusRegistry.register(PlatformOperationStatus.class,
        "MULTIPLE_REGISTRATIONS", "PLATFORM_2", 2);
    public static final String CODE_ATTRIBUTE_IS_MANDATORY = OperationStatusRegistry.register(PlatformOperationStatus.class,
        "ATTRIBUTE_IS_MANDATORY", "PLATFORM_3", 4);
    public static final String CODE_JOB_FAILED = OperationStatusRegistry.register(PlatformOperationStatus.class,
        "JOB_FAILED", "PLATFORM_4", 4);
    public static final String CODE_IO_ERROR = OperationStatusRegistry.register(PlatformOperationStatus.class,
        "IO_ERROR", "PLATFORM_5", 4);
    public static final String CODE_NO_FILE_MATCHES = OperationStatusRegistry.register(PlatformOperationStatus.class,
        "NO_FILE_MATCHES", "PLATFORM_6", 4);

    static {
        // initialize our resource source
        ResourceHandler.registerResourceBundle(
            "PlatformOperationStatus",
            "lorlara.tresos.lib2.generated.resources.OperationStatus",
            PlatformOperationStatus.class.getClassLoader());
    }

    protected PlatformOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        super(code, severity, parameters, userStatus);
    }

    /**
     * @return The name under which the ResourceBundle of the messages is registered.
     */
    @Override
    public String getResourceBundleName() { return "PlatformOperationStatus"; }

    /**
     * An id contributed to an extension point a second time; the second contribution is ignored.
     * @return OperationStatus
     */
    public static final PlatformOperationStatus DUPLICATE_ID(IContributor registeredBy, IContributor contributor,
        String kind, String id, String extensionPoint)
    {
        return new PlatformOperationStatus(CODE_DUPLICATE_ID, 4,
            new Object[] {name(registeredBy), name(contributor), kind, id, extensionPoint}, false);
    }

    /**
     * More than one contribution to an extension point that takes one; the first one is used.
     * @return OperationStatus
     */
    public static final PlatformOperationStatus MULTIPLE_REGISTRATIONS(String extensionPoint, IContributor contributor,
        IContributor usedContributor)
    {
        return new PlatformOperationStatus(CODE_MULTIPLE_REGISTRATIONS, 2,
            new Object[] {extensionPoint, name(contributor), name(usedContributor)}, false);
    }

    /**
     * A mandatory attribute of a contributed element is missing.
     * @return OperationStatus
     */
    public static final PlatformOperationStatus ATTRIBUTE_IS_MANDATORY(String attribute, String element)
    {
        return new PlatformOperationStatus(CODE_ATTRIBUTE_IS_MANDATORY, 4, new Object[] {attribute, element}, false);
    }

    /**
     * A job or a piece of work run in another thread failed.
     * @return OperationStatus
     */
    public static final PlatformOperationStatus JOB_FAILED(String job, String reason)
    {
        return new PlatformOperationStatus(CODE_JOB_FAILED, 4, new Object[] {job, reason}, false);
    }

    /**
     * A file or folder could not be read or listed.
     * @return OperationStatus
     */
    public static final PlatformOperationStatus IO_ERROR(String path, String reason)
    {
        return new PlatformOperationStatus(CODE_IO_ERROR, 4, new Object[] {path, reason}, false);
    }

    /**
     * No file matches a path with wildcards.
     * @return OperationStatus
     */
    public static final PlatformOperationStatus NO_FILE_MATCHES(String path)
    {
        return new PlatformOperationStatus(CODE_NO_FILE_MATCHES, 4, new Object[] {path}, false);
    }

    private static String name(IContributor contributor)
    {
        return contributor == null ? "?" : contributor.getName(); //$NON-NLS-1$
    }
}
