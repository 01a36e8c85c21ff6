/*
 * Builds status objects for path-expression and data-model errors and warnings. A static
 * initializer first registers a message resource bundle. It then registers each named code with a
 * number and a severity, and stores the string the registry returns in a constant. Named static
 * methods wrap one constant, a hard-coded severity, a user flag and the given values into a new
 * instance. The nested factory instead builds an instance from a code alone, asking the registry
 * for that code's severity. Every instance reports the same bundle name for message lookup.
 */
package lorlara.tresos.datamodel2.generated.operationstatus;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.IOperationStatusFactory;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.eclipse.OperationStatusRegistry;

import java.util.Date;

import org.eclipse.core.runtime.IStatus;

/**
 * This class contains static methods which help to generate OperationStatus instances for a certain class of errors.
 * The parameters in the static methods help to generate a message that describes an error.
 */
public class ASPathOperationStatus extends OperationStatus
{
  /**
   * A compile-time constant, unlike the codes below, so reading it from other classes does not run
   * the static initializer. Every number registered in the static block lies between 3101 and
   * 3166, just above this value.
   */
  public static final String CODEPREFIX = "3100";

  /**
   * Each code is a blank final, so Java requires the static block to assign it exactly once. Its
   * value is whatever OperationStatusRegistry.register returns, not a literal here, and it is the
   * code the matching static method below passes to the constructor.
   */
  public static final String CODE_UNKNOWN_NODE_TYPE;
  public static final String CODE_UNKNOWN_EXPRESSION;
  public static final String CODE_EXPECTED_SLASH;
  public static final String CODE_EXPECTED_IDENTIFIER;
  public static final String CODE_EXPECTED_XML_ELEMENT;
  public static final String CODE_EXPECTED_STAR;
  public static final String CODE_PATHTARGET_EXPECTED_SCHEMANODE;
  public static final String CODE_NO_AUTOSAR_FOUND;
  public static final String CODE_SHORTNAME_CLASH;
  public static final String CODE_EXPECTED_WILDCARD;
  public static final String CODE_SHORTNAME_CASEINSENSITIVE_CLASH;
  public static final String CODE_SHORTNAME_CLASH_CANNOT_ADD;
  public static final String CODE_SHORTNAME_CLASH_CASEINSENSITIVE_CANNOT_ADD;
  public static final String CODE_INVALID_SHORT_NAME_PATH;
  public static final String CODE_NO_TESTS;
  public static final String CODE_SYMBOLIC_NAME_VALUE_ERROR;
  public static final String CODE_WRONG_DEFAULT_FOR_ENUM_PARAM_DEF;
  public static final String CODE_DEFINITION_FIXED;
  public static final String CODE_NO_OUTER_GROUP;
  public static final String CODE_NO_ATTRIBUTE_FOR_TAG;
  public static final String CODE_NO_TAG_FOR_ATTRIBUTE;
  public static final String CODE_SHORT_NAME_LENGTH_DISABLED_WARNING;
  public static final String CODE_CALCULATED_ATTRIBUTE_ERROR;
  public static final String CODE_CALCULATED_ATTRIBUTE_WARNING;
  public static final String CODE_NON_EXACT_RANGE;
  public static final String CODE_AMBIGUOUS_REGEX_WARNING;
  public static final String CODE_CANNOT_RESOLVE_RELATIVE_REFERENCE_ERROR;
  public static final String CODE_CANNOT_RESOLVE_RELATIVE_REFERENCE_WARNING;
  public static final String CODE_CANNOT_GET_SHORT_NAME_ERROR;
  public static final String CODE_CANNOT_GET_SHORT_NAME_WARNING;
  public static final String CODE_REFERENCE_BASE_WITHOUT_PACKAGE_REF_ERROR;
  public static final String CODE_REFERENCE_BASE_WITHOUT_PACKAGE_REF_WARNING;
  public static final String CODE_REFERENCE_BASE_INVALID_PACKAGE_REF_ERROR;
  public static final String CODE_REFERENCE_BASE_INVALID_PACKAGE_REF_WARNING;
  public static final String CODE_GLOBAL_REFERENCES_NOT_ALLOWED;
  
