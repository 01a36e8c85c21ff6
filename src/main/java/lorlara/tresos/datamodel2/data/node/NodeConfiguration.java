/*
 * NodeConfiguration holds what a schema expects of a node: which child identifications are
 * accepted, property maps for node and data attributes, default attribute values, an optional data
 * node type and the adapter classes to attach. The constructor normalizes its inputs once, turning
 * defaults into unmodifiable maps of PassiveAttribute and dropping entries with null or empty
 * values. Adapters are built lazily. The first call to createActiveAdapters or
 * createInactiveAdapters uses the node's factory to create one instance of each configured class
 * and sorts it into one of four cached arrays, by active or inactive and by singleton or not. Each
 * later call returns the cached singletons adapted to the given node, followed by fresh instances
 * of the non-singleton classes.
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.WrappingRuntimeException;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributePropertiesMap;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** A NodeConfiguration reflects the expectations
 * in a schema that describes a node. It contains a set of common or
 * user-defined associated INodeAdapter objects that are preconfigured.
 * 
 * Depending on the kind of the schema, additional expectations may be a default
 * value or special predefined constraints.
 */
public class NodeConfiguration {

  /**
   * A null set means no restriction, so every child is accepted. An empty set means no child is
   * accepted. Lookups in isAcceptedChild rely on NodeIdentification equality.
   */
  private final HashSet<NodeIdentification> m_acceptedChilds;
  private final AttributePropertiesMap m_attributeProperties;
  private final AttributePropertiesMap m_dataAttributeProperties;
  /** further adapters to be attached to this node */
  private final Class<? extends INodeAdapter>[] m_initialAdapters;
  /**
   * This is a wildcard entry. If the accepted set contains this INode identification with an empty
   * type name, any child is accepted.
   */
  private static final NodeIdentification s_iNodeIdentification = new NodeIdentification(
      INode.class, "");
  /**
   * Becomes true once fillAdapterCache has filled all four adapter arrays. After that the arrays
   * are only read.
   */
  private boolean m_cacheInitialized = false;
  private INodeAdapter[] m_cacheActiveSingletonAdapters = null;
  private INodeAdapter[] m_cacheActiveNonSingletonAdapters = null;
  private INodeAdapter[] m_cacheInactiveSingletonAdapters = null;
  private INodeAdapter[] m_cacheInactiveNonSingletonAdapters = null;
  private final Map<String, IAttribute> m_defaults;
  private final Map<String, PassiveAttribute> m_dataDefaults;
  /**
   * Shared by all configurations. It maps each default value string to one canonical instance, so
   * equal default values share a single String object.
   */
  private static HashMap<String, String> s_internedStrings = new HashMap<String, String>();
  private NodeIdentification m_dataType = null;

  public NodeConfiguration(
                           Class<? extends INodeAdapter>[] initialAdapters, 
                           NodeIdentification[] acceptedChilds,
                           AttributePropertiesMap attributeProperties,
                           AttributePropertiesMap dataAttributeProperties) {
    // Without defaults, source defaults or a data node type, both default maps become empty and
    // getDataNodeIdentification returns null.
    this(initialAdapters, acceptedChilds, attributeProperties, dataAttributeProperties, null, null, null);
  }
  
  public NodeConfiguration(Class<? extends INodeAdapter>[] initialAdapters,
      NodeIdentification[] acceptedChilds,
      AttributePropertiesMap attributeProperties,
      AttributePropertiesMap dataAttributeProperties,
      Map<String, String[]> defaults,
      Map<String, String[]> sourceDefaults,
      NodeIdentification dataNodeIdentification) {
    super();
    // Null property maps are replaced by empty ones, so the two property getters never return
    // null.
    if (attributeProperties == null) {
      attributeProperties = new AttributePropertiesMap();
    }
    if (dataAttributeProperties == null) {
      dataAttributeProperties = new AttributePropertiesMap();
    }

    m_initialAdapters = initialAdapters;
    // A null array stays null, meaning unrestricted. Turning it into an empty set would instead
    // mean that no children are allowed at all.
    m_acceptedChilds = acceptedChilds != null ? new HashSet<NodeIdentification>(
        Arrays.asList(acceptedChilds))
                                             : null;
    m_attributeProperties = attributeProperties;
    m_dataAttributeProperties = dataAttributeProperties;

    if (defaults != null) {
      Map<String, IAttribute> tmpDef = new HashMap<String, IAttribute>();
      for (Map.Entry<String, String[]> entry : defaults.entrySet()) {
        String[] values = entry.getValue();
        // Entries with null or zero-length values are dropped, so getDefaultAttribute returns null
        // for them, just as it does for unknown names.
        if (values != null && values.length != 0) {
          // internStrings replaces the elements in place, so the value array held in the caller's
          // defaults map is changed as well.
          values = internStrings(values);
          String name = entry.getKey();
          // XXX remember somehow FL_DEFAULT_READ_ONLY
          final IAttribute attr = new PassiveAttribute(name, values, true);
          tmpDef.put(name, attr);
        }
      }
      m_defaults = Collections.unmodifiableMap(tmpDef);
    } else {
      m_defaults = Collections.emptyMap();
    }
    if (sourceDefaults != null) {
      Map<String, PassiveAttribute> tmpDef = new HashMap<String, PassiveAttribute>();
      for (Map.Entry<String, String[]> entry : sourceDefaults.entrySet()) {
        String[] values = entry.getValue();
        if (values != null && values.length != 0) {
          String name = entry.getKey();
          // Unlike the regular defaults above, these source default values are not passed through
          // internStrings.
          tmpDef.put(name, new PassiveAttribute(name, values, true));
        }
      }
      m_dataDefaults = Collections.unmodifiableMap(tmpDef);
    } else {
      m_dataDefaults = Collections.emptyMap();
    }
    if (dataNodeIdentification != null) {
      // The check runs only when an identification is given. A null identification is accepted and
      // stored.
      if (!IDataNode.class.isAssignableFrom(dataNodeIdentification.getNodeClass())) {
        throw new IllegalArgumentException("DataType must be a IDataNode!");
      }
    }
    m_dataType = dataNodeIdentification;
  }

