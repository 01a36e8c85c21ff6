package lorlara.tresos.datamodel2.data;

import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeTypedObject;
import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.TwinMap;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Abstract implementation of a data model factory
 */
public abstract class AbstractDataModelFactory implements IDataModelFactory
{
  // Static
  private final static HashMap<String, IDataModelFactory> s_factoryRegistry = new HashMap<>();
      
  // Member
  private String m_name;
  private final IDataModelFactory m_parent;
  private Vector<IDataModelFactory> m_childs = new Vector<>();
  private final ClassLoader m_classLoader;
  private HashMap<String, String> m_features = new HashMap<>();
  /**
   * Resolved classes keyed by base class and node type ("" for no type). A null value records that
   * nothing was found.
   */
  private TwinMap<Class, String, Class> m_loadedClasses = new TwinMap<>();
  /**
   * Constructor caches per concrete class: PathPointer (INode, Object, int) here, IPathContext
   * (PathPointer) in the next map.
   */
  private HashMap<Class<? extends PathPointer>, Constructor<? extends PathPointer>> m_constructorPathPointer1 = 
    new HashMap<>();
  private HashMap<Class<? extends IPathContext>, Constructor<? extends IPathContext>> m_constructorPathPointer2 = 
    new HashMap<>();
  /**
   * Four-argument node constructors; m_constructorNode2 holds the single-String fallback.
   */
  private HashMap<Class<? extends INode>, Constructor<? extends INode>> m_constructorNode1 = 
    new HashMap<>();
  private HashMap<Class<? extends INode>, Constructor<? extends INode>> m_constructorNode2 = 
    new HashMap<>();
  /**
   * A null value means the class has no String constructor.
   */
  private HashMap<Class, Constructor> m_constructorObjects = 
    new HashMap<>();
        
  //
  // Constructor
  //
  protected AbstractDataModelFactory(String name, IDataModelFactory parent, 
      ClassLoader loader)
  {
    m_classLoader = loader;

    // Set parent
    m_parent = parent;
    if (m_parent != null){
      // register is called before setName, so the parent records this child while its name is
      // still null. setName is final, so calling it from the constructor cannot reach an override
      // in a subclass.
      m_parent.register(this);
    }

    // Set name
    setName(name);
  }
  
  //
  // Implement IDataModelFactory
  //
  
  /**
   * Set the name of this instance. The name has to be unique within all
   * registered instances of type IDataModelFactory
   * 
   * This method is called by the contructor of this class.
   * 
   * @param name
   * @return false if the given name is already being used or another name
   *         has already been set
   */
  @Override
  @Deprecated
  final public boolean setName(String name)
  {
    // Already set with same name or name not changed?
    if ((m_name == null && name == null) || 
        (m_name != null && m_name.equals(name))){
      // Repeating the current name, or null on an unnamed factory, succeeds without touching the
      // registry.
      return true;
    }

    // Name already set?
    if (m_name != null){
      // A name can be set only once; renaming is refused.
      return false;
    }

    // Set name locally
    m_name = name;

    // Do not register: simple transient factory
    if (name == null){
      // Unnamed factories stay out of the static registry and cannot be found by
      // getRegisteredFactory. The name assigned above is kept even when registerFactory below
      // returns false because another factory holds it, so this instance cannot retry with a
      // different name.
      return true;
    }

    // Register factory
    return registerFactory(this);
  }
  
  /**
   * Get name
   */
  @Override
  public String getName()
  {
    return m_name;
  }
  
  /**
   * Register a factory with a unique name. There may only
   * be one factory per name.
   * @param factory the factory to be registered
   * @return true if the factory has been registered
   */
  static public boolean registerFactory(IDataModelFactory factory)
  {
    if (factory == null){
      throw new IllegalArgumentException("Missing parameter factory");
    }
    
    // Get id from factory
    String name = factory.getName();
    
    // Factory with this id already registered?
    IDataModelFactory registeredFactory = s_factoryRegistry.get(name);
    // Re-registering the same instance succeeds. A different instance already holding the name is
    // never replaced; the check is by identity.
    if (registeredFactory != null && registeredFactory != factory){
      return false;
    }
     
    // Add to registry
    s_factoryRegistry.put(name, factory);
    
    return true;
  }
  
