/*
 * Opens a bulk-change dialog for the rows selected in a table and writes the chosen values back to
 * all of them. The action is enabled when every selected row is changeable for either multiplicity
 * or value. run() takes the selection and builds an ordered map from dialog column descriptions to
 * tree column definitions. After the dialog closes with OK, applyValues reads that same map and
 * passes the changed values and optional flags to the table's node accessor. getBulkChangeColumns
 * picks a description type from each column's helper, and getRange and getReferences fill the
 * choice lists from the selected rows.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAutomaticAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.SWTTableContentProvider;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.ui.swt.actions.AbstractSWTTableAction;
import lorlara.tresos.datamodel2.ui.swt.actions.ITableContextMenuAction;
import lorlara.tresos.datamodel2.ui.swt.table.AbstractStateSwitchColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.BooleanColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.ChoiceColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.FloatVariableColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.IColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.IndexColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.IntegerVariableColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.MultilineTextVariableColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.NameColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.ReferenceColumnHelper;
import lorlara.tresos.datamodel2.ui.swt.table.TextVariableColumnHelper;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.ComboTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.actions.ITableButtonbarAction;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * This Action belongs to a {@link SWTTableImpl} and opens the bulk change
 * dialog for the selected rows.
 */
public class TableBulkChangeAction extends AbstractSWTTableAction implements
		ITableButtonbarAction<IDataNode>, ITableContextMenuAction {

	public TableBulkChangeAction(final SWTTableImpl bulkChangeImpl) {
		super(bulkChangeImpl, DataModel2NLS.ACTION_BULK_CHANGE(), Images
				.getIconDescriptor("bulk_change.gif"), Images
				.getIconDescriptor("bulk_change_disabled.gif"), DataModel2NLS
				.TOOLTIP_ACTION_BULK_CHANGE());
	}

	@Override
	public void doUpdateActionState(final List<IDataNode> selectedRows) {
		// The two checks are combined with OR below, so rows that allow only multiplicity changes
		// still enable the action.
		final boolean multiplicityEditable = getTable().allSelectedRowsChangeable(
				selectedRows, ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY);
		final boolean valueEditable = getTable().allSelectedRowsChangeable(
				selectedRows, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE);
		setEnabled(multiplicityEditable || valueEditable);
	}

	@Override
	public void doUpdateActionState(final List<IDataNode> newSelection,
									final List<IDataNode> multiSelection) {
		// Only the new selection decides the state; the multi-selection list is ignored.
		doUpdateActionState(newSelection);
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	@Override
	public void run() {
		final lorlara.tresos.lib2.ui.tree.SWTTableImpl<IDataNode> tree =
			getTable().getTreeControl();
		// Returns without opening a dialog when there is no control, it is disposed, or nothing is
		// selected.
		if (tree == null || tree.isDisposed() || tree.getSelectedRowCount() == 0) {
			return;
		}
		final List<IDataNode> selectedRows = tree.getSelectedRows();
		// A LinkedHashMap keeps table column order, so the dialog lists columns in that order, and
		// each dialog column can later be mapped back to its tree definition.
		final LinkedHashMap<AbstractBulkChangeColumnDescription, AbstractTreeColumnDefinition> column2Definition = getBulkChangeColumns(getTable());
		final BulkChangeEditorDialog dialog = new BulkChangeEditorDialog(column2Definition
				.keySet(), selectedRows.size());
		// 0 is the OK return code of the dialog
		if (dialog.open() == 0) {
			// Values are written only on OK; any other return code leaves the rows untouched.
			applyValues(selectedRows, column2Definition);
		}
	}

	private void applyValues(final List<IDataNode> selectedRows, final LinkedHashMap<AbstractBulkChangeColumnDescription, AbstractTreeColumnDefinition> column2Definition) {
		final LinkedHashMap<AbstractTreeColumnDefinition, String> changedColumns = new LinkedHashMap<>();
		final LinkedHashMap<AbstractTreeColumnDefinition, String> optionalColumns = new LinkedHashMap<>();
		// first collect all information. Values will be
		// processed afterwards
		// by the node accessor.
		for (AbstractBulkChangeColumnDescription column : column2Definition.keySet()) {
			// One optional column can add entries to both maps: its value if enabled, and its
			// optional flag if that is enabled.
			if (column.isEnabled()) {
				changedColumns.put(column2Definition.get(column), column.getValue());
			}
			if (column.isOptional() && column.isEnableOptionalValue()) {
				// The flag is stored as text, for example "true" or "false".
				optionalColumns.put(column2Definition.get(column), Boolean.toString(column.getOptionalValue()));
			}
		}
		// When the user enabled nothing, the node accessor is not called at all.
		if (changedColumns.size() == 0 && optionalColumns.size() == 0) {
			return;
		}
		List<AbstractTreeColumnDefinition> optColumnsList = new ArrayList<>();
		optColumnsList.addAll(optionalColumns.keySet());
		//process the changes
		getTable().getNodeAccessor().setValues(changedColumns, optionalColumns, selectedRows);
	}

	@SuppressWarnings("unchecked")
	private LinkedHashMap<AbstractBulkChangeColumnDescription, AbstractTreeColumnDefinition> getBulkChangeColumns(final SWTTableImpl tree) {
		final LinkedHashMap<AbstractBulkChangeColumnDescription,AbstractTreeColumnDefinition> ret = new LinkedHashMap<>();

		//retrieve selected nodes, because they are needed for the range of combo columns
		List<IDataNode> selectedRows = tree.getTreeControl().getSelectedRows();

		//collect all column definitions and put then in the returning map.
		final List<AbstractTreeColumnDefinition> columns = tree.getNonOptionalColumns();
		// Optional columns are appended after the non-optional ones, so they appear last in the
		// dialog.
		columns.addAll(tree.getOptionalColumns());

		for( AbstractTreeColumnDefinition treeColumn : columns ) {
			AbstractBulkChangeColumnDescription column;
			IColumnHelper helper = tree.getColumnHelper(treeColumn);
			// filter all columns that don't need a bulk change dialog
			// *** filter name column *** but optional nodes are allowed
			if (helper instanceof IndexColumnHelper || 
					(helper instanceof NameColumnHelper && !isNodeOptional(treeColumn))
			) {
				// Index columns are always skipped. Name columns are kept only when their schema
				// node is optional, so that its optional flag can be changed in bulk.
				continue;
			}
			String label = treeColumn.getTitle();
			// combos that are displayed with a static range
			boolean isCombo = false;
			if (treeColumn instanceof ComboTreeColumnDefinition) {
				// A combo counts as a static-range combo only when its range attribute is not
				// automatic. Automatic ranges fall through to the helper-based type choice.
				final IAttribute rangeAttr = ((ISchemaNode) treeColumn.getColumnObject())
						.getDataAttribute(IAttributeConstants.ATTR_RANGE);
				if (!(rangeAttr instanceof IAutomaticAttribute)) {
					isCombo = true;
				}
			}
			//decide which type the column has to be and call the correct constructor.
			if (helper instanceof ReferenceColumnHelper) {
				String refType = ((ReferenceColumnHelper) helper).getStaticRefType();
				// A separator is appended only to types longer than one character: "ABC" becomes
				// "ABC:", while "A" or "" is left unchanged.
				if (refType != null && refType.length() > 1) {
					refType = refType + ":"; //$NON-NLS-1$
				}
				// Reference targets are gathered across all selected rows, not only the first one.
				Collection<String> references = getReferences(tree, treeColumn,
						(ReferenceColumnHelper) helper);
				column = new ReferenceColumnDescription(label, references, refType);
			} else if (helper instanceof BooleanColumnHelper) {
				column = new CheckboxColumnDescription(label);
			} else if (helper instanceof ChoiceColumnHelper) {
				column = new ComboboxColumnDescription(label, ((ChoiceColumnHelper) helper)
						.getContainerNames(), true);
			} else if (helper instanceof MultilineTextVariableColumnHelper) {
				column = new MultilineTextColumnDescription(label,
						((MultilineTextVariableColumnHelper) helper).getRows());
			} else if (isCombo) {
				column = new ComboboxColumnDescription(label, getRange(treeColumn, selectedRows),
						false);
			} else if (helper instanceof FloatVariableColumnHelper) {
				column = new FloatColumnDescription(label);
			} else if (helper instanceof IntegerVariableColumnHelper) {
				column = new IntegerColumnDescription(label);
			} else if (helper instanceof TextVariableColumnHelper) {
				column = new TextColumnDescription(label);
			} else {
				// A single unmatched helper aborts building the whole column map, so the dialog is
				// not shown.
				throw new IllegalArgumentException("Unknown column " + label); //$NON-NLS-1$
			}
			// initialize the column description.
			try {
				// If init fails, the error is logged and the column is still added to the dialog.
				column.init(treeColumn);
			} catch (InvalidOperationException ex) {
				ErrorLog.INSTANCE.log(ex);
			}
			//set the converter for this column if the column provides converters
			if(helper instanceof AbstractStateSwitchColumnHelper)
				column.setConverter(((AbstractStateSwitchColumnHelper) helper).getConverter());
			ret.put(column, treeColumn);
		}
		return ret;
	}

	/**
	 * Returns the first non-empty range of the column's data nodes in the given rows.
	 */
	private String[] getRange(final AbstractTreeColumnDefinition column, final List<IDataNode> rows) {
		// No rows gives an empty range.
		if (rows == null || rows.size() < 1) {
			return new String[] {};
		}
		String[] range = null;
		for (IDataNode row : rows) {
			// Rows without a data node for this column are skipped, and so are rows whose range
			// cannot be read.
			final IDataNode dataNode = SWTTableContentProvider.getDataNode(row, column);
			if (dataNode == null)
				continue;
			try {
				range = dataNode.getAttributeValueAsStringArray(IAttributeConstants.ATTR_RANGE);
			} catch (InvalidOperationException ex) {
				continue;
			}
			// Stops at the first non-empty range. Example: row A has no node, row B yields [], row
			// C yields [x, y], so the result is [x, y].
			if (range != null && range.length != 0) {
				break;
			}
		}
		// When no row yields a range the result is an empty array, never null.
		return range != null ? range : new String[] {};
	}

	/**
	 * Collects the paths of all nodes that the selected rows may reference in the given column.
	 */
	private Collection<String> getReferences(final SWTTableImpl tree,
											 final AbstractTreeColumnDefinition column, final ReferenceColumnHelper helper) {
		// An empty selection or a non-reference schema node gives an empty list.
		if (tree.getSelectedRowCount() == 0) {
			return new ArrayList<String>();
		}
		if (!(column.getColumnObject() instanceof ReferenceSchemaNode)) {
			return new ArrayList<String>();
		}
		ReferenceSchemaNode schemaNode = (ReferenceSchemaNode) column.getColumnObject();
		Set<IDataNode> referenceableNodes = new HashSet<>();
		for (IDataNode rowNode : tree.getTreeControl().getSelectedRows()) {
			// get current node of the reference
			final IDataNode dataNode = SWTTableContentProvider.getDataNode(rowNode, column);
	
			try {
				// Targets from all rows are merged in a HashSet, so a node reachable from several
				// rows appears once. A failure for one row is logged and the other rows are still
				// processed.
				List<IDataNode> targetNodes = schemaNode.getReferencableNodes(dataNode);
				if(targetNodes != null) {
					referenceableNodes.addAll(targetNodes);
				}
			} catch (Exception ex) {
				ErrorLog.INSTANCE.log(ex);
			}
		}
		// With no targets, path lookup is skipped.
		if (referenceableNodes.size() == 0) {
			return new ArrayList<String>();
		}
		INode[] refNodes = referenceableNodes.toArray(new INode[referenceableNodes.size()]);
		//get the paths of the referenceable nodes
		Set<String> paths = PathPointer.getPathsOfNodes(
				refNodes, helper.getStaticRefType(), OperationStatus.getOkStatus());
		return paths;
	}
	
	/**
	 * Falls back to false when the optional check throws, which makes the caller skip a name
	 * column.
	 */
	private static boolean isNodeOptional(final AbstractTreeColumnDefinition treeColumn ) {
		boolean optional = false;
		final INode node = (ISchemaNode) treeColumn.getColumnObject();
		try {
			optional = AttributeUtility.isOptional(node);
		} catch(InvalidOperationException ex) {
			ErrorLog.INSTANCE.log(ex);			
		}
		return optional;
	}
	
}
