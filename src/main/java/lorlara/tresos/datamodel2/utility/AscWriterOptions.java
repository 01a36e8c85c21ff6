/*
 * Holds the switches that steer an ASC writer, each stored in a final field that is filled once by
 * one of three construction paths. The paths are a public constructor with fixed values plus
 * caller-supplied flags, a factory that parses a string map, and a factory that reads
 * SystemProperties. The map and property paths fall back to a default whenever a key is absent, so
 * a partial source still yields a complete option set. getOptionsMap turns the state back into
 * string pairs on top of the superclass map, using the same keys the map parser reads.
 */
package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.SystemProperties;
import lorlara.tresos.lib2.util.converters.BooleanValues;
import lorlara.tresos.lib2.util.converters.IntegerValues;

import java.util.HashMap;
import java.util.Map;

/**
 * Each key constant serves both as a map key and as a property name. The paired DEFAULT constants
 * supply the value when the key is missing, though the map constructor writes a few of these
 * defaults as literals instead.
 */
public class AscWriterOptions extends AbstractWriterOptions {
  public static final String OPTION_UUIDS = "uuids";
  public static final boolean DEFAULT_UUIDS = true;
  public static final String OPTION_WRITE_XPATH_ATTRIBUTES = "writeXPathAttributes";
  private static final boolean DEFAULT_WRITE_XPATH_ATTRIBUTES = true;
  public static final String OPTION_WRITE_IMPORTER_INFO_ATTRIBUTES = "writeImporterInfoAttributes";
  private static final boolean DEFAULT_WRITE_IMPORTER_INFO_ATTRIBUTES = false;
  public static final String OPTION_WRITE_DEFAULTS = "writeDefaults";
  public static final boolean DEFAULT_WRITE_DEFAULTS = false;
  public static final String OPTION_WRITE_ALL_VARIANTS = "writeAllVariants";
  public static final boolean DEFAULT_WRITE_ALL_VARIANTS = false;
  /**
   * Both deprecated keys feed the single field m_writeInvalidWarningAutoAttributes. The XPath
   * variant has no default of its own and borrows the one declared next.
   */
  @Deprecated
  public static final String OPTION_WRITE_INVALID_WARNING_AUTO_ATTRIBUTES = "writeInvalidWarningAutoAttributes";
  @Deprecated
  private static final boolean DEFAULT_WRITE_INVALID_WARNING_AUTO_ATTRIBUTES = false;
  @Deprecated
  public static final String OPTION_WRITE_INVALID_XPATH_ATTRIBUTES = "writeInvalidXPathAttributes";
  public static final String OPTION_WRITE_CALCULATED_ATTRIBUTES_TO_ADMIN_DATA = "writeCalculatedAttributesToAdminData";
  private static final boolean DEFAULT_WRITE_CALCULATED_ATTRIBUTES_TO_ADMIN_DATA = false;
  /**
   * The constant name and the key text differ: maps and properties must use skipDefaultMinMax, and
   * the same holds for skipDefaultMultiplicities below.
   */
  public static final String SKIP_AUTOSAR_RANGE_ATTRIBUTES_TO_SCHEMA_NODE = "skipDefaultMinMax";
  private final static boolean DEFAULT_SKIP_AUTOSAR_RANGE_ATTRIBUTES_TO_SCHEMA_NODE = false;
  public static final String SKIP_DEFAULT_MULTIPLICITIES_TO_SCHEMA_NODE = "skipDefaultMultiplicities";
  private final static boolean DEFAULT_SKIP_DEFAULT_MULTIPLICITIES_TO_SCHEMA_NODE = false;
  public static final String SUPPRESS_ELEMENT_SORTING = "suppressElementSorting";
  private static final boolean DEFAULT_SUPPRESS_ELEMENT_SORTING = false;
  public static final String ALWAYS_ADD_INDEX = "alwaysAddIndex";
  private static final boolean DEFAULT_ALWAYS_ADD_INDEX = false;
  /**
   * Unlike the other options, this one is an integer carried as a string, and the map and property
   * paths parse it differently.
   */
  public static final String INDEX_OFF_SET = "indexOffSet";
  private static final int DEFAULT_INDEX_OFF_SET = 0;