  /**
   * Numbers need not be contiguous: this group is registered from 3160 onward, while the reference
   * codes above end at 3156.
   */
  public static final String CODE_ADAPTER_EXPECTED_DATANODE;
  public static final String CODE_MISSING_LISTSCHEMANODE;
  public static final String CODE_MISSING_DATANODE_FOR_CHOICE;
  public static final String CODE_TOO_MUCH_DATANODES_FOR_CHOICE;
  public static final String CODE_INVALID_ENUM_LITERAL_DEF;
  public static final String CODE_INVALID_SHORT_NAME;

  static
  {
    // Registers the bundle's fully qualified base name, with this class's own class loader, under
    // the key that getResourceBundleName returns. This happens before any code is registered.
    ResourceHandler.registerResourceBundle("ASPathOperationStatus", "lorlara.tresos.datamodel2.generated.resources.OperationStatus", ASPathOperationStatus.class.getClassLoader());
    // Each call gives the class, a name, a four-digit number and a severity, and no number repeats
    // in this block. A new code therefore needs a number not already used here. Its severity
    // should equal the one its static method hard-codes, so the factory and the named method
    // agree. For example, UNKNOWN_NODE_TYPE is registered as 3101 with ERROR, and
    // UNKNOWN_NODE_TYPE(node) also passes IStatus.ERROR.
    CODE_UNKNOWN_NODE_TYPE                              = OperationStatusRegistry.register(ASPathOperationStatus.class, "UNKNOWN_NODE_TYPE", "3101", IStatus.ERROR);
    CODE_UNKNOWN_EXPRESSION                             = OperationStatusRegistry.register(ASPathOperationStatus.class, "UNKNOWN_EXPRESSION", "3102", IStatus.ERROR);
    CODE_EXPECTED_SLASH                                 = OperationStatusRegistry.register(ASPathOperationStatus.class, "EXPECTED_SLASH", "3103", IStatus.ERROR);
    CODE_EXPECTED_IDENTIFIER                            = OperationStatusRegistry.register(ASPathOperationStatus.class, "EXPECTED_IDENTIFIER", "3104", IStatus.ERROR);
    CODE_EXPECTED_XML_ELEMENT                           = OperationStatusRegistry.register(ASPathOperationStatus.class, "EXPECTED_XML_ELEMENT", "3105", IStatus.ERROR);
    CODE_EXPECTED_STAR                                  = OperationStatusRegistry.register(ASPathOperationStatus.class, "EXPECTED_STAR", "3106", IStatus.ERROR);
    CODE_PATHTARGET_EXPECTED_SCHEMANODE                 = OperationStatusRegistry.register(ASPathOperationStatus.class, "PATHTARGET_EXPECTED_SCHEMANODE", "3107", IStatus.ERROR);
    CODE_NO_AUTOSAR_FOUND                               = OperationStatusRegistry.register(ASPathOperationStatus.class, "NO_AUTOSAR_FOUND", "3108", IStatus.ERROR);
    CODE_SHORTNAME_CLASH                                = OperationStatusRegistry.register(ASPathOperationStatus.class, "SHORTNAME_CLASH", "3109", IStatus.ERROR);
    CODE_EXPECTED_WILDCARD                              = OperationStatusRegistry.register(ASPathOperationStatus.class, "EXPECTED_WILDCARD", "3110", IStatus.ERROR);
    CODE_SHORTNAME_CASEINSENSITIVE_CLASH                = OperationStatusRegistry.register(ASPathOperationStatus.class, "SHORTNAME_CASEINSENSITIVE_CLASH", "3111", IStatus.ERROR);
    CODE_SHORTNAME_CLASH_CANNOT_ADD                     = OperationStatusRegistry.register(ASPathOperationStatus.class, "SHORTNAME_CLASH_CANNOT_ADD", "3113", IStatus.ERROR);
    CODE_SHORTNAME_CLASH_CASEINSENSITIVE_CANNOT_ADD     = OperationStatusRegistry.register(ASPathOperationStatus.class, "SHORTNAME_CLASH_CASEINSENSITIVE_CANNOT_ADD", "3114", IStatus.ERROR);
    CODE_INVALID_SHORT_NAME_PATH                        = OperationStatusRegistry.register(ASPathOperationStatus.class, "INVALID_SHORT_NAME_PATH", "3115", IStatus.ERROR);
    CODE_NO_TESTS                                       = OperationStatusRegistry.register(ASPathOperationStatus.class, "NO_TESTS", "3120", IStatus.ERROR);
    CODE_SYMBOLIC_NAME_VALUE_ERROR                      = OperationStatusRegistry.register(ASPathOperationStatus.class, "SYMBOLIC_NAME_VALUE_ERROR", "3121", IStatus.ERROR);
    CODE_WRONG_DEFAULT_FOR_ENUM_PARAM_DEF               = OperationStatusRegistry.register(ASPathOperationStatus.class, "WRONG_DEFAULT_FOR_ENUM_PARAM_DEF", "3122", IStatus.ERROR);
    CODE_DEFINITION_FIXED                               = OperationStatusRegistry.register(ASPathOperationStatus.class, "DEFINITION_FIXED", "3124", IStatus.ERROR);
    CODE_NO_OUTER_GROUP                                 = OperationStatusRegistry.register(ASPathOperationStatus.class, "NO_OUTER_GROUP", "3140", IStatus.ERROR);
    CODE_NO_ATTRIBUTE_FOR_TAG                           = OperationStatusRegistry.register(ASPathOperationStatus.class, "NO_ATTRIBUTE_FOR_TAG", "3141", IStatus.ERROR);
    CODE_NO_TAG_FOR_ATTRIBUTE                           = OperationStatusRegistry.register(ASPathOperationStatus.class, "NO_TAG_FOR_ATTRIBUTE", "3142", IStatus.ERROR);
    // The first WARNING registration. The nine WARNING codes are 3143, 3145 to 3147, 3149, 3151,
    // 3153, 3155 and 3156, exactly the ones whose static methods pass IStatus.WARNING.
    CODE_SHORT_NAME_LENGTH_DISABLED_WARNING             = OperationStatusRegistry.register(ASPathOperationStatus.class, "SHORT_NAME_LENGTH_DISABLED_WARNING", "3143", IStatus.WARNING);
    CODE_CALCULATED_ATTRIBUTE_ERROR                     = OperationStatusRegistry.register(ASPathOperationStatus.class, "CALCULATED_ATTRIBUTE_ERROR", "3144", IStatus.ERROR);
    CODE_CALCULATED_ATTRIBUTE_WARNING                   = OperationStatusRegistry.register(ASPathOperationStatus.class, "CALCULATED_ATTRIBUTE_WARNING", "3145", IStatus.WARNING);
    CODE_NON_EXACT_RANGE                                = OperationStatusRegistry.register(ASPathOperationStatus.class, "NON_EXACT_RANGE", "3146", IStatus.WARNING);
    CODE_AMBIGUOUS_REGEX_WARNING                        = OperationStatusRegistry.register(ASPathOperationStatus.class, "AMBIGUOUS_REGEX_WARNING", "3147", IStatus.WARNING);
    CODE_CANNOT_RESOLVE_RELATIVE_REFERENCE_ERROR        = OperationStatusRegistry.register(ASPathOperationStatus.class, "CANNOT_RESOLVE_RELATIVE_REFERENCE_ERROR", "3148", IStatus.ERROR);
    CODE_CANNOT_RESOLVE_RELATIVE_REFERENCE_WARNING      = OperationStatusRegistry.register(ASPathOperationStatus.class, "CANNOT_RESOLVE_RELATIVE_REFERENCE_WARNING", "3149", IStatus.WARNING);
    CODE_CANNOT_GET_SHORT_NAME_ERROR                    = OperationStatusRegistry.register(ASPathOperationStatus.class, "CANNOT_GET_SHORT_NAME_ERROR", "3150", IStatus.ERROR);
    CODE_CANNOT_GET_SHORT_NAME_WARNING                  = OperationStatusRegistry.register(ASPathOperationStatus.class, "CANNOT_GET_SHORT_NAME_WARNING", "3151", IStatus.WARNING);
    CODE_REFERENCE_BASE_WITHOUT_PACKAGE_REF_ERROR       = OperationStatusRegistry.register(ASPathOperationStatus.class, "REFERENCE_BASE_WITHOUT_PACKAGE_REF_ERROR", "3152", IStatus.ERROR);
    CODE_REFERENCE_BASE_WITHOUT_PACKAGE_REF_WARNING     = OperationStatusRegistry.register(ASPathOperationStatus.class, "REFERENCE_BASE_WITHOUT_PACKAGE_REF_WARNING", "3153", IStatus.WARNING);
    CODE_REFERENCE_BASE_INVALID_PACKAGE_REF_ERROR       = OperationStatusRegistry.register(ASPathOperationStatus.class, "REFERENCE_BASE_INVALID_PACKAGE_REF_ERROR", "3154", IStatus.ERROR);
    CODE_REFERENCE_BASE_INVALID_PACKAGE_REF_WARNING     = OperationStatusRegistry.register(ASPathOperationStatus.class, "REFERENCE_BASE_INVALID_PACKAGE_REF_WARNING", "3155", IStatus.WARNING);
    CODE_GLOBAL_REFERENCES_NOT_ALLOWED                  = OperationStatusRegistry.register(ASPathOperationStatus.class, "GLOBAL_REFERENCES_NOT_ALLOWED", "3156", IStatus.WARNING);

    CODE_ADAPTER_EXPECTED_DATANODE                      = OperationStatusRegistry.register(ASPathOperationStatus.class, "ADAPTER_EXPECTED_DATANODE", "3160", IStatus.ERROR);
    CODE_MISSING_LISTSCHEMANODE                         = OperationStatusRegistry.register(ASPathOperationStatus.class, "MISSING_LISTSCHEMANODE", "3161", IStatus.ERROR);
    CODE_MISSING_DATANODE_FOR_CHOICE                    = OperationStatusRegistry.register(ASPathOperationStatus.class, "MISSING_DATANODE_FOR_CHOICE", "3162", IStatus.ERROR);
    CODE_TOO_MUCH_DATANODES_FOR_CHOICE                  = OperationStatusRegistry.register(ASPathOperationStatus.class, "TOO_MUCH_DATANODES_FOR_CHOICE", "3163", IStatus.ERROR);
    CODE_INVALID_ENUM_LITERAL_DEF                       = OperationStatusRegistry.register(ASPathOperationStatus.class, "INVALID_ENUM_LITERAL_DEF", "3164", IStatus.ERROR);

    CODE_INVALID_SHORT_NAME                      = OperationStatusRegistry.register(ASPathOperationStatus.class, "INVALID_SHORT_NAME", "3166", IStatus.ERROR);
  }
  
