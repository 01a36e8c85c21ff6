/*
 * Supplies label elements with one reference type, the hyperlink, and with their displayed text.
 * Referenced nodes come from the paths in each data node's link attribute, or are the data node
 * itself when it has no such attribute. The text of a list node joins the values of its existing
 * variable children and is read under the editor's read lock.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;
import java.util.Vector;

public abstract class AbstractLabelElementNodeAccessor extends AbstractElementNodeAccessor
{

  static public final String REF_TYPE_HYPERLINK = "link";

  protected String[] doGetReferenceTypes()
  {
    return new String[]
    { REF_TYPE_HYPERLINK };
  }

  protected IDataNode[] doGetReferencedDataNodes(String type_p)
  {
    // Any type other than the hyperlink gives an empty array rather than null.
    if (REF_TYPE_HYPERLINK.equals(type_p) == false)
      return new IDataNode[0];

    IDataNode[] dataNodes = doGetDataNodes();
    if (dataNodes == null || dataNodes.length == 0)
      return new IDataNode[0];
    Vector<IDataNode> referencedNodes = new Vector<IDataNode>();
    for (IDataNode dataNode : dataNodes)
    {
      // skip missing data nodes
      if (dataNode == null)
        continue;

      String[] values = null;
      try
      {
        values = dataNode.getAttributeValueAsStringArray(IAttributeConstants.ATTR_LINK);
      }
      catch (InvalidOperationException e)
      {
        // OK, there is simply no LINK attribute
      }
      // Without a link attribute the node refers to itself, so the label still has one target.
      if (values == null)
        referencedNodes.add(dataNode);
      else
      {
        for (String value : values)
        {
          PathPointer[] pointers = null;
          try
          {
            pointers = dataNode.getNodesByPath(value, 1, null);
          }
          catch (InvalidOperationException e)
          {
            // OK, the path is not correct => no referenced nodes
            continue;
          }
          // A path that resolves to nothing adds no node, and the remaining paths are still tried.
          if (pointers == null || pointers.length == 0)
            continue;

          for (PathPointer pointer : pointers)
          {
            INode n = pointer.getNodeAsINode();
            // Only pointers to data nodes count. The Vector keeps duplicates, so a node reached by
            // two paths is listed twice.
            if (n instanceof IDataNode)
              referencedNodes.add((IDataNode) n);
          }
        }
      }
    }
    return referencedNodes.toArray(new IDataNode[0]);
  }

  public String getValue()
  {
    return doGetValue();
  }

  protected String doGetValue()
  {
    if (getEditor() == null)
      throw new IllegalStateException("Failed to access Editor");
    // This check runs before locking; the node is fetched again under the lock.
    if (getDataNode() == null)
      return "";

    getEditor().takeReadLock();
    try
    {
      IDataNode dataNode = getDataNode();
      if (dataNode == null)
        return "";
      if (dataNode instanceof ListDataNode == false)
      {
        String value = getDataNode().getValue();
        return value != null ? value : "";
      }
      // Example: existing variable children valued "a", null and "b" build "a  b ", which trim
      // turns into "a  b". The null value leaves an empty slot between two spaces.
      StringBuffer b = new StringBuffer();
      List<INode> l = dataNode.getChilds();
      for (INode node : l)
      {
        if (node.isExisting() == false)
          continue;
        if (node instanceof VariableDataNode == false)
          continue;
        String value = node.getValue();
        b.append(value != null ? value : "");
        b.append(" ");
      }
      return b.toString().trim();
    }
    catch (InvalidOperationException e)
    {
      getEditor().log(e.getStatus());
    }
    finally
    {
      getEditor().releaseReadLock();
    }
    // This line is reached only after an InvalidOperationException has been logged, so callers get
    // null here instead of an empty string.
    return null;
  }
}
