/*
 * Defines two marker statuses: ID 8001 with WARNING severity and ID 8002 with OK severity. Each
 * carries a boxed marker mask, and 8002 also carries the node concerned. When the class is
 * initialized, it registers the resource bundle under the same name getResourceBundleName returns,
 * then registers both codes and keeps the returned keys in CODE_ADDCHILD and CODE_VERIFY_INFO.
 * ADDCHILD and VERIFY_INFO build instances with fixed severities, while the nested factory builds
 * them from a code and parameter array and looks the severity up in the registry.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * Unique product number: 8000
 *
 * 1: 8001: addchild, {0}
 * 2: 8002: verify_info, {0, 1}
 *
 */
@SuppressWarnings("all")
public class NodeMarkerOperationStatus extends OperationStatus
{
    public static final String CODEPREFIX = "8000";

    /**
     * Each is assigned once in the second static block, and these are the only keys that this
     * class's static methods pass to the constructor.
     */
    public static final String CODE_ADDCHILD;
    public static final String CODE_VERIFY_INFO;

    static {
        // initialize our resource source
        ResourceHandler.registerResourceBundle(
            "NodeMarkerOperationStatus",
            "lorlara.tresos.datamodel2.generated.resources.OperationStatus",
            NodeMarkerOperationStatus.class.getClassLoader());
    }

    static {
        //C O D E_ADDCHILD
        CODE_ADDCHILD = OperationStatusRegistry.register(NodeMarkerOperationStatus.class,
            "ADDCHILD", "8001", IStatus.WARNING);
        //C O D E_VERIFY_INFO
        CODE_VERIFY_INFO = OperationStatusRegistry.register(NodeMarkerOperationStatus.class,
            "VERIFY_INFO", "8002", IStatus.OK);
    }

    /**
     * Because the severity comes from the registry, a status built from CODE_VERIFY_INFO gets OK
     * and one from CODE_ADDCHILD gets WARNING, the same values the static methods hard-code.
     */
    public static class NodeMarkerOperationStatusFactory implements IOperationStatusFactory<NodeMarkerOperationStatus>
    {
        @Override
        public NodeMarkerOperationStatus newStatus(String code, Object[] params)
        {
            // The params array is not checked, so a caller must supply the mask first and, for the
            // verify code, the node second.
            return new NodeMarkerOperationStatus(code, OperationStatusRegistry.getSeverity(NodeMarkerOperationStatus.class,code), params, false);            
        }
        
        @Override
        public NodeMarkerOperationStatus newStatus(String code, Object[] params, Date timestamp)
        {
            return new NodeMarkerOperationStatus(code, OperationStatusRegistry.getSeverity(NodeMarkerOperationStatus.class,code), params, false, timestamp);            
        }
        
        public Class<NodeMarkerOperationStatus> getOperationStatusClass()
        {
            return NodeMarkerOperationStatus.class;
        }

    }

    /**
     * Standard OperationStatus constructor. Use the static factory methods instead
     * to create new instances of this class.
     */
    protected NodeMarkerOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        super(code, severity, parameters, userStatus);
    }

    /**
     * The public timestamp variant takes its severity from the caller instead of the registry.
     */
    public NodeMarkerOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
    {
      super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * @return The base name of the ResourceBundle where messages, developermessages,
     * descriptions and helpkeys are read from.
     */
    @Override
    public String getResourceBundleName() { return "NodeMarkerOperationStatus"; }

    /**
     * @return OperationStatus
     */
    public static final NodeMarkerOperationStatus ADDCHILD(int markerMask) {
        // Only the mask is stored, boxed at index 0; for example, ADDCHILD(3) stores {Integer 3}.
        return new NodeMarkerOperationStatus(CODE_ADDCHILD, IStatus.WARNING, new Object[] {new Integer(markerMask)}, false);
    }

    /**
     * @return OperationStatus
     */
    public static final NodeMarkerOperationStatus VERIFY_INFO(int markerMask, INode node) {
        // This status uses OK severity rather than a warning or error. The mask is stored at index
        // 0 and the node object at index 1.
        return new NodeMarkerOperationStatus(CODE_VERIFY_INFO, IStatus.OK, new Object[] {new Integer(markerMask), node}, false);
    }
}
