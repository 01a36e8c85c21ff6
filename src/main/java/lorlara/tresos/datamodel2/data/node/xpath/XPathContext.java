package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.impl.JXPathPointerFactory;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.TwinMap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.jxpath.Function;
import org.apache.commons.jxpath.FunctionLibrary;
import org.apache.commons.jxpath.JXPathContext;
import org.apache.commons.jxpath.JXPathContextFactory;
import org.apache.commons.jxpath.JXPathException;
import org.apache.commons.jxpath.Pointer;
import org.apache.commons.jxpath.Variables;
import org.apache.commons.jxpath.ri.JXPathContextReferenceImpl;

public class XPathContext implements IPathContext {


  /**
   * Declared as a CharSequence so it can be passed straight to String.contains.
   */
  private static final CharSequence VARIABLE_INDICATOR = new StringBuilder("$");

  private JXPathContext m_context = null;
  
  public static JXPathContextFactory JXPATH_CONTEXT_FACTORY = JXPathContextFactory.newInstance();

  private XPathPointer m_pointer = null;

  static {
    /*
     * configure JXPath
     */
    JXPathContextReferenceImpl.addNodePointerFactory(new JXPathPointerFactory());
  }
  
  // function container
  private static FunctionLibrary s_functions = new FunctionLibrary();
  /**
   * Maps each namespace to the container added to s_functions. The register and unregister methods
   * keep both in step, and the first registration of a namespace wins.
   */
  private static HashMap<String, CachedClassFunctions> s_functionMap = new HashMap<String, CachedClassFunctions>();
  
  /**
   * -1 means no revision is cached yet. m_cacheContext starts as null, so the first cached lookup
   * on a non-null node clears the cache first.
   */
  private long m_cacheRevision = -1;
  private Object m_cacheContext = null;

  /**
   * Values are keyed by xpath and required type together, so one xpath read as two types is stored
   * twice.
   */
  private TwinMap<String,Class<?>,Object> m_cache = new TwinMap<String,Class<?>,Object>(); 
  /** set by {@link CachedMethodFunction} when a non-cacheable function runs (a flag of the context in the maker's JXPath fork) */
  static final ThreadLocal<Boolean> s_nonCacheableFunctionExecuted = ThreadLocal.withInitial(() -> Boolean.FALSE);


  /**
   * Creates a path context for a given pointer.
   * 
   * @param pointer
   *          the path pointer
   * @throws InvalidOperationException
   */
  public XPathContext(PathPointer pointer) throws InvalidOperationException
  {
    super();
    init(null, pointer);
  }

  /**
   * Creates a path context for a given pointer relative to another XPathContext.
   * 
   * @param currentContext
   *          current XPathContext
   * @param pointer
   *          the path pointer
   * @throws InvalidOperationException
   */
  public XPathContext(XPathContext currentContext, PathPointer pointer)
    throws InvalidOperationException
  {
    super();
    init(currentContext, pointer);
  }
  
  /**
   * Initializes the context.
   * 
   * @param currentContext
   *          may be <code>null</code>
   * @param pointer
   * @throws InvalidOperationException
   */
  public final void init(XPathContext currentContext, PathPointer pointer)
    throws InvalidOperationException
  {
    if (pointer == null)
      throw new IllegalArgumentException("Missing parameter pointer");

    try {
      // if pointer is not an XPathPointer create an XPathPointer out of it,
      // to make sure the context is also an XPathPointer
      m_pointer = (pointer instanceof XPathPointer)
                ? (XPathPointer)pointer
                : new XPathPointer(pointer);

      m_context = newJXPathContext(currentContext, m_pointer);
     
      // set function container for the context
      m_context.setFunctions(s_functions);
    } catch (JXPathException jxpe) {
      // An InvalidOperationException wrapped by JXPath is rethrown unwrapped, so callers see the
      // original status. Everything else is wrapped.
      if(jxpe.getException() instanceof InvalidOperationException)
        throw (InvalidOperationException) jxpe.getException();
      else
        throw new WrappingJXPathException(jxpe);
    } catch (RuntimeException re) {
      throw new WrappingJXPathException(re);
    }
    
  } // init

