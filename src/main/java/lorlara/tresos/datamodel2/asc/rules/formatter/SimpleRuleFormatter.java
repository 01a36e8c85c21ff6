/*
 * Renders rule check results as plain text, wrapped to the maximum line length inherited from the
 * base formatter. formatResult stores the result, then walks each invalid module and each rule it
 * violated, printing a rule header and the StMD and VSMD node paths of every violation. It ends
 * with a summary of valid and invalid modules and per-module violation counts. formatViolation
 * reuses the same header and node helpers for a single violation, without indentation.
 */
package lorlara.tresos.datamodel2.asc.rules.formatter;

import lorlara.tresos.datamodel2.asc.rules.IRule;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleCheckResult;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Arrays;

/**
 * A formatter that can print RuleCheckResults or single RuleViolations as plain text.
 *
 */
public class SimpleRuleFormatter extends AbstractRuleFormatter {

    public SimpleRuleFormatter() {
        super();
    }

    /**
     * @see IRuleFormatter
     */
    public String formatResult(RuleCheckResult result) {
        // The module and violation lookups used below all read from this field, so it must be set
        // before them.
        m_result = result;
        
        String ret = "";
        ret += format("Checking modules "+getAllModules());
        // With no invalid modules the output stops after the success line, so no separator or
        // module summary is appended.
        if (getInvalidModules().length == 0) {
            ret += format("Check successfull. All VSMDs are valid");
            return ret;
        }
        for (String invalidModule : getInvalidModules()) {
            ret += format("Violations for module " + invalidModule + ":");
            for (IRule rule : getViolatedRules(invalidModule)) {
                ret += getChars('-', getMaxLineLength()) + "\n";
                ret += getRuleHeader(rule);
                ret += format("The following nodes violated this rule:");
                for (RuleViolation violation : getViolations(invalidModule, rule)) {
                    ret += "  --\n";
                    ret += getNodeString(2, "StMD-Node: ", violation.getStmdNode());
                    ret += getNodeString(2, "VSMD-Node: ", violation.getVsmdNode());
                }
                ret += "  --\n";
            }
        }
        ret += getChars('-', getMaxLineLength()) + "\n";
        ret += format("Valid modules: " + Arrays.toString(getValidModules()));
        ret += format("Invalid modules: " + Arrays.toString(getInvalidModules()));
        for (String invalidModule : getInvalidModules()) {
            // Counts the violations of every rule the module broke, e.g. two rules with three and
            // one violations give 4.
            int violationsPerModule = getViolations(invalidModule).size();
            ret += format("  " + invalidModule + ": " + violationsPerModule + " violation(s)");
        }
        return ret;
    }

    /**
     * @see IRuleFormatter
     */
    public String formatViolation(RuleViolation violation) {
        String ret = getChars('-', getMaxLineLength()) + "\n";
        ret += getRuleHeader(violation.getRule());
        ret += getNodeString(0, "StMD-Node: ", violation.getStmdNode());
        ret += getNodeString(0, "VSMD-Node: ", violation.getVsmdNode());
        return ret;
    }

    private String getRuleHeader(IRule rule) {
        String ret = "";
        if (rule == null) {
            return ret;
        }
        // Continuation lines of a long description start with ten spaces, while the rule name uses
        // the default space split and two-space prefix.
        ret += format("Violation: " + rule.getDescription(), ' ', "          ");
        ret += format("Rule     : " + rule.getName());
        return ret;
    }

    private String getNodeString(int indentation, String prefix, INode node) {
        String linePrefix = getChars(' ', indentation);
        String ret = "";
        // A null node yields an empty string, so that node line is simply left out of the output.
        if (node != null) {
            // Continuation lines are indented by the prefix length plus the indentation: with
            // indentation 2 and "StMD-Node: " (11 characters), wrapped path pieces start after 13
            // spaces.
            String newLinePrefix = getChars(' ', prefix.length() + indentation);
            try {
                String pathOfNode = node.getPathOfNode("ASPath");
                // A missing ASPath falls back to the XPath form before the type is stripped.
                if (pathOfNode == null) {
                    pathOfNode = node.getPathOfNode("XPath");
                }
                ret += format(linePrefix + prefix + PathPointer.getWithoutType(pathOfNode), '/', newLinePrefix);
            }
            catch (InvalidOperationException ex) {
                // If the path cannot be read, the node's own string form is printed instead, still
                // split at slashes.
                ret += format(linePrefix + prefix + node, '/', newLinePrefix);
            }
        }
        return ret;
    }
}
