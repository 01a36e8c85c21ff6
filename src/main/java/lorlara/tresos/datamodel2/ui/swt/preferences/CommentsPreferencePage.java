/*
 * Preference page with three checkboxes controlling whether confirmation dialogs appear for
 * auto-applying comments, removing all comments and comment saving problems. The constructor binds
 * the data-model plug-in's preference store. init registers the page as a change listener and
 * installs defaults. createFieldEditors builds the checkboxes, whose keys must match those given
 * defaults in setDefaults.
 */
package lorlara.tresos.datamodel2.ui.swt.preferences;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;

import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class CommentsPreferencePage extends FieldEditorPreferencePage implements
                                                                     IWorkbenchPreferencePage {

  public CommentsPreferencePage() {
    // GRID lays each field editor out in a grid on the page.
    super(GRID);

    // The store is set in the constructor, before init and createFieldEditors run, so both find
    // the plug-in's store.
    setPreferenceStore(PlugInDataModel2.getDefault()
        .getPreferenceStore());
  }

  @Override
  public void init(IWorkbench workbench) {
    // The page listens to its own store; the listener is added again each time init runs.
    getPreferenceStore()
        .addPropertyChangeListener(this);
    setDefaults(getPreferenceStore());
  }

  @Override
  protected void createFieldEditors() {
    // All three checkboxes go onto the single parent supplied by the field editor page.
    createGeneral(getFieldEditorParent());
  }

  private void createGeneral(Composite parent) {
    BooleanFieldEditor booleanEditor;

    booleanEditor = new BooleanFieldEditor(
                                           "showDialogForAutoApplyComments",
                                           DataModel2NLS.TXT_SHOW_DIALOG_FOR_AUTO_APPLY_COMMENTS(),
                                           parent);
    addField(booleanEditor);

    booleanEditor = new BooleanFieldEditor("showDialogForRemoveAllComments",
                                           DataModel2NLS.TXT_SHOW_DIALOG_FOR_REMOVE_ALL_COMMENTS(),
                                           parent);
    addField(booleanEditor);

    booleanEditor = new BooleanFieldEditor(
                                           "showDialogForCommentSavingProblem",
                                           DataModel2NLS.TXT_SHOW_DIALOG_FOR_LOSING_DATA(),
                                           parent);
    addField(booleanEditor);
    

  }

  /**
   * Each key's default is looked up in DefaultPreferencesProperties with true as the second
   * argument. The method is public and static, so defaults can be installed without creating the
   * page.
   */
  public static void setDefaults(IPreferenceStore store) {
    store.setDefault("showDialogForAutoApplyComments",
                     DefaultPreferencesProperties.INSTANCE.get("showDialogForAutoApplyComments",
                                                               true));

    store.setDefault("showDialogForRemoveAllComments",
                     DefaultPreferencesProperties.INSTANCE.get("showDialogForRemoveAllComments",
                                                               true));

    store.setDefault("showDialogForCommentSavingProblem",
                     DefaultPreferencesProperties.INSTANCE.get("showDialogForCommentSavingProblem",
                                                               true));
  }

}
