/*
 * Base schema node for variable and reference data nodes. Syncing first checks the data node's
 * type and then syncs it as a leaf; canonical conversion hands the input string back unchanged.
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Base class for all variable or reference nodes (AscNode.VARRIABLE & AscNode.REFERENCE)
 */
public abstract class AbstractVariableSchemaNode extends AbstractSchemaNode
{
    public AbstractVariableSchemaNode(String name, IDataModelFactory dataModelFactory, String uuid,
            NodeConfiguration nodeConfiguration) throws InvalidOperationException {
        super(name, dataModelFactory, uuid, nodeConfiguration);
    }

    public void syncDataNode(IDataNode dataNode, int newEvent, OperationStatus opStat) {
        // A failed type check, reported through opStat, ends the sync before any leaf sync runs.
        super.syncCheckType(dataNode, newEvent, opStat);
        if (!opStat.isOk()) {
            return;
        }

        // no parent -> nothing more to sync
        if (dataNode.getParent() == null) {
            // A data node without a parent gets only the type check.
            return;
        }

        super.syncLeafDataNode(dataNode, newEvent, opStat);
    }

    public String convertToCannonical(IDataNode dataNode, String valueString) throws InvalidOperationException {
        if (dataNode == null) {
            throw new IllegalArgumentException("Missing parameter node");
        }

        // No conversion takes place: "0x1F" comes back as "0x1F", and a null valueString comes
        // back as null; only the node argument is checked.
        return valueString;
    }
}
