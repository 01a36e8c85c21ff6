package lorlara.tresos.datamodel2.asc.ecucquery;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.PluginHost;
import lorlara.tresos.datamodel2.asc.utility.ASLoadSaveUtility;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.util.List;

/**
 * The test model of the expression tests (src/test/resources/expressions/com.xdm), loaded through the plug-in's start
 * and the AUTOSAR load utility: module definitions /AUTOSAR/EcucDefs/Com and PbSetup, their configurations under /Cfg.
 */
public final class ComModel
{
    /** ASPath prefix of the Com module definition */
    public static final String DEF = "/AUTOSAR/EcucDefs/Com";

    private ComModel()
    {
    }

    /** starts the plug-in and loads a fresh model from the test XDM */
    public static DataModel load() throws Exception
    {
        // Every call starts the host and loads a new DataModel, so test classes share no model.
        PluginHost.start();
        OperationStatus status = OperationStatus.getOkStatus();
        DataModel model = new DataModel();
        // The XDM is read from the class path and must be a plain file, because new File needs a
        // file URI.
        URI uri = URI.createFileURI(new File(ComModel.class.getResource("/expressions/com.xdm").toURI()), status);
        ASLoadSaveUtility.loadAndImportAll(uri, model, null, null, null, status);
        // Any status that is not OK fails the load.
        assertTrue(status.isOk(), status.getErrorMessage(true));
        return model;
    }

    /** the one node of an ASPath (without "ASPath:") */
    public static INode node(DataModel model, String asPath) throws InvalidOperationException
    {
        // An ASPath must match exactly one node. None or several fail the test, listing what was
        // found.
        List<INode> nodes = model.getNodes("ASPath:" + asPath, PathPointer.TargetModel.NO_SYSTEM);
        assertTrue(nodes.size() == 1, asPath + " -> " + nodes);
        return nodes.get(0);
    }

    /** the child of a node by name, whether it is part of the current variant or not */
    public static INode child(INode parent, String name) throws InvalidOperationException
    {
        // FL_ALL_VARIANTS also returns children outside the current variant, so the variant tests
        // can reach a signal either way.
        for (INode child : parent.getChilds(INode.FL_ALL_VARIANTS))
        {
            if (name.equals(child.getName()))
                return child;
        }
        // A missing child fails the test like an assertion does.
        throw new AssertionError(parent + " has no child " + name);
    }

    /** an XPath context on a node, as the generator's templates and the XDM conditions use it */
    public static XPathContext xpath(DataModel model, INode node) throws InvalidOperationException
    {
        // The pointer starts at the model's root and has the given node as its context.
        return new XPathContext(new XPathPointer(model.getRootNode(), node, 1, PathPointer.TargetModel.NO_SYSTEM));
    }
}
