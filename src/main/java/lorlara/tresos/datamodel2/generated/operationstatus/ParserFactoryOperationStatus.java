/*
 * Defines the error statuses for registering parser factories and for automatically detecting
 * which parser fits a file: failed instantiation, duplicate registration and four kinds of
 * detection failure. When the class is initialized, it first registers the resource bundle named
 * by getResourceBundleName, then registers the six PARSERFAC codes, all with ERROR severity, and
 * stores the returned keys in CODE_ constants. Each static method wraps its arguments in a
 * parameter array in the order listed in the class comment and builds an ERROR instance directly.
 * The nested factory instead builds a status from a code and an array, with the severity taken
 * from the registry.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.io.File;
import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Unique product number: PARSERFAC
 *
 * 1: PARSERFAC_1: could_not_instantiate_factory, {0, 1}
 * 2: PARSERFAC_2: factory_already_registered, {0}
 * 3: PARSERFAC_3: auto_detection_failed_40, {0}
 * 4: PARSERFAC_4: auto_detection_failed_type, {0}
 * 5: PARSERFAC_5: auto_detection_failed_multiple_types, {0, 1}
 * 6: PARSERFAC_6: auto_detection_failed
 *
 */
@SuppressWarnings("all")
public class ParserFactoryOperationStatus extends OperationStatus
{
    /**
     * Every ID registered below starts with this prefix, from PARSERFAC_1 to PARSERFAC_6.
     */
    public static final String CODEPREFIX = "PARSERFAC";

    /**
     * These are blank finals assigned exactly once in the second static block, each holding the
     * key the registry returns for its name, ID and ERROR severity.
     */
    public static final String CODE_COULD_NOT_INSTANTIATE_FACTORY;
    public static final String CODE_FACTORY_ALREADY_REGISTERED;
    public static final String CODE_AUTO_DETECTION_FAILED_40;
    public static final String CODE_AUTO_DETECTION_FAILED_TYPE;
    public static final String CODE_AUTO_DETECTION_FAILED_MULTIPLE_TYPES;
    public static final String CODE_AUTO_DETECTION_FAILED;

    static {
        // initialize our resource source
        ResourceHandler.registerResourceBundle(
            "ParserFactoryOperationStatus",
            "lorlara.tresos.datamodel2.generated.resources.OperationStatus",
            ParserFactoryOperationStatus.class.getClassLoader());
    }

    static {
        //C O D E_COULD_NOT_INSTANTIATE_FACTORY
        CODE_COULD_NOT_INSTANTIATE_FACTORY = OperationStatusRegistry.register(ParserFactoryOperationStatus.class,
            "COULD_NOT_INSTANTIATE_FACTORY", "PARSERFAC_1", IStatus.ERROR);
        //C O D E_FACTORY_ALREADY_REGISTERED
        CODE_FACTORY_ALREADY_REGISTERED = OperationStatusRegistry.register(ParserFactoryOperationStatus.class,
            "FACTORY_ALREADY_REGISTERED", "PARSERFAC_2", IStatus.ERROR);
        //C O D E_AUTO_DETECTION_FAILED_40
        CODE_AUTO_DETECTION_FAILED_40 = OperationStatusRegistry.register(ParserFactoryOperationStatus.class,
            "AUTO_DETECTION_FAILED_40", "PARSERFAC_3", IStatus.ERROR);
        //C O D E_AUTO_DETECTION_FAILED_TYPE
        CODE_AUTO_DETECTION_FAILED_TYPE = OperationStatusRegistry.register(ParserFactoryOperationStatus.class,
            "AUTO_DETECTION_FAILED_TYPE", "PARSERFAC_4", IStatus.ERROR);
        //C O D E_AUTO_DETECTION_FAILED_MULTIPLE_TYPES
        CODE_AUTO_DETECTION_FAILED_MULTIPLE_TYPES = OperationStatusRegistry.register(ParserFactoryOperationStatus.class,
            "AUTO_DETECTION_FAILED_MULTIPLE_TYPES", "PARSERFAC_5", IStatus.ERROR);
        //C O D E_AUTO_DETECTION_FAILED
        CODE_AUTO_DETECTION_FAILED = OperationStatusRegistry.register(ParserFactoryOperationStatus.class,
            "AUTO_DETECTION_FAILED", "PARSERFAC_6", IStatus.ERROR);
    }