  /**
   * Unregister a factory with an unique id. The factory must have
   * been registered before with this id.
   * @param factory the factory to be unregistered
   * @return true if the factory has been unregistered
   */
  static public boolean unregisterFactory(IDataModelFactory factory)
  {
    if (factory == null){
      throw new IllegalArgumentException("Missing parameter factory");
    }
  
    // Get id from factory
    String name = factory.getName();
    
    // Matching factory registered with this id?
    IDataModelFactory registeredFactory = s_factoryRegistry.get(name);
    // Only the exact instance registered under the name is removed. A different factory with the
    // same name stays registered, and a name with no entry gives false.
    if (registeredFactory != factory){
      return false;
    }
     
    // Remove from registry
    s_factoryRegistry.remove(name);
    
    return true;
  }
  
  /**
   * Return a data model factory for a given unique name.
   * A factory instance is registered by using the static method registerFactory
   * @param name unique name
   * @return the factory or null
   */
  public static IDataModelFactory getRegisteredFactory(String name)
  {
    return s_factoryRegistry.get(name);
  }
  
  /**
   * Return all registered data model factory instances.
   * A factory instance is registered by using the static method registerFactory
   * @return all registered factories
   */
  public static IDataModelFactory[] getRegisteredFactories()
  {
    Collection<IDataModelFactory> factories = s_factoryRegistry.values();
    // A snapshot array; later registrations do not change it.
    return factories.toArray(new IDataModelFactory[0]);
  }
  
  /**
   * Helper to return type according class
   * @param subTypeClass
   * @return type
   */
  protected String classToSubType(Class<?> subTypeClass)
  {
    String name = subTypeClass.getName();
    int idx = name.lastIndexOf(".");
    // The result always starts with a dot: "a.b.Node" gives ".Node", and "Node" in the default
    // package also gives ".Node".
    return (idx != -1) ? name.substring(idx) : "." + name;
  }

  /**
   * Get assigned class loader
   * @return class loader
   */
  @Override
  public ClassLoader getClassLoader()
  {
    // super.getClass() returns the runtime class, so without an explicit loader the loader of the
    // concrete subclass is used.
    return (m_classLoader != null) ? m_classLoader : super.getClass().getClassLoader();
  }
  
  /**
   * Get parent
   * @return parent or null if this is the root
   */
  @Override
  public IDataModelFactory getParent()
  {
    return m_parent;
  }
  
  /**
   * Register a child factory - only used by subclass
   * @param child
   */
  @Override
  @Deprecated
  public void register(IDataModelFactory child)
  {
    if (child == null){
      throw new IllegalArgumentException("Missing parameter child");
    }
    
    // Duplicates, as decided by equals, are ignored, so registering the same child twice keeps one
    // entry.
    if (!m_childs.contains(child)){
      m_childs.add(child);
    }
  }
  
  /**
   * Get list of assigned children
   * @return list of children
   */
  @Override
  public List<IDataModelFactory> getChildFactories()
  {
    // A copy, so callers cannot change the child list.
    return new Vector<>(m_childs);
  }
  
  /**
   * Set feature
   * @param featuresName
   * @param featureValue
   */
  @Override
  public void setFeature(String featuresName, String featureValue)
  {
   m_features.put(featuresName, featureValue);
  }

  /**
   * Get all defined features
   * @return defined feature names 
   */
  @Override
  public Set<String> getFeatureNames()
  {
    // Return features from this factory?
    if (m_parent == null){
      // At the root this is the live key set of m_features, not a copy. Below the root, a merged
      // copy of local and inherited names is returned.
      return m_features.keySet();
    }
    
    // Return features from this factory and parent factories
    Set<String> features = new HashSet<String>(m_features.keySet());
    features.addAll(m_parent.getFeatureNames());
    return features;
  }
  
  /**
   * Get feature by name. 
   * @param featureName
   * @return feature value or empty string value
   */
  @Override
  public String getFeature(String featureName)
  {
    // Already defined?
    String value = m_features.get(featureName);
    if (value != null){
      // A local value overrides the parent's. A feature set to null counts as undefined and is
      // inherited, and at the root an unknown feature yields "" rather than null.
      return value;
    }
    
    // Let parent resolve feature
    return (m_parent != null) ? m_parent.getFeature(featureName) : "";
  }
     
  /**
   * Resolve class according to base class and node type
   * @param baseClass
   * @param nodeType
   * @return resolved class or null
   */
  protected abstract <T> Class<? extends T> resolveClass(
      Class<T> baseClass, String nodeType);
  
