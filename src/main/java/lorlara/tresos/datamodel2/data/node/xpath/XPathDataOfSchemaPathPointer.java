/*
 * Resolves a path against a schema tree and maps each schema node it reaches to the data nodes
 * bound to it. getPointers runs the inherited path lookup, keeps only node-context hits that are
 * schema nodes, then turns each into pointers to its bound data nodes. getPointer returns the
 * first of these. The static getSchemaNode skips the mapping and returns the first schema node the
 * inherited lookup finds.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;

public class XPathDataOfSchemaPathPointer extends XPathPointer 
{
  public static final String TYPE = "XPathDataOfSchema";
  
  public XPathDataOfSchemaPathPointer(Object node, int nodeFlags) {
    super(node, nodeFlags, TargetModel.NO_SYSTEM);
  }
  
  public XPathDataOfSchemaPathPointer(PathPointer pointer) {
    super(pointer);
  }
  
  public XPathDataOfSchemaPathPointer(INode rootNode, Object node, int nodeFlags) {
    super(rootNode, node, nodeFlags, TargetModel.NO_SYSTEM);
  }

  @Override
  public PathPointer getPointer(String path) throws InvalidOperationException {
    PathPointer[] pointers = getPointers(path);
    if(pointers == null || pointers.length == 0) {
      return null;
    }
    else {
      return pointers[0];
    }
  }

  @Override
  public PathPointer[] getPointers(String path) throws InvalidOperationException {
    PathPointer[] pointers = super.getPointers(path);
    // Passes this pointer's own root node and flags, so every resulting data pointer shares them.
    return getDataOfSchemaPointers(pointers, m_rootNode, m_nodeFlags);
  }

  public static PathPointer[] getDataOfSchemaPointers(PathPointer[] pointers, INode rootNode, int nodeFlags) {
    // Returns null rather than an empty array on empty input, and again below when no bound data
    // node is found, so callers must check for null.
    if(pointers == null || pointers.length == 0) return null;
    ArrayList<ISchemaNode> sNodes = new ArrayList<ISchemaNode>();
    for(PathPointer pointer : pointers) {
      if(pointer.isNodeContext()) {
        INode node = pointer.getNodeAsINode();
        if(node instanceof ISchemaNode) {
          sNodes.add((ISchemaNode)node);
        }
      }
    }
    ArrayList<XPathPointer> ret = new ArrayList<XPathPointer>();
    for(ISchemaNode sNode : sNodes) {
      // One schema node may yield several data nodes, each wrapped in its own pointer with the
      // same flags and the NO_SYSTEM target.
      for(IDataNode dNode : sNode.getBoundDataNodes(nodeFlags)) {
        ret.add(new XPathPointer(rootNode, dNode, nodeFlags, PathPointer.TargetModel.NO_SYSTEM));
      }
    }
    if(ret.size() == 0) return null;
    return ret.toArray(new XPathPointer[ret.size()]);
  }
  
  public static ISchemaNode getSchemaNode(DataModel model, String path) throws InvalidOperationException {
    XPathDataOfSchemaPathPointer pointer = new XPathDataOfSchemaPathPointer(model.getRootNode(), 1);
    return pointer.getSchemaNode(path);
  }
  
  private ISchemaNode getSchemaNode(String path) throws InvalidOperationException {
    PathPointer[] pointers = super.getPointers(path);
    // No mapping to data nodes happens here: hits that are not schema nodes are skipped and the
    // first schema node wins.
    if(pointers == null) return null;
    for(PathPointer pointer : pointers) {
      INode schemaNode = pointer.getNodeAsINode();
      if(schemaNode instanceof ISchemaNode) {
        return (ISchemaNode)schemaNode;
      }
    }
    return null;
  }
}
