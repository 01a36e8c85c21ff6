/*
 * Resolves the path string stored in a reference data node into the node it points at, and
 * normalises and checks that path on write and on verification. A lookup reads the value, passes
 * it to getNodesByPath with the target model of the bound ReferenceSchemaNode, and takes the node
 * from the first PathPointer. Both setValue overrides pass the value through getValidValue before
 * the parent stores it.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.PathPointer.TargetModel;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

public class ReferenceDataNode extends VariableDataNode {

	public ReferenceDataNode( String nodeName, IDataModelFactory model, String identifier, NodeConfiguration config ) throws InvalidOperationException {

		super(nodeName, model, identifier, config );

	}

	/**
	 * Resolves the value read with the given flags. Returns null for an empty value or when
	 * nothing matches; lookup errors propagate as InvalidOperationException.
	 */
	public INode getNode(int flags) throws InvalidOperationException {
		String valueStr = getValue(flags);
		return getNode(valueStr);
	}

	public INode getNode() throws InvalidOperationException {
		return getNode(0);
	}

	private INode getNode(String valueStr) throws InvalidOperationException {
		if(valueStr == null || "".equals(valueStr)) { return null; }
		PathPointer[] nodes = getNodesByPath(valueStr, 1, getTargetModel());
		if(nodes == null || nodes.length == 0) { return null; }
		// Only the first match is used here; extra matches are ignored, whereas the status
		// overload reports them.
		PathPointer pointer = nodes[0];
		return pointer.getNodeAsINode();
	}

	/**
	 * Reports problems instead of throwing. An empty value or no match adds REFERENCE_NO_NODE,
	 * several matches add REFERENCE_TOO_MUCH_NODES, and a lookup error adds its own status; each
	 * of these returns null, so callers must check the status as well as the result.
	 */
	public INode getNode(OperationStatus status) {
		
		try {
			
			String valueStr = getValue(0);
			if(valueStr == null || "".equals(valueStr)) {
				status.addStatus(NodeOperationStatus.REFERENCE_NO_NODE(this, valueStr));
				return null;
			}
			PathPointer[] nodes = getNodesByPath(valueStr, 1, getTargetModel());
			if(nodes == null || nodes.length == 0) {
				status.addStatus(NodeOperationStatus.REFERENCE_NO_NODE(this, valueStr));
				return null;
			}
			if(nodes.length > 1) {
				status.addStatus(NodeOperationStatus.REFERENCE_TOO_MUCH_NODES(this, valueStr));
				return null;
			}
			final PathPointer pointer = nodes[0];
			return pointer.getNodeAsINode();
			
		} catch(InvalidOperationException ex) {
			status.addStatus( ex.getStatus() );
			return null;
		}
		
	}


	/**
	 * Null when the bound schema node is absent or is not a ReferenceSchemaNode; that null is then
	 * passed on to getNodesByPath.
	 */
	private TargetModel getTargetModel() {
		if(m_boundSchemaNode instanceof ReferenceSchemaNode) {
			return ((ReferenceSchemaNode) m_boundSchemaNode).getTargetModel();
		}
		return null;
	}

	@Override
	public void setValue(String newValue, OperationStatus status) {
		newValue = getValidValue(newValue);
		super.setValue(newValue, status);
	}

		@Override
	public void setValue(String newValue, int autosarVersion, OperationStatus status) {
			newValue = getValidValue(newValue);
			super.setValue(newValue, autosarVersion, status);
	}

	/**
	 * Rebuilds the value from its split type prefix and path as "type:path", or as the path alone
	 * when no type is found. An empty path yields an empty value whatever the type, and null
	 * passes through unchanged.
	 */
	private String getValidValue(String newValue) {
			if(newValue == null) { return newValue; }
		String[] tp = PathPointer.getTypeAndPath(newValue, null);
			if(tp[1].isEmpty()) { return ""; }
		if(tp[0] == null) { return tp[1]; }
			return tp[0] + ":" + tp[1];
	}

	/**
	 * Runs only once the inherited checks pass. An ASPath value whose path is non-empty and does
	 * not start with "/" is rejected as relative; other types, and absolute or empty paths, keep
	 * the parent status.
	 */
	@Override
	protected OperationStatus doVerifyNode() {
		OperationStatus status = super.doVerifyNode();
		if (status != null && !status.isOk()) return status;
		try {
			String pathToTarget = getValue();
			String[] typeAndPath = PathPointer.getTypeAndPath(pathToTarget, null);
			if (!"ASPath".equals(typeAndPath[0])) return status;
			String path = typeAndPath[1];
			if (path.isEmpty() || path.startsWith("/")) return status;
			return NodeOperationStatus.RELATIVE_AUTOSAR_REFERENCES_NOT_SUPPORTED(path);
		} catch(InvalidOperationException ex) {
			return ex.getStatus();
		}
	}

}
