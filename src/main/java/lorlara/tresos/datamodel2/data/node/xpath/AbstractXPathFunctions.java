/*
 * Keeps the initialization data that Eclipse passes to an executable extension as a string-keyed
 * parameter map, and answers lookups on it. Subclasses inherit the XPath helper functions and read
 * their configured parameters through these getters.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

/**
 * An {@link IExecutableExtension} holding its initialization parameters.
 */
public abstract class AbstractXPathFunctions
        extends XPathFunctionHelpers
        implements IExecutableExtension
{
    /**
     * Starts empty, so every query works even if setInitializationData never ran or got no map.
     */
    private Map<String, String> m_parameters = new HashMap<String, String>();

    public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException
    {

        // Any data that is not a Map leaves the previous map in place. The cast is unchecked, so
        // entries that are not Strings only fail when a value is read.
        if (data instanceof Map)
        {
            m_parameters = (Map<String, String>) data;
        }
    }

    public String[] getParameters()
    {
        return m_parameters.keySet().toArray(new String[0]);
    }

    public boolean isParameterDefined(String parameter)
    {
        return m_parameters.containsKey(parameter);
    }

    public String getParameterValue(String param)
    {
        return m_parameters.get(param);
    }
}
