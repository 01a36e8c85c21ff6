// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a tree of status entries (code, severity,
// parameters), messages read from the resource bundle the status class registered with ResourceHandler.
package lorlara.tresos.lib2.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * A status of an operation: an entry with a code, a severity and parameters, and the sub statuses
 * (children) collected while the operation ran. A status is ok as long as neither it nor any
 * child is an error.
 */
public class OperationStatus implements Cloneable
{
    /** Severity of an ok status (as org.eclipse.core.runtime.IStatus.OK). */
    public static final int OK = 0;
    /** Severity of an information (as IStatus.INFO). */
    public static final int INFO = 1;
    /** Severity of a warning (as IStatus.WARNING). */
    public static final int WARNING = 2;
    /** Severity of an error (as IStatus.ERROR). */
    public static final int ERROR = 4;

    /** set while a message is formatted on this thread (see getMessage) */
    private static final ThreadLocal<Boolean> s_formatting = new ThreadLocal<Boolean>();

    private final String m_code;
    private final int m_severity;
    private final Object[] m_parameters;
    private Throwable m_exception;
    private OperationStatus m_parent;
    private Vector<OperationStatus> m_childs = new Vector<OperationStatus>();

    /**
     * Creates a status entry.
     * @param code the status code (key of the message in the bundle), null for a plain ok status
     * @param severity one of OK, INFO, WARNING, ERROR
     * @param parameters the message parameters
     * @param userStatus true if the status is meant for the user
     */
    protected OperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
    {
        this(code, severity, parameters, userStatus, null);
    }

    /**
     * Creates a status entry; the time stamp is not kept here.
     */
    protected OperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
    {
        m_code = code;
        m_severity = severity;
        m_parameters = parameters == null ? new Object[0] : parameters;
    }

    /**
     * @return a new, empty ok status to collect sub statuses in
     */
    public static OperationStatus getOkStatus()
    {
        return new OperationStatus(null, OK, null, false);
    }

    /** @return the status code, null for a plain ok status */
    public String getCode()
    {
        return m_code;
    }

    /** @return the severity of this entry alone */
    public int getSeverity()
    {
        return m_severity;
    }

    /** @return the message parameters */
    public Object[] getParameters()
    {
        return m_parameters;
    }

    /** @return the exception added with this status, or null */
    public Throwable getException()
    {
        return m_exception;
    }

    /** @return the status this one is a child of, or null */
    public OperationStatus getParent()
    {
        return m_parent;
    }

    /** @return the direct sub statuses */
    public List<OperationStatus> getChilds()
    {
        return m_childs;
    }

    /**
     * @return the name under which the message bundle of this status class is registered in
     *         {@link ResourceHandler}, null if there is none
     */
    public String getResourceBundleName()
    {
        return null;
    }

    /**
     * Adds a sub status.
     */
    public void addStatus(OperationStatus status)
    {
        for (OperationStatus s = this; s != null; s = s.m_parent)
        {
            if (s == status)
            {
                return; // this or an ancestor: adding it would make a cycle
            }
        }
        if (status == null)
        {
            return;
        }
        status.m_parent = this;
        m_childs.add(status);
    }

    /**
     * Adds a sub status together with the exception that caused it.
     */
    public void addStatus(OperationStatus status, Throwable exception)
    {
        if (status != null && status.m_exception == null)
        {
            status.m_exception = exception;
        }
        addStatus(status);
    }

    /**
     * Adds copies of the sub statuses of the given status; the given status is left as it is. A
     * status that is an entry itself (it has a code) is added as a whole copy.
     */
    public void addSubStati(OperationStatus status)
    {
        if (status == null || status == this)
        {
            return;
        }
        if (status.m_code != null)
        {
            addStatus(status.clone(true));
            return;
        }
        for (OperationStatus child : new ArrayList<OperationStatus>(status.m_childs))
        {
            addStatus(child.clone(true));
        }
    }

    /**
     * Moves the sub statuses of the given status to this one.
     */
    public void moveSubStati(OperationStatus status)
    {
        if (status == null || status == this)
        {
            return;
        }
        List<OperationStatus> childs = new ArrayList<OperationStatus>(status.m_childs);
        status.m_childs.clear();
        for (OperationStatus child : childs)
        {
            addStatus(child);
        }
    }

