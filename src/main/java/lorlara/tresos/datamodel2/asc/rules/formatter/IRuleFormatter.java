package lorlara.tresos.datamodel2.asc.rules.formatter;

import lorlara.tresos.datamodel2.asc.rules.engine.RuleCheckResult;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;

/**
 * Interface for classes formatting the rule check results stored in a RuleCheckResult object.
 *
 */
public interface IRuleFormatter {
    /**
     * Format the complete results of rule check
     * @param results The results after rule check finished.
     * @return The result of rule check in specific format
     */
    public String formatResult(RuleCheckResult results);
    /**
     * Format a special violation only
     * @param violation Violation
     * @return A formatted violation
     */
    public String formatViolation(RuleViolation violation);
}