  /**
   * Resolve class according to base class and node type, 
   * the results are being cached
   * @param baseClass
   * @param nodeType
   * @return resolved class or null
   */
  protected <T> Class<? extends T> findClass(Class<T> baseClass, String nodeType)
  {
    if (baseClass == null){
      throw new IllegalArgumentException("Missing parameter baseClass");
    }
    // Normalize no type
    if (nodeType == null){
      // null and "" share the cache key "", so both requests resolve to the same cached class.
      nodeType = ""; 
    }

    // Already loaded?
    Class ref = m_loadedClasses.get(baseClass, nodeType);
    if (ref != null){
      return (Class<T>)ref;
    }

    // Resolution and caching happen under the lock on this factory. The unlocked read above only
    // serves non-null hits, so a cached null is always checked here before resolveClass runs
    // again.
    synchronized (this)
    {
      // Already tried to resolve but got no class? 
      if (m_loadedClasses.containsKey(baseClass, nodeType) && 
          m_loadedClasses.get(baseClass, nodeType) == null)
      {
        // A lookup that once found nothing is cached as null, so resolveClass is asked only once
        // per base class and type until reset clears the cache.
        return null;
      }

      // Resolve class
      Class<? extends T> clazz = resolveClass(baseClass, nodeType);
      
      // If no class could be found and we don't have a parent, try baseClass if this
      // is possible (e.g. not abstract)
      if (clazz == null && m_parent == null && 
          !Modifier.isAbstract(baseClass.getModifiers()))
      {
        // Only the root factory falls back to baseClass itself. A child caches null instead, so
        // that the request goes on to its parent. An abstract class or interface as baseClass is
        // never used.
        clazz = baseClass;
      }

      // Add to cache
      m_loadedClasses.put(baseClass, nodeType, clazz);
      
      return clazz;
    }
  }
  
  /**
   * Get the node class for a node interface
   * @param nodeInterface see @NodeInterface
   * @param type e.g. from node type String
   * @return class implementing nodeInterface
   */
  @Override
  public Class<? extends INode> getNodeClass(Class<? extends INode> nodeInterface, String type)
      throws InvalidOperationException
  {
    if (nodeInterface == null){
      throw new IllegalArgumentException("Missing parameter nodeInterface");
    }
    
    // Get class from class loader
    Class<?> clazz = findClass(nodeInterface, type);
    
    // If class has been found and is a node class: return it
    if (clazz != null && INode.class.isAssignableFrom(clazz)){
      Class<INode> safeClass = (Class<INode>) clazz;
      return (Class<? extends INode>) safeClass;
    }
    
    // Let parent factory answer request
    return delegateGetNodeClass(nodeInterface, type);
  }

  /**
   * Create node according to node interface
   * @param name name of node to be created
   * @param nodeInterface see @NodeInterface
   * @return node
   */
  @Override
  public INode createNode(String name, Class<? extends INode> nodeInterface)
      throws InvalidOperationException
  {
    if (nodeInterface == null){
      throw new IllegalArgumentException("Missing parameter nodeInterface");
    }

    // Try to instantiate local class
    INode node = instantiateNode(name, findClass(nodeInterface, null), null);
    
    // Node instantiated from resolved class?
    if (node != null){
      return node;
    }
    
    // Let parent factory answer request
    return delegateCreateNode(name, nodeInterface, null);
  }

  /**
   * Create node according to node interface and node type
   * @param name name of node to be created
   * @param nodeInterface see @NodeInterface
   * @param type e.g. from lang:node
   * @return node
   */
  @Override
  public INode createNode(String name, Class<? extends INode> nodeInterface,
      String type) throws InvalidOperationException
  {
    if (nodeInterface == null){
      throw new IllegalArgumentException("Missing parameter nodeInterface");
    }
    
    // Normalize no type
    if ("".equals(type)){
      // "" becomes null so the parent receives null for an absent type; findClass and
      // instantiateNode turn it back into "".
      type = null; 
    }
    
    // Try to instantiate local class  
    INode node = instantiateNode(name, findClass(nodeInterface, type), type);
    
    // Node instantiated from resolved class?
    if (node != null){
      return node;
    }

    // Let parent factory answer request
    return delegateCreateNode(name, nodeInterface, type);
  }

