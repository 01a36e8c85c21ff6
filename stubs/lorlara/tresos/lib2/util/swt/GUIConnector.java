// Stand-in for the maker's library lorlara.tresos.lib2 (not available): counts the widgets the editors create and,
// when there are too many, asks the registered listeners to give up (disconnect) the widgets they do not show.
package lorlara.tresos.lib2.util.swt;

import lorlara.tresos.lib2.errorlog.ErrorLog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.swt.widgets.Widget;

/**
 * Keeps the number of GUI handles (widgets) in use. Each widget is counted until it is disposed.
 * When the count passes {@link #MAX_HANDLES}, every {@link IGUIConnectionListener} is asked, later
 * in the display thread, to disconnect its GUI.
 */
public final class GUIConnector
{
    /** Listener that can free the widgets it holds. */
    public interface IGUIConnectionListener
    {
        /** Disposes the widgets that are not needed now; they are created again when needed. */
        void disconnectGUI();
    }

    /** Number of handles above which the listeners are asked to disconnect. */
    public static final int MAX_HANDLES = 8000;

    private static final Set<IGUIConnectionListener> s_listeners = new LinkedHashSet<IGUIConnectionListener>();

    private static int s_handles = 0;

    private static boolean s_disconnectPending = false;

    private GUIConnector()
    {
    }

    /**
     * Counts a created widget until it is disposed.
     *
     * @param widget the widget, may be null
     */
    public static void incHandles(Widget widget)
    {
        if (widget == null || widget.isDisposed())
        {
            return;
        }
        synchronized (s_listeners)
        {
            s_handles++;
        }
        widget.addDisposeListener(e -> {
            synchronized (s_listeners)
            {
                s_handles--;
            }
        });
        if (getHandles() > MAX_HANDLES && !s_disconnectPending)
        {
            s_disconnectPending = true;
            widget.getDisplay().asyncExec(GUIConnector::disconnectAll);
        }
    }

    /** @return the number of counted widgets not yet disposed */
    public static int getHandles()
    {
        synchronized (s_listeners)
        {
            return s_handles;
        }
    }

    public static void addListener(IGUIConnectionListener listener)
    {
        synchronized (s_listeners)
        {
            s_listeners.add(listener);
        }
    }

    public static void removeListener(IGUIConnectionListener listener)
    {
        synchronized (s_listeners)
        {
            s_listeners.remove(listener);
        }
    }

    private static void disconnectAll()
    {
        s_disconnectPending = false;
        ArrayList<IGUIConnectionListener> listeners;
        synchronized (s_listeners)
        {
            listeners = new ArrayList<IGUIConnectionListener>(s_listeners);
        }
        for (IGUIConnectionListener listener : listeners)
        {
            try
            {
                listener.disconnectGUI();
            }
            catch (RuntimeException ex)
            {
                ErrorLog.INSTANCE.log(ex);
            }
        }
    }
}
