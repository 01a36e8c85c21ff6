// Stand-in for the maker's AUTOSAR formula-language library lorlara.tresos.formulalanguage (not available): parses and
// evaluates formulas with a small hand-written recursive-descent parser.
package lorlara.tresos.formulalanguage.parser;

import lorlara.tresos.formulalanguage.parser.exceptions.AbstractFormulaLanguageException;
import lorlara.tresos.formulalanguage.parser.exceptions.AntlrRecognitionException;
import lorlara.tresos.formulalanguage.parser.exceptions.FormulaEvaluationException;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.regex.Pattern;

/**
 * Evaluates formulas of the AUTOSAR formula language, e.g.
 * {@code reference("ECUC-QUERY:/AUTOSAR/EcucDefs/Com/ComConfig/ComSignal/UseDetQuery") == 1 && !(2 > 3)}.
 *
 * <p>Operators and precedence as in C, lowest first:</p>
 * <pre>
 * formula  : or EOF
 * or       : and ( '||' and )*
 * and      : equality ( '&amp;&amp;' equality )*
 * equality : relation ( ( '==' | '!=' ) relation )*
 * relation : sum ( ( '&lt;' | '&lt;=' | '&gt;' | '&gt;=' ) sum )*
 * sum      : product ( ( '+' | '-' ) product )*
 * product  : unary ( ( '*' | '/' | '%' ) unary )*
 * unary    : ( '!' | '-' | '+' ) unary | primary
 * primary  : integer (decimal or 0x hex) | float | "string" | 'string' | true | false | '(' or ')'
 *          | reference("DEST:path") | stringReference("DEST:path")
 * </pre>
 *
 * <p>A reference is handed to the resolver without its {@code "DEST:"} prefix; DEST must be one of
 * {@link IReferenceResolver#getSupportedDestTypes()}. The text it returns is read as boolean ("true"/"false"), integer or
 * float by {@code reference}, and taken as string by {@code stringReference}. Booleans count as 1 and 0 in arithmetic and
 * comparisons; if one side of a comparison is a string, both are compared as text; {@code +} with a string concatenates.
 * Integer arithmetic is exact, {@code /} and {@code %} truncate as in C.</p>
 */
public class AutosarFormulaLanguage
{
    private static final Pattern INTEGER = Pattern.compile("[+-]?[0-9]+");
    private static final Pattern HEX_INTEGER = Pattern.compile("0[xX][0-9a-fA-F]+");
    private static final Pattern FLOAT = Pattern.compile("[+-]?([0-9]+\\.?[0-9]*|\\.[0-9]+)([eE][+-]?[0-9]+)?");

    private final IReferenceResolver m_resolver;

    /**
     * @param resolver resolves the references of the formulas, may be null if the formulas have none
     */
    public AutosarFormulaLanguage(IReferenceResolver resolver)
    {
        m_resolver = resolver;
    }

    /**
     * Parses and evaluates a formula.
     *
     * @param formula the formula
     * @return its value, or null if the formula is null
     * @throws AbstractFormulaLanguageException {@link AntlrRecognitionException} if the formula is not well-formed,
     *             {@link FormulaEvaluationException} if it cannot be evaluated
     */
    public IValue evaluateFormula(String formula) throws AbstractFormulaLanguageException
    {
        if (formula == null)
        {
            return null;
        }
        return new FormulaParser(formula).parseFormula().evaluate();
    }

    /**
     * Resolves {@code reference("DEST:path")} or {@code stringReference("DEST:path")}.
     */
    private Value resolve(Token function, String argument) throws FormulaEvaluationException
    {
        String call = function + "(\"" + argument + "\")";
        String path = argument;
        int colon = argument.indexOf(':');
        if (colon > 0 && argument.lastIndexOf('/', colon) == -1)
        {
            String dest = argument.substring(0, colon).trim();
            path = argument.substring(colon + 1).trim();
            String[] destTypes = m_resolver == null ? null : m_resolver.getSupportedDestTypes();
            if (destTypes != null && !Arrays.asList(destTypes).contains(dest))
            {
                throw new FormulaEvaluationException("Destination type " + dest + " is not supported (supported: "
                        + String.join(", ", destTypes) + "): " + call);
            }
        }
        if (m_resolver == null)
        {
            throw new FormulaEvaluationException("No reference resolver for " + call);
        }
        String text = m_resolver.resolveReference(path);
        if (text == null)
        {
            throw new FormulaEvaluationException("Reference cannot be resolved: " + call);
        }
        return function == Token.stringReference ? new Value(text) : Value.parse(text);
    }

