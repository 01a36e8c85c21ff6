/*
 * Holds an ADMIN-DATA XML subtree as a node attribute and translates it between the stored form
 * and the form each content type is written in. When content is set, a plain space attribute is
 * renamed to xml:space. When content is read back, AUTOSAR 3.x loses every xml:space and keeps
 * zoneless dates. AUTOSAR 4.x gets a default xml:space on L-5 and L-10 and a UTC offset on
 * zoneless times, while XDM passes through unchanged. Static helpers build a default subtree for a
 * node and look up SD entries by their path of GID values. All date handling depends on the shared
 * DATATYPE_FACTORY, which may be null.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import com.google.common.base.Strings;

import lorlara.tresos.datamodel2.asc.parser.AbstractASParserFactory;
import lorlara.tresos.datamodel2.data.attribute.AbstractGenericAttribute;
import lorlara.tresos.datamodel2.data.attribute.GenericTreeObject;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.namespace.QName;

/**
 * This is the subclass for the attribute 'AdminData'.
 */
public class AdminDataAttribute extends AbstractGenericAttribute {

  /**
   * Element names this class builds or inspects; only L-5 and L-10 get the added xml:space
   * attribute.
   */
  public static final String TAG_LANGUAGE       = "LANGUAGE";
  public static final String TAG_DOC_REVISIONS  = "DOC-REVISIONS";
  public static final String TAG_DOC_REVISION   = "DOC-REVISION";
  public static final String TAG_REVISION_LABEL = "REVISION-LABEL";
  public static final String TAG_ISSUED_BY      = "ISSUED-BY";
  public static final String TAG_DATE           = "DATE";
  public static final String TAG_L_10           = "L-10";
  public static final String TAG_L_5            = "L-5";

  /**
   * Value written into xml:space on L-5 and L-10 elements that lack it when AUTOSAR 4.x output is
   * produced.
   */
  private static final String DEFAULT_VALUE_ATTR_SPACE = "default";
  /**
   * The prefixed form is the one stored; the unprefixed form is renamed to it on set.
   */
  private static final String ATTR_SPACE_WITH_NS = "xml:space";
  private static final String ATTR_SPACE_WITHOUT_NS = "space";

  public static final String NAMESPACE_PREFIX = "ad";
  public static final String NAMESPACE_URL    = "http://www.tresos.de/_projects/DataModel2/08/admindata.xsd";

  /**
   * Null if creation failed. Then getCurrentDate gives null and getConvertedDateTime gives null,
   * so default trees get no DATE and conversion drops every DATE element.
   */
  private static final DatatypeFactory DATATYPE_FACTORY;


  static {
    // A failure is only printed, so the class still loads without a factory.
    DatatypeFactory factory = null;
    try {
      factory = DatatypeFactory.newInstance();
    } catch (DatatypeConfigurationException ex) {
      ex.printStackTrace();
    }
    DATATYPE_FACTORY = factory;
  }


  public AdminDataAttribute() {
  }

  @Override
  public String getType() {
    return "ADMIN-DATA";
  }

  @Override
  public String getNsPrefix() {
    return NAMESPACE_PREFIX;
  }

  @Override
  public String getNsURL() {
    return NAMESPACE_URL;
  }


