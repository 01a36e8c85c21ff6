// Stand-in for the maker's AUTOSAR formula-language library lorlara.tresos.formulalanguage (not available): resolves the references of a formula.
package lorlara.tresos.formulalanguage.parser;

/**
 * Resolves the references of a formula, e.g. {@code reference("ECUC-QUERY:/AUTOSAR/EcucDefs/Com/ComGeneral/Q")}.
 */
public interface IReferenceResolver
{
    /**
     * @param path the referenced path, without the {@code "<DEST>:"} prefix
     * @return the value of the referenced element as text, or null if it cannot be resolved
     */
    String resolveReference(String path);

    /**
     * @return the destination types ({@code DEST}) this resolver handles, e.g. {@code "ECUC-QUERY"}
     */
    String[] getSupportedDestTypes();
}
