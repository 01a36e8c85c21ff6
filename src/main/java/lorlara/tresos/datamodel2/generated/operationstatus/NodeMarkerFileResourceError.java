/*
 * Defines a single warning status, ID 6001, that records a marker mask together with a file, line
 * and column, plus accessors that read those positions back out of the parameter array. When the
 * class is initialized, it registers the resource bundle and then the code. WARNING_IN_FILE builds
 * instances with the four parameters in a fixed order, while the nested factory accepts any array.
 * Because factory-built arrays are not checked, init verifies that there are at least four
 * parameters and that indices 2 and 3 parse as integers; getFile, getLineNumber and
 * getColumnNumber then read indices 1, 2 and 3.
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
 * Unique product number: 6000
 *
 * 1: 6001: warning_in_file, {0, 1, 2, 3}
 *
 */
@SuppressWarnings("all")
public class NodeMarkerFileResourceError extends OperationStatus
{
    public static final String CODEPREFIX = "6000";

    /**
     * This blank final is assigned once in the second static block from the registry's return
     * value and is the key WARNING_IN_FILE passes on.
     */
    public static final String CODE_WARNING_IN_FILE;

    static {
        // initialize our resource source
        ResourceHandler.registerResourceBundle(
            "NodeMarkerFileResourceError",
            "lorlara.tresos.datamodel2.generated.resources.OperationStatus",
            NodeMarkerFileResourceError.class.getClassLoader());
    }

    static {
        //C O D E_WARNING_IN_FILE
        CODE_WARNING_IN_FILE = OperationStatusRegistry.register(NodeMarkerFileResourceError.class,
            "WARNING_IN_FILE", "6001", IStatus.WARNING);
    }

    /**
     * Accepts any parameter array and takes the severity from the registry entry, which is WARNING
     * for this code.
     */
    public static class NodeMarkerFileResourceErrorFactory implements IOperationStatusFactory<NodeMarkerFileResourceError>
    {
        @Override
        public NodeMarkerFileResourceError newStatus(String code, Object[] params)
        {
            return new NodeMarkerFileResourceError(code, OperationStatusRegistry.getSeverity(NodeMarkerFileResourceError.class,code), params, false);            
        }
        
        @Override
        public NodeMarkerFileResourceError newStatus(String code, Object[] params, Date timestamp)
        {
            return new NodeMarkerFileResourceError(code, OperationStatusRegistry.getSeverity(NodeMarkerFileResourceError.class,code), params, false, timestamp);            
        }
        
        public Class<NodeMarkerFileResourceError> getOperationStatusClass()
        {
            return NodeMarkerFileResourceError.class;
        }

    }

    /**
     * Standard OperationStatus constructor. Use the static factory methods instead
     * to create new instances of this class.
     */
    protected NodeMarkerFileResourceError(String code, int severity, Object[] parameters, boolean userStatus)
    {
        super(code, severity, parameters, userStatus);
    }

    /**
     * The public timestamp variant uses whatever severity the caller passes, independent of the
     * registered one.
     */
    public NodeMarkerFileResourceError(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
    {
      super(code, severity, parameters, userStatus, timestamp);
    }

    /**
     * @return The base name of the ResourceBundle where messages, developermessages,
     * descriptions and helpkeys are read from.
     */
    @Override
    public String getResourceBundleName() { return "NodeMarkerFileResourceError"; }

    /**
     * @return OperationStatus
     */
    public static final NodeMarkerFileResourceError WARNING_IN_FILE(int markerMask, File file, int line, int column) {
        return new NodeMarkerFileResourceError(CODE_WARNING_IN_FILE, 2, new Object[] {new Integer(markerMask), file, new Integer(line), new Integer(column)}, false);
    }

    public String getFile() {
    	// For a java.io.File, toString gives its path string; a null at index 1 throws
    	// NullPointerException, and an array shorter than two throws
    	// ArrayIndexOutOfBoundsException.
    	return this.getParameters()[1].toString();
    }
    
    public int getLineNumber() {
    	// Reading through toString works whether index 2 holds an Integer or a numeric String,
    	// since Integer 42 and "42" both yield 42; any other text throws NumberFormatException.
    	String lineNumber = this.getParameters()[2].toString();
    	return Integer.parseInt(lineNumber);
    }
    
    public int getColumnNumber() {
    	// Same parsing as getLineNumber, applied to index 3; init checks this value in advance.
    	String columnNr = this.getParameters()[3].toString();
    	return Integer.parseInt(columnNr);    	
    }

    public void init() throws RuntimeException {
    	// Index 0, the marker mask, only has to be present; its content is not checked here.
    	if (this.getParameters().length < 4) {
    		throw new RuntimeException("Internal error: Invalid number of parameters for NodeMarker "+this.toString());
    	}
    	try {
        	// The parsed values are discarded; these calls exist only so that a bad value raises
        	// NumberFormatException here rather than later in the getters.
        	Integer.parseInt(this.getParameters()[2].toString());
        	Integer.parseInt(this.getParameters()[3].toString());
    	} catch (NumberFormatException e) {
    		throw new RuntimeException("Internal error: Invalid row or column for NodeMarker "+this.toString());
    	}    	
    }
    
}
