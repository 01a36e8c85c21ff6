/*
 * Supplies a JFace tree viewer with data nodes. Roots and children both come from getChildren,
 * which walks the children of every variant and keeps only data nodes whose schema node marks them
 * visible. hasChildren counts raw children without that visibility test. Parents come straight
 * from the node, and the provider keeps no state, so dispose and inputChanged do nothing.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class NodeOutlineContentProvider implements ITreeContentProvider {

	public Object[] getElements(Object inputElement) {
		return getChildren(inputElement);
	}

	public Object[] getChildren(Object node) {
		if (!(node instanceof IDataNode)) {
			return new Object[0];
		}
		ArrayList<IDataNode> children = new ArrayList<IDataNode>();
		IDataNode dNode = (IDataNode) node;
		try {
			// If listing the children fails, the exception is logged and the visible children
			// gathered so far are still returned.
			for (INode child : dNode.getChilds(INode.FL_ALL_VARIANTS)) {
				if (!(child instanceof IDataNode)) {
					continue;
				}
				IDataNode dChild = (IDataNode) child;
				ISchemaNode schemaNode = dChild.getSchemaNode();
				// Visibility is read from the schema node's visible attribute, so a child with no
				// schema node is never shown.
				if (schemaNode == null) {
					continue;
				}
				boolean visible = schemaNode
						.getAttributeValueAsBoolean(IAttributeConstants.ATTR_VISIBLE);
				if (visible) {
					children.add(dChild);
				}
			}
		} catch (InvalidOperationException ex) {
			ErrorLog.INSTANCE.log(ex);
		}
		return children.toArray();
	}

	public Object getParent(Object node) {
		if (node instanceof INode) {
			return ((INode) node).getParent();
		}
		return null;
	}

	public boolean hasChildren(Object element) {
		if (!(element instanceof IDataNode)) {
			return false;
		}
		try {
			return ((IDataNode) element).getChildNumber(INode.FL_ALL_VARIANTS) > 0 ? true
					: false;
		} catch (InvalidOperationException ex) {
			ErrorLog.INSTANCE.log(ex);
			// When the count across all variants fails, the exception is logged and the plain
			// child count decides instead.
			return (((IDataNode) element).getChildNumber()) > 0 ? true : false;
		}
	}

	public void dispose() {
		// Do nothing
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Do nothing
	}
}