  /**
   * Builds instances from a code string and a parameter array rather than through a named method.
   * The severity comes from the registry entry for that code under this class.
   */
  public static class ASPathOperationStatusFactory implements IOperationStatusFactory<ASPathOperationStatus> 
  {
    @Override
    public ASPathOperationStatus newStatus(String code, Object[] params)
    {
      // The user flag is always false here, whatever the code, whereas eight named methods below
      // pass true. For example, newStatus(CODE_EXPECTED_SLASH, params) gives false, while
      // EXPECTED_SLASH(value) gives true.
      return new ASPathOperationStatus(code, OperationStatusRegistry.getSeverity(ASPathOperationStatus.class, code), params, false);      
    }  
    @Override
    public ASPathOperationStatus newStatus(String code, Object[] params, Date timestamp)
    {
      // Same as the two-argument form, but uses the public timestamped constructor so the given
      // timestamp reaches the superclass.
      return new ASPathOperationStatus(code, OperationStatusRegistry.getSeverity(ASPathOperationStatus.class, code), params, false, timestamp);      
    }  
    public Class<ASPathOperationStatus> getOperationStatusClass()
    {
      // Returns the same class object that newStatus uses as its registry key.
      return ASPathOperationStatus.class;
    }  
  }
  
  /**
   * Constructor with all parameters to initialize the <code>OperationStatus</code>.
   *
   * @param  code        the exception code
   * @param  severity    the severity of the exception
   * @param  parameters  Objects which still have to be applied to the messagepattern associated with the code.
   * @param  userStatus  marks if this exception is targeting on user or developer
   */
  protected ASPathOperationStatus(String code, int severity, Object[] parameters, boolean userStatus)
  {
    // Protected, so code outside this package and its subclasses must go through the named methods
    // or the factory. The severity is taken as given and not checked against the registry.
    super(code, severity, parameters, userStatus);
  }
  
