/*
 * Specializes SWTTableImpl for multiple configuration containers, changing the icon file, the
 * toolbar and context-menu actions, and the tree label. createButtonsAndActions adds the actions
 * in a fixed order with null entries between groups, ends the toolbar part with a ToolBarManager
 * update, and then sets the double-click edit action. getComponent lets the superclass build the
 * table and then replaces the tree's label.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.actions.MultiConfigTableAddAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableCalcAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableEditAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableEditedAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableMoveRowAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableRemoveAction;
import lorlara.tresos.datamodel2.ui.swt.table.bulkchange.TableBulkChangeAction;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.actions.ITableButtonbarAction;
import lorlara.tresos.lib2.ui.tree.actions.TreeColumnFilterAction;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * The implementation of a table. 
 */
public class SWTMultiConfigTableImpl extends SWTTableImpl
{
    /**
     * Get the icon file to be loaded.
     * 
     * @return the icon file name 
     */
    @Override
    protected String getIcon()
    {
        // Icon file name returned in place of the superclass's icon.
        return "multiconfigset.gif";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void createButtonsAndActions()
    {
        // add toolbar buttons
        addCustomToolbarActions();
        // Toolbar order after any custom actions: move up and down, add, remove, edit, bulk
        // change, then the column filter.
        addToolbarButton(new TableMoveRowAction(this, SWT.UP));
        addToolbarButton(new TableMoveRowAction(this, SWT.DOWN));
        addToolbarButton(null);
        addToolbarButton(new MultiConfigTableAddAction(this,false));
        // The toolbar's remove action is built with true, the context menu's with false.
        addToolbarButton(new TableRemoveAction(this, true));
        addToolbarButton(null);
        addToolbarButton(new TableEditAction(this));
        addToolbarButton(new TableBulkChangeAction(this));
        addToolbarButton(null);
        
        // add Filter button
        addToolbarButton((ITableButtonbarAction) new TreeColumnFilterAction(getTreeControl(),(getIndexColumn() != null) ? 
              new AbstractTreeColumnDefinition[] {getIndexColumn()} :
              null));
        
        // finally update the toolbar
        m_tree.getToolBarManager().update(false);
        
        // add context menu actions
        addContextMenuAction(new TableMoveRowAction(this, SWT.UP));
        addContextMenuAction(new TableMoveRowAction(this, SWT.DOWN));
        addContextMenuAction(null);
        addContextMenuAction(new MultiConfigTableAddAction(this,false));
        addContextMenuAction(new TableRemoveAction(this,false));
        addContextMenuAction(null);
        // The context menu also offers the calc and edited actions, which the toolbar lacks.
        addContextMenuAction(new TableCalcAction(this));
        addContextMenuAction(new TableEditedAction(this));
        addContextMenuAction(new TableBulkChangeAction(this));
        // add context menu action for row edit
        if (hasRowEditor())
        {
            // The row-edit entry and its preceding null entry are added only when a row editor
            // exists.
            addContextMenuAction(null);
            addContextMenuAction(new TableEditAction(this));
        }
        // edit action that is executed on double-click
        m_editRowAction = new TableEditAction(this);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Composite getComponent(OperationStatus status)
    {
        // The superclass builds the table first, so m_tree exists before its label is set.
        Composite composite = super.getComponent(status);
        // The label is the localized multi-config title followed by the static label, wrapped in
        // the pipe and escape markers exactly as they stand.
        m_tree.setLabel(
                "|\\b" + DataModel2NLS.TITLE_MULTIPLE_CONFIG_CONTAINERS() + "\\E " + super.getStaticLabel() + "|");
        return composite;
    }

}
