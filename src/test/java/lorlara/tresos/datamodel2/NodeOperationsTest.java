/*
 * Checks the node operations on a model loaded from example.xdm. Each edit goes through the
 * model's NodeOperationExecutor, which records it in an undo history, while the event manager
 * reports changes to synchronous listeners. The first test runs one operation of each kind, undoes
 * them newest first and then redoes the oldest two. The second tests the channel list's row
 * limits. The third checks that only the newest operation can be undone and that a new edit
 * empties the redo list.
 */
package lorlara.tresos.datamodel2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.operations.AbstractNodeOperation;
import lorlara.tresos.datamodel2.data.operations.AddChildOperation;
import lorlara.tresos.datamodel2.data.operations.AddMinimumNrOfChildsOperation;
import lorlara.tresos.datamodel2.data.operations.CopyChildOperation;
import lorlara.tresos.datamodel2.data.operations.DeleteBulkOperation;
import lorlara.tresos.datamodel2.data.operations.DeleteOperation;
import lorlara.tresos.datamodel2.data.operations.InsertChildOperation;
import lorlara.tresos.datamodel2.data.operations.MoveChildBulkOperation;
import lorlara.tresos.datamodel2.data.operations.NodeOperationExecutor;
import lorlara.tresos.datamodel2.data.operations.RenameOperation;
import lorlara.tresos.datamodel2.data.operations.SetAutoBulkOperation;
import lorlara.tresos.datamodel2.data.operations.SetAutoOperation;
import lorlara.tresos.datamodel2.data.operations.SetDefaultBulkOperation;
import lorlara.tresos.datamodel2.data.operations.SetValueOperation;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

