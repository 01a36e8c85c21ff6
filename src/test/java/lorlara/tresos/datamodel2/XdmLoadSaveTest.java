/*
 * Loads an example XDM file and checks its values, its defaults from the bound schema, the order
 * of its children, a reference target, a choice and an XPath lookup. It then changes two values,
 * saves, and loads a copy to check that the changes persist. Other tests write small broken XDM
 * files into a temporary folder and expect either a null load with a given status code or a single
 * invalid-attribute warning. One test checks that the plain XML writer keeps text and CDATA
 * content.
 */
package lorlara.tresos.datamodel2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.PluginHost;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IValueNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLWriter;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.utility.DataModelLoadSaveUtility;
import lorlara.tresos.lib2.util.OperationStatus;

/** An XDM file with schema and data is loaded, bound, read, changed, saved and loaded back. */
class XdmLoadSaveTest
{
    /**
     * The root namespace is the default and schema elements use the prefix v; callers append a
     * body and the closing datamodel tag.
     */
    private static final String HEAD = "<?xml version='1.0'?>\n<datamodel version=\"8.0\""
        + " xmlns=\"http://www.tresos.de/_projects/DataModel2/18/root.xsd\""
        + " xmlns:v=\"http://www.tresos.de/_projects/DataModel2/06/schema.xsd\">\n";

