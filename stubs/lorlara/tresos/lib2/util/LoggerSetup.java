// Stand-in for the maker's library lorlara.tresos.lib2 (not available): sets up logging for command-line programs.
package lorlara.tresos.lib2.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.ConsoleHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sets up java.util.logging once for a command-line program: unless a logging configuration file
 * is given (java.util.logging.config.file), the console handlers of the root logger print one line
 * a record ("LEVEL: message", followed by the stack trace of an exception) to stderr.
 */
public final class LoggerSetup
{
    private static boolean s_done = false;

    private LoggerSetup()
    {
    }

    /** Sets up logging; later calls do nothing. */
    public static synchronized void init()
    {
        if (s_done)
        {
            return;
        }
        s_done = true;
        if (System.getProperty("java.util.logging.config.file") != null) //$NON-NLS-1$
        {
            return;
        }
        Logger root = Logger.getLogger(""); //$NON-NLS-1$
        for (Handler handler : root.getHandlers())
        {
            if (handler instanceof ConsoleHandler)
            {
                root.removeHandler(handler);
            }
        }
        ConsoleHandler console = new ConsoleHandler();
        console.setFormatter(new Formatter()
        {
            @Override
            public String format(LogRecord record)
            {
                StringBuilder b = new StringBuilder(record.getLevel().getName()).append(": ") //$NON-NLS-1$
                    .append(formatMessage(record)).append(System.lineSeparator());
                if (record.getThrown() != null)
                {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    b.append(trace);
                }
                return b.toString();
            }
        });
        root.addHandler(console);
    }
}
