/*
 * Flags a VSMD node that was placed inside a list although its StMD counterpart is optional. Both
 * nodes must be present, and if AttributeUtility.isOptional fails, no violation is reported.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class Rule_EB03 extends AbstractRule {

	@Override
	public RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode) {
		if ((vsmdNode == null) || (stmdNode == null)) {
			return null;
		}

		if (!(vsmdNode.getParent() instanceof ListSchemaNode)) {
			return null;
		}

		try {
			if (!AttributeUtility.isOptional(stmdNode)) {
				return null;
			}
		} catch (InvalidOperationException ex) {
			return null;
		}
		// Reached only when the VSMD parent is a ListSchemaNode and the StMD node reports itself
		// optional.
		return new RuleViolation(getDescription());
	}

	@Override
	public String getDescription() {
		return "The StMD node has LOWER-MULTIPLICITY=0 and UPPER-MULTIPLICITY=1. The VSMD-node shall get the OPTIONAL-attribute instead of creating a list!";
	}

	@Override
	public String getName() {
		return "EB03";
	}
}