    /**
     * Removes a direct sub status.
     */
    public void removeChildStatus(OperationStatus child)
    {
        if (m_childs.remove(child) && child.m_parent == this)
        {
            child.m_parent = null;
        }
    }

    /**
     * @return the highest severity of this entry and all sub statuses
     */
    public int getMaxSeverity()
    {
        int max = m_severity;
        for (OperationStatus child : m_childs)
        {
            max = Math.max(max, child.getMaxSeverity());
        }
        return max;
    }

    /** @return true if neither this nor any sub status is an error */
    public boolean isOk()
    {
        return getMaxSeverity() < ERROR;
    }

    /** @return true if neither this nor any sub status is an error or a warning */
    public boolean isAbsolutelyOk()
    {
        return getMaxSeverity() < WARNING;
    }

    /** @return true if this or a sub status is an error */
    public boolean isError()
    {
        return getMaxSeverity() >= ERROR;
    }

    /** @return true if this or a sub status is a warning */
    public boolean isWarning()
    {
        return !getEntries(WARNING).isEmpty();
    }

    /**
     * @param mask severity bits: 4 errors, 2 warnings, 1 infos
     * @return this entry and all sub statuses (depth first) whose severity is in the mask
     */
    public List<OperationStatus> getEntries(int mask)
    {
        Vector<OperationStatus> entries = new Vector<OperationStatus>();
        collectEntries(mask, entries);
        return entries;
    }

    private void collectEntries(int mask, List<OperationStatus> entries)
    {
        if ((m_severity & mask) != 0)
        {
            entries.add(this);
        }
        for (OperationStatus child : m_childs)
        {
            child.collectEntries(mask, entries);
        }
    }

    /** @return all error entries */
    public List<OperationStatus> getErrors()
    {
        return getEntries(ERROR);
    }

    /** @return all warning entries */
    public List<OperationStatus> getWarnings()
    {
        return getEntries(WARNING);
    }

    /**
     * @param localized true for the message of the current locale, false for the base bundle
     * @return the message of this entry: the bundle text for the code formatted with the parameters,
     *         or code and parameters if there is no text
     */
    public String getMessage(boolean localized)
    {
        if (m_code == null)
        {
            return m_severity == OK ? "OK" : ""; //$NON-NLS-1$ //$NON-NLS-2$
        }
        if (s_formatting.get() != null)
        {
            // asked again while a parameter of a message is formatted (a node's toString that fails with a status
            // naming that node): the code, so that the message ends
            return m_code;
        }
        s_formatting.set(Boolean.TRUE);
        try
        {
            return format(localized);
        }
        finally
        {
            s_formatting.remove();
        }
    }

    /** the bundle text for the code formatted with the parameters, or code and parameters if there is no text */
    private String format(boolean localized)
    {
        String pattern = null;
        String name = getResourceBundleName();
        if (name != null)
        {
            try
            {
                ResourceBundle bundle = localized
                    ? ResourceHandler.getLocalizedResourceBundle(name, getClass().getClassLoader())
                    : ResourceHandler.getNonLocalizedResourceBundle(name, getClass().getClassLoader());
                if (bundle != null && bundle.containsKey(m_code))
                {
                    pattern = bundle.getString(m_code);
                }
            }
            catch (MissingResourceException e)
            {
                pattern = null;
            }
        }
        if (pattern != null)
        {
            try
            {
                MessageFormat format = new MessageFormat(pattern);
                Object[] args = m_parameters.clone();
                java.text.Format[] formats = format.getFormatsByArgumentIndex();
                for (int i = 0; i < args.length && i < formats.length; i++)
                {
                    if (formats[i] == null && args[i] instanceof Number)
                    {
                        args[i] = args[i].toString(); // a plain {i} shows a number as it is: line 1234, not 1,234
                    }
                }
                return format.format(args);
            }
            catch (IllegalArgumentException e)
            {
                // bad pattern: fall back to the plain form
            }
        }
        StringBuilder b = new StringBuilder(m_code);
        if (m_parameters.length > 0)
        {
            b.append(' ').append(java.util.Arrays.deepToString(m_parameters));
        }
        return b.toString();
    }

