// Stand-in for the maker's library lorlara.tresos.lib2 (not available): runs code on the SWT display thread
// when a Display exists, else directly in the calling thread (headless use).
package lorlara.tresos.lib2.util.swt;

import lorlara.tresos.lib2.errorlog.ErrorLog;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Access to the user interface thread. Code passed to the run methods runs in the thread of the
 * SWT display if there is one (synchronously, or at once if the caller is that thread); without a
 * display it runs directly in the calling thread. Exceptions of the code are logged.
 */
public final class UI
{
    /** The display found last, kept to reach it from other threads. */
    private static volatile Display s_display = null;

    private UI()
    {
    }

    /**
     * Answers the display of the user interface: the one of the calling thread, else the one
     * running in another thread, or null if there is none.
     *
     * @return the display or null (also when SWT cannot be loaded, headless)
     */
    public static Display getDisplay()
    {
        try
        {
            return findDisplay();
        }
        catch (LinkageError ex)
        {
            return null;
        }
    }

    private static Display findDisplay()
    {
        Display display = Display.getCurrent();
        if (display != null)
        {
            s_display = display;
            return display;
        }
        display = s_display;
        if (display != null && !display.isDisposed())
        {
            return display;
        }
        s_display = null;
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        while (group.getParent() != null)
        {
            group = group.getParent();
        }
        Thread[] threads = new Thread[group.activeCount() + 8];
        int count = group.enumerate(threads, true);
        for (int i = 0; i < count; i++)
        {
            Thread thread = threads[i];
            display = Display.findDisplay(thread);
            if (display != null && !display.isDisposed())
            {
                s_display = display;
                return display;
            }
        }
        return null;
    }

    /**
     * Answers the active shell of the display, else its first visible shell, else null.
     *
     * @return a shell to parent dialogs or null
     */
    public static Shell getShell()
    {
        return run(new RIR<Shell>()
        {
            public Shell rr()
            {
                Display display = getDisplay();
                if (display == null || display.getThread() != Thread.currentThread())
                {
                    return null;
                }
                Shell shell = display.getActiveShell();
                if (shell != null)
                {
                    return shell;
                }
                for (Shell s : display.getShells())
                {
                    if (!s.isDisposed() && s.isVisible())
                    {
                        return s;
                    }
                }
                return null;
            }
        }, null);
    }

    /**
     * Runs the code in the user interface thread and waits for it; exceptions are logged.
     *
     * @param runnable the code
     */
    public static void run(final IR runnable)
    {
        run(new RIR<Object>()
        {
            public Object rr() throws Exception
            {
                runnable.r();
                return null;
            }
        }, null);
    }

    /**
     * Runs the code in the user interface thread, waits for it and answers its result.
     *
     * @param runnable the code
     * @param defaultValue the answer if the code throws
     * @return the result of the code, or the default value if it failed
     */
    public static <T> T run(final RIR<T> runnable, final T defaultValue)
    {
        Display display = getDisplay();
        if (display == null || display.isDisposed() || display.getThread() == Thread.currentThread())
        {
            return runHere(runnable, defaultValue);
        }
        final Object[] result = new Object[] { defaultValue };
        try
        {
            display.syncExec(() -> result[0] = runHere(runnable, defaultValue));
        }
        catch (RuntimeException ex)
        {
            // display disposed meanwhile
            ErrorLog.INSTANCE.log(ex);
        }
        @SuppressWarnings("unchecked")
        T ret = (T) result[0];
        return ret;
    }

    /**
     * Runs the code later in the user interface thread without waiting; without a display it
     * runs at once.
     *
     * @param runnable the code
     */
    public static void runAsync(final IR runnable)
    {
        Display display = getDisplay();
        Runnable r = () -> runHere(new RIR<Object>()
        {
            public Object rr() throws Exception
            {
                runnable.r();
                return null;
            }
        }, null);
        if (display == null || display.isDisposed())
        {
            r.run();
            return;
        }
        display.asyncExec(r);
    }

    private static <T> T runHere(RIR<T> runnable, T defaultValue)
    {
        try
        {
            return runnable.rr();
        }
        catch (Exception ex)
        {
            ErrorLog.INSTANCE.log(ex);
            return defaultValue;
        }
    }
}
