package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.platform.Images;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Dialog to select visible columns of a table control.
 */
public class TableColumnFilterDialog extends TrayDialog {
    
    /**
     * One entry per column passed to the constructor, in the same order; the checkbox rows and the
     * returned visibility array keep this order.
     */
    private ColumnDescription[] m_columns; 
    
    /**
     * SWT {@link Table} widget to display a set of checkboxes.
     */
    private Table m_filterTable = null;
    
    /**
     * The column visibilities chosen by the user.
     */
    private boolean[] m_columnVisibilities = null;
        
    /**
     * Constructor.
     * 
     * @param parentShell the shell for the dialog window.
     * @param columns the set of columns from which the end user 
     *        may choose to define the desired selection.
     */
    public TableColumnFilterDialog(Shell parentShell, TreeColumn[] columns) {
        super(parentShell);
        // An empty array is accepted and gives an empty checkbox list and, on OK, an empty result.
        if (columns == null) {
            throw new IllegalArgumentException("columns must not be null!");
        }
        
        setHelpAvailable(false);
        m_columns = new ColumnDescription[columns.length];
        for(int i = 0; i < columns.length; i++) {
            // A column counts as visible when its width is above zero, so a column hidden by a
            // width of 0 starts unchecked.
            m_columns[i] = new ColumnDescription(columns[i].getText(), columns[i].getWidth() > 0);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent) {
        
        Composite container = (Composite) super.createDialogArea(parent);
        
        Group group = new Group(parent, SWT.NONE);
        group.setLayout(new GridLayout());
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        group.setLayoutData(gd);        
        group.setText(DataModel2NLS.TEXT_SELECT_COLUMNS());
        
        m_filterTable = new Table(group, SWT.CHECK | SWT.BORDER);
        m_filterTable.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        
        m_filterTable.setLinesVisible(true);        
                
        // Rows are created in column order, so row i stands for column i.
        for (ColumnDescription column : m_columns) {
            TableItem item = new TableItem(m_filterTable, SWT.NONE);
            item.setText(column.text);
            item.setChecked(column.isVisible);
        }
        
           
        // The context menu on the checkbox table offers checking and unchecking all rows at once.
        Menu contextMenu = new Menu(m_filterTable);
        m_filterTable.setMenu(contextMenu);
    
        
        MenuItem selectAllMenuItem = new MenuItem(contextMenu, SWT.PUSH);
        selectAllMenuItem.setText(DataModel2NLS.ACTION_TABLE_FILTER_SELECT_ALL());
        selectAllMenuItem.setImage(Images.getIcon("table_check_all.gif"));
        selectAllMenuItem.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                checkAll(true);
            }
        });
        
        MenuItem unselectAllMenuItem = new MenuItem(contextMenu, SWT.PUSH);
        unselectAllMenuItem.setText(DataModel2NLS.ACTION_TABLE_FILTER_UNSELECT_ALL());
        unselectAllMenuItem.setImage(Images.getIcon("table_uncheck_all.gif"));
        unselectAllMenuItem.addSelectionListener(new SelectionAdapter(){
            public void widgetSelected(SelectionEvent e) {
                checkAll(false);
            }
        });

        Dialog.applyDialogFont(container);    
        
        container.layout();
        return container;
    }

    /**
     * Sets all rows of the filter table to the specified value.
     * @param checked Whether or not the rows of the filter table are
     *        to be checked.
     */
    protected void checkAll(boolean checked) {
        // Only the checkbox state changes here; the result is taken from the rows when OK is
        // pressed.
        TableItem[] rows = m_filterTable.getItems();
        for (TableItem row : rows) {
            row.setChecked(checked);
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed() {
        
        // store the result:
        TableItem[] rows = m_filterTable.getItems();        
        // The rows are read before super.okPressed() closes the dialog, because the table widgets
        // are disposed once it closes.
        m_columnVisibilities = new boolean[rows.length];
        for (int i=0; i < rows.length; i++) {
            m_columnVisibilities[i] = rows[i].getChecked();
        }
        
        super.okPressed();
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.window.Window#cancelPressed()
     */
    protected void cancelPressed() {
        
        // discard the result:        
        m_columnVisibilities = null;
        
        super.cancelPressed();
    }

    /**
     * @return The filter set column visiblities, or <code>null</code> if user
     *         has pressed cancel.
     */
    public boolean[] getColumnVisibilities() {        
        // Index i holds the choice for the i-th column given to the constructor; the value stays
        // null until OK has been pressed.
        return m_columnVisibilities;
    }
    
    
    /**
     * Helper class which represents a column.
     */
    private class ColumnDescription {
        public String text;
        public boolean isVisible;
        
        public ColumnDescription(String text, boolean isVisible) {
            this.text = text;
            this.isVisible = isVisible;
        }
    }
}
