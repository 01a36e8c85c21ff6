// Stand-in for the maker's library lorlara.tresos.lib2 (not available): reads contributions to extension points from
// the Eclipse extension registry (Platform.getExtensionRegistry()).
package lorlara.tresos.lib2.platform;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Platform;

/**
 * Access to the contributions of the extension registry.
 */
public final class ExtensionManager
{
    private ExtensionManager()
    {
    }

    /**
     * @param extensionPointId the full id of an extension point
     * @return the top elements of all contributions to it (empty without a registry)
     */
    public static IConfigurationElement[] getConfigurationElementsForPoint(String extensionPointId)
    {
        IExtensionRegistry registry = Platform.getExtensionRegistry();
        if (registry == null)
        {
            return new IConfigurationElement[0];
        }
        return registry.getConfigurationElementsFor(extensionPointId);
    }

    /**
     * Tells whether the class an element names for {@link IConfigurationElement#createExecutableExtension(String)}
     * comes from a plug-in that is not there (an optional dependency left out): the class cannot be
     * found. The class is named by the attribute of the given name, else by the attribute "class"
     * of the child element of that name; a "plugin/" prefix and a ":data" suffix are not part of it.
     *
     * @param element the element
     * @param propertyName the attribute (or child element) naming the class
     * @return true if a class is named and cannot be found
     */
    public static boolean executableExtensionRequiresMissingOptionalPlugin(IConfigurationElement element,
        String propertyName)
    {
        String className = element.getAttribute(propertyName);
        if (className == null)
        {
            IConfigurationElement[] children = element.getChildren(propertyName);
            if (children.length > 0)
            {
                className = children[0].getAttribute("class"); //$NON-NLS-1$
            }
        }
        if (className == null)
        {
            return false;
        }
        int colon = className.indexOf(':');
        if (colon >= 0)
        {
            className = className.substring(0, colon);
        }
        int slash = className.indexOf('/');
        if (slash >= 0)
        {
            className = className.substring(slash + 1);
        }
        className = className.trim();
        if (className.isEmpty())
        {
            return false;
        }
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null)
        {
            loader = ExtensionManager.class.getClassLoader();
        }
        try
        {
            Class.forName(className, false, loader);
            return false;
        }
        catch (ClassNotFoundException | LinkageError e)
        {
            return true;
        }
    }

    /**
     * @return the value of the attribute, or the default if the element has no such attribute
     */
    public static String getAttributeWithDef(IConfigurationElement element, String attribute, String defaultValue)
    {
        String value = element.getAttribute(attribute);
        return value != null ? value : defaultValue;
    }

    /**
     * @return the id of the extension the element belongs to, else the id of its extension point
     */
    public static String getExtensionId(IConfigurationElement element)
    {
        try
        {
            IExtension extension = element.getDeclaringExtension();
            String id = extension.getUniqueIdentifier();
            return id != null ? id : extension.getExtensionPointUniqueIdentifier();
        }
        catch (InvalidRegistryObjectException e)
        {
            return null;
        }
    }

    /**
     * @return the id of the plug-in that contributes the element
     */
    public static String getPlugInId(IConfigurationElement element)
    {
        try
        {
            return element.getContributor().getName();
        }
        catch (InvalidRegistryObjectException e)
        {
            return null;
        }
    }
}
