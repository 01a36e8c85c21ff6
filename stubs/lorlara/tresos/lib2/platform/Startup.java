// Stand-in for the maker's library lorlara.tresos.lib2 (not available): facts about how the product was started.
package lorlara.tresos.lib2.platform;

import java.lang.management.ManagementFactory;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.ui.PlatformUI;

/**
 * How the program was started: with or without user interface, and the system properties given
 * on its command line.
 */
public final class Startup
{
    /** The system property that says whether the program runs without user interface ("true"/"false"). */
    public static final String PROPERTY_HEADLESS = "lorlara.tresos.headless"; //$NON-NLS-1$

    /** The one instance. */
    public static final Startup INSTANCE = new Startup();

    private Startup()
    {
    }

    /**
     * @return the value of the system property {@value #PROPERTY_HEADLESS} if it is set, else true
     *         unless an Eclipse workbench runs
     */
    public boolean isHeadless()
    {
        String headless = System.getProperty(PROPERTY_HEADLESS);
        if (headless != null)
        {
            return Boolean.parseBoolean(headless.trim());
        }
        try
        {
            return !PlatformUI.isWorkbenchRunning();
        }
        catch (LinkageError e)
        {
            return true;
        }
    }

    /** Prefixes of system properties that set up the JVM, the platform or this library, not a run. */
    private static final String[] SETUP_PREFIXES = {"java.", "jdk.", "sun.", "user.", "file.", "os.", "line.", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
        "path.", "org.eclipse.", "osgi.", "eclipse.", "lorlara.tresos."}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    /**
     * @return the system properties given as -Dname=value on the command line of the JVM and
     *         still set, with their current values; properties that set up the JVM, the platform or
     *         this library (java.*, jdk.*, sun.*, user.*, file.*, os.*, line.*, path.*, org.eclipse.*,
     *         osgi.*, eclipse.*, lorlara.tresos.*) are left out
     */
    public static Map<String, String> getSystemPropertyFromCMD()
    {
        Map<String, String> properties = new LinkedHashMap<String, String>();
        for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments())
        {
            if (arg.startsWith("-D") && arg.length() > 2) //$NON-NLS-1$
            {
                int eq = arg.indexOf('=');
                String name = eq < 0 ? arg.substring(2) : arg.substring(2, eq);
                String value = System.getProperty(name);
                if (value != null && !isSetup(name))
                {
                    properties.put(name, value);
                }
            }
        }
        return properties;
    }

    private static boolean isSetup(String name)
    {
        for (String prefix : SETUP_PREFIXES)
        {
            if (name.startsWith(prefix))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the system properties given on the command line (see {@link #getSystemPropertyFromCMD()}),
     * so that they do not act on later runs in the same JVM.
     */
    public static void clearSystemProperty()
    {
        for (String name : getSystemPropertyFromCMD().keySet())
        {
            System.clearProperty(name);
        }
    }
}
