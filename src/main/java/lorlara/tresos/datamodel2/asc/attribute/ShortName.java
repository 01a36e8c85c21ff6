package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.asc.parser.AbstractASParserFactory;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.Restriction;
import lorlara.tresos.lib2.util.Version;

/**
 * Autosar schema constraints on short name restrictions
 */
public class ShortName
{
	
	/** RegEx pattern used for ShortName check: [a-zA-Z][a-zA-Z0-9_]{0,31} (at most 32 characters) */
	public final static Restriction RESTRICTION_AUTOSAR_32 = new Restriction(
						"", "[a-zA-Z][a-zA-Z0-9_]{0,31}", -1);
	/** RegEx pattern used for ShortName check: [a-zA-Z][a-zA-Z0-9_]{0,1023} (at most 1024 characters) */
	public final static Restriction RESTRICTION_AUTOSAR_1024 = new Restriction(
			"", "[a-zA-Z][a-zA-Z0-9_]{0,1023}", -1);
	
	/** Constant describing the AUTOSAR short name length constraint in versions prior to AUTOSAR 3.2 */
	public static final int LENGTH_AUTOSAR_PRE_3_2 = 32;
	
	/** Constant describing the AUTOSAR short name length constraint in versions since AUTOSAR 3.2 */
	public static final int LENGTH_AUTOSAR_POST_3_2 = 128;

	/**
	 * Non AUTOSAR short name length constraint, the same constraint is used for prior and post AUTOSAR 3.2
	 */
	private static final int LENGTH_NON_AUTOSAR = 1024;
	
	/** First version featuring long ids */ 
	private static final Version FIRST_ASR_VERSION_LONG_IDS = new Version("3.2");

	/**
	 * Both limits start at 1024, the same state as setMaxLength(false); they are static and shared
	 * by all callers.
	 */
	private static int maxLengthPre32 = LENGTH_NON_AUTOSAR;
	private static int maxLengthPost32 = LENGTH_NON_AUTOSAR;
	
	/**
	 * Returns current maximum length allowed for nodes of an Autosar
	 * release prior to 3.2
	 * 
	 * @return current maximum length allowed for nodes of an Autosar
	 *         release prior to 3.2
	 * @see #setMaxLength(boolean)
	 */
	public static int getMaxLengthForPriorAutosar32Nodes()
	{
		return maxLengthPre32;
	}

	/**
	 * Sets the maximum short name length check value, the max length mode will be applied according to the
	 * boolean parameter set. Valid values are:
	 * <li>true: The Autosar lengths are taken (32 prior to 3.2, 128 since 3.2).</li>
	 * <li>false: The length is set to a higher value, so checks are very unlikely to trigger.</li>
	 * <br>
	 * NOTE: The default value is "false".
	 * 
	 * @param isUseMaxShortNameLength whether the Autosar lengths are used
	 */
	public static void setMaxLength(boolean isUseMaxShortNameLength)
	{
		if (isUseMaxShortNameLength)
		{
			// E.g. after setMaxLength(true) a 3.1 module allows 32 characters and a 3.2 or later
			// module 128.
			maxLengthPre32 = LENGTH_AUTOSAR_PRE_3_2;
			maxLengthPost32 = LENGTH_AUTOSAR_POST_3_2;
		}
		else
		{
			maxLengthPre32 = LENGTH_NON_AUTOSAR;
			maxLengthPost32 = LENGTH_NON_AUTOSAR;
		}
	}

	/**
	 * Returns the maximum length allowed for the short name of
	 * the given {@link INode}, depending on the Autosar release
	 * of the module the node belongs to.
	 * <p>
	 * If no Autosar release can be determined, the node is treated
	 * like a node of Autosar 3.2 or later.
	 * 
	 * @param node The {@link INode} to be checked
	 * @return the maximum length allowed for the short name of
	 * the given {@link INode}
	 */
	public static int getMaxLength(INode node)
	{
		// A node with no determinable release gets UNDEF and therefore the 3.2-or-later limit.
		Version v = getAutosarRelease(node);
		return getMaxLength(v);
	}
	
	/**
	 * Returns the maximum length allowed for the short name for the
	 * given {@link ContentType}. If the given content type is <tt>null</tt>
	 * or not an autosar content type, {@link #LENGTH_NON_AUTOSAR} is returned.
	 * Otherwise the return value will depend on the version of the content type,
	 * see {@link #getMaxLength(Version)}.
	 * 
	 * @param c The {@link ContentType} to check for
	 * 
	 * @return the maximum length allowed for the short name for the
	 * given {@link ContentType}
	 */
	public static int getMaxLength(ContentType c)
	{
		if (c == null)
			return LENGTH_NON_AUTOSAR;
		else
		{
			// Only the type is compared; a non-AUTOSAR type always gets 1024, even after
			// setMaxLength(true).
			if (!AbstractASParserFactory.CONTENT_TYPE_AUTOSAR.getType().equals(c.getType()))
				return LENGTH_NON_AUTOSAR;
			else
				return getMaxLength(c.getVersionNumber());
		}
	}
		
