package lorlara.tresos.datamodel2.data;

import java.lang.reflect.InvocationTargetException;

/**
 * This WrappingRuntimeException class is used to wrap any Throwable in RuntimeException and make 
 * it an RunTimeException. Further this class exposes the wrapped exception's details (if any)
 * through its message.
 */
public class WrappingRuntimeException extends RuntimeException
{
  /**
   * Kept in its own field; getCause is overridden to return it.
   */
  private Throwable m_cause;
  
  private String m_detailMessage;

 /**
  * Constructor of the Wrapping RuntimeException class.
  * @param cause The Exception to be wrapped.
  */
  public WrappingRuntimeException(Throwable cause)
  {
    m_cause = cause;
    m_detailMessage = m_cause == null ? null : m_cause.getLocalizedMessage();
    // Copies the wrapped stack trace, so traces point at the original throw site.
    setStackTrace(cause.getStackTrace());
  }
  
  /**
  * {@inheritDoc}
  */
  @Override
  public Throwable getCause()
  {
    return m_cause;
  }
  
  /**
  * {@inheritDoc}
  */
  @Override
  public String getMessage()
  {
    // Messages of length 0 or 1 count as missing.
    if(m_detailMessage != null && m_detailMessage.length() > 1) return m_detailMessage;
    if(m_cause instanceof InvocationTargetException)
    {
      InvocationTargetException ivte = (InvocationTargetException) m_cause;
      // Reports the exception the reflected call threw; from here on getCause returns it too.
      m_cause = ivte.getTargetException();
    }
    if(getStackTrace() != null && getStackTrace().length != 0) return m_cause.getClass().getSimpleName() + ": " + getStackTrace()[0].toString();
    return m_cause.getClass().getSimpleName() + ": (no stack trace available)";
  }
}
