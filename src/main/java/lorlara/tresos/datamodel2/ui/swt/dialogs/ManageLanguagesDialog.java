/*
 * A resizable title-area dialog shows every ISO 639 language code from Locale.getISOLanguages() in
 * a checkable table. Rows start checked when their code is in the current-language list, and
 * default languages are shaded grey. A mouse-up handler re-checks any default language the user
 * leaves unchecked, so defaults stay selected. On OK, the checked codes are joined with commas and
 * written to the viewer options, but only when the checked set differs from the current list. The
 * shell is registered with a MementoHandler while the button bar is built, and the memento is
 * saved on close.
 */
package lorlara.tresos.datamodel2.ui.swt.dialogs;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.ui.options.ViewerOptions;
import lorlara.tresos.lib2.util.swt.MementoHandler;

import java.util.ArrayList;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

public class ManageLanguagesDialog extends TitleAreaDialog
{
	/**
	 * Key under which saveModification stores the comma-separated code list in the "stateOptions"
	 * group.
	 */
	public final String LANGUAGES_OPTION = "ParameterCommentsLanguages";
	private ViewerOptions m_viewerOptions;	
	/**
	 * Language codes that start checked; saveModification compares each row's column-0 code
	 * against this list to detect changes.
	 */
	private ArrayList<String> m_currentLanguages;
	/**
	 * Codes shown with a grey background; manageUncheck keeps these rows checked.
	 */
	private ArrayList<String> m_defaultLanguages;
	private MementoHandler m_memento;
	private Table m_languageTable;

	public ManageLanguagesDialog(Shell parentShell, 
         				         ViewerOptions viewerOptions, 
         				         ArrayList<String> currentLanguages,
         				         ArrayList<String> defaultLanguages)
	{
		super(parentShell);
		// Adds SWT.RESIZE to the inherited style so the user can enlarge the long language table.
		setShellStyle(getShellStyle() | SWT.RESIZE);	
		m_memento = new MementoHandler(PlugInDataModel2.getDefault(), getClass().getName());
		m_viewerOptions = viewerOptions;
		m_currentLanguages = currentLanguages;
		m_defaultLanguages = defaultLanguages;
	}   
	
    protected Control createContents(Composite parent)
    {
    	Control contents = super.createContents(parent);
    	getShell().setText(DataModel2NLS.TXT_MANAGE_LANGUAGES_DIALOG_TITEL());
    	setTitle(DataModel2NLS.TXT_MANAGE_LANGUAGES_DIALOG_USAGE());
    	setMessage(DataModel2NLS.TXT_MANAGE_LANGUAGES_DIALOG_MESSAGE());
    	return contents;
    }
      
    protected Control createDialogArea(Composite parent)
    {
    	Composite container = (Composite) super.createDialogArea(parent);
		container.setLayoutData(new GridData(GridData.FILL_BOTH | GridData.GRAB_VERTICAL | 
												GridData.GRAB_HORIZONTAL));
		container.setLayout(new GridLayout(1, false));
		applyDialogFont(container);
    	m_languageTable = new Table(parent, SWT.BORDER | SWT.CHECK | SWT.FULL_SELECTION | SWT.SINGLE
    												| SWT.H_SCROLL | SWT.V_SCROLL);
    	m_languageTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	m_languageTable.setHeaderVisible(true);
    	m_languageTable.setLinesVisible(true);
    	// Only mouse-up is handled; the other two callbacks are empty.
    	m_languageTable.addMouseListener(new MouseListener()
    	{
			public void mouseDoubleClick(MouseEvent e) {}

			public void mouseDown(MouseEvent e) {}

			public void mouseUp(MouseEvent e)
			{
				manageUncheck(e);
			}
    	});
    	    	        			
    	TableColumn isoCode = new TableColumn(m_languageTable, SWT.LEFT);
    	isoCode.setText(DataModel2NLS.MANAGE_LANGUAGES_DIALOG_COLUMN_SHORT());
    	isoCode.setWidth(50);
    	
    	TableColumn longName = new TableColumn(m_languageTable, SWT.LEFT);
    	longName.setResizable(true);
    	longName.setWidth(200);
    	longName.setText(DataModel2NLS.MANAGE_LANGUAGES_DIALOG_COLUMN_LANGUAGE());
    	      
        String[] langs = Locale.getISOLanguages();
    	Locale locale;
    	TableItem row;

    	// One row per ISO code, in the order getISOLanguages returns. Column 0 holds the code and
    	// column 1 the display name in the default locale, so "de" gives "de" and "German" under
    	// an English default locale.
    	for (String langCode : langs)
    	{
        	locale = new Locale(langCode);
        	row = new TableItem(m_languageTable, SWT.NONE);
        	row.setText(new String[] {locale.getLanguage(), locale.getDisplayName()});
        	row.setChecked(m_currentLanguages.contains(langCode));
        	// A new Color is created for each default-language row, with equal red, green and blue
        	// of 200 (light grey).
        	if(m_defaultLanguages.contains(langCode))
        		row.setBackground(new Color(Display.getCurrent(), 200, 200, 200));
   	}
      	getShell().setMinimumSize(350, 350);
       	
    	return container;    	
    }

