/*
 * Keeps the default page, filtering and element creation, and only customizes elements by applying
 * registered attribute defaults. Defaults are stored per schema-node class and node type, with
 * schema and data attributes kept separately. customize looks up the element's schema node by its
 * runtime class and type. It then passes each stored default list to the element's attribute
 * accessor. Extension parameters are read through the two parameter helpers.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.platform.AbstractExecutableExtension;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.HashMap;
import java.util.Map;

public class DefaultSchemaLoaderStylesheet extends AbstractExecutableExtension implements ISchemaLoaderStylesheet {

	/**
	 * Keys use the exact class; customize calls getClass(), so defaults registered for a supertype
	 * do not match a subclass node.
	 */
	private HashMap<Key,Values> m_schemaAttributes = new HashMap<Key,Values>();
	private HashMap<Key,Values> m_dataAttributes = new HashMap<Key,Values>();

	/**
	 * Registering the same attribute twice for one key replaces the earlier defaults.
	 */
	public void addDefaultSchemaAttribute(	Class<? extends INode> schemaNodeClass,
			String nodeType,
			String attribute,
			String[] defaults) {
		Key key = new Key(schemaNodeClass,nodeType);
		if (!m_schemaAttributes.containsKey(key)){
			m_schemaAttributes.put(key, new Values());
		}
		Values values = m_schemaAttributes.get(key);
		values.put(attribute, defaults);
		m_schemaAttributes.put(key, values);
	}

	public void addDefaultDataAttribute(	Class<? extends INode> schemaNodeClass,
			String nodeType,
			String attribute,
			String[] defaults) {
		Key key = new Key(schemaNodeClass,nodeType);
		if (!m_dataAttributes.containsKey(key)){
			m_dataAttributes.put(key, new Values());
		}	
		Values values = m_dataAttributes.get(key);
		values.put(attribute, defaults);
		m_dataAttributes.put(key, values);
	}

	public <C, P> String[] getPageNames(SchemaEditorLoader<C, P> loader) {
		// A single page named PAGENAME_DEFAULT.
		return new String[] { PAGENAME_DEFAULT };
	}

	public <C, P> boolean filter(SchemaEditorLoader<C, P> loader,
			String pageName, ISchemaNode schemaNode) {
		return false;
	}

	public <C, P> EditorLoaderElement<C, P> createElement(
			SchemaEditorLoader<C, P> loader, String pageName,
			ISchemaNode schemaNode, String hintText) {
		return null; // use default type
	}

	public <C, P> void customize(SchemaEditorLoader<C, P> loader,
			String pageName, EditorLoaderElement<C, P> element) {
		IAttributeAccessor accessor = element.getAccessor().getAttributeAccessor();
		ISchemaNode schemaNode = element.getSchemaNode();

		// Builds the same kind of key as registration does, so a hit needs the identical class and
		// an equal node-type string.
		Key key = new Key(schemaNode.getClass(), schemaNode.getNodeType());
		Values schemaValues = m_schemaAttributes.get(key);
		if (schemaValues != null){
			for (Map.Entry<String, String[]> defaults : schemaValues.entrySet()){
				accessor.setSchemaAttributeDefaults(defaults.getKey(), defaults.getValue());
			}
		}

		Values dataValues = m_dataAttributes.get(key);
		if (dataValues != null) {
			for (Map.Entry<String, String[]> defaults : dataValues.entrySet()){
				accessor.setDataAttributeDefaults(defaults.getKey(), defaults.getValue());
			}				
		}
	}

	public <C, P> void layout(SchemaEditorLoader<C, P> loader,
			String pageName, EditorLoaderElement<C, P> element) {
		// nothing to do
	}

	/**
	 * Get string parameter from value list of extension
	 * 
	 * @param name parameter name
	 * @param def default value if parameter not defined
	 * @return parameter string value or default value
	 */
	public String getStringParameter(String name, String def) {
		String value = this.getParameterValue(name);
		return (value != null) ? value : def;
	}

	/**
	 * Get boolean parameter from value list of extension
	 * 
	 * @param name parameter name
	 * @param def default value if parameter not defined
	 * @return parameter boolean value or default value
	 */
	public boolean getBooleanParameter(String name, boolean def) {
		String value = this.getParameterValue(name);
		if (value == null)
			return def;
		// A missing parameter returns def without conversion. A present one goes through
		// BooleanValues, which is also given def.
		return BooleanValues.toBoolean(value,false, def);
	}

	/**
	 * Map key pairing a schema-node class with a node type. Both must be non-null, because
	 * hashCode and equals dereference them.
	 */
	private static class Key {
		private Class<? extends INode> m_schemaNodeClass = null;
		private String m_nodeType = null;
		
		public Key(Class<? extends INode> schemaNodeClass, String nodeType) {
			m_schemaNodeClass = schemaNodeClass;
			m_nodeType = nodeType;
		}
		public String getNodeType() {
			return m_nodeType;
		}
		public Class<? extends INode> getSchemaNodeClass() {
			return m_schemaNodeClass;
		}
		@Override
		public int hashCode() {
			// XOR of the two field hashes. Equal keys hash alike because equals compares the same
			// two fields.
			return m_schemaNodeClass.hashCode() ^ m_nodeType.hashCode();
		}
		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Key))return false;
			return ((Key)obj).m_schemaNodeClass.equals(m_schemaNodeClass) && ((Key)obj).m_nodeType.equals(m_nodeType);
		}	
	}
		
	/**
	 * Attribute name mapped to its default value list for one key.
	 */
	private static class Values extends HashMap<String, String[]> {

	}
}
