// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a store of viewer options (column widths,
// radix, languages ...) by key.
package lorlara.tresos.lib2.ui.options;

/**
 * Options of viewers, by key. The getters answer null for a key without a value.
 */
public interface IViewerOptionsProvider
{
    /** Reads the options from where they are kept. */
    void load();

    /** Writes the options to where they are kept. */
    void save();

    /** @return whether there is a value for the key */
    boolean hasOptions(String key);

    /** @return whether a value may be set for the key */
    boolean isWritable(String key);

    String getString(String key);

    void setString(String key, String value);

    Integer getInteger(String key);

    void setInteger(String key, int value);

    Boolean getBoolean(String key);

    void setBoolean(String key, boolean value);

    Float getFloat(String key);

    void setFloat(String key, float value);
}
