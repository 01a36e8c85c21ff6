package lorlara.tresos.datamodel2.ui.swt.dialogs;

import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper.Entry;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.options.ViewerOptions;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.generated.nls.Lib2NLS;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.platform.Fonts;
import lorlara.tresos.lib2.ui.DoNotShowAgainDialog;
import lorlara.tresos.lib2.util.ITimeConstants;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Backs the comments editor for one node's comments attribute. It edits only the first entry of
 * the DocAttributeHelper, and only the fields of the selected language m_lang. m_updatingView is
 * true while the widgets are filled programmatically.
 */
public class ParameterCommentsDialog2UI
{
  public static final String LANGUAGES_OPTION = "ParameterCommentsLanguages";
  public static final String SELECTED_LANGUAGES_OPTION = "SelectedParameterCommentsLanguages";

  // controls
  private Text m_summary;
  private Text m_description;
  private Combo m_status;
  private Label m_user;
  private Label m_date;

  // non-UI values
  private String m_label = ""; //$NON-NLS-1$
  private Combo m_language;
  private DocAttributeHelper m_docAttributeHelper;
  private String m_lang = "en";
  private boolean m_updatingView = false;
  private boolean m_modified;

  // Revision of editor element
  private long m_editorElementRevision = -1;

  private ViewerOptions m_viewerOptions;

  private Hyperlink manageLanguageButton;

  public Text getSummary()
  {
    return m_summary;
  }

  public void setSummary(Text summary)
  {
    this.m_summary = summary;
  }

  public Text getDescription()
  {
    return m_description;
  }

  public void setDescription(Text description)
  {
    this.m_description = description;
  }

  public Combo getStatus()
  {
    return m_status;
  }

  public void setStatus(Combo status)
  {
    this.m_status = status;
  }

  public Label getUser()
  {
    return m_user;
  }

  public void setUser(Label user)
  {
    this.m_user = user;
  }

  public Label getDate()
  {
    return m_date;
  }

  public void setDate(Label date)
  {
    this.m_date = date;
  }

  public String getLabel()
  {
    return m_label;
  }

  public void setLabel(String label)
  {
    this.m_label = label;
  }

  public Combo getLanguage()
  {
    return m_language;
  }

  public void setLanguage(Combo language)
  {
    this.m_language = language;
  }

  public DocAttributeHelper getDocAttributeHelper()
  {
    return m_docAttributeHelper;
  }

  public void setDocAttributeHelper(DocAttributeHelper docAttributeHelper)
  {
    m_docAttributeHelper = docAttributeHelper;
  }

  public String getLang()
  {
    return m_lang;
  }

  public void setLang(String lang)
  {
    this.m_lang = lang;
  }

  public boolean isUpdatingView()
  {
    return m_updatingView;
  }

  public void setUpdatingView(boolean updatingView)
  {
    m_updatingView = updatingView;
  }

  public boolean isModified()
  {
    return m_modified;
  }

  public void setModified(boolean modified)
  {
    this.m_modified = modified;
  }

  public ViewerOptions getViewerOptions()
  {
    return m_viewerOptions;
  }

  public void setViewerOptions(ViewerOptions viewerOptions)
  {
    m_viewerOptions = viewerOptions;
  }

  public long getEditorElementRevision()
  {
    return m_editorElementRevision;
  }

  public void setEditorElementRevision(long editorElementRevision)
  {
    m_editorElementRevision = editorElementRevision;
  }

  // Load/store selected language to viewer options
  public void loadSelectedLanguage(ViewerOptions viewerOptions)
  {
    String lang = viewerOptions.getString("stateOptions",
        ParameterCommentsDialog2UI.SELECTED_LANGUAGES_OPTION);
    // Only a two-character code is taken. A missing or differently sized value keeps the current
    // m_lang, which starts as "en".
    if (lang != null && lang.length() == 2)
    {
      m_lang = lang;
    }
  }

  public void storeSelectedLanguage()
  {
    m_viewerOptions.setString("stateOptions", //$NON-NLS-1$
        ParameterCommentsDialog2UI.SELECTED_LANGUAGES_OPTION, m_lang);
  }

