// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a workbench part naming the perspectives
// it wants to be shown in.
package lorlara.tresos.lib2.platform;

/**
 * Implemented by parts that prefer perspectives.
 */
public interface IPartPrefersPerspective
{
}
