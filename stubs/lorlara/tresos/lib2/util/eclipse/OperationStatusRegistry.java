// Stand-in for the maker's library lorlara.tresos.lib2 (not available): remembers the severity of each status code.
package lorlara.tresos.lib2.util.eclipse;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of the status codes of the generated status classes and their severities.
 */
public final class OperationStatusRegistry
{
    private static final Map<Class<?>, Map<String, Integer>> s_severities = new HashMap<Class<?>, Map<String, Integer>>();

    private OperationStatusRegistry()
    {
    }

    /**
     * Registers a status code of a status class.
     * @param statusClass the status class
     * @param name the name of the status (for example FACTORY_ALREADY_REGISTERED)
     * @param code the code (for example PARSERFAC_2)
     * @param severity its severity (4 error, 2 warning, 1 info, 0 ok)
     * @return the code
     */
    public static synchronized String register(Class<?> statusClass, String name, String code, int severity)
    {
        Map<String, Integer> codes = s_severities.get(statusClass);
        if (codes == null)
        {
            codes = new HashMap<String, Integer>();
            s_severities.put(statusClass, codes);
        }
        codes.put(code, Integer.valueOf(severity));
        return code;
    }

    /**
     * @return the severity registered for the code of the status class
     * @throws IllegalArgumentException if the code is not registered for the class
     */
    public static synchronized int getSeverity(Class<?> statusClass, String code)
    {
        Map<String, Integer> codes = s_severities.get(statusClass);
        Integer severity = codes == null ? null : codes.get(code);
        if (severity == null)
        {
            throw new IllegalArgumentException("Unknown status code " + code + " of " + statusClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return severity.intValue();
    }
}
