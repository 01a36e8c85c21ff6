package lorlara.tresos.datamodel2.data.variants;

/**
 * A post-build variant (loadable or selectable) of a {@link VariantStructure}, known by its name and model path.
 */
public abstract class AbstractVariantStructureElement {

    /** The name of the variant. */
    private final String m_name;
    /** The model path of the variant (without path type). */
    private final String m_variantPath;

    /**
     * Constructor for a variant named by its path.
     */
    AbstractVariantStructureElement(VariantStructure variantStructure, String variantPath) {
        // The path serves as the name too, so getName() and getVariantPath() return the same
        // string for variants built this way.
        this(variantStructure, variantPath, variantPath);
    }

    /**
     * Constructor.
     */
    AbstractVariantStructureElement(VariantStructure variantStructure, String name, String variantPath) {
        m_name = name;
        m_variantPath = variantPath;
    }

    public String getName() {
        return m_name;
    }

    public String getVariantPath() {
        return m_variantPath;
    }

    @Override
    public String toString() {
        // Shows the path, not the name, so two variants with different names but the same path
        // print alike.
        return getClass().getSimpleName() + "(" + m_variantPath + ")";
    }
}
