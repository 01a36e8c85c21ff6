/*
 * Bundles one SetAttributeOperation per child into one composite node operation. Each child gets
 * the same attribute name and values; null values remove the attribute. The composite sits at the
 * first child's parent, or at null for an empty array.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

public class SetAttributeBulkOperation extends AbstractCompositeNodeOperation {

    public SetAttributeBulkOperation(IDataNode[] childs, String attributeName, String[] values,
                                     IUndoRedoOperationListener listener) {
        super(childs.length > 0 ? childs[0].getParent() : null, DataModel2NLS.OPERATION_LABEL_SET_ATTRIBUTE(), listener);
        for (IDataNode child : childs) {
                // Each child operation gets a null listener; only the composite receives the given
                // one.
                addNodeOperation(new SetAttributeOperation(child,
                        attributeName, values, null));
        }
    }

}
