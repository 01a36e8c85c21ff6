package lorlara.tresos.datamodel2.parser;

import lorlara.tresos.datamodel2.generated.operationstatus.ParserFactoryOperationStatus;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.ExtensionManager;

import java.util.Collection;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.InvalidRegistryObjectException;

/**
 * Registry for {@link AbstractParserFactory}.
 */
public class ParserFactoryRegistry
{
    public static final String PROPERTY_CLASSREGISTRATION = "classregistration";

    public static final String EXTENSION_POINT_PARSER_FACTORY = "lorlara.tresos.datamodel2.plugin.parserfactory";

    private static Map<Class<? extends AbstractParserFactory>, AbstractParserFactory> s_factories = null;

    /**
     * Retrieves an initialized instance of the class specified by parameter from the list of
     * registered ParserFactories.
     *
     */
    public static AbstractParserFactory getFactoryInstance(Class<? extends AbstractParserFactory> clazz)
    {
        loadRegistrations();

        AbstractParserFactory factory = s_factories.get(clazz);
        if (factory == null)
        {
            // No exact match: fall back to a registered factory whose class is assignable to the requested type.
            for (AbstractParserFactory fac : s_factories.values())
            {
                if (clazz.isAssignableFrom(fac.getClass()))
                {
                    factory = fac;
                    break;
                }
            }
        }
        return factory;
    }

    /**
     * Returns all registered {@link AbstractParserFactory}s.
     */
    public static Collection<AbstractParserFactory> getFactories()
    {
        loadRegistrations();

        return s_factories.values();
    }

    /**
     * Loads all ParserFactories from the Extension Registry.
     *
     * @throws InvalidRegistryObjectException Thrown if parser factory is not found in extension registry
     */
    private static synchronized void loadRegistrations() throws InvalidRegistryObjectException
    {
        if (s_factories != null)
        {
            return;
        }

        // first create ordered map, published when filled
        Map<Class<? extends AbstractParserFactory>, AbstractParserFactory> factories = getSortedMap();

        IConfigurationElement[] elements = ExtensionManager.getConfigurationElementsForPoint(EXTENSION_POINT_PARSER_FACTORY);
        for (IConfigurationElement element : elements)
        {
            if (ExtensionManager.executableExtensionRequiresMissingOptionalPlugin(element, PROPERTY_CLASSREGISTRATION))
            {
                // Cannot register such extensions
                continue;
            }
            Object factoryObject = null;
            try
            {
                factoryObject = element.createExecutableExtension(PROPERTY_CLASSREGISTRATION);
            }
            catch (CoreException ex)
            {
                ErrorLog.INSTANCE.log(ParserFactoryOperationStatus.COULD_NOT_INSTANTIATE_FACTORY
                        (element.getAttribute(PROPERTY_CLASSREGISTRATION),
                                ex.toString()));
            }
            if ((factoryObject instanceof AbstractParserFactory))
            {
                if (factories.putIfAbsent(((AbstractParserFactory) factoryObject).getClass(), (AbstractParserFactory) factoryObject) != null)
                {
                    ErrorLog.INSTANCE.log(ParserFactoryOperationStatus.FACTORY_ALREADY_REGISTERED(element.getAttribute(PROPERTY_CLASSREGISTRATION)));
                }
            }
            else if (factoryObject != null)
            {
                throw new ClassCastException("The registered extensionpoint for a custom ParserFactory defined an invalid class: "
                        + factoryObject.getClass().getName());
            }
        }
        s_factories = factories;
    }

    private static TreeMap<Class<? extends AbstractParserFactory>, AbstractParserFactory> getSortedMap()
    {
        return new TreeMap<>(new Comparator<Class<? extends AbstractParserFactory>>()
        {
            @Override
            public int compare(Class<? extends AbstractParserFactory> class1,
                               Class<? extends AbstractParserFactory> class2)
            {
                if (class1 == null)
                {
                    return -1;
                }
                if (class2 == null)
                {
                    return 1;
                }
                if (class1.equals(class2))
                {
                    return 0;
                }

                if (class1 == XDMParserFactory.class)
                {
                    return -1;
                }
                if (class2 == XDMParserFactory.class)
                {
                    return 1;
                }
                return System.identityHashCode(class1) - System.identityHashCode(class2);
            }

        });
    }

    /**
     * Registers an {@link AbstractParserFactory}.
     *
     * @param factory the ParserFactory to register in this Registry
     * @return <code>true</code> on success or <code>false</code> if a factory is already registered for this class
     */
    public static boolean registerFactory(AbstractParserFactory factory)
    {
        loadRegistrations();

        return internalRegisterFactoryWithoutCheck(factory);
    }

    /**
     * Registers an {@link AbstractParserFactory}.
     *
     * @param factory the ParserFactory to register in this Registry
     * @return <code>true</code> on success or <code>false</code> if a factory is already registered for this class
     */
    private static boolean internalRegisterFactoryWithoutCheck(AbstractParserFactory factory)
    {
        if (s_factories.get(factory.getClass()) != null)
        {
            return false;
        }
        s_factories.put(factory.getClass(), factory);
        return true;
    }
}
