package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.AttributePropertiesMap;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The schema side of a node. Besides its own attributes it holds a separate set of data attributes
 * with their own properties. These mirror the two property maps of NodeConfiguration.
 */
public interface ISchemaNode extends INode {

  /**
   * Problems with the binding are reported in status.
   */
  public void bindDataNode(IDataNode node, OperationStatus status);

  /**
   * Takes no status, so it reports nothing.
   */
  public void unbindDataNode(IDataNode node);

  /**
   * 
   * @param flags
   *          flag: FL_ALL_VARIANTS
   * @return
   * @see IDataNode#getBase()
   */
  public List<IDataNode> getBoundDataNodes(int flags);

  /**
   * Creates a data node with the given name and rev. It can fail with InvalidOperationException.
   */
  public IDataNode newDataNode(String name, int rev)
      throws InvalidOperationException;

  /**
   * Check whether the given dataNode may be added under this schemaNode.
   * 
   * By default, this only checks for the DataNode type. The DataNode class must
   * is identical to or is a subclass of the DataNode class determined by
   * INodeConfiguration.
   * 
   * @param dataNode
   * @param status
   */
  public void checkDataNodeType(IDataNode dataNode, OperationStatus status);

  /**
   * 
   * @param dataNode
   *          the data node to sync to
   */
  public void syncDataNode(IDataNode dataNode, int flags, OperationStatus status);

  /**
   * Check whether the given dataNode may be added under this schemaNode.
   * Substantial changes in the dataNode that do not fit to the schemaNode
   * should be reported in the status.
   * 
   * By default, this only checks for the DataNode type. The DataNode class must
   * is identical to or is a subclass of the DataNode class determined by
   * INodeConfiguration.
   * 
   * @param dataNode
   * @param status
   */
  public void verifyDataNode(IDataNode dataNode, OperationStatus status);

  /**
   * Looks only at data attributes. hasAttribute covers the schema node's own attributes.
   */
  public boolean hasDataAttribute(String name);

  /**
   * Problems are reported in status, not thrown.
   */
  public void setDataAttribute(IAttribute attr, OperationStatus status);

  public void setDataAttribute(String name, String[] values,
      OperationStatus status);

  /**
   * Removes from the data attribute set only.
   */
  public void removeDataAttribute(String name, OperationStatus status);

  /**
   * Names usable with getDataAttribute and the getDataAttributeValueAs methods.
   */
  public Set<String> getDataAttributeNames();

  /**
   * Check hasDataAttribute first to tell an absent data attribute from a present one.
   */
  public IAttribute getDataAttribute(String name);

  /**
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public boolean getDataAttributeValueAsBoolean(String name)
      throws InvalidOperationException;

  /**
   * @see #getDataAttributeValueAsBoolean(String)
   */
  public boolean[] getDataAttributeValueAsBooleanArray(String name)
      throws InvalidOperationException;

  /**
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public long getDataAttributeValueAsLong(String name)
      throws InvalidOperationException;

  /**
   * @see #getDataAttributeValueAsLong(String)
   */
  public long[] getDataAttributeValueAsLongArray(String name)
      throws InvalidOperationException;

  /**
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public double getDataAttributeValueAsDouble(String name)
      throws InvalidOperationException;

  /**
   * @see #getDataAttributeValueAsDouble(String)
   */
  public double[] getDataAttributeValueAsDoubleArray(String name)
      throws InvalidOperationException;

  /**
   * @throws InvalidOperationException
   *           if the attribute is unknown or not a matching attribute type
   */
  public String getDataAttributeValueAsString(String name)
      throws InvalidOperationException;

  /**
   * @see #getDataAttributeValueAsString(String)
   */
  public String[] getDataAttributeValueAsStringArray(String name)
      throws InvalidOperationException;

  /**
   * Get names of overridden attribute properties.
   * 
   * @return set of property names
   */
  public Set<String> getDataAttributePropertiesNames();

  /**
   * Get overridden properties for a attribute;
   * 
   * @param name
   *          name of attribute.
   * @return propertioes of attribute with the given name; null if name is null;
   *         no properties if the attribute has no properties or is not defined
   *         in the schema definition
   */
  public AttributeProperties getDataAttributeProperties(String name);

  /**
   * Get overridden properties for all attributes;
   * 
   * @return map of properties; key is name of attribute; value is properties of
   *         attribute; If there are no properties at all an empty Map will be
   *         returned.
   */
  public Map<String, AttributeProperties> getDataAttributeProperties();

  /**
   * Combines the given per-attribute properties into one AttributePropertiesMap.
   */
  public AttributePropertiesMap getMergedAttributeProperties(
      Map<String, AttributeProperties> propertiesForAttributes);
}
