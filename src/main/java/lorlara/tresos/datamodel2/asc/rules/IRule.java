/*
 * Contract for a check that compares an StMD schema node with its VSMD counterpart and returns a
 * RuleViolation, or null when nothing is reported.
 */
package lorlara.tresos.datamodel2.asc.rules;

import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;

public interface IRule extends Comparable<IRule> {

	String getName();

	String getDescription();

	RuleViolation checkNodes(ISchemaNode stmdNode, ISchemaNode vsmdNode);

	@Deprecated
	void setStMDModel(DataModel model);

	DataModel getStMDModel();

	@Deprecated
	void setVSMDModel(DataModel model);

	DataModel getVSMDModel();

	void dispose();

	default boolean shallCheckRemovedNodes() {
		return false;
	}
}
