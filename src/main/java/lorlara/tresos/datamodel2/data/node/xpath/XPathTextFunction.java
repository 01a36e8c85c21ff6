package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.lib2.util.InvalidOperationException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.jxpath.ri.EvalContext;
import org.apache.commons.jxpath.util.TypeUtils;

/**
 * Implementation of XPath functions that deal with text values
 */
public class XPathTextFunction extends XPathFunctionHelpers implements CacheableXPathFunction
{
  /**
   * Elements are paired by index, and the shorter list repeats its last element, so ["a","b","c"]
   * and ["x"] give ["ax","bx","cx"]. If either side is null or empty, the other list is returned
   * unchanged and nothing is concatenated.
   */
  public static Object concat( Object context1, Object context2 ) throws InvalidOperationException
  {
    List values1 = toList( context1 );
    List values2 = toList( context2 );

    if ( values1 == null || values1.size() == 0 )
      return values2;
    if ( values2 == null || values2.size() == 0 )
      return values1;

    int size1 = values1.size();
    int size2 = values2.size();
    int size = Math.max( size1, size2 );
    Vector<String> v = new Vector<String>( size );
    for ( int i = 0; i < size; i++ )
    {
      String val1 = stringifyList( i < size1 ? values1.get( i ) : values1.get( size1 - 1 ) );
      String val2 = stringifyList( i < size2 ? values2.get( i ) : values2.get( size2 - 1 ) );
      v.add( val1 + val2 );
    }
    return v;
  }

  public static Object range( Object startStr, Object endStr ) throws InvalidOperationException
  {
    double start = toDouble( startStr );
    double end = toDouble( endStr );
    if ( start <= end )
    {
      // The cast truncates end - start + 1, so range(1, 3.5) allocates 3 slots and fills them with
      // 1.0, 2.0 and 3.0. The loop bound i <= 2.5 stops at the same point. All values are Doubles.
      Object[] list = new Object[(int)( end - start + 1.0 )];
      for ( double i = 0.0; i <= end - start; i += 1.0 )
      {
        list[(int)i] = i + start;
      }
      return Arrays.asList( list );
    }
    else
    {
      // This is the descending case: range(3, 1) yields 3.0, 2.0, 1.0, counting down from start.
      Object[] list = new Object[(int)( start - end + 1.0 )];
      for ( double i = 0.0; i <= start - end; i += 1.0 )
      {
        list[(int)i] = start - i;
      }
      return Arrays.asList( list );
    }
  }

  public static Object range( Object startStr, Object endStr, Object stepStr ) throws ParseException, InvalidOperationException
  {
    double start = toDouble( startStr );
    double end = toDouble( endStr );
    double step = toDouble( stepStr );
    if ( step == 0.0 )
    {
      throw new ParseException( "step must not be 0", 0 );
    }
    // The sign of the step is ignored, and the direction comes only from comparing start with end,
    // so range(5, 1, 2) and range(5, 1, -2) both yield 5.0, 3.0, 1.0.
    if ( step < 0.0 )
      step = -step;
    if ( start <= end )
    {
      List<Object> list = new ArrayList<Object>();
      // Values come from repeated floating-point addition, so with a fractional step such as 0.1,
      // rounding in the running sum decides whether end itself is reached.
      for ( double j = start; j <= end; j += step )
      {
        list.add( j );
      }
      return list;
    }
    else
    {
      List<Object> list = new ArrayList<Object>();
      for ( double j = start; j >= end; j -= step )
      {
        list.add( j );
      }
      return list;
    }
  }

  /**
   * Returns the parts of a string split by spaces
   */
  public static List<String> split( Object text ) throws InvalidOperationException
  {
    return split( text, " " );
  }

