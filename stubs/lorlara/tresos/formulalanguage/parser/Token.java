// Stand-in for the maker's AUTOSAR formula-language library lorlara.tresos.formulalanguage (not available): the names of the reference functions.
package lorlara.tresos.formulalanguage.parser;

/**
 * Function names of the formula language; {@code toString()} is the name as written in a formula.
 */
public enum Token
{
    /** {@code reference("DEST:path")}: the referenced value as number or boolean (text if it is neither). */
    reference,

    /** {@code stringReference("DEST:path")}: the referenced value as string. */
    stringReference
}