  /**
   * For example, with ["1","1"] the first "1" is interned and recorded. The second lookup then
   * finds that same instance in s_internedStrings and stores it into the array.
   */
  private String[] internStrings(String[] values) {
    if (values == null || values.length == 0) {
      return values;
    }
    for (int i = 0; i < values.length; i++) {
      String intern = s_internedStrings.get(values[i]);
      if (intern == null) {
        intern = values[i].intern();
        s_internedStrings.put(intern, intern);
      }
      values[i] = intern;
    }
    return values;
  }

  public IAttribute getDefaultAttribute(String name) {
    return m_defaults.get(name);
  }

  public Map<String, IAttribute> getDefaultAttributes() {
    return m_defaults;
  }

  public IAttribute getDataDefaultAttribute(String name) {
    return m_dataDefaults.get(name);
  }

  public Map<String, PassiveAttribute> getDataDefaultAttributes() {
    return m_dataDefaults;
  }

  public String[] getDefaultValues(INode node, String attrName)
      throws InvalidOperationException {
    // Returns null rather than an empty array when no default exists for attrName. Otherwise the
    // values are resolved by the attribute against the given node.
    IAttribute devault = m_defaults.get(attrName);
    if (devault == null)
      return null;
    return devault.getValues(node);
  }

  public String[] getDataDefaultValues(ISchemaNode node, String attrName) {
    PassiveAttribute devault = m_dataDefaults.get(attrName);
    if (devault == null)
      return null;
    return devault.getValues(node);
  }

  public NodeIdentification[] getAcceptedChilds() {
    if (m_acceptedChilds == null)
      return null;
    // Builds a new array on each call. The order comes from the HashSet and is not defined.
    return m_acceptedChilds.toArray(new NodeIdentification[0]);
  }

  public boolean acceptsChilds() {
    // True when unrestricted (null set) or when at least one child identification is listed.
    return (m_acceptedChilds == null
        ? true
        : (m_acceptedChilds.size() > 0));
  }

  public boolean isAcceptedChild(INode child) {
    if (m_acceptedChilds == null)
      return true;
    // Checks the child's exact identification first and falls back to the INode wildcard entry.
    if (m_acceptedChilds.contains(new NodeIdentification(child)))
      return true;
    if (m_acceptedChilds.contains(s_iNodeIdentification))
      return true;
    return false;
  }

  public AttributePropertiesMap getAttributeProperties() {
    return m_attributeProperties;
  }

  public AttributePropertiesMap getDataAttributeProperties() {
    return m_dataAttributeProperties;
  }

  public NodeIdentification getDataNodeIdentification() {
    return m_dataType;
  }

  /**
   * Create array of active adapters for the configuration. If a adapter is of
   * type singleton then the shared instance is added, otherwise new adapter
   * instances are added.
   * 
   * @param node
   * @return anonymous adpaters for node n
   */
  public INodeAdapter[] createActiveAdapters(INode node)
      throws InvalidOperationException {
    return getCachedAdapters(node, true);
  }

  /**
   * Create array of inactive adapters for the configuration. If a adapter is of
   * type singleton then the shared instance is added, otherwise new adapter
   * instances are added.
   * 
   * @param node
   * @return anonymous adpaters for node n
   */
  public INodeAdapter[] createInactiveAdapters(INode node)
      throws InvalidOperationException {
    return getCachedAdapters(node, false);
  }

