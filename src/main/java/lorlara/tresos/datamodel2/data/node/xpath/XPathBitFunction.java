package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * XPath extensions for bit operations
 */
public class XPathBitFunction
        extends
        XPathFunctionHelpers
        implements
        CacheableXPathFunction
{
    /**
     * XPath function for the bitwise and binary operation
     * 
     * @return result of value & operand
     * @throws InvalidOperationException
     */
    public static long and(Object value, Object operand)
            throws InvalidOperationException
    {
        // Operands pass through dectoint and the result is a signed long; "uint64" in these docs
        // refers to the 64-bit pattern.
        return XPathNumberFunction.dectoint(value)
                & XPathNumberFunction.dectoint(operand);
    }

    /**
     * XPath function for the bitwise or binary operation
     * @return result of value | operand
     * @throws InvalidOperationException
     */
    public static long or(Object value, Object operand)
            throws InvalidOperationException
    {
        return XPathNumberFunction.dectoint(value)
                | XPathNumberFunction.dectoint(operand);
    }

    /**
     * XPath function for the bitwise xor binary operation
     * @return result of value ^ operand
     * @throws InvalidOperationException
     */
    public static long xor(Object value, Object operand)
            throws InvalidOperationException
    {
        return XPathNumberFunction.dectoint(value)
                ^ XPathNumberFunction.dectoint(operand);
    }

    /**
     * XPath function for the bitwise complement binary operation
     * @return result of ~value
     * @throws InvalidOperationException
     */
    public static long not(Object value)
            throws InvalidOperationException
    {
        // Example: not(0) returns -1, with all 64 bits set.
        return ~XPathNumberFunction.dectoint(value);
    }

    /**
     * Shift bits of a value left by a given amount.
     *
     * @param value uint64 number
     * @return uint64 value of value << amount
     * @throws InvalidOperationException
     */
    public static long shl(Object value, Object amount)
            throws InvalidOperationException
    {
        // The amount is cast to int, and Java uses only its low 6 bits for a long shift: shl(1,
        // 64) returns 1, and shl(1, -1) returns Long.MIN_VALUE. There is no range check here.
        return XPathNumberFunction.dectoint(value) << (int)XPathNumberFunction.dectoint(amount);
    }

    /**
     * Shift bits of a value right by a given amount.
     *
     * @param value uint64 number
     * @return uint64 value of value >> amount
     * @throws InvalidOperationException
     */
    public static long shr(Object value, Object amount)
            throws InvalidOperationException
    {
        // >> is arithmetic and copies the sign bit. Example: shr(-8, 1) returns -4.
        return XPathNumberFunction.dectoint(value) >> (int)XPathNumberFunction.dectoint(amount);
    }

    /**
     * Set a bit at a given position.
     *
     * @param value uint64 value
     * @param bitno bit number 0-63
     * @return value | (1 << bitno)
     * @throws InvalidOperationException
     */
    public static long bitset(Object value, Object bitno)
            throws InvalidOperationException
    {
        long bitNumber = XPathNumberFunction.dectoint(bitno);
        // The 0-63 check keeps Java from wrapping the shift count. Example: bitset(0, 63) returns
        // Long.MIN_VALUE. Out-of-range numbers are reported with the function name.
        if (bitNumber>=0 && bitNumber<=63)
        {
            return ((long)1<<bitNumber)
                    | XPathNumberFunction.dectoint(value);
        }
        throw new InvalidOperationException(NodeOperationStatus.XPATH_BITNO_RANGE_ERROR("bitset", Long.toString(bitNumber)));
    }

    /**
     * Clear a bit at a given position.
     *
     * @param value uint64 value
     * @param bitno bit number 0-63
     * @return value & ~(1 << bitno)
     * @throws InvalidOperationException
     */
    public static long bitclear(Object value, Object bitno)
            throws InvalidOperationException
    {
        long bitNumber = XPathNumberFunction.dectoint(bitno);
        if (bitNumber>=0 && bitNumber<=63)
        {
            // Example: bitclear(7, 1) returns 5.
            return ~((long)1<<bitNumber)
                    & XPathNumberFunction.dectoint(value);
        }
        throw new InvalidOperationException(NodeOperationStatus.XPATH_BITNO_RANGE_ERROR("bitclear", Long.toString(bitNumber)));
    }

    /**
     * Get a bit at a given position.
     *
     * @param value uint64 value
     * @param bitno bit number 0-63
     * @return true if the bit bitno of value is set
     * @throws InvalidOperationException
     */
    public static boolean getbit(Object value, Object bitno)
            throws InvalidOperationException
    {
        long bitNumber = XPathNumberFunction.dectoint(bitno);
        if (bitNumber>=0 && bitNumber<=63)
        {
            // Example: getbit(5, 2) is true, because 5 is binary 101.
            return (XPathNumberFunction.dectoint(value)
                    & ((long)1<<bitNumber)) != 0;
        }
        throw new InvalidOperationException(NodeOperationStatus.XPATH_BITNO_RANGE_ERROR("getbit", Long.toString(bitNumber)));
    }
}
