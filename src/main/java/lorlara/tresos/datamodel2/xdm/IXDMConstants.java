package lorlara.tresos.datamodel2.xdm;

/**
 * This interface contains some constants, which belong to the XML data format. They
 * are used by several clients.
 */
public interface IXDMConstants
{

  /** The type string for induvidual nodes of type {@link IIntegerNode}. */
  public static final String TYPE_INTEGER = "INTEGER";
  /** The type string for induvidual nodes of type {@link IBooleanNode}. */
  public static final String TYPE_BOOL = "BOOLEAN";
  /** The type string for induvidual nodes of type {@link IFloatNode}. */
  public static final String TYPE_FLOAT = "FLOAT";
  /** The type string for induvidual nodes of type {@link IStringNode}. */
  public static final String TYPE_STRING = "STRING";
  /** The type string for induvidual nodes of type {@link IMapNode}. */
  public static final String TYPE_MAP = "MAP";

}
