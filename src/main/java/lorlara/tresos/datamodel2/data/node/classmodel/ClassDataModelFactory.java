package lorlara.tresos.datamodel2.data.node.classmodel;

import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.data.AbstractDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/** This datamodel factory enables you to access the model (in memory) via an
 * interface.
 */
public class ClassDataModelFactory extends AbstractDataModelFactory {
    public static final String NAME             = "classmodel";
    /**
     * Shared instance. The constructor is public, and each instance gets its own AdapterManager,
     * so adapters added to one instance are not seen by another.
     */
    public static final ClassDataModelFactory INSTANCE = new ClassDataModelFactory();

    private AdapterManager m_adapterManager;

    public ClassDataModelFactory() {
        super(NAME, ASDataModelFactory.INSTANCE, new AdapterManager());
        // The AdapterManager is handed to super as the class loader and read back here. The cast
        // only holds while getClassLoader returns that same object.
        m_adapterManager = (AdapterManager) getClassLoader();
    }

    /**
     * Registers the adapter and its class loader. Both go into sets, so adding the same adapter
     * twice has no further effect.
     */
    public void addAdapter(IClassDataModelFactoryAdapter adapter) {
        m_adapterManager.addAdapter(adapter);
    }

    /** Use this method to query whether an adapter has been registered with the
     *  system.
     * */
    public boolean hasAdapter(Class<? extends IClassDataModelFactoryAdapter> adapter) {
        // Matches with isInstance, so an adapter of a subclass or implementing class also counts.
        return m_adapterManager.hasAdapter(adapter);
    }

    @Override
    public NodeConfiguration getNodeConfiguration(Class<? extends INode> nodeClass, String type) {
        return null;
    }

    @Override
    protected <T> Class<? extends T> resolveClass(Class<T> baseClass, String type) {
        return null;
    }

    @Override
    public String[] getSupportedAttributeTypes() {
        // Attribute and path pointer types are taken from the parent factory; this factory adds
        // none of its own.
        return getParent().getSupportedAttributeTypes();
    }

    @Override
    public String[] getSupportedPathPointerTypes() {
        return getParent().getSupportedPathPointerTypes();
    }

    /** creates nodes. Uses 'our' adapter manager to load the class named by
     *  type. If it is an 'IClassEntity', the node of a new instance of that
     *  entity is returned.
     *
     *  If not, delegates to create the node (e.g. parameter).
     */
    @Override
    public INode createNode(String name,
                            Class<? extends INode> nodeInterface,
                            String type)
                            throws InvalidOperationException {
        // Only ClassDataNode requests try the adapter class loaders. Every other node interface
        // goes straight to delegateCreateNode.
        if (ClassDataNode.class.isAssignableFrom(nodeInterface)) {
            Class<? extends Object> c = null;
            try {
                // An unknown type leaves c null, and creation falls through to the delegate.
                c = m_adapterManager.loadClass(type);
            } catch(ClassNotFoundException cnfEx) {
                // class could exist in core/client classloader
            }

            if (c != null) {
                if (IClassEntity.class.isAssignableFrom(c)) {
                    // we found 'something' that is able to load a class
                    // which happens to be a 'IClassEntity'
                    try {
                        // Just checking whether we can create/navigate this
                        // entity the fastest way: via an ClassDataNode
                        IClassEntity entity = (IClassEntity) c.newInstance();
                        // Needs an accessible no-arg constructor. Any exception from instantiation
                        // or from modelGetNode is swallowed, and the delegate is used instead.
                        return entity.modelGetNode();
                    } catch (Exception e) {
                        // we might be loading a 'mixed' type, so we might load
                        // this type
                        // (we delegate to super)
                    }
                }
            }
        }
        // Reached for non-ClassDataNode interfaces, unknown types, types that are not
        // IClassEntity, and failed instantiation.
        return delegateCreateNode(name, nodeInterface, type);
    }

    /** Called by nodes to fill the choice when navigating.
     *  delegates straight to 'our' adapter manager. Adapters are responsible for
     *  providing sensible results: so not all possible
     *  values...but limited to current class or superclass for example.
     * @param nodeType the nodeType (= uniformly formatted class) of the node for
     *        which this node-data is requested.
     * @return all possible nodeType values for the requested node
     */
    public List<PathPointer> getPathPointers(INode rootNode, String nodeType) {
        // The result is a new list on each call and may be empty when no adapters are registered.
        return m_adapterManager.getPathPointers(rootNode, nodeType);
    }

    /** Returns a nodetype for a node (e.g. the SD_SERVER_CONFIG)
     * @param node node for which the type is requested.
     * @return fully qualified class name.
     */
    public String getPathType(INode node) {
        return m_adapterManager.getPathType(node);
    }

    /** manages all the adapters
     */
    private static class AdapterManager extends ClassLoader {

        /**
         * Both sets are HashSets, so iteration order is unspecified. When several adapters or
         * loaders could answer, which one wins in getPathType and findClass is not fixed.
         */
        private Set<ClassLoader> m_classLoaders;
        private Set<IClassDataModelFactoryAdapter> m_adapters;

        public AdapterManager() {
            m_classLoaders = new HashSet<ClassLoader>(4);
            m_adapters = new HashSet<IClassDataModelFactoryAdapter>(4);
        }

