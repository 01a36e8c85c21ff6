package lorlara.tresos.datamodel2.data;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.DefaultNodeProperties;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeProperties;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.LinkedHashSet;

/**
 * Default factory for {@link DataModel}s.
 * The factory supports inheritance.
 * 
 * @see AbstractDataModelFactory
 * @see DataModel
 */
public class DefaultDataModelFactory extends AbstractDataModelFactory
{
    /**
     * Name of the default factory, passed to AbstractDataModelFactory.
     */
    public static final String NAME = "default"; //$NON-NLS-1$

    /**
     * Default Factory instance
     * 
     * @see #NAME
     */
    public static final DefaultDataModelFactory INSTANCE = new DefaultDataModelFactory();

    /**
     * This initialiser runs only after super(...) returns. Until then m_nodeProperties is null,
     * and resolveClass would fail if reached from the superclass constructor. initNodeProperties
     * is overridable and runs before any subclass field is initialised.
     */
    private INodeProperties m_nodeProperties = initNodeProperties();

    private DefaultDataModelFactory()
    {
        this(NAME, null, null);
    }

    /**
     * Create factory which inherits from another factory
     * 
     * @param name
     *            of the factory
     * @param parent
     *            factory to inherit features from, may be <code>null</code>
     * @param loader
     *            the classloader to load resources from
     */
    protected DefaultDataModelFactory(String name, IDataModelFactory parent, ClassLoader loader)
    {
        super(name, parent, loader);
    }

    /**
     * @return new instance of DefaultNodeProperties with loaded property resource
     *         lorlara.tresos.datamodel2.generated.resources.DefaultNodeProperties_SWT
     */
    protected DefaultNodeProperties initNodeProperties()
    {
        try
        {
            // A load failure becomes an IllegalStateException. For INSTANCE this means class
            // initialisation fails.
            return new DefaultNodeProperties(this, "lorlara.tresos.datamodel2.generated.resources.DefaultNodeProperties_SWT"); //$NON-NLS-1$
        }
        catch (InvalidOperationException e)
        {
            throw new IllegalStateException("Failed to load NodeProperties from " //$NON-NLS-1$
                + "lorlara.tresos.datamodel2.generated.resources.DefaultNodeProperties_SWT" + ": " + e.toString(), e); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    @Override
    protected <T> Class<? extends T> resolveClass(Class<T> baseClass, String type)
    {
        // A null type is looked up as the empty string.
        if (type == null)
            type = ""; //$NON-NLS-1$
        return m_nodeProperties.resolveClass(baseClass, type);
    }

    /**
     * @see lorlara.tresos.datamodel2.data.IDataModelFactory#getNodeConfiguration(java.lang.Class, java.lang.String)
     * @return node configuration from the loaded node properties
     */
    @Override
    public NodeConfiguration getNodeConfiguration(Class<? extends INode> nodeClass, String type)
    {
        return m_nodeProperties.getNodeConfiguration(nodeClass, type);
    }

    /**
     * @return node configuration of this factory
     * @see #getNodeConfiguration(Class, String)
     */
    public INodeProperties getNodeProperties()
    {
        return m_nodeProperties;
    }

    @Override
    public String[] getSupportedPathPointerTypes()
    {
        // LinkedHashSet lists this factory's own types first, then the parent's, and drops
        // duplicates.
        LinkedHashSet<String> pathPointerTypes = new LinkedHashSet<String>();

        for ( String pathPointerType : m_nodeProperties.getResolvableTypes(PathPointer.class) )
        {
            pathPointerTypes.add(pathPointerType);
        }

        if (getParent() != null)
        {
            for ( String pathPointerType : getParent().getSupportedPathPointerTypes() )
            {
                pathPointerTypes.add(pathPointerType);
            }
        }

        return pathPointerTypes.toArray(new String[pathPointerTypes.size()]);
    }

    @Override
    public String[] getSupportedAttributeTypes()
    {
        LinkedHashSet<String> attributeTypes = new LinkedHashSet<String>();

        for ( String attributeType : m_nodeProperties.getResolvableTypes(IAttribute.class) )
        {
            attributeTypes.add(attributeType);
        }

        if (getParent() != null)
        {
            for ( String attributeType : getParent().getSupportedAttributeTypes() )
            {
                attributeTypes.add(attributeType);
            }
        }

        return attributeTypes.toArray(new String[attributeTypes.size()]);
    }

    @Override
    @Deprecated
    public void reset()
    {
        // Properties are reloaded before the superclass reset runs.
        m_nodeProperties = initNodeProperties();
        super.reset();
    }
}
