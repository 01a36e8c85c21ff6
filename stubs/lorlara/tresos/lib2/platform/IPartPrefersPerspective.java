// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a workbench part naming the perspectives
// it wants to be shown in.
package lorlara.tresos.lib2.platform;

/**
 * Implemented by parts that prefer perspectives.
 */
public interface IPartPrefersPerspective
{
    /** @return the id of the perspective to switch to when the part is shown, or null */
    String getFinalPerspectiveId();

    /** @return ids of perspectives in which the part may be shown without switching, or null */
    String[] getPreferredPerspectiveIds();
}
