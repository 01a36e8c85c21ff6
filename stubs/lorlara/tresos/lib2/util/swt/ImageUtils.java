// Stand-in for the maker's library lorlara.tresos.lib2 (not available): names of the overlay icons that show where
// a value came from (importer info of a node).
package lorlara.tresos.lib2.util.swt;

/**
 * Image helpers.
 */
public final class ImageUtils
{
    /** Kinds of importer info, by the name the importer info attribute starts with. */
    public enum ImportInfo
    {
        /** no importer info */
        NONE(null, null),
        /** value imported by an importer */
        IMPORT("@IMPORT", "ovr_import.gif"),
        /** default value */
        DEF("@DEF", "ovr_default.gif"),
        /** calculated value */
        CALC("@CALC", "ovr_calc.gif"),
        /** pre-configured value */
        PRE("@PRE", "ovr_pre.gif"),
        /** recommended value */
        REC("@REC", "ovr_rec.gif");

        private final String m_name;

        private final String m_icon;

        ImportInfo(String name, String icon)
        {
            m_name = name;
            m_icon = icon;
        }

        /**
         * @param name the importer info name (e.g. "@CALC"), may be null; a name without '@' is an import
         * @return the kind, NONE for null or an unknown internal name
         */
        public static ImportInfo get(String name)
        {
            if (name == null || name.isEmpty())
            {
                return NONE;
            }
            if (!name.startsWith("@"))
            {
                return IMPORT;
            }
            for (ImportInfo info : values())
            {
                if (info.m_name != null && name.startsWith(info.m_name))
                {
                    return info;
                }
            }
            return NONE;
        }
    }

    /** Overlay of a value that is calculated automatically without importer info. */
    public static final String AUTO_OVERLAY_ICON = "ovr_auto.gif";

    private ImageUtils()
    {
    }

    /**
     * @param info the importer info kind
     * @param auto whether the value is calculated automatically
     * @return name of the overlay icon, or null if none is shown
     */
    public static String getImportInfoOverlayIcon(ImportInfo info, boolean auto)
    {
        if (info == null || info == ImportInfo.NONE)
        {
            return auto ? AUTO_OVERLAY_ICON : null;
        }
        return info.m_icon;
    }
}
