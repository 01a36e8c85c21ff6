/*
 * Base for rules that gives them identity and ordering by name, and holds the StMD and VSMD data
 * models set on them. Two rules are equal when getName matches, and compareTo orders them by name.
 * The TreeSets in RuleSet rely on this to deduplicate and exclude rules.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.data.DataModel;

public abstract class AbstractRule implements IRule, Comparable<IRule> {

	private DataModel m_stmdModel;
	private DataModel m_vsmdModel;

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.getName() + ")";
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof IRule)) {
			return false;
		}
		IRule rule = (IRule) obj;
		return this.getName().equals(rule.getName());
	}

	@Override
	public int hashCode() {
		// The hash is taken over the class simple name plus the rule name, as toString produces
		// them.
		return this.toString().hashCode();
	}

	@Override
	public int compareTo(IRule rule) {
		return this.getName().compareTo(rule.getName());
	}

	@Override
	public final void setStMDModel(DataModel stmdModel) {
		m_stmdModel = stmdModel;
	}

	@Override
	public final DataModel getStMDModel() {
		return m_stmdModel;
	}

	@Override
	public final void setVSMDModel(DataModel vsmdModel) {
		m_vsmdModel = vsmdModel;
	}

	@Override
	public final DataModel getVSMDModel() {
		return m_vsmdModel;
	}

	@Override
	public void dispose() {
		// NOP
	}
}
