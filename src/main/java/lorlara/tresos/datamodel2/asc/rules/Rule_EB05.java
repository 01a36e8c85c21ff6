/*
 * Reports a violation when an StMD multi-configuration node is turned into an IDENTIFIABLE node of
 * the same node class on the VSMD side.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;

public class Rule_EB05 extends AbstractRule implements IAutosarConstants {

	@Override
	public RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode) {
		if ((stmdNode == null) || (vsmdNode == null)) {
			return null;
		}
		// Only nodes of the same Java class are compared, so a change of node kind is never
		// reported by this rule.
		if (stmdNode.getClass() != vsmdNode.getClass()) {
			return null;
		}
		String vsmdType = vsmdNode.getNodeType();
		String stmdType = stmdNode.getNodeType();

		if ((TYPE_IDENTIFIABLE.equals(vsmdType)) && (TYPE_MULTI_CONFIG.equals(stmdType))) {
			return new RuleViolation(getDescription());
		}
		return null;
	}

	@Override
	public String getDescription() {
		return "A multiple configuration container may not be changed to an ordinay container by setting the attribute MULTIPLE-CONFIGURATION-CONTAINER to false!";
	}

	@Override
	public String getName() {
		return "EB05";
	}
}
