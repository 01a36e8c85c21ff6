package lorlara.tresos.datamodel2.data;

import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;
import java.util.Set;

/**
 * Factory for {@link DataModel}. All DataModel data or objects needed by the model will be created by the factory For
 * example the factory {@link DefaultDataModelFactory} creates all Nodes, Attributes and related objects by calling
 * resources loaded by the factory.
 * <p>
 * AbstractDataModelFactory is the base class of all factories
 * </p>
 * <p>
 * <b>Warning:</b> all methods of a instance of this class have *implicit* state (the method is "state-full"). A call to
 * one method may affect the behavior of other methods (as long a the instance is not re-initalized). Whenever a method
 * has specific return values which my change depending of "hidden state" (termed "implicit state"), is considered to be
 * <em>non-stable</em>. A <em>stable</em> method may return different values depending on the time the method is called,
 * but the order of the return values does not change (which would mean different incarnations (instances) of this
 * factory return the same values for the same methods, even if the time of call differs). <br>
 * <br>
 * All methods of an instance of a IDataModelFactory<em>may</em> be non-stable and should not
 * rely that the same methods returns the same results.
 * </p>
 * 
 * 
 * @see DataModel
 * @see AbstractDataModelFactory
 */
public interface IDataModelFactory
{
    /**
     * The default factory, the same object as DefaultDataModelFactory.INSTANCE. DataModel reads it
     * once, so every DataModel shares it. Reading this field initialises DefaultDataModelFactory,
     * which fails if its node properties resource cannot be loaded.
     */
    public static final IDataModelFactory INSTANCE = DefaultDataModelFactory.INSTANCE;

    /**
     * @param name
     * @return true
     * @deprecated the DataModelFactory name cannot be changed.
     */
    @Deprecated
    public boolean setName(String name);

    /**
     * @return name for this {@link DataModel} factory
     */
    public String getName();

    /**
     * @return classloader for this factory
     */
    public ClassLoader getClassLoader();

    /**
     * @return the parent factory for this factory, if any
     */
    public IDataModelFactory getParent();

    /**
     * Set feature of this factory to a new value. <br>
     * Note: The behaviour of factories which have children is currently undefined.
     * 
     * @param featureName
     * @param value
     */
    public void setFeature(String featureName, String value);

    /**
     * @return a list of all registered features
     */
    public Set<String> getFeatureNames();

    /**
     * @param featureName
     * @return the value of the requested feature
     */
    public String getFeature(String featureName);

    /**
     * Register child factory on this factory.
     * 
     * @param dataModelFactory
     *            to register
     * @deprecated <b>Warning:</b> Chaining of factories may highly influence the performance of the factories.
     */
    @Deprecated
    public void register(IDataModelFactory dataModelFactory);

    /**
     * @return the list of child factories, if any
     */
    public List<IDataModelFactory> getChildFactories();

    /**
     * Get the configuration for a particular node class and optional type.
     * 
     * The NodeConfiguration defines how to store data a Node may contain,
     * which Attributes it may have, which Nodes may be added to the Node
     * etc.
     * 
     * @param nodeClass
     *            the class to return the NodeConfiguration for
     * @param type
     *            variation of nodeClass to be returned (or <code>null</code> or empty string)
     * @return NodeConfiguration for given nodeClass and type or <code>null</code> if no such NodeConfiguration exists
     */
    public NodeConfiguration getNodeConfiguration(Class<? extends INode> nodeClass, String type);

    /**
     * Returns the class implementing the specified INode base class for the specified type
     * 
     * @param baseClass which has to be implemented by the returned class
     * @param type variation of baseClass to be returned (or <code>null</code> or empty string)
     * @return a class extending the base with given type
     * @throws InvalidOperationException
     */
    public Class<? extends INode> getNodeClass(Class<? extends INode> baseClass, String type)
        throws InvalidOperationException;

    /**
     * Returns a new node instance of the specified implementation type
     * 
     * @param name
     *            the designated name of the resultant node
     * @param nodeClass
     *            the implementation class
     * @return a new node implementing the class specified, with all required properties set
     * @throws InvalidOperationException
     */
    public INode createNode(String name, Class<? extends INode> nodeClass) throws InvalidOperationException;

