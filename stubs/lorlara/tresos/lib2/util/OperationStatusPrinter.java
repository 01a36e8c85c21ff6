// Stand-in for the maker's library lorlara.tresos.lib2 (not available): prints the entries of a status.
package lorlara.tresos.lib2.util;

import java.io.PrintStream;

/**
 * Prints the entries of a status tree, one a line: "ERROR code: message", "WARNING ...", "INFO ...".
 */
public final class OperationStatusPrinter
{
    private OperationStatusPrinter()
    {
    }

    /**
     * @param status the status
     * @param mask the severities to print: 4 errors, 2 warnings, 1 infos
     * @param errorOut receives the errors (not printed if null)
     * @param infoOut receives warnings and infos (not printed if null)
     */
    public static void printErrors(OperationStatus status, int mask, PrintStream errorOut, PrintStream infoOut)
    {
        if (status == null)
        {
            return;
        }
        for (OperationStatus entry : status.getEntries(mask))
        {
            if (entry.getCode() == null)
            {
                continue;
            }
            int severity = entry.getSeverity();
            String kind = severity >= OperationStatus.ERROR ? "ERROR" //$NON-NLS-1$
                : severity >= OperationStatus.WARNING ? "WARNING" : "INFO"; //$NON-NLS-1$ //$NON-NLS-2$
            StringBuilder line = new StringBuilder(kind).append(' ').append(entry.getCode()).append(": ") //$NON-NLS-1$
                .append(entry.getMessage(true));
            if (entry.getException() != null)
            {
                line.append(" (").append(entry.getException()).append(')'); //$NON-NLS-1$
            }
            PrintStream out = severity >= OperationStatus.ERROR ? errorOut : infoOut;
            if (out != null)
            {
                out.println(line);
            }
        }
    }
}
