package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.swt.actions.ITableContextMenuAction;
import lorlara.tresos.lib2.form.swt.IStateSaver;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;

import java.util.List;

import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.graphics.Image;

/**
 * Provides special handling and data access for columns used in SWT table views.
 */
public interface IColumnHelper extends IStateSaver {

    /**
     * returns the SchemaNode of the column
     *
     * @return ISchemaNode of column
     */
    public ISchemaNode getSchemaNode();

    /**
     * Returns data node value for the SWT table view.
     *
     * @param node data node
     * @return data for SWT table view
     */
    public Object getValue(IDataNode node);

    /**
     * Returns editor value for the SWT table view.
     *
     * @param node data node
     * @return editor's input value for SWT table view
     */
    public Object getEditorValue(IDataNode node);

    /**
     * Returns array of allowed values for the SWT table view. The array is used in case of enum or
     * enumstring value to represent available values for the SWT Table editor.
     *
     * @param node data node
     * @return array of allowed values for SWT table view
     */
    public String[] getEditorValues(IDataNode node);

    /**
     * Checks if data node is editable.
     *
     * @param node data node
     * @return true, if SWT Table editor will be displayed for this data node. false otherwise.
     */
    public boolean isEditable(IDataNode node);

    /**
     * Sets value of SWT table editor to specified data node.
     *
     * @param node  data node
     * @param value SWT table editor value
     */
    public void setEditorValue(IDataNode node, Object value);

    /**
     * Returns image for SWT table view.
     *
     * @param node corresponding data node in SWT table
     * @return image for SWT table view
     */
    public Image getIcon(IDataNode node);

    /**
     * Returns column title.
     *
     * @return column title
     */
    public String getTitle();

    /**
     * Returns ElementNodeAccessor for the given AbstractElementNodeAccessor.
     *
     * @return ElementNodeAccessor for column
     */
    public AbstractElementNodeAccessor getNodeAccessor();

    /**
     * Returns tooltip.
     *
     * @return tooltip
     */
    public String getTooltip();

    /**
     * Returns list of action applicable for the specified data nodes.
     * Any entry may be <code>null</code></br>
     * <b>Note</b>: Since the called operation may store the list, the
     * list returned must never change.
     *
     * @param list         list of data node whose column actions are being
     *                     calculated for.
     * @param selectedRows list of selected rows. may be <code>null</code>,
     *                     for example if user has not selected a row. In this
     *                     case action may return default values.
     * @param selectedItems list of selected items, as got by the used viewer.
     *
     * @return list of column context menu actions and/or <code>null</code>
     */
    public List<ITableContextMenuAction> getActions(ListDataNode list, List<IDataNode> selectedRows,
            List<IDataNode> selectedItems);

    /**
     * Returns a sorter or null, if the column is not sortable.
     *
     * @param column    column to return a sorter for
     * @return sorter to use
     */
    public ViewerComparator getComparator(AbstractTreeColumnDefinition column);

    /**
     * Returns the SWT alignment to use for the column.
     *
     * @see org.eclipse.swt.SWT
     * @return SWT.RIGHT, SWT.LEFT, SWT.CENTER
     */
    public int getAlignment();
}
