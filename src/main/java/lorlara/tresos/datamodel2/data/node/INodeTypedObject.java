package lorlara.tresos.datamodel2.data.node;

/**
 * Anything that can report its full node type as a string.
 */
public interface INodeTypedObject {
  /**
   * 
   * @return a string that describes the type of the object completely. For Node, this is just
   * the className
   */
  public String getNodeType();
}