  public ASPathOperationStatus(String code, int severity, Object[] parameters, boolean userStatus, Date timestamp)
  {
    // Public, unlike the four-argument form, and the one the factory's timestamped newStatus
    // calls. The timestamp is passed straight to the superclass.
    super(code, severity, parameters, userStatus, timestamp);
  }
  
  /**
   * Get the name (without package) of the <code>ResourceBundle</code> containing
   * the messages for the codes.
   *
   * @return  resource bundle name
   */
  public String getResourceBundleName()
  {
    // Matches the key the static block gives to ResourceHandler.registerResourceBundle, which ties
    // every instance to that registered bundle, so the two strings need to stay equal.
    return "ASPathOperationStatus";
  }

  /**
   * Like every named method below, it pairs one code with the severity that code was registered
   * with and puts its arguments into a new array in parameter order. Here the user flag is false
   * and the node is the only parameter.
   */
  public static final ASPathOperationStatus UNKNOWN_NODE_TYPE(INode node)
  {
    return new ASPathOperationStatus(CODE_UNKNOWN_NODE_TYPE, IStatus.ERROR, new Object[]{node}, false);
  }

  public static final ASPathOperationStatus UNKNOWN_EXPRESSION(String expr)
  {
    // One of eight methods that pass true for the user flag. The others are the five EXPECTED_
    // methods, PATHTARGET_EXPECTED_SCHEMANODE and SHORT_NAME_LENGTH_DISABLED_WARNING. Every other
    // method passes false. The string is stored as given, null included.
    return new ASPathOperationStatus(CODE_UNKNOWN_EXPRESSION, IStatus.ERROR, new Object[]{expr}, true);
  }

