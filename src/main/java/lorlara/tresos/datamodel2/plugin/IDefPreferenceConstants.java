/*
 * Keys looked up in DefaultPreferencesProperties when PlugInDataModel2 seeds preference defaults;
 * they differ from the preference store keys in IPreferenceConstants that receive those values.
 */
package lorlara.tresos.datamodel2.plugin;

/**
 * Keys of the default preference properties.
 */
public interface IDefPreferenceConstants
{
  public static final String PREF_SHOW_DIALOG_FOR_AUTO_APPLY_COMMENTS    = "showDialogForAutoApplyComments";
  public static final String PREF_SHOW_DIALOG_FOR_REMOVE_ALL_COMMENTS    = "showDialogForRemoveAllComments";
  public static final String PREF_SHOW_DIALOG_FOR_COMMENT_SAVING_PROBLEM = "showDialogForCommentSavingProblem";
  public static final String PREF_SHOW_DIALOG_REFERENCEABLE_NODES        = "showDialogReferenceableNodes";
  /**
   * Read by PlugInDataModel2 with VALUE_ADAPT_REFS_ASK_USER as the fallback when no external
   * default is supplied.
   */
  public static final String PREF_ADAPT_REFS                             = "adaptReferences";
}