    /**
     * @param withSubStati true to add the messages of all sub statuses that are errors or warnings
     * @return the message of this entry (if it has a code) and of its error/warning sub statuses, one a line
     */
    public String getErrorMessage(boolean withSubStati)
    {
        List<String> lines = new ArrayList<String>();
        if (m_code != null)
        {
            lines.add(getMessage(true));
        }
        if (withSubStati)
        {
            for (OperationStatus child : m_childs)
            {
                for (OperationStatus entry : child.getEntries(ERROR | WARNING))
                {
                    if (entry.m_code != null)
                    {
                        lines.add(entry.getMessage(true));
                    }
                }
            }
        }
        return String.join("\n", lines); //$NON-NLS-1$
    }

    /**
     * @param localized as for {@link #getMessage(boolean)}
     * @return the message of this entry and below it the messages of all sub statuses, indented
     */
    public String getDetailedMessage(boolean localized)
    {
        StringBuilder b = new StringBuilder();
        appendDetails(b, "", localized); //$NON-NLS-1$
        return b.toString().trim();
    }

    private void appendDetails(StringBuilder b, String indent, boolean localized)
    {
        String childIndent = indent;
        if (m_code != null)
        {
            b.append(indent).append(getMessage(localized));
            if (m_exception != null)
            {
                b.append(" (").append(m_exception).append(')'); //$NON-NLS-1$
            }
            b.append('\n');
            childIndent = indent + "  "; //$NON-NLS-1$
        }
        for (OperationStatus child : m_childs)
        {
            child.appendDetails(b, childIndent, localized);
        }
    }

    /**
     * @param withSubStati true to copy the sub statuses too
     * @return a copy of this status without a parent
     */
    public OperationStatus clone(boolean withSubStati)
    {
        OperationStatus copy;
        try
        {
            copy = (OperationStatus) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
        copy.m_parent = null;
        copy.m_childs = new Vector<OperationStatus>();
        if (withSubStati)
        {
            for (OperationStatus child : m_childs)
            {
                copy.addStatus(child.clone(true));
            }
        }
        return copy;
    }

    @Override
    public OperationStatus clone()
    {
        return clone(true);
    }

    /**
     * @return true if both are null, or both have the same class, code, severity, parameters and
     *         equal sub statuses (time stamps are not compared)
     */
    public static boolean equals(OperationStatus a, OperationStatus b)
    {
        if (a == b)
        {
            return true;
        }
        if (a == null || b == null || a.getClass() != b.getClass() || a.m_severity != b.m_severity
            || !java.util.Objects.equals(a.m_code, b.m_code)
            || !java.util.Arrays.deepEquals(a.m_parameters, b.m_parameters)
            || a.m_childs.size() != b.m_childs.size())
        {
            return false;
        }
        for (int i = 0; i < a.m_childs.size(); i++)
        {
            if (!equals(a.m_childs.get(i), b.m_childs.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * @return a hash code fitting {@link #equals(OperationStatus, OperationStatus)}
     */
    public static int hashCode(OperationStatus status)
    {
        if (status == null)
        {
            return 0;
        }
        int h = java.util.Objects.hash(status.getClass().getName(), status.m_code, Integer.valueOf(status.m_severity));
        h = 31 * h + java.util.Arrays.deepHashCode(status.m_parameters);
        for (OperationStatus child : status.m_childs)
        {
            h = 31 * h + hashCode(child);
        }
        return h;
    }

    @Override
    public String toString()
    {
        String s = m_code == null ? getMessage(true) : severityName() + " " + getMessage(true); //$NON-NLS-1$
        return m_childs.isEmpty() ? s : s + " " + m_childs; //$NON-NLS-1$
    }

    private String severityName()
    {
        switch (m_severity)
        {
            case ERROR:
                return "ERROR"; //$NON-NLS-1$
            case WARNING:
                return "WARNING"; //$NON-NLS-1$
            case INFO:
                return "INFO"; //$NON-NLS-1$
            default:
                return "OK"; //$NON-NLS-1$
        }
    }
}