  /**
   * The field is boxed so it can carry a third state. Null means no value was given, and
   * getOptionsMap then omits the key instead of writing false.
   */
  private final Boolean m_writeDefaults;// Default: null (not set)
  private final boolean m_writeUUIDs;// Default: true
  private final boolean m_writeXPathAttributes;// Default: true
  private final boolean m_writeAllVariants;// Default: false
  private final boolean m_writeInvalidWarningAutoAttributes;// Default: false
  private final boolean m_writeCalculatedAttributesToAdminData;// Default: false
  private final boolean m_writeImporterInfoAttributes;// Default: false
  private final boolean m_skipAutosarRangeAttributes;
  private final boolean m_skipDefaultMultiplicityAttributes;
  private final boolean m_suppressElementSorting;
  private final boolean m_alwaysAddIndex;
  private final int m_indexOffSet;

  public static final String OPTION_PRESERVE_DEFINITION = "preserveDefinition";
  private static final boolean DEFAULT_PRESERVE_DEFINITION = false;
  private final boolean m_preserveDefinition;

  /**
   * Every option except writeAllVariants gets a fixed value here. Validation and the schema model
   * go to the superclass, and the line-ending choice is applied through its setter.
   */
  public AscWriterOptions(boolean validate, boolean unixLf, DataModel schemaDataModel, boolean writeAllVariants) {
    super(validate, schemaDataModel);
    setUseUnixLf(unixLf);
    m_writeUUIDs = true;
    m_writeDefaults = null; // don't use Boolean.valueOf(false)
    m_writeXPathAttributes = true;
    m_writeAllVariants = writeAllVariants;
    m_writeInvalidWarningAutoAttributes = false;
    m_writeCalculatedAttributesToAdminData = false;
    m_writeImporterInfoAttributes = false;
    m_skipAutosarRangeAttributes = false;
    m_skipDefaultMultiplicityAttributes = false;
    this.m_suppressElementSorting = false;
    m_alwaysAddIndex = false;
    m_indexOffSet = 0;
    this.m_preserveDefinition = false;
  }

