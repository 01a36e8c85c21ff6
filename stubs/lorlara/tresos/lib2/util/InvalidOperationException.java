// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a checked exception carrying an OperationStatus.
package lorlara.tresos.lib2.util;

/**
 * Thrown when an operation fails; the status says why.
 */
public class InvalidOperationException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final OperationStatus m_status;

    /**
     * @param status the status describing the failure
     */
    public InvalidOperationException(OperationStatus status)
    {
        this(status, null);
    }

    /**
     * @param status the status describing the failure
     * @param cause the exception that caused it, may be null
     */
    public InvalidOperationException(OperationStatus status, Throwable cause)
    {
        super(cause);
        m_status = status == null ? OperationStatus.getOkStatus() : status;
    }

    /** @return the status describing the failure */
    public OperationStatus getStatus()
    {
        return m_status;
    }

    /** @return the code of the status */
    public String getCode()
    {
        return m_status.getCode();
    }

    @Override
    public String getMessage()
    {
        return m_status.getErrorMessage(true);
    }

    @Override
    public String getLocalizedMessage()
    {
        return getMessage();
    }
}