  public static final ASPathOperationStatus EXPECTED_SLASH(String value)
  {
    return new ASPathOperationStatus(CODE_EXPECTED_SLASH, IStatus.ERROR, new Object[]{value}, true);
  }

  public static final ASPathOperationStatus EXPECTED_IDENTIFIER(String value)
  {
    return new ASPathOperationStatus(CODE_EXPECTED_IDENTIFIER, IStatus.ERROR, new Object[]{value}, true);
  }

  public static final ASPathOperationStatus EXPECTED_XML_ELEMENT(String xmlElement)
  {
    return new ASPathOperationStatus(CODE_EXPECTED_XML_ELEMENT, IStatus.ERROR, new Object[]{xmlElement}, true);
  }

  public static final ASPathOperationStatus EXPECTED_STAR(String value)
  {
    return new ASPathOperationStatus(CODE_EXPECTED_STAR, IStatus.ERROR, new Object[]{value}, true);
  }

  public static final ASPathOperationStatus PATHTARGET_EXPECTED_SCHEMANODE(String path, INode node)
  {
    // Two parameters: path at index 0 and node at index 1. The array keeps the argument order, so
    // swapping them here would swap which value fills each message parameter.
    return new ASPathOperationStatus(CODE_PATHTARGET_EXPECTED_SCHEMANODE, IStatus.ERROR, new Object[]{path, node}, true);
  }

