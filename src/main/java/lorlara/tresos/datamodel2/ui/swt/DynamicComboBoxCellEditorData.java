package lorlara.tresos.datamodel2.ui.swt;

/**
 * This class provides the data required by a
 * {@link DynamicComboBoxCellEditor}.
 */
public class DynamicComboBoxCellEditorData {

  /**
   * Contains all the items to be added to the combo box.
   */
  private String[] m_items = null;
  
  /**
   * Current text of the combo box; may be null.
   */
  private String m_value = null;
  
  /**
   * Indicates if the combo box is editable or not.
   */
  private boolean m_editable = true;

  /**
   * Creates the instance with the combo items, the current value and the
   * editable flag.
   * 
   * @param items
   *          The items to be inserted into the combo box.
   * @param value
   *          The current value of the combo box.
   * @param editable
   *          Flag, indicating if the combo box is editable or not.
   */
  public DynamicComboBoxCellEditorData(String[] items, String value, boolean editable) {
    // The arrays are stored by reference, so later changes made by the caller show through.
    m_items = items;
    m_value = value;
    m_editable = editable;
  }
  
  /**
   * Sets the combo box items being available in the combo list.
   * 
   * @param items
   *          The items to be inserted into the combo box
   */
  public void setItems(String[] items) {
    m_items = items;
  }
  
  /**
   * @return The items being available in the box.
   */
  public String[] getItems() {
    return m_items;
  }

  public String getValue() {
    return m_value;
  }
  
  public void setValue(String value) {
    m_value = value;
  }
  /**
   * Sets the edit ability of the box.
   * 
   * @param mode
   *          <code>true</code> if the box is editable, <code>false</code>
   *          otherwise.
   */
  public void setEditable(boolean mode) {
    m_editable = mode;
  }

  /**
   * Gets the edit ability of the combo box
   * 
   * @return The state of edit ability
   */
  public boolean isEditable() {
    return m_editable;
  }

  /**
   * Does nothing; the selection is not stored.
   *
   * @param index
   *          ignored
   */
  public void setSelected(int index) {
    
  }
  
  /**
   * @return always 0.
   */
  public int getSelected() {
    return 0;
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    // Instances are equal when the value, the editable flag and the items match element by
    // element.
    if (this == obj)
      return true;

    if (!(obj instanceof DynamicComboBoxCellEditorData))
      return false;

    DynamicComboBoxCellEditorData other = (DynamicComboBoxCellEditorData) obj;
    if (other.getValue() == null ? m_value == null : other.getValue().equals(m_value)) {
      if (other.isEditable() != m_editable) {
        return false;
      } 
      
      String otherItems[] = other.getItems();
      // Null items equal only null items, and two empty arrays are equal.
      if (otherItems == null && m_items == null) {
        return true;
      } else if (otherItems == null || m_items == null) {
        return false;
      }
      if (otherItems.length != m_items.length) {
        return false;
      }
      
      if (m_items.length > 0) {
        for (int i=0;i<m_items.length;i++) {
          // Elements are compared null-safely, so null entries at the same index match.
          if (otherItems[i] == null ? m_items[i] == null : otherItems[i].equals(m_items[i])) {
            continue;
          } else {
            return false;
          }
        }
        return true;
      } else {
        return true;
      }
    }
    return false;
  }
}