  /**
   * Attempts to instantiate a node.
   * Subclasses may override this method to implement node instantiation.
   * 
   * @param name node name
   * @param nodeClass node class
   * @param type optional node type string (e.g in form of "ecuc:xxx")
   * @return instantiated class or null
   */
  protected INode instantiateNode(String name, Class<? extends INode> nodeClass,
      String type) throws InvalidOperationException
  {
    if (type == null){
      type = "";
    }

    // No node class resolved?
    if (nodeClass == null){
      return null;
    }

    INode node = null;
    Constructor<? extends INode> constr1 = m_constructorNode1.get(nodeClass);
    Constructor<? extends INode> constr2 = m_constructorNode2.get(nodeClass);
    // Constructors are cached per class. While neither form is cached the four-argument lookup is
    // tried; once the single-String form is cached, that lookup is skipped.
    if (constr1 == null && constr2 == null){
      try {
        constr1 = nodeClass.getConstructor(String.class, 
          IDataModelFactory.class, String.class, NodeConfiguration.class);
        m_constructorNode1.put(nodeClass, constr1);
      } catch (NoSuchMethodException ignore) {
      }
    }

    if (constr1 != null){
      NodeConfiguration configuration = getNodeConfiguration(nodeClass, type);
      if (configuration == null){
        // A class with the four-argument constructor needs a configuration for its type. Without
        // one this throws instead of asking the parent.
        throw new IllegalStateException("Cannot find NodeConfiguration in " +
            "NodeProperties for class "+nodeClass.getSimpleName());
      }
      try {
        // Preferred form: the constructor gets the name, this factory, the type (never null here,
        // at least "") and the configuration.
        node = constr1.newInstance(name, this, type, configuration);
      } catch (InstantiationException ex) {
        throw new InvalidOperationException(NodeOperationStatus.NODE_INSTANTIATION_ERROR(
          nodeClass.getSimpleName(), ex.getLocalizedMessage()), ex);
      } catch (IllegalAccessException ex) {
        throw new InvalidOperationException(NodeOperationStatus.NODE_INSTANTIATION_ERROR(
          nodeClass.getSimpleName(), ex.getLocalizedMessage()), ex);
      } catch (InvocationTargetException ex) {
        // InvocationTargetException normally carries no message of its own, so the message comes
        // from the exception the constructor threw.
        throw new InvalidOperationException(NodeOperationStatus.NODE_INSTANTIATION_ERROR(
          nodeClass.getSimpleName(), ex.getTargetException().getLocalizedMessage()), ex);
      }
    }else{
      if (constr2 == null){
        try {
          // Fallback constructor taking one String; it receives the node type, not the node name.
          // If neither constructor exists, the NoSuchMethodException is wrapped unchecked rather
          // than reported as InvalidOperationException.
          constr2 = nodeClass.getConstructor(String.class);
          m_constructorNode2.put(nodeClass, constr2);
        } catch (NoSuchMethodException e) {
          throw new WrappingRuntimeException(e);
        }
      }
      try {
        node = constr2.newInstance(type);
      } catch (InstantiationException ex) {
        throw new InvalidOperationException(NodeOperationStatus.NODE_INSTANTIATION_ERROR(
          nodeClass.getSimpleName(), ex.getLocalizedMessage()), ex);
      } catch (IllegalAccessException ex) {
        throw new InvalidOperationException(NodeOperationStatus.NODE_INSTANTIATION_ERROR(
          nodeClass.getSimpleName(), ex.getLocalizedMessage()), ex);
      } catch (InvocationTargetException ex) {
        throw new InvalidOperationException(NodeOperationStatus.NODE_INSTANTIATION_ERROR(
          nodeClass.getSimpleName(), ex.getTargetException().getLocalizedMessage()), ex);
      }            
    }

    return node;
  }
  
  /**
   * Get attribute class for a given type.
   * @param type e.g. from lang:node
   * @return attribute class
   */
  @Override
  public Class<? extends IAttribute> getAttributeType(String type) throws InvalidOperationException
  {
    // Try to find local class
    Class<? extends IAttribute> clazz = findClass(IAttribute.class, type);
    if (clazz != null){
      return clazz;
    }
    
    // Let parent factory answer request
    return delegateGetAttributeType(type);
  }
  

  /**
   * Create attribute without type
   * @param name
   * @return attribute instance
   */
  @Override
  public IAttribute createAttribute(String name) throws InvalidOperationException
  {
    IAttribute attribute = instantiateAttribute(
        findClass(IAttribute.class, null), name, null, null); 
    if (attribute != null){
      return attribute;
    }
    
    // Let parent factory answer request
    return delegateCreateAttribute(name);
  }

  /**
   * Create passive attribute for given values
   * @param name
   * @param values
   * @return passive attribute instance
   */
  @Override
  public IAttribute createAttribute(String name, String[] values) throws InvalidOperationException
  {
    // Try to instantiate local class (as no concrete type is defined)
    IAttribute attribute = instantiateAttribute(
        findClass(IAttribute.class, null), name, null, values);
    if (attribute != null){
      return attribute;
    }
    
    // Fallback - create PassiveAttribute by ourselves
    return new PassiveAttribute(name, values);
  }
  
