/*
 * Preference store keys paired with their built-in defaults: four boolean show-dialog switches and
 * one three-way string choice for adapting references. PlugInDataModel2 seeds the
 * referenceable-nodes and adapt-references entries, taking external defaults from
 * DefaultPreferencesProperties first.
 */
package lorlara.tresos.datamodel2.plugin;

/**
 * Constant definitions for plug-in preferences.
 */
public interface IPreferenceConstants
{
  public static final String PREF_SHOW_DIALOG_FOR_AUTO_APPLY_COMMENTS       = "pref_show_dialog_for_auto_apply_changes";
  public static final boolean VALUE_DEFAULT_SHOW_DIALOG_FOR_AUTO_APPLY_COMMENTS = true;

  public static final String PREF_SHOW_DIALOG_FOR_REMOVE_ALL_COMMENTS = "pref_show_dialog_for_remove_all_comments";
  public static final boolean VALUE_DEFAULT_SHOW_DIALOG_FOR_REMOVE_ALL_COMMENTS = true;

  public static final String PREF_SHOW_DIALOG_FOR_COMMENT_SAVING_PROBLEM    = "pref_show_dialog_for_problem_saving_comment";
  public static final boolean VALUE_DEFAULT_SHOW_DIALOG_FOR_COMMENT_SAVING_PROBLEM = true;

  public static final String PREF_SHOW_DIALOG_REFERENCEABLE_NODES           = "pref_show_dialog_referenceable_nodes";
  public static final boolean VALUE_DEFAULT_SHOW_DIALOG_REFERENCEABLE_NODES     = true;

  /**
   * Holds a string, not a boolean, even though the key text names a dialog: one of the three
   * VALUE_ADAPT_REFS_ constants below.
   */
  public static final String PREF_ADAPT_REFERENCES = "pref_show_dialog_adapt_references";
  public static final String VALUE_ADAPT_REFS_ASK_USER = "ask_user";
  public static final String VALUE_ADAPT_REFS_ALWAYS   = "always";
  public static final String VALUE_ADAPT_REFS_NEVER    = "never";
  /**
   * Equals ask_user, the same value PlugInDataModel2 passes as its fallback for the
   * adapt-references default.
   */
  public static final String VALUE_DEFAULT_PART_VALUE_ADAPT_REFS = VALUE_ADAPT_REFS_ASK_USER;
}