  /**
   * Create a default AdminData sub tree if the current node supports the attribute.
   * @param node           the autosar node that gets the attribute.
   * @param ct             the content type of the node.
   * @param overwrite      true: any existing AdminData attribute gets overwritten.
   * @param status         operation status to report warnings.
   */
  public static void addDefaultAttribute(final INode node, final ContentType ct,
      final boolean overwrite, final OperationStatus status) {
    // Does nothing unless the content type is AUTOSAR with major version 3 or later and the node
    // declares ADMIN-DATA properties. An existing attribute is kept unless overwrite is true.
    if (!supportsAdminData(ct)) return;
    if (node.getAttributeProperties(IAutosarConstants.ATTR_ADMIN_DATA) == null) return;
    if (!overwrite && (node.getAttribute(IAutosarConstants.ATTR_ADMIN_DATA) != null)) return;

    // create AdminData attribute
    AdminDataAttribute ada = new AdminDataAttribute();
    // Builds ADMIN-DATA/ADMIN-DATA/{LANGUAGE, DOC-REVISIONS/DOC-REVISION/{REVISION-LABEL,
    // ISSUED-BY, DATE}}, where DATE is included only when a date is available.
    GenericTreeObject xml = new GenericTreeObject(IAutosarConstants.ATTR_ADMIN_DATA, null);
    GenericTreeObject adChild = new GenericTreeObject(IAutosarConstants.ATTR_ADMIN_DATA, null);
    xml.addChild(adChild);
    adChild.addChild(new GenericTreeObject(AdminDataAttribute.TAG_LANGUAGE, "EN"));
    GenericTreeObject docRevisions = new GenericTreeObject(AdminDataAttribute.TAG_DOC_REVISIONS, null);
    adChild.addChild(docRevisions);
    GenericTreeObject docRevision = new GenericTreeObject(AdminDataAttribute.TAG_DOC_REVISION, null);
    docRevisions.addChild(docRevision);
    docRevision.addChild(new GenericTreeObject(AdminDataAttribute.TAG_REVISION_LABEL, "1.0"));
    docRevision.addChild(new GenericTreeObject(AdminDataAttribute.TAG_ISSUED_BY, "Unknown"));
    final String currentDate = getCurrentDate();
    if (currentDate != null) {
      docRevision.addChild(new GenericTreeObject(AdminDataAttribute.TAG_DATE, currentDate));
    }
    // setXMLContent may report a problem through status; in that case the node is left without the
    // new attribute.
    ada.setXMLContent(xml, null, status);
    if (!status.isOk()) {
      return;
    }

    // add AdminData attribute
    node.setAttribute(ada, status);
  }
  /**
   * Tells whether an entry with the specified path and GID value exists in <code>node</code>
   * @param node the tree that is searched.
   * @param sdgPath the GID path of the SDG in which the entry is searched.
   * @param gid the GID value that is searched.
   * @return true, if such an entry exists.
   */
  public static boolean hasSpecialDataEntry(final INode node, final String sdgPath, final String gid){
    // Any result other than the DEFAULT sentinel counts as found, so null or empty arguments also
    // give false.
    return !Objects.equals(SDEntry.DEFAULT, getSpecialDataEntry(node, sdgPath, gid));
  }

  /**
   * Returns the entry with the specified path and GID value in <code>node</code>
   * @param node the tree that is searched.
   * @param sdgPath the GID path of the SDG in which the entry is searched.
   * @param gid the GID value that is searched.
   * @return the entry or an empty entry, if no such entry exists.
   */
  public static SDEntry getSpecialDataEntry(final INode node, final String sdgPath, final String gid){
    // Invalid arguments short-circuit to the sentinel without touching the node.
    if (node == null || Strings.isNullOrEmpty(sdgPath) || Strings.isNullOrEmpty(gid)) {
      return SDEntry.DEFAULT;
    }
    // A missing attribute yields an empty entry set and so DEFAULT.
    final AdminDataAttribute adminData = (AdminDataAttribute) node.getAttribute(IAutosarConstants.ATTR_ADMIN_DATA);
    final Set<SDEntry> specDataEntries = getSDEntries(adminData);
    // Entries sit in a HashSet, so if several share the path and GID, the one returned follows its
    // iteration order.
    return specDataEntries.stream()
        .filter(entry -> Objects.equals(sdgPath, entry.getSDGPath()))
        .filter(entry -> Objects.equals(gid, entry.getGID()))
        .findFirst()
        .orElse(SDEntry.DEFAULT);
  }

  /**
   * The walk starts at the stored root tree with an empty path.
   */
  private static Set<SDEntry> getSDEntries(final AdminDataAttribute adminData) {
    if (adminData != null && adminData.m_value != null) {
      return getSubEntries(new HashSet<>(), adminData.m_value, "");
    }
    return Collections.emptySet();
  }
  /**
   * Each SD child becomes an entry with the current path, its GID and its text. Any other child is
   * descended into with the path extended by its GID. Example: ADMIN-DATA > SDGS > SDG GID=A > SDG
   * GID=B > SD GID=x gives path "A/B" and GID "x", since GID-less elements add nothing while the
   * path is still empty.
   */
  private static Set<SDEntry> getSubEntries(final Set<SDEntry> entries, final GenericTreeObject parent, final String path) {
    for (final GenericTreeObject child : parent.getChilds()) {
      if (Objects.equals(child.getName(), "SD")) {
        entries.add(new SDEntry(path, getGenericIdentifier(child), child.getValue()));
      } else {
        // The recursive call fills the same shared set.
        entries.addAll(getSubEntries(entries, child, getUpdatedPath(path, child)));
      }
    }
    return entries;
  }
  /**
   * Returns null when the element has no GID attribute.
   */
  private static String getGenericIdentifier(final GenericTreeObject tree) {
    return tree.getAttribs().get("GID");
  }