  public static final ASPathOperationStatus NO_AUTOSAR_FOUND(INode node)
  {
    // Node-only and not marked as a user status, like SYMBOLIC_NAME_VALUE_ERROR, DEFINITION_FIXED
    // and the node-only methods near the end.
    return new ASPathOperationStatus(CODE_NO_AUTOSAR_FOUND, IStatus.ERROR, new Object[]{node}, false);
  }

  public static final ASPathOperationStatus SHORTNAME_CLASH(INode node, String shortName)
  {
    // The four short-name clash methods share this layout of node then shortName, all with a false
    // user flag and ERROR. They differ only in their code.
    return new ASPathOperationStatus(CODE_SHORTNAME_CLASH, IStatus.ERROR, new Object[]{node, shortName}, false);
  }

  public static final ASPathOperationStatus EXPECTED_WILDCARD(String value)
  {
    return new ASPathOperationStatus(CODE_EXPECTED_WILDCARD, IStatus.ERROR, new Object[]{value}, true);
  }

  public static final ASPathOperationStatus SHORTNAME_CASEINSENSITIVE_CLASH(INode node, String shortName)
  {
    return new ASPathOperationStatus(CODE_SHORTNAME_CASEINSENSITIVE_CLASH, IStatus.ERROR, new Object[]{node, shortName}, false);
  }

  public static final ASPathOperationStatus SHORTNAME_CLASH_CANNOT_ADD(INode node, String shortName)
  {
    return new ASPathOperationStatus(CODE_SHORTNAME_CLASH_CANNOT_ADD, IStatus.ERROR, new Object[]{node, shortName}, false);
  }

  public static final ASPathOperationStatus SHORTNAME_CLASH_CASEINSENSITIVE_CANNOT_ADD(INode node, String shortName)
  {
    return new ASPathOperationStatus(CODE_SHORTNAME_CLASH_CASEINSENSITIVE_CANNOT_ADD, IStatus.ERROR, new Object[]{node, shortName}, false);
  }

  public static final ASPathOperationStatus INVALID_SHORT_NAME_PATH(String shortNamePath)
  {
    return new ASPathOperationStatus(CODE_INVALID_SHORT_NAME_PATH, IStatus.ERROR, new Object[]{shortNamePath}, false);
  }

  public static final ASPathOperationStatus NO_TESTS(String attrib)
  {
    return new ASPathOperationStatus(CODE_NO_TESTS, IStatus.ERROR, new Object[]{attrib}, false);
  }

  public static final ASPathOperationStatus SYMBOLIC_NAME_VALUE_ERROR(INode node)
  {
    return new ASPathOperationStatus(CODE_SYMBOLIC_NAME_VALUE_ERROR, IStatus.ERROR, new Object[]{node}, false);
  }

  public static final ASPathOperationStatus WRONG_DEFAULT_FOR_ENUM_PARAM_DEF(String value, INode node)
  {
    // The value comes before the node here, the reverse of the node-first methods above.
    return new ASPathOperationStatus(CODE_WRONG_DEFAULT_FOR_ENUM_PARAM_DEF, IStatus.ERROR, new Object[]{value,node}, false);
  }

  public static final ASPathOperationStatus DEFINITION_FIXED(INode node)
  {
    return new ASPathOperationStatus(CODE_DEFINITION_FIXED, IStatus.ERROR, new Object[]{node}, false);
  }

  public static final ASPathOperationStatus NO_OUTER_GROUP(INode parent, String parentTag, INode child, String childTag)
  {
    // Four parameters, in the order parent, parentTag, child, childTag, at indices 0 to 3.
    return new ASPathOperationStatus(CODE_NO_OUTER_GROUP, IStatus.ERROR, new Object[]{parent, parentTag, child, childTag}, false);
  }

  public static final ASPathOperationStatus NO_ATTRIBUTE_FOR_TAG(String tag)
  {
    return new ASPathOperationStatus(CODE_NO_ATTRIBUTE_FOR_TAG, IStatus.ERROR, new Object[]{tag}, false);
  }

