/*
 * Checks VSMD nodes marked post-build changeable. When that attribute is present and true, every
 * schema descendant that carries an implementation config class attribute may use only PostBuild
 * or PublishedInformation classes. The node itself is not checked, only what lies beneath it. An
 * error while reading the boolean becomes a violation carrying the status message.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

public class Rule_EB08 extends AbstractRule implements IAutosarConstants {

	@Override
	public RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode) {
		if (vsmdNode == null) {
			return null;
		}
		IAttribute attrPostBuildChangeable = vsmdNode.getAttribute(IAutosarConstants.ATTR_POSTBUILDCHANGEABLE);
		if (attrPostBuildChangeable == null) {
			return null;
		}
		try {
			if (!attrPostBuildChangeable.getValueAsBoolean(vsmdNode)) {
				return null;
			}
		} catch (InvalidOperationException ioex) {
			return new RuleViolation("An error occured: " + ioex.getStatus().getErrorMessage(true));
		}

		List<INode> childs = vsmdNode.getChilds();

		RuleViolation result = checkChildren(childs);

		return result;
	}

	/**
	 * Walks the tree depth first, checking a node's children before the node itself, and returns
	 * the first violation found. A null or empty list ends the branch, and non-schema children are
	 * skipped together with their subtrees.
	 */
	private RuleViolation checkChildren(List<INode> list) {
		if ((list == null) || (list.size() == 0)) {
			return null;
		}
		for (INode child : list) {
			if (!(child instanceof ISchemaNode)) {
				continue;
			}
			ISchemaNode vsmdNode = (ISchemaNode)child;
			RuleViolation result = checkChildren(vsmdNode.getChilds());
			if (result != null) {
				return result;
			}

			ImplConfigClassAttribute configClassAttribute = (ImplConfigClassAttribute)vsmdNode
					.getAttribute(IAutosarConstants.ATTR_IMPLEMENTATIONCONFIGCLASS);
			if (configClassAttribute == null) {
				continue;
			}

			// Every class of every type listed by the attribute is inspected; e.g. a PreCompile
			// entry under any type yields a violation.
			for (ImplConfigClassAttribute.ConfigClass.TYPE type : configClassAttribute.getTypes()) {
				for (ImplConfigClassAttribute.ConfigClass configClass : configClassAttribute.getClasses(type)) {
					if ((ImplConfigClassAttribute.ConfigClass.PostBuild != configClass)
							&& (ImplConfigClassAttribute.ConfigClass.PublishedInformation != configClass)) {
						return new RuleViolation(getDescription());
					}
				}
			}
		}
		return null;
	}

	@Override
	public String getDescription() {
		return DataModel2NLS.Rule_EB08();
	}

	@Override
	public String getName() {
		return "EB08";
	}
}
