/*
 * Column accessor whose only reference type, "ref", resolves each ReferenceDataNode in the column
 * to the data node it points at. Any other reference type gets an empty array.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;

public abstract class AbstractReferenceColElementNodeAccessor extends AbstractDataColElementNodeAccessor {
	public static final String REF_TYPE_REFERENCE = "ref";

	@Override
	protected String[] doGetReferenceTypes() {
		return new String[] {REF_TYPE_REFERENCE};
	}

	@Override
	protected IDataNode[] doGetReferencedDataNodes(String reftype) {
		if (!REF_TYPE_REFERENCE.equals(reftype)) {
			return new IDataNode[0];
		}
		IDataNode[] dnodes = getDataNodes();
		// Null when the column has no nodes, which differs from an empty result.
		if (null == dnodes) {
			return null;
		}
		ArrayList<IDataNode> nodes = new ArrayList<IDataNode>(dnodes.length);
		// Non-reference nodes, unresolvable references and targets that are not IDataNodes are
		// skipped, so the result can be shorter than dnodes; e.g. three reference nodes with one
		// unresolvable give two entries.
		for (IDataNode dnode: dnodes) {
			if (dnode instanceof ReferenceDataNode) {
				try {
					INode n = ((ReferenceDataNode) dnode).getNode();
					if (n instanceof IDataNode) {
						nodes.add((IDataNode) n);
					}
				} catch (InvalidOperationException ex) {
					// reference cannot be resolved, try next node
				}
			}
		}
		return nodes.toArray(new IDataNode[nodes.size()]);
	}
}