    @Test
    void loadReadChangeSaveAndLoadBack(@TempDir Path dir) throws Exception
    {
        // The resource is copied into the temporary folder so that the save below overwrites the
        // copy and not the test resource.
        File file = TestModels.copy("example.xdm", dir, "example.xdm");
        DataModel model = TestModels.load(file);
        IValueNode speed = (IValueNode) model.getNode("/Demo/Speed", null);
        assertEquals("42", speed.getValue());
        assertEquals("10", speed.getDefaultValue()); // from the bound schema node
        assertEquals("true", model.getNode("/Demo/Enabled", null).getValue());
        // names returns the child names in order, so comparing the string form pins both the
        // content and the order.
        assertEquals("[Ch0, Ch1]", TestModels.names(model.getNode("/Demo/Channels", null)).toString());
        // The reference in Ch0's Peer must resolve to the very node object Ch1, which is why
        // identity is checked.
        assertSame(model.getNode("/Demo/Channels/Ch1", null),
            ((ReferenceDataNode) model.getNode("/Demo/Channels/Ch0/Peer", null)).getNode());
        // Mode's value names the active choice, here Slow.
        assertEquals("Slow", TestModels.child(model.getNode("/Demo", null), "Mode").getValue());
        assertEquals("250", model.getNode("/Demo/Mode/Delay", null).getValue()); // through the active choice
        // The path is evaluated from Speed: .. goes to Demo, node:ref follows Ch0's Peer to Ch1,
        // and Ch1's Id is 1.
        assertEquals("1", TestModels.xpath((INode) speed).getValue("node:ref(../Channels/Ch0/Peer)/Id"));

        // One status collects the results of both setters and is checked once after them.
        OperationStatus status = OperationStatus.getOkStatus();
        speed.setValue("99", status);
        ((IValueNode) TestModels.child(model.getNode("/Demo", null), "Mode")).setValue("Fast", status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        TestModels.save(model, file);

        // The saved file is loaded under a new name, so the second load starts from a file URI
        // that has not been loaded before.
        File copy = dir.resolve("saved.xdm").toFile();
        Files.copy(file.toPath(), copy.toPath());
        DataModel loaded = TestModels.load(copy);
        assertEquals("99", loaded.getNode("/Demo/Speed", null).getValue());
        assertEquals("Fast", TestModels.child(loaded.getNode("/Demo", null), "Mode").getValue());
        assertEquals("1.5", loaded.getNode("/Demo/Mode/Gain", null).getValue());
        assertEquals("[Ch0, Ch1]", TestModels.names(loaded.getNode("/Demo/Channels", null)).toString());
        // After the round trip, the reference in the opposite direction, Ch1/Peer, must resolve to
        // Ch0.
        assertSame(loaded.getNode("/Demo/Channels/Ch0", null),
            ((ReferenceDataNode) loaded.getNode("/Demo/Channels/Ch1/Peer", null)).getNode());
        // isBound shows that the reloaded data node is linked to its schema node again.
        assertTrue(((IDataNode) loaded.getNode("/Demo/Speed", null)).isBound());
    }

    @Test
    void brokenFilesGiveTheParserStatus(@TempDir Path dir) throws Exception
    {
        PluginHost.start();
        // foo is in the schema namespace but is not a tag the parser knows.
        assertLoadFails(dir, "tag", "<v:ctr name=\"X\" type=\"IDENTIFIABLE\"><v:foo name=\"Y\"/></v:ctr>",
            XDMOperationStatus.CODE_UNKNOWN_TAG);
        // a v:var (abstract base class) with a type the node properties do not map
        assertLoadFails(dir, "type", "<v:ctr name=\"X\" type=\"IDENTIFIABLE\"><v:var name=\"Y\" type=\"FOO\"/></v:ctr>",
            XDMOperationStatus.CODE_UNKNOWN_NODE_TYPE);
        // Only this element's namespace, urn:x, lacks a registered handler; the root element and
        // the v prefix stay as in HEAD.
        assertLoadFails(dir, "ns", "<x:foo xmlns:x=\"urn:x\"/>", XDMOperationStatus.CODE_UNKNOWN_NAMESPACE);
    }

    @Test
    void unknownAttributeOfATestIsWarned(@TempDir Path dir) throws Exception
    {
        PluginHost.start();
        File file = dir.resolve("tst.xdm").toFile();
        // The replace adds the attribute namespace with prefix a to the root tag; the a:tst
        // element carries an extra attribute named bogus, and &gt;=0 is the escaped form of >=0.
        Files.writeString(file.toPath(), HEAD.replace("schema.xsd\">", "schema.xsd\" xmlns:a=\"http://www.tresos.de/_projects/DataModel2/18/attribute.xsd\">")
            + "<v:var name=\"X\" type=\"INTEGER\"><a:da name=\"INVALID\" type=\"Range\"><a:tst expr=\"&gt;=0\" bogus=\"1\"/></a:da></v:var>\n</datamodel>\n");
        OperationStatus status = OperationStatus.getOkStatus();
        DataModelLoadSaveUtility.load(URI.createFileURI(file, status), null, status);
        // The codes must equal exactly this one-element list, so any other warning or error fails
        // the test.
        assertEquals(List.of(XDMOperationStatus.CODE_INVALID_ATTRIBUTE), TestModels.codes(status), status.getErrorMessage(true));
    }

    /** the plain XML writer keeps the text and CDATA content of elements */
    @Test
    void xmlWriterKeepsElementText(@TempDir Path dir) throws Exception
    {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        // One element holds an escaped character and another holds a CDATA section; both must come
        // back as plain text after writing and parsing again.
        Document doc = builder.parse(new ByteArrayInputStream(
            "<plugin>\n  <description id=\"d\">a &lt; b</description>\n  <code><![CDATA[x<y]]></code>\n</plugin>".getBytes()));
        File file = dir.resolve("plugin.xml").toFile();
        new XMLWriter(doc).write(file);
        Document written = builder.parse(file);
        assertEquals("a < b", written.getElementsByTagName("description").item(0).getTextContent().trim());
        assertEquals("x<y", written.getElementsByTagName("code").item(0).getTextContent().trim());
    }

    /**
     * Writes HEAD plus body to name.xdm and expects a null model and a status that is not OK; the
     * expected code only has to be among the codes, so other codes may appear too.
     */
    private static void assertLoadFails(Path dir, String name, String body, String code) throws Exception
    {
        File file = dir.resolve(name + ".xdm").toFile();
        Files.writeString(file.toPath(), HEAD + body + "\n</datamodel>\n");
        OperationStatus status = OperationStatus.getOkStatus();
        assertNull(DataModelLoadSaveUtility.load(URI.createFileURI(file, status), null, status));
        assertFalse(status.isOk());
        assertTrue(TestModels.codes(status).contains(code), status.getErrorMessage(true));
    }
}
