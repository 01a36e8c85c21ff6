/*
 * Describes AUTOSAR model files and works out which AUTOSAR release a file was written for.
 * Constants give the file extensions, release numbers and schema-location ids, and these are
 * combined into one content type per release. The supported list and the 4.x sublist are built
 * from those content types. Static helpers test a content type, resource or file name against
 * these lists. Detection first reads the top-level XML namespace, and for 4.x it also reads the
 * xsi:schemaLocation text, because all 4.x releases share one namespace. The base parser machinery
 * reaches detection through doAutodetectContentType, and other code reaches the registered
 * subclass instance through getInstance.
 */
package lorlara.tresos.datamodel2.asc.parser;

import lorlara.tresos.datamodel2.generated.operationstatus.ParserFactoryOperationStatus;
import lorlara.tresos.datamodel2.parser.AbstractParserFactory;
import lorlara.tresos.datamodel2.parser.ParserFactoryRegistry;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.ContentTypeWithExtension;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.XMLUtils;

import java.io.File;
import java.util.Arrays;

/**
 * Abstract, so the usable instance is the subclass registered under this class as key in
 * ParserFactoryRegistry.
 */
public abstract class AbstractASParserFactory extends AbstractParserFactory
{
   
  public static final String EXT_EPD            = "epd";
  public static final String EXT_ECUC           = "epc";
  public static final String EXT_BMD            = "bmd";
  public static final String EXT_ARXML          = "arxml";
  public static final String EXT_ASC            = "asc";
  
  public static final String AUTOSAR            = "AUTOSAR";
  
  public static final String SCHEMAID_402       = "4-0-2";
  public static final String SCHEMAID_403       = "4-0-3";
  public static final String SCHEMAID_413       = "4-1-3";
  public static final String SCHEMAID_421       = "4-2-1";
  public static final String SCHEMAID_422       = "4-2-2";
  public static final String SCHEMAID_430       = "4-3-0";
  /**
   * From 4.3.1 on, the schema location carries a numbered suffix instead of a dotted release, and
   * one release may map to two suffixes. These ids, and AUTOSAR, are matched against an
   * upper-cased schema location, so they must contain no lower-case letters.
   */
  public static final String SCHEMAID_431_44    = "_00044";
  public static final String SCHEMAID_431_45    = "_00045";
  public static final String SCHEMAID_440_46    = "_00046";
  public static final String SCHEMAID_440_47    = "_00047";
  public static final String SCHEMAID_450_48    = "_00048";
  public static final String SCHEMAID_460_49    = "_00049";
  public static final String SCHEMAID_470_50    = "_00050";
  public static final String SCHEMAID_480_51    = "_00051";
  
  /**
   * Shared by every content type below; canHandle(File) checks its own list of names, which leaves
   * out asc.
   */
  public static final String[] FILE_EXTENSIONS_AUTOSAR = {EXT_ARXML, EXT_BMD, EXT_ECUC, EXT_EPD, EXT_ASC};

  public static final String VERSION_SPEC20     = "spec2.0";
  public static final String VERSION_20         = "2.0";
  public static final String VERSION_21         = "2.1"; 
  public static final String VERSION_30         = "3.0"; 
  public static final String VERSION_31         = "3.1"; 
  public static final String VERSION_32         = "3.2";
  public static final String VERSION_402        = "4.0.2";
  public static final String VERSION_403        = "4.0.3";
  public static final String VERSION_413        = "4.1.3";
  public static final String VERSION_421        = "4.2.1";
  public static final String VERSION_422        = "4.2.2";
  public static final String VERSION_430        = "4.3.0";
  public static final String VERSION_431        = "4.3.1";
  public static final String VERSION_440        = "4.4.0";
  public static final String VERSION_450        = "4.5.0";
  public static final String VERSION_460        = "4.6.0";
  public static final String VERSION_470        = "4.7.0";
  public static final String VERSION_480        = "4.8.0";
  