  private JXPathContext newJXPathContext(XPathContext currentContext, XPathPointer pointer)
    throws InvalidOperationException
  {
    if (pointer == null) 
      throw new IllegalArgumentException("Missing parameter pointer");

    JXPathContext currentJXPathContext = null;
    JXPathContext newContext = null;
    
    if(currentContext != null) {
      // Both contexts must share the same root node, compared by identity. A pointer into another
      // tree cannot be made relative to this context.
      if(currentContext.getContextPointer().getRootNode() != pointer.getRootNode())
        throw new InvalidOperationException(
          NodeOperationStatus.CREATE_CONTEXT_FAILED1(pointer.getRootNode()));  
      // walk up to the topmost context of the current context
      JXPathContext parent;
      // Relative contexts are always built from the topmost ancestor, so nested relative contexts
      // do not form deeper parent chains.
      for(currentJXPathContext = currentContext.m_context; (parent = currentJXPathContext.getParentContext()) != null; currentJXPathContext = parent) { }
    }
    else {
      currentJXPathContext = JXPATH_CONTEXT_FACTORY.newContext(null, pointer.getRootNode());
      if(currentJXPathContext == null)
        throw new InvalidOperationException(
          NodeOperationStatus.CREATE_CONTEXT_FAILED1(pointer.getRootNode()));
    }
    
    try {
      
      // fetch pointer's context from normal factory
      JXPathContext c = JXPATH_CONTEXT_FACTORY.newContext(null, pointer);
      if(c == null)
        throw new Exception("Invalid pointer to '"+pointer.getPath()+"'");
      newContext = currentJXPathContext.getRelativeContext(c.getContextPointer());
    } catch (Exception e) {
      throw new InvalidOperationException(
        NodeOperationStatus.CREATE_CONTEXT_FAILED2(pointer.getRootNode(), e.getMessage()), e);
    }
    
    // set the functions for the newly created context to make sure they are available
    newContext.setFunctions(s_functions);
    if (currentContext != null)
    {
      // pass on the variables of the current context
      newContext.setVariables(currentContext.m_context.getVariables());
    }
    return newContext;
  }

  /**
   * @see IPathContext#createPointer(PathPointer)
   */
  public PathPointer createPointer(PathPointer pointer)
  {
    if (pointer == null)
      throw new IllegalArgumentException("Missing parameter pointer");
    return new XPathPointer(pointer);
  }

  /**
   * @see IPathContext#createPointer(INode, Object, int)
   */
  public PathPointer createPointer(INode rootNode, Object node, int nodeFlags)
  {
    return new XPathPointer(rootNode, node, nodeFlags);
  }

  /**
   * @see IPathContext#newAbsolutePathContext(PathPointer)
   */
  public IPathContext newAbsolutePathContext(PathPointer pointer) throws InvalidOperationException
  {
    if (pointer == null)
      throw new IllegalArgumentException("Missing parameter pointer");
    return new XPathContext(pointer);
  }

  /**
   * @see IPathContext#newRelativePathContext(PathPointer)
   */
  public IPathContext newRelativePathContext(PathPointer pointer) throws InvalidOperationException
  {
    if (pointer == null)
      throw new IllegalArgumentException("Missing parameter pointer");
    return new XPathContext(this, pointer);
  }
  
  /**
   * @see IPathContext#getContextPointer()
   */
  public PathPointer getContextPointer() throws InvalidOperationException
  {
    return m_pointer;
  }

