/*
 * Edits a data node's post-build variant conditions as table rows that pair a criterion reference
 * with an integer value. The constructor restores column widths from plugin state, collects the
 * system-model criterion paths the node may use, and caches each criterion's possible values with
 * their user representations; the table's combo editors and display strings read these caches.
 * Cell edits go through the inner content provider, which turns entered text into internal values
 * and then revalidates, and validation sets the message and the OK button state. On OK the node's
 * VARIANTS attribute is removed and replaced by one built from the table rows.
 */
package lorlara.tresos.datamodel2.ui.swt.dialogs;

import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute.PostBuildVariantCondition;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute.SysCond;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.PathPointer.TargetModel;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.classmodel.IClassEntity;
import lorlara.tresos.datamodel2.data.variants.IVariantDataProvider;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.systemmodel.accessor.SystemModelAccessorRegistry;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.platform.StateManager;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.ComboTreeColumnDefinition;
import lorlara.tresos.lib2.ui.tree.ITableContentProvider;
import lorlara.tresos.lib2.ui.tree.SWTTableImpl;
import lorlara.tresos.lib2.ui.tree.actions.AbstractAddAction;
import lorlara.tresos.lib2.ui.tree.actions.RemoveAction;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;

public class VariantFormulaDialog extends TitleAreaDialog {

	/**
	 * Placeholder texts for a newly added row. A row holding both is treated as empty: validate
	 * skips it and getVariantAttribute does not save it.
	 */
	private static final String INSERT_INTEGER_VALUE = "insert integer value";
	private static final String SELECT_REFERENCE = "select a reference";
	public static final String ID = "lorlara.tresos.datamodel2.ui.swt.dialogs.VariantFormulaDialog";
	
	private static final String MEMENTO_COLWIDTH_1 = "col_width_1";
	private static final String MEMENTO_COLWIDTH_2 = "col_width_2";
	
	/**
	 * Plugin state that holds the two column widths across dialog instances.
	 */
	private IMemento memento = null;
	private ComboTreeColumnDefinition criterionRefColumn;
	private ComboTreeColumnDefinition valueColumn;
	
	private SWTTableImpl<PostBuildVariantCondition> variantConditionTable = null;
	/**
	 * Criterion paths offered in the reference combo and the only references validate accepts.
	 * Filled once by the constructor and sorted in place each time the combo values are requested.
	 */
	private List<String> availableVariantCriterionPaths = new ArrayList<String>();
	/**
	 * Per criterion path, a map from internal value to user representation, as returned by the
	 * system model accessor. A representation may be null or empty.
	 */
	private Map<String,Map<String,String>> allPossibleValuesForACriterion = new HashMap<String,Map<String,String>>();
	
	private IDataNode node;
	private IVariantDataProvider variantDataProvider;

	public VariantFormulaDialog(Shell parentShell, IDataNode dataNode, IVariantDataProvider dataProvider) {
		super(parentShell);
		this.node = dataNode;
        this.variantDataProvider = dataProvider;
		// Order matters: initVariantCriterionValues iterates the paths list, so it must run after
		// initVariantCriterionPaths has filled it.
		initMemento();
		initVariantCriterionPaths();
		initVariantCriterionValues();
	}

	/**
	 * Initialize a memento for this dialog.
	 */
	private void initMemento() {
		// Defaults of 150 and 250 are stored only when no width exists yet, so
		// createVariantConditionTable can always read both keys as integers.
		memento = StateManager.INSTANCE.getPlugInState(PlugInDataModel2.getDefault(), ID);
		if (memento.getString(MEMENTO_COLWIDTH_1) == null) {
			memento.putInteger(MEMENTO_COLWIDTH_1, 150);
		}
		if (memento.getString(MEMENTO_COLWIDTH_2) == null) {
			memento.putInteger(MEMENTO_COLWIDTH_2, 250);
		}
	}