  /**
   * The superclass receives the same map first, and then this constructor reads only its own keys.
   * A present key is parsed and an absent key falls back to its default, so an empty map produces
   * all defaults.
   */
  private AscWriterOptions(Map<String, String> optionsMap, DataModel schemaDataModel) {
    super(optionsMap, schemaDataModel);
    String uuids = optionsMap.get(OPTION_UUIDS);
    if (uuids != null) {
      // This key alone is parsed with toBoolean. Every other boolean key here goes through isTrue,
      // and each call passes false as the second argument.
      m_writeUUIDs = BooleanValues.toBoolean(uuids, false);
    } else {
      m_writeUUIDs = DEFAULT_UUIDS;
    }
    String writeDefaults = optionsMap.get(OPTION_WRITE_DEFAULTS);
    if (writeDefaults != null) {
      // Any present value, even one that parses to false, leaves a non-null Boolean. getOptionsMap
      // therefore writes an explicit entry back out.
      m_writeDefaults = Boolean.valueOf(BooleanValues.isTrue(writeDefaults, false));
    } else {
      m_writeDefaults = null; // don't use Boolean.valueOf(false)
    }
    String writeXPathAttributes = optionsMap.get(OPTION_WRITE_XPATH_ATTRIBUTES);
    if (writeXPathAttributes != null) {
      m_writeXPathAttributes = BooleanValues.isTrue(writeXPathAttributes, false);
    } else {
      m_writeXPathAttributes = true;
    }
    String writeAllVariants = optionsMap.get(OPTION_WRITE_ALL_VARIANTS);
    if (writeAllVariants != null) {
      m_writeAllVariants = BooleanValues.isTrue(writeAllVariants, false);
    } else {
      m_writeAllVariants = DEFAULT_WRITE_ALL_VARIANTS;
    }

    // The newer key takes precedence and the older key is consulted only when the newer one is
    // absent. For example, writeInvalidWarningAutoAttributes="false" with
    // writeInvalidXPathAttributes="true" gives the result of isTrue on "false", and the older
    // value is never read.
    String writeInvalidXPathAttributes = optionsMap.get("writeInvalidXPathAttributes");
    String writeInvalidWarningAutoAttributesVar = optionsMap.get("writeInvalidWarningAutoAttributes");
    if (writeInvalidWarningAutoAttributesVar != null) {
      m_writeInvalidWarningAutoAttributes = BooleanValues.isTrue(writeInvalidWarningAutoAttributesVar, false);
    } else if (writeInvalidXPathAttributes != null) {
      m_writeInvalidWarningAutoAttributes = BooleanValues.isTrue(writeInvalidXPathAttributes, false);
    } else {
      m_writeInvalidWarningAutoAttributes = false;
    }

    String writeCalculatedXpathAttributes = optionsMap
        .get(OPTION_WRITE_CALCULATED_ATTRIBUTES_TO_ADMIN_DATA);
    if (writeCalculatedXpathAttributes != null) {
      m_writeCalculatedAttributesToAdminData = BooleanValues.isTrue(writeCalculatedXpathAttributes, false);
    } else {
      m_writeCalculatedAttributesToAdminData = DEFAULT_WRITE_CALCULATED_ATTRIBUTES_TO_ADMIN_DATA;
    }

    String writeImporterInfoAttributes = optionsMap
        .get(OPTION_WRITE_IMPORTER_INFO_ATTRIBUTES);
    if (writeImporterInfoAttributes != null) {
      m_writeImporterInfoAttributes = BooleanValues.isTrue(writeImporterInfoAttributes, false);
    } else {
      m_writeImporterInfoAttributes = DEFAULT_WRITE_IMPORTER_INFO_ATTRIBUTES;
    }

    String skipMinMax = optionsMap.get(SKIP_AUTOSAR_RANGE_ATTRIBUTES_TO_SCHEMA_NODE);
    if (skipMinMax != null) {
      m_skipAutosarRangeAttributes = BooleanValues.isTrue(skipMinMax, false);
    } else {
      m_skipAutosarRangeAttributes = DEFAULT_SKIP_AUTOSAR_RANGE_ATTRIBUTES_TO_SCHEMA_NODE;
    }

    String skipDefaultMultiplicities = optionsMap.get(SKIP_DEFAULT_MULTIPLICITIES_TO_SCHEMA_NODE);
    if (skipDefaultMultiplicities != null) {
      m_skipDefaultMultiplicityAttributes = BooleanValues.isTrue(skipDefaultMultiplicities, false);
    } else {
      m_skipDefaultMultiplicityAttributes = DEFAULT_SKIP_DEFAULT_MULTIPLICITIES_TO_SCHEMA_NODE;
    }

    String suppressElementSorting = optionsMap.get(SUPPRESS_ELEMENT_SORTING);
    if (suppressElementSorting != null) {
      m_suppressElementSorting = BooleanValues.isTrue(suppressElementSorting, false);
    } else {
      m_suppressElementSorting = DEFAULT_SUPPRESS_ELEMENT_SORTING;
    }

    String alwaysAddIndex = optionsMap.get(ALWAYS_ADD_INDEX);
    if (alwaysAddIndex != null) {
      m_alwaysAddIndex = BooleanValues.isTrue(alwaysAddIndex, false);
    } else {
      m_alwaysAddIndex = DEFAULT_ALWAYS_ADD_INDEX;
    }

    String indexOffSet = optionsMap.get(INDEX_OFF_SET);
    if (indexOffSet != null) {
      // Only text accepted by isInteger is converted, so for example "5" becomes 5. Anything
      // isInteger rejects falls back to the default of 0 rather than failing.
      boolean integer = IntegerValues.isInteger(indexOffSet);
      if (integer) {
        m_indexOffSet = (int) IntegerValues.toInteger(indexOffSet);
      } else {
        m_indexOffSet = DEFAULT_INDEX_OFF_SET;
      }
    } else {
      m_indexOffSet = DEFAULT_INDEX_OFF_SET;
    }

    String preserveDefinition = optionsMap.get(OPTION_PRESERVE_DEFINITION);
    if (preserveDefinition != null) {
      m_preserveDefinition = BooleanValues.isTrue(preserveDefinition, false);
    } else {
      m_preserveDefinition = DEFAULT_PRESERVE_DEFINITION;
    }
  }