  /**
   * Create attribute for a given type
   * @param name
   * @param type e.g. from lang:node
   * @return attribute instance
   */
  @Override
  public IAttribute createAttribute(String name, String type) throws InvalidOperationException
  {
    // Try to instantiate local class
    IAttribute attribute = instantiateAttribute(
        findClass(IAttribute.class, type), name, type, null);
    if (attribute != null){
      return attribute;
    }
    
    // Let parent factory answer request
    return delegateCreateAttribute(name, type);
  }

  /**
   * Create attribute for a given type and values
   * @param name
   * @param type e.g. from lang:node
   * @param values
   * @return attribute instance
   */
  @Override
  public IAttribute createAttribute(String name, String type, String[] values) 
      throws InvalidOperationException
  {
    // Try to instantiate local class
    IAttribute attribute = instantiateAttribute(
        findClass(IAttribute.class, type), name, type, values);
    if (attribute != null){
      return attribute;
    }
    
    // Let parent factory answer request
    return delegateCreateAttribute(name, type, values);
  }
  
  /**
   * Attempts to instantiate an attribute.
   * Subclasses may override this method to implement attribute instantiation.
   * 
   * @param attributeClass attribute class
   * @param name attribute name
   * @param type optional attribute type string (e.g in form of "ecuc:xxx")
   * @param values attribute values
   * @return instantiated attribute or null
   */
  protected IAttribute instantiateAttribute(Class<? extends IAttribute> attributeClass,
      String name, String type, String[] values) throws InvalidOperationException
  {
    if (attributeClass == null){
      return null;
    }
    
    IAttribute attribute = null;
    try {
      attribute = attributeClass.newInstance();
    } catch (Exception e) {
      throw new WrappingRuntimeException(e);
    }

    try {
      // The attribute is built by its no-argument constructor and then initialised; type and
      // values may be null here. An InvalidOperationException from init reaches the caller
      // unchanged; anything else is wrapped unchecked.
      attribute.init(name, type, values);
      return attribute;
    } catch (InvalidOperationException e) { 
      throw e;
    } catch (Exception ee) { 
      throw new WrappingRuntimeException(ee);
    }
  }

  /**
   * Create a node adapter instance
   * @param adapterClass the node adapter interface
   * @return adapter instance or null if none available
   */
  @Override
  public INodeAdapter createNodeAdapter(Class<? extends INodeAdapter> adapterClass) 
    throws InvalidOperationException 
  {
    if (adapterClass == null){
      throw new IllegalArgumentException("Missing parameter adapterClass");
    }

    INodeAdapter adapter = null;
    Class<? extends INodeAdapter> resolvedClass = 
      findClass(adapterClass, null);

    // The adapter is built by its no-argument constructor. A construction failure is wrapped
    // unchecked rather than passed on to the parent.
    if (resolvedClass != null){
      try {
        adapter = resolvedClass.newInstance();
      } catch (Exception e) {
        throw new WrappingRuntimeException(e);
      }

      if (adapter != null){
        return adapter;
      }
    }
    
    // Let parent factory answer request
    return (m_parent != null) ? m_parent.createNodeAdapter(adapterClass) : null;
  }
  
  /**
   * Get the object class for an object interface
   * @param objectClass interface
   * @param nodeType e.g. from TypedObject class
   * @see IDataModelFactory
   * @return class implementing given interface or null
   */
  @Override
  public <T> Class<? extends T> getObjectClass(Class<T> objectClass, String nodeType) 
    throws InvalidOperationException
  {
    // Get class from class loader
    Class<? extends T> clazz = findClass(objectClass, nodeType);
    
    // If class has been found: return it
    if (clazz != null && objectClass.isAssignableFrom(clazz)){
      Class<T> safeClass = (Class<T>) clazz;
      return (Class<? extends T>) safeClass;
    }
    
    // Let parent factory answer request
    return delegateGetObjectClass(objectClass, nodeType);
  }
  
  /**
   * Create an instance of an implementation of objectClass according to nodeType.
   * @param objectClass object interface/class 
   * @param nodeType e.g. from TypedObject class
   * @return object instance or null if none available
   */
  @Override
  public <T> T createObject(Class<T> objectClass, String nodeType) 
    throws InvalidOperationException
  {
    // Try to instantiate local class
    Class<? extends T> resolvedClass = findClass(objectClass, nodeType);
    T o = instantiateObject(resolvedClass, nodeType, objectClass);
    if (o != null){
      return o;
    }
    
    // Let parent factory answer request
    return delegateCreateObject(objectClass, nodeType);
  }
  