    /**
     * Returns a new node instance of class implementing the specified INode base class for the specified type.
     * 
     * @param name
     *            the node's designated name
     * @param baseClass
     *            base class
     * @param type
     *            variation of baseClass to be used (or <code>null</code> or empty string)
     * @return a new node implementing the class specified, with all required properties set
     * @throws InvalidOperationException
     */
    public INode createNode(String name, Class<? extends INode> baseClass, String type) throws InvalidOperationException;

    /**
     * The four createAttribute overloads differ only in whether a type and a parameter array are
     * given. Failures are reported as InvalidOperationException.
     */
    public IAttribute createAttribute(String name) throws InvalidOperationException;

    public IAttribute createAttribute(String name, String[] params) throws InvalidOperationException;

    public IAttribute createAttribute(String name, String type) throws InvalidOperationException;

    public IAttribute createAttribute(String name, String type, String[] params) throws InvalidOperationException;

    /**
     * @param type
     *            of the requested {@link IAttribute}
     * @return the class of the attribute for the given type
     * @throws InvalidOperationException
     */
    public Class<? extends IAttribute> getAttributeType(String type) throws InvalidOperationException;

    /**
     * Failure to create the adapter is reported as InvalidOperationException.
     */
    public INodeAdapter createNodeAdapter(Class<? extends INodeAdapter> adapterClass) throws InvalidOperationException;

    /**
     * Creates an object given baseClass and type.
     * 
     * @param baseClass
     * @param type (this can be null/empty String)
     * @return a new object (read not clone-able)
     */
    public <T> T createObject(Class<T> baseClass, String type) throws InvalidOperationException;

    /**
     * Returns the class of the object specified by baseClass and type
     * 
     * @param baseClass
     * @param type
     * @return a class extending the base with given type
     */
    public <T> Class<? extends T> getObjectClass(Class<T> baseClass, String type) throws InvalidOperationException;

    /**
     * Resolve Class for a {@link PathPointer} given by a type.
     *
     * @param type of the PathPointer
     * @return the Class with the PathPointer with the given Type
     * @throws InvalidOperationException if no Class matches the given type
     */
    public Class<? extends PathPointer> getPathPointerClass(String type) throws InvalidOperationException;

    /**
     * @return The Path Pointer Types supported by this factory (inherited and own factory
     *         elements).
     */
    public String[] getSupportedPathPointerTypes();

    /**
     * @return The Attribute Types supported by this factory (inherited and own factory
     *         elements).
     */
    public String[] getSupportedAttributeTypes();

    /**
     * Create PathPointer based on the information provided by the path and the
     * parentContext.
     *
     * @param parentContext
     * @param path
     * @param flags
     * @param targetModel
     * @return a pathPointer
     */
    public PathPointer createPathPointer(INode parentContext, Object path, int flags, PathPointer.TargetModel targetModel)
        throws InvalidOperationException;

    /**
     * Create PathPointer of given type based on the information provided by the path and the
     * parentContext.
     *
     * @param type
     *            of the PathPointer (or <code>null</code>)
     * @param parentContext
     * @param path
     * @param flags
     * @param targetModel
     * @return a pathPointer
     */
    public PathPointer createPathPointer(String type, INode parentContext, Object path, int flags, PathPointer.TargetModel targetModel)
            throws InvalidOperationException;

    /**
     * Create PathContext based on the PathPointer given.
     * @param pathPointer
     * @return a pathContext for the given pathPointer
     */
    public IPathContext createPathContext(PathPointer pathPointer)
        throws InvalidOperationException;

    /**
     * Get PathContext based on the PathPointer given.
     * @param type pathContext type
     * @param pathPointer
     * @return a pathContext for the given pathPointer
     */
    public IPathContext createPathContext(String type, PathPointer pathPointer)
        throws InvalidOperationException;


    /**
     * Create Generator of Default Type
     *
     * @return the Generator
     * @throws InvalidOperationException
     *             if a problem occurs when creation the Generator
     */
    public IGenerator createGenerator()
        throws InvalidOperationException;


    /**
     * Create Generator of given Type
     *
     * @param type
     *            of the returned Generator
     * @return the Generator
     * @throws InvalidOperationException
     *             if a problem occurs when creation the Generator
     */
    public IGenerator createGenerator(String type)
        throws InvalidOperationException;

    /**
     * Returns an NodeFixAdapter for conversion or fix related actions.
     * 
     * @return the NodeFixAdapter implementation to use for this factory
     */
    public INodeFixAdapter getNodeFixAdapter();
}