  /**
   * No superclass constructor is called explicitly, so the implicit no-argument one runs and no
   * schema model or validation flag is passed. Each option is looked up by its key through
   * SystemProperties, with the matching DEFAULT constant as the fallback.
   */
  private AscWriterOptions(boolean default4writeDefaults) {
    m_writeDefaults = SystemProperties.getBoolean(OPTION_WRITE_DEFAULTS,
        default4writeDefaults);
    m_writeUUIDs = SystemProperties.getBoolean(OPTION_UUIDS,
        DEFAULT_UUIDS);
    m_writeXPathAttributes = SystemProperties.getBoolean(
        OPTION_WRITE_XPATH_ATTRIBUTES, DEFAULT_WRITE_XPATH_ATTRIBUTES);
    m_writeAllVariants = SystemProperties.getBoolean(
        OPTION_WRITE_ALL_VARIANTS, DEFAULT_WRITE_ALL_VARIANTS);
    // Unlike the map path, the two deprecated names are ORed here. A property set to true under
    // either name turns the option on, even if the other name is set to false.
    m_writeInvalidWarningAutoAttributes =
        SystemProperties.getBoolean(OPTION_WRITE_INVALID_WARNING_AUTO_ATTRIBUTES,
        DEFAULT_WRITE_INVALID_WARNING_AUTO_ATTRIBUTES)
        || SystemProperties.getBoolean(OPTION_WRITE_INVALID_XPATH_ATTRIBUTES,
            DEFAULT_WRITE_INVALID_WARNING_AUTO_ATTRIBUTES);
    m_writeCalculatedAttributesToAdminData = SystemProperties
        .getBoolean(OPTION_WRITE_CALCULATED_ATTRIBUTES_TO_ADMIN_DATA,
            DEFAULT_WRITE_CALCULATED_ATTRIBUTES_TO_ADMIN_DATA);
    m_writeImporterInfoAttributes = SystemProperties
        .getBoolean(OPTION_WRITE_IMPORTER_INFO_ATTRIBUTES,
            DEFAULT_WRITE_IMPORTER_INFO_ATTRIBUTES);
    m_skipAutosarRangeAttributes = SystemProperties
        .getBoolean(SKIP_AUTOSAR_RANGE_ATTRIBUTES_TO_SCHEMA_NODE,
            DEFAULT_SKIP_AUTOSAR_RANGE_ATTRIBUTES_TO_SCHEMA_NODE);
    m_skipDefaultMultiplicityAttributes = SystemProperties
        .getBoolean(SKIP_DEFAULT_MULTIPLICITIES_TO_SCHEMA_NODE,
            DEFAULT_SKIP_DEFAULT_MULTIPLICITIES_TO_SCHEMA_NODE);
   this.m_suppressElementSorting = SystemProperties
            .getBoolean(SUPPRESS_ELEMENT_SORTING,
                DEFAULT_SUPPRESS_ELEMENT_SORTING);

   m_alwaysAddIndex = SystemProperties.getBoolean(ALWAYS_ADD_INDEX, DEFAULT_ALWAYS_ADD_INDEX);

    // The fallback is the text "0", which Integer.parseInt turns into 0 when the property is
    // unset. A set value that is not a decimal integer makes parseInt throw NumberFormatException,
    // which aborts construction.
    m_indexOffSet = Integer.parseInt(SystemProperties.getString(INDEX_OFF_SET, String.valueOf(DEFAULT_INDEX_OFF_SET)));

    this.m_preserveDefinition = SystemProperties
            .getBoolean(OPTION_PRESERVE_DEFINITION,
                DEFAULT_PRESERVE_DEFINITION);
      }

  /**
   * This overload passes a null schema model, so no DataModel reaches the superclass.
   */
  public static AscWriterOptions createFromOptionsMap(Map<String, String> optionsMap) {
    return createFromOptionsMap(optionsMap, null);
  }

  public static AscWriterOptions createFromOptionsMap(Map<String, String> optionsMap, DataModel schemaDataModel) {
    // A null map is replaced by an empty HashMap, which gives every option its default instead of
    // failing on the first lookup.
    if (optionsMap == null) {
      optionsMap = new HashMap<String, String>();
    }
    return new AscWriterOptions(optionsMap, schemaDataModel);
  }
  /**
   * The argument serves only as the fallback for writeDefaults. Every other option uses its own
   * DEFAULT constant.
   */
  public static AscWriterOptions createFromSystemProperties(boolean default4writeDefaults) {
    return new AscWriterOptions(default4writeDefaults);
  }