    /** A node of the parsed formula. */
    private interface Expression
    {
        Value evaluate() throws AbstractFormulaLanguageException;
    }

    /** A value: Boolean, BigInteger, Double or String. */
    private static final class Value implements IValue
    {
        private final Object m_value;

        Value(Object value)
        {
            m_value = value;
        }

        /** Reads a referenced value: boolean, integer or float, else the text itself. */
        static Value parse(String text)
        {
            String t = text.trim();
            if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false"))
            {
                return new Value(Boolean.valueOf(t));
            }
            if (INTEGER.matcher(t).matches())
            {
                return new Value(new BigInteger(t.startsWith("+") ? t.substring(1) : t));
            }
            if (HEX_INTEGER.matcher(t).matches())
            {
                return new Value(new BigInteger(t.substring(2), 16));
            }
            if (FLOAT.matcher(t).matches())
            {
                return new Value(Double.valueOf(t));
            }
            return new Value(text);
        }

        boolean isString()
        {
            return m_value instanceof String;
        }

        boolean isFloat()
        {
            return m_value instanceof Double;
        }

        BigInteger toBigInteger()
        {
            if (m_value instanceof Boolean)
            {
                return ((Boolean) m_value).booleanValue() ? BigInteger.ONE : BigInteger.ZERO;
            }
            return (BigInteger) m_value;
        }

        double toDouble()
        {
            return isFloat() ? ((Double) m_value).doubleValue() : toBigInteger().doubleValue();
        }

        @Override
        public boolean getBooleanValue()
        {
            if (m_value instanceof Boolean)
            {
                return ((Boolean) m_value).booleanValue();
            }
            if (isString())
            {
                Value parsed = parse((String) m_value);
                return !parsed.isString() && parsed.getBooleanValue();
            }
            return isFloat() ? toDouble() != 0.0 : toBigInteger().signum() != 0;
        }

        @Override
        public String getStringValue()
        {
            return m_value.toString();
        }

        @Override
        public String toString()
        {
            return isString() ? "\"" + m_value + "\"" : getStringValue();
        }
    }

    /** Reads one formula; each parse method returns the expression it read. */
    private final class FormulaParser
    {
        private final String m_text;
        private int m_pos;

        FormulaParser(String text)
        {
            m_text = text;
        }

        Expression parseFormula() throws AntlrRecognitionException
        {
            Expression expression = parseOr();
            skipWhitespace();
            if (m_pos < m_text.length())
            {
                throw syntaxError("unexpected '" + m_text.charAt(m_pos) + "'");
            }
            return expression;
        }

        private Expression parseOr() throws AntlrRecognitionException
        {
            Expression result = parseAnd();
            while (accept("||"))
            {
                Expression left = result;
                Expression right = parseAnd();
                result = () -> new Value(Boolean.valueOf(left.evaluate().getBooleanValue() || right.evaluate().getBooleanValue()));
            }
            return result;
        }

        private Expression parseAnd() throws AntlrRecognitionException
        {
            Expression result = parseEquality();
            while (accept("&&"))
            {
                Expression left = result;
                Expression right = parseEquality();
                result = () -> new Value(Boolean.valueOf(left.evaluate().getBooleanValue() && right.evaluate().getBooleanValue()));
            }
            return result;
        }

        private Expression parseEquality() throws AntlrRecognitionException
        {
            Expression result = parseRelation();
            while (true)
            {
                String op = accept("==") ? "==" : accept("!=") ? "!=" : null;
                if (op == null)
                {
                    return result;
                }
                result = comparison(op, result, parseRelation());
            }
        }

        private Expression parseRelation() throws AntlrRecognitionException
        {
            Expression result = parseSum();
            while (true)
            {
                String op = accept("<=") ? "<=" : accept(">=") ? ">=" : accept("<") ? "<" : accept(">") ? ">" : null;
                if (op == null)
                {
                    return result;
                }
                result = comparison(op, result, parseSum());
            }
        }

