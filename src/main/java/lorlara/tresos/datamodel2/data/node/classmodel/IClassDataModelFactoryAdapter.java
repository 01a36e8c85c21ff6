package lorlara.tresos.datamodel2.data.node.classmodel;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;

import java.util.List;

/** Interface for transparent adapters on the ClassDataModel.

 * Adapters may apply to nodes or not.
 * It is up to the creator of the adapter to determine this.
 */
public interface IClassDataModelFactoryAdapter {

    /** Returns a ClassLoader: used by the adapter manager to collect class-data
     *  from any valid source.
     */
    ClassLoader getClassLoader();

    /** Called by nodes to fill the choice.
     * @param nodeType the nodeType ("/" separated, e.g. class) of the node for
     *        which this node-data is requested.
     * @return all possible nodeType values for the requested node
     */
    List<PathPointer> getPathPointers(String nodeType, INode rootNode);

    /** Returns a nodetype for a node (e.g. the SD_SERVER_CONFIG)
     * @param node node for which the type is requested.
     * @return fully qualified class name.
     */
    String getPathType(INode node);

    /** Returns the java Class representing the provided nodeType.
     * @param nodeType fully qualified class name
     * @return java Class object representing the interface implemented by the
     * provided nodeType
     */
    Class<?> getInterface(String nodeType);
}
