/*
 * Translates configuration-class, affection and variant names between their camel-case
 * specification spelling and the hyphenated upper-case spelling used in AUTOSAR XML. A static
 * block fills a spec-to-XML map with 17 pairs and then derives the XML-to-spec map by inverting
 * it, which keeps both lookups in step. Each public conversion first adds a status entry when
 * PublishedInformation is used with a content type that does not support it, and then looks the
 * name up. Known names are further adjusted by content-type version, while unknown names are
 * returned unchanged.
 */
package lorlara.tresos.datamodel2.asc.parser;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.Version;

import java.util.HashMap;

public class ASAttribHelper {

	/**
	 * Both maps are filled only in the static block; their null initializers run first because
	 * they appear earlier in the class, so moving the block above these fields would reset the
	 * maps to null.
	 */
	private static HashMap<String, String> s_specToXmlConfigClasses = null;
	private static HashMap<String, String> s_XmlToSpecConfigClasses = null;

	public static final String XML_PUBLISHEDINFORMATION = "PUBLISHED-INFORMATION";
	public static final String SPEC_PUBLISHEDINFORMATION = "PublishedInformation";
	public static final String XML_PRECOMPILE = "PRE-COMPILE";
	public static final String SPEC_PRECOMPILE = "PreCompile";
	public static final String XML_LINK = "LINK";
	public static final String SPEC_LINK = "Link";
	public static final String XML_POSTBUILD = "POST-BUILD";
	public static final String SPEC_POSTBUILD = "PostBuild";
	public static final String XML_POSTBUILDLOADABLE = "POST-BUILD-LOADABLE";
	public static final String SPEC_POSTBUILDLOADABLE = "PostBuildLoadable";
	public static final String XML_POSTBUILDSELECTABLE = "POST-BUILD-SELECTABLE";
	public static final String SPEC_POSTBUILDSELECTABLE = "PostBuildSelectable";
	public static final String XML_AFFECTION_NO_AFFECT = "NO-AFFECT";
	public static final String SPEC_AFFECTION_NO_AFFECT = "NOAffect";
	public static final String XML_AFFECTION_PC_AFFECTS_LT = "PC-AFFECTS-LT";
	public static final String SPEC_AFFECTION_PC_AFFECTS_LT = "PCAffectsLt";
	public static final String XML_AFFECTION_PC_AFFECTS_PB = "PC-AFFECTS-PB";
	public static final String SPEC_AFFECTION_PC_AFFECTS_PB = "PCAffectsPB";
	public static final String XML_AFFECTION_PC_AFFECTS_LT_AND_PB = "PC-AFFECTS-LT-AND-PB";
	public static final String SPEC_AFFECTION_PC_AFFECTS_LT_AND_PB = "PCAffectsLTAndPB";
	public static final String XML_AFFECTION_LT_AFFECTS_PB = "LT-AFFECTS-PB";
	public static final String SPEC_AFFECTION_LT_AFFECTS_PB = "LTAffectsPB";
	public static final String XML_VARIANT_PRE_COMPILE = "VARIANT-PRE-COMPILE";
	public static final String SPEC_VARIANT_PRE_COMPILE = "VariantPreCompile";
	public static final String XML_VARIANT_LINK_TIME = "VARIANT-LINK-TIME";
	public static final String SPEC_VARIANT_LINK_TIME = "VariantLinkTime";
	public static final String XML_VARIANT_POST_BUILD = "VARIANT-POST-BUILD";
	public static final String SPEC_VARIANT_POST_BUILD = "VariantPostBuild";
	public static final String XML_ECUC_MODULE_CONFIGURATION_VALUES = "ECUC-MODULE-CONFIGURATION-VALUES";
	public static final String SPEC_ECUC_MODULE_CONFIGURATION_VALUES = "EcucModuleConfigurationValues";
	public static final String XML_VARIANT_POST_BUILD_LOADABLE = "VARIANT-POST-BUILD-LOADABLE";
	public static final String SPEC_VARIANT_POST_BUILD_LOADABLE = "VariantPostBuildLoadable";
	public static final String XML_VARIANT_POST_BUILD_SELECTABLE = "VARIANT-POST-BUILD-SELECTABLE";
	public static final String SPEC_VARIANT_POST_BUILD_SELECTABLE = "VariantPostBuildSelectable";

