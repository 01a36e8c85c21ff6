/*
 * Converts JXPath and other runtime failures from XPath evaluation into InvalidOperationException
 * with a node-operation status, with or without the offending XPath. For a JXPathException, the
 * wrapped inner exception supplies the message, the cause and the stack trace when it exists.
 * Otherwise the JXPathException's own message and trace are used.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.apache.commons.jxpath.JXPathException;

/**
 * An {@link InvalidOperationException} wrapping a JXPathException.
 */
public class WrappingJXPathException extends InvalidOperationException
{
    /** Wrap a JXPathException raised for the given XPath */
    public WrappingJXPathException(String xPath, JXPathException jxpe)
    {
        // The cause is the inner exception, which is null when JXPath wrapped none, so the
        // JXPathException itself is not chained.
        super(NodeOperationStatus.XPATH_EXCEPTION(xPath,
                jxpe.getException() != null ? jxpe.getException()
                        .getLocalizedMessage() : jxpe.getLocalizedMessage()),
                jxpe.getException());
        if (jxpe.getException()!=null)
        {
            // The trace points at where the inner failure happened, not where this wrapper was
            // constructed.
            setStackTrace(jxpe.getException().getStackTrace());
        }
        else
            setStackTrace(jxpe.getStackTrace());
    }

    /** Wrap any JXPathException */
    public WrappingJXPathException(JXPathException jxpe)
    {
        super(NodeOperationStatus.XPATH_UNKNOWN_EXCEPTION(
                jxpe.getException() != null ? jxpe.getException()
                        .getLocalizedMessage() : jxpe.getLocalizedMessage()),
                jxpe.getException());
        if (jxpe.getException()!=null)
        {
            setStackTrace(jxpe.getException().getStackTrace());
        }
        else
            setStackTrace(jxpe.getStackTrace());
    }

    /** Any RuntimeException */
    public WrappingJXPathException(RuntimeException re)
    {
        super(NodeOperationStatus.XPATH_UNKNOWN_EXCEPTION(re
                .getLocalizedMessage()), re);
        // The trace is copied as well as the cause being set, so the top frames show the original
        // throw site.
        setStackTrace(re.getStackTrace());
    }

    /** Any RuntimeException */
    public WrappingJXPathException(String xPath, RuntimeException re)
    {
        super(NodeOperationStatus.XPATH_EXCEPTION(xPath, re
                .getLocalizedMessage()), re);
        setStackTrace(re.getStackTrace());
    }
}
