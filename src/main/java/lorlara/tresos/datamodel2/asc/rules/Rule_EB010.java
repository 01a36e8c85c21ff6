/*
 * Reports a violation when a VSMD node sits directly in a list whose own parent is the module
 * definition, and that node is not a container node. Nodes with no VSMD side, and the module
 * definition itself, are skipped. The StMD node is never consulted.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;

public class Rule_EB010 extends AbstractRule {

	@Override
	public String getName() {
		return "EB010";
	}

	@Override
	public String getDescription() {
		return DataModel2NLS.Rule_EB010();
	}

	@Override
	public RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode) {
		if (vsmdNode == null) {
			return null;
		}
		if (IAutosarConstants.TYPE_MODULE_DEF.equals(vsmdNode.getNodeType())) {
			return null;
		}
		INode vsmdParent = vsmdNode.getParent();
		if (vsmdParent instanceof ListSchemaNode) {
			INode vsmdListParent = vsmdParent.getParent();
			// Lists deeper in the tree are out of scope; only lists that hang straight off the
			// module definition count.
			if (!IAutosarConstants.TYPE_MODULE_DEF.equals(vsmdListParent.getNodeType())) {
				return null;
			}
			if (!(vsmdNode instanceof ContainerSchemaNode)) {
				return new RuleViolation(getDescription());
			}
		}
		return null;
	}
}
