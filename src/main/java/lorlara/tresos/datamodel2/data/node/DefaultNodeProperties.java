/*
 * Loads a grouped properties resource through the factory's class loader and turns it into
 * per-node-class configuration. Each group name is loaded as a node class, and each key in the
 * group may carry a "(type)" suffix. The constructor parses every key once into TwinMaps keyed by
 * node class and type string: allowed children, adapters, attribute and data attribute properties
 * with their defaults, a data-node subtype, and object-creation classes. Later lookups only read
 * these maps, and getNodeConfiguration bundles them into a NodeConfiguration that is cached per
 * class and type.
 */
package lorlara.tresos.datamodel2.data.node;

import lorlara.tresos.datamodel2.Properties;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.attribute.AttributeProperties;
import lorlara.tresos.datamodel2.data.attribute.AttributePropertiesMap;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.TwinMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 *	Default implementation of INodeProperties. This class reads the node properties resource of the given model.
 */
public class DefaultNodeProperties implements INodeProperties
{
	/**
	 * Keys recognised inside a group. A key may be followed by "(type)": "ADAPTERS(foo)" is stored
	 * under type "foo", while a bare "ADAPTERS" is stored under type "". Keys that match none of
	 * these are silently ignored.
	 */
	public static final String KEY_ALLOWED_CHILDS  = "ALLOWED_CHILDS";
	public static final String KEY_ADAPTERS        = "ADAPTERS";
	public static final String KEY_ATTRIBUTE_PROPERTIES = "ATTRIBUTE_PROPERTIES";
	public static final String KEY_DATA_ATTRIBUTE_PROPERTIES = "DATA_ATTRIBUTE_PROPERTIES";
	public static final String KEY_NODESPECIFIC_TYPE = "NODESPECIFIC_TYPE";
	public static final String KEY_OBJECT_CREATION = "OBJECTCREATION";
	/**
	 * Joined with the resource name to form the second Properties argument, e.g. "NodeProperties_"
	 * followed by the resource name.
	 */
	private static final String RESOURCE_HANDLER_KEY = "NodeProperties";
	/**
	 * Regex that splits list values on semicolons.
	 */
	private static final String FIELD_SEPARATOR = "[;]";

	private final ClassLoader m_classLoader;
	/**
	 * Built configurations, keyed by the node class's simple name, a colon and the type.
	 */
	private final HashMap<String, NodeConfiguration> m_nodeConfigurations = new HashMap<String, NodeConfiguration>();
	private final Properties m_properties;
	private final TwinMap<Class<? extends INode>, String, NodeIdentification[]> m_allowedChilds = new TwinMap<Class<? extends INode>, String, NodeIdentification[]>();
	protected final TwinMap<Class<? extends INode>, String, Class<? extends INodeAdapter>[]> m_adapters = new TwinMap<Class<? extends INode>, String, Class<? extends INodeAdapter>[]>();
	private final TwinMap<Class<? extends INode>, String, AttributePropertiesMap> m_attributeProperties = new TwinMap<Class<? extends INode>, String, AttributePropertiesMap>();
	private final TwinMap<Class<? extends INode>, String, AttributePropertiesMap> m_dataAttributeProperties = new TwinMap<Class<? extends INode>, String, AttributePropertiesMap>();
	/**
	 * Maps a base class and type to the class named by an OBJECTCREATION entry; read by
	 * resolveClass and the two getResolvable methods.
	 */
	private final TwinMap<Class, String, Class> m_classMap = new TwinMap<Class, String, Class>();
	/**
	 * Shared by all groups: the first AttributeProperties built for an attribute name is reused
	 * for every later entry with that name, whatever type string the later entry gives.
	 */
	private HashMap<String, AttributeProperties> m_cache = new HashMap<String, AttributeProperties>();