  /**
   * Returns the parts of a string split by the delimiter
   */
  public static List<String> split( Object text, Object dlim ) throws InvalidOperationException
  {
    String string = stringifyList( text );
    String delim = stringifyFirstElement( dlim );

    // With an empty delimiter, String.split cuts between every character. removeIf then drops
    // empty entries, such as the single empty string produced for empty text.
    if ( delim.isEmpty() )
    {
      List<String> substrings = new ArrayList<String>( Arrays.asList( string.split( delim ) ) );
      substrings.removeIf(entry -> entry.isEmpty());
      return substrings; //If we have no delimiter, any empty entries do not count.
    }
    else
    {
      List<String> substrings = new ArrayList<String>();
      int lastPos = 0;
      int delimPos;
      int delimLength = delim.length();
      // The delimiter is matched literally with indexOf, not as a regex. Pieces between adjacent
      // delimiters are empty and are skipped, so "a  b" split on " " gives ["a","b"].
      while ( ( delimPos = string.indexOf( delim, lastPos ) ) >= 0 )
      {
        if ( delimPos > lastPos )
        {
          substrings.add( string.substring( lastPos, delimPos ) );
        }
        lastPos = delimPos + delimLength;
      }
      // Text after the last delimiter is kept, but nothing is added when the text ends with the
      // delimiter.
      if ( lastPos < string.length() )
      {
        substrings.add( string.substring( lastPos ) );
      }
      return substrings;
    }

  }

  /**
   * Joins an array into a single string using a space
   */
  @SuppressWarnings( "rawtypes" )
  public static String join( Object v )
  {
    // Null input gives "". Null elements become empty text but still receive a separator, so [a,
    // null, b] joins to "a  b" with two spaces.
    if ( v == null )
      return "";

    List<?> list = toList( v );

    Iterator i = list.iterator();
    StringBuffer b = new StringBuffer();

    while ( i.hasNext() )
    {
      Object o = i.next();
      if ( o == null )
        o = "";
      b.append( o.toString() );
      b.append( ' ' );
    }

    // delete trailing delim, if any
    if ( b.length() > 0 )
      b.deleteCharAt( b.length() - 1 );

    return b.toString();
  }

  /**
   * Joins an array into a single string using the specified delimiter
   */

  @SuppressWarnings( "rawtypes" )
  public static String join( Object v, Object delim ) throws InvalidOperationException
  {
    if ( v == null )
      return "";

    List<?> list = toList( v );

    // When the delimiter evaluates to more than one value, the private overload is used. It takes
    // only the first value and does not flatten nested lists.
    if( toList( delim, NodeSetType.VALUES ).size() > 1 )
      return join( list, toList( delim, NodeSetType.VALUES ) );

    String dlim = stringifyFirstElement( delim );

    Iterator i = list.iterator();
    StringBuffer b = new StringBuffer();

    while ( i.hasNext() )
    {
      Object o = i.next();
      if ( o == null )
        o = "";
      // Nested lists are joined recursively with the same delimiter, so [[a,b],c] joined with ","
      // gives "a,b,c".
      if ( o instanceof List )
        o = join( (List)o, dlim );
      b.append( o.toString() );
      b.append( dlim );
    }

    // Exactly one trailing delimiter is removed, measured by its length. With an empty delimiter,
    // nothing is removed.
    if ( b.length() > 0 )
      b.delete( b.length() - dlim.length(), b.length() );

    return b.toString();
  }

  /**
   * Joins an array into a single string using the specified delimiter
   */

  @SuppressWarnings( "rawtypes" )
  private static String join( List v, List delimSet )
  {
    if ( v == null )
      return "";

    // An empty delimiter set joins the elements with no separator.
    String delim = delimSet.size() > 0 ? delimSet.get( 0 ).toString() : "";

    Iterator i = v.iterator();
    StringBuffer b = new StringBuffer();

    while ( i.hasNext() )
    {
      Object o = i.next();
      if ( o == null )
        o = "";
      b.append( o.toString() );
      b.append( delim );
    }

    if ( b.length() > 0 )
      b.delete( b.length() - delim.length(), b.length() );

    return b.toString();
  }

