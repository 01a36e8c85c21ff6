// Stand-in for the maker's AUTOSAR formula-language library lorlara.tresos.formulalanguage (not available): a syntax error in a formula.
package lorlara.tresos.formulalanguage.parser.exceptions;

/**
 * A formula is not well-formed.
 */
public class AntlrRecognitionException extends AbstractFormulaLanguageException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message what is wrong
     * @param cause the cause, may be null
     */
    public AntlrRecognitionException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