	/**
	 * Finds the row under the release point. If that row is now unchecked and its code is a
	 * default language, it is checked again, so the mouse cannot deselect a default.
	 */
	protected void manageUncheck(MouseEvent e)
	{
		TableItem item = m_languageTable.getItem(new Point(e.x, e.y));
		if(item != null && !item.getChecked() && m_defaultLanguages.contains(item.getText(0)))
			item.setChecked(true);		
	}   
  
    /**
     * Starts the layout with zero columns because each createButton call adds a column. The shell
     * is registered with the memento here, once the shell exists, so close() can save its
     * geometry.
     */
    protected Composite createButtonBar(Composite parent)
    {
    	Composite buttonComposite = new Composite(parent, SWT.NONE);
    	buttonComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
    	buttonComposite.setLayout(new GridLayout(0, true));
    	createButton(buttonComposite, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    	createButton(buttonComposite, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		m_memento.addControl("ManageLanguageShell", new MementoHandler.ShellWrapper(getShell(), 300, 450, 0, 0));
    	return buttonComposite;
    }
    
    /**
     * Modifications are written before super.okPressed() closes the dialog; Cancel never reaches
     * saveModification.
     */
    protected void okPressed()
    {
    	saveModification();
    	super.okPressed();
    }  
    	    
    /**
     * Collects checked codes in table order, each followed by a comma. A change is flagged when
     * any row's checked state disagrees with its membership in m_currentLanguages. Example:
     * current list [en], with rows en and de checked, gives "en,de," and counts as modified
     * because de is not in the list.
     */
    private void saveModification()
    {
       	StringBuffer langCodes = new StringBuffer();
       	TableItem item;
    	boolean modified = false;
    	for(int i = 0; i < m_languageTable.getItemCount(); i++)
    	{
    		item = m_languageTable.getItem(i);
    		if(item.getChecked())
    			{langCodes.append(item.getText(0)); langCodes.append(",");}
    		if((!m_currentLanguages.contains(item.getText(0)) && item.getChecked()) ||
    			(m_currentLanguages.contains(item.getText(0)) && !item.getChecked()))
    			modified = true;
    	}
    	
    	// Nothing is written when the selection matches the current list exactly.
    	if(!modified) return;
    	
    	String languages = langCodes.toString();
    	// Strips the trailing comma. If nothing is checked the string stays empty, and the empty
    	// value is stored.
    	if(languages.length() > 0)
    		languages = languages.substring(0, languages.length() - 1);
    	m_viewerOptions.setString("stateOptions", 
    								LANGUAGES_OPTION, languages);
    }
    
    /**
     * Runs for both OK and Cancel, so the shell geometry is saved either way.
     */
    public boolean close()
    {
    	m_memento.save();
    	return super.close();
    }
}