	/**
	 * Data-node subtype per node class and type, filled from NODESPECIFIC_TYPE entries.
	 */
	private TwinMap<Class<? extends INode>, String, NodeIdentification> m_dataType = new TwinMap<Class<? extends INode>, String, NodeIdentification>();
	/**
	 * Default values per attribute name, taken from the parentheses of ATTRIBUTE_PROPERTIES
	 * entries; m_dataDefaults holds the same for DATA_ATTRIBUTE_PROPERTIES.
	 */
	private TwinMap<Class<? extends INode>, String, HashMap<String,String[]>> m_defaults = new TwinMap<Class<? extends INode>,String,HashMap<String,String[]>>();
	private TwinMap<Class<? extends INode>, String, HashMap<String,String[]>> m_dataDefaults = new TwinMap<Class<? extends INode>,String, HashMap<String,String[]>>();
	
	
	/**
	 *	Create a new instance. 
	 */
	public DefaultNodeProperties(IDataModelFactory factory, String resourceName) throws InvalidOperationException
	{
		super();

		m_classLoader = factory.getClassLoader();

		// create properties object
		m_properties = new Properties(resourceName, RESOURCE_HANDLER_KEY + "_" + resourceName, m_classLoader);

		// parse properties
		for (String clsName : m_properties.getGroups())
		{
			// get class object for node
			Class<? extends INode> clazz;

			try
			{
				clazz = (Class<? extends INode>) m_classLoader.loadClass(clsName);
			}
			catch (ClassNotFoundException e)
			{
				throw new InvalidOperationException(NodeOperationStatus.PARSER_UNKNOWN_CLASS(clsName, resourceName), e);
			}

			// parse properties type by type
			for (String groupkey: m_properties.getGroupKeys(clsName)) {
				String value = m_properties.getValue(clsName, groupkey);
				String typeString = "";
				String key = groupkey;
				// Splits off the type suffix, e.g. "ATTRIBUTE_PROPERTIES(list)" gives key
				// "ATTRIBUTE_PROPERTIES" and typeString "list"; the text between the first '(' and
				// the last ')' is used.
				if (key.indexOf('(') >= 0) {
					typeString = groupkey.substring(groupkey.indexOf('(') + 1, groupkey.lastIndexOf(')'));
					key = groupkey.substring(0,groupkey.indexOf('('));
				}
				// allowed childs
				if ( key.equals(KEY_ALLOWED_CHILDS))
				{
					m_allowedChilds.put(clazz, typeString, parseAllowedChilds(value));
				}
				// adapters
				else if ( key.equals(KEY_ADAPTERS))
				{
					m_adapters.put(clazz, typeString, parseAdapters(value));
				}
				// attribute properties (= attributes)
				else if ( key.equals(KEY_ATTRIBUTE_PROPERTIES))
				{
					// The same value is parsed twice: once for the attribute types and once for
					// the defaults held in parentheses.
					m_attributeProperties.put(clazz, typeString, parseAttributeProperties(value));
					m_defaults.put(clazz, typeString, parseDefaults(value));
				}
				// data attribute properties
				else if ( key.equals(KEY_DATA_ATTRIBUTE_PROPERTIES))
				{
					m_dataAttributeProperties.put(clazz, typeString, parseAttributeProperties(value));
					m_dataDefaults.put(clazz,typeString,parseDefaults(value));
				}
				// specific node types
				else if (key.equals(KEY_NODESPECIFIC_TYPE))
				{
					// The value is a comma-separated list of "name=class" items, e.g.
					// ".IDataNode=pkg.Cls(opt)". Each item must contain exactly one '='; otherwise
					// a configuration error is thrown.
					String[] ss = value.split("[,]"); 
					for (String item: ss) {
						String[] split = item.split("[=]");
						if (split.length != 2)
							throw new InvalidOperationException(NodeOperationStatus.WRONG_NODECONFIGURATION(value));
						String subTypeName = split[0];
						String subTypeClass = split[1];
						String option = null;
						if (subTypeClass.indexOf('(') >= 0) {
							// The option is the text between the first '(' and the first ')' of
							// the class part; with no parentheses it stays null.
							option = subTypeClass.substring(subTypeClass.indexOf('(') + 1, subTypeClass.indexOf(')'));
							subTypeClass = subTypeClass.substring(0,subTypeClass.indexOf('('));
						}
						
						try
						{
							Class loadedClass = m_classLoader.loadClass(subTypeClass);
							// The class is loaded before the name is checked, so an unknown class
							// is reported first. Any subtype name other than ".IDataNode" then
							// fails with IllegalArgumentException.
							if (".IDataNode".equals(subTypeName)) {
								m_dataType.put(clazz, typeString, new NodeIdentification(loadedClass,option));
							} else {
								throw new IllegalArgumentException("Only accept IDataNode as subType");
							}
						}
						catch (ClassNotFoundException e)
						{
							throw new InvalidOperationException(NodeOperationStatus.PARSER_UNKNOWN_CLASS(subTypeClass, resourceName), e);
						}
					}
				} else if (key.equals(KEY_OBJECT_CREATION)) {
					Class c = null;
					try {
						// The whole value is taken as one class name.
						c = m_classLoader.loadClass(value);
					} catch (ClassNotFoundException e) {
						throw new IllegalArgumentException("Failed to load class "+value,e);
					}
					m_classMap.put(clazz,typeString,c);
				}
			}
		}
	}

