/*
 * Bundles one SetDefaultOperation per value node into one composite. The composite sits at the
 * first node's parent, or at null for an empty array. Children get a null listener; the composite
 * takes the given one.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

public class SetDefaultBulkOperation extends AbstractCompositeNodeOperation {

    public SetDefaultBulkOperation(IValueNode[] childs, IUndoRedoOperationListener listener) {
        super(childs.length > 0 ? childs[0].getParent() : null, DataModel2NLS.OPERATION_LABEL_DEFAULT(), listener);
        for (IValueNode child : childs) {
                addNodeOperation(new SetDefaultOperation(child, null));
        }
    }

}
