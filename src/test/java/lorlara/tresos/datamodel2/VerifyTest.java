/*
 * Checks that VerifyJob puts a marker on each node under /Check whose check fails, and removes the
 * marker once the value is valid. verify runs the job on the /Check subtree and then reads every
 * marker in the model into a map sorted by node name, with values of the form "code message". set
 * and addItems change the model between runs, and each asserts that its status stayed OK. After
 * the values are fixed, the second run asserts an empty map, so a run must also remove markers
 * whose checks now pass.
 */
package lorlara.tresos.datamodel2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

/** The verifier runs the check attributes of verify.xdm and sets node markers with their messages. */
class VerifyTest
{
    @Test
    void verifyJobMarksFailedChecksAndClearsThemWhenValid(@TempDir Path dir) throws Exception
    {
        DataModel model = TestModels.load("verify.xdm", dir);
        Map<String, String> markers = verify(model);
        // The marker text is passed as the assertion message, so a failure shows the message that
        // was actually produced.
        assertTrue(markers.get("Speed").endsWith("The value 300 is out of range (value >= 0 and value <= 255)."), markers.get("Speed"));
        assertTrue(markers.get("Label").endsWith("The length 7 is greater than the maximum length 4."), markers.get("Label"));
        assertTrue(markers.get("Code").endsWith("Code must be upper case"));
        assertTrue(markers.get("Level").endsWith("Level above speed"));
        // Kind's marker carries the warning-attribute code, so a failed check can give a warning
        // and not only an error; the code and message are joined with one space, as verify builds
        // them.
        assertTrue(markers.get("Kind").startsWith(NodeOperationStatus.CODE_WARNING_ATTRIBUTE_MSG + " "));
        assertTrue(markers.get("Kind").endsWith("Code is not AB"));
        assertTrue(markers.get("Limit").endsWith("Enabled is off"));
        // Items starts with too few children. The second test shows that two items pass and three
        // do not, so the allowed count includes 1 and 2 and excludes 0 and 3.
        assertTrue(markers.get("Items").startsWith(NodeOperationStatus.CODE_NOT_ENOUGH_CHILDS + " "));
        // Exactly the seven nodes asserted above have a marker; Enabled, whose value only decides
        // Limit's check, has none.
        assertEquals(7, markers.size());

        set(model, "Speed", "100");
        set(model, "Label", "abcd");
        set(model, "Code", "AB");
        set(model, "Level", "100");
        set(model, "Enabled", "true");
        // One item raises the list from zero children to its minimum of one.
        addItems(model, 1);
        // The TreeMap prints "{}" only when it is empty, so every earlier marker must be gone.
        // Kind clears through Code = AB, Limit clears through Enabled = true, and Level 100 is no
        // longer above Speed 100.
        assertEquals("{}", verify(model).toString());
    }

    @Test
    void rangeAndMultiplicityLimits(@TempDir Path dir) throws Exception
    {
        DataModel model = TestModels.load("verify.xdm", dir);
        // Each case gives an input for Speed and either a fragment its marker must contain or null
        // for no marker: 255 is the inclusive upper bound, 256 is one above it, and "abc" is not a
        // number.
        String[][] cases = {{"255", null}, {"256", "The value 256 is out of range"}, {"abc", "The value abc is not a number."}};
        for (String[] c : cases)
        {
            set(model, "Speed", c[0]);
            String marker = verify(model).get("Speed");
            // A null expectation requires that there is no marker at all, not an empty one.
            assertTrue(c[1] == null ? marker == null : marker != null && marker.contains(c[1]), c[0] + ": " + marker);
        }
        // The model is freshly loaded with no items, so this makes two, which is inside the limit.
        addItems(model, 2);
        assertTrue(verify(model).get("Items") == null);
        // A third item goes over the maximum, so the marker changes from too few to too many.
        addItems(model, 1);
        assertTrue(verify(model).get("Items").startsWith(NodeOperationStatus.CODE_TOO_MANY_CHILDS + " "));
    }

    /** runs the verifier on /Check; node name to "code message" of its marker */
    private static Map<String, String> verify(DataModel model) throws Exception
    {
        // The markers are read as soon as this call returns, so the test depends on the
        // verification being finished by then.
        VerifyJob.INSTANCE.verifyNodeTreesImmediately(List.of((IDataNode) model.getNode("/Check", null)), new NullProgressMonitor());
        // Keys are node names, so if one node had two markers, only the last one read would stay
        // in the map.
        Map<String, String> markers = new TreeMap<String, String>();
        for (INodeMarker marker : model.getMarkers())
            markers.put(marker.getNode().getName(), marker.getStatus().getCode() + " " + marker.getStatus().getMessage(true));
        return markers;
    }

    private static void set(DataModel model, String name, String value) throws Exception
    {
        // One status collects the result of the set call and is checked right after it.
        OperationStatus status = OperationStatus.getOkStatus();
        ((IValueNode) model.getNode("/Check/" + name, null)).setValue(value, status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
    }

    private static void addItems(DataModel model, int count) throws Exception
    {
        INode items = model.getNode("/Check/Items", null);
        // The schema of the list's first child serves as the row template for every new item.
        ISchemaNode row = (ISchemaNode) ((IDataNode) items).getSchemaNode().getChildAt(0, 1);
        OperationStatus status = OperationStatus.getOkStatus();
        for (int i = 0; i < count; i++)
            items.addChild(row.newDataNode("Item" + items.getChildNumber(), 0), status);
        // The status is checked once after the loop, so a failure in any of the adds is reported.
        assertTrue(status.isOk(), status.getErrorMessage(true));
    }
}
