package lorlara.tresos.datamodel2.data.variants;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Factory class for creating {@link IVariantDataProvider} instances. This factory uses a {@link WeakHashMap}
 * to cache providers where the {@link DataModel} is used as key, so a data model that is equal to an already
 * cached one gets the same provider.
 */
public class VariantDataProviderFactory
{
    private static Class<? extends IVariantDataProvider>  providerClass     = null;
    /**
     * Keys are held weakly, so an entry vanishes once its DataModel is no longer referenced
     * elsewhere. Lookup uses equals and hashCode.
     */
    private static Map<DataModel, IVariantDataProvider> providers = (new WeakHashMap<DataModel, IVariantDataProvider> ());
    
    /**
     * Set the class of VariantDataProviders this factory should instantiate
     * 
     * @param clazz The class which shall implement IVariantDataProvider and offer a constructor taking a DataModel
     * 
     */
    public static void setProviderClass(Class<? extends IVariantDataProvider> clazz)
    {
        // Providers already cached keep their class; only models without an entry get the new one.
        providerClass = clazz;
    }
    
    /**
     * Returns a VariantDataProvider for the {@link DataModel} given as argument
     * 
     * @param systemModel The data model the provider shall be bound to
     * @param status A status object to report errors to
     * @return the requested IVariantDataProvider, or null if it could not be created
     */
    public static IVariantDataProvider getVariantDataProvider (final DataModel systemModel, final OperationStatus status)
    {
        IVariantDataProvider result = providers.get(systemModel);

        if (result == null)
        {
            try
            {
                if (providerClass != null)
                {
                    // getConstructor needs a public constructor whose single parameter is exactly
                    // DataModel; otherwise NoSuchMethodException is thrown.
                    Constructor<? extends IVariantDataProvider> creator = providerClass.getConstructor (new Class[] { DataModel.class });
                    result = creator.newInstance (new Object[] { systemModel });
                    providers.put (systemModel, result);
                } 
                else 
                {
                    // A missing provider class is reported as NO_SYSTEM_MODEL.
                    status.addStatus (VariantOperationStatus.NO_SYSTEM_MODEL());
                    return null;
                }
            } catch (SecurityException | NoSuchMethodException | InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                // Exceptions from the provider's own constructor arrive wrapped in
                // InvocationTargetException. Failures are never cached, so later calls for the
                // same model try again.
                status.addStatus (VariantOperationStatus.INSTANTIATION_PROBLEM(), ex);
                return null;
            }
        }
        return result;
    }
}
