// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the product's error log, here java.util.logging.
package lorlara.tresos.lib2.errorlog;

import java.util.logging.Level;
import java.util.logging.Logger;

import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Logs exceptions, statuses and messages to the logger "lorlara.tresos.lib2.errorlog" (by default
 * printed to stderr).
 */
public final class ErrorLog
{
    /** The one instance. */
    public static final ErrorLog INSTANCE = new ErrorLog();

    private final Logger m_logger = Logger.getLogger("lorlara.tresos.lib2.errorlog"); //$NON-NLS-1$

    private ErrorLog()
    {
    }

    /** Logs an exception as an error. */
    public void log(Throwable t)
    {
        m_logger.log(Level.SEVERE, String.valueOf(t), t);
    }

    /** Logs a message as an error. */
    public void log(String message)
    {
        m_logger.log(Level.SEVERE, message);
    }

    /** Logs a stack trace (of an exception caught elsewhere) as an error. */
    public void log(StackTraceElement[] trace)
    {
        StringBuilder b = new StringBuilder("Stack trace:"); //$NON-NLS-1$
        for (StackTraceElement e : trace)
        {
            b.append("\n\tat ").append(e); //$NON-NLS-1$
        }
        m_logger.log(Level.SEVERE, b.toString());
    }

    /**
     * Logs a status with its sub statuses, at the level of its highest severity. A plain ok status
     * without entries logs nothing.
     */
    public void log(OperationStatus status)
    {
        if (status == null || (status.getCode() == null && status.getChilds().isEmpty()))
        {
            return;
        }
        int severity = status.getMaxSeverity();
        Level level = severity >= OperationStatus.ERROR ? Level.SEVERE
            : severity >= OperationStatus.WARNING ? Level.WARNING : Level.INFO;
        Throwable t = null;
        for (OperationStatus entry : status.getEntries(OperationStatus.ERROR | OperationStatus.WARNING
            | OperationStatus.INFO))
        {
            if (entry.getException() != null)
            {
                t = entry.getException();
                break;
            }
        }
        m_logger.log(level, status.getDetailedMessage(true), t);
    }
}