  /**
   * Helper to instantiate an object.
   * Subclasses may override this method to implement object instantiation.
   * @return instantiated object or null
   */
  protected <S,T extends S> T instantiateObject(Class<? extends T> objectClass,
      String nodeType, Class<S> objectType)
  {
    if (objectClass == null){
      return null;
    }
    
    T o = null;
    
    try {
      // Check if an instance for TypeObject can be instantiated
      if (INodeTypedObject.class.isAssignableFrom(objectClass)){
        // Fetch cached constructor
        Constructor<? extends T> constr = (Constructor<? extends T>) 
          m_constructorObjects.get(objectClass);
        
        // No constructor already tried?
        if (constr == null && !m_constructorObjects.containsKey(objectClass)){
          // Try to get constructor
          try {
            // A class without a String constructor is cached with a null entry. containsKey tells
            // that apart from "not yet looked up", so getConstructor is tried once per class. Both
            // cases end at the no-argument constructor.
            constr = objectClass.getConstructor(String.class);
          } catch (NoSuchMethodException ignore) {
          }
          // Add to cache
          m_constructorObjects.put(objectClass, constr);
        }
         
        // Constructor available?
        if (constr != null){
          // Typed objects receive the requested node type as their only argument. Objects that are
          // not INodeTypedObject always use their no-argument constructor.
          o = constr.newInstance(nodeType);
        }else{
          o = objectClass.newInstance();
        }
      // Simply create instance of objectClass
      }else{
        o = objectClass.newInstance();
      }
      
      return o;
    }catch(Exception ex){
      throw new WrappingRuntimeException(ex);
    }
  }
  
  /**
   * Return path pointer class for a given type.
   * @param path extended path, e.g.: ecuc://type:name/contNode
   * @return path pointer class or null if this factory does not support path's type
   */
  @Override
  public Class<? extends PathPointer> getPathPointerClass(String path)
    throws InvalidOperationException
  {
    // Resolve type
    String type = PathPointer.getType(path, null);

    // Try to find local class  
    Class<? extends PathPointer> clazz = findClass(PathPointer.class, type);
    if (clazz != null){
      return clazz;
    }
    
    // Let parent factory answer request
    return delegateGetPathPointerClass(path);
  }
  
  /**
   * Create path pointer instance, 
   * the path pointer specifies the path to a node
   * 
   * @param rootNode starting point of pointer
   * @param node the node or path to point to
   * @param nodeFlags signifies the role of the node in the pointer. see @PathPointer
   * @param targetModel defines the role of the node in the model
   * @return path poiner instance
   */
  @Override
  public PathPointer createPathPointer(INode rootNode, 
      Object node, int nodeFlags, PathPointer.TargetModel targetModel) 
      throws InvalidOperationException
  {
    // Try to instantiate local class  
    PathPointer pointer = instantiatePathPointer(
      findClass(PathPointer.class, null), rootNode, node, nodeFlags, targetModel);
    if (pointer != null){
      return pointer;
    }
    
    // Let parent factory answer request
    return delegateCreatePathPointer(rootNode, node, nodeFlags, targetModel);
  }

  /**
   * Create path pointer instance for a given type, 
   * the path pointer specifies the path to a node
   * 
   * @param type e.g. from path 
   * @param rootNode starting point of pointer
   * @param ptr the node or path to point to
   * @param nodeFlags signifies the role of the node in the pointer. see @PathPointer
   * @param targetModel defines the role of the node in the model
   * @return path pointer
   */
  @Override
  public PathPointer createPathPointer(String type, INode rootNode, 
      Object ptr, int nodeFlags, PathPointer.TargetModel targetModel) 
      throws InvalidOperationException
  {
    // Try to instantiate local class
    PathPointer pointer = instantiatePathPointer(
      findClass(PathPointer.class, type), rootNode, ptr, nodeFlags, targetModel);
    if (pointer != null){
      return pointer;
    }

    // Let parent factory answer request
    return delegateCreatePathPointer(type, rootNode, ptr, nodeFlags, targetModel);
  }
  