  /**
   * A GID-less child after a non-empty path still adds a separator: "A" becomes "A/".
   */
  private static String getUpdatedPath(final String path, final GenericTreeObject child) {
    String childName = getGenericIdentifier(child);
    if (Strings.isNullOrEmpty(childName)) {
      childName = "";
    }
    if (Strings.isNullOrEmpty(path)) {
      return childName;
    }
    return path + "/" + childName;
  }


  /**
   * Uses the current local date and time, with the timezone field cleared so the text carries no
   * offset.
   */
  private static String getCurrentDate() {

    if (DATATYPE_FACTORY != null) {
      final GregorianCalendar now = (GregorianCalendar)GregorianCalendar.getInstance();
      final XMLGregorianCalendar cal = DATATYPE_FACTORY.newXMLGregorianCalendar(now);
      cal.setTimezone(DatatypeConstants.FIELD_UNDEFINED);
      return cal.toXMLFormat();
    }
    return null;
  }

  /**
   * Example: an AUTOSAR type with major version 2 gives false, while 3.x and 4.x give true.
   */
  private static boolean supportsAdminData(final ContentType ct){
    if (!AbstractASParserFactory.CONTENT_TYPE_AUTOSAR.equalsType(ct)) return false;
    final boolean isASR3orLater = (ct.getVersionNumber().getMajor() >= 3);
    return isASR3orLater;
  }


  @Override
  public String getName() {
    return IAutosarConstants.ATTR_ADMIN_DATA;
  }

  /**
   * The version check runs before the superclass is asked for content, so an AUTOSAR type above
   * 4.8.0 fails at once. The branches below then pick a conversion by exact content type.
   */
  @Override
  public GenericTreeObject getXMLContent(final ContentType type, final boolean ignoreValidationProblems) throws IllegalStateException {
    // max supported version
    if (AbstractASParserFactory.CONTENT_TYPE_AUTOSAR.equalsType(type)
    && (type.getVersionNumber().compareTo(AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_480.getVersionNumber()) > 0)) {
      throw new IllegalStateException("AUTOSAR releases newer than 4.8.0 are not supported!");
    }
    final GenericTreeObject xmlContent = super.getXMLContent(type, ignoreValidationProblems);

    // These checks use exact equals, whereas the check above uses equalsType on the whole AUTOSAR
    // family.
    if (AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_30.equals(type)
    || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_31.equals(type)
    || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_32.equals(type)) {
      return convertToAutosar3x(xmlContent, ignoreValidationProblems);
    }
    if (   AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_402.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_403.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_413.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_421.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_422.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_430.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_431.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_440.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_450.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_460.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_470.equals(type)
        || AbstractASParserFactory.CONTENT_TYPE_AUTOSAR_480.equals(type)) {
      return convertToAutosar4x(xmlContent, ignoreValidationProblems);
    }
    if (XDMParserFactory.CONTENT_TYPE_XDM.equalsType(type)) {
      return convertToXdm(xmlContent, ignoreValidationProblems);
    }
    // An AUTOSAR type the factory supports but neither list names fails loudly. Any other unknown
    // type yields null.
    if (AbstractASParserFactory.isSupportedContentType(type)) {
      throw new IllegalStateException("The writer for the tag ADMIN-DATA does not suppport the content type " + type + ".");
    }
    return null;
  }

  /**
   * Returns the superclass tree as given, without the clone the AUTOSAR converters make.
   */
  private static GenericTreeObject convertToXdm(final GenericTreeObject content, final boolean ignoreValidationProblems) {
    return content;
  }

  private static GenericTreeObject convertToAutosar3x(final GenericTreeObject content, final boolean ignoreValidationProblems) {
    // Edits go to the clone, not to the passed content object.
    final GenericTreeObject result = (GenericTreeObject) content.clone();
    removeSpaceAttributes(result);
    // False keeps zoneless times without an offset in 3.x output.
    formatDates(result, false, ignoreValidationProblems);
    return result;
  }

  private static GenericTreeObject convertToAutosar4x(final GenericTreeObject content, final boolean ignoreValidationProblems) {
    final GenericTreeObject result = (GenericTreeObject) content.clone();
    addMissingSpaceAttributesAutosar4x(result);
    // True gives zoneless time and dateTime values offset 0 in 4.x output.
    formatDates(result, true, ignoreValidationProblems);
    return result;
  }


  /**
   * Accepts non-null content only, and only once per instance, since a second call finds m_value
   * set. The rename runs before the superclass stores the tree.
   */
  @Override
  public void setXMLContent(final GenericTreeObject content, final IXMLParser parser, final OperationStatus status) throws IllegalStateException {

    if (content == null) {
      throw new IllegalStateException("Content may not be null for attribute " + getName());
    } else if (m_value != null) {
      throw new IllegalStateException("Content re-set twice for attribute " + getName());
    }

    // rename plain "space" attributes to "xml:space"
    addNamespaceToSpaceAttributes(content);

    super.setXMLContent(content, parser, status);
  }


