/*
 * Names of the preferences options provider and one of its options.
 */
package lorlara.tresos.datamodel2.ui.options;

public interface IViewerOptionsConstants {
	String OPT_PROVIDER_PREFERENCES = "projectPreferences";
	String OPT_PREF_DISABLE_MIN_LIST_CHILD_CREATION = "disableMinListChildCreation";
}