	/**
	 *	Create array of adapter classes from <code>value</code>. 
	 */
	private Class<? extends INodeAdapter>[] parseAdapters(String value)
	{
		ArrayList<Class<? extends INodeAdapter>> v = new ArrayList<Class<? extends INodeAdapter>>();

		// Each semicolon-separated entry must be a loadable class name. Spaces are not trimmed
		// here, unlike in the attribute parsers.
		for (String className : value.split(FIELD_SEPARATOR))
		{
			try
			{
				v.add((Class<? extends INodeAdapter>) m_classLoader.loadClass(className));
			}
			catch (ClassNotFoundException e)
			{
				throw new IllegalArgumentException("Invalid class-name in Properties-File: <" + className + ">", e);
			}
		}

		return v.toArray(new Class[v.size()]);
	}

	/**
	 *	Create array of node identifications from <code>value</code>. 
	 */
	private NodeIdentification[] parseAllowedChilds(String value)
	{
		// A missing value is rejected up front, before it is split.
		if (value == null)
		{
			throw new IllegalArgumentException("Missing parameter value");
		}

		ArrayList<NodeIdentification> v = new ArrayList<NodeIdentification>();

		for (String entry : value.split(FIELD_SEPARATOR))
		{
			Class<? extends INode> clazz;
			// "pkg.Child(a,b)" yields two identifications with the same class and the types "a"
			// and "b". A plain "pkg.Child" entry yields one identification with type "".
			if (entry.indexOf('(') >= 0) {
				String className = entry.substring(0,entry.indexOf('('));
				String type = entry.substring(entry.indexOf('(') + 1,entry.lastIndexOf(')'));
				clazz = null;
				try
				{
					clazz = (Class<? extends INode>) m_classLoader.loadClass(className);
				}
				catch (ClassNotFoundException e)
				{
					throw new IllegalArgumentException("Failed to load Class " + entry, e);
				}
				for (String oneType : type.split("[,]")) {
					v.add(new NodeIdentification(clazz, oneType));
				}
			} else
			{
				clazz = null;

				try
				{
					clazz = (Class<? extends INode>) m_classLoader.loadClass(entry);
				}
				catch (ClassNotFoundException e)
				{
					throw new IllegalArgumentException("Failed to load Class " + entry, e);
				}
				v.add(new NodeIdentification(clazz, ""));
			}
		}

		return v.toArray(new NodeIdentification[v.size()]);
	}

