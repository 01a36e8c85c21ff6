// Stand-in for the product that loads this plug-in (the tool's OSGi workbench, not available): it builds the Eclipse
// extension registry from our plugin.xml without OSGi, makes Platform.getExtensionRegistry() answer it, and starts the
// real activator PlugInDataModel2 with the plainest BundleContext a plain JVM can give.
package host;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Hashtable;

import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Version;

/**
 * Builds an extension registry from plugin.xml, makes it the default registry, then starts
 * PlugInDataModel2 with proxy Bundle and BundleContext objects; start caches the activator, so
 * later calls return the same one.
 */
public final class PluginHost
{
    private static PlugInDataModel2 s_activator;

    private PluginHost()
    {
    }

    /**
     * Starts the plug-in once: extension registry from plugin.xml, then the activator's start.
     */
    public static synchronized PlugInDataModel2 start() throws Exception
    {
        if (s_activator != null)
            return s_activator;
        System.setProperty("osgi.os", System.getProperty("osgi.os", "linux")); // Platform.getOS(): ui.forms layouts ask it
        Object masterToken = new Object();
        IExtensionRegistry registry = RegistryFactory.createRegistry(null, masterToken, null);
        try (InputStream in = PluginHost.class.getResourceAsStream("/plugin.xml"))
        {
            registry.addContribution(in, ContributorFactorySimple.createContributor(PlugInDataModel2.ID), false,
                "plugin.xml", null, masterToken);
        }
        RegistryFactory.setDefaultRegistryProvider(() -> registry);
        // preferences and dialog settings: the product has them from OSGi's instance scope, here a plain file
        PlugInDataModel2 activator = new PlugInDataModel2()
        {
            private PreferenceStore m_store;
            private final IDialogSettings m_settings = new DialogSettings("Workbench");

            @Override
            public IPreferenceStore getPreferenceStore()
            {
                if (m_store == null)
                {
                    m_store = new PreferenceStore(new File(stateDir(), "pref_store.ini").getPath());
                    try
                    {
                        m_store.load();
                    }
                    catch (IOException e)
                    {
                        // first start: no preferences saved yet
                    }
                    initializeDefaultPluginPreferences();
                }
                return m_store;
            }

            @Override
            public IDialogSettings getDialogSettings()
            {
                return m_settings;
            }
        };
        activator.start(newBundleContext());
        s_activator = activator;
        return activator;
    }

    /** the bundle and its context: answers what the activator and its base classes ask of them */
    private static BundleContext newBundleContext()
    {
        Object[] bundle = new Object[1];
        BundleContext context = (BundleContext)Proxy.newProxyInstance(PluginHost.class.getClassLoader(),
            new Class<?>[] {BundleContext.class}, (proxy, method, args) -> {
                switch (method.getName())
                {
                    case "getBundle": return bundle[0];
                    case "getProperty": return System.getProperty((String)args[0]);
                    case "getDataFile": return new File(stateDir(), (String)args[0]);
                    case "getBundles": return new Bundle[] {(Bundle)bundle[0]};
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    case "toString": return "BundleContext of " + PlugInDataModel2.ID;
                    // Any BundleContext method not listed, such as getService or registerService,
                    // returns null here, whereas an OSGi framework returns real services and
                    // registrations.
                    default: return null;
                }
            });
        bundle[0] = Proxy.newProxyInstance(PluginHost.class.getClassLoader(), new Class<?>[] {Bundle.class},
            (proxy, method, args) -> {
                switch (method.getName())
                {
                    case "getSymbolicName": return PlugInDataModel2.ID;
                    case "getBundleContext": return context;
                    case "getState": return Bundle.ACTIVE;
                    case "getBundleId": return 1L;
                    case "getVersion": return Version.emptyVersion;
                    // Always an empty table, while a real OSGi bundle returns its manifest
                    // headers.
                    case "getHeaders": return new Hashtable<String, String>();
                    case "getEntry":
                    case "getResource": return PluginHost.class.getResource("/" + args[0].toString().replaceFirst("^/", ""));
                    case "loadClass": return Class.forName((String)args[0]);
                    case "getDataFile": return new File(stateDir(), (String)args[0]);
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    // Always 0, while an OSGi Bundle orders bundles by bundle id.
                    case "compareTo": return 0;
                    case "toString": return PlugInDataModel2.ID;
                    default: return null;
                }
            });
        return context;
    }

    private static File stateDir()
    {
        File dir = new File(System.getProperty("java.io.tmpdir"), PlugInDataModel2.ID);
        dir.mkdirs();
        return dir;
    }
}