  public static final ASPathOperationStatus NO_TAG_FOR_ATTRIBUTE(String attrib)
  {
    return new ASPathOperationStatus(CODE_NO_TAG_FOR_ATTRIBUTE, IStatus.ERROR, new Object[]{attrib}, false);
  }

  public static final ASPathOperationStatus SHORT_NAME_LENGTH_DISABLED_WARNING()
  {
    // The only method with no parameters. It passes an empty array rather than null, and it is the
    // only WARNING here whose user flag is true.
    return new ASPathOperationStatus(CODE_SHORT_NAME_LENGTH_DISABLED_WARNING, IStatus.WARNING, new Object[]{}, true);
  }
  public static final ASPathOperationStatus CALCULATED_ATTRIBUTE_ERROR(String attribute, INode node)
  {
    // This and CALCULATED_ATTRIBUTE_WARNING take identical arguments, as do the _ERROR and
    // _WARNING pairs for relative references, short names and reference bases. Each pair differs
    // only in code and severity, so a caller picks one by the severity it wants.
    return new ASPathOperationStatus(CODE_CALCULATED_ATTRIBUTE_ERROR, IStatus.ERROR, new Object[]{attribute, node}, false);
  } 

  public static final ASPathOperationStatus CALCULATED_ATTRIBUTE_WARNING(String attribute, INode node)
  {
    return new ASPathOperationStatus(CODE_CALCULATED_ATTRIBUTE_WARNING, IStatus.WARNING, new Object[]{attribute, node}, false);
  }

  public static final ASPathOperationStatus NON_EXACT_RANGE(INode node)
  {
    // NON_EXACT_RANGE and AMBIGUOUS_REGEX_WARNING are WARNING-only, with no ERROR counterpart, and
    // take just the node.
    return new ASPathOperationStatus(CODE_NON_EXACT_RANGE, IStatus.WARNING, new Object[]{node}, false);
  } 

  public static final ASPathOperationStatus AMBIGUOUS_REGEX_WARNING(INode node)
  {
    return new ASPathOperationStatus(CODE_AMBIGUOUS_REGEX_WARNING, IStatus.WARNING, new Object[]{node}, false);
  } 

  public static final ASPathOperationStatus CANNOT_RESOLVE_RELATIVE_REFERENCE_ERROR(String relativeReference, String fileAndLine)
  {
    // relativeReference goes to index 0 and fileAndLine to index 1. Both are stored as the strings
    // given and are not parsed here.
    return new ASPathOperationStatus(CODE_CANNOT_RESOLVE_RELATIVE_REFERENCE_ERROR, IStatus.ERROR, new Object[]{relativeReference,fileAndLine}, false);
  } 

  public static final ASPathOperationStatus CANNOT_RESOLVE_RELATIVE_REFERENCE_WARNING(String relativeReference, String fileAndLine)
  {
    return new ASPathOperationStatus(CODE_CANNOT_RESOLVE_RELATIVE_REFERENCE_WARNING, IStatus.WARNING, new Object[]{relativeReference,fileAndLine}, false);
  }
 
  public static final ASPathOperationStatus CANNOT_GET_SHORT_NAME_ERROR(String fileAndLine)
  {
    // Like the other fileAndLine-only methods, the location string is the sole parameter.
    return new ASPathOperationStatus(CODE_CANNOT_GET_SHORT_NAME_ERROR, IStatus.ERROR, new Object[]{fileAndLine}, false);
  } 

  public static final ASPathOperationStatus CANNOT_GET_SHORT_NAME_WARNING(String fileAndLine)
  {
    return new ASPathOperationStatus(CODE_CANNOT_GET_SHORT_NAME_WARNING, IStatus.WARNING, new Object[]{fileAndLine}, false);
  } 

