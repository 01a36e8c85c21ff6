// Stand-in for the maker's AUTOSAR formula-language library lorlara.tresos.formulalanguage (not available): the result of a formula.
package lorlara.tresos.formulalanguage.parser;

/**
 * The value a formula evaluates to: a boolean, an integer, a float or a string.
 */
public interface IValue
{
    /**
     * @return the value as boolean: a number is true unless 0, a string is true if it is "true" or a number other than 0
     */
    boolean getBooleanValue();

    /**
     * @return the value as text: "true"/"false", a decimal integer, a float as {@link Double#toString(double)}, or the string
     */
    String getStringValue();
}