  /**
   * Returns a boolean if text matches pattern.
   * Calls java.util.regex.Pattern.compile(pattern).matcher(text).find()
   */
  public static boolean match( Object text, Object pattern ) throws InvalidOperationException
  {
    String textStr = stringifyList( text );
    String pattStr = stringifyList( pattern );
    // find() lets the pattern match anywhere in the text, so match("abc", "b") is true.
    return Pattern.compile( pattStr ).matcher( textStr ).find();
  }

  /**
   * Returns the list of elements that match pattern.
   * Calls java.util.regex.Pattern.compile(pattern).matcher(text).matches()
   */
  public static Vector<String> grep( Object list, Object pattern ) throws InvalidOperationException
  {
    List<?> l = toList( list );
    String pattStr = stringifyList( pattern );
    Pattern p = Pattern.compile( pattStr );
    Vector<String> v = new Vector<String>();
    for ( Iterator i = l.iterator(); i.hasNext(); )
    {
      Object next = i.next();
      String text = next == null ? "" : next.toString();
      // Unlike match, matches() requires the whole element to fit the pattern, so grep over
      // ["abc"] with "b" keeps nothing. Null elements are tested as "". The result holds their
      // text, not the original objects.
      if ( p.matcher( text ).matches() )
        v.add( text );
    }
    return v;
  }

  /**
   * Replaces the first occurrence of pattern with replacement
   */
  public static String replace( Object text, Object pattern, Object replacement ) throws InvalidOperationException
  {
    String textStr = stringifyList( text );
    String pattStr = stringifyList( pattern );
    String replaceStr = stringifyList( replacement );

    // The replacement uses Matcher replacement syntax, so $1 refers to a captured group, and a
    // literal $ or backslash must be escaped.
    return Pattern.compile( pattStr ).matcher( textStr ).replaceFirst( replaceStr );
  }

  /**
   * Replaces all occurance of pattern with replacement
   */
  public static String replaceAll( Object text, Object pattern, Object replacement ) throws InvalidOperationException
  {
    String textStr = stringifyList( text );
    String pattStr = stringifyList( pattern );
    String replaceStr = stringifyList( replacement );
    return Pattern.compile( pattStr ).matcher( textStr ).replaceAll( replaceStr );
  }

  /**
   * Returns true if the given element occurs only once in the node set
   */
  public static boolean uniq( Object list, Object value ) throws InvalidOperationException
  {
    List<?> l = toList( list );
    String v = stringifyList( value );
    // The stringified value is compared with each list entry by equals. indexOf equals lastIndexOf
    // both when the value occurs once and when it is absent (both -1).
    return l.indexOf( v ) == l.lastIndexOf( v );
  }

  /**
   * Original order and duplicates are kept. Membership is tested with equals against the subset's
   * entries, so an entry is removed only if an equal object is present, not merely one with the
   * same text. Each surviving entry is converted to a String through the JXPath TypeUtils class.
   */
  @SuppressWarnings( "rawtypes" )
  public static String[] difference( EvalContext context, Object original, Object subSet )
  {
    List<?> originalList = toList( original );
    List<?> subSetList = toList( subSet );

    Vector<String> ret = new Vector<String>();
    for ( Object o : originalList )
    {
      if ( !subSetList.contains( o ) )
      {
        ret.add( (String) TypeUtils.convert( o, String.class ) );
      }
    }

    return ret.toArray( new String[ret.size()] );
  }

  public static String tolower( Object str ) throws InvalidOperationException
  {
    // Only the first element of a node set is converted.
    String s = stringifyFirstElement( str );
    return s.toLowerCase();
  }

  public static String toupper( Object str ) throws InvalidOperationException
  {
    String s = stringifyFirstElement( str );
    return s.toUpperCase();
  }