  public static final ASPathOperationStatus REFERENCE_BASE_WITHOUT_PACKAGE_REF_ERROR(String shortLabel, String pkg, String fileAndLine)
  {
    // Three parameters: shortLabel, pkg and fileAndLine, at indices 0, 1 and 2. The other three
    // reference-base methods use the same layout.
    return new ASPathOperationStatus(CODE_REFERENCE_BASE_WITHOUT_PACKAGE_REF_ERROR, IStatus.ERROR, new Object[]{shortLabel,pkg,fileAndLine}, false);
  } 

  public static final ASPathOperationStatus REFERENCE_BASE_WITHOUT_PACKAGE_REF_WARNING(String shortLabel, String pkg, String fileAndLine)
  {
    return new ASPathOperationStatus(CODE_REFERENCE_BASE_WITHOUT_PACKAGE_REF_WARNING, IStatus.WARNING, new Object[]{shortLabel,pkg,fileAndLine}, false);
  } 

  public static final ASPathOperationStatus REFERENCE_BASE_INVALID_PACKAGE_REF_ERROR(String shortLabel, String pkg, String fileAndLine)
  {
    return new ASPathOperationStatus(CODE_REFERENCE_BASE_INVALID_PACKAGE_REF_ERROR, IStatus.ERROR, new Object[]{shortLabel,pkg,fileAndLine}, false);
  } 

  public static final ASPathOperationStatus REFERENCE_BASE_INVALID_PACKAGE_REF_WARNING(String shortLabel, String pkg, String fileAndLine)
  {
    return new ASPathOperationStatus(CODE_REFERENCE_BASE_INVALID_PACKAGE_REF_WARNING, IStatus.WARNING, new Object[]{shortLabel,pkg,fileAndLine}, false);
  } 

  public static final ASPathOperationStatus GLOBAL_REFERENCES_NOT_ALLOWED(String fileAndLine)
  {
    // A WARNING with no _ERROR counterpart, both when registered and when built here. Its only
    // parameter is fileAndLine.
    return new ASPathOperationStatus(CODE_GLOBAL_REFERENCES_NOT_ALLOWED, IStatus.WARNING, new Object[]{fileAndLine}, false);
  } 

  public static final ASPathOperationStatus ADAPTER_EXPECTED_DATANODE(String adapter, INode node)
  {
    // adapter goes to index 0 and node to index 1.
    return new ASPathOperationStatus(CODE_ADAPTER_EXPECTED_DATANODE, IStatus.ERROR, new Object[]{adapter, node}, false);
  } 

  public static final ASPathOperationStatus MISSING_LISTSCHEMANODE(INode node)
  {
    // This method and the two choice methods that follow take only the node, all as ERROR with a
    // false user flag.
    return new ASPathOperationStatus(CODE_MISSING_LISTSCHEMANODE, IStatus.ERROR, new Object[]{node}, false);
  } 

  public static final ASPathOperationStatus MISSING_DATANODE_FOR_CHOICE(INode node)
  {
    return new ASPathOperationStatus(CODE_MISSING_DATANODE_FOR_CHOICE, IStatus.ERROR, new Object[]{node}, false);
  } 

  public static final ASPathOperationStatus TOO_MUCH_DATANODES_FOR_CHOICE(INode node)
  {
    return new ASPathOperationStatus(CODE_TOO_MUCH_DATANODES_FOR_CHOICE, IStatus.ERROR, new Object[]{node}, false);
  } 

  public static final ASPathOperationStatus INVALID_ENUM_LITERAL_DEF(final INode paramDefName, final String value, final int maxLength)
  {
    // maxLength is boxed to an Integer because the parameter array holds objects. For example, a
    // node, the value "ABC" and maxLength 32 give the array {node, "ABC", 32}.
    return new ASPathOperationStatus(CODE_INVALID_ENUM_LITERAL_DEF, IStatus.ERROR, new Object[]{paramDefName, value, new Integer(maxLength)}, false);
  } 

  public static final ASPathOperationStatus INVALID_SHORT_NAME(final String shortName)
  {
    // Builds the last code registered, 3166. The short name is its only parameter.
    return new ASPathOperationStatus(CODE_INVALID_SHORT_NAME, IStatus.ERROR, new Object[]{shortName}, false);
  }
}