  /**
   * The result can be null when the options came from a map without a writeDefaults entry or from
   * the public constructor, so callers must handle the boxed value.
   */
  public Boolean isWriteDefaults() {
    return m_writeDefaults;
  }

  public boolean isWriteUUIDs() {
    return m_writeUUIDs;
  }

  public boolean isWriteXPathAttributes() {
    return m_writeXPathAttributes;
  }

  public boolean isWriteAllVariants() {
    return m_writeAllVariants;
  }

  /**
   * INFO: the option is written as "writeInvalidWarningAutoAttributes" and, for backwards compatibility,
   *       also as "writeInvalidXPathAttributes"; both are read.
   */
  public boolean isWriteInvalidWarningAutoAttributes() {
    return m_writeInvalidWarningAutoAttributes;
  }

  public boolean isWriteCalculatedAttributesToAdminData() {
    return m_writeCalculatedAttributesToAdminData;
  }

  public boolean isWriteImporterInfoAttributes() {
    return m_writeImporterInfoAttributes;
  }

  public boolean isSkipAutosarRangeAttributes() {
    return m_skipAutosarRangeAttributes;
  }

  public boolean isSkipDefaultMultiplicityAttributes() {
    return m_skipDefaultMultiplicityAttributes;
  }

  public boolean isSuppressElementSorting() {
    return m_suppressElementSorting;
  }

  public boolean isAlwaysAddIndex() {
    return m_alwaysAddIndex;
  }

  public int getIndexOffSet() {
    return m_indexOffSet;
  }
   public boolean isPreserveDefinition() {
    return m_preserveDefinition;
  }

    @Override
    public Map<String, String> getOptionsMap() {
    // Entries are added to the map returned by the superclass, so its keys and these keys end up
    // in one map.
    Map<String, String> options = super.getOptionsMap();
    // The writeDefaults key is written only when a value was given, which keeps a null field null
    // when the map is parsed again.
    if (m_writeDefaults != null) {
      options.put(OPTION_WRITE_DEFAULTS, m_writeDefaults.booleanValue() ? "true" : "false");
    }
    options.put(OPTION_UUIDS, m_writeUUIDs ? "true" : "false");
    options.put(OPTION_WRITE_XPATH_ATTRIBUTES, m_writeXPathAttributes ? "true" : "false");
    options.put(OPTION_WRITE_ALL_VARIANTS, m_writeAllVariants ? "true" : "false");
    // The shared flag is written under both the deprecated and the current key with the same
    // value. The map parser's precedence rule therefore reads it back unchanged, whichever key it
    // finds first.
    options.put(OPTION_WRITE_INVALID_XPATH_ATTRIBUTES, m_writeInvalidWarningAutoAttributes ? "true" : "false");
    options.put(OPTION_WRITE_INVALID_WARNING_AUTO_ATTRIBUTES, m_writeInvalidWarningAutoAttributes ? "true" : "false");
    options.put(OPTION_WRITE_CALCULATED_ATTRIBUTES_TO_ADMIN_DATA, m_writeCalculatedAttributesToAdminData ? "true" : "false");
    options.put(OPTION_WRITE_IMPORTER_INFO_ATTRIBUTES, m_writeImporterInfoAttributes ? "true" : "false");
    options.put(SKIP_AUTOSAR_RANGE_ATTRIBUTES_TO_SCHEMA_NODE,m_skipAutosarRangeAttributes ? "true" : "false");
    options.put(SKIP_DEFAULT_MULTIPLICITIES_TO_SCHEMA_NODE,m_skipDefaultMultiplicityAttributes ? "true" : "false");
    options.put(SUPPRESS_ELEMENT_SORTING, m_suppressElementSorting ? "true" : "false");
    options.put(ALWAYS_ADD_INDEX, m_alwaysAddIndex ? "true" : "false");
    // Both branches produce the same decimal text, for example 0 gives "0" and 7 gives "7". That
    // text is what the map parser's integer check reads back.
    options.put(INDEX_OFF_SET, m_indexOffSet == 0 ? "0" : String.valueOf(m_indexOffSet));
    options.put(OPTION_PRESERVE_DEFINITION, m_preserveDefinition ? "true" : "false");
    return options;
  }

}
