// Stand-in for the maker's library lorlara.tresos.lib2 (not available): keeps the size and place of dialog shells
// in the plug-in's state memento between openings.
package lorlara.tresos.lib2.util.swt;

import lorlara.tresos.lib2.platform.StateManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;

/**
 * Restores the bounds of registered shells from the plug-in state and stores them on {@link #save()}.
 */
public class MementoHandler
{
    /** A shell with its default size and place. */
    public static class ShellWrapper
    {
        private final Shell m_shell;

        private final Rectangle m_default;

        private Rectangle m_bounds;

        /**
         * @param shell the shell
         * @param width default width
         * @param height default height
         * @param x default x; x and y both 0 keep the place of the shell
         * @param y default y
         */
        public ShellWrapper(Shell shell, int width, int height, int x, int y)
        {
            m_shell = shell;
            m_default = new Rectangle(x, y, width, height);
            m_bounds = shell.getBounds();
            shell.addListener(org.eclipse.swt.SWT.Dispose, e -> m_bounds = m_shell.getBounds());
        }

        void restore(IMemento memento, String key)
        {
            Rectangle b = new Rectangle(m_default.x, m_default.y, m_default.width, m_default.height);
            IMemento child = memento != null ? memento.getChild(key) : null;
            if (child != null && child.getInteger("width") != null)
            {
                b = new Rectangle(child.getInteger("x").intValue(), child.getInteger("y").intValue(),
                        child.getInteger("width").intValue(), child.getInteger("height").intValue());
            }
            else if (b.x == 0 && b.y == 0)
            {
                b.x = m_shell.getLocation().x;
                b.y = m_shell.getLocation().y;
            }
            m_shell.setBounds(b);
            m_bounds = b;
        }

        void store(IMemento memento, String key)
        {
            Rectangle b = m_shell.isDisposed() ? m_bounds : m_shell.getBounds();
            IMemento child = memento.getChild(key);
            if (child == null)
            {
                child = memento.createChild(key);
            }
            child.putInteger("x", b.x);
            child.putInteger("y", b.y);
            child.putInteger("width", b.width);
            child.putInteger("height", b.height);
        }
    }

    private final IMemento m_memento;

    private final Map<String, ShellWrapper> m_controls = new LinkedHashMap<String, ShellWrapper>();

    /**
     * @param plugin the plug-in whose state keeps the bounds, may be null (nothing is kept then)
     * @param id the id of the state
     */
    public MementoHandler(Plugin plugin, String id)
    {
        m_memento = plugin != null ? StateManager.INSTANCE.getPlugInState(plugin, id) : null;
    }

    /**
     * Registers a shell and gives it its remembered (or default) bounds.
     *
     * @param key key of the shell in the state
     * @param wrapper the shell
     */
    public void addControl(String key, ShellWrapper wrapper)
    {
        m_controls.put(key, wrapper);
        wrapper.restore(m_memento, key);
    }

    /** Stores the bounds of all registered shells. */
    public void save()
    {
        if (m_memento == null)
        {
            return;
        }
        for (Map.Entry<String, ShellWrapper> entry : m_controls.entrySet())
        {
            entry.getValue().store(m_memento, entry.getKey());
        }
    }
}
