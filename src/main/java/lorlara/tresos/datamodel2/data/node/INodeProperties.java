package lorlara.tresos.datamodel2.data.node;

/**
 * Maps storage type strings to implementation classes and their node configurations.
 */
public interface INodeProperties {
  /**
   * 
   * @param baseClass specifies the class to which the storageType may be assigned to
   * @param storageType the storage type, either "//URL//ClassName" or "//ClassName"
   * @return one of the classes supported by this factory. (e.g. maps "//PLATFORM//IAppplicationSchemaNode" 
   * into AppplicationSchemaNode (or some other implementation class)). May not be null
   */
  public <T> Class<? extends T> resolveClass(Class<T> baseClass, String storageType);
  
  /**
   * The base classes that resolveClass and getResolvableTypes can be asked about.
   */
  public Class[] getResolvableClasses();
  
  /**
   * @param baseClass
   * @return the resolvable types of this class
   */
  public String[] getResolvableTypes(Class baseClass);
  
  /**
   * @param baseClass
   * @param shortTypeName
   * @return the node configuration of this class and type
   */
  public NodeConfiguration getNodeConfiguration(Class<? extends INode> baseClass,
      String shortTypeName);
}
