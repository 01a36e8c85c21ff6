/*
 * Structure element for a postbuild selectable; its constructor is package-private, so only code
 * in this package creates one.
 */
package lorlara.tresos.datamodel2.data.variants;

/**
 * Structure element for postbuild selectables. 
 */
public class Selectable extends AbstractVariantStructureElement {
    /** 
     * Constructor. 
     */
    Selectable(VariantStructure variantStructure, String name, String variantPath) {
        // Unlike Loadable, this passes a name to the base class and checks no path prefix.
        super(variantStructure, name, variantPath);
    }
}