	/**
	 * Lists the six configuration-class names in both spellings, spec names first; affection and
	 * variant names are not included.
	 */
	public static final String[] VALUES_IMPL_CONF_CLASSES = new String[] {
		SPEC_PUBLISHEDINFORMATION,
		SPEC_PRECOMPILE,
		SPEC_LINK,
		SPEC_POSTBUILD,
		SPEC_POSTBUILDLOADABLE,
		SPEC_POSTBUILDSELECTABLE,
		XML_PUBLISHEDINFORMATION,
		XML_PRECOMPILE,
		XML_LINK,
		XML_POSTBUILD,
		XML_POSTBUILDLOADABLE,
		XML_POSTBUILDSELECTABLE,
	};

	static {
		// Values must stay distinct, because the reverse map is built by inversion: if two spec
		// names shared one XML name, only one of them would be reachable from XML.
		s_specToXmlConfigClasses = new HashMap<String, String>();

		s_specToXmlConfigClasses.put(SPEC_PUBLISHEDINFORMATION, XML_PUBLISHEDINFORMATION);
		s_specToXmlConfigClasses.put(SPEC_PRECOMPILE, XML_PRECOMPILE);
		s_specToXmlConfigClasses.put(SPEC_LINK, XML_LINK);
		s_specToXmlConfigClasses.put(SPEC_POSTBUILD, XML_POSTBUILD);
		s_specToXmlConfigClasses.put(SPEC_POSTBUILDLOADABLE, XML_POSTBUILDLOADABLE);
		s_specToXmlConfigClasses.put(SPEC_POSTBUILDSELECTABLE, XML_POSTBUILDSELECTABLE);

		s_specToXmlConfigClasses.put(SPEC_AFFECTION_LT_AFFECTS_PB, XML_AFFECTION_LT_AFFECTS_PB);
		s_specToXmlConfigClasses.put(SPEC_AFFECTION_NO_AFFECT, XML_AFFECTION_NO_AFFECT);
		s_specToXmlConfigClasses.put(SPEC_AFFECTION_PC_AFFECTS_LT, XML_AFFECTION_PC_AFFECTS_LT);
		s_specToXmlConfigClasses.put(SPEC_AFFECTION_PC_AFFECTS_LT_AND_PB, XML_AFFECTION_PC_AFFECTS_LT_AND_PB);
		s_specToXmlConfigClasses.put(SPEC_AFFECTION_PC_AFFECTS_PB, XML_AFFECTION_PC_AFFECTS_PB);

		s_specToXmlConfigClasses.put(SPEC_VARIANT_PRE_COMPILE, XML_VARIANT_PRE_COMPILE);
		s_specToXmlConfigClasses.put(SPEC_VARIANT_LINK_TIME, XML_VARIANT_LINK_TIME);
		s_specToXmlConfigClasses.put(SPEC_VARIANT_POST_BUILD, XML_VARIANT_POST_BUILD);
		s_specToXmlConfigClasses.put(SPEC_ECUC_MODULE_CONFIGURATION_VALUES, XML_ECUC_MODULE_CONFIGURATION_VALUES);
		s_specToXmlConfigClasses.put(SPEC_VARIANT_POST_BUILD_LOADABLE, XML_VARIANT_POST_BUILD_LOADABLE);
		s_specToXmlConfigClasses.put(SPEC_VARIANT_POST_BUILD_SELECTABLE, XML_VARIANT_POST_BUILD_SELECTABLE);

		s_XmlToSpecConfigClasses = new HashMap<String, String>();

		// Inverts the forward map; for example, the pair PreCompile to PRE-COMPILE becomes
		// PRE-COMPILE to PreCompile.
		for (String spec : s_specToXmlConfigClasses.keySet()) {
			s_XmlToSpecConfigClasses.put(s_specToXmlConfigClasses.get(spec), spec);
		}

	}