  public static final String CONTENT_TYPE_ASC               = EXT_ASC;
  /**
   * Base type with no version, built from the same literal as EXT_ASC.
   */
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR = new ContentTypeWithExtension("asc", FILE_EXTENSIONS_AUTOSAR);
  /**
   * String concatenation calls toString() on CONTENT_TYPE_AUTOSAR, so each versioned type name
   * depends on how ContentTypeWithExtension prints itself.
   */
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_SPEC20 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_SPEC20, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_20 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_20, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_21 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_21, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_30 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_30, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_31 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_31, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_32 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_32, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_402 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_402, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_403 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_403, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_413 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_413, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_421 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_421, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_422 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_422, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_430 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_430, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_431 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_431, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_440 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_440, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_450 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_450, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_460 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_460, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_470 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_470, FILE_EXTENSIONS_AUTOSAR);
  public static final ContentTypeWithExtension CONTENT_TYPE_AUTOSAR_480 = new ContentTypeWithExtension(CONTENT_TYPE_AUTOSAR + ":" + VERSION_480, FILE_EXTENSIONS_AUTOSAR);
  
  /**
   * Used for membership tests, which ignore order. getLatestContentType does depend on order,
   * because it keeps the earlier entry when two version numbers are equal.
   */
  private static final ContentTypeWithExtension[] CONTENT_TYPES = {CONTENT_TYPE_AUTOSAR, 
    CONTENT_TYPE_AUTOSAR_20, CONTENT_TYPE_AUTOSAR_SPEC20, CONTENT_TYPE_AUTOSAR_21, CONTENT_TYPE_AUTOSAR_30,
    CONTENT_TYPE_AUTOSAR_31, CONTENT_TYPE_AUTOSAR_32, CONTENT_TYPE_AUTOSAR_402, CONTENT_TYPE_AUTOSAR_403,
    CONTENT_TYPE_AUTOSAR_413, CONTENT_TYPE_AUTOSAR_421, CONTENT_TYPE_AUTOSAR_422, CONTENT_TYPE_AUTOSAR_430,
    CONTENT_TYPE_AUTOSAR_431, CONTENT_TYPE_AUTOSAR_440, 
    CONTENT_TYPE_AUTOSAR_450, CONTENT_TYPE_AUTOSAR_460, CONTENT_TYPE_AUTOSAR_470, CONTENT_TYPE_AUTOSAR_480};
  
  /**
   * 4.x types only; a caller-given type is accepted as the detection result only if it is in this
   * list.
   */
  private static final ContentTypeWithExtension[] CONTENT_TYPES_40 = {
    CONTENT_TYPE_AUTOSAR_402, CONTENT_TYPE_AUTOSAR_403, CONTENT_TYPE_AUTOSAR_413,
    CONTENT_TYPE_AUTOSAR_421, CONTENT_TYPE_AUTOSAR_422, CONTENT_TYPE_AUTOSAR_430,
    CONTENT_TYPE_AUTOSAR_431, CONTENT_TYPE_AUTOSAR_440,
    CONTENT_TYPE_AUTOSAR_450, CONTENT_TYPE_AUTOSAR_460, CONTENT_TYPE_AUTOSAR_470, CONTENT_TYPE_AUTOSAR_480};

  /**
   * Caps how far into a file the namespace and schema-location reads go, so files whose root
   * element comes later are not detected.
   */
  private static final int AUTO_DETECT_TYPE_MAX_READ_LINES = 2000;

  /**
   * returns the registered instance of this factory
   */
  public static AbstractASParserFactory getInstance() {
    // Returns null-or-instance exactly as the registry gives it, cast to this type.
    return (AbstractASParserFactory) ParserFactoryRegistry.getFactoryInstance(AbstractASParserFactory.class);
  }
  
  /**
   * @return the content type used by default when no particular type is provided to parse, ie "autosar:2.0"
   */
  public static ContentTypeWithExtension getDefaultContentType() {
    return CONTENT_TYPE_AUTOSAR_20;
  }
  
  /** get the default content type for command line usage, eg autosar:spec2.0
   * 
   * @return the ContentType for the commandline parsers
   */
  public static ContentTypeWithExtension getDefaultContentTypeForCommandline() {
    return CONTENT_TYPE_AUTOSAR_SPEC20;
  }
  
  /** @return array with all supported content types */
  @Override
  public ContentTypeWithExtension[] getSupportedContentTypes() { return CONTENT_TYPES; }

  /**
   * get the content type with the highest version number
   */
  public static ContentTypeWithExtension getLatestContentType(){
	  
	  // Starts from the 2.0 default, not the first array entry. The strict comparison means a type
	  // replaces the current one only if its version number is higher.
	  ContentTypeWithExtension ret = getDefaultContentType();
	  for(ContentTypeWithExtension ct : AbstractASParserFactory.CONTENT_TYPES){
		  if (ct.getVersionNumber().compareTo(ret.getVersionNumber())>0) ret = ct;
	  }
	  return ret;
  }

  /**
   * used by resources
   * @param type
   * @return true if this contentType is supported by this factory
   */
  public static boolean isSupportedContentType(ContentType type) {
    // Relies on ContentTypeWithExtension equality. A null type gives false, since the list lookup
    // handles null.
    return Arrays.asList(CONTENT_TYPES).contains(type);
  }
  
  /**
   * True for the unversioned and spec2.0 types, or for any type whose raw type string is one of
   * the four model-file extensions.
   */
  public static boolean isSpecContentType(ContentType type) {
    if(CONTENT_TYPE_AUTOSAR.equals(type)) return true;
    if(CONTENT_TYPE_AUTOSAR_SPEC20.equals(type)) return true;
    // From here on, type.getType() is called, so a null type throws NullPointerException if the
    // first two checks did not return.
    if(EXT_BMD.equals(type.getType())) return true;
    if(EXT_ECUC.equals(type.getType())) return true;
    if(EXT_EPD.equals(type.getType())) return true;
    if(EXT_ARXML.equals(type.getType())) return true;
    return false;
  }
  
  /**
   * A null resource throws NullPointerException; otherwise the result is the same as
   * isSupportedContentType.
   */
  public static boolean canHandle(AbstractResource resource) {
    if(isSupportedContentType(resource.getContentType())) return true;
    return false;
  }

  public static boolean canHandle(File file) {
    // lastIndexOf gives -1 when there is no dot, and dot > 0 also rejects names such as ".arxml".
    // For "model.arxml", dot is 5 and the extension is "arxml", which gives true.
    int dot = file.getName().lastIndexOf('.');
    if (dot > 0 && file.getName().length() != dot) {
      String extension = file.getName().substring(dot+1);
      // Case-sensitive, so "model.ARXML" gives false.
      if(EXT_BMD.equals(extension)
      || EXT_ECUC.equals(extension)
      || EXT_EPD.equals(extension)
      || EXT_ARXML.equals(extension)
      )
        return true;
      return false;
    }
    return false;
  }

  // check the first XSD found if it relates to a know version
  public static ContentTypeWithExtension  getContentType(File file, ContentType givenType, OperationStatus status) {
    String autosar20NameSpace = "http://autosar.org";
    String autosar21NameSpace = "http://autosar.org/2.1.2";
    String autosar30NameSpace = "http://autosar.org/3.0."; // we allow all point releases here
    String autosar31NameSpace = "http://autosar.org/3.1."; // we allow all point releases here
    String autosar32NameSpace = "http://autosar.org/3.2."; // we allow all point releases here
    String autosar40NameSpace = "http://autosar.org/schema/r4.0"; 
    // accept the topLevelNameSpace either exactly or if it starts with the correct name space (in case of point releases)
    String nameSpace = XMLUtils.getXmlNs(file, null, AUTO_DETECT_TYPE_MAX_READ_LINES);
    // No status is added here, and none is added for any namespace that matches no branch.
    if(nameSpace == null){
      return null;
    }
    else if (nameSpace.equals(autosar20NameSpace)) {
      return CONTENT_TYPE_AUTOSAR_20;
    }
    else if (nameSpace.equals(autosar21NameSpace)) {
      return CONTENT_TYPE_AUTOSAR_21;
    }
    else if (nameSpace.startsWith(autosar30NameSpace)) {
      return CONTENT_TYPE_AUTOSAR_30;
    }
    else if (nameSpace.startsWith(autosar31NameSpace)) {
      return CONTENT_TYPE_AUTOSAR_31;
    }
    else if (nameSpace.startsWith(autosar32NameSpace)) {
    	return CONTENT_TYPE_AUTOSAR_32;
    }
    else if (nameSpace.startsWith(autosar40NameSpace)) { // the namespace alone can't select 4.x because it is the same for all versions
      // we must analyze the schemaLocations field of the AUTOSAR Element
      String schemaLocation = XMLUtils.getXsiSchemaLocation(file, AUTO_DETECT_TYPE_MAX_READ_LINES);
      // Makes "autosar_4-0-3.xsd" and "AUTOSAR_4-0-3.xsd" match alike, provided every constant
      // compared below has no lower-case letters.
      schemaLocation = schemaLocation.toUpperCase(); // be case insensitive
      if(schemaLocation.contains(AUTOSAR)) {
        // Checked in order and the first match wins. For example, "...AUTOSAR_00046.xsd" has no
        // dotted id, so it reaches the "_00046" check and gives the 4.4.0 type.
        if (schemaLocation.contains(SCHEMAID_402)) {
          return CONTENT_TYPE_AUTOSAR_402;
        }
        else if (schemaLocation.contains(SCHEMAID_403)) {
          return CONTENT_TYPE_AUTOSAR_403;
        }
        else if (schemaLocation.contains(SCHEMAID_413)) {
          return CONTENT_TYPE_AUTOSAR_413;
        }
        else if (schemaLocation.contains(SCHEMAID_421)) {
          return CONTENT_TYPE_AUTOSAR_421;
        }
        else if (schemaLocation.contains(SCHEMAID_422)) {
          return CONTENT_TYPE_AUTOSAR_422;
        }
        else if (schemaLocation.contains(SCHEMAID_430)) {
          return CONTENT_TYPE_AUTOSAR_430;
        }
        else if (schemaLocation.contains(SCHEMAID_431_44) || schemaLocation.contains(SCHEMAID_431_45)) {
          return CONTENT_TYPE_AUTOSAR_431;
        }
        else if (schemaLocation.contains(SCHEMAID_440_46) || schemaLocation.contains(SCHEMAID_440_47)) {
          return CONTENT_TYPE_AUTOSAR_440;
        }
        else if (schemaLocation.contains(SCHEMAID_450_48)) {
          return CONTENT_TYPE_AUTOSAR_450;
        }
        else if (schemaLocation.contains(SCHEMAID_460_49)) {
          return CONTENT_TYPE_AUTOSAR_460;
        }
        else if (schemaLocation.contains(SCHEMAID_470_50)) {
          return CONTENT_TYPE_AUTOSAR_470;
        }
        else if (schemaLocation.contains(SCHEMAID_480_51)) {
          return CONTENT_TYPE_AUTOSAR_480;
        }
        else if(givenType != null) {
          for (ContentTypeWithExtension ct : CONTENT_TYPES_40) {
            if (ct.equals(givenType)) {
              return ct;
            }
          }
        }
        // status is optional; passing null suppresses the failure report but still returns null.
        if(status != null){
          status.addStatus(ParserFactoryOperationStatus.AUTO_DETECTION_FAILED_40(file));
        }
      }
    }
    // Reached for an unknown namespace, a 4.x schema location without AUTOSAR, or a failed 4.x
    // detection.
    return null;
  }


    @Override
    public boolean equals(Object obj) {
        // Any two instances of the same concrete class are equal whatever their state, and
        // instances of different subclasses are never equal.
        return obj != null && obj.getClass() == getClass();
    }

    @Override
  protected ContentTypeWithExtension  doAutodetectContentType(File dptFile, ContentType expectedType, OperationStatus status){
    // The expected type becomes the 4.x fallback in getContentType, so a caller's hint only
    // matters when the schema location names no known id.
    return getContentType(dptFile, expectedType, status);
  }
}
