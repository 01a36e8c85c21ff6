package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;

/**
 * Operation to set the short name of a datamodel node.
 * 
 */
public class SetShortNameOperation extends AbstractRenameCompositeOperation {

    private String newShortName;

    /**
     * Create a new set short name operation.
     * 
     * @param node
     *            node to rename
     * @param newShortName
     *            new short name, if <code>null</code> the attribute values
     *            are set to <code>null</code>
     * @param listener
     *            the <code>IUndoRedoOperationListener</code> that is informed
     *            when the operation gets undone or redone
     * @param updateReferences
     *            whether references are updated as well
     */
    public SetShortNameOperation(INode node, String newShortName,
            IUndoRedoOperationListener listener, boolean updateReferences) {
        super(node, DataModel2NLS.OPERATION_LABEL_SET_ATTRIBUTE(),
                listener, updateReferences);
        this.newShortName = newShortName;
    }


    /**
     * Get the operation used to set the 'shortName' attribute.
     * 
     * @return operation
     */
    @Override
    protected AbstractNodeOperation getNodeOperation() {
        // A null name gives a null array rather than an array holding null, so the attribute
        // values are cleared.
        String[] values = {newShortName};
        if (newShortName == null)
            values = null;

        // Built anew on each call from the stored name. The listener given to the constructor goes
        // to this composite; the inner operation gets none.
        return new SetAttributeOperation(getNode(), IAutosarConstants.ATTR_SHORTNAME, values, null);
    }
}
