// Stand-in for the maker's library lorlara.tresos.lib2 (not available): base of classes created from extension
// contributions; keeps the parameters given with the class.
package lorlara.tresos.lib2.platform;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * An executable extension that keeps the parameters of its contribution (the &lt;parameter
 * name=".." value=".."/&gt; children of the element naming the class).
 */
public abstract class AbstractExecutableExtension implements IExecutableExtension
{
    private final Map<String, String> m_parameters = new HashMap<String, String>();

    @Override
    public void setInitializationData(IConfigurationElement config, String propertyName, Object data)
        throws CoreException
    {
        if (data instanceof Map)
        {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet())
            {
                m_parameters.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
    }

    /**
     * @param name the name of a parameter
     * @return its value, or null if the contribution does not give it
     */
    public String getParameterValue(String name)
    {
        return m_parameters.get(name);
    }
}