  @SuppressWarnings( "rawtypes" )
  public static boolean contains( EvalContext context, Object list, Object element ) throws InvalidOperationException
  {
    if ( list == null || element == null )
      return false;
    // A String list gets a substring search. Otherwise each entry must itself be a String equal to
    // the element's text to count as a match.
    if ( list instanceof String )
    {
      return ( (String)list ).contains( stringifyFirstElement( element ) );
    }
    else
    {
      String elementStr = stringifyFirstElement( element );
      for ( Object foundElement : toList( list ) )
        if ( elementStr.equals( foundElement ) )
          return true;
      return false;
    }
  }

  public static int indexOf( EvalContext context, String string, String searchString )
  {
    // A null argument gives -1, the same result as text that is not found.
    if ( string == null || searchString == null )
    {
      return -1;
    }
    return string.indexOf( searchString );
  }

  public static int lastIndexOf( EvalContext context, String string, String searchString )
  {
    if ( string == null || searchString == null )
    {
      return -1;
    }
    return string.lastIndexOf( searchString );
  }

  public static Vector order( Object stringList ) throws InvalidOperationException
  {
    return order( stringList, new Integer( 0 ) );
  }

  public static Vector order( Object stringList, Object direction ) throws InvalidOperationException
  {
    List list = toList( stringList );
    int dir = toInteger( direction );
    // The TreeSet keeps one entry per distinct toString value, so order(["b","a","b"]) gives
    // ["a","b"]. Any negative direction reverses the result to descending order, and 0 or a
    // positive direction keeps it ascending.
    TreeSet ret = new TreeSet( new Comparator()
    {
      public int compare( Object o1, Object o2 )
      {
        if ( o1 == null )
          return -1;
        if ( o2 == null )
          return 1;
        return o1.toString().compareTo( o2.toString() );
      }
    } );
    ret.addAll( list );
    Vector result = new Vector( ret );
    if ( dir < 0 )
      Collections.reverse( result );
    return result;
  }

  /**
   * Orders a list of strings by the text of the given group of a regular
   * expression. Entries that do not match the pattern are sorted first.
   * A negative direction reverses the ordering.
   */
  public static Vector order( Object stringList, Object pattern, Object groupIndex ) throws InvalidOperationException
  {
    return order( stringList, pattern, groupIndex, new Integer( 0 ) );
  }

  public static Vector order( Object stringList, Object pattern, Object groupIndex, Object direction ) throws InvalidOperationException
  {
    final List list = toList( stringList );
    String pattStr = stringifyList( pattern );
    final Pattern p = Pattern.compile( pattStr );
    // A negative group index falls back to group 0, the whole match.
    final int groupIdx = toInteger( groupIndex ) >= 0 ? toInteger( groupIndex ) : 0;
    int dir = toInteger( direction );
    TreeSet ret = new TreeSet( new Comparator()
    {
      public int compare( Object o1, Object o2 )
      {
        if ( o1 == null )
          return -1;
        if ( o2 == null )
          return 1;
        Matcher m1 = p.matcher( o1.toString() );
        Matcher m2 = p.matcher( o2.toString() );
        boolean f1 = m1.find();
        boolean f2 = m2.find();
        // Entries that do not match sort before entries that do, and two non-matching entries
        // compare by their full text.
        if ( !f1 )
          return f2 ? -1 : o1.toString().compareTo( o2.toString() );
        if ( !f2 )
          return 1;
        String g1 = m1.group( groupIdx );
        String g2 = m2.group( groupIdx );
        // Group texts compare as strings, so with pattern "(\d+)" and group 1, "x10" sorts before
        // "y9" because "10" < "9". On a tie, the full text decides, which keeps distinct strings
        // with equal group text from collapsing in the TreeSet.
        int c = g1.compareTo( g2 );
        return c != 0 ? c : o1.toString().compareTo( o2.toString() );
      }
    } );
    ret.addAll( list );
    Vector result = new Vector( ret );
    if ( dir < 0 )
      Collections.reverse( result );
    return result;
  }
}