  /**
   * @see IPathContext#asPath()
   */
  public String asPath() throws InvalidOperationException
  {
    try {
      return m_context.getContextPointer().asPath();
    }
    catch (JXPathException jxpe) {
      throw new WrappingJXPathException(jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(re);
    }
  }

  /**
   * @see IPathContext#getPointer(String)
   */
  public PathPointer getPointer(String xpath) throws InvalidOperationException
  {
    if (xpath == null)
      throw new IllegalArgumentException("Missing parameter xpath");

    Pointer p = null;
    try {
      p = m_context.getPointer(xpath);
      if (p == null) 
        return null;
      // The node may itself be a PathPointer, which is then returned as is. Other nodes are
      // wrapped with this context's root and flags.
      if (p.getNode() instanceof PathPointer) 
        return (PathPointer) p.getNode();
      if (p.getNode() == null)
        return null;
      return new XPathPointer(m_pointer.getRootNode(), p.getNode(), m_pointer.getNodeFlags());
    }
    catch (JXPathException jxpe) {
      throw new WrappingJXPathException(xpath, jxpe);
    }
    catch (RuntimeException re) {
      throw new WrappingJXPathException(xpath, re);
    }
  }

  /**
   * @see IPathContext#getValue(PathPointer)
   */
  public Object getValue(PathPointer pointer) throws InvalidOperationException
  {
    if (pointer == null)
      throw new IllegalArgumentException("Missing parameter pointer");

    try {
      // make sure we have an XPathPointer
      if(!(pointer instanceof XPathPointer))
        pointer = new XPathPointer(pointer);
      
      // A fresh context is built on every call, which also makes this call fail when the pointer's
      // root differs from this context's root.
      JXPathContext context = newJXPathContext(this, (XPathPointer)pointer);
      if (context == null || null == context.getContextPointer())
        return null;
      return context.getContextPointer().getValue();
    }
    catch (JXPathException jxpe) {
      if(jxpe.getException() instanceof InvalidOperationException)
        throw (InvalidOperationException) jxpe.getException();
      else
        throw new WrappingJXPathException(jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(re);
    }
  }

  /**
   * @see IPathContext#getValue(PathPointer, Class)
   */
  @SuppressWarnings("unchecked")
  public <T> T getValue(PathPointer pointer, Class<T> requiredType)
    throws InvalidOperationException
  {
    if (pointer == null)
      throw new IllegalArgumentException("Missing parameter pointer");
    if (requiredType == null)
      throw new IllegalArgumentException("Missing parameter requiredType");

    try {
      // make sure we have an XPathPointer
      if(!(pointer instanceof XPathPointer))
        pointer = new XPathPointer(pointer);
      
      JXPathContext context = newJXPathContext(this, (XPathPointer)pointer);
      if (context == null)
        return null;
      // "." evaluates the pointed node itself and lets JXPath convert it to requiredType.
      return (T)context.getValue(".", requiredType);
    }
    catch (JXPathException jxpe) {
      if(jxpe.getException() instanceof InvalidOperationException)
        throw (InvalidOperationException) jxpe.getException();
      else
        throw new WrappingJXPathException(jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(re);
    }
  }

  /**
   * @see IPathContext#getValue(String)
   */
  public Object getValue(String xpath) throws InvalidOperationException
  {
    if (xpath == null)
      throw new IllegalArgumentException("Missing parameter xpath");

    try {
      return m_context.getValue(xpath);
    }
    catch (JXPathException jxpe) {
      throw new WrappingJXPathException(xpath, jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(xpath, re);
    }    
  }

  /**
   * @see IPathContext#getValue(String, Class)
   */
  @SuppressWarnings("unchecked")
  public synchronized <T> T getValue(String xpath, Class<T> requiredType)
    throws InvalidOperationException
  {
    if (xpath == null)
      throw new IllegalArgumentException("Missing parameter xpath");
    if (requiredType == null)
      throw new IllegalArgumentException("Missing parameter requiredType");

    INode node = m_pointer.getRootNode();
    DataModel model = node != null ? node.getDataModel() : null;
    long revision = model != null ? model.getRevision() : -1; 
    
    // && binds tighter than ||, so the cache is cleared when the model has a known revision (>= 0)
    // that differs from the cached one, or whenever the context node differs from the cached one
    // by identity. Without a model (revision -1), cached values stay valid for as long as the
    // context node stays the same.
    if(revision >= 0 && m_cacheRevision != revision || m_cacheContext != m_pointer.getNode()) {
      // if the model has been modified since last caching, or if
      // the context has changed, clear the cache
      m_cache.clear();
      // and remember the new revision and cache context
      m_cacheRevision = revision; 
      m_cacheContext = m_pointer.getNode();
    }
    else {
      // if the model has not been modified, check if we have the xpath value cached
      T ret = (T)m_cache.get(xpath, requiredType);
      // Null results are stored like any other, but a null from the cache reads as a miss, so
      // xpaths that yield null are evaluated again on every call.
      if(ret != null) {
        // if we have it cached, return it
        return ret;
      }
    }
    
    try {
      Object value = m_context.getValue(xpath, requiredType);
      
      // results depending on variables or non-cacheable functions are not cached
      if(xpath.contains(VARIABLE_INDICATOR) || s_nonCacheableFunctionExecuted.get())
      {
        // The flag must be reset here, after it is read, so the next evaluation on this thread
        // starts clean and its result is not wrongly left uncached.
        s_nonCacheableFunctionExecuted.set(Boolean.FALSE);
        return (T)value;
      }
      else
      {
        m_cache.put(xpath, requiredType, value);
        return (T)value;
      }
    }
    catch (JXPathException jxpe) {
      throw new WrappingJXPathException(xpath, jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(xpath, re);
    }    
  }
  
  /**
   * @see IPathContext#iterate(String)
   */
  @SuppressWarnings("unchecked")
  public Iterator<Object> iterate(String xpath) throws InvalidOperationException
  {
    if (xpath == null)
      throw new IllegalArgumentException("Missing parameter xpath");

    try {
      return (Iterator<Object>)m_context.iterate(xpath);
    }
    catch (JXPathException jxpe) {
      if(jxpe.getException() instanceof InvalidOperationException)
        throw (InvalidOperationException) jxpe.getException();
      else
        throw new WrappingJXPathException(xpath, jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(xpath, re);
    }    
  }

  /**
   * @see IPathContext#iteratePath(String)
   */
  @SuppressWarnings("unchecked")
  public Iterator<String> iteratePath(String xpath) throws InvalidOperationException
  {
    if (xpath == null)
      throw new IllegalArgumentException("Missing parameter xpath");

    try {
      // Paths are collected eagerly, so evaluation errors surface here rather than during
      // iteration, and the returned iterator does not depend on the JXPath iterator.
      Vector<String> v = new Vector<String>();
      Iterator<Pointer> i = m_context.iteratePointers(xpath);
      while (i.hasNext()) {
        Pointer p = (Pointer)i.next();
        v.add(p.asPath());
      }
      return v.iterator();
    }
    catch (JXPathException jxpe) {
      throw new WrappingJXPathException(xpath, jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(xpath, re);
    }    
  }
  
  /**
   * @see IPathContext#getPointers(String)
   */
  @SuppressWarnings("unchecked")
  public List<PathPointer> getPointers(String xpath) throws InvalidOperationException
  {
    if (xpath == null)
      throw new IllegalArgumentException("Missing parameter xpath");

    try {
      Vector<PathPointer> v = new Vector<PathPointer>();
      Iterator<?> i = m_context.iteratePointers(xpath);
      while (i.hasNext()) {
        Pointer p = (Pointer) i.next();
        // Matches with a null node are dropped, so no match gives an empty list. Unlike
        // getPointer, wrapped pointers here also carry this context's target model.
        if (p.getNode() instanceof PathPointer) {
          v.add((PathPointer) p.getNode());
        }
        else if (p.getNode() != null) {

          v.add(new XPathPointer(m_pointer.getRootNode(), p.getNode(), m_pointer.getNodeFlags(), m_pointer.getTargetModel()));
        }
      }

      return v;
    }
    catch (JXPathException jxpe) {
      throw new WrappingJXPathException(xpath, jxpe);
    }
    catch (RuntimeException re) {
      throw new WrappingJXPathException(xpath, re);
    }
  }

  /**
   * Declares a variable with the given value in this context.
   */
  public void setVariable(String name, Object value) throws InvalidOperationException
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");
    // Null values are rejected, so a declared variable returned by getVariableValue is null only
    // through other callers of Variables.
    if (value == null)
      throw new IllegalArgumentException("Missing parameter value");

    try {
      Variables variables =  m_context.getVariables();
      variables.declareVariable(name, value);
    }
    catch (JXPathException jxpe) {
      throw new InvalidOperationException(
        NodeOperationStatus.COULD_NOT_SET_VARIABLE(name, value.toString()), jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(re);
    }    
  }
  
  /**
   * Removes a variable from this context, if it is declared.
   */
  public void removeVariable(String name) throws InvalidOperationException
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");

    try {
      Variables variables = m_context.getVariables();
      if (variables.isDeclaredVariable(name))
      {
        variables.undeclareVariable(name);
      }
    }
    catch (JXPathException jxpe) {
      throw new InvalidOperationException(
        NodeOperationStatus.COULD_NOT_REMOVE_VARIABLE(name), jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(re);
    }    
  }

  /**
   * Returns the string value of a variable, or <code>null</code> if the
   * variable is not declared.
   */
  public String getVariableValue(String name) throws InvalidOperationException
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");

    try {
      Variables variables = m_context.getVariables();
      if (!variables.isDeclaredVariable(name))
        return null;
      Object o = variables.getVariable(name);
      // An undeclared variable gives null, while a declared variable holding null gives an empty
      // string.
      return (o != null) ? o.toString() : "";
    }
    catch (JXPathException jxpe) {
      throw new InvalidOperationException(
        NodeOperationStatus.COULD_NOT_GET_VARIABLE(name), jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(re);
    }    
  }
  
  /**
   * Returns whether a variable with the given name is declared in this context.
   */
  public boolean isVariable(String name) throws InvalidOperationException
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");

    try {
      Variables variables = m_context.getVariables(); 
      return variables.isDeclaredVariable(name);
    }
    catch (JXPathException jxpe) {
      throw new WrappingJXPathException(jxpe);
    }
    catch (RuntimeException re)
    {
      throw new WrappingJXPathException(re);
    }    
  }
  
  
  /**
   * Register a function class for a given namespace. If the namespace is
   * already registered, nothing is done.
   * 
   * @param name the namespace
   * @param clazz the function class for this namespace 
   * 
   * @throws InvalidOperationException
   */
  public static void registerFunctionClass(String name, Class clazz) throws InvalidOperationException
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");
    if (clazz == null)
      throw new IllegalArgumentException("Missing parameter clazz");

    try {
      // A duplicate namespace is ignored silently, even when clazz differs from the one registered
      // first.
      if(s_functionMap.containsKey(name)) {
        // namespace is already registered, ignore and return
        return;
      }
      else {
        CachedClassFunctions functions = new CachedClassFunctions(clazz, name);
        s_functionMap.put(name, functions);
        s_functions.addFunctions(functions);
      }
    }
    catch (JXPathException jxpe) {
      String msg = jxpe.getException() != null ? jxpe.getException().getLocalizedMessage() : jxpe.getLocalizedMessage();
      throw new InvalidOperationException(
          NodeOperationStatus.COULD_NOT_REGISTER_FUNCTION_CLASS(clazz.getName(), name, msg), 
          jxpe);
    } catch (RuntimeException re) {
      throw new WrappingJXPathException(re);
    }

  }

  
  /**
   * Register a core function class for a given name 
   * 
   * @param name the namespace
   * @param clazz the function class with methods as core functions 
   * 
   * @throws InvalidOperationException
   */
  public static void registerCoreFunctionClass(String name, Class clazz) throws InvalidOperationException
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");
    if (clazz == null)
      throw new IllegalArgumentException("Missing parameter clazz");

    try {
      if(s_functionMap.containsKey(name)) {
        // namespace is already registered, ignore and return!
        return;
      }
      else {
        CachedClassFunctions functions = new CachedClassFunctions(clazz, name);
        s_functionMap.put(name, functions);
        s_functions.addFunctions(functions);
      }
    }
    catch (JXPathException jxpe) {
      String msg = jxpe.getException() != null ? jxpe.getException().getLocalizedMessage() : jxpe.getLocalizedMessage();
      throw new InvalidOperationException(
          NodeOperationStatus.COULD_NOT_REGISTER_FUNCTION_CLASS(clazz.getName(), name, msg), 
          jxpe);
    } catch (RuntimeException re) {
      throw new WrappingJXPathException(re);
    }

  }

  /**
   * Register a core function class API for a given name 
   * 
   * @param name the namespace
   * @param functions the function container with methods as core functions 
   * 
   * @throws InvalidOperationException if the namespace is already registered
   */
  public static void registerCoreFunctionClassApi(String name, CachedClassFunctions functions) throws InvalidOperationException
  {
    try {
      // Unlike the other register methods, a duplicate namespace raises an error here instead of
      // being ignored.
      if(s_functionMap.containsKey(name)) {
        // namespace is already registered, throw exception
        throw new InvalidOperationException(
            NodeOperationStatus.COULD_NOT_REGISTER_FUNCTION_CLASS(functions.getClass().getName(), name, 
                "A class with that namespace is already registered."));
      }
      else {
        s_functionMap.put(name, functions);
        s_functions.addFunctions(functions);
      }
    }
    catch (JXPathException jxpe) {
      String msg = jxpe.getException() != null ? jxpe.getException().getLocalizedMessage() : jxpe.getLocalizedMessage();
      throw new InvalidOperationException(NodeOperationStatus.COULD_NOT_REGISTER_FUNCTION_CLASS(functions.getClass().getName(), name, msg), jxpe);
    } catch (RuntimeException re) {
      throw new WrappingJXPathException(re);
    }

  }

  /**
   * Removes all functions registered for a given namespace.
   * 
   * @param name function name (or function namespace if available)
   */
  public static void unregisterFunctionClass(String name)
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");

    if(!s_functionMap.containsKey(name))
      return;

    // The removal affects every existing context, because all of them share s_functions.
    CachedClassFunctions functions = s_functionMap.remove(name);
    s_functions.removeFunctions(functions);
  }
  

  /**
   * Returns the set of registered function namespaces.
   */
  public Set<String> getFunctionNames()
  {
    // This is the live key view of the static map, not a copy, so it changes as namespaces are
    // registered or removed.
    return s_functionMap.keySet();
  }

  /**
   * Returns the class of the function container registered for a given
   * namespace, or <code>null</code> if the namespace is not registered.
   */
  public Class getFunctionClass(String name)
  {
    if (name == null)
      throw new IllegalArgumentException("Missing parameter name");

    CachedClassFunctions cf = s_functionMap.get(name);
    if(cf == null)
      return null;
    
    // Returns the runtime class of the container, CachedClassFunctions or the subclass passed to
    // registerCoreFunctionClassApi, not the class passed at registration.
    return cf.getClass();  
  }

  /**
   * Looks in all registered functions for a given function.
   */
  public static String getRegisteredFunctionName(String functionName, Object[] parameters)
  {
    Function func;
    // The first namespace that has a matching function wins, in whatever order the library returns
    // its namespaces. With no match, the bare name is returned unqualified.
    for (String nameSpace : s_functions.getUsedNamespaces()) {
      CachedClassFunctions cf = s_functionMap.get(nameSpace);
      // check for all namespaces if that function is available
      if ((func = cf.getFunction(nameSpace, functionName, parameters)) != null) {
        return nameSpace + ":" + functionName;
      }
    }

    return functionName;
  }

}
