package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * A node whose contained node and value are reached through it. The contained accessors throw
 * InvalidOperationException when the node is not path-transparent.
 */
public interface IPathTransparentNode extends INode {
  /**
   * 
   * @return
   * @throws InvalidOperationException
   *           if no path-transparent node
   */
  public INode getContainedNode() throws InvalidOperationException;

  /**
   * see {@link IPathTransparentNode#getContainedNode}
   */
  /**
   * 
   * @return
   * @throws InvalidOperationException
   *           if no path-transparent node
   */
  public String getContainedValue() throws InvalidOperationException;

  /**
   * see {@link IPathTransparentNode#getContainedNode}
   */
  /**
   * 
   * @return
   * @throws InvalidOperationException
   *           if no path-transparent node
   */
  public String getContainedValue (int flags) throws InvalidOperationException;
}
