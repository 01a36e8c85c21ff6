/*
 * Checks that VSMD choice nodes keep the IDENTIFIABLE type. The rule holds state between calls.
 * When it sees an StMD module definition, it records whether that module has a config variant
 * child. Later calls use that flag to judge choice nodes that have no StMD counterpart, so the
 * module definition has to be checked before the nodes below it.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class Rule_EB04 extends AbstractRule {

	/**
	 * Kept from one checkNodes call to the next, until the next StMD module definition sets it
	 * again.
	 */
	private boolean m_isAutosar30 = false;

	@Override
	public RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode) {
		if (stmdNode != null) {
			if (IAutosarConstants.TYPE_MODULE_DEF.equals(stmdNode.getNodeType())) {
				try {
					m_isAutosar30 = (MapAdapter.containsChild(stmdNode, IAutosarConstants.NAME_CONFIG_VARIANT));
				} catch (InvalidOperationException ex) {
					return new RuleViolation("An error occured: " + ex.getStatus().getErrorMessage(true));
				}
			}
		}

		if (vsmdNode == null) {
			return null;
		}
		if (!(vsmdNode instanceof ChoiceSchemaNode)) {
			return null;
		}
		boolean isVSMDIdentifiable = IAutosarConstants.TYPE_IDENTIFIABLE.equals(vsmdNode.getNodeType());

		if ((stmdNode == null) && (!isVSMDIdentifiable) && (m_isAutosar30)) {
			return new RuleViolation(getDescription());
		}

		// From here an StMD node exists, and a VSMD choice only needs IDENTIFIABLE if the StMD
		// node is an IDENTIFIABLE choice.
		if (!(stmdNode instanceof ChoiceSchemaNode)) {
			return null;
		}
		boolean isStMDIdentifiable = IAutosarConstants.TYPE_IDENTIFIABLE.equals(stmdNode.getNodeType());
		if ((isStMDIdentifiable) && (!isVSMDIdentifiable)) {
			return new RuleViolation(getDescription());
		}
		return null;
	}

	@Override
	public String getDescription() {
		return "The type of the choice must be \"IDENTIFIABLE\" (in xdm) since Autosar 3.0!";
	}

	@Override
	public String getName() {
		return "EB04";
	}
}
