package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.form.swt.ITextConverter;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * Responsible for holding settings for a single data base column used in bulk change dialog.
 * <p>
 * This abstract class provides access to retrieve information for rendering, it doesn't provide (or need) a value specialized to String, Integer ...
 */
public abstract class AbstractBulkChangeColumnDescription {
  /**
   * The enabled state of the bulk change column.
   */
  private boolean m_enabled = false;

  /**
   * The optional attribute if optional.
   */
  private boolean m_optionalValue = false;

  /**
   * True if optional attribute is always set, independent from m_optional value.
   */
  private boolean m_enableOptionalValue = false;

  /**
   * True if optional, otherwise false.
   */
  private boolean m_optional = false;

  /**
   * The value of this entry. Initialized with default value, updated with user selections.
   */
  private String m_value = "";

  private int m_entryType;

  private String m_label;

  /**
   * getValue prepends this and getValueWithoutPrefix does not. A null prefix means the value is
   * used as it is.
   */
  private String m_valuePrefix = null;

  private String[] m_range = null;

  private ITextConverter m_converter;

  /**
   * Guards init so it can succeed only once.
   */
  private boolean initialized = false;

  /**
   * Constructor.
   * 
   * @param entryType The entry type, see {@link BulkChangeColumnFactory}.
   * @param label The label to use for the SWT column representing this column.
   */
  public AbstractBulkChangeColumnDescription(int entryType, String label) {
    m_entryType = entryType;
    m_label = label;
  }

  /**
   * The column object must be an ISchemaNode, otherwise the casts fail. A second successful call
   * throws IllegalStateException.
   */
  public void init(AbstractTreeColumnDefinition m_treeColumn) throws InvalidOperationException {
    if (initialized) {
      throw new IllegalStateException("Optional attribute is already initialized.");
    }

    // Set up default value as current value (if any).
    String defaultValue = ((ISchemaNode) m_treeColumn.getColumnObject()).getDataAttributeValueAsString(IAttributeConstants.ATTR_DEFAULT);
    // With no default, m_value keeps its empty string.
    if (defaultValue != null) {
      m_value = defaultValue;
    }

    // Set up optional value.
    INode node = ((ISchemaNode) m_treeColumn.getColumnObject());
    if (AttributeUtility.isOptional(node)) {
      m_optional = true;
      // ATTR_ENABLE is read only for optional nodes, so non-optional columns keep m_optionalValue
      // false.
      boolean optionalValue = ((ISchemaNode) m_treeColumn.getColumnObject()).getAttributeValueAsBoolean(IAttributeConstants.ATTR_ENABLE);
      m_optionalValue = optionalValue;
    } else {
      m_optional = false;
    }

    // This is set last, so if an attribute read throws earlier, the object stays uninitialised and
    // init can be called again.
    initialized = true;
  }

  /**
   * Get whether this column is to be enabled for editing.
   * 
   * @return whether this column is to be enabled for editing.
   */
  public boolean isEnabled() {
    return m_enabled;
  }

  /**
   * Set the enabled state for this column.
   * 
   * @param selected new enabled state.
   */
  void setEnabled(boolean selected) {
    m_enabled = selected;
  }

  /**
   * Get the user-supplied (edited) value for this column as string.
   * 
   * @return the user-supplied (edited) value for this column as string.
   */
  public String getValue() {
    // For example, prefix "XPath:" and value "/A" give "XPath:/A".
    return m_valuePrefix != null ? m_valuePrefix + m_value : m_value;
  }

  /**
   * Get the user-supplied (edited) value for this column as string. Return value without applying <code>m_valuePrefix</code>.
   * 
   * @return the user-supplied (edited) value for this column as string.
   */
  String getValueWithoutPrefix() {
    return m_value;
  }

  /**
   * Set a default value represented as string.
   * 
   * @param defaultValue default value represented as string.
   */
  public void setDefaultValue(String defaultValue) {
    // A null is ignored here and the previous value is kept.
    if (defaultValue != null) {
      m_value = defaultValue;
    }
  }

  public void setConverter(ITextConverter converter) {
    m_converter = converter;
  }

  public void setValuePrefix(String valuePrefix) {
    m_valuePrefix = valuePrefix;
  }

  /**
   * Set the user-supplied (edited) value for this column as string.
   * 
   * @param value the user-supplied (edited) value for this column as string.
   */
  void setValue(String value) {
    // Unlike setDefaultValue, this stores null as given.
    m_value = value;
  }

  /**
   * Get the type of edit control used for this column. See {@link BulkChangeColumnFactory} for more information.
   * 
   * @return type of edit control used for this column.
   */
  int getEntryType() {
    return m_entryType;
  }

  /**
   * Get the label (string representation).
   * 
   * @return the label (string representation).
   */
  String getLabel() {
    return m_label;
  }

  public void setRange(String[] range) {
    m_range = range;
  }

  /**
   * Get the 'range' boundaries.
   * 
   * @return the 'range' boundaries.
   */
  String[] getRange() {
    return m_range;
  }

  ITextConverter getConverter() {
    return m_converter;
  }

  public boolean isOptional() {
    return m_optional;
  }

  public boolean getOptionalValue() {
    return m_optionalValue;
  }

  /**
   * This is independent of m_enableOptionalValue, which has its own setter.
   */
  public void setOptionalValue(boolean enableOptional) {
    m_optionalValue = enableOptional;
  }

  public boolean isEnableOptionalValue() {
    return m_enableOptionalValue;
  }

  public void setEnableOptionalValue(boolean enableOptional) {
    m_enableOptionalValue = enableOptional;
  }

}
