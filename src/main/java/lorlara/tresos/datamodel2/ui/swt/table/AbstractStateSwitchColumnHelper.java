package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.swt.actions.ITableContextMenuAction;
import lorlara.tresos.datamodel2.ui.swt.stateswitch.StateSwitchItemAction;
import lorlara.tresos.lib2.form.swt.AbstractStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.IConvertibleWidget;
import lorlara.tresos.lib2.form.swt.ITextConverter;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Column helper for state switch columns.
 * <p>
 * Provides the current choice of the state switch items as actions for the table view.
 */
public abstract class AbstractStateSwitchColumnHelper extends AbstractColumnHelper {

    /**
     * Holds the converter used in both directions, and loads and saves its own state in
     * doLoadState and doSaveState.
     */
    private IConvertibleWidget m_widget;

    private AbstractStateSwitchActionFactory m_factory;

    private StateSwitchItem[] m_stateSwitchItems;

    private List<ITableContextMenuAction> m_actions;

    /**
     * Creates an instance for the given accessor using the widget and factory. The widget is
     * necessary to hold the configured converter. Via the actions from the factory the state
     * switches of this column are determined and generated.
     *
     * @param accessor     see superclass
     * @param widget       a convertible widget holding the converter, you may return null in
     *                     {@link AbstractColumnHelper#convertToView(String)} and
     *                     {@link AbstractColumnHelper#convertToData(String)}.
     * @param factory      a action factory to generate the state switch items as popup menu entries.
     *                     @see AbstractStateSwitchColumnHelper#getActions(ListDataNode, List, List)
     */
    public AbstractStateSwitchColumnHelper(AbstractElementNodeAccessor accessor, IConvertibleWidget widget, AbstractStateSwitchActionFactory factory) {
        super(accessor);
        m_widget = widget;
        m_factory = factory;
    }

    /**
     * {@inheritDoc}
     * <p>
     * Calls the method {@link ITextConverter#convertToView(String)} on the converter and returns the
     * result.
     */
    @Override
    protected String convertToView(String value) {
        // The widget's converter may be null, and values then pass through unchanged.
        ITextConverter converter = m_widget.getConverter();
        if (converter == null) {
            return value;
        }
        return converter.convertToView(value);
    }

    @Override
    protected String convertToData(String value) {
        ITextConverter converter = m_widget.getConverter();
        if (converter == null) {
            return value;
        }
        return converter.convertToData(value);
    }

    /**
     * Returns the current ITextConverter. The converter can be null.
     *
     * @return the current ITextConverter
     */
    public ITextConverter getConverter() {
        return m_widget.getConverter();
    }

    /**
     * {@inheritDoc}
     * <p>
     * The default implementation uses the AbstractStateSwitchActionFactory passed in the
     * constructor to generate the actions (StateSwitchItem). If a StateSwitchItem is null, no action
     * is generated, which means, that the action will be null.
     *
     * @see AbstractStateSwitchActionFactory#getStateItems()
     * @see StateSwitchItem
     */
    @Override
    public List<ITableContextMenuAction> getActions(ListDataNode list, List<IDataNode> selectedRows, List<IDataNode> selectedItems) {

        // The action list is built once and reused, so the same list object is always returned.
        // Later calls only refresh the checked states.
        if (m_actions == null) {
            List<ITableContextMenuAction> actions = new ArrayList<ITableContextMenuAction>();
            m_stateSwitchItems = m_factory.getStateItems();
            for (StateSwitchItem item : m_stateSwitchItems) {
                if (item == null) {
                    // The null placeholder keeps index i of m_actions matched to index i of
                    // m_stateSwitchItems, which updateStateSwitchItems relies on.
                    actions.add(null);
                    continue;
                }

                StateSwitchItemAction action = new StateSwitchItemAction(item);
                action.setChecked(item.isSelected());
                actions.add(action);
            }
            m_actions = actions;
        }
        // first update the actions to reflect the current selection
        updateStateSwitchItems();
        return m_actions;
    }

    @Override
    public void doLoadState() {
        // The order matters: the widget state loads first, then the actions are built, then the
        // factory refreshes so the items reflect the loaded settings. getActions ignores its
        // arguments, so nulls are passed.
        if (m_widget != null) {
            m_widget.doLoadState();
        }

        // Call getActions here, so that state switch items are initialized before refresh table and
        // getActions
        getActions(null, null, null);

        // Refresh the state after the widget state has been loaded
        if (m_factory != null) {
            m_factory.refreshState();
        }
    }

    /**
     * Update all state switch items of all actions with actual values.
     */
    private void updateStateSwitchItems() {
        // There is nothing to update until getActions has built the items.
        if (m_stateSwitchItems == null) {
            return;
        }

        for (int i = 0; i < m_stateSwitchItems.length; i++) {
            ITableContextMenuAction action = m_actions.get(i);
            if (action == null) {
                continue;
            }
            StateSwitchItem item = m_stateSwitchItems[i];
            // Null slots in m_actions line up with null items, so the item here is non-null.
            action.setChecked(item.isSelected());
        }
    }

    @Override
    public void doSaveState() {
        if (m_widget != null) {
            m_widget.doSaveState();
        }
    }
}