    /**
     * Builds instances from a code and array and takes the severity from the registry, which is
     * ERROR for all six codes here.
     */
    public static class ParserFactoryOperationStatusFactory implements IOperationStatusFactory<ParserFactoryOperationStatus>
    {
        @Override
        public ParserFactoryOperationStatus newStatus(String code, Object[] params)
        {
            // The array is passed through unchecked; for example, building from
            // CODE_AUTO_DETECTION_FAILED with an empty array matches what the static method of
            // that name stores.
            return new ParserFactoryOperationStatus(code, OperationStatusRegistry.getSeverity(ParserFactoryOperationStatus.class,code), params, false);            
        }
        
        @Override
        public ParserFactoryOperationStatus newStatus(String code, Object[] params, Date timestamp)
        {
            return new ParserFactoryOperationStatus(code, OperationStatusRegistry.getSeverity(ParserFactoryOperationStatus.class,code), params, false, timestamp);            
        }
        
        /**
         * Lets holders of the factory interface learn which status class it produces.
         */
        public Class<ParserFactoryOperationStatus> getOperationStatusClass()
        {
            return ParserFactoryOperationStatus.class;
        }

    }

    /**
     * Standard OperationStatus constructor. Use the static factory methods instead
     * to create new instances of this class.
     */
    protected ParserFactoryOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        // Because this constructor is protected, code outside the package goes through the static
        // methods or the nested factory.
        super(code, severity, parameters, userStatus);
    }

    /**
     * The public timestamp variant uses the caller's severity, not the registered one.
     */
    public ParserFactoryOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
    {
      super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * @return The base name of the ResourceBundle where messages, developermessages,
     * descriptions and helpkeys are read from.
     */
    @Override
    public String getResourceBundleName() { return "ParserFactoryOperationStatus"; }

    /**
     * @return OperationStatus
     */
    public static final ParserFactoryOperationStatus COULD_NOT_INSTANTIATE_FACTORY(String factory, String message) {
        // The parameter order is {factory, message}: the factory identifier first and the failure
        // text second. Both are plain strings, so a caller passes a message text rather than an
        // exception object.
        return new ParserFactoryOperationStatus(CODE_COULD_NOT_INSTANTIATE_FACTORY, IStatus.ERROR, new Object[] {factory, message}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final ParserFactoryOperationStatus FACTORY_ALREADY_REGISTERED(String factory) {
        // The single parameter is the factory identifier that was registered twice, stored at
        // index 0.
        return new ParserFactoryOperationStatus(CODE_FACTORY_ALREADY_REGISTERED, IStatus.ERROR, new Object[] {factory}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final ParserFactoryOperationStatus AUTO_DETECTION_FAILED_40(File file) {
        // Unlike AUTO_DETECTION_FAILED_TYPE, this stores the File object itself rather than a
        // string, so the type of parameter 0 differs between the two detection failures.
        return new ParserFactoryOperationStatus(CODE_AUTO_DETECTION_FAILED_40, IStatus.ERROR, new Object[] {file}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final ParserFactoryOperationStatus AUTO_DETECTION_FAILED_TYPE(String file) {
        // The file is stored as a String at index 0.
        return new ParserFactoryOperationStatus(CODE_AUTO_DETECTION_FAILED_TYPE, IStatus.ERROR, new Object[] {file}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final ParserFactoryOperationStatus AUTO_DETECTION_FAILED_MULTIPLE_TYPES(String type1, String type2) {
        // Stores the two competing type names in the order given, {type1, type2}, filling indices
        // 0 and 1.
        return new ParserFactoryOperationStatus(CODE_AUTO_DETECTION_FAILED_MULTIPLE_TYPES, IStatus.ERROR, new Object[] {type1, type2}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final ParserFactoryOperationStatus AUTO_DETECTION_FAILED() {
        // Takes no arguments and stores an empty array, matching the class comment entry that
        // lists no placeholder indices.
        return new ParserFactoryOperationStatus(CODE_AUTO_DETECTION_FAILED, IStatus.ERROR, new Object[] {}, false);
    }
}
