/*
 * Exposes a node's documentation attributes to XPath as static functions that answer yes/no,
 * count, name-list, language-list, format-support and field-value queries. Each call turns its
 * arguments into strings or a long, rejects attribute names that DocAttributeHelper does not list
 * as documentation attributes, then reads that attribute's string values from the node and parses
 * them afresh into a DocAttributeHelper. No state is shared between calls. Failures while reading
 * or parsing are caught and become false, 0, an empty list or an empty string.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper.Entry;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.jxpath.ri.EvalContext;

public class XPathDocFunction extends XPathFunctionHelpers implements CacheableXPathFunction {
      
  // called via: XPathDocFunction:has(.,'deprecated')
  // returns boolean denoting if this node has such set of documentation information
  public static boolean has(EvalContext context, Object node, Object attributeName) throws InvalidOperationException { 
      // The attribute name comes from stringifyFirstElement before the try block, so anything
      // thrown while converting it is not caught here and reaches the XPath caller.
      String attributeNameStr = stringifyFirstElement(attributeName);
      // The name filter runs before the node is touched, so an unknown name never causes the node
      // to be read.
      if (!DocAttributeHelper.getDocAttributeNames().contains(attributeNameStr)) {
          return false; // not a documentation attribute: (maybe old format)
      }
      try {
          INode iNode = toINode(context,node);
          String[] values = iNode.getAttributeValueAsStringArray(attributeNameStr);
          // A null or zero-length value array means the attribute carries nothing, so the result
          // is false without building a helper.
          if (values==null || values.length<=0){
              return false;
          } else {
              DocAttributeHelper helper = new DocAttributeHelper(attributeNameStr,values,null);
              // The node counts as documented only if parsing the values yields at least one
              // entry; values that parse to no entries still give false.
              return !(helper.getEntries().isEmpty());
          }
      } catch (Exception ex) {
          // Any failure in toINode, reading the attribute or parsing reads as "not documented".
          return false;
      }
  }
  
  // called via: XPathDocFunction:count(.,'deprecated')
  // returns number of defined documentations
  public static int count(EvalContext context, Object node, Object attributeName) throws InvalidOperationException { 
      String attributeNameStr = stringifyFirstElement(attributeName);
      if (!DocAttributeHelper.getDocAttributeNames().contains(attributeNameStr)) {
          return 0; // no documentation for unknown attribute: (maybe old format)
      }
      try {
          INode iNode = toINode(context,node);
          String[] values = iNode.getAttributeValueAsStringArray(attributeNameStr);
          // Unlike has, an empty array is not rejected here but passed to the helper, so the count
          // then depends on what the helper makes of no values.
          if (values==null){
              return 0;
          } else {
              DocAttributeHelper helper = new DocAttributeHelper(attributeNameStr,values,null);
              // A null entry list counts as zero. In the other functions a null list would throw
              // inside the try, and the catch would return the default.
              if (helper.getEntries()==null) {
                  return 0;
              }
              return helper.getEntries().size();
          }
      } catch (Exception ex) {
          return 0;
      }
  }  
  
  // called via: XPathDocFunction:names(.,'deprecated',0)
  // returns list of field names for the given documentation index
  @SuppressWarnings("unchecked")
  public static List names(EvalContext context, Object node, Object attributeName, Object entryIdx) throws InvalidOperationException { 
      List<String> results = new ArrayList<String>();
      String attributeNameStr = stringifyFirstElement(attributeName);
      if (!DocAttributeHelper.getDocAttributeNames().contains(attributeNameStr)) {
          return results; // no documentation for unknown attribute: (maybe old format)
      }
      // The index is converted outside the try, so a failure in toLong propagates instead of
      // yielding an empty list.
      long entryIndex = toLong(entryIdx);
      try {
          INode iNode = toINode(context,node);
          String[] values = iNode.getAttributeValueAsStringArray(attributeNameStr);
          if (values==null){
              return results; // no documented values
          } else {
              DocAttributeHelper helper = new DocAttributeHelper(attributeNameStr,values,null);
              List<Entry> entries = helper.getEntries();
              // This comparison is done in long before any cast. With two entries, index 2 returns
              // empty here. A negative index such as -1 passes the check, makes entries.get throw,
              // and the catch returns the empty list.
              if (entries.size()<=entryIndex){
                  return results; // invalid entry index
              } else {
                  Entry entry = entries.get((int)entryIndex);
                  // The field names are copied into a new ArrayList, so the caller gets its own
                  // list.
                  return new ArrayList(entry.getEntryFieldNames()); // return the list of known field names for this documentation entry               
              }
          }
      } catch (Exception ex) {
          return results;
      }
  }
  
  // called via: XPathDocFunction:languages(.,'deprecated',0)
  // returns list of known languages for given documentation entry
  public static List<?> languages(EvalContext context, Object node, Object attributeName, Object entryIdx) throws InvalidOperationException { 
      String attributeNameStr = stringifyFirstElement(attributeName);
      if (!DocAttributeHelper.getDocAttributeNames().contains(attributeNameStr)) {
          return new ArrayList<String>();
      }    
      // No range check is made on the index in this function. How an out-of-range index is handled
      // is left to getLanguages, and anything it throws ends in the empty list below.
      long entryIndex = toLong(entryIdx); 
      try {
          INode iNode = toINode(context, node);
          String[] values = iNode.getAttributeValueAsStringArray(attributeNameStr);
          if (values != null) {
              DocAttributeHelper helper = new DocAttributeHelper(attributeNameStr,values,null);
              return helper.getLanguages((int)entryIndex); 
          }
      } catch (Exception e) {       
      }
      return new ArrayList<String>();
  }  
  
  // called via: XPathDocFunction:supports(.,'deprecated',0,'deprecatedNotes','text')
  // called via: XPathDocFunction:supports(.,'deprecated',0,'deprecatedNotes','html')
  // returns boolean whether the given format is supported
  public static boolean supports(EvalContext context, Object node, Object attributeName, Object entryIdx, Object fieldName, Object format) throws InvalidOperationException { 
      String attributeNameStr = stringifyFirstElement(attributeName);
      if (!DocAttributeHelper.getDocAttributeNames().contains(attributeNameStr)) {
          return false; // no documentation for unknown attribute
      }
      String fieldNameStr = stringifyFirstElement(fieldName);                    
      String formatStr = stringifyFirstElement(format);      
      // Field name, format and index are all converted before the try, so errors in these
      // conversions are not caught.
      long entryIndex = toLong(entryIdx);
      try {
          INode iNode = toINode(context, node);
          String[] values = iNode.getAttributeValueAsStringArray(attributeNameStr);
          if (values == null){
              return false;
          } else {
              DocAttributeHelper helper = new DocAttributeHelper(attributeNameStr, values, null);              
              List<Entry> entries = helper.getEntries();
              // With two entries, index 2 or higher gives false before the entry is fetched.
              if (entries.size()<=(int)entryIndex){
                  return false; // entryIndex points to a non-existent entry
              }  
              // The field must appear in the helper's field names for the whole attribute. Only
              // then is the chosen entry asked which formats it holds for that field, such as
              // 'text' or 'html'.
              if(!helper.getFieldNames().contains(fieldNameStr)) {
                  return false; // no such field name                 
              }
                          
              Entry entry = entries.get((int)entryIndex);
              return entry.getSupportedFormats(fieldNameStr).contains(formatStr);                           
          }
      } catch (Exception e) {
      }
      return false;      
  }
  
  // called via: XPathDocFunction:field(.,'deprecated',0,'deprecatedNotes','text','en')
  // called via: XPathDocFunction:field(.,'deprecated',0,'deprecatedNotes','html','')
  // called via: XPathDocFunction:field(.,'deprecated',0,'deprecatedNotes','text','default')
  // called via: XPathDocFunction:field(.,'deprecated',0,'deprecatedNotes','text','el')
  // returns field value
  public static String field(EvalContext context, Object node, Object attributeName, Object entryIdx, Object fieldName, Object format, Object language) throws InvalidOperationException {
      String attributeNameStr = stringifyFirstElement(attributeName);
      if (!DocAttributeHelper.getDocAttributeNames().contains(attributeNameStr)) {
          return ""; // no documentation for unknown attribute
      }
      String fieldNameStr = stringifyFirstElement(fieldName);      
      String formatStr = stringifyFirstElement(format);
      // The language string is passed through as given. Values such as '', 'default' or 'en' are
      // interpreted by Entry.getFieldValue, not here.
      String langStr = stringifyFirstElement(language);
      long entryIndex = toLong(entryIdx);
      try {
          INode iNode = toINode(context, node);
          String[] values = iNode.getAttributeValueAsStringArray(attributeNameStr);
          if (values == null) {
              return "";
          } else {
              DocAttributeHelper helper = new DocAttributeHelper(attributeNameStr, values, null);
              List<Entry> entries = helper.getEntries();
              // Same range rule as in supports: an index at or past the entry count yields an
              // empty string.
              if (entries.size() <= (int)entryIndex) {
                  return "";
              } 
              if (!helper.getFieldNames().contains(fieldNameStr)) {
                  return "";
              }
              
              Entry entry = entries.get((int)entryIndex);
              // The entry resolves the value from field, language and format together.
              return entry.getFieldValue(fieldNameStr, langStr, formatStr);
          }
      } catch (Exception e) {
      }
      // Every branch inside the try returns, so this line is reached only after an exception was
      // caught.
      return "";
  }
}