  /**
   * Renames throughout the subtree. If an element has both forms, the unprefixed value overwrites
   * the prefixed one because put replaces it.
   */
  private static void addNamespaceToSpaceAttributes(final GenericTreeObject content) {
    if (content.hasAttribute(ATTR_SPACE_WITHOUT_NS)) {
      HashMap<String, String> attribs = content.getAttribs();
      String value = attribs.remove(ATTR_SPACE_WITHOUT_NS);
      attribs.put(ATTR_SPACE_WITH_NS, value);
    }
    for (GenericTreeObject child : content.getChilds()) {
      addNamespaceToSpaceAttributes(child);
    }
  }

  /**
   * AUTOSAR 3.x output drops xml:space on every element.
   */
  private static void removeSpaceAttributes(final GenericTreeObject content) {
    if (content.hasAttribute(ATTR_SPACE_WITH_NS)) {
      content.getAttribs().remove(ATTR_SPACE_WITH_NS);
    }
    for (GenericTreeObject child : content.getChilds()) {
      removeSpaceAttributes(child);
    }
  }

  /**
   * Only L-5 and L-10 elements receive the default, and any existing value is kept.
   */
  private static void addMissingSpaceAttributesAutosar4x(final GenericTreeObject content) {
    final String tagName = content.getName();
    if (TAG_L_5.equals(tagName) || TAG_L_10.equals(tagName)) {
      if (!content.hasAttribute(ATTR_SPACE_WITH_NS)) {
        content.addAttrib(ATTR_SPACE_WITH_NS, DEFAULT_VALUE_ATTR_SPACE);
      }
    }
    for (GenericTreeObject child : content.getChilds()) {
      addMissingSpaceAttributesAutosar4x(child);
    }
  }

  /**
   * Rewrites each DATE element in place and removes it from its parent when conversion yields
   * null. The recursion does not descend below a DATE element.
   */
  private static void formatDates(final GenericTreeObject content, final boolean timeWithTimeZone, final boolean ignoreValidationProblems) {
    final String tagName = content.getName();
    if (TAG_DATE.equals(tagName)) {
      final String convertedValue = getConvertedDateTime(content.getValue(), timeWithTimeZone, ignoreValidationProblems);
      if (convertedValue != null) {
        content.setValue(convertedValue);
      } else {
        content.getParent().removeChild(content);
      }
    } else {
      for (GenericTreeObject child : content.getChilds()) {
        formatDates(child, timeWithTimeZone, ignoreValidationProblems);
      }
    }
  }

  /**
   * Returns null when there is no factory, or when the value fails to parse and
   * ignoreValidationProblems is true. Otherwise the parse exception reaches the getXMLContent
   * caller.
   */
  private static String getConvertedDateTime(final String value, final boolean timeWithTimeZone, final boolean ignoreValidationProblems) {
    if (DATATYPE_FACTORY == null) {
      return null;
    }
    XMLGregorianCalendar cal;
    try {
      // throws an exception if input is no correct date time representation
      cal = DATATYPE_FACTORY.newXMLGregorianCalendar(value);
    }catch(IllegalArgumentException ex) {
      if (ignoreValidationProblems) {
        return null;
      }
      throw ex;
    }
    
    // The schema type is read once, before the date fields are filled in below, so both checks see
    // the original kind of value.
    final QName xmlSchemaType = cal.getXMLSchemaType();
    // Example: "12:30:00" with timeWithTimeZone true becomes "12:30:00Z", and the step below then
    // prefixes today's date. Date-only values never get an offset.
    if ((DatatypeConstants.TIME.equals(xmlSchemaType) ||
        DatatypeConstants.DATETIME.equals(xmlSchemaType)) &&
        timeWithTimeZone && cal.getTimezone() == DatatypeConstants.FIELD_UNDEFINED) {
      cal.setTimezone(0);
    }
    
    // A time-only value takes year, month and day from the local calendar, so it is written as a
    // dateTime.
    if (DatatypeConstants.TIME.equals(xmlSchemaType)) {
      Calendar today = Calendar.getInstance();
      cal.setYear(today.get(Calendar.YEAR));
      // Calendar months are 0-based, XML months are 1-based
      cal.setMonth(today.get(Calendar.MONTH) + 1);
      cal.setDay(today.get(Calendar.DAY_OF_MONTH));
    }
    
    return cal.toXMLFormat();
  }

}
