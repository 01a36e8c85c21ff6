/*
 * Finds reference candidates by destination URI instead of by path. REF is read as a URI and gets
 * an "ASPath:" prefix if it lacks one. Every container or choice schema node under the module
 * definitions whose DESTINATION_URI lists that exact string contributes its existing bound data
 * nodes. This override does not use the parent's revision cache, so the tree is walked on every
 * call.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.utility.DataModelUtility;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UriReferenceSchemaNode extends ReferenceSchemaNode {

	public UriReferenceSchemaNode(String name, IDataModelFactory model, String identifier, NodeConfiguration config)
			throws InvalidOperationException {
		super(name, model, identifier, config);
	}
	
	/**
	 * The inherited range narrowing and verification also call this method, so they see the
	 * URI-based candidates. A missing REF gives an empty list, which means nothing is
	 * referencable, unlike the parent's null, which means unrestricted.
	 */
	@Override
	public List<IDataNode> getReferencableNodes() throws InvalidOperationException {
		String uriRef = getDataAttributeValueAsString(ATTR_REF);
		if (uriRef == null) return Collections.emptyList();
	     if (!uriRef.startsWith("ASPath:")) {
	    	 uriRef = "ASPath:" + uriRef;
	     }
	     return getContainersWithUri(uriRef);
	}

	private List<IDataNode> getContainersWithUri(final String uriRef) {
		List<IDataNode> containersWithUri = new ArrayList<>();
		OperationStatus status = OperationStatus.getOkStatus();
		List<ContainerSchemaNode> moduleDefs = ModuleDefinition.getAll( getDataModel(), status);
		for (ContainerSchemaNode parentSchemaNode : moduleDefs) {
			collectContainersWithUriReference(parentSchemaNode, containersWithUri, uriRef);
		}
		return Collections.unmodifiableList(containersWithUri);
	}

	/**
	 * Depth-first: checks the node itself, then recurses into its existing child schema nodes. If
	 * a node's children cannot be read, the nodes already added are kept and its subtree is
	 * skipped.
	 */
	public void collectContainersWithUriReference(ISchemaNode parent, List<IDataNode> containersWithUri, String uriRef) {

		if (isUriContainer(parent, uriRef)) {
			containersWithUri.addAll(parent.getBoundDataNodes(INode.FL_GC_EXISTING));
		}
		try {
			for (INode child : parent.getChilds(INode.FL_GC_EXISTING)) {
				if (child instanceof ISchemaNode) {
					collectContainersWithUriReference(
							(ISchemaNode)child, containersWithUri, uriRef);
				}
			}
		} catch (InvalidOperationException ex) {
			//Assuming that the child of parent is there because it was asked to the parent already while the parent was enabled.
		}
	}

	private boolean isUriContainer(ISchemaNode node, String uriRef) {
		if (!(node instanceof ChoiceSchemaNode) && !(node instanceof ContainerSchemaNode)) {
			return false;
		}
		IAttribute attribute = node.getAttribute(ATTR_DESTINATION_URI);
		if (attribute == null) return false;
		// Matching is exact string equality. Because getReferencableNodes always passes a prefixed
		// uriRef, a destination URI stored without "ASPath:" never matches on that path.
		String[] destinationUriValue = DataModelUtility.getValues(attribute, node, OperationStatus.getOkStatus());
		if (destinationUriValue == null) return false;
		for(String uri : destinationUriValue) {
			if (uri == null) continue;
			if (uriRef.equals(uri)) return true;
		}
		return false;
	}
}