  /**
   * Attempts to instantiate a PathPointer.
   * Subclasses may override this method to implement pointer instantiation. 
   * @param pointerClass path pointer class
   * @param rootNode starting point of pointer
   * @param node the node or path to point to
   * @param nodeFlags signifies the role of the node in the pointer. see @PathPointer
   * @param targetModel defines the role of the node in the model
   * @return instantiated path pointer or null
   */
  protected PathPointer instantiatePathPointer(
      Class<? extends PathPointer> pointerClass,
      INode rootNode, Object node, int nodeFlags, PathPointer.TargetModel targetModel)
    throws InvalidOperationException
  {
    // No path pointer class resolved?
    if (pointerClass == null){
      return null;
    }

    PathPointer pointer = null;
    
    // Try to instantiate class
    try {
      // Fetch cached constructor
      Constructor<? extends PathPointer> constr = m_constructorPathPointer1.get(pointerClass);
      if (constr == null){
        constr = pointerClass.getConstructor(
            INode.class, Object.class, int.class);
        m_constructorPathPointer1.put(pointerClass, constr);
      }
      
      // targetModel is not a constructor argument; it is set on the pointer after construction.
      pointer = constr.newInstance(rootNode, node, nodeFlags);
    }catch(InvocationTargetException itex){
      // Rethrow InvalidOperationException thrown by the constructor
      if (itex.getCause() instanceof InvalidOperationException){
        // An InvalidOperationException thrown inside the constructor is unwrapped, so callers see
        // the checked exception. Every other failure, including a missing (INode, Object, int)
        // constructor, is wrapped unchecked.
        throw ((InvalidOperationException)itex.getCause());
      }
      throw new WrappingRuntimeException(itex);
    } catch (Exception ex) {
      throw new WrappingRuntimeException(ex);
    }
    
    // Determine the role of the node in the model context
    pointer.setTargetModel(targetModel);
    
    return pointer;
  }
  
  /**
   * Create path context instance for a given pointer
   * @param pointer describing the path to a node
   * @return context instance
   */
  @Override
  public IPathContext createPathContext(PathPointer pointer)
    throws InvalidOperationException
  {
    if (pointer == null){
      throw new IllegalArgumentException("Missing parameter pointer");
    }
    
    // Try to instantiate local class  
    IPathContext context = instantiatePathContext(
        findClass(IPathContext.class, null), pointer);
    if (context != null){
      return context;
    }
    
    // Let parent factory answer request
    return delegateCreatePathContext(pointer);
  }
  
  /**
   * Create path context instance for a given pointer
   * @param type e.g. from pointer
   * @param pointer describing the path to a node
   * @return context instance
   */
  @Override
  public IPathContext createPathContext(String type, PathPointer pointer)
      throws InvalidOperationException
  {
    if (pointer == null){
      throw new IllegalArgumentException("Missing parameter pointer");
    }
    
    // Try to instantiate local class  
    IPathContext context = instantiatePathContext(
        findClass(IPathContext.class, type), pointer);
    if (context != null){
      return context;
    }

    // Let parent factory answer request
    return delegateCreatePathContext(type, pointer);
  }

  /**
   * Attempts to instantiate a PathContext.
   * Subclasses may override this method to implement context instantiation.
   * 
   * @param contextClass context class
   * @param pointer describing the path to a node
   * @return instantiated contect or null
   */
  protected IPathContext instantiatePathContext(
      Class<? extends IPathContext> contextClass, PathPointer pointer)
  {
    if (contextClass == null){
      return null;
    }

    IPathContext context = null;
    
    // Try to instantiate class
    try {
      // Fetch cached constructor
      Constructor<? extends IPathContext> constr = m_constructorPathPointer2.get(contextClass);
      if (constr == null){
        // Contexts need a public constructor taking a PathPointer. It is cached per class;
        // failures, including a missing constructor, are wrapped unchecked.
        constr = contextClass.getConstructor(PathPointer.class);
        m_constructorPathPointer2.put(contextClass, constr);
      }
      
      context = constr.newInstance(pointer);
      return context;
    } catch (Exception ex) {
      throw new WrappingRuntimeException(ex);
    }
  }
  
  /**
   * Create generator for a given configuration
   * @return generator instance
   */
  @Override
  public IGenerator createGenerator() throws InvalidOperationException
  {
    // Try to instantiate local class
    IGenerator generator = instantiateGenerator(findClass(IGenerator.class, null));
    if (generator != null){
      return generator;
    }
    
    // Let parent factory answer request
    return delegateCreateGenerator();
  }

  /**
   * Create generator for a given generator configuration
   * @param type e.g. from configuration
   * @return generator instance
   */
  @Override
  public IGenerator createGenerator(String type) throws InvalidOperationException
  {
    // Try to instantiate local class
    IGenerator generator = instantiateGenerator(findClass(IGenerator.class, type));
    if (generator != null){
      return generator;
    }
    
    // Let parent factory answer request
    return delegateCreateGenerator(type);
  }
  
