package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implementation of the XPath number functions
 *
 */
public class XPathNumberFunction extends XPathFunctionHelpers
  implements CacheableXPathFunction {
  private enum OPERATION {
    ADD,
    SUB,
    MUL,
    DIV
  };

  /**
   * The value is 2^64 - 1, a mask of 64 one-bits. ANDing a negative long's BigInteger with it
   * gives that long's two's-complement bits as an unsigned number, e.g. -1 becomes
   * 0xffffffffffffffff.
   */
  public final static BigInteger POW2_64 =
    (new BigInteger("2")).pow(64).subtract(new BigInteger("1"));

  /**
   * DecimalFormat is not thread-safe, so each thread gets its own configured instance rather than
   * sharing one.
   */
  private final static ThreadLocal<DecimalFormat> s_decimalFormat =
    new ThreadLocal<DecimalFormat>() {
    @Override
    protected DecimalFormat initialValue() {
      DecimalFormat decimalFormat = new DecimalFormat();

      decimalFormat.setGroupingUsed(false);
      // 340 digits on each side is enough for any finite double to print in full without exponent
      // notation. The largest needs 309 integer digits; the smallest subnormal needs over 320
      // fraction digits.
      decimalFormat.setMaximumIntegerDigits(340);
      decimalFormat.setMaximumFractionDigits(340);
      // Together with the always-shown separator, whole values keep a fraction part: 2.0 formats
      // as "2.0" and 1e20 as "100000000000000000000.0".
      decimalFormat.setMinimumFractionDigits(1);
      decimalFormat.setMinimumIntegerDigits(1);
      decimalFormat.setDecimalSeparatorAlwaysShown(true);

      DecimalFormatSymbols symbols = new DecimalFormatSymbols();

      // The separator is fixed to '.' so output does not depend on the default locale, which may
      // use ','.
      symbols.setDecimalSeparator('.');
      decimalFormat.setDecimalFormatSymbols(symbols);
      return decimalFormat;
    }
  };

  private static DecimalFormat getDecimalFormat() {
    return s_decimalFormat.get();
  }

  /**
   * Converts the input to an integer
   * @param num an <code>Object</code> value
   * @return Object (Long, BigInteger or Double, or a List of them)
   */
  public static Object integer(Object num)
    throws InvalidOperationException {
    return i(num);
  }

  /**
   * Converts the input to an integer
   * @param num an <code>Object</code> value
   * @return Object (Long, BigInteger or Double, or a List of them)
   */
  public static Object i(Object num)
    throws InvalidOperationException {
    List<?> values = toList(num);

    if (values.isEmpty()) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .CANNOT_PARSE_INT(stringifyFirstElement(num)));
    }

    ArrayList<Object> v = new ArrayList<Object>();

    for (Object o : values) {
      if (isLong(o)) {
        v.add(new Long(toLong(o)));
      } else {
        double d = toDouble(o);

        // BigDecimal cannot hold NaN or infinity, so these stay as Double instead of going through
        // toBigDecimal.
        if (Double.isInfinite(d) || Double.isNaN(d)) {
          v.add(new Double(d));
        } else {
          BigDecimal bigDecimal = toBigDecimal(o);
          // toBigInteger drops the fraction toward zero: 2.7 gives 2, -2.7 gives -2. The result is
          // not limited to the long range.
          v.add(bigDecimal.toBigInteger());
        }
      }
    }

    // A single result is returned unwrapped; two or more come back as a list.
    if (v.size() == 1) {
      return v.get(0);
    }

    return v;
  }

  /**
   * Converts the input to a float value. Finite values are formatted with
   * at least one decimal place.
   * @param num an <code>Object</code> value
   * @return Object (String or List)
   */
  public static Object floating(Object num)
    throws InvalidOperationException {
    return f(num);
  }

  /**
   * Converts the input to a float value. Finite values are formatted with
   * at least one decimal place.
   * @param num an <code>Object</code> value
   * @return Object (String or List)
   */
  public static Object f(Object num)
    throws InvalidOperationException {
    List<?> values = toList(num);

    if (values.size() == 0) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .CANNOT_PARSE_DOUBLE(stringifyFirstElement((num))));
    }

    List<String> ret = new ArrayList<String>(values.size());
    for (Object o : values) {
      double d = toDouble(o);
      String value;

      if (!Double.isInfinite(d) && !Double.isNaN(d)) {
        value = getDecimalFormat().format(d);
      } else {
        // NaN and infinities go through Double.toString, giving "NaN", "Infinity" or "-Infinity"
        // instead of the decimal form.
        value = Double.toString(d);
      }

      ret.add(value);
    }

    if (ret.size() == 1) {
      return ret.get(0);
    }

    return ret;
  }

  /**
   * Converts a Hex Number to integer
   * @param hexStr can have two forms 0x???? or ????
   * @return long
   */
  public static long hextoint(Object hexStr)
    throws InvalidOperationException {
    String hex = stringifyFirstElement(hexStr);

    // A minus sign is rejected only around the "0x" prefix. An unprefixed "-ff" still reaches
    // BigInteger and yields -255. A bare "0x" leaves an empty string, which fails in the parser as
    // CANNOT_CONVERT_HEX.
    if (("".equals(hex)) || (hex.startsWith("0x-")) || (hex.startsWith("-0x"))) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .INVALID_HEX_NUMBER(stringifyFirstElement(hex)));
    } else {
      if (hex.startsWith("0x")) {
        hex = hex.substring(2);
      }

      try {
        BigInteger big = new BigInteger(hex, 16);

        // longValue keeps only the low 64 bits, so "ffffffffffffffff" returns -1 and wider values
        // wrap silently.
        return big.longValue();
      } catch (NumberFormatException e) {
        throw new InvalidOperationException(GeneratorOperationStatus
          .CANNOT_CONVERT_HEX(stringifyFirstElement(hex)), e);
      }
    }
  }

  /**
   * Converts a Octal Number to integer
   * @param octStr can have two forms \\0???? or ????
   * @return long
   */
  public static long octtoint(Object octStr)
    throws InvalidOperationException {
    String oct = stringifyFirstElement(octStr);

    // "\\0" in Java source is the two characters backslash and zero, so the octal prefix is a
    // literal backslash followed by 0.
    if (("".equals(oct)) || (oct.startsWith("\\0-")) || (oct.startsWith("-\\0"))) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .INVALID_OCT_NUMBER(stringifyFirstElement(oct)));
    } else {
      if (oct.startsWith("\\0")) {
        oct = oct.substring(2);
      }

    try {
      BigInteger big = new BigInteger(oct, 8);

      // As with hex, only the low 64 bits survive the conversion to long.
      return big.longValue();
    } catch (NumberFormatException e) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .CANNOT_CONVERT_OCT(stringifyFirstElement(oct)), e);
    }
  }
  }

  /**
   * Converts a Bin. Number to integer
   * @param binStr can have two forms b???? or ????
   * @return long
   */
  public static long bintoint(Object binStr)
    throws InvalidOperationException {
    String bin = stringifyFirstElement(binStr);

    if (("".equals(bin)) || (bin.startsWith("b-")) || (bin.startsWith("-b"))) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .INVALID_BIN_NUMBER(stringifyFirstElement(bin)));
    } else {
      // After the prefix is removed, the same sign rules and 64-bit wrap as in hextoint apply.
      if (bin.startsWith("b")) {
        bin = bin.substring(1);
      }

      try {
        BigInteger big = new BigInteger(bin, 2);
        return big.longValue();
      } catch (NumberFormatException e) {
        throw new InvalidOperationException(GeneratorOperationStatus
          .CANNOT_CONVERT_BIN(stringifyFirstElement(bin)), e);
      }
    }
  }

  /** Converts a dec. number to a long value
   * @param decStr can have two formats. 12312 or 12312.5132134 (fraction is dropped)
   * @return long
   */
  public static long dectoint(Object decStr)
    throws InvalidOperationException {
    if (isLong(decStr)) {
      return toLong(decStr);
    } else {
      double dble = toDouble(decStr);
      // Double to long truncates toward zero: 12.9 gives 12 and -12.9 gives -12. It clamps at the
      // long bounds and turns NaN into 0.
      return new Double(dble).longValue();
    }
  }

  /**
   * Converts a number of unknown radix to long value. The input format defines
   * the radix: 0x?? -> hex
   *            \\0?? -> oct
   *            b??   -> bin
   *            ??    -> dec
   * @param numStr an <code>Object</code> value
   * @return a <code>long</code> value
   */
  public static long radixtoint(Object numStr)
    throws InvalidOperationException {
    String num = stringifyFirstElement(numStr);

    // Dispatch is by prefix only, checked in this order. Anything that starts with "b" is parsed
    // as binary, and every other string goes to dectoint.
    if (num.startsWith("0x")) {
      return hextoint(num);
    } else {
      if (num.startsWith("\\0")) {
        return octtoint(num);
      } else {
        if (num.startsWith("b")) {
          return bintoint(num);
        } else {
          return dectoint(num);
        }
      }
    }
  }

  /**
   * Converts an integer value to a Hex String
   * @param intStr can have two forms 1234 (valid) or 0xABCD (invalid)
   * @return the hex representation
   */
  public static String inttohex(Object intStr)
    throws InvalidOperationException {
    // This raw text is parsed again below when the value is at or above the long range, so it must
    // be a plain integer string there. Otherwise the RuntimeException handler reports
    // CANNOT_PARSE_INT.
    String hexStr = intStr.toString();

    try {
      long hex = toLong(intStr);

      // The literal equals Long.MAX_VALUE rounded to a double, i.e. 2^63. Only non-negative values
      // under it use the plain long path.
      if ((toDouble(intStr) < 9223372036854775807d) && (hex >= 0)) {
        return "0x" + Long.toString(hex, 16);
      } else {
        if (hex < 0) {
          // For negatives, the parsed long's text replaces the raw text, so the mask below always
          // works on an integer string.
          hexStr = Long.toString(hex);
        }

        // Values at or above 2^63 are reduced to their low 64 bits, and negatives become unsigned.
        // Example: -255 gives 0xffffffffffffff01.
        BigInteger big = new BigInteger(hexStr).and(POW2_64);

        return "0x" + big.toString(16);
      }
    } catch (RuntimeException rte) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .CANNOT_PARSE_INT(stringifyFirstElement(intStr)), rte);
    }
  }

  /**
   * Converts an integer value to a Hex String with specific digits
   * @param intStr integer value
   * @param digitsStr number of hex digits
   * @return hex representation
   */
  public static String inttohex(Object intStr, Object digitsStr)
    throws InvalidOperationException {
    long digits = dectoint(digitsStr);

    // The two-character "0x" prefix is removed so that digits can be counted alone.
    String hexVal = inttohex(intStr).substring(2);
    // Surplus digits are cut from the left, keeping the low-order ones. Example: 0x1ff with 2
    // digits gives 0xff. Shorter values are zero-padded, so 255 with 4 digits gives 0x00ff.
    if (hexVal.length() > digits) {
      hexVal = hexVal.substring(hexVal.length() - (int) digits);
    }

    StringBuffer b = new StringBuffer("0x");
    for (int i = (int)digits - hexVal.length(); i > 0; --i) {
      b.append('0');
    }

    b.append(hexVal);

    return b.toString();
  }

  /** Converts an integer value to an oct strings
   * @param intStr can have two forms, 1234 (valid) and \01234 (invalid)
   * @return a <code>String</code> value
   */
  public static String inttooct(Object intStr)
    throws InvalidOperationException {
    try {
      long lng = toLong(intStr);

      if (lng >= 0) {
        return "\\0" + Long.toString(lng, 8);
      } else {
        String str = Long.toString(lng);

        // Negatives print as 64-bit unsigned octal: -1 gives "\\01" followed by twenty-one 7s.
        BigInteger big = new BigInteger(str).and(POW2_64);

        return "\\0" + big.toString(8);
      }
    } catch (RuntimeException rte) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .CANNOT_PARSE_INT(stringifyFirstElement(intStr)), rte);
    }
  }

  /** Convers an integer value to an oct value with specific digits
   * @param octStr an <code>Object</code> value
   * @param digitsStr an <code>Object</code> value
   * @return a <code>String</code> value
   */
  public static String inttooct(Object octStr, Object digitsStr)
    throws InvalidOperationException {
    // substring(2) removes the two-character "\\0" prefix. Truncation and padding then work as in
    // the hex variant.
    String oct = inttooct(octStr).substring(2);

    long digits = dectoint(digitsStr);
    if (oct.length() > digits) {
      oct = oct.substring(oct.length() - (int) digits);
    }

    StringBuffer b = new StringBuffer("\\0");
    for (int i = (int)digits - oct.length(); i > 0; --i) {
      b.append('0');
    }

    b.append(oct);

    return b.toString();
  }

  /**
   * Converts an integer to a string representing the bin equivalent
   * @param intStr <code>Object</code> can have the form 123 (valid) or b123 (invalid)
   * @return String representing the binary equivalant
   */
  public static String inttobin(Object intStr)
    throws InvalidOperationException {
    // Unlike the hex and octal variants, the input goes through dectoint, so a fractional value is
    // truncated rather than rejected.
    long integer = dectoint(intStr);

    if (integer >= 0) {
      return "b" + Long.toString(integer, 2);
    } else {
      String binStr = Long.toString(integer);

      try {
        // Negatives print as the 64 one-bits of their two's complement: -1 gives "b" followed by
        // 64 ones.
        BigInteger big = new BigInteger(binStr).and(POW2_64);
        return "b" + big.toString(2);
      } catch (NumberFormatException nfe) {
        throw new InvalidOperationException(GeneratorOperationStatus
          .CANNOT_PARSE_INT(stringifyFirstElement(intStr)), nfe);
      }
    }
  }

  /**
   * Converts an integer to a string representing the bin equivalent with a certain length
   * @param intStr <code>Object</code> can have the form 123 (valid) or b123 (invalid)
   * @param digitsStr <code>Object</code> can have the form 16 (valid) or b16 (invalid)
   * @return String representing the binary equivalant
   * @throws InvalidOperationException
   */
  public static String inttobin(Object intStr, Object digitsStr)
    throws InvalidOperationException {
    // substring(1) removes the one-character "b" prefix.
    String bin = inttobin(intStr).substring(1);
    long digits = dectoint(digitsStr);
    if (bin.length() > digits) {
      bin = bin.substring(bin.length()-(int)digits);
    }

    StringBuffer b = new StringBuffer("b");
    for (int i = (int)digits - bin.length() ; i > 0; --i) {
      b.append('0');
    }

    b.append(bin);

    return b.toString();
  }

  /**
   * Checks if the given number is valid
   *
   * @param nodes an <code>Object</code> value
   * @return boolean
   */
  public static boolean isnumber(Object nodes)
    throws InvalidOperationException {
    String num = stringifyFirstElement(nodes);

    if ("".equals(num)) {
      throw new InvalidOperationException(GeneratorOperationStatus
        .CANNOT_PARSE_INT(num));
    } else {
      // hex number
      Matcher matcher = Pattern.compile("0x[0-9A-Fa-f]+").matcher(num);
      // Prefixed forms are tested before decimal. The hex prefix must be lowercase "0x", while the
      // digits may be either case.
      if (matcher.matches()) {
        return true;
      }

      // oct number
      matcher = Pattern.compile("\\\\0[0-7]+").matcher(num);
      if (matcher.matches()) {
        return true;
      }

      // binary number
      matcher = Pattern.compile("b[0-1]+").matcher(num);
      if (matcher.matches()) {
        return true;
      }

      // dec number
      matcher = Pattern.compile("[+-]?[0-9]+[.]?[0-9]*").matcher(num);
      // The decimal form allows a sign and a trailing "1.", but not a leading-dot form like ".5"
      // or an exponent.
      if (matcher.matches()) {
        return true;
      }

      return false;
    }
  }

  /**
   * Calculate the sum of two values
   *
   * @param context1 <code>Object</code> or a <code>List</code> of <code>Object</code>
   * @param context2 <code>Object</code> or a <code>List</code> of <code>Object</code>
   *
   * @return a <code>List</code> of <code>Objects</code>
   *        ( context1[0] + context2[0], context1[1] + context2[1], ... ),
   *        or the other input if one of them is null or empty
   *
   * @see #operation(Object, Object, OPERATION)
   */
  public static Object add(Object context1, Object context2)
    throws InvalidOperationException {
    return operation(context1, context2, OPERATION.ADD);
  }

  /**
   * Calculate the difference of two values
   *
   * @param context1 <code>Object</code> or a <code>List</code> of <code>Object</code>
   * @param context2 <code>Object</code> or a <code>List</code> of <code>Object</code>
   *
   * @return a <code>List</code> of <code>Objects</code>
   *        ( context1[0] - context2[0], context1[1] - context2[1], ... ),
   *        or the other input if one of them is null or empty
   *
   * @see #operation(Object, Object, OPERATION)
   */
  public static Object sub(Object context1, Object context2)
    throws InvalidOperationException {
    return operation(context1, context2, OPERATION.SUB);
  }

  /**
   * Calculate the multiplication of two Objectss
   *
   * @param context1 an <code>Object</code> or a <code>List</code> of <code>Object</code>
   * @param context2 an <code>Object</code> or a <code>List</code> of <code>Object</code>
   *
   * @return a <code>List</code> of <code>Objects</code>
   *        ( context1[0] * context2[0], context1[1] * context2[1], ... ),
   *        or the other input if one of them is null or empty
   *
   * @see #operation(Object, Object, OPERATION)
   */
  public static Object mul(Object context1, Object context2)
    throws InvalidOperationException {
    return operation(context1, context2, OPERATION.MUL);
  }

  /**
   * Calculate the division of two Objects
   *
   * @param context1 an <code>Object</code> or a <code>List</code> of <code>Object</code>
   * @param context2 an <code>Object</code> or a <code>List</code> of <code>Object</code>
   *
   * @return a <code>List</code> of <code>Objects</code>
   *        ( context1[0] / context2[0], context1[1] / context2[1], ... ),
   *        or the other input if one of them is null or empty
   *
   * @see #operation(Object, Object, OPERATION)
   */
  public static Object div(Object context1, Object context2)
    throws InvalidOperationException {
    return operation(context1, context2, OPERATION.DIV);
  }

  /*
   * Performs mathematical operations on the input.
   * If the parameters consist of both longs they will be treated as Long,
   * otherwise both are treated as BigDecimal.
   * There are three types of arguments:
   *  - Two long values
   *  - Two float values
   *  - One float value and one long value
   *
   */
  private static Object operation(Object context1, Object context2, OPERATION operation)
    throws InvalidOperationException {
    List values1 = toList(context1);
    List values2 = toList(context2);

    // An empty side makes the result the other side's raw list, unchanged. So add(x, empty)
    // returns x even for sub and div.
    if (values1 == null || values1.size() == 0) {
      return values2;
    }

    if (values2 == null || values2.size() == 0) {
      return values1;
    }

    int size1 = values1.size();
    int size2 = values2.size();
    int size = Math.max(size1, size2);

    ArrayList<Number> v = new ArrayList<Number>();
    for (int i = 0; i < size; i++) {
      // When lengths differ, the shorter list repeats its last element: (1,2,3) + (10) gives
      // (11,12,13).
      Object val1 = (i < size1) ? values1.get(i) : values1.get(size1 - 1);
      Object val2 = (i < size2) ? values2.get(i) : values2.get(size2 - 1);

      boolean val1IsLong = isLong(val1);
      boolean val2IsLong = isLong(val2);

      // Long arithmetic is used only when both operands are longs. It wraps on overflow rather
      // than widening.
      if (val1IsLong && val2IsLong) {
        long long1 = toLong(val1);
        long long2 = toLong(val2);

        switch (operation) {
          case ADD:
            v.add(long1 + long2);
            break;
          case SUB:
            v.add(long1 - long2);
            break;
          case MUL:
            v.add(long1 * long2);
            break;
          case DIV:
            // Exact long quotients stay long (6/2 gives 3). Otherwise a double is produced (7/2
            // gives 3.5). A zero divisor throws ArithmeticException from the % test.
            if (long1 % long2 == 0) {
              v.add(long1 / long2);
            } else {
              v.add((double) long1 / long2);
            }
            break;
        }
      } else {
        // Both operands are parsed from their toString text, so each must print as a BigDecimal
        // literal. NaN and infinity do not.
        BigDecimal input1 = new BigDecimal(val1.toString());
        BigDecimal input2 = new BigDecimal(val2.toString());

        switch (operation) {
          case ADD:
            v.add(input1.add(input2));
            break;
          case SUB:
            v.add(input1.subtract(input2));
            break;
          case MUL:
            v.add(input1.multiply(input2));
            break;
          case DIV:
            // first try an exact division
            try {
              // The one-argument divide throws when the quotient does not terminate. The handler
              // then rounds to 16 places half-up, so 1/3 gives 0.3333333333333333.
              BigDecimal result = input1.divide(input2);
              v.add(result);
            } catch (ArithmeticException ex) {
              // no exact result, round to 16 decimal places
              BigDecimal result = input1.divide(input2, 16, BigDecimal.ROUND_HALF_UP);
              v.add(result);
            }
          break;
        }
      }
    }

    return v;
  }

  /**
   * Calculates the modulo of one Object with another
   *
   * @param context1 an <code>Object</code> or a <code>List</code> of <code>Object</code>
   * @param context2 an <code>Object</code> or a <code>List</code> of <code>Object</code>
   *
   * @return a <code>Vector</code> of <code>Long</code>s
   *        ( context1[0] % context2[0], context1[1] % context2[1], ... ),
   *        or the other input if one of them is null or empty
   *
   * @see #i(Object)
   */
  public static Object mod(Object context1, Object context2)
    throws InvalidOperationException {
    List values1 = toList(context1);
    List values2 = toList(context2);

    if (values1 == null || values1.size() == 0) {
      return values2;
    }

    if (values2 == null || values2.size() == 0) {
      return values1;
    }

    int size1 = values1.size();
    int size2 = values2.size();
    int size = Math.max(size1, size2);

    Vector<Number> v = new Vector<Number>(size);
    for (int i = 0; i < size; i++) {
      Object val1 = (i < size1) ? values1.get(i) : values1.get(size1 - 1);
      Object val2 = (i < size2) ? values2.get(i) : values2.get(size2 - 1);

      boolean val1isLong = isLong(val1);
      boolean val2isLong = isLong(val2);

      if (val1isLong && val2isLong) {
        // Two longs use exact long remainder. The sign follows the dividend (-7 % 3 gives -1), and
        // a zero divisor throws ArithmeticException.
        v.add(Long.valueOf(toLong(val1) % toLong(val2)));
      } else if (val1isLong && !val2isLong) {
        // Any non-long operand switches to double remainder, and the result is truncated to long.
        // Example: 7.5 % 2 gives 1.5, stored as 1. A zero divisor gives NaN, stored as 0.
        Double doubleValue = Double.valueOf(toLong(val1) % toDouble(val2));
        v.add(doubleValue.longValue());
      } else if (!val1isLong && val2isLong) {
        Double doubleValue = Double.valueOf(toDouble(val1) % toLong(val2));
        v.add(doubleValue.longValue());
      } else {
        Double doubleValue = toDouble(val1) % toDouble(val2);
        v.add(doubleValue.longValue());
      }
    }

    return v;
  }

  /**
   * Negate a value
   *
   * @param context1 an <code>Object</code> or a <code>List</code> of <code>Object</code>
   *
   * @return a <code>List</code> of <code>Object</code>
   *        ( -context1[0], -context1[1] ... ), contains no value if the input is empty
   *
   */
  public static Object negate(Object context1)
    throws InvalidOperationException {
    List values1 = toList(context1);
    if (values1 == null || values1.size() == 0) {
      // Empty input gives an empty Vector, not the input itself as in the binary operations.
      return new Vector();
    }

    int size = values1.size();

    Vector<Number> v = new Vector<Number>(size);

    for ( int i = 0 ; i < size; i++)
    {
      if (isLong(values1.get(i))) {
        long val1 = toLong(values1.get(i));
        v.add(-val1);
      } else {
        double val1 = toDouble(values1.get(i));
        v.add(-val1);
      }
    }

    return v;
  }

  /**
   * returns the <code>Object</code> of the input with the smallest value.
   *
   * @param context an <code>Object</code>
   * @return an <code>Object</code>
   * @throws InvalidOperationException if no min value could be calculated.
   */
   public static Object min(Object context) throws InvalidOperationException
   {
     List values = toList(context);

     // 1) check if list is empty
     if ( values.size() == 0 ) {
       throw new InvalidOperationException(NodeOperationStatus.EXPECTED_FLOAT_OR_LONG(""));
     }

     // 2) Otherwise seperate long values from the rest and find min for each list
     long minLong = Long.MAX_VALUE;
     double minDouble = Double.POSITIVE_INFINITY;
     for (Object value : values) {
       if (isLong(value)) {
         long longValue = toLong(value);
         minLong = Math.min(minLong, longValue );
       } else {
         double doubleValue = toDouble(value);
         minDouble = Math.min(minDouble, doubleValue);
       }
     }

     // 3) check which min is lower and then return
     if (minLong != Long.MAX_VALUE && minDouble != Double.POSITIVE_INFINITY) {
       // both minimums were changed
       if (minDouble < minLong) {
         // The comparison is strict, so on a tie between a long and a double (2 vs 2.0) the long
         // is returned.
         return minDouble;
       } else {
         return minLong;
       }
     } else {
       // input contains only one type of Object
       if (minLong != Long.MAX_VALUE) {
         return minLong;
       } else if (minDouble != Long.MAX_VALUE) {
         return minDouble;
       }
     }
     throw new InvalidOperationException(NodeOperationStatus.EXPECTED_FLOAT_OR_LONG(values.toString()));
   }


  /**
   * returns the <code>Object</code> of the input with the largest value.
   *
   * @param context an <code>Object</code>
   * @return an <code>Object</code>
   * @throws InvalidOperationException if no max value could be calculated.
   */
   public static Object max(Object context) throws InvalidOperationException
   {
     List values = toList(context);

     // 1) check if list is empty
     if ( values.size() == 0 ) {
       throw new InvalidOperationException(NodeOperationStatus.EXPECTED_FLOAT_OR_LONG(""));
     }

     // 2) Otherwise seperate long values from the rest and find max for each list
     long maxLong = Long.MIN_VALUE;
     double maxDouble = Double.NEGATIVE_INFINITY;
     for (Object value : values) {
       if (isLong(value)) {
         long longValue = toLong(value);
         maxLong = Math.max(maxLong, longValue );
       } else {
         double doubleValue = toDouble(value);
         maxDouble = Math.max(maxDouble, doubleValue );
       }
     }

     // 3) check which max is higher and then return
     if (maxLong != Long.MIN_VALUE && maxDouble != Double.NEGATIVE_INFINITY) {
       // both maximums were changed
       if (maxDouble > maxLong) {
         // As in min, a tie returns the long.
         return maxDouble;
       } else {
         return maxLong;
       }
     } else {
       // input contains only one type of Object
       if (maxLong != Long.MIN_VALUE) {
         return maxLong;
       } else if (maxDouble != Long.MIN_VALUE) {
         return maxDouble;
       }
     }
     throw new InvalidOperationException(NodeOperationStatus.EXPECTED_FLOAT_OR_LONG(values.toString()));
   }

  /**
   * Convenience function that calls order(numberList, new Integer(0))
   * defined for numerical values of any type
   *
   * @param numberList a Vector or List or String
   * @return a Vector with sorted values.
   * @throws InvalidOperationException
   * @see #order(Object, Object)
   */
  public static Vector order(Object numberList) throws InvalidOperationException {
    return order(numberList, new Integer(0));
  }

  /**
   * Orders a Vector of numbers.
   *
   * @param numberList a Vector or List
   * @param direction an int (negative = desc, otherwise asc)
   * @return a Vector with sorted values.
   * @throws InvalidOperationException
   */
  public static Vector order(Object numberList, Object direction) throws InvalidOperationException {
    List list = toList(numberList);
    int dir = toInteger(direction);

    if (list == null || list.size() == 0) {
      return new Vector();
    }

    // The TreeSet sorts with the numeric comparator and keeps only one of any values that compare
    // equal. For example, 1 and 1.0 compare equal, so only the first one added is kept.
    TreeSet ret = new TreeSet(getComparator());
    ret.addAll(list);
    Vector result = new Vector(ret);

    // Any negative direction reverses the ascending order; zero or positive leaves it ascending.
    if (dir < 0 ) {
      Collections.reverse(result);
    }

    return result;
  }

  /**
   * Sums all items contained in a list. Accumulates all numeric values using double precision.
   * @param listItems – items to sum. Any non-numeric values are ignored.
   * @return the sum as a double
   */
  public static Object sum(Object listItems) {
    // Null input sums to 0.0 instead of failing.
    if (listItems == null) {
      return 0.0d;
    }

    List<?> items = toList(listItems, NodeSetType.VALUES);

    // Only Long, Double, Float, Integer and parsable String items count. Anything else, such as
    // BigInteger or BigDecimal, is skipped. Example: ("1", "x", 2L) sums to 3.0.
    List<Double> doubleValues = getListOfDoubles(items);

    return doubleValues.stream()
      .mapToDouble(Double.class::cast)
      .sum();
  }

  /**
   * Constructs a list of numbers from the given list. Any not recognized values are omitted.
   * @param list to convert
   * @return Pure list of numbers.
   */
  private static List<Double> getListOfDoubles(List<?> list) {
    List<Double> doubleValues = new ArrayList<>();

    for (Object item : list) {
      if (item instanceof Long) {
        doubleValues.add(((Long) item).doubleValue());
      } else if (item instanceof Double) {
        doubleValues.add( (Double) item);
      } else if (item instanceof Float) {
        doubleValues.add(((Float)item).doubleValue());
      } else if (item instanceof Integer) {
        doubleValues.add(((Integer) item).doubleValue());
      } else if (item instanceof  String) {
        try {
          doubleValues.add(Double.parseDouble((String) item));
        } catch (NumberFormatException ignored) {
        }
      }
    }

    return doubleValues;
  }

  private static Comparator getComparator() {
    return new Comparator() {
      @Override
      public int compare(Object o1, Object o2) {
        if (null == o1) {
          return -1;
        } else if (null == o2) {
          return 1;
        }

        boolean o1IsLong = XPathFunctionHelpers.isLong(o1);
        boolean o2IsLong = XPathFunctionHelpers.isLong(o2);

        try {
          int ret;
          // Two longs are compared exactly, which avoids the precision loss of converting longs
          // above 2^53 to double. Mixed pairs fall back to Double.compare.
          if (o1IsLong && o2IsLong) {
            ret = Long.valueOf(XPathFunctionHelpers.toLong(o1)).compareTo(Long.valueOf(XPathFunctionHelpers.toLong(o2)));
          } else {
            ret = Double.compare(XPathFunctionHelpers.toDouble(o1), XPathFunctionHelpers.toDouble(o2));
          }
          return ret;
        } catch (InvalidOperationException ex) {
          return -1; // a value could not be converted to a number
        }
      }
    };
  }
}
