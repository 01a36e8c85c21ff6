// Stand-in for the maker's library lorlara.tresos.lib2 (not available): failure of a clone, carrying an OperationStatus.
package lorlara.tresos.lib2.util;

/**
 * Thrown by clone() when an object cannot be cloned; the status says why. It is a
 * CloneNotSupportedException, so clone() overrides may declare it.
 */
public class CloneInvalidOperationException extends CloneNotSupportedException
{
    private static final long serialVersionUID = 1L;

    private final OperationStatus m_status;

    /**
     * @param status the status describing the failure
     */
    public CloneInvalidOperationException(OperationStatus status)
    {
        super(status == null ? null : status.getErrorMessage(true));
        m_status = status == null ? OperationStatus.getOkStatus() : status;
    }

    /** @return the status describing the failure */
    public OperationStatus getStatus()
    {
        return m_status;
    }
}