	/**
	 * Parse and create an array of attribute properties from <code>value</code>
	 */
	private AttributePropertiesMap parseAttributeProperties(String value) throws InvalidOperationException {
		
		AttributePropertiesMap ret = new AttributePropertiesMap();

		for (String proper : value.split(FIELD_SEPARATOR))
		{
			// All spaces are removed, and entries left empty (for example after a trailing ';')
			// are skipped.
			proper = proper.replaceAll("[ ]","");
			
			if (proper.equals("")) continue;
			
			// The comma must be present and not the first character, so the name is never empty.
			// Example: "MIN,LONG(5)" gives name "MIN" and typeStrings "LONG(5)", which is then cut
			// to "LONG".
			if (proper.indexOf(',') <= 0) {
				throw new InvalidOperationException(NodeOperationStatus.WRONG_NODECONFIGURATION(proper));	
			}

			String name = proper.substring(0,proper.indexOf(','));
			
			// On a cache hit the type string of this entry is not parsed at all.
			AttributeProperties attrProps = m_cache.get(name);
			if (attrProps != null) {
				ret.put(attrProps);

			} else {
				String typeStrings = proper.substring(proper.indexOf(',')+1);

				int indexOfOpenBracket = typeStrings.indexOf('(');
				// Only a '(' after the first character is cut off; the parenthesised part holds
				// defaults, which parseDefaults reads.
				if (indexOfOpenBracket > 0) {
					typeStrings = typeStrings.substring(0,indexOfOpenBracket);
				}
				int type = AttributeProperties.parseTypeString(name, typeStrings);
				// A non-positive result from parseTypeString means the type string was not
				// understood, and it is reported as a configuration error.
				if (type <= 0) {
					throw new InvalidOperationException(NodeOperationStatus.WRONG_NODECONFIGURATION(proper));
				}
				attrProps = new AttributeProperties(name,type);
				m_cache.put(name, attrProps);
				ret.put(attrProps);
			}
		}

		return ret;
	}

	
	private HashMap<String,String[]> parseDefaults(String value) throws InvalidOperationException {
		
		HashMap<String,String[]> ret = new HashMap<String,String[]>();
		
		for (String proper : value.split(FIELD_SEPARATOR))
		{
			proper = proper.replaceAll("[ ]","");
			
			if (proper.equals("")) continue;
			
			if (proper.indexOf(',') <= 0) {
				throw new InvalidOperationException(NodeOperationStatus.WRONG_NODECONFIGURATION(proper));	
			}

			String name = proper.substring(0,proper.indexOf(','));
			String typeStrings = proper.substring(proper.indexOf(',') + 1);
			String[] defaults = null;
			// Defaults are taken only when a '(' comes before a ')'. Example: "MAX,LONG(1,2)"
			// stores name "MAX" with defaults ["1","2"]; "MAX,LONG" stores "MAX" with null.
			if (typeStrings.indexOf('(') > 0 && typeStrings.indexOf(')') > 0 && typeStrings.indexOf('(') < typeStrings.indexOf(')')) {
				defaults = typeStrings.substring(typeStrings.indexOf('(') + 1, typeStrings.indexOf(')')).split("[,]");
			}
			ret.put(name,defaults);
		}
		
		return ret;
	}
	
	/**
	 * @see lorlara.tresos.datamodel2.data.node.INodeProperties#resolveClass(java.lang.Class, java.lang.String)
	 */
	@Override
	public <T> Class<? extends T> resolveClass(Class<T> baseClass, String type) {
		// Returns the class configured by OBJECTCREATION for this base class and type. The cast is
		// unchecked.
		return (Class<? extends T>) m_classMap.get(baseClass,type);
	}
	
	@Override
	public Class[] getResolvableClasses() {
		// The base classes that have at least one OBJECTCREATION entry.
		Set<Class> keys = m_classMap.getPrimaryKeys();
		return keys.toArray(new Class[0]);
	}
	