        private Expression parseSum() throws AntlrRecognitionException
        {
            Expression result = parseProduct();
            while (true)
            {
                char op = accept("+") ? '+' : accept("-") ? '-' : 0;
                if (op == 0)
                {
                    return result;
                }
                result = arithmetic(op, result, parseProduct());
            }
        }

        private Expression parseProduct() throws AntlrRecognitionException
        {
            Expression result = parseUnary();
            while (true)
            {
                char op = accept("*") ? '*' : accept("/") ? '/' : accept("%") ? '%' : 0;
                if (op == 0)
                {
                    return result;
                }
                result = arithmetic(op, result, parseUnary());
            }
        }

        private Expression parseUnary() throws AntlrRecognitionException
        {
            if (accept("!"))
            {
                Expression operand = parseUnary();
                return () -> new Value(Boolean.valueOf(!operand.evaluate().getBooleanValue()));
            }
            if (accept("-"))
            {
                Expression zero = constant(new Value(BigInteger.ZERO));
                return arithmetic('-', zero, parseUnary());
            }
            if (accept("+"))
            {
                Expression zero = constant(new Value(BigInteger.ZERO));
                return arithmetic('+', zero, parseUnary());
            }
            return parsePrimary();
        }

        private Expression parsePrimary() throws AntlrRecognitionException
        {
            skipWhitespace();
            if (m_pos >= m_text.length())
            {
                throw syntaxError("operand expected at the end");
            }
            char c = m_text.charAt(m_pos);
            if (accept("("))
            {
                Expression inner = parseOr();
                expect(")");
                return inner;
            }
            if (c == '"' || c == '\'')
            {
                return constant(new Value(readString()));
            }
            if (Character.isDigit(c) || c == '.')
            {
                return constant(readNumber());
            }
            if (Character.isLetter(c) || c == '_')
            {
                int start = m_pos;
                while (m_pos < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_pos)) || m_text.charAt(m_pos) == '_'))
                {
                    m_pos++;
                }
                String name = m_text.substring(start, m_pos);
                if (name.equalsIgnoreCase("true") || name.equalsIgnoreCase("false"))
                {
                    return constant(new Value(Boolean.valueOf(name)));
                }
                for (Token function : Token.values())
                {
                    if (function.toString().equals(name))
                    {
                        expect("(");
                        skipWhitespace();
                        String argument = readString();
                        expect(")");
                        return () -> resolve(function, argument);
                    }
                }
                m_pos = start;
                throw syntaxError("unknown name '" + name + "'");
            }
            throw syntaxError("operand expected, found '" + c + "'");
        }

        private Expression comparison(String op, Expression left, Expression right)
        {
            return () ->
            {
                Value a = left.evaluate();
                Value b = right.evaluate();
                int c;
                if (a.isString() || b.isString())
                {
                    c = a.getStringValue().compareTo(b.getStringValue());
                }
                else if (a.isFloat() || b.isFloat())
                {
                    double x = a.toDouble();
                    double y = b.toDouble();
                    c = x < y ? -1 : (x > y ? 1 : 0);
                }
                else
                {
                    c = a.toBigInteger().compareTo(b.toBigInteger());
                }
                boolean result;
                switch (op)
                {
                case "==":
                    result = c == 0;
                    break;
                case "!=":
                    result = c != 0;
                    break;
                case "<":
                    result = c < 0;
                    break;
                case "<=":
                    result = c <= 0;
                    break;
                case ">":
                    result = c > 0;
                    break;
                default:
                    result = c >= 0;
                    break;
                }
                return new Value(Boolean.valueOf(result));
            };
        }

        private Expression arithmetic(char op, Expression left, Expression right)
        {
            return () ->
            {
                Value a = left.evaluate();
                Value b = right.evaluate();
                if (a.isString() || b.isString())
                {
                    if (op == '+')
                    {
                        return new Value(a.getStringValue() + b.getStringValue());
                    }
                    throw new FormulaEvaluationException("Operator " + op + " needs numbers, not " + a + " and " + b);
                }
                if (a.isFloat() || b.isFloat())
                {
                    double x = a.toDouble();
                    double y = b.toDouble();
                    switch (op)
                    {
                    case '+':
                        return new Value(Double.valueOf(x + y));
                    case '-':
                        return new Value(Double.valueOf(x - y));
                    case '*':
                        return new Value(Double.valueOf(x * y));
                    case '/':
                        return new Value(Double.valueOf(x / y));
                    default:
                        return new Value(Double.valueOf(x % y));
                    }
                }
                BigInteger x = a.toBigInteger();
                BigInteger y = b.toBigInteger();
                if ((op == '/' || op == '%') && y.signum() == 0)
                {
                    throw new FormulaEvaluationException("Division by zero: " + a + " " + op + " " + b);
                }
                switch (op)
                {
                case '+':
                    return new Value(x.add(y));
                case '-':
                    return new Value(x.subtract(y));
                case '*':
                    return new Value(x.multiply(y));
                case '/':
                    return new Value(x.divide(y));
                default:
                    return new Value(x.remainder(y));
                }
            };
        }

        private Expression constant(Value value)
        {
            return () -> value;
        }

        /** Reads a quoted string; a backslash takes the next character as it is. */
        private String readString() throws AntlrRecognitionException
        {
            char quote = m_pos < m_text.length() ? m_text.charAt(m_pos) : 0;
            if (quote != '"' && quote != '\'')
            {
                throw syntaxError("string expected");
            }
            int start = m_pos++;
            StringBuilder result = new StringBuilder();
            while (m_pos < m_text.length())
            {
                char c = m_text.charAt(m_pos++);
                if (c == quote)
                {
                    return result.toString();
                }
                if (c == '\\' && m_pos < m_text.length())
                {
                    c = m_text.charAt(m_pos++);
                }
                result.append(c);
            }
            m_pos = start;
            throw syntaxError("string not closed");
        }

        /** Reads an integer (decimal or 0x hex) or a float. */
        private Value readNumber() throws AntlrRecognitionException
        {
            int start = m_pos;
            if (m_text.startsWith("0x", m_pos) || m_text.startsWith("0X", m_pos))
            {
                m_pos += 2;
                while (m_pos < m_text.length() && Character.digit(m_text.charAt(m_pos), 16) >= 0)
                {
                    m_pos++;
                }
            }
            else
            {
                skipDigits();
                if (m_pos < m_text.length() && m_text.charAt(m_pos) == '.')
                {
                    m_pos++;
                    skipDigits();
                }
                if (m_pos < m_text.length() && (m_text.charAt(m_pos) == 'e' || m_text.charAt(m_pos) == 'E'))
                {
                    m_pos++;
                    if (m_pos < m_text.length() && (m_text.charAt(m_pos) == '+' || m_text.charAt(m_pos) == '-'))
                    {
                        m_pos++;
                    }
                    skipDigits();
                }
            }
            String number = m_text.substring(start, m_pos);
            Value value = Value.parse(number);
            if (value.isString() || (m_pos < m_text.length() && Character.isLetterOrDigit(m_text.charAt(m_pos))))
            {
                m_pos = start;
                throw syntaxError("malformed number");
            }
            return value;
        }

        private void skipDigits()
        {
            while (m_pos < m_text.length() && Character.isDigit(m_text.charAt(m_pos)))
            {
                m_pos++;
            }
        }

        private void skipWhitespace()
        {
            while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
            {
                m_pos++;
            }
        }

        /** Consumes the operator if it comes next; a one-character operator does not take the start of a longer one. */
        private boolean accept(String op)
        {
            skipWhitespace();
            if (!m_text.startsWith(op, m_pos))
            {
                return false;
            }
            int end = m_pos + op.length();
            if (op.length() == 1 && end < m_text.length())
            {
                String two = m_text.substring(m_pos, end + 1);
                if (two.equals("!=") || two.equals("<=") || two.equals(">=") || two.equals("&&") || two.equals("||")
                        || two.equals("=="))
                {
                    return false;
                }
            }
            m_pos = end;
            return true;
        }

        private void expect(String op) throws AntlrRecognitionException
        {
            if (!accept(op))
            {
                throw syntaxError("'" + op + "' expected");
            }
        }

        private AntlrRecognitionException syntaxError(String what)
        {
            return new AntlrRecognitionException("Syntax error in formula '" + m_text + "' at position " + m_pos + ": " + what, null);
        }
    }
}
