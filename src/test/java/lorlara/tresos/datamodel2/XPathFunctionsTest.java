/*
 * Evaluates XPath on example.xdm with the extra function namespaces (node, as, num, text, bit,
 * var, variant, XPathDocFunction). Each test loads its own model and puts the context on
 * /Demo/Speed, so "." is Speed (value 42) and ".." is Demo. Results come back as Java values:
 * strings, doubles for counts and arithmetic, Booleans, lists, and Numbers whose exact type the
 * tests do not fix.
 */
package lorlara.tresos.datamodel2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.lib2.util.InvalidOperationException;

/** XPath over the model with the function namespaces of plugin.xml. */
class XPathFunctionsTest
{
    @Test
    void customFunctionsOverTheModel(@TempDir Path dir) throws Exception
    {
        DataModel model = TestModels.load("example.xdm", dir);
        XPathContext speed = TestModels.xpath(model.getNode("/Demo/Speed", null));
        assertEquals("42", speed.getValue("node:value(.)"));
        assertEquals("Demo", speed.getValue("node:name(..)"));
        // Ch0's Peer refers to Ch1, and below Ch1's Peer refers back to Ch0, whose Id is 0.
        assertEquals("Ch1", speed.getValue("node:name(node:ref(../Channels/Ch0/Peer))"));
        assertEquals("0", speed.getValue("node:ref(../Channels/Ch1/Peer)/Id"));
        // Two Peer references are found, and count returns an XPath number, which is a double.
        assertEquals(2.0, speed.getValue("count(node:refs(../Channels/*/Peer))"));
        assertEquals(Boolean.TRUE, speed.getValue("node:refvalid(../Channels/Ch0/Peer)"));
        // Id is not a reference, so refvalid is false for it.
        assertEquals(Boolean.FALSE, speed.getValue("node:refvalid(../Channels/Ch0/Id)"));
        assertEquals(Boolean.TRUE, speed.getValue("node:exists(../Mode/Delay)"));
        assertEquals("/Demo/Channels/Ch1", speed.getValue("node:path(../Channels/Ch1)"));
        assertEquals("Demo", speed.getValue("as:name(..)"));
        assertEquals("0", speed.getValue("as:ref(../Channels/Ch1/Peer)/Id"));
        // Speed's value 42 plus 1 gives 43.0 as a double.
        assertEquals(43.0, speed.getValue("num:i(.) + 1"));
        assertEquals("AB", speed.getValue("text:toupper('ab')"));
        // The items are sorted by the first capture group and equal keys keep their input order:
        // keys 1, 2, 1 for b1, a2, c1 give b1, c1, a2.
        assertEquals("[b1, c1, a2]", speed.getValue("text:order(text:split('b1,a2,c1', ','), '(\\d)', 1)").toString());
        assertEquals("[x, y, b1]", speed.getValue("text:order(text:split('x,b1,y,x', ','), '(\\d)', 1)").toString()); // unmatched first, once
        // The end value 0.06 is excluded, and each step prints as an exact decimal such as 0.03,
        // without any build-up of floating error.
        assertEquals("[0.0, 0.01, 0.02, 0.03, 0.04, 0.05]", speed.getValue("text:range(0, 0.06, 0.01)").toString()); // no trailing null
        // 6 is 110 and 3 is 011 in binary, so AND gives 010, which is 2; the result is read
        // through Number because its boxed type is not fixed.
        assertEquals(2L, ((Number) speed.getValue("bit:and(6, 3)")).longValue());
        // Hex 1F is 16 + 15 = 31.
        assertEquals(31L, ((Number) speed.getValue("num:hextoint('0x1F')")).longValue());
        assertEquals(Boolean.FALSE, speed.getValue("var:defined('nothing')"));
        assertEquals(0L, ((Number) speed.getValue("variant:size()")).longValue());
        assertEquals(Boolean.FALSE, speed.getValue("XPathDocFunction:has(., 'DESC')"));
    }

    @Test
    void fallbackOfAnEmptyArgument(@TempDir Path dir) throws Exception
    {
        XPathContext speed = TestModels.xpath(TestModels.load("example.xdm", dir).getNode("/Demo/Speed", null));
        // ../Nope selects no node, so the second argument is returned, both as is and through
        // string().
        assertEquals("dflt", speed.getValue("node:fallback(../Nope, 'dflt')"));
        assertEquals("dflt", speed.getValue("string(node:fallback(../Nope, 'dflt'))"));
        // When the first argument does select a node, its value 42 wins over the fallback.
        assertEquals("42", speed.getValue("string(node:fallback(., 'dflt'))"));
    }

    @Test
    void parentStepsBeyondTheRootFindNothing(@TempDir Path dir) throws Exception
    {
        DataModel model = TestModels.load("example.xdm", dir);
        // The root has no parent, so ".." yields an empty array rather than an error.
        assertEquals(0, model.getRootNode().getNodesByPath("../Demo", null).length);
    }

    @Test
    void unknownFunctionGivesTheContextsException(@TempDir Path dir) throws Exception
    {
        DataModel model = TestModels.load("example.xdm", dir);
        XPathContext speed = TestModels.xpath(model.getNode("/Demo/Speed", null));
        InvalidOperationException e = assertThrows(InvalidOperationException.class,
            () -> speed.getValue("node:nosuch(.)"));
        // The message of the thrown status must name the unknown function.
        assertTrue(e.getStatus().getErrorMessage(true).contains("node:nosuch"), e.getStatus().getErrorMessage(true));
    }
}