	protected Control createContents(Composite parent) {
		// The table exists once super.createContents returns, so validate can read its rows and
		// set messages. OK is then disabled regardless of the result, so nothing can be saved
		// until an edit or removal revalidates.
		Control contents = super.createContents(parent);
		validate();
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return contents;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(DataModel2NLS.TITLE_EDIT_PBV_CONDITION(node.getName()));
		setTitle(DataModel2NLS.MSG_EDIT_PBV_CONDITION(node.getName()));
		// The table must be built before fillTable adds the node's existing conditions to it.
		Composite container = (Composite) super.createDialogArea(parent);
		createVariantConditionTable(container);
		fillTable();
		return container;
	}
	
	/**
	 * Builds the two-column table with widths taken from the memento, and registers a dispose hook
	 * that stores the widths back.
	 */
	private void createVariantConditionTable(Composite mainPane) {
		// table contents
		ITableContentProvider<PostBuildVariantCondition> contentProvider = new VariantConditionContentProvider();

		AbstractTreeColumnDefinition[] columns = new AbstractTreeColumnDefinition[2];
		// column definition for matching criterion reference
		criterionRefColumn = new ComboTreeColumnDefinition(DataModel2NLS.TITLE_PBV_COL_REF());
		criterionRefColumn.setSortable(true);
		criterionRefColumn.setWriteable(true);
		criterionRefColumn.setWidth(memento.getInteger(MEMENTO_COLWIDTH_1));
		criterionRefColumn.setComparator(new ViewerComparator());
		columns[0] = criterionRefColumn;

		// column definition for condition value
		valueColumn = new ComboTreeColumnDefinition(DataModel2NLS.TITLE_PBV_COL_VALUE());
		valueColumn.setWriteable(true);
		valueColumn.setWidth(memento.getInteger(MEMENTO_COLWIDTH_2));
		valueColumn.setComparator(new ViewerComparator());
		columns[1] = valueColumn;

		// create table containing variant criterion values
		variantConditionTable = new SWTTableImpl<PostBuildVariantCondition>(mainPane, SWT.BORDER, contentProvider, columns);
		variantConditionTable.setLabel("VariationPoint");
		variantConditionTable.setIcon(Images.getIcon("table.gif"));
		variantConditionTable.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));
		variantConditionTable.setVisibleRows(15);
		variantConditionTable.setData("name", "table_VariationPoint");
		// Saves the current column widths on dispose, so the next dialog reopens with them.
		mainPane.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				memento.putInteger(MEMENTO_COLWIDTH_1, criterionRefColumn.getWidth());
				memento.putInteger(MEMENTO_COLWIDTH_2, valueColumn.getWidth());
			}
		});
		addTableActions();
	}

	/**
	 * The add action appends and selects a placeholder row without revalidating, so a blank row
	 * leaves the OK state as it was. The remove action revalidates only when rows were actually
	 * removed.
	 */
	private void addTableActions() {
		// table actions
		IAction addAction = new AbstractAddAction<PostBuildVariantCondition>(variantConditionTable, true) {
			@Override
			public void run() {
				PostBuildVariantCondition mapping = new PostBuildVariantCondition(SELECT_REFERENCE, INSERT_INTEGER_VALUE);
				variantConditionTable.addRow(mapping);
				variantConditionTable.setSelectedRow(mapping);
				variantConditionTable.updateActions(variantConditionTable.getSelectedRows());
			}
		};
		variantConditionTable.getToolBarManager().add(addAction);

		RemoveAction<PostBuildVariantCondition> removeAction = new RemoveAction<PostBuildVariantCondition>(variantConditionTable, true) {
			@Override
            public void afterRowsRemoved(List<PostBuildVariantCondition> removedRows) {
				if (removedRows == null || removedRows.isEmpty()) {
					return;
				}
				variantConditionTable.updateActions(variantConditionTable.getSelectedRows());
				validate();
			}
		};
		variantConditionTable.getToolBarManager().add(removeAction);
		// Refreshes the toolbar so the two actions just added are shown.
		variantConditionTable.getToolBarManager().update(false);
	}

	private void fillTable() {
	    for (PostBuildVariantCondition condition : getVariantConditions()) {
            variantConditionTable.addRow(condition);
        }
	}

	/**
	 * Rows are clones of the attribute's conditions, so table edits act on the copies until OK. A
	 * node whose VARIANTS attribute is absent or not a VariantAttribute yields an empty list.
	 */
	private List<PostBuildVariantCondition> getVariantConditions() {
		List<PostBuildVariantCondition> variantConditions = new ArrayList<PostBuildVariantCondition>();
		IAttribute attr = node.getAttribute("VARIANTS");
		if(attr instanceof VariantAttribute){
			VariantAttribute variantAttr = (VariantAttribute)attr;
			 for (PostBuildVariantCondition pbvCondition : variantAttr.getPbvConditions()) {
			    variantConditions.add(pbvCondition.clone());
			 }
		}
        return variantConditions;
	}

	protected void okPressed() {
		OperationStatus status = OperationStatus.getOkStatus();
		// Removal comes first. If it fails, the status is logged, no new attribute is set, and the
		// dialog still closes.
		node.removeAttribute("VARIANTS", status);
		if (!status.isOk())
			ErrorLog.INSTANCE.log(status);
		else {
			VariantAttribute variantAttr = getVariantAttribute();
			// A null result means the table is empty, which leaves the node without a VARIANTS
			// attribute.
			if (variantAttr != null) {
				node.setAttribute(variantAttr, status);
				if (!status.isOk()) {
					ErrorLog.INSTANCE.log(status);
				}
			}
		}
		super.okPressed();
	}

	/**
	 * Returns null only for an empty table. When every row is a placeholder, the result is an
	 * attribute with no conditions. A row is dropped only if both fields are placeholders, so a
	 * chosen reference with the placeholder value is kept.
	 */
	private VariantAttribute getVariantAttribute() {
		VariantAttribute variantAttr = null;
		if (!variantConditionTable.getRows().isEmpty()) {
			variantAttr = new VariantAttribute("VARIANTS");
			for (PostBuildVariantCondition pbvc : variantConditionTable.getRows()) {
				if (!SELECT_REFERENCE.equals(pbvc.getMatchingCriterionRef()) || !INSERT_INTEGER_VALUE.equals(pbvc.getCondition().getFormula())) {
					variantAttr.addPbvCond(pbvc);
				}
			}
		}
		return variantAttr;
	}
	
	private void initVariantCriterionPaths() {
        // determine whether loadable and/or selectable criteria are allowed for the node
        boolean isLoadable = VariantAttribute.mayHaveVariants(node, true, true, false);
        boolean isSelectable = VariantAttribute.mayHaveVariants(node, true, false, true);
        try {
            DataModel dataModel = node.getDataModel();
            //get all classObjects typed with ASTyped:PostBuildVariantCriterion
            PathPointer[] pointers = dataModel.getRootNode().getNodesByPath("ASTyped:PostBuildVariantCriterion", TargetModel.SYSTEM);
            if (pointers == null) {
                return;
            }
            //add the paths of the allowed criteria to the list of available variant criterions
            for (PathPointer pointer : pointers) {
                // Each pointer is assumed to point at a ClassDataNode. Its entity's ASPath,
                // stripped of type, is the criterion path.
                IClassEntity entity = ((ClassDataNode)pointer.getNodeAsINode()).getEntity();
                String criterionPath = PathPointer.getWithoutType(entity.modelGetNode().getPathOfNode("ASPath"));
                // Paths under /EB/PostBuildLoadable/ count as loadable and all others as
                // selectable. Because the two tests exclude each other, each pointer adds its path
                // at most once. With both flags true, every criterion is added.
                if(isSelectable && !criterionPath.startsWith("/EB/PostBuildLoadable/")){
                    availableVariantCriterionPaths.add(criterionPath);
                }
                if(isLoadable && criterionPath.startsWith("/EB/PostBuildLoadable/")){
                    availableVariantCriterionPaths.add(criterionPath);
                }
            }
        } catch (InvalidOperationException ex) {
            // On failure the error is logged and the list keeps whatever was collected up to that
            // point.
            ErrorLog.INSTANCE.log(ex.getStatus());
        }
    }
	
	private void initVariantCriterionValues(){
		for(String criterion : availableVariantCriterionPaths){
			// One accessor call per criterion path. The stored map may be null, and every reader
			// checks for that.
			Map<String,String> map = SystemModelAccessorRegistry.getAccessor().getAllPossibleValues(node.getDataModel(), criterion);
			allPossibleValuesForACriterion.put(criterion,map);
		}
	}

	/**
	 * validate the current data, take care that we only support numbers as
	 * criterion values, we do this by trying to parse them as integers and allow
	 * only pre-defined criterion references.
	 */
	private void validate() {
		// resetError first restores the default message and enables OK. Each later error disables
		// OK and stops the loop at the first failing row.
		resetError();
		for (PostBuildVariantCondition pbvc : variantConditionTable.getRows()) {
			String formulaValue = pbvc.getCondition().getFormula();
		    if (SELECT_REFERENCE.equals(pbvc.getMatchingCriterionRef()) && INSERT_INTEGER_VALUE.equals(formulaValue)) {
                // empty ones are ignored
                continue;
            } 
		    // The placeholder reference is not in the list, so a row with a placeholder reference
		    // and a real value fails here.
		    if (!availableVariantCriterionPaths.contains(pbvc.getMatchingCriterionRef())) {
                setError(DataModel2NLS.MSG_PBV_REFERENCE_INVALID(pbvc.getMatchingCriterionRef()));
                return;
            }
		    OperationStatus status = OperationStatus.getOkStatus();
		    //check if criterion specified in formula has value assigned for current variant
		    variantDataProvider.resolveCriterion(pbvc.getMatchingCriterionRef(), status);
		    // An unresolved criterion only produces a warning, so OK stays enabled.
		    if(!status.isAbsolutelyOk()){
		        handleStatus(status);
		    }
			try {
				// Values outside int range, for example 3000000000, pass getInternalValue's long
				// check but are rejected here. The placeholder value also fails here once a real
				// reference has been chosen.
				Integer.valueOf(formulaValue);
			} catch (NumberFormatException ex) {
				setError(DataModel2NLS.MSG_PBV_VALUE_NO_INT(formulaValue));
				return;
			}
		}
		// Reached only when every row passed. Resolving the whole formula against the node warns
		// when the node is not part of the current variant; handleStatus may then replace that
		// message with one from the status.
		VariantAttribute variantAttr = getVariantAttribute();
		if (variantAttr != null) {
			OperationStatus status = OperationStatus.getOkStatus();
			boolean existsinCurrentVariant = variantAttr.resolveFormula(node, status);
			if(!existsinCurrentVariant){
			    setWarning(DataModel2NLS.MSG_PBV_NOT_PART_OF_VARIANT());
			}
			handleStatus(status);
		}
	}
	
	/**
	 * The first error takes priority over the first warning, but both are shown at warning level,
	 * which keeps OK enabled.
	 */
	private void handleStatus(OperationStatus status) {
	    if(!status.getErrors().isEmpty()){
            setWarning(((OperationStatus) status.getErrors().get(0)).getMessage(true));
        }else if(!status.getWarnings().isEmpty()){
            setWarning(((OperationStatus) status.getWarnings().get(0)).getMessage(true));
        }
    }

    private void setError(String errorMessage) {
        setMessage(errorMessage, IMessageProvider.ERROR);
        // Errors block saving; warnings, in the next method, allow it.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }
    
    private void setWarning(String warningMessage){
        setMessage(warningMessage, IMessageProvider.WARNING);
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

	private void resetError() {
		setMessage(DataModel2NLS.DESCRIPTION_EDIT_PBV_CONDITION());
		getButton(IDialogConstants.OK_ID).setEnabled(true);
	}

	protected Control createButtonBar(Composite parent) {
		Control buttonBar2 = super.createButtonBar(parent);
		// OK starts disabled as soon as the buttons exist, before createContents runs validate.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		return buttonBar2;
	}

	protected boolean isResizable() {
		return true;
	}

	protected IDialogSettings getDialogBoundsSettings() {
		// Uses a settings section keyed by class name and creates it on first use, so the dialog's
		// size and position persist.
		IDialogSettings settings = PlugInDataModel2.getDefault().getDialogSettings().getSection(this.getClass().getName());
		return settings != null ? settings : PlugInDataModel2.getDefault().getDialogSettings().addNewSection(this.getClass().getName());
	}

	/**
	 * Content provider class, is used to deliver content for the table.
	 */
	private class VariantConditionContentProvider implements ITableContentProvider<PostBuildVariantCondition> {

		public void getContextMenu(List<PostBuildVariantCondition> selectedRows, AbstractTreeColumnDefinition column, IMenuManager contextMenu) {
		}
		/**
		 * The reference column shows the raw path; the value column shows the formula with its
		 * user representation.
		 */
		public Object getValue(PostBuildVariantCondition row, AbstractTreeColumnDefinition column) {
		    if(isRefColumn(column)){
		        return row.getMatchingCriterionRef();
		    }
			return getUserRepresentation(row);
		}

		private boolean isRefColumn(AbstractTreeColumnDefinition column){
		    // Columns are told apart by comparing their title with the localized reference title,
		    // so the two column titles must stay different.
		    return column.getTitle().equals(DataModel2NLS.TITLE_PBV_COL_REF());
		}
		
		/**
		 * For formula "1" with the cached map {"1" -> "ON"}, the result is "1:ON". When there is
		 * no map, no matching key, or an empty representation, the result is just "1".
		 */
		private String getUserRepresentation(PostBuildVariantCondition row){
	        String matchingCriterionRef = row.getMatchingCriterionRef();
            Map<String,String> availableUserRepresentations = allPossibleValuesForACriterion.get(matchingCriterionRef);
            String conditionValue = row.getCondition().getFormula();
            if(availableUserRepresentations != null){
                for(String key : availableUserRepresentations.keySet()){
                    if(conditionValue.equals(key)){
                        String userRep = availableUserRepresentations.get(key);
                        if(userRep != null && !userRep.isEmpty()){
                            return conditionValue + ":" + userRep;
                        }else{
                            return conditionValue; 
                        }
                    }
                }
            }
            return conditionValue;
		}
		
		public Image getIcon(PostBuildVariantCondition row, AbstractTreeColumnDefinition column) {
			return null;
		}

		public Color getForeground(PostBuildVariantCondition row, AbstractTreeColumnDefinition column) {
			return null;
		}

		public Color getBackground(PostBuildVariantCondition row, AbstractTreeColumnDefinition column) {
			return null;
		}

		public Font getFont(PostBuildVariantCondition row, AbstractTreeColumnDefinition column) {
			return null;
		}

		public boolean isEditable(PostBuildVariantCondition row, AbstractTreeColumnDefinition column) {
			return true;
		}

		public String[] getEditorValues(PostBuildVariantCondition row, ComboTreeColumnDefinition column) {
			if(isRefColumn(column)){
				// Sorts the shared list in place, which also changes the order validate sees.
				Collections.sort(availableVariantCriterionPaths);
				return availableVariantCriterionPaths.toArray(new String[0]);
			}
			// Null when the row's reference has no cached map, for example the placeholder
			// reference.
			Map<String,String> values = allPossibleValuesForACriterion.get(row.getMatchingCriterionRef());
			if(values != null){
			    return getDisplayString(values);
			}
			return null;
		}

		/**
		 * Each entry becomes "key" or "key:value", in the map's iteration order. These are the
		 * strings getInternalValue later splits on ':'.
		 */
		private String[] getDisplayString(Map<String,String > values) {
		    List<String> displayStrings = new ArrayList<String>();
            for(String key : values.keySet()){
                String value = values.get(key);
                String displayStr = key;
                if(key != null && value != null && !value.isEmpty()){
                    displayStr+= ":" + value;
                }
                displayStrings.add(displayStr);
            }
		    return displayStrings.toArray(new String[0]);
        }

        /**
         * The editor starts from the raw formula, without the user representation that getValue
         * adds.
         */
        public Object getEditorValue(PostBuildVariantCondition row, AbstractTreeColumnDefinition column) {
		    if(isRefColumn(column)){
		        return row.getMatchingCriterionRef();
		    }
			SysCond condition = row.getCondition();
			if (condition == null) {
				return null;
			}
			return condition.getFormula();
		}

		public void setEditorValue(PostBuildVariantCondition row, AbstractTreeColumnDefinition column, Object value) {
		    // Non-String values are ignored, and an unchanged value returns before validate runs.
		    if (!(value instanceof String)) {
                return;
            }
		    if(isRefColumn(column)){
		        if(value.equals(row.getMatchingCriterionRef())){
		            return;
		        }
		        row.setMatchingCriterionRef((String)value);
		        //get criterion value for current variant and update value in condition
		        String criterionValueInCurrentVariant = variantDataProvider.resolveCriterion((String)value, OperationStatus.getOkStatus());
		        if(criterionValueInCurrentVariant != null){
		            setEditorValue(row, valueColumn, criterionValueInCurrentVariant);	
		        }
		        variantConditionTable.refreshTable(row, valueColumn);
		    }else{
		        if(value.equals(row.getCondition().getFormula())){
		            return;
		        }
		        String internalValue = getInternalValue(value, row.getMatchingCriterionRef());
		        // Text that maps to no internal value leaves the row unchanged and skips
		        // revalidation.
		        if (internalValue == null) {
                    return;
                }
		        // The formula is replaced by the single internal value.
		        row.getCondition().clearFormulaParts();
	            row.getCondition().addFormulaPart(internalValue);
		    }
		    validate();
		}

        /**
         * Takes the text before the first ':' and returns it if it parses as a long, so a picked
         * "2:ON" yields "2". Otherwise the whole text is looked up as a user representation.
         */
        private String getInternalValue(Object value, String matchingCriterionref) {
            String userEnteredValue = (String) value;
            String[] parts = userEnteredValue.split(":");
            String criterionValue = parts[0];
            try{
                //if a number is entered, return it
                Long.parseLong(criterionValue);
                return criterionValue;
            }catch(NumberFormatException ex){
                //try to get corresponding value if a string is entered
                return getInternalValueFromCompuMethod(userEnteredValue, matchingCriterionref);
            }
        }

        /**
         * Reverse lookup: returns the key of the first entry, in map iteration order, whose
         * representation equals the text. "ON" with {"2" -> "ON"} gives "2". Returns null when
         * nothing matches or the criterion has no cached map.
         */
        private String getInternalValueFromCompuMethod(String valueInStringFormat, String matchingCriterionref) {
            Map<String, String> availableUserRepresentations = allPossibleValuesForACriterion.get(matchingCriterionref);
            if (availableUserRepresentations != null) {
                for (Entry<String, String> userRepEntry : availableUserRepresentations.entrySet()) {
                    if (valueInStringFormat.equals(userRepEntry.getValue())) {
                        return userRepEntry.getKey();
                    }
                }
            } 
           return null;
        }
	}
}
