package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.SWTUtils;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A cell editor that manages an editable combo box.<br>
 * The cell editor's value is a {@link DynamicComboBoxCellEditorData} holding
 * the combo items and the current text. The items are set anew each time a
 * value is set. It deactivates itself when the user presses enter or tab or
 * the combo box loses the focus.
 * 
 * @see org.eclipse.jface.viewers.CellEditor
 */
public class DynamicComboBoxCellEditor extends CellEditor {
  /**
   * The custom combo box control.
   */
  private CCombo m_comboBox;

  /**
   * This members holds the items and the current value of the combo box.
   */
  private DynamicComboBoxCellEditorData m_data = null;

  /**
   * Default ComboBoxCellEditor style
   */
  private static final int defaultStyle = SWT.NONE;

  /**
   * Creates a new cell editor with no control and no set of choices. Initially,
   * the cell editor has no cell validator.
   * 
   * @see #setStyle
   * @see #create(Composite)
   */
  public DynamicComboBoxCellEditor() {
    // No control exists until create(Composite) is called, so m_comboBox may be null; later
    // methods check for this.
    setStyle(defaultStyle);
  }

  /**
   * Creates a new cell editor with no set of choices. Initially,
   * the cell editor has no cell validator and the default style.
   * 
   * @param parent
   *          the parent control
   */
  public DynamicComboBoxCellEditor(Composite parent) {
    this(parent, defaultStyle);
  }

  /**
   * Creates a new cell editor with no set of choices. Initially,
   * the cell editor has no cell validator and the given style.
   * 
   * @param parent
   *          the parent control
   * @param style
   *          the style bits
   */
  public DynamicComboBoxCellEditor(Composite parent, int style) {
    super(parent, style);
  }

  /**
   * Creates and returns the combo box control.
   * 
   * @param parent
   *          the parent control
   * @return the custom combo box control
   */
  protected Control createControl(Composite parent) {
    m_comboBox = new CCombo(parent, getStyle());
    GUIConnector.incHandles(m_comboBox);
    m_comboBox.setFont(parent.getFont());

    m_comboBox.addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        // Key presses go to keyReleaseOccured, where Escape cancels and Tab applies the value.
        keyReleaseOccured(e);
      }
    });

    m_comboBox.addSelectionListener(new SelectionAdapter() {
      // The default selection (Enter in the combo) applies the value and closes the editor.
      public void widgetDefaultSelected(SelectionEvent event) {
        applyEditorValueAndDeactivate();
      }
    });
    m_comboBox.addTraverseListener(new TraverseListener() {
      public void keyTraversed(TraverseEvent e) {
        // Escape and Return are kept from traversing, so they do not move focus or trigger a
        // default button and stay with the combo's own key handling.
        if (e.detail == SWT.TRAVERSE_ESCAPE || e.detail == SWT.TRAVERSE_RETURN) {
          e.doit = false;
        }
      }
    });

    m_comboBox.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        DynamicComboBoxCellEditor.this.focusLost();
      }
    });
    
    m_comboBox.addModifyListener(new ModifyListener() {
      public void modifyText(ModifyEvent e) {
        // If the CCombo isn't visible we don't need to do anything
        if (!m_comboBox.isVisible())
          return;
        m_data.setValue(m_comboBox.getText());
        markDirty();
        fireEditorValueChanged(true, true);
      }
    });
    return m_comboBox;
  }

  /*
   * (non-Javadoc) Method declared on CellEditor.
   */
  protected void doSetValue(Object value) {
    // Only DynamicComboBoxCellEditorData is accepted. Items are refilled before the text is set
    // because CCombo.removeAll also clears the text.
    if (!(value instanceof DynamicComboBoxCellEditorData))
      throw new IllegalArgumentException("value must be an instance of DynamicComboBoxCellEditorData");
    m_data = (DynamicComboBoxCellEditorData) value;
    populateComboBoxItems();
    m_comboBox.setText(m_data.getValue());
  }

  /*
   * (non-Javadoc) Method declared on CellEditor.
   */
  protected Object doGetValue() {
     // The same data object is returned, not a copy, so text changes written into it are visible
     // to whoever set the value.
     return m_data;
  }

  /*
   * (non-Javadoc) Method declared on CellEditor.
   */
  protected void doSetFocus() {
    if (m_comboBox != null)
      m_comboBox.setFocus();
  }

  @Override
  public LayoutData getLayoutData() {
    LayoutData layoutData = super.getLayoutData();
    if (m_comboBox != null && !m_comboBox.isDisposed()) {
      int width = SWTUtils.getFontWidth(m_comboBox);
      // The minimum width is ten characters plus a margin, e.g. a font width of 7 gives 80 pixels.
      // Without a live control it falls back to 60.
      layoutData.minimumWidth = width * 10 + 10;
    } else {
      layoutData.minimumWidth = 60;
    }
    return layoutData;
  }

  /**
   * Fills the combo box with the items of the current data.
   */
  private void populateComboBoxItems() {
    // When the data has no items, the combo keeps its previous items. Validity is reset to true in
    // every case.
    if (m_comboBox != null && !m_comboBox.isDisposed() && m_data != null && m_data.getItems() != null) {
      m_comboBox.removeAll();
      for (int i = 0; i < m_data.getItems().length; i++) {
        m_comboBox.add(m_data.getItems()[i], i);
      }
    }

    setValueValid(true);
  }

  /**
   * Applies the currently selected value and deactiavates the cell editor
   */
  void applyEditorValueAndDeactivate() {
    // must store the combo text before getting the value
    if (m_comboBox != null && !m_comboBox.isDisposed()) {
      m_data.setValue(m_comboBox.getText());
      Object newValue = doGetValue();
      markDirty();
      boolean isValid = isCorrect(newValue);
      setValueValid(isValid);

      if (!isValid) {
        // try to insert the current value into the error message.
        if (m_data.getItems() != null && m_data.getItems().length > 0 && !"".equals(m_data.getValue())) {
          setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { m_data.getValue() }));
        } else {
          setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { m_comboBox.getText() }));
        }
      }

      // The value is applied even when invalid, and always before deactivation.
      fireApplyEditorValue();
      deactivate();
    }
  }

  protected void focusLost() {
    // This keeps a focus loss after Enter or Tab from applying the value a second time.
    if (isActivated()) {
      applyEditorValueAndDeactivate();
    }
  }

  protected void keyReleaseOccured(KeyEvent keyEvent) {
    if (keyEvent.character == '\u001b') { // Escape character
      fireCancelEditor();
    } else if (keyEvent.character == '\t') { // tab key
      applyEditorValueAndDeactivate();
    }
  }
}