/** Edits through the node operations, undo/redo through the executor's history, events to listeners. */
class NodeOperationsTest
{
    @Test
    void operationsEditUndoRedoAndFireEvents(@TempDir Path dir) throws Exception
    {
        // Each test loads its own copy into a temporary directory, so edits do not carry over
        // between tests.
        DataModel model = TestModels.load("example.xdm", dir);
        List<INodeEvent> all = new ArrayList<INodeEvent>();
        List<INodeEvent> values = new ArrayList<INodeEvent>();
        // One listener takes every event and the other takes value changes only; comparing their
        // counts later shows that structural edits reach the first listener alone.
        model.getEventManager().registerSynchronNodeChangeListener(listener(INodeEvent.HANDLES_ALL_EVENTS, all));
        model.getEventManager().registerSynchronNodeChangeListener(listener(INodeEvent.HANDLES_VALUE_CHANGE_EVENTS, values));
        // The executor of this model runs every operation, so all of them land in one history.
        NodeOperationExecutor executor = NodeOperationExecutor.getExecutor(model);
        OperationStatus status = OperationStatus.getOkStatus();

        IValueNode speed = (IValueNode) model.getNode("/Demo/Speed", null);
        SetValueOperation setValue = new SetValueOperation(speed, "77", null);
        executor.execute(setValue, status);
        assertEquals("77", speed.getValue());
        // Exactly one value event, for Speed, has arrived by the time execute returns, since the
        // listeners are synchronous.
        assertEquals(1, values.size());
        assertEquals(speed, values.get(0).getNode());

        INode list = model.getNode("/Demo/Channels", null);
        // newRow builds the row from the list's schema, and the add puts it after Ch0 and Ch1.
        AddChildOperation add = new AddChildOperation(list, newRow(list), "Ch2", null, true, null);
        executor.execute(add, status);
        executor.execute(new InsertChildOperation(list, newRow(list), "First", null, 0, true, null), status);
        executor.execute(new CopyChildOperation(model.getNode("/Demo/Channels/Ch0", null), "Ch0b", null, true, null), status);
        executor.execute(new RenameOperation(model.getNode("/Demo/Channels/Ch1", null), "Ch1x", null), status);
        // The list is now [First, Ch0, Ch1x, Ch2, Ch0b]; moving First to index 2 gives [Ch0, Ch1x,
        // First, Ch2, Ch0b].
        executor.execute(new MoveChildBulkOperation(list, new IDataNode[] {(IDataNode) list.getChildAt(0)}, 2, true, null), status);
        executor.execute(new DeleteOperation(model.getNode("/Demo/Channels/Ch0", null), null), status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        // Deleting Ch0 leaves the four names asserted here.
        assertEquals("[Ch1x, First, Ch2, Ch0b]", TestModels.names(list).toString());
        assertEquals("0", model.getNode("/Demo/Channels/Ch2/Id", null).getValue()); // default of the new row
        // Structural edits produce events that only the catch-all listener receives, so it has
        // collected more.
        assertTrue(all.size() > values.size());

        IValueNode id = (IValueNode) model.getNode("/Demo/Channels/Ch0b/Id", null);
        // Set directly on the node, outside the executor, so this change is not part of the
        // history.
        id.setValue("5", status);
        // Resets both nodes to their defaults: Speed goes from 77 to 10 and Id from 5 to 0.
        executor.execute(new SetDefaultBulkOperation(new IValueNode[] {speed, id}, null), status);
        assertEquals("10", speed.getValue());
        assertEquals("0", id.getValue());
        executor.execute(new SetAutoOperation(speed, null), status);
        assertTrue(speed.getAttributeValueAsBoolean("AUTO"));
        assertTrue(status.isOk(), status.getErrorMessage(true));
        // The single and the bulk auto operations carry the same label.
        assertEquals(new SetAutoOperation(speed, null).getLabel(), new SetAutoBulkOperation(new IValueNode[] {speed}, null).getLabel());

        // undo back to the first set value, newest first, then redo the first two
        AbstractNodeOperation[] history = executor.getUndoNodeOperations(status);
        // Nine entries, oldest first: set value, add, insert, copy, rename, move, delete, set
        // default and set auto, without the direct set of Id.
        assertEquals(9, history.length);
        // The loop stops at index 1, so everything except the first set value is undone, newest
        // first.
        for (int i = history.length - 1; i > 0; i--)
            assertTrue(executor.undo(history[i], status), history[i].getLabel());
        // Undoing set default brought back 77, and undoing set auto cleared AUTO.
        assertEquals("[Ch0, Ch1]", TestModels.names(list).toString());
        assertEquals("77", speed.getValue());
        assertFalse(speed.getAttributeValueAsBoolean("AUTO"));
        assertTrue(executor.undo(setValue, status));
        assertEquals("42", speed.getValue());
        // Redo also goes oldest first, so the set value comes back before the add.
        assertTrue(executor.redo(setValue, status));
        assertTrue(executor.redo(add, status));
        assertEquals("77", speed.getValue());
        assertEquals("[Ch0, Ch1, Ch2]", TestModels.names(list).toString());
        assertTrue(status.isOk(), status.getErrorMessage(true));
    }

    @Test
    void addBeyondMaxIsRefusedAndAddMinimumFillsUp(@TempDir Path dir) throws Exception
    {
        DataModel model = TestModels.load("example.xdm", dir);
        NodeOperationExecutor executor = NodeOperationExecutor.getExecutor(model);
        INode list = model.getNode("/Demo/Channels", null); // MIN 1, MAX 8, two rows
        OperationStatus status = OperationStatus.getOkStatus();
        // Six adds take the list from two rows to its maximum of eight.
        for (int i = 0; i < 6; i++)
            executor.execute(new AddChildOperation(list, newRow(list), "", "X", true, null), status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        // A ninth add is refused with the operation-exception code, and the count stays at 8.
        executor.execute(new AddChildOperation(list, newRow(list), "", "X", true, null), status);
        assertTrue(TestModels.codes(status).contains(NodeOperationStatus.CODE_OPERATION_EXCEPTION2));
        assertEquals(8, list.getChildNumber());

        // A fresh status, because the previous one still holds the refusal.
        status = OperationStatus.getOkStatus();
        // Deleting every row at once takes the list below its minimum, and the list ends up empty.
        executor.execute(new DeleteBulkOperation(list.getChilds().toArray(new INode[0]), null), status);
        assertEquals(0, list.getChildNumber());
        // Fills the list back up to its minimum of one row.
        executor.execute(new AddMinimumNrOfChildsOperation((ListDataNode) list, true, null), status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        assertEquals(1, list.getChildNumber());
    }

    @Test
    void onlyTheNewestOperationUndoesAndANewOneDropsTheRedo(@TempDir Path dir) throws Exception
    {
        DataModel model = TestModels.load("example.xdm", dir);
        NodeOperationExecutor executor = NodeOperationExecutor.getExecutor(model);
        IValueNode speed = (IValueNode) model.getNode("/Demo/Speed", null);
        OperationStatus status = OperationStatus.getOkStatus();
        SetValueOperation first = new SetValueOperation(speed, "1", null);
        SetValueOperation second = new SetValueOperation(speed, "2", null);
        executor.execute(first, status);
        executor.execute(second, status);
        // The older operation cannot be undone while a newer one is above it, so the call returns
        // false and the value stays 2.
        assertFalse(executor.undo(first, status));
        assertEquals("2", speed.getValue());
        assertTrue(executor.undo(second, status));
        assertEquals("1", speed.getValue());
        // A new edit after an undo drops the redo list, so second can no longer be redone.
        executor.execute(new SetValueOperation(speed, "3", null), status);
        assertFalse(executor.redo(second, status));
        assertEquals("3", speed.getValue());
        assertEquals(0, executor.getRedoNodeOperations(status).length);
    }

    private static IDataNode newRow(INode list) throws Exception
    {
        // A child of the list's schema node serves as the row type, and a new data node with an
        // empty name is made from it.
        ISchemaNode row = (ISchemaNode) ((IDataNode) list).getSchemaNode().getChildAt(0, 1);
        return row.newDataNode("", 0);
    }

    private static INodeEventListener listener(int mask, List<INodeEvent> events)
    {
        return new INodeEventListener()
        {
            public int getEventMask()
            {
                // The manager uses this mask to decide which kinds of event to deliver.
                return mask;
            }

            public void nodeChange(NodeChangeSet changes)
            {
                // Keeps every event of each change set delivered.
                events.addAll(changes.getAllEvents());
            }
        };
    }
}
