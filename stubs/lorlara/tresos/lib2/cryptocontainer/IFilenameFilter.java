// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a filter for the files of a crypto container.
package lorlara.tresos.lib2.cryptocontainer;

/**
 * Selects files of a {@link CryptoContainer}.
 */
public interface IFilenameFilter
{
    /**
     * @param file a file of the container
     * @return true to select the file
     */
    boolean accept(CryptoFile file);
}
