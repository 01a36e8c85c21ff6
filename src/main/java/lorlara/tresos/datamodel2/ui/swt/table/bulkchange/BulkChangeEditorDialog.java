/*
 * Builds a resizable, scrollable dialog in which the user chooses, column by column, which values
 * to apply to the selected table rows. Each column description becomes one grid row. The row holds
 * a name label, an enable checkbox with a value widget chosen by the column's entry type and, for
 * optional columns, a second checkbox with an EnableButtonEntry. The dialog keeps no result of its
 * own. Its selection and edit listeners write the user's choices straight into the column
 * descriptions through setEnabled, setValue, setEnableOptionalValue and setOptionalValue, so a
 * caller holding the same collection finds them there.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.stateswitch.SWTReferenceStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.AbstractTextEntry;
import lorlara.tresos.lib2.form.swt.BasicTextConverter;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.ITextConverter;
import lorlara.tresos.lib2.form.swt.IntegerTextConverter;
import lorlara.tresos.lib2.form.swt.SWTCheckboxEntry;
import lorlara.tresos.lib2.form.swt.SWTComboBoxEntry;
import lorlara.tresos.lib2.form.swt.SWTMultilineTextEntry;
import lorlara.tresos.lib2.form.swt.SWTTextEntry;
import lorlara.tresos.lib2.form.swt.SWTTextStateSwitchActionFactory;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.swt.StyledLabel;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IFormColors;

public class BulkChangeEditorDialog extends org.eclipse.jface.dialogs.TitleAreaDialog{
	
	/**
	 * Passed unchanged to every text, multiline and combo entry constructor; checkbox entries do
	 * not take it.
	 */
	private static final long COLUMNS = 30;
	/**
	 * Held by reference: the listeners built below change these very description objects. Its
	 * iteration order fixes the row order and the tab order.
	 */
	private Collection<AbstractBulkChangeColumnDescription> m_columns;
	/**
	 * Only used to word the header message in createContents.
	 */
	private int m_selectedRowCount;

	public BulkChangeEditorDialog(Collection<AbstractBulkChangeColumnDescription> columns, int selectedRows) {
		super(UI.getShell());
		// Adds maximize and resize to the default shell style so the user can enlarge the dialog;
		// the scrolled area below takes up the extra space.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		m_columns = columns;
		m_selectedRowCount = selectedRows;
		setHelpAvailable(false);
	}

	@Override
	protected Control createContents(Composite parent) {
        // The title area exists only after super.createContents returns, so the title and message
        // are set afterwards.
        Control contents = super.createContents(parent);
        getShell().setText(DataModel2NLS.TITLE_BULK_CHANGE());
        setTitle(DataModel2NLS.MSG_BULK_CHANGE_TITLE());
        String msg;
        // For example, 1 row gives the singular text and 3 rows give
        // TXT_BULK_CHANGE_SELECTED_ROWS(3); a count of 0 also takes the plural branch.
        if (m_selectedRowCount == 1) {
        	msg = DataModel2NLS.TXT_BULK_CHANGE_SELECTED_ROW();
        } else {
        	msg = DataModel2NLS.TXT_BULK_CHANGE_SELECTED_ROWS(m_selectedRowCount);
        }
        // The row count line and the general bulk-change hint are joined by a newline into one
        // two-line message.
        msg = msg + "\n";
        msg = msg + DataModel2NLS.TXT_BULK_CHANGE();
		setMessage(msg);
        return contents;
    }
	
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// The grid sits inside a ScrolledComposite so that a long column list scrolls instead of
		// forcing the dialog to fit every row.
		ScrolledComposite sc = new ScrolledComposite(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setLayoutData(new GridData(GridData.FILL_BOTH));
		sc.setLayout(new FillLayout());
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		Composite composite = new Composite(sc, SWT.FILL);
		// The five columns are the name (1), the enable checkbox and value widget (2), and the
		// optional checkbox and enable button or two placeholders (2). The header spans 1+2+2 to
		// match, so a row that adds or drops a control shifts every later cell.
		composite.setLayout(new GridLayout(5,false));
		applyDialogFont(composite);
		TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());
		formToolkit.adapt(composite);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		// Collects focusable controls in creation order to become the tab order: enable checkbox,
		// value widget, then the optional checkbox and enable button when present.
		List<Control> tablst = new ArrayList<Control>();
		createHeader(composite, formToolkit);
		for(AbstractBulkChangeColumnDescription column : m_columns){		
			createNameLabel(column.getLabel(), composite, formToolkit);
			createValueSection(composite, formToolkit, column, tablst);
			// Non-optional columns still fill the last two grid cells, so the next row starts
			// again under the name header.
			if(column.isOptional()) {
				createOptionalSection(composite, formToolkit, column, tablst);
			} else {
				createEmptySection(composite);
			}
		}		
		composite.setTabList(tablst.toArray(new Control[tablst.size()]));
		sc.setContent(composite);
        // The minimum size is the grid's natural size, so scroll bars appear once the dialog is
        // made smaller than all rows need.
        sc.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        return container;
	}

	/**
	 * Adds the enable checkbox and value widget for one column; the widget starts inactive and
	 * read-only and becomes editable when its checkbox is ticked.
	 */
	private void createValueSection(Composite parent, TresosFormToolkit formToolkit, final AbstractBulkChangeColumnDescription column, List<Control> tablst) {
		Button enableCheckbox = new Button(parent, SWT.CHECK);
		// One listener serves both the widget's edit events and the checkbox handler, writing the
		// widget's current value into the column.
		final BulkChangeListener valueListener = new BulkChangeListener(column);
		final IEntry valueWidget = createValueWidget(parent, formToolkit, column);
		SelectionListener selectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean value = ((Button)e.getSource()).getSelection();
				valueWidget.setEditable(value);
				column.setEnabled(value);
				// Ticking pushes the widget's current value at once, so an untouched preset value
				// is still written to the column. Unticking only makes the widget read-only and
				// sets the column's enabled flag to false, leaving its last value in place.
				if(value == true){
					valueListener.valueChanged(valueWidget);
				}
            }
        };
		enableCheckbox.addSelectionListener(selectionListener);
        // Controls are named after the column label, e.g. label "Size" gives "bulk_Size" here and
        // "opt_Size" for the optional checkbox.
        enableCheckbox.setData("name", "bulk_" +column.getLabel());
        tablst.add(enableCheckbox);
		
		// Later edits reach column.setValue through BulkChangeListener.valueChanged.
		valueWidget.setEditListener(valueListener);
		valueWidget.setActive(false);
		valueWidget.setEditable(false);
		Control tabControl = valueWidget.getTabControl();
		// A null or disposed tab control is left out of the tab order.
		if(tabControl != null && !tabControl.isDisposed()) {
			tablst.add(tabControl);
		}
	}

	/**
	 * Adds the optional checkbox and an EnableButtonEntry for an optional column; the button stays
	 * non-editable until the checkbox is ticked.
	 */
	private void createOptionalSection(Composite parent, TresosFormToolkit formToolkit, final AbstractBulkChangeColumnDescription column, List<Control> tablst) {
		Button optionalCheckbox = new Button(parent, SWT.CHECK);
		optionalCheckbox.setAlignment(SWT.RIGHT);
		final EnableButtonEntry optionalButton = new EnableButtonEntry(parent, formToolkit, column);
		SelectionListener checkboxSelectionListener = new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean value = ((Button)e.getSource()).getSelection();
				// Both ticking and unticking copy the button's current enabled state into the
				// column's optional value, so that value is set even if the button is never
				// pressed.
				optionalButton.setEditable(value);
				column.setEnableOptionalValue(value);
				column.setOptionalValue(optionalButton.isEnabled());
			}
		};
		optionalCheckbox.addSelectionListener(checkboxSelectionListener);
		optionalCheckbox.setData("name", "opt_" +column.getLabel());
        tablst.add(optionalCheckbox);
		optionalButton.setEditable(false);
		Control tabControl = optionalButton.getTabControl();
		if(tabControl != null && !tabControl.isDisposed()) {
			tablst.add(tabControl);
		}
	}
	
	/**
	 * Picks the widget by the column's entry type; integer, float and any unlisted type share the
	 * single-line text entry.
	 */
	private IEntry createValueWidget(Composite parent, TresosFormToolkit formToolkit, AbstractBulkChangeColumnDescription column) {
		IEntry entry;
		switch(column.getEntryType())
		{
		case 1: // integer
			entry = addTextEntry(parent, formToolkit, column);
			break;
		case 2: // float
			entry = addTextEntry(parent, formToolkit, column);
			break;
		case 15: // multiline text
			entry = addMultilineTextEntry(parent, formToolkit, column);
			break;
		case 3: // boolean
			entry = addBooleanEntry(parent, formToolkit, column);
			break;
		case 6: // read-only choice
			entry = addChoiceEntry(parent, formToolkit, column);
			break;
		case 13: // editable combo
			entry = addComboBoxEntry(parent, formToolkit, column);
			break;
		case 4: // reference
			entry = addReferenceEntry(parent, formToolkit, column);
			break;
		default:
			entry = addTextEntry(parent, formToolkit, column);
			break;
		}
		return entry;
	}
	
	/**
	 * Two empty labels fill the optional section's two grid cells for columns that are not
	 * optional.
	 */
	private void createEmptySection(Composite parent)
	{
		new Label(parent, SWT.BEGINNING);
		new Label(parent,SWT.NONE);
	}

	private StyledLabel createNameLabel(String text, Composite parent, TresosFormToolkit toolkit) {
		StyledLabel label = new StyledLabel(parent, toolkit, text);
        label.getControl().setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, SWT.CENTER, false, false);
        label.getControl().setLayoutData(gd);
        // Named "label_" plus the label text, matching the other per-column control names.
        label.getControl().setData("name", "label_" + text);
		return label;
		
	}

	/**
	 * The three headers span 1, 2 and 2 cells to sit over the name, value and optional sections;
	 * only the value header grabs spare width.
	 */
	private void createHeader(Composite parent, TresosFormToolkit toolkit) {
		createColumnHeader(parent, toolkit, DataModel2NLS.TXT_BULK_CHANGE_NAME(), 1,false, false);
		createColumnHeader(parent, toolkit, DataModel2NLS.TXT_BULK_CHANGE_PARAMETER_VALUE(), 2,true, false);
		// With no optional column the header keeps its two cells with empty text, so the grid
		// still gets five cells in the header row.
		String optionalColumn = "";
		if(optionalcolumnsExist()) {
			optionalColumn = DataModel2NLS.TXT_BULK_CHANGE_ENABLEMENT();
		}
		createColumnHeader(parent, toolkit, optionalColumn,2, false, false);
	}
	
	private void createColumnHeader(Composite parent, TresosFormToolkit toolkit, String text, int hSpan, boolean grabExcessHorizontalSpace, boolean grabExcessVerticalSpace){
		StyledLabel name_label = new StyledLabel(parent, toolkit, text);
		name_label.getControl().setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, SWT.CENTER, grabExcessHorizontalSpace, grabExcessVerticalSpace);
		gd.horizontalSpan = hSpan;
		name_label.getControl().setLayoutData(gd);
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// A leading "&" marks a mnemonic in SWT labels; neither button is created as the default
		// button.
		createButton(parent, OK, "&" + org.eclipse.jface.dialogs.IDialogConstants.OK_LABEL, false);		
		createButton(parent, CANCEL, "&" + org.eclipse.jface.dialogs.IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Builds a single-line text entry whose state items depend on the column's converter: the
	 * radix comes from an IntegerTextConverter and the separator display from a
	 * BasicTextConverter.
	 */
	private IEntry addTextEntry(final Composite parent, final TresosFormToolkit formToolkit, AbstractBulkChangeColumnDescription column){
		SWTTextStateSwitchActionFactory factory = new SWTTextStateSwitchActionFactory(
				column.getEntryType());
		ITextConverter converter = column.getConverter();
		// The column's converter is cloned for the entry; if cloning throws
		// CloneNotSupportedException, the entry gets no converter at all.
		if (converter != null) {
			try {
				converter = (ITextConverter) converter.clone();
			} catch(CloneNotSupportedException ex){
				converter = null;
			}
		}
		// The defaults hold when the converter is null or of another type, since instanceof is
		// false for null; e.g. a null converter gives radix 10 without separators.
		int radix = 10;
		boolean showSeparators = false;
		if(converter instanceof BasicTextConverter) {
			showSeparators = ((BasicTextConverter)converter).isAddSeparators();
		}
		if(converter instanceof IntegerTextConverter) {
			 radix = ((IntegerTextConverter)converter).getRadix();
		}
		StateSwitchItem[] stateItems = factory.getStateItems(radix, showSeparators);
		AbstractTextEntry entry = new SWTTextEntry(parent, formToolkit, column.getEntryType(), COLUMNS,  null, stateItems);
		entry.setConverter(converter);
		entry.setValue(column.getValueWithoutPrefix());
		entry.setData("name", "textentry_" + column.getLabel());
		entry.getStateSwitchIcon().setData("name", "state_" + column.getLabel());
		entry.getWidget().setData("name", "text_" + column.getLabel());
		// The factory is linked to the entry only after construction, because the entry needs the
		// factory's state items to be built.
		factory.setConvertibleWidget(entry);
		return (IEntry) entry;
	}
	
	/**
	 * Works like addTextEntry, except that the state items take no radix or separator settings.
	 */
	private IEntry addMultilineTextEntry(final Composite parent, final TresosFormToolkit formToolkit, AbstractBulkChangeColumnDescription column){
		SWTTextStateSwitchActionFactory factory = new SWTTextStateSwitchActionFactory(
				column.getEntryType());
		ITextConverter converter = column.getConverter();
		if (converter != null) {
			try {
				converter = (ITextConverter) converter.clone();
			} catch(CloneNotSupportedException ex){
				converter = null;
			}
		}
		StateSwitchItem[] stateItems = factory.getStateItems();
		// The cast requires every type-15 column to be a MultilineTextColumnDescription; any other
		// class fails here with ClassCastException.
		long rows =  ((MultilineTextColumnDescription)column).getRows();
		AbstractTextEntry entry = new SWTMultilineTextEntry(parent, formToolkit,  null, COLUMNS, rows,  null, stateItems);
		entry.setConverter(converter);
		entry.setValue(column.getValueWithoutPrefix());
		entry.setData("name", "textentry_" + column.getLabel());
		entry.getStateSwitchIcon().setData("name", "state_" + column.getLabel());
		entry.getWidget().setData("name", "text_" + column.getLabel());
		factory.setConvertibleWidget(entry);
		return (IEntry) entry;
	}
	
	/**
	 * A checkbox entry with no converter or state items; it uses the "checkentry_" and "checkbox_"
	 * names instead of the text ones.
	 */
	private IEntry addBooleanEntry(final Composite parent, final TresosFormToolkit formToolkit, AbstractBulkChangeColumnDescription column){
		SWTCheckboxEntry entry =  new SWTCheckboxEntry(parent, formToolkit,  null, null);
		entry.setValue(column.getValueWithoutPrefix());
		entry.setData("name", "checkentry_" + column.getLabel());
		entry.getStateSwitchIcon().setData("name", "state_" + column.getLabel());
		entry.getWidget().setData("name", "checkbox_" + column.getLabel());
		return entry;
	}
	
	private IEntry addComboBoxEntry(final Composite parent, final TresosFormToolkit formToolkit, AbstractBulkChangeColumnDescription column){
		// The editable combo takes the column's own entry type; as in the other combo entries, the
		// range is set before the value.
		SWTComboBoxEntry entry =  new SWTComboBoxEntry(parent, formToolkit, column.getEntryType(), COLUMNS,  null, null);
		entry.setRange(column.getRange());
		entry.setValue(column.getValueWithoutPrefix());
		entry.setData("name", "comboentry_" + column.getLabel());
		entry.getStateSwitchIcon().setData("name", "state_" + column.getLabel());
		entry.getWidget().setData("name", "combo_" + column.getLabel());
		return entry;
	}
	
	/**
	 * A reference entry with state items from SWTReferenceStateSwitchActionFactory; type 4 is
	 * passed directly rather than read from the column.
	 */
	private IEntry addReferenceEntry(final Composite parent, final TresosFormToolkit formToolkit, AbstractBulkChangeColumnDescription column){
		SWTReferenceStateSwitchActionFactory factory = new SWTReferenceStateSwitchActionFactory(null);
		SWTComboBoxEntry entry =  new SWTComboBoxEntry(parent, formToolkit, 4, COLUMNS,  null, factory.getStateItems(), -1, true);
		entry.setRange(column.getRange());
		entry.setValue(column.getValueWithoutPrefix());
		// The reference combo fills and grabs spare horizontal space in its cell; the two fields
		// set after the constructor fix the alignment and grab that apply.
		GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL, SWT.CENTER, true, false);
		gd.horizontalAlignment = SWT.FILL;
		gd.grabExcessHorizontalSpace = true;
		entry.setLayoutData(gd);		
		entry.setData("name", "comboentry_" + column.getLabel());
		entry.getStateSwitchIcon().setData("name", "state_" + column.getLabel());
		entry.getWidget().setData("name", "combo_" + column.getLabel());	
		return entry;
	}
	

	private IEntry addChoiceEntry(final Composite parent, final TresosFormToolkit formToolkit, AbstractBulkChangeColumnDescription column) {
		// A read-only choice combo: type 6 is passed directly, with no state items.
		SWTComboBoxEntry entry =  new SWTComboBoxEntry(parent, formToolkit, 6, COLUMNS,  null, null);
		entry.setRange(column.getRange());
		entry.setValue(column.getValueWithoutPrefix());
		entry.setData("name", "comboentry_" + column.getLabel());
		entry.getStateSwitchIcon().setData("name", "state_" + column.getLabel());
		entry.getWidget().setData("name", "combo_" + column.getLabel());
		return entry;
	}
	
	/**
	 * Returns true as soon as one column is optional; an empty collection gives false.
	 */
	private boolean optionalcolumnsExist() {
		for(AbstractBulkChangeColumnDescription column : m_columns){
			if(column.isOptional()){
				return true;
			}
		}
		return false;
	}
}
