package lorlara.tresos.datamodel2.parser;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.utility.AbstractReaderOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Defines a datamodel reader
 */
public interface IReader
{
    /**
     * Reads the model using the given options
     *
     * @param options The options
     * @param schemaDataModel The schema data model
     * @param status The status
     * @return The nodes
     */
    default public List<INode> parse(Map<String, String> options,
                                     DataModel schemaDataModel,
                                     OperationStatus status)
    {
        // Convenience overload that passes a null progress monitor. Every implementation of the
        // four-argument parse must therefore accept a null progress argument. Options, schema and
        // status are forwarded unchanged, so both overloads read the resource the same way.
        return parse(options, schemaDataModel, (IProgressMonitor) null, status);
    }

    /**
     * Reads the model using the given options
     *
     * @param options The options
     * @param schemaDataModel The schema data model
     * @param progress The progress monitor
     * @param status The status
     * @return The nodes
     */
    public List<INode> parse(Map<String, String> options,
                                                     DataModel schemaDataModel,
                                                     IProgressMonitor progress,
                                                     OperationStatus status);

    /**
     * Reads the content information using the given content and options
     *
     * @param content The content
     * @param status The status
     * @return The suggested options
     */
    public List<String> getContentInformation(String content, OperationStatus status);

    /**
     * Checks, if it's required to re-parse the resource using the given options
     *
     * @param options The options
     * @param dataModel The target data model
     * @param status The status
     * @return True, if needed to re-parse
     */
    public boolean mustParse(Map<String, String> options, DataModel dataModel, OperationStatus status);

    /**
     * Return used options
     * @return options
     */
    public AbstractReaderOptions getReaderOptions();

    /**
     * Return the used and returned resource schema data models
     * @return schemaDataModel
     */
    public DataModel getSchemaDataModel();

    /**
     * Returns the resource for this reader.
     *
     * @return The resource
     */
    public AbstractResource getResource();
}
