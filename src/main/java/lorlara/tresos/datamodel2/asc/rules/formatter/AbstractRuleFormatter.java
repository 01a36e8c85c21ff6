package lorlara.tresos.datamodel2.asc.rules.formatter;

import lorlara.tresos.datamodel2.asc.rules.IRule;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleCheckResult;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.TwinMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Class providing methods for retrieving some information on the violations after rule check.
 * The format(...) methods can be used by implementing classes to format Strings like e.g. the description of a rule
 * to fit into a certain line length.
 *
 */
public abstract class AbstractRuleFormatter implements IRuleFormatter {

    protected RuleCheckResult m_result = null;
    private int m_maxLineLength = 72;
    private TwinMap<String, IRule, Vector<RuleViolation>> m_cache = null;

    /**
     * Create a new AbstractRuleFormatter with default line length of 72 characters
     */
    public AbstractRuleFormatter() {
    }

    /**
     * Create a new AbstractRuleFormatter with given line length
     * @param maxLineLength
     */
    public AbstractRuleFormatter(int maxLineLength) {
        m_maxLineLength = maxLineLength;
    }

    /**
     * Groups violations by module, then by rule. Without a result the cache is left empty, so
     * later lookups find nothing.
     */
    private void initCache() {
        if (m_result == null) {
            m_cache = new TwinMap<String, IRule, Vector<RuleViolation>>();
            return;
        }
        RuleViolation[] violations = m_result.getViolations();
        // The violation count is only a capacity hint. A module/rule pair may collect several
        // violations.
        m_cache = new TwinMap<String, IRule, Vector<RuleViolation>>(violations.length);
        for (RuleViolation violation : violations) {
            // Get or create the list for this module/rule pair, so repeated pairs append to one
            // list in result order.
            Vector<RuleViolation> values = m_cache.get(violation.getModule(), violation.getRule());
            if (values == null) {
                values = new Vector<RuleViolation>();
                m_cache.put(violation.getModule(), violation.getRule(), values);
            }
            values.add(violation);
        }
    }

    /**
     * Set maximal line length
     * @param maxLineLength
     */
    public void setMaxLineLength(int maxLineLength) {
        m_maxLineLength = maxLineLength;
    }

    /**
     * @return maximal line length
     */
    public int getMaxLineLength() {
        return m_maxLineLength;
    }

    /**
     * @return All modules, valid, and invalid ones
     */
    public TreeSet<String> getAllModules() {
        // A TreeSet returns the modules sorted and without duplicates.
        TreeSet<String> allModules = new TreeSet<String>();
        allModules.addAll(Arrays.asList(getValidModules()));
        allModules.addAll(Arrays.asList(getInvalidModules()));
        return allModules;
    }

    /**
     * @return All invalid modules (modules that violated rules), if this method is called before any results were set,
     * an empty array will be returned
     */
    public String[] getInvalidModules() {
        if (m_result == null) {
            return new String[0];
        }
        return m_result.getInvalidModules();
    }

    /**
     * @return All valid modules (modules without any violations), if method is called before any results were set,
     * an empty array will be returned
     */
    public String[] getValidModules() {
        if (m_result == null) {
            return new String[0];
        }
        return m_result.getValidModules();
    }

    /**
     * Get all a module's violations
     * @param module Name of one of our invalid modules to get violations for
     * @return All a module's violations
     */
    public ArrayList<RuleViolation> getViolations(String module) {
        // The cache is built on first lookup from whatever m_result holds at that moment.
        if (m_cache == null) {
            initCache();
        }
        ArrayList<RuleViolation> ret = new ArrayList<RuleViolation>();
        // Concatenates the per-rule lists in the order the cache yields its rules for this module.
        for (IRule rule : m_cache.getSecondaryKeys(module)) {
            ret.addAll(m_cache.get(module, rule));
        }
        return ret;
    }


    /**
     * @param module Name of one of our invalid modules to get violations for
     * @param rule One of our rules
     * @return All Violations for this rule on the given module, if this method is called before any results were set,
     * an empty vector will be returned
     */
    public Vector<RuleViolation> getViolations(String module, IRule rule) {
        if (m_cache == null) {
            initCache();
        }
        Vector<RuleViolation> v = m_cache.get(module, rule);
        // An unknown module/rule pair gives a fresh empty vector, never null.
        if (v == null) {
            return new Vector<RuleViolation>(0);
        }
        return v;
    }

    /**
     * @param module One of our invalid modules
     * @return The rules violated in context of this certain module
     */
    public Set<IRule> getViolatedRules(String module) {
        if (m_cache == null) {
            initCache();
        }
        return m_cache.getSecondaryKeys(module);
    }

    /**
     * Split string at spaces
     * @param string
     * @return properly formatted string
     */
    protected String format(String string) {
        return format(string, ' ', "  ");
    }

    /**
     * Split string at given character and add the given prefix at the beginning of continuation lines
     * @param string
     * @param splitChar
     * @param newLinePrefix
     * @return properly formatted string
     */
    protected String format(String string, char splitChar, String newLinePrefix) {
        String wholeLine = "";
        // clean string from line breaks (e.g. description still has them)
        for (String line : string.split("\n")) {
            wholeLine += line;
        }
        // A string that fits is returned whole. Every path ends the result with "\n".
        if (wholeLine.length() <= m_maxLineLength) {
            return wholeLine + "\n";
        }
        String ret = "";
        boolean firstLine = true;
        // Continuation lines lose the prefix width. With 72 and "  ", the first line may hold 72
        // chars and later ones 70.
        int maxLength = m_maxLineLength - newLinePrefix.length();
        while (wholeLine.length() > maxLength) {
            // The first line has no prefix, so it may use the full line length.
            int splitPoint = getSplitPoint(wholeLine, firstLine ? m_maxLineLength : maxLength, splitChar);
            if (!firstLine) {
                ret+=newLinePrefix;
            }
            // The split character stays at the start of the remainder. Splitting "a b" at the
            // space gives "a" and " b", so with ' ' each continuation starts with prefix plus a
            // space.
            ret += wholeLine.substring(0, splitPoint) + "\n";
            wholeLine = wholeLine.substring(splitPoint);
            firstLine = false;
        }
        ret += newLinePrefix + wholeLine + "\n";
        return ret;
    }

    /**
     * @param node
     * @return the normal, usable path of a node
     */
    public static String getPathOfNode(INode node) {
        if (node == null) {
            return "-";
        }
        try {
            String pathOfNode = node.getPathOfNode("ASPath");
            return PathPointer.getWithoutType(pathOfNode);
        } catch (InvalidOperationException ex) {
            return node.toString();
        }
    }

    /**
     * Cuts at the last split character within the first maxLength chars. Index 0 is ignored
     * because the remainder starts with the previous split character, and cutting there would give
     * an empty line and no progress. With no usable split character the line is cut hard at
     * maxLength.
     */
    private static int getSplitPoint(String line, int maxLength, int character) {
        String firstPart = (line.length() > maxLength) ? line.substring(0, maxLength) : line;
        int lastSpace = firstPart.lastIndexOf(character);
        if (lastSpace <= 0) {
            return maxLength;
        }
        return lastSpace;
    }

    /**
     * @param character
     * @param howMuch
     * @return requested amount of specified character
     */
    protected String getChars(char character, int howMuch) {
        // A negative count makes the array allocation throw NegativeArraySizeException.
        char[] array = new char[howMuch];
        Arrays.fill(array, character);
        return new String(array);
    }
}
