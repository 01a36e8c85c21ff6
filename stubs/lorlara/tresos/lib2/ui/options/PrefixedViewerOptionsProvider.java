// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a view on another options provider that
// puts a prefix before every key.
package lorlara.tresos.lib2.ui.options;

/**
 * Options of one viewer inside a shared provider: key k is stored as "prefix/k". Without a shared
 * provider there are no options and none can be written.
 */
public class PrefixedViewerOptionsProvider implements IViewerOptionsProvider
{
    private final IViewerOptionsProvider m_provider;

    private final String m_prefix;

    /**
     * @param provider the shared provider, may be null
     * @param prefix the prefix of the keys
     */
    public PrefixedViewerOptionsProvider(IViewerOptionsProvider provider, String prefix)
    {
        m_provider = provider;
        m_prefix = prefix == null || prefix.isEmpty() || prefix.endsWith("/") ? prefix : prefix + "/";
    }

    private String key(String key)
    {
        return m_prefix == null ? key : m_prefix + key;
    }

    public void load()
    {
        if (m_provider != null)
        {
            m_provider.load();
        }
    }

    public void save()
    {
        if (m_provider != null)
        {
            m_provider.save();
        }
    }

    public boolean hasOptions(String key)
    {
        return m_provider != null && m_provider.hasOptions(key(key));
    }

    public boolean isWritable(String key)
    {
        return m_provider != null && m_provider.isWritable(key(key));
    }

    public String getString(String key)
    {
        return m_provider != null ? m_provider.getString(key(key)) : null;
    }

    public void setString(String key, String value)
    {
        if (isWritable(key))
        {
            m_provider.setString(key(key), value);
        }
    }

    public Integer getInteger(String key)
    {
        return m_provider != null ? m_provider.getInteger(key(key)) : null;
    }

    public void setInteger(String key, int value)
    {
        if (isWritable(key))
        {
            m_provider.setInteger(key(key), value);
        }
    }

    public Boolean getBoolean(String key)
    {
        return m_provider != null ? m_provider.getBoolean(key(key)) : null;
    }

    public void setBoolean(String key, boolean value)
    {
        if (isWritable(key))
        {
            m_provider.setBoolean(key(key), value);
        }
    }

    public Float getFloat(String key)
    {
        return m_provider != null ? m_provider.getFloat(key(key)) : null;
    }

    public void setFloat(String key, float value)
    {
        if (isWritable(key))
        {
            m_provider.setFloat(key(key), value);
        }
    }
}