        /**
         * Takes an explicit parent loader. The no-arg form uses the system class loader as parent,
         * as ClassLoader does.
         */
        public AdapterManager(ClassLoader parent) {
          super(parent);
          m_classLoaders = new HashSet<ClassLoader>(4);
          m_adapters = new HashSet<IClassDataModelFactoryAdapter>(4);
        }

        public void addAdapter(IClassDataModelFactoryAdapter adapter) {
            // Loaders are kept apart from adapters, so adapters sharing one loader make it be
            // queried only once.
            m_classLoaders.add(adapter.getClassLoader());
            m_adapters.add(adapter);
        }

        public boolean hasAdapter(Class<? extends IClassDataModelFactoryAdapter> adapter) {
            for (IClassDataModelFactoryAdapter a : m_adapters) {
                if (adapter.isInstance(a)) {
                    return true;
                }
            }
            return false;
        }

        /** Not implemented: ClassDataModel does not support NodeAdapters
         */
        public INodeAdapter[] getActiveAdapters(INode node,  Class <? extends INode> nodeInterface, String nodeType) {
            // Returns null, not an empty array. Callers must check for null.
            return null;
        }

        /** Not implemented: ClassDataModel does not support NodeAdapters
         */
        public INodeAdapter[] getInactiveAdapters(Class <? extends INode> nodeInterface, String nodeType) {
            return null;
        }

        /** Called by ClassDataNode to fill the choice when navigating: we delegate to
         *  our adapters to collect all responses from those that qualify.
         *
         *  Adapters are responsible for providing sensible results: not all possible
         *  values...but limited to current class or superclass for example.
         */
        public List<PathPointer> getPathPointers(INode rootNode, String nodeType) {
            List<PathPointer> result = new ArrayList<PathPointer>();
            for (IClassDataModelFactoryAdapter adapter : m_adapters) {
                // Results of all adapters are concatenated without removing duplicates.
                List<PathPointer> pathPointers = adapter.getPathPointers(nodeType, rootNode);
                result.addAll(pathPointers);
            }
            return result;
        }

        /** Determines the classname a particular node belongs to.
         *  Only returns something if an adapter is aware of the node.
         */
        public String getPathType(INode node) {
            for (IClassDataModelFactoryAdapter adapter : m_adapters) {
                // The first adapter to return a non-null type wins.
                String type = adapter.getPathType(node);
                if (type != null) {
                    return type;
                }
            }
            return null;
        }

        // We delegate finding classes to everyone who implements the
        // IClassDataModelFactoryAdapter interface
        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // ClassLoader.loadClass calls findClass only after parent delegation fails, so adapter
            // loaders are asked only for names the parent cannot load.
            for (ClassLoader classLoader : m_classLoaders) {
                try {
                    Class<?> c = classLoader.loadClass(name);
                    if (c != null) {
                        return c;
                    }
                } catch (ClassNotFoundException cnfEx) {
                    // try the next adapter's class loader
                }
            }
            // Reached when no adapter loader knows the name. ClassLoader.findClass then throws
            // ClassNotFoundException.
            return super.findClass(name);
        }

        @Override
        protected URL findResource(String name) {
            for (ClassLoader classLoader : m_classLoaders) {
                URL url = classLoader.getResource(name);
                if (url != null) {
                    return url;
                }
            }
            return super.findResource(name);
        }

        @Override
        protected Enumeration<URL> findResources(String name) throws IOException {
            // URLs from adapter loaders come first, followed by those from super.findResources.
            Vector<URL> v = new Vector<URL>();
            for (ClassLoader classLoader : m_classLoaders) {
                URL url = classLoader.getResource(name);
                if (url != null) {
                    v.add(url);
                }
            }
            Enumeration<URL> e = super.findResources(name);
            if (e != null)
                while (e.hasMoreElements()) {
                    URL url = e.nextElement();
                    v.add(url);
                }
            return v.elements();
        }

        /** Determines all interfaces the given class implements via all adapters.
         * @param nodeType fully qualified class name
         * @return array of java Class objects representing all implemented interfaces of
         * the provided nodeType
         */
        public Class<?>[] getInterfaces(String nodeType) {
            List<Class<?>> ret = new ArrayList<Class<?>>();

            for (IClassDataModelFactoryAdapter adapter : m_adapters) {
                try {
                    // An exception from one adapter is ignored, so the remaining adapters are
                    // still asked.
                    Class<?> interfaze = adapter.getInterface(nodeType);
                    if (interfaze != null) {
                        ret.add(interfaze);
                    }
                }catch(Exception ex) {
                    // ignore
                }
            }
            // Null, not an empty array, when no adapter knows the type.
            if (ret.isEmpty()) {
                return null;
            }
            return ret.toArray(new Class<?>[ret.size()]);
        }
    }

    /** Determines all interfaces the given class implements via all adapters.
     * @param type fully qualified class name
     * @return array of java Class objects representing all implemented interfaces of
     * the provided type
     */
    public Class<?>[] getInterfaces(String type) {
        // May return null when no adapter knows the type.
        return m_adapterManager.getInterfaces(type);
    }
}
