/*
 * Named group of rules resolved through RuleRegistry: rules added directly, nested rule sets, and
 * excluded rules. getAllRules flattens the nested sets recursively and then drops this set's
 * exclusions. contains answers the same question for one rule without building the set. Unknown
 * names raise InvalidOperationException in the add and remove methods, and sets are equal and
 * ordered by name.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.rules.engine.RuleRegistry;
import lorlara.tresos.datamodel2.generated.operationstatus.RulesOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.TreeSet;

public class RuleSet implements Comparable<RuleSet> {

	private String m_name;
	private TreeSet<IRule> m_rules = new TreeSet<IRule>();
	private TreeSet<RuleSet> m_ruleSets = new TreeSet<RuleSet>();
	private TreeSet<IRule> m_excludedRules = new TreeSet<IRule>();

	public RuleSet(String name) {
		m_name = name;
	}

	public String getName() {
		return m_name;
	}

	public void addRule(String ruleName) throws InvalidOperationException {
		IRule rule = RuleRegistry.getRegisteredRule(ruleName);
		if (rule == null) {
			throw new InvalidOperationException(RulesOperationStatus.RULE_MISSING(this.getName(), ruleName));
		}
		// After removeRule has excluded a rule, adding it again by name is silently ignored, so
		// the exclusion holds for this set.
		if (m_excludedRules.contains(rule)) {
			return;
		}
		m_rules.add(rule);
	}

	public void removeRule(String ruleName) throws InvalidOperationException {
		IRule rule = RuleRegistry.getRegisteredRule(ruleName);
		if (rule == null) {
			throw new InvalidOperationException(RulesOperationStatus.RULE_MISSING(this.getName(), ruleName));
		}
		m_rules.remove(rule);
		m_excludedRules.add(rule);
	}

	public void addRuleSet(String ruleSetName) throws InvalidOperationException {
		RuleSet ruleSet = RuleRegistry.getRegisteredRuleSet(ruleSetName);
		if (ruleSet == null) {
			throw new InvalidOperationException(RulesOperationStatus.RULESET_MISSING(this.getName(), ruleSetName));
		}
		m_ruleSets.add(ruleSet);
	}

	public TreeSet<IRule> getAllRules() {
		TreeSet<IRule> rules = new TreeSet<IRule>();
		rules.addAll(m_rules);

		for (RuleSet ruleSet : m_ruleSets) {
			rules.addAll(ruleSet.getAllRules());
		}
		// Exclusions are applied after the nested sets are merged, so this set can hide a rule
		// that a nested set provides; e.g. a nested set with EB03 and EB04, with EB04 excluded
		// here, leaves only EB03.
		rules.removeAll(m_excludedRules);
		return rules;
	}

	public boolean contains(IRule rule) {
		if (rule == null) {
			return false;
		}

		if (m_excludedRules.contains(rule)) {
			return false;
		}

		if (m_rules.contains(rule)) {
			return true;
		}

		for (RuleSet ruleSet : m_ruleSets) {
			if (ruleSet.contains(rule)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An unregistered name gives null from the registry, which the overload above turns into
	 * false.
	 */
	public boolean contains(String ruleName) {
		IRule rule = RuleRegistry.getRegisteredRule(ruleName);
		return this.contains(rule);
	}

	@Override
	public String toString() {
		String ret = this.getClass().getSimpleName();
		ret += "(name: " + m_name + ", ";

		for (IRule rule : m_rules) {
			ret += rule.getName() + ", ";
		}

		for (RuleSet ruleSet : m_ruleSets) {
			ret += ruleSet.toString() + ", ";
		}

		// Cuts the trailing ", "; with no rules and no nested sets it cuts the one after the name,
		// giving "RuleSet(name: X)".
		ret = ret.substring(0, ret.length() - 2);
		ret += ")";
		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof RuleSet)) {
			return false;
		}
		return (this.getName().equals(((RuleSet) obj).getName())) ? true : false;
	}

	@Override
	public int hashCode() {
		return (this.getClass().getSimpleName() + "@" + this.getName()).hashCode();
	}

	@Override
	public int compareTo(RuleSet set) {
		return this.getName().compareTo(set.getName());
	}
}