	/**
	 * Returns the spec spelling of a known XML name, so POST-BUILD becomes PostBuild. The
	 * published-information check runs even for unknown names, and it only adds to status; it
	 * never stops the conversion.
	 */
	public static String convertXmlToSpec(final String name, final ContentType contentType, OperationStatus status) {
		checkPublishedInformations(name,contentType,status);
		String ret = s_XmlToSpecConfigClasses.get(name);
		if (ret == null) {
			// Unknown names skip the version adjustment, so they come back exactly as they were
			// passed in.
			return name;
		}
		return convertValue(ret, contentType);
	}

	/**
	 * Mirror of convertXmlToSpec: VariantPostBuildLoadable maps to VARIANT-POST-BUILD-LOADABLE,
	 * which convertValue then reduces to VARIANT-POST-BUILD for a 4.0.2 content type.
	 */
	public static String convertSpecToXml(final String name, final ContentType contentType, OperationStatus status) {
		checkPublishedInformations(name,contentType,status);
		String ret = s_specToXmlConfigClasses.get(name);
		if (ret == null) {
			return name;
		}
		return convertValue(ret, contentType);
	}

	private static String convertValue(final String value, final ContentType contentType) {
		
		Version version = contentType.getVersionNumber();
		// Worked cases: 3.1 converts through this test. Version 3.2 fails this test and, with
		// major 3, also fails the next one, so it keeps the new names. Version 4.0.2 passes the
		// next test and converts, while 4.0.3 does not.
		boolean convert = version.compareTo(new Version("3.2")) < 0; // < 3.2
		convert |= version.getMajor() == 4 && version.compareTo(new Version("4.0.3")) < 0; // >= 4.0 and < 4.0.3
	
		if ( convert ) {
			// a newly added configClass was used in an older AUTOSAR, we substitute it with the closed variant available
	
			if (value.equals(SPEC_VARIANT_POST_BUILD_LOADABLE) || value.equals(SPEC_VARIANT_POST_BUILD_SELECTABLE)) {
				return SPEC_VARIANT_POST_BUILD;
			} else if (value.equals(XML_VARIANT_POST_BUILD_LOADABLE) || value.equals(XML_VARIANT_POST_BUILD_SELECTABLE)) {
				return XML_VARIANT_POST_BUILD;
			}
	
		}
		
		return value;
	}
	
	/**
	 * Adds a status entry only when the content type lacks published-information support and the
	 * name is PublishedInformation in either spelling; status is not touched in any other case.
	 */
	private static void checkPublishedInformations(String configClassName, ContentType contentType, OperationStatus status) {
		if (supportsPublishedInformation(contentType)) {
			return;
		}
		
		if (!XML_PUBLISHEDINFORMATION.equals(configClassName) && !SPEC_PUBLISHEDINFORMATION.equals(configClassName))
		{
			return;
		}
		
		status.addStatus(NodeOperationStatus.AUTOSAR_21_FEATURE_DISALLOWED(configClassName));
	}

	
	/**
	 * Support requires passing the equalsType check against CONTENT_TYPE_AUTOSAR and being neither
	 * CONTENT_TYPE_AUTOSAR_SPEC20 nor CONTENT_TYPE_AUTOSAR_20; every other AUTOSAR content type
	 * returns true.
	 */
	private static boolean supportsPublishedInformation(ContentType ct) {
		
		if (!AbstractASParserFactory.CONTENT_TYPE_AUTOSAR.equalsType(ct)) {
			return false;
		}
		
		if (AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_SPEC20.equals(ct)) {			
			return false;
		}
		
		if (AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_20.equals(ct)) {			
			return false;
		}
		
		
		return true;
	}
	
	

}
