/*
 * Builds status objects that describe problems found at a file and line, such as unknown tags or
 * missing attributes. Each status carries a code, a severity and a parameter array. Loading the
 * class first registers a resource bundle under the key "XDMOperationStatus", then registers every
 * code with OperationStatusRegistry together with its severity. Statuses come either from the
 * nested factory, which looks the severity up in the registry by code, or from the static helpers,
 * which pass the severity directly with the file name, line number and message-specific values.
 * getResourceBundleName returns the same key used at registration.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

public class XDMOperationStatus extends OperationStatus
{
  public static final String CODEPREFIX = "3000";

  // the resource bundle is registered before the codes
  static
  {
    // Java runs static initializers in textual order, so this block must stay above the CODE_
    // fields. The key passed here must equal the value returned by getResourceBundleName.
    ResourceHandler.registerResourceBundle("XDMOperationStatus", "lorlara.tresos.datamodel2.generated.resources.OperationStatus", XDMOperationStatus.class.getClassLoader());
  }

  /**
   * Each register call returns the String kept in the constant and records a severity for this
   * class. The severity chosen here must match the one hardcoded in the static helper of the same
   * name: INVALID_ATTRIBUTE and INVALID_ATTRIBUTE_EXCEPTION are WARNING in both places, and the
   * rest are ERROR.
   */
  public static final String CODE_UNKNOWN_TAG = OperationStatusRegistry.register(XDMOperationStatus.class, "UNKNOWN_TAG", "3001", IStatus.ERROR);
  public static final String CODE_MISSING_ATTRIBUTE = OperationStatusRegistry.register(XDMOperationStatus.class, "MISSING_ATTRIBUTE", "3002", IStatus.ERROR);
  public static final String CODE_INVALID_ATTRIBUTE = OperationStatusRegistry.register(XDMOperationStatus.class, "INVALID_ATTRIBUTE", "3003", IStatus.WARNING);
  public static final String CODE_INVALID_CHILD = OperationStatusRegistry.register(XDMOperationStatus.class, "INVALID_CHILD", "3004", IStatus.ERROR);
  public static final String CODE_INVALID_TRUE_FALSE = OperationStatusRegistry.register(XDMOperationStatus.class, "INVALID_TRUE_FALSE", "3005", IStatus.ERROR);
  public static final String CODE_UNKNOWN_ATTR_TYPE = OperationStatusRegistry.register(XDMOperationStatus.class, "UNKNOWN_ATTR_TYPE", "3006", IStatus.ERROR);
  public static final String CODE_INVALID_VERSION = OperationStatusRegistry.register(XDMOperationStatus.class, "INVALID_VERSION", "3007", IStatus.ERROR);
  public static final String CODE_UNKNOWN_FACTORY = OperationStatusRegistry.register(XDMOperationStatus.class, "UNKNOWN_FACTORY", "3008", IStatus.ERROR);
  public static final String CODE_FACTORY_MISSING = OperationStatusRegistry.register(XDMOperationStatus.class, "FACTORY_MISSING", "3009", IStatus.ERROR);
  public static final String CODE_UNKNOWN_NODE_TYPE = OperationStatusRegistry.register(XDMOperationStatus.class, "UNKNOWN_NODE_TYPE", "3010", IStatus.ERROR);
  public static final String CODE_UNKNOWN_NODE_CLASS = OperationStatusRegistry.register(XDMOperationStatus.class, "UNKNOWN_NODE_CLASS", "3011", IStatus.ERROR);
  public static final String CODE_PROXY_NO_CHILDS = OperationStatusRegistry.register(XDMOperationStatus.class, "PROXY_NO_CHILDS", "3012", IStatus.ERROR);
  public static final String CODE_UNKNOWN_NAMESPACE = OperationStatusRegistry.register(XDMOperationStatus.class, "UNKNOWN_NAMESPACE", "3013", IStatus.ERROR);
  public static final String CODE_INVALID_ATTRIBUTE_EXCEPTION = OperationStatusRegistry.register(XDMOperationStatus.class, "INVALID_ATTRIBUTE_EXCEPTION", "3014", IStatus.WARNING);

  /**
   * Creates statuses from a code alone. The severity comes from the registry, so it follows
   * whatever was registered for that code above.
   */
  public static class XDMOperationStatusFactory implements IOperationStatusFactory<XDMOperationStatus>
  {
    public XDMOperationStatus newStatus(final String code, final Object[] params)
    {
      // The nested class can reach the protected constructor. Both newStatus methods pass false
      // for userStatus.
      return new XDMOperationStatus(code, OperationStatusRegistry.getSeverity(XDMOperationStatus.class, code), params, false);
    }

    /**
     * Same as the other newStatus, but passes the supplied timestamp to the five-argument
     * constructor.
     */
    public XDMOperationStatus newStatus(final String code, final Object[] params, final Date timestamp)
    {
      return new XDMOperationStatus(code, OperationStatusRegistry.getSeverity(XDMOperationStatus.class, code), params, false, timestamp);
    }

    public Class<XDMOperationStatus> getOperationStatusClass()
    {
      return XDMOperationStatus.class;
    }
  }

  /**
   * Protected, so outside code goes through the factory or the static helpers. No timestamp is
   * passed here, so that value is left to OperationStatus.
   */
  protected XDMOperationStatus(final String code, final int severity, final Object[] parameters, final boolean userStatus)
  {
    super(code, severity, parameters, userStatus);
  }

  public XDMOperationStatus(final String code, final int severity, final Object[] parameters, final boolean userStatus, final Date timestamp)
  {
    super(code, severity, parameters, userStatus, timestamp);
  }

  public String getResourceBundleName()
  {
    return "XDMOperationStatus";
  }

  /**
   * Each static helper puts the file name first and the line number, boxed as Integer, second,
   * followed by message-specific values. For example, UNKNOWN_TAG("a.xdm", 12, "foo") yields
   * parameters {"a.xdm", 12, "foo"}, and this order is the order handed to OperationStatus.
   */
  public final static XDMOperationStatus UNKNOWN_TAG(final String file, final int line, final String tag)
  {
    return new XDMOperationStatus(CODE_UNKNOWN_TAG, IStatus.ERROR, new Object[] { file, new Integer(line), tag }, false);
  }

  public final static XDMOperationStatus MISSING_ATTRIBUTE(final String file, final int line, final String attr, final String tag)
  {
    return new XDMOperationStatus(CODE_MISSING_ATTRIBUTE, IStatus.ERROR, new Object[] { file, new Integer(line), attr, tag }, false);
  }

  public final static XDMOperationStatus INVALID_ATTRIBUTE(final String file, final int line, final String attr, final String tag)
  {
    return new XDMOperationStatus(CODE_INVALID_ATTRIBUTE, IStatus.WARNING, new Object[] { file, new Integer(line), attr, tag }, false);
  }

  public final static XDMOperationStatus INVALID_CHILD(final String file, final int line, final String attr, final String tag)
  {
    return new XDMOperationStatus(CODE_INVALID_CHILD, IStatus.ERROR, new Object[] { file, new Integer(line), attr, tag }, false);
  }

  /**
   * Takes three attribute names, which gives a five-element parameter array after file and line.
   */
  public final static XDMOperationStatus INVALID_TRUE_FALSE(final String file, final int line, final String trueAttr, final String falseAttr, final String expAttr)
  {
    return new XDMOperationStatus(CODE_INVALID_TRUE_FALSE, IStatus.ERROR, new Object[] { file, new Integer(line), trueAttr, falseAttr, expAttr }, false);
  }

  public final static XDMOperationStatus UNKNOWN_ATTR_TYPE(final String file, final int line, final String type, final String name)
  {
    return new XDMOperationStatus(CODE_UNKNOWN_ATTR_TYPE, IStatus.ERROR, new Object[] { file, new Integer(line), type, name }, false);
  }

  public final static XDMOperationStatus INVALID_VERSION(final String file, final int line, final String version, final String expectedVersion)
  {
    return new XDMOperationStatus(CODE_INVALID_VERSION, IStatus.ERROR, new Object[] { file, new Integer(line), version, expectedVersion }, false);
  }

  public final static XDMOperationStatus UNKNOWN_FACTORY(final String file, final int line, final String factory)
  {
    return new XDMOperationStatus(CODE_UNKNOWN_FACTORY, IStatus.ERROR, new Object[] { file, new Integer(line), factory }, false);
  }

  public final static XDMOperationStatus FACTORY_MISSING(final String file, final int line, final String tag)
  {
    return new XDMOperationStatus(CODE_FACTORY_MISSING, IStatus.ERROR, new Object[] { file, new Integer(line), tag }, false);
  }

  public final static XDMOperationStatus UNKNOWN_NODE_TYPE(final String file, final int line, final String type, final String tag)
  {
    return new XDMOperationStatus(CODE_UNKNOWN_NODE_TYPE, IStatus.ERROR, new Object[] { file, new Integer(line), type, tag }, false);
  }

  public final static XDMOperationStatus UNKNOWN_NODE_CLASS(final String file, final int line, final String type)
  {
    return new XDMOperationStatus(CODE_UNKNOWN_NODE_CLASS, IStatus.ERROR, new Object[] { file, new Integer(line), type }, false);
  }

  /**
   * The only helper with no values beyond file and line.
   */
  public final static XDMOperationStatus PROXY_NO_CHILDS(final String file, final int line)
  {
    return new XDMOperationStatus(CODE_PROXY_NO_CHILDS, IStatus.ERROR, new Object[] { file, new Integer(line) }, false);
  }

  public final static XDMOperationStatus UNKNOWN_NAMESPACE(final String file, final int line, final String ns, final String tag)
  {
    return new XDMOperationStatus(CODE_UNKNOWN_NAMESPACE, IStatus.ERROR, new Object[] { file, new Integer(line), ns, tag }, false);
  }

  /**
   * Reports a WARNING, like INVALID_ATTRIBUTE, and adds an error text as the fifth parameter.
   */
  public final static XDMOperationStatus INVALID_ATTRIBUTE_EXCEPTION(final String file, final int line, final String attr, final String tag, final String error)
  {
    return new XDMOperationStatus(CODE_INVALID_ATTRIBUTE_EXCEPTION, IStatus.WARNING, new Object[] { file, new Integer(line), attr, tag, error }, false);
  }

}