  // Select language from combo
  public void setLanguageFromSwitch()
  {
    // The combo is read-only, so its text is one of its items. The choice is persisted
    // immediately.
    m_lang = m_language.getText();
    storeSelectedLanguage();
  }

  // Set layout data and layout of the given composite
  public Composite createGuiLayout(Composite composite)
  {
    GridData gd = new GridData(GridData.FILL_BOTH);

    gd.horizontalIndent = 8;
    composite.setLayoutData(gd);
    // Three columns. The language row uses three cells, full-width rows span 3, and short rows
    // pair a one-cell label with a two-cell value.
    composite.setLayout(new GridLayout(3, false));
    return composite;
  }

  // Create the gui view
  public void createGUI(Composite parent)
  {
    GridDataFactory labelGDF = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
        .grab(true, false).span(3, 1);
    GridDataFactory shortLabelGDF = GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER)
        .grab(false, false).span(1, 1);
    // GridLayout fills cells left to right, so the call order is the row order. Each row must add
    // up to the three columns set in createGuiLayout.
    createLanguageArea(parent, shortLabelGDF);
    createSummary(parent, labelGDF);
    createDescription(parent, labelGDF);
    createStatus(parent, shortLabelGDF);
    createUserAndDate(parent, shortLabelGDF);
  }

  private void createLanguageArea(Composite container, GridDataFactory shortLabelGDF)
  {
    Label langLabel = new Label(container, SWT.NONE);
    langLabel.setText(DataModel2NLS.LABEL_COMMENTS_LANGUAGE());
    shortLabelGDF.applyTo(langLabel);

    m_language = new Combo(container, SWT.READ_ONLY | SWT.DROP_DOWN);
    shortLabelGDF.applyTo(m_language);

    // make this label look like an url
    GridData gridManageLanguagesLabel = new GridData(GridData.BEGINNING, GridData.CENTER, false,
        false);
    gridManageLanguagesLabel.horizontalIndent = 10;
    manageLanguageButton = new Hyperlink(container, SWT.NONE);
    manageLanguageButton.setUnderlined(true);
    manageLanguageButton.setForeground(Colors.getColor(0, 0, 255));
    manageLanguageButton.setText(DataModel2NLS.LABEL_COMMENTS_LANGUAGE_LINK());
    manageLanguageButton.setLayoutData(gridManageLanguagesLabel);
    manageLanguageButton.addHyperlinkListener(new HyperlinkAdapter()
    {
      public void linkActivated(HyperlinkEvent e)
      {
        doManageLanguages();
      }
    });
  }

  /**
   * @param container
   * @param labelGDF
   */
  private void createSummary(Composite container, GridDataFactory labelGDF)
  {
    Label summaryLabel = new Label(container, SWT.NONE);
    summaryLabel.setText(DataModel2NLS.LABEL_COMMENTS_SUMMARY());
    labelGDF.applyTo(summaryLabel);

    m_summary = new Text(container, SWT.SINGLE | SWT.BORDER);
    // The edit fields start disabled. fillGUIElements enables them once a helper is set;
    // fillGUINoElement disables them again.
    m_summary.setEnabled(false);
    labelGDF.applyTo(m_summary);
  }

  /**
   * @param container
   * @param labelGDF
   */
  private void createDescription(Composite container, GridDataFactory labelGDF)
  {
    Label descriptionLabel = new Label(container, SWT.NONE);
    descriptionLabel.setText(DataModel2NLS.LABEL_COMMENTS_DESCRIPTION());
    labelGDF.applyTo(descriptionLabel);

    GridData gridDescription = new GridData(GridData.FILL,
        GridData.FILL, true, true);
    gridDescription.horizontalSpan = 3;
    m_description = new Text(container, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);

    m_description.setEnabled(false);
    m_description.setLayoutData(gridDescription);
  }

  /**
   * @param container
   * @param shortLabelGDF
   */
  private void createStatus(Composite container, GridDataFactory shortLabelGDF)
  {
    Label statusLabel = new Label(container, SWT.NONE);
    statusLabel.setText(DataModel2NLS.LABEL_COMMENTS_STATUS());
    shortLabelGDF.applyTo(statusLabel);

    GridData gridStatus = new GridData(GridData.HORIZONTAL_ALIGN_BEGINNING, GridData.FILL, false,
        false);
    gridStatus.horizontalSpan = 2;
    m_status = new Combo(container, SWT.READ_ONLY | SWT.DROP_DOWN);
    m_status.setEnabled(false);
    m_status.setLayoutData(gridStatus);
  }

  /**
   * @param container
   * @param shortLabelGDF
   */
  private void createUserAndDate(Composite container, GridDataFactory shortLabelGDF)
  {
    GridDataFactory dateUserGDF = GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER)
        .grab(true, false).span(2, 1);

    Label userLabel = new Label(container, SWT.NONE);
    userLabel.setText(DataModel2NLS.LABEL_COMMENTS_USER());
    shortLabelGDF.applyTo(userLabel);

    m_user = new Label(container, SWT.NONE);
    dateUserGDF.applyTo(m_user);

    Label dateLabel = new Label(container, SWT.NONE);
    dateLabel.setText(DataModel2NLS.LABEL_COMMENTS_DATE());
    shortLabelGDF.applyTo(dateLabel);

    m_date = new Label(container, SWT.NONE);
    dateUserGDF.applyTo(m_date);
  }

  // Manage languages dialog
  protected void doManageLanguages()
  {
    // Does nothing until setDialogValues has supplied a helper.
    if (m_docAttributeHelper == null)
    {
      return;
    }

    // get current offered languages
    ArrayList<String> languages = new ArrayList<String>();
    for (String l : m_language.getItems())
    {
      languages.add(l);
    }

    // get default languages
    ArrayList<String> defaultLanguages = new ArrayList<String>();
    for (String l : m_docAttributeHelper.getLanguages())
    {
      defaultLanguages.add(l);
    }

    // add selected language if not already there
    if (!defaultLanguages.contains(m_lang))
    {
      defaultLanguages.add(m_lang);
    }
    // add english language if not already there
    if (!defaultLanguages.contains("en"))
    {
      defaultLanguages.add("en");
    }

    // show manage languages dialog
    ManageLanguagesDialog manager = new ManageLanguagesDialog(UI.getShell(), m_viewerOptions,
        languages, defaultLanguages);
    // Only OK reloads the combo. updateLanguages rereads LANGUAGES_OPTION from m_viewerOptions.
    if (manager.open() == IDialogConstants.OK_ID)
    {
      updateLanguages(m_viewerOptions);
    }
  }

  // Load current language list from viewer options
  public void updateLanguages(ViewerOptions viewerOptions)
  {
    if (m_docAttributeHelper == null)
    {
      return;
    }

    // refresh these dialogs with the entries from the language dialog
    // get languages, docattributehelper languages combination
    ArrayList<String> languages = new ArrayList<String>(m_docAttributeHelper.getLanguages());
    String languagesFromDialogString = viewerOptions.getString("stateOptions", //$NON-NLS-1$
        ParameterCommentsDialog2UI.LANGUAGES_OPTION);

    // update the proposed GUI languages
    if (languagesFromDialogString != null)
    {
      String[] languagesFromDialog = languagesFromDialogString.split(",");
      // add new langauge strings
      for (String languageFromDialog : languagesFromDialog)
      {
        if ((languageFromDialog.length() > 0) && !languages.contains(languageFromDialog))
        {
          languages.add(languageFromDialog);
        }
      }
    }

    // Add "en" as default always to the list of languages.
    if (!languages.contains("en"))
    {
      languages.add("en");
    }

    Collections.sort(languages);
    // refreshCombo puts m_lang into the read-only combo. If no item ends up selected (for example,
    // m_lang is not in the list), the code falls back to "en". "en" was added above, so its index
    // is always valid.
    refreshCombo(m_language, m_lang, languages);

    if (m_language.getSelectionIndex() == -1)
    {
      int defaultLangIndex = languages.indexOf("en");
      m_language.select(defaultLangIndex);
      m_lang = "en";
    }
  }

  /**
   * Updates the combo box content, replace current by given text
   */
  private void refreshCombo(Combo combo, String text, List<String> items)
  {
    // check if combo content must be updated
    String[] valuesArray = items.toArray(new String[items.size()]);
    // setItems is skipped when the items are unchanged, because replacing them would reset the
    // current selection and text.
    boolean valuesAlreadyEqual = Arrays.equals(combo.getItems(), valuesArray);
    // only set values if required
    if (!valuesAlreadyEqual)
    {
      combo.setItems(valuesArray);
    }
    // only set text if it differs
    if (!(combo.getText().equals(text)))
    {
      combo.setText(text);
    }
  }

  public void editingModifiedState(boolean modified)
  {
    // Acts only on a real state change. The font height is taken from the date label, so both
    // labels keep their size and switch only between italic (modified, date shows "now") and
    // normal.
    if (modified == m_modified)
    {
      return;
    }

    if (modified)
    {
      Font font = Fonts
          .getFont("LabelItalic", m_date.getFont().getFontData()[0].getHeight(), SWT.ITALIC); //$NON-NLS-1$
      m_date.setFont(font);
      m_date.setText(DataModel2NLS.TXT_NOW());
      m_user.setFont(font);
    }
    else
    {
      Font font = Fonts
          .getFont("LabelNormal", m_date.getFont().getFontData()[0].getHeight(), SWT.NORMAL); //$NON-NLS-1$
      m_date.setFont(font);
      m_user.setFont(font);
    }

    m_modified = modified;
  }

  /**
   * Action to set modify listeners.
   * 
   * @param modifyListener
   */
  public void setModifyListeners(ModifyListener modifyListener)
  {
    m_summary.addModifyListener(modifyListener);
    m_description.addModifyListener(modifyListener);
    m_status.addModifyListener(modifyListener);
  }

  /**
   * Action to remove modify listeners.
   * 
   * @param modifyListener
   */
  public void removeListener(ModifyListener modifyListener)
  {
    m_summary.removeModifyListener(modifyListener);
    m_description.removeModifyListener(modifyListener);
    m_status.removeModifyListener(modifyListener);
  }

  /**
   * Action to handle apply changes.
   * 
   * @param editorElement
   * @param shell
   */
  public void applyAction(AbstractEditorElement<?, ?> editorElement, Shell shell)
  {
    // Any missing piece makes this a silent no-op: nothing is written and the stored revision
    // stays unchanged.
    if ((shell == null) || (shell.isDisposed()))
    {
      return;
    }

    if (editorElement == null)
    {
      return;
    }

    IDataNode dataNode = editorElement.getDataNode();
    if (dataNode == null)
    {
      return;
    }

    if (m_docAttributeHelper == null)
    {
      return;
    }

    // Update the editor element with current values
    updateDialogValues();

    // update data node with new values
    updateDataModelNode(editorElement.getNodeAccessor());

    m_editorElementRevision = dataNode.getRevision();
  }

  /**
   * This method created to set the fields of all documentation elements of the current
   * docattributehelper
   */
  private void updateDialogValues()
  {
    String label = m_summary.getText();
    String desc = m_description.getText();
    String status = m_status.getText();

    // Determine "last saved" entry, always use first
    List<Entry> entries = m_docAttributeHelper.getEntries();
    // Only the first entry is ever read or written. An empty helper gets a new entry here, so
    // applying on an element without comments creates one.
    Entry entry = (entries.size() > 0) ? m_docAttributeHelper.getEntries().get(0) : m_docAttributeHelper
        .addEntry();

    // Store editor values
    entry.setFieldValue("label", m_lang, "text/plain", label);
    entry.setFieldValue("desc", m_lang, "text/plain", desc);
    entry.setFieldValue("status", m_lang, "text/plain", status);
    // Overwrite contents of saved last user/date attributes with current user and time (as saved)
    String user = SystemProperties.getString("user.name", ""); //$NON-NLS-1$ //$NON-NLS-2$
    String date = ITimeConstants.TIMESTAMP_YYYYMMDDHHMMSS.get().format(new Date());
    entry.setFieldValue("user", m_lang, "text/plain", user);
    entry.setFieldValue("date", m_lang, "text/plain", date);

    // write as current as last attribute values to gui
    m_user.setText(user);
    m_date.setText(date);
  }

  /**
   * This method uses the docAttributeHelpers to write the attributes to the data model node
   * 
   * @param accesor
   *            node accessor of the element to write the attributes to
   * 
   */
  private void updateDataModelNode(AbstractElementNodeAccessor accesor)
  {
    // put attributes into data node handle
    accesor.setAttribute(m_docAttributeHelper.getAttributeName(), m_docAttributeHelper.getValues());
  }

  /**
   * The method sets the new DocAttribute values and built an internal DocAttributeValue for editing
   * in the Comments property editor in the parameter, container and node section.
   * 
   * @param value
   *            The docattribute in string array format
   * @return The built DocAttribute helper
   */
  public DocAttributeHelper setDialogValues(String[] value)
  {
    OperationStatus status = OperationStatus.getOkStatus();
    // Parse problems only reach the status and the error log. The helper is still stored and
    // returned, so editing continues on whatever could be built.
    DocAttributeHelper docAttributeHelper = new DocAttributeHelper(
        DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS, value, status);

    if (!status.isAbsolutelyOk())
    {
      ErrorLog.INSTANCE.log(status);
    }

    m_docAttributeHelper = docAttributeHelper;

    return m_docAttributeHelper;
  }

  /**
   * 
   * Update indirectly all visible gui elements of the comments dialog.
   * 
   * @param shell
   *            dialog shell, nothing is updated if it is null
   */
  public void updateViewSetValues(Shell shell)
  {
    if (shell == null)
    {
      return;
    }

    // The finally block resets the flag even if filling the widgets throws.
    try
    {
      m_updatingView = true;

      // if no element
      if (m_docAttributeHelper == null)
      {
        // The helper is null on this branch. fillGUINoElement does not use its argument.
        fillGUINoElement(m_docAttributeHelper);
      }
      else
      {
        fillGUIElements(m_docAttributeHelper);
      }
    }
    finally
    {
      m_updatingView = false;
    }
  }

  /**
   * This method clears and disables the GUI elements.
   * 
   * @param docAttributeHelper
   */
  public void fillGUINoElement(DocAttributeHelper docAttributeHelper)
  {
    manageLanguageButton.setEnabled(false);
    m_label = ""; //$NON-NLS-1$
    m_summary.setText(""); //$NON-NLS-1$
    m_summary.setEnabled(false);
    m_description.setText(""); //$NON-NLS-1$
    m_description.setEnabled(false);
    m_status.removeAll();
    m_status.setEnabled(false);
    m_language.removeAll();
    m_language.setEnabled(false);
  }

  /**
   * This method fills the GUI with content from the given docAttributeHelper and the selected
   * language, if attribute for language is available, else the default values are displayed.
   * 
   * @param docAttributeHelper
   */
  public void fillGUIElements(DocAttributeHelper docAttributeHelper)
  {
    manageLanguageButton.setEnabled(true);
    // If language is not set, use default language (english)
    if (m_lang == null)
    {
      m_lang = "en"; //$NON-NLS-1$
    }
    // local variables
    String user = SystemProperties.getString("user.name", ""); //$NON-NLS-1$ //$NON-NLS-2$
    Entry entry = null;
    String time = null;

    if (docAttributeHelper.getEntries().size() > 0)
    {
      entry = docAttributeHelper.getEntries().get(0);
    }
    else
    {
      entry = docAttributeHelper.addEntry();
    }

    // These are read for m_lang before the language check. They are replaced by the helper
    // defaults when m_lang is not one of the helper's languages.
    time = entry.getFieldValue("date", m_lang, "text/plain");
    String label = entry.getFieldValue("label", m_lang, "text/plain");
    String desc = entry.getFieldValue("desc", m_lang, "text/plain");
    String status = entry.getFieldValue("status", m_lang, "text/plain");
    String lastUser = entry.getFieldValue("user", m_lang, "text/plain");

    // Check if the selected language is available in the model (as a language of the
    // docattribute)
    boolean langAvailable = false;
    for (String l : docAttributeHelper.getLanguages())
    {
      if (l.equals(m_lang))
      {
        langAvailable = true;
        break;
      }
    }

    // Write to fields defaults and clear date/username, if language is not available
    if (!langAvailable)
    {
      label = docAttributeHelper.getDefaultValue("label");
      desc = docAttributeHelper.getDefaultValue("desc");
      status = docAttributeHelper.getDefaultValue("status");
      lastUser = user;
      // "-" marks that no date exists for this language. The length check below also shows "-" for
      // any stored time of one character or less.
      time = "-";
    }

    // write content to gui
    m_summary.setText(label);
    m_summary.setEnabled(true);

    m_description.setText(desc);
    m_description.setEnabled(true);

    updateLanguages(m_viewerOptions);
    m_language.setEnabled(true);

    // update the status
    List<String> values = docAttributeHelper.getValidValues("status");
    refreshCombo(m_status, status, values);
    m_status.setEnabled(true);

    // write as current as last attribute values to gui
    if ((lastUser == null) || (lastUser.length() < 1))
    {
      m_user.setText(user);
    }
    else
    {
      m_user.setText(lastUser);
    }

    if (time.length() <= 1)
    {
      m_date.setText("-");
    }
    else
    {
      m_date.setText(time);
    }
  }

  /**
   * 
   * show the save dialog to get the users decision for save changes
   * 
   * @param cancelAvailable
   *            true show cancel button
   * 
   * @return Users choice
   */
  public String showApplyOrDiscardDialog(boolean cancelAvailable)
  {
    String[] labels;
    int cancelIndex;
    // With no cancel button the cancel index is -1. Index 0 (Apply) is the default button in both
    // layouts.
    if (cancelAvailable)
    {
      labels = new String[] { DataModel2NLS.LABEL_COMMENTS_BUTTON_APPLY(),
          DataModel2NLS.LABEL_COMMENTS_BUTTON_DISCARD(), IDialogConstants.CANCEL_LABEL };
      cancelIndex = 2;
    }
    else
    {
      labels = new String[] { DataModel2NLS.LABEL_COMMENTS_BUTTON_APPLY(),
          DataModel2NLS.LABEL_COMMENTS_BUTTON_DISCARD() };
      cancelIndex = -1;
    }

    String usersChoice = DoNotShowAgainDialog
        .showCustomDialog(
            UI.getShell(),
            DataModel2NLS.TXT_DIALOG_FOR_AUTO_APPLY_CHANGES_TITEL(),
            null,
            DataModel2NLS.TXT_DIALOG_FOR_AUTO_APPLY_CHANGES_FOR_LANGUAGES_TEXT(m_lang),
            Lib2NLS.MSG_REMEMBER_MY_DECISION(),
            MessageDialog.QUESTION,
            PlugInDataModel2.getDefault().getPreferenceStore(),
            "showDialogForAutoApplyComments",
            DataModel2NLS.LABEL_COMMENTS_PREFERENCE(), labels, 0, cancelIndex);

    return usersChoice;
  }

  public String showDialogRemoveAllComments()
  {
    // get the store
    IPreferenceStore store = PlugInDataModel2.getDefault().getPreferenceStore();

    String userChoice = DoNotShowAgainDialog.showCustomDialog(
        UI.getShell(),
        DataModel2NLS.TXT_DIALOG_FOR_ALL_COMMENTS_TITEL(),
        null,
        DataModel2NLS.TXT_DIALOG_FOR_ALL_COMMENTS_TEXT(),
        null,
        MessageDialog.QUESTION,
        store,
        "showDialogForRemoveAllComments",
        DataModel2NLS.LABEL_COMMENTS_PREFERENCE(),
        new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0, 1);

    return userChoice;

  }

  public boolean checkIsModified()
  {
    // Without a helper there is nothing to apply, so this reports unmodified whatever m_modified
    // holds.
    if (m_docAttributeHelper == null)
    {
      return false;
    }
    else
    {
      return m_modified;
    }
  }

}
