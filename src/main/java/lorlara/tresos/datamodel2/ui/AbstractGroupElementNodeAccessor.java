/*
 * Reads and renames the data node behind a group editor element, and reports that such elements
 * carry no references. Name reads run under the editor's read lock. A rename is skipped when the
 * name is unchanged; otherwise it runs as a RenameCompositeOperation through the editor's node
 * operation executor, and any failure is logged to the editor.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.operations.RenameCompositeOperation;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

public abstract class AbstractGroupElementNodeAccessor extends AbstractElementNodeAccessor
{
  protected String[] doGetReferenceTypes()
  {
    return new String[0];
  }

  protected IDataNode[] doGetReferencedDataNodes(String type_p)
  {
    return new IDataNode[0];
  }

  public boolean isNameEditable()
  {
    INode schemaNode = getSchemaNode();
    INode parentNode = schemaNode.getParent();
    // Under a list schema, the name is editable only if there is at least one existing bound data
    // node and the first of them adapts to MapAdapter.
    if (parentNode instanceof ListSchemaNode)
    {
      List<IDataNode> boundNodes = ((ListSchemaNode) parentNode).getBoundDataNodes(INode.FL_GC_EXISTING);
      if (boundNodes.size() < 1)
        return false;
      IDataNode node = boundNodes.get(0);
      if (node.getAdapter(MapAdapter.class) == null)
        return false;

      return true;
    }
    if (schemaNode == null || schemaNode instanceof ChoiceSchemaNode)
      return false;
    // Otherwise the schema node's parent decides: it must be present, must not be a
    // ChoiceDataNode, and must pass MapAdapter.exists.
    schemaNode = schemaNode.getParent();
    boolean ret = !(schemaNode instanceof ChoiceDataNode) && schemaNode != null
        && MapAdapter.exists(schemaNode);

    return ret;
  }

  public String getName()
  {
    return doGetName();
  }

  protected String doGetName()
  {
    if (getEditor() == null)
      throw new IllegalStateException("Failed to access Editor");
    IDataNode dataNode = ((AbstractEditorGroupElement<?, ?>) getEditorElement()).getDataNode();
    if (dataNode == null)
      throw new IllegalStateException("Failed to get DataNode");

    getEditor().takeReadLock();
    String name = null;
    try
    {
      // if parent node is a choice we return the name of the parent node
      if (dataNode.getParent() instanceof ChoiceDataNode)
        name = dataNode.getParent().getName();
      else
        name = dataNode.getName();
    }
    finally
    {
      getEditor().releaseReadLock();
    }

    // A null name is returned as an empty string, so setName can call equals on it without a null
    // check.
    return name != null ? name : "";
  }

  public void setName(String name_p)
  {
    // Equal names return early, so no rename operation runs.
    if (getName().equals(name_p))
      return;

    doSetName(name_p);
  }

  protected void doSetName(String name_p)
  {
    IOperationExecutor executor = getNodeOperationExecutor();
    if (executor == null)
      throw new IllegalStateException("Editor has not NodeOperationExecutor");

    IDataNode dataNode = ((AbstractEditorGroupElement<?, ?>) getEditorElement()).getDataNode();
    if (dataNode == null)
      throw new IllegalStateException("Failed to get a DataNode");

    // Only ContainerDataNode instances are renamed; any other node type is left unchanged without
    // an error.
    if (dataNode instanceof ContainerDataNode == false)
      return;

    OperationStatus status = OperationStatus.getOkStatus();
    // The user's answer on adapting references is passed to the operation as its last argument.
    boolean adaptReferenceDataNodes = getUserDecisionOnAdaptingRefs();
    executor.execute(new RenameCompositeOperation(dataNode, name_p, getEditor(),
        adaptReferenceDataNodes), status);
    if (!status.isOk())
      getEditor().log(status);
  }
}