	@Override
	public String[] getResolvableTypes(Class baseClass) {
		// The type strings under which baseClass has an OBJECTCREATION entry; "" stands for the
		// bare key.
		Set<String> types = m_classMap.getSecondaryKeys(baseClass);
		return types.toArray(new String[0]);
	}
	
	/**
	 *	Return configuration object for node <code>nodeClass</code> and an optional <code>type</code>.
	 */
	@Override
	public NodeConfiguration getNodeConfiguration(Class<? extends INode> nodeClass, String type)
	{
		if (nodeClass == null)
			throw new IllegalArgumentException("Missing parameter nodeClass");
		// A null type is treated as "", so it matches keys written without a "(type)" suffix.
		if (type == null) type = "";
		
		// Example: class MyNode with type "" gives the key "MyNode:".
		String cacheString = new StringBuilder(nodeClass.getSimpleName()).append(':').append(type).toString();
		
		NodeConfiguration configuration = m_nodeConfigurations.get(cacheString);
		// Each configuration is built once and the same instance is returned on later calls.
		if (configuration != null) return configuration;
		
		configuration = new NodeConfiguration(
				getInitialAdapters(nodeClass,type),
				getAllowedChilds(nodeClass,type),
				getAttributeProperties(nodeClass,type),
				getDataAttributeProperties(nodeClass,type),
				getDefaults(nodeClass,type),
				getDataDefaults(nodeClass,type),
				m_dataType.get(nodeClass,type));
	
		m_nodeConfigurations.put(cacheString,configuration);
		
		return configuration;
	}

	/**
	 *	Return array with initial adapters for node class <code>nodeClass</code> and an optional <code>type</code>. 
	 */
	public Class<? extends INodeAdapter>[] getInitialAdapters(Class<? extends INode> nodeClass, String type)
	{
		Class<? extends INodeAdapter>[] ret = m_adapters.get(nodeClass, type);
		// When no adapters are configured, an empty array is returned instead of null.
		Class<? extends INodeAdapter>[] safeArray = new Class[0];
		if (ret == null) return safeArray;
		return ret;
	}

	/**
	 *	Return array with allowed children for node class <code>nodeClass</code> and an optional <code>type</code>. 
	 */
	private NodeIdentification[] getAllowedChilds(Class<? extends INode> nodeClass, String type)
	{
		NodeIdentification[] ret = m_allowedChilds.get(nodeClass, type);
		// Missing entries produce a new empty result on each call, so callers never receive null.
		// The getters below follow the same rule.
		if (ret == null) return new NodeIdentification[0];
		return ret;
	}
	
	/**
	 *	Return map with attributes for node class <code>nodeClass</code> and an optional <code>type</code>. 
	 */
	private AttributePropertiesMap getAttributeProperties(Class<? extends INode> nodeClass, String type)
	{
		AttributePropertiesMap map = m_attributeProperties.get(nodeClass, type);
		if (map != null) return map;
		return new AttributePropertiesMap();
	}
	
	/**
	 *	Return map with data attributes for node class <code>nodeClass</code> and an optional <code>type</code>. 
	 */
	private AttributePropertiesMap getDataAttributeProperties(Class<? extends INode> nodeClass, String type) {
		AttributePropertiesMap map = m_dataAttributeProperties.get( nodeClass, type);
		if (map != null) return map;
		return new AttributePropertiesMap();
	}
	
	private HashMap<String,String[]> getDefaults(Class<? extends INode> nodeClass, String type)
	{
		HashMap<String,String[]> ret = m_defaults.get(nodeClass, type);
		if (ret != null) return ret;
		// Returns a fresh empty map when the node class and type have no ATTRIBUTE_PROPERTIES
		// entry.
		return new HashMap<String,String[]>();
	}
	
	private HashMap<String,String[]> getDataDefaults(Class<? extends INode> nodeClass, String type) {
		HashMap<String,String[]> ret = m_dataDefaults.get( nodeClass, type );
		if (ret != null) return ret;
		return new HashMap<String,String[]>();
	}
}
