/*
 * Rule that exists only to be addressable by the name EB06. checkNodes returns null for every pair
 * of nodes, so it never reports a violation.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;

public class Rule_EB06 extends AbstractRule implements IAutosarConstants {

	@Override
	public RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode) {
		return null;
	}

	@Override
	public String getDescription() {
		return "This VSMD rule only exists for compatibility reasons. It does not report any violation anymore.\n"
				+ "Old Description: Sub-Packages are not supported by tresos Studio and not required by Autosar.";
	}

	@Override
	public String getName() {
		return "EB06";
	}
}
