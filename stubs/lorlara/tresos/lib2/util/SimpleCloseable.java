// Stand-in for the maker's library lorlara.tresos.lib2 (not available): an AutoCloseable whose close throws nothing.
package lorlara.tresos.lib2.util;

/**
 * An {@link AutoCloseable} for try-with-resources whose close throws no checked exception.
 */
public interface SimpleCloseable extends AutoCloseable
{
    @Override
    void close();
}
