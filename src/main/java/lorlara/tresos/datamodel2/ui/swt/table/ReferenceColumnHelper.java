package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.AbstractStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.IConvertibleWidget;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * a column helper for showing references in the table
 * 
 */
public class ReferenceColumnHelper extends AbstractStateSwitchColumnHelper {

  TreeSet<String> m_paths = new TreeSet<String>();

  private String m_refType;

  public ReferenceColumnHelper(AbstractElementNodeAccessor nodeAccessor, IConvertibleWidget convertibleWidget, AbstractStateSwitchActionFactory actionFactory) {
    super(nodeAccessor, convertibleWidget, actionFactory);
    // Reject any other schema node early, since the reference type and the referencable nodes only
    // exist on a ReferenceSchemaNode.
    if (!(this.getSchemaNode() instanceof ReferenceSchemaNode)) {
      throw new IllegalArgumentException("Expected a ReferenceSchemaNode, but got " + this.getSchemaNode());
    }
    this.m_refType = this.getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsString(getSchemaNode(), IAttributeConstants.ATTR_REF_TYPE);
    // A missing or empty ATTR_REF_TYPE defaults to "XPath", so m_refType is never null once
    // construction completes.
    if (m_refType == null || "".equals(m_refType)) {
      m_refType = "XPath";
    }
  }

  /**
   * Prefixes the value with the reference type if it has no type yet.
   */
  @Override
  public void setEditorValue(IDataNode dataNode, Object value) {
    // A value gets a type prefix only when PathPointer finds none. For example, "/A/B" becomes
    // "XPath:/A/B" with the default type. A value that already has a type passes unchanged.
    if (value != null && m_refType != null) {
      String path = value instanceof String ? (String) value : value.toString();
      if (PathPointer.getType(path, null) == null) {
        value = m_refType + ":" + value;
      }
    }
    super.setEditorValue(dataNode, value);
  }

  /**
   * Strip off the prefix.
   */
  @Override
  protected String convertToView(String value) {
    // This reverses setEditorValue, so the cell shows the path without its type prefix.
    return PathPointer.getWithoutType(value);
  }

  /**
   * get the editor values that can be chosen by the user
   */
  @Override
  public String[] getEditorValues(IDataNode dataNode) {
    if (!(this.getSchemaNode() instanceof ReferenceSchemaNode)) {
      return new String[0];
    }
    ReferenceSchemaNode referenceSchemaNode = (ReferenceSchemaNode) this.getSchemaNode();
    List<IDataNode> referencableNodes = new ArrayList<IDataNode>();
    // we try/catch all referencable nodes, but if an error happens, we return
    // an empty set.
    try {
      referencableNodes = referenceSchemaNode.getReferencableNodes(dataNode);
      if (referencableNodes == null) {
        return new String[0];
      }
    } catch (Exception e) {
      ErrorLog.INSTANCE.log(e);
    }

    OperationStatus status = OperationStatus.getOkStatus();

    // The TreeSet hands back the paths sorted and without duplicates.
    TreeSet<String> paths = PathPointer.getPathsOfNodes(referencableNodes.toArray(new INode[referencableNodes.size()]), m_refType, status);

    // Conversion problems are logged, but any paths that were produced are still offered.
    if (!status.isOk()) {
      ErrorLog.INSTANCE.log(status);
    }

    return paths.toArray(new String[paths.size()]);
  }

  /**
   * @return Returns the 'ATTR_REF_TYPE' schema attribute of the column object.
   */
  public String getStaticRefType() {
    return m_refType;
  }
}
