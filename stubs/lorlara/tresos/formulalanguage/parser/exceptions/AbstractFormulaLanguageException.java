// Stand-in for the maker's AUTOSAR formula-language library lorlara.tresos.formulalanguage (not available): base of its exceptions.
package lorlara.tresos.formulalanguage.parser.exceptions;

/**
 * A formula cannot be parsed or evaluated.
 */
public abstract class AbstractFormulaLanguageException extends Exception
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     * @param cause the cause, may be null
     */
    protected AbstractFormulaLanguageException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