	/**
	 * Returns the Autosar release version, defined for the given
	 * {@link INode}.
	 * @param node The {@link INode} to check for
	 * @return the Autosar release version, defined for the given
	 * {@link INode} if any, otherwise {@link Version#UNDEF}.
	 */
	public static Version getAutosarRelease(INode node)
	{
		// data nodes are checked through their bound schema node
		if (node instanceof IDataNode)
			node = ((IDataNode)node).getBoundSchemaNode();
		// A data node whose bound schema node is null also ends here with UNDEF.
		if(!(node instanceof ISchemaNode))
			return Version.UNDEF;
		
		// lookup the root container of the module (= module definition)
		ContainerSchemaNode moduleDef = ModuleDefinition.get((ISchemaNode)node);
		if (moduleDef == null)
			return Version.UNDEF;
		
		// Any failure reading or parsing the release yields UNDEF instead of an exception.
		try {
			//get autosar release attribute value or return UNDEF
			String release = moduleDef.getAttributeValueAsString(IAttributeConstants.ATTR_RELEASE);
			if (release == null)
				return Version.UNDEF;
			
			// get content type of release
			ContentType ct = new ContentType(release);
			// A release naming a non-AUTOSAR content type counts as no release.
			if (!AbstractASParserFactory.CONTENT_TYPE_AUTOSAR.equalsType(ct))
				return Version.UNDEF;
			else
				return ct.getVersionNumber();
		} catch (InvalidOperationException ex) {
			return Version.UNDEF;
		}
	}

	/**
	 * Returns <code>true</code> if short name check length is disabled, <code>false</code>
	 * otherwise:
	 * <ul>
     * <li>if the given content type is null or neither an Autosar nor a <tt>sysd</tt> content type,
     * <code>false</code> is returned.</li>
     * <li>if the given content type is &lt; 3.2, check length is enabled if max length is set to 32,
     * otherwise it is disabled.</li>
     * <li>if the given content type is &gt;= 3.2 or has no version, check length is enabled if max
     * length is set to 128, otherwise it is disabled.</li>
	 * </ul>
	 *
	 * @param ct The {@link ContentType} currently load to be checked
	 * 
	 * @return <code>true</code> if short name check length is disabled, <code>false</code>
	 * otherwise.
	 */
	public static boolean isLengthCheckDisabled(ContentType ct)
	{
		if (ct == null) 
			return false;
		else
		{
			// Unlike getMaxLength(ContentType), sysd content is checked by version here rather
			// than treated as non-AUTOSAR.
			if (!AbstractASParserFactory.CONTENT_TYPE_AUTOSAR.getType().equals(ct.getType()) &&
				!"sysd".equals(ct.getType())) //$NON-NLS-1$
			{
				return false; //Not Autosar content type or system desc
			}
			// E.g. after setMaxLength(true) a 3.1 type returns false, meaning the check is active;
			// after setMaxLength(false) it returns true.
			if (featuresLongIds(ct.getVersionNumber()))
			{
				return maxLengthPost32 != LENGTH_AUTOSAR_POST_3_2;
			}
			else
			{
				return maxLengthPre32 != LENGTH_AUTOSAR_PRE_3_2;
			}
		}
	}

	private static boolean featuresLongIds(Version releaseVersion)
	{
		// Identity comparison: only the UNDEF constant itself means no release; any other Version
		// is compared by number.
		if (releaseVersion == Version.UNDEF)
			// assume there is at least Autosar 3.2
			return true;
		else
			return releaseVersion.compareTo(FIRST_ASR_VERSION_LONG_IDS) >= 0;
	}
	
	/**
	 * Returns the maximum length allowed for short names
	 * for nodes belonging to a module of the given
	 * release version.
	 * 
	 * @param releaseVersion The {@link Version} of the release
	 * specification
	 * 
	 * @return the maximum length allowed for short names
	 * for nodes belonging to a module
	 * @see ShortName#setMaxLength(boolean) for more information
	 * on the possible values for the max length check.
	 */
	public static int getMaxLength(Version releaseVersion)
	{
		// E.g. 3.2 and 4.0 get maxLengthPost32, 3.1 gets maxLengthPre32.
		if (featuresLongIds(releaseVersion))
			return maxLengthPost32;
		else 
			return maxLengthPre32;
	}
	
}