  /**
   * The method is synchronized and rechecks m_cacheInitialized, so concurrent first callers build
   * the arrays only once. The factory used is the one of whichever node arrives first.
   */
  private synchronized void fillAdapterCache(IDataModelFactory factory, Class<? extends INodeAdapter>[] initialAdapters)
      throws InvalidOperationException {
    if (m_cacheInitialized)
      return;
    // With no adapter classes, all four caches are empty arrays and getCachedAdapters returns a
    // zero-length array.
    if (initialAdapters == null || initialAdapters.length == 0) {
      m_cacheActiveSingletonAdapters = new INodeAdapter[0];
      m_cacheActiveNonSingletonAdapters = new INodeAdapter[0];
      m_cacheInactiveSingletonAdapters = new INodeAdapter[0];
      m_cacheInactiveNonSingletonAdapters = new INodeAdapter[0];
      m_cacheInitialized = true;
      return;
    }
    ArrayList<INodeAdapter> activeSingletonAdapters = new ArrayList<INodeAdapter>(
        3);
    ArrayList<INodeAdapter> activeNonSingletonAdapters = new ArrayList<INodeAdapter>(
        3);
    ArrayList<INodeAdapter> inactiveSingletonAdapters = new ArrayList<INodeAdapter>(
        3);
    ArrayList<INodeAdapter> inactiveNonSingletonAdapters = new ArrayList<INodeAdapter>(
        3);
    
    for (int i = 0; i < initialAdapters.length; i++) {
      INodeAdapter adapter = factory.createNodeAdapter(initialAdapters[i]);
      // An adapter counts as active when its event mask is nonzero. For example, a mask of 0
      // places it in one of the inactive arrays.
      boolean isActive = adapter.getEventMask() != 0;
      boolean isSingleton = adapter.isSingleton();
      if (isActive) {
        if (isSingleton)
          activeSingletonAdapters.add(adapter);
        else
          activeNonSingletonAdapters.add(adapter);
      }
      else {
        if (isSingleton)
          inactiveSingletonAdapters.add(adapter);
        else
          inactiveNonSingletonAdapters.add(adapter);
      }
    }
    m_cacheActiveSingletonAdapters = activeSingletonAdapters.toArray(new INodeAdapter[activeSingletonAdapters.size()]);
    m_cacheActiveNonSingletonAdapters = activeNonSingletonAdapters.toArray(new INodeAdapter[activeNonSingletonAdapters.size()]);
    m_cacheInactiveSingletonAdapters = inactiveSingletonAdapters.toArray(new INodeAdapter[inactiveSingletonAdapters.size()]);
    m_cacheInactiveNonSingletonAdapters = inactiveNonSingletonAdapters.toArray(new INodeAdapter[inactiveNonSingletonAdapters.size()]);
    m_cacheInitialized = true;
  }

  /**
   * The result lists singletons first, at indices 0..s-1, then new non-singleton instances at
   * s..s+n-1. With 2 singletons and 1 non-singleton, the array has length 3 and index 2 holds the
   * new instance.
   */
  private INodeAdapter[] getCachedAdapters(INode node, boolean active)
      throws InvalidOperationException {
    if (node == null) {
      throw new IllegalArgumentException(
          "Node may never be null for a node configuration");
    }
    // Fills the cache lazily on first use. Once it is built, this check avoids entering the
    // synchronized method.
    if (!m_cacheInitialized) {
      fillAdapterCache(node.getFactory(), m_initialAdapters);
    }
    INodeAdapter[] singletonCache = (active ? m_cacheActiveSingletonAdapters : m_cacheInactiveSingletonAdapters);
    INodeAdapter[] nonSingletonCache = (active ? m_cacheActiveNonSingletonAdapters : m_cacheInactiveNonSingletonAdapters);
    int length = singletonCache.length + nonSingletonCache.length;
    INodeAdapter[] ret = new INodeAdapter[length];
    
    System.arraycopy(singletonCache, 0, ret, 0, singletonCache.length);
    OperationStatus status = OperationStatus.getOkStatus();
    if (node != null) {
      for (int i = 0; i < singletonCache.length; i++) {
        // Singleton instances are shared across nodes, and each call adapts the same instance to
        // this node. A failed fit check or a status that is not ok aborts with
        // InvalidOperationException.
        if (!singletonCache[i].isAdaptable(node)) {
          throw new InvalidOperationException(NodeOperationStatus.ADAPTER_DOES_NOT_FIT(singletonCache[i].toString(),
                  node));
        }
        singletonCache[i].adapt(node, status);
        if (!status.isOk()) {
          throw new InvalidOperationException(status);
        }
      }
    }
    // InstantiationException, IllegalAccessException and any RuntimeException thrown in this loop
    // are rethrown wrapped in WrappingRuntimeException.
    try {
      for (int i = 0; i < nonSingletonCache.length; i++) {
        // Each non-singleton class is instantiated reflectively through its no-argument
        // constructor. The cached instance serves only to supply its class.
        INodeAdapter newAdapter = (INodeAdapter) nonSingletonCache[i].getClass()
            .newInstance();
        if (node != null) {
          if (!newAdapter.isAdaptable(node)) {
            throw new InvalidOperationException(NodeOperationStatus.ADAPTER_DOES_NOT_FIT(newAdapter.toString(),
                    node));
          }
          newAdapter.adapt(node, status);
          if (!status.isOk()) {
            throw new InvalidOperationException(status);
          }
        }
        ret[singletonCache.length + i] = newAdapter;
      }
    }
    catch (InstantiationException e) {
      throw new WrappingRuntimeException(e);
    }
    catch (IllegalAccessException e) {
      throw new WrappingRuntimeException(e);
    }
    catch (RuntimeException e) {
      throw new WrappingRuntimeException(e);
    }
    return ret;
  }
}
