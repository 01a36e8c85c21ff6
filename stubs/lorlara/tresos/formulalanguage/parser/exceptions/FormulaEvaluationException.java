// Stand-in for the maker's AUTOSAR formula-language library lorlara.tresos.formulalanguage (not available): an error while evaluating a formula.
package lorlara.tresos.formulalanguage.parser.exceptions;

/**
 * A well-formed formula cannot be evaluated: an unresolved reference, an unsupported destination type, a division by zero,
 * or an operator applied to a string.
 */
public class FormulaEvaluationException extends AbstractFormulaLanguageException
{
    private static final long serialVersionUID = 1L;

    /**
     * @param message what went wrong
     */
    public FormulaEvaluationException(String message)
    {
        super(message, null);
    }
}
