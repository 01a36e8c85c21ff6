package lorlara.tresos.datamodel2;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.PluginHost;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ResourceManager;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.utility.DataModelLoadSaveUtility;
import lorlara.tresos.lib2.util.OperationStatus;

/** Loads and saves test models the way the editor does (host EditorWindow): load, import into a model, bind. */
final class TestModels
{
    private TestModels()
    {
    }

    /** copies a test resource into dir, under the given file name */
    static File copy(String resource, Path dir, String fileName) throws Exception
    {
        // Both copy and load start the host, so either can be called first.
        PluginHost.start();
        Path target = dir.resolve(fileName);
        // Resolved from the classpath root. A missing resource gives a null stream, and Files.copy
        // then throws; an existing target also fails.
        try (InputStream in = TestModels.class.getResourceAsStream("/" + resource))
        {
            Files.copy(in, target);
        }
        return target.toFile();
    }

    /** a new model with the file's nodes imported and bound; fails the test on a load error */
    static DataModel load(File file) throws Exception
    {
        PluginHost.start();
        DataModel model = new DataModel();
        OperationStatus status = OperationStatus.getOkStatus();
        // The file's nodes are imported into the new, empty model and any load error goes into
        // status.
        DataModelLoadSaveUtility.loadAndImportAll(URI.createFileURI(file, status), model, null, null, status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        return model;
    }

    /** loads a test resource into a new model */
    static DataModel load(String resource, Path dir) throws Exception
    {
        // The copy keeps the resource's own name, so load fails if the same resource is loaded
        // twice into one directory.
        return load(copy(resource, dir, resource));
    }

    /** writes the model's top-level nodes to the file through a fresh resource */
    static void save(DataModel model, File file)
    {
        OperationStatus status = OperationStatus.getOkStatus();
        URI uri = URI.createFileURI(file, status);
        // Drops any resource cached for this URI, such as the one left by the load, so getResource
        // builds a fresh one.
        ResourceManager.INSTANCE.removeResource(uri, status);
        AbstractResource resource = uri.getResource(status);
        // The content type is detected from the URI and decides the written format.
        resource.setContentType(uri.autoDetectContentType(null, status), status);
        // Exports a copy of the root's children list, not the live list.
        DataModelLoadSaveUtility.exportNodes(new ArrayList<INode>(model.getRootNode().getChilds()), resource, status);
        DataModelLoadSaveUtility.save(uri, null, null, null, status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
    }

    /** an XPath context on the node, as the check attributes make it */
    static XPathContext xpath(INode node) throws Exception
    {
        return (XPathContext) IDataModelFactory.INSTANCE.createPathContext("XPath",
            new XPathPointer(node.getDataModel().getRootNode(), node, 1, null));
    }

    /** the codes of the status and all its sub-statuses */
    static List<String> codes(OperationStatus status)
    {
        List<String> codes = new ArrayList<String>();
        if (status.getCode() != null)
            codes.add(status.getCode());
        // Depth-first with the parent's code first. Null codes are skipped, so an OK status with
        // no children gives an empty list.
        for (OperationStatus child : status.getChilds())
            codes.addAll(codes(child));
        return codes;
    }

    /** the names of the node's children */
    static List<String> names(INode node)
    {
        List<String> names = new ArrayList<String>();
        for (INode child : node.getChilds())
            names.add(child.getName());
        return names;
    }

    /** the child of that name (path lookup passes through a choice to its active child) */
    static INode child(INode node, String name)
    {
        // The first child with the name wins; returns null when there is none.
        for (INode child : node.getChilds())
            if (name.equals(child.getName()))
                return child;
        return null;
    }
}