  /**
   * Attempts to instantiate a generator.
   * Subclasses may override this method to implement generator instantiation.
   * 
   * @param generatorClass available for requested generator
   * @return instantiated generator or null
   */
  protected IGenerator instantiateGenerator(Class<? extends IGenerator> generatorClass)
  {
    // No generator class resolved
    if (generatorClass == null){
      return null;
    }

    IGenerator generator = null;
    
    try {
      // Generators need a public no-argument constructor. Any failure is wrapped unchecked instead
      // of falling back to the parent.
      generator = generatorClass.newInstance();
      return generator;
    } catch (Exception ex) {
      throw new WrappingRuntimeException(ex);
    }      
  }

  //
  // Delegation call to parent (simply delegate, don't try to find a factory class)
  //
  
  public Class<? extends INode> delegateGetNodeClass(
      Class<? extends INode> nodeInterface, String type)
    throws InvalidOperationException
  {
    // Delegation ends at the root, where every delegate method returns null.
    return (m_parent != null) ? m_parent.getNodeClass(nodeInterface, type) : null;
  }
  
  public INode delegateCreateNode(String name, 
      Class<? extends INode> nodeInterface, String type)
    throws InvalidOperationException      
  {
    INode node = (m_parent != null) ? m_parent.createNode(name, nodeInterface, type) : null;
    if (node != null){
      // Now, if known node type, use this factory from now on.
      if (node.getNodeType() != null){
        // A node built by the parent is handed to this factory through setFactory when it reports
        // a node type. A node whose type is null keeps whatever factory the parent gave it.
        node.setFactory(this);
      }
    }
    return node;
  }
  public IAttribute delegateCreateAttribute(String name) throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createAttribute(name) : null;
  }
  
  public IAttribute delegateCreateAttribute(String name, String[] values)
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createAttribute(name, values) : null;
  }
  
  public IAttribute delegateCreateAttribute(String name, String type) 
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createAttribute(name, type) : null;
  }
  
  public IAttribute delegateCreateAttribute(String name, String type, String[] values)
      throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createAttribute(name, type, values) : null;
  }
  
  public Class<? extends IAttribute> delegateGetAttributeType(String type)
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.getAttributeType(type) : null;
  }
  
  public <T> T delegateCreateObject(Class<T> objectClass, String nodeType) 
    throws InvalidOperationException
  {
    T o = (m_parent != null) ? m_parent.createObject(objectClass, nodeType) : null;
    return o;
  }
  
  public <T> Class<? extends T> delegateGetObjectClass(Class<T> objectInterface, String type) 
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.getObjectClass(objectInterface, type) : null;
  }
  
  public Class<? extends PathPointer> delegateGetPathPointerClass(String type)
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.getPathPointerClass(type) : null;
  }
      
  public PathPointer delegateCreatePathPointer(INode rootNode,
      Object node, int nodeFlags, PathPointer.TargetModel targetModel)
    throws InvalidOperationException
  {
    return (m_parent != null) ? 
        m_parent.createPathPointer(rootNode, node, nodeFlags, targetModel) : null;
  }
  
  public PathPointer delegateCreatePathPointer(String type, INode rootNode,
      Object node, int nodeFlags, PathPointer.TargetModel targetModel)
    throws InvalidOperationException
  {
    return (m_parent != null) ? 
      m_parent.createPathPointer(type, rootNode, node, nodeFlags, targetModel) : null;
  }
  
  public IPathContext delegateCreatePathContext(PathPointer pointer)
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createPathContext(pointer) : null;
  }
  
  public IPathContext delegateCreatePathContext(String type, PathPointer pointer)
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createPathContext(type, pointer) : null;
  }
 
  public IGenerator delegateCreateGenerator()
      throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createGenerator() : null;
  }
  
  public IGenerator delegateCreateGenerator(String type)
    throws InvalidOperationException
  {
    return (m_parent != null) ? m_parent.createGenerator(type) : null;
  }
  
  //
  // Implement IDataModelFactory
  //
  
  /**
   * Return node fix adapter instance.
   * Implement in subclasses in case of supporting node fix mechanism.
   * 
   * @return node fix adapter or null
   */
  @Override
  public INodeFixAdapter getNodeFixAdapter(){
    // By default no node fix mechanism is offered.
    return null;
  }
  
  /**
   * Reset factory
   */
  @Deprecated
  protected void reset(){    
    // Clears only the class and constructor caches, including cached "not found" entries, so
    // resolveClass runs again. The registry, features and children are kept.
    m_loadedClasses.clear(); 
    m_constructorPathPointer1.clear(); 
    m_constructorPathPointer2.clear();
    m_constructorNode1.clear();
    m_constructorNode2.clear();
    m_constructorObjects.clear();
  }
}
