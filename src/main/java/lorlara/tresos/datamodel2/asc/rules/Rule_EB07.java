/*
 * Validates the implementation config class attribute on the VSMD config variant node against the
 * variants its module definition supports. The check runs only for the node with that name, and
 * only when the module supports more than one variant or the attribute is present. The attribute's
 * variants must then match the supported list in count and membership. Each variant must also be
 * PreCompile for each type the attribute lists.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.util.Arrays;

import java.util.Set;

public class Rule_EB07 extends AbstractRule implements IAutosarConstants {

	@Override
	public RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode) {
		if (vsmdNode == null) {
			return null;
		}

		String nodeName = vsmdNode.getName();
		if (!(NAME_CONFIG_VARIANT.equals(nodeName))) {
			return null;
		}
		IAttribute attrImplConfClass = vsmdNode.getAttribute(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS);

		lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode moduleDef = ModuleDefinition.get(vsmdNode);
		ImplConfigClassAttribute.ConfigVariant[] supportedVariants = ModuleDefinition.getSupportedConfigVariants(moduleDef);

		if ((supportedVariants.length > 1) || (attrImplConfClass != null)) {
			if (attrImplConfClass instanceof ImplConfigClassAttribute) {
				ImplConfigClassAttribute configClass = (ImplConfigClassAttribute) attrImplConfClass;
				Set<ImplConfigClassAttribute.ConfigVariant> variants = configClass.getVariants();

				// Equal counts plus the membership test below make the two collections match; e.g.
				// two supported variants against an attribute holding one variant fail here at
				// once.
				if (supportedVariants.length != variants.size()) {
					return new RuleViolation(getDescription());
				}

				// check, if all variants of the ConfigClass are in the list of supported variants
				for (ImplConfigClassAttribute.ConfigVariant variant : variants) {
					if (!Arrays.contains(supportedVariants, variant)) {
						return new RuleViolation(getDescription());
					}
					// Each variant and type pair is looked up through getClass, and the first pair
					// that is not PreCompile ends the check with a violation.
					for (ImplConfigClassAttribute.ConfigClass.TYPE type : configClass.getTypes()) {
						ImplConfigClassAttribute.ConfigClass variantClass = configClass.getClass(variant, type);

						if (variantClass != ImplConfigClassAttribute.ConfigClass.PreCompile) {
							return new RuleViolation(getDescription());
						}
					}
				}
			} else {
				if (supportedVariants.length >= 0) {
					return new RuleViolation(getDescription());
				}
			}
		}

		return null;
	}

	@Override
	public String getDescription() {
		return DataModel2NLS.Rule_EB07();
	}

	@Override
	public String getName() {
		return "EB07";
	}
}
