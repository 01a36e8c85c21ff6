/*
 * Topmost node of a data model, created through createRootNode with map and path adapters. A
 * non-null parent is reported as disallowed in the status. getPointer builds a pointer of the
 * requested type by asking the root's own factory first. If that returns null, it asks each
 * child's factory in turn.
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.asc.adapter.DefaultASPathAdapter;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Topmost node of a data model; setting a parent is reported as disallowed.
 *
 */
public class RootNode extends AbstractNode {
	public static final String DEFAULT_NAME = "root";

	public RootNode(String type, IDataModelFactory factory, NodeConfiguration nodeConfiguration) throws InvalidOperationException {
		super(DEFAULT_NAME, factory, type, nodeConfiguration);
	}

	public RootNode(String name, IDataModelFactory factory, String schemaVersion, NodeConfiguration nodeConfiguration)
			throws InvalidOperationException {
		super(name, factory, schemaVersion, nodeConfiguration);
	}

	@Override
	public void setParent(DataModel model, INode parent, int flags, OperationStatus status) {
		// The disallowed parent is only recorded in status; the call still goes on to the
		// superclass with the same arguments.
		if (parent != null) {
			status.addStatus(NodeOperationStatus.PARENT_DISALLOWED(parent, this));
		}
		super.setParent(model, parent, flags, status);
	}

	public static RootNode createRootNode(IDataModelFactory factory) throws InvalidOperationException {
		// Goes through the constructor that takes a type, so the name is DEFAULT_NAME and the type
		// passed is null.
		NodeConfiguration nc = new NodeConfiguration(new Class[] {
				MapAdapter.class, DefaultASPathAdapter.class
		}, null, null, null);
		return new RootNode(null, factory, nc);
	}

	@Override
	public boolean isExisting() throws InvalidOperationException {
		// A root node always counts as existing, whatever its contents.
		return true;
	}

	@Override
	protected PathPointer getPointer(String pointerType, int flags, PathPointer.TargetModel targetModel) throws InvalidOperationException {
		if (pointerType == null) {
			throw new IllegalArgumentException("Missing parameter path");
		}

		// standard: own pointer - handles factory if registered in topmost nodes
		PathPointer pointer = m_factory.createPathPointer(pointerType, null, this, flags, targetModel);
		if (pointer == null) {
			// Children are tried in getChilds order and the first non-null pointer wins; children
			// without a factory are skipped, and null results if none answers.
			for (INode child : getChilds()) {
				IDataModelFactory childFactory = child.getFactory();
				if (childFactory == null) {
					continue;
				}
				pointer = childFactory.createPathPointer(pointerType, null, this, flags, targetModel);
				if (pointer != null) {
					return pointer;
				}
			}
		}
		return pointer;
	}
}
