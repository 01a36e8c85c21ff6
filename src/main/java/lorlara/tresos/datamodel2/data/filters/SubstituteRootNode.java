/*
 * Supplies a marker node kept as a direct child of a data model's root node; get finds it by type
 * among the root's children and, when asked, creates and attaches one if none is there.
 */
package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.AbstractNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public class SubstituteRootNode extends AbstractNode {

	private static final String SUBSTITUTE_ROOT_NAME = "__internalSubstituteRoot__";

	public SubstituteRootNode(IDataModelFactory dataModelFactory) throws InvalidOperationException {
		super(SUBSTITUTE_ROOT_NAME, dataModelFactory, null, new NodeConfiguration(null, null, null, null));
	}

	public static SubstituteRootNode get(DataModel targetModel, boolean createOnDemand, OperationStatus status) {

		if (targetModel == null)
			return null;
		// Only the root's direct children are scanned, and the first SubstituteRootNode found is
		// returned.
		for (INode c : targetModel.getRootNode().getChilds()) {
			if (c instanceof SubstituteRootNode)
				return (SubstituteRootNode) c;
		}

		if (!createOnDemand)
			return null;
		try {
			SubstituteRootNode n = new SubstituteRootNode(targetModel.getDataModelFactory());
			targetModel.getRootNode().addChild(n, status);
			return n;
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
			return null;
		}
	}
}
