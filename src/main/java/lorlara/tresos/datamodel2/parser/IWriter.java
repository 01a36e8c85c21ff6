package lorlara.tresos.datamodel2.parser;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.utility.AbstractWriterOptions;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Map;

/**
 * Defines a datamodel writer
 */
public interface IWriter
{

    /**
     * Writes the given nodes using the given options to this writer's resource.
     *
     * @param nodes The nodes
     * @param options The options
     * @param schemaDataModel The schema data model
     * @param status The status
     */
    public void write(List<? extends INode> nodes,
                                            Map<String, String> options,
                                            DataModel schemaDataModel,
                                            OperationStatus status);

    /**
     * Return used options
     * @return options
     */
    public AbstractWriterOptions getWriterOptions();

    /**
     * Given nodes are written to this writer's resource.
     *
     * @param nodes
     *            The nodes
     * @param options
     *            The options
     * @param status
     *            The status
     */
    public void write(List<? extends INode> nodes, AbstractWriterOptions options, OperationStatus status);

    /**
     * Return the used and returned resource schema data models
     * @return schemaDataModel
     */
    public DataModel getSchemaDataModel();

    /**
     * Returns the resource for this writer.
     *
     * @return The resource
     */
    public AbstractResource getResource();
}
