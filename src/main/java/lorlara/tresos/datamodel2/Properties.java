package lorlara.tresos.datamodel2;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.ResourceHandler;
import lorlara.tresos.lib2.util.TwinMap;

import java.util.Enumeration;
import java.util.Set;

/**
 * This class is responsible for managing a property file.
 */
public class Properties {
			
	private final TwinMap<String, String, String> m_mapping;
	private final String m_bundle;
	
	/**
	 * Constructs a new properties object.
	 * 
	 * @param propPath name of the property file
	 * @param regName 	name to which the resource bundle should be registered
	 * @param classLoader	classloader to be used for registering (must not be null)
	 */
	public Properties(final String propPath, String regName, final ClassLoader classLoader) {
		// A null or empty registration name falls back to the property path.
		if ((regName == null) || (regName.equals(""))) {
			regName = propPath;
		}
	
		// if there's already something registered, remove that
		if (ResourceHandler.getNonLocalizedResourceBundle(regName, classLoader) != null)
			ResourceHandler.unregisterResourceBundle(regName, classLoader);

		if (ResourceHandler.getLocalizedResourceBundle(regName, classLoader) != null)
			ResourceHandler.unregisterResourceBundle(regName, classLoader);

		// The class loader is checked only after the lookups above, and before registering.
		if (classLoader == null)
			throw new Error("Cannot register properties file " +
					"\"" + propPath + "\" as " +
					"\"" + regName + "\": " +
					"the classloader must not be null!");

		ResourceHandler.registerResourceBundle(regName, propPath, classLoader);
		
		final Enumeration<String> props = ResourceHandler.getNonLocalizedResourceBundle(regName, classLoader).getKeys();
		
		m_mapping = new TwinMap<String, String, String>();
	    while (props.hasMoreElements()) {
	    	String propName = props.nextElement();
	    	
	    	String group = null;
	    	String key = null;
	    	// Splits at the last dot: "a.b.c" gives group "a.b" and key "c". A name without a dot,
	    	// or with only a leading dot, keeps a null group and the whole name as key.
	    	if (propName.lastIndexOf('.') > 0) {
	    		group = propName.substring(0, propName.lastIndexOf('.'));
	    		key = propName.substring(propName.lastIndexOf('.') + 1);
	    	}
	    	else {
	    		key = propName;
	    	}
	    	
	    	// Keys come from the non-localized bundle, and values from the localized one.
	    	final String value = ResourceHandler.getLocalizedResourceBundle(regName, classLoader).getString(propName);
	    	m_mapping.put((group == null || group.equals("")) ? null : group, key, value);
	    }
	    
	    m_bundle = propPath;
	}
	
	/**
	 * Returns value for key.
	 *  
	 * @param key       property name to resolve
	 * @return  Returns value for key.
	 */
	public String getValue(final String key) {
		// Looks up keys stored without a group.
		return getValue(null, key);
	}
	
	/**
	 * Returns value for key.
	 *  
	 * @param group		optional group name
	 * @param key		name of the property to resolve
	 * @return Returns value for key.
	 */
	public String getValue(final String group, final String key) {
		return m_mapping.get(group, key);
	}
	
	public Set<String> getGroups() {
		return m_mapping.getPrimaryKeys();
	}
	
	public Set<String> getGroupKeys(final String group) {
		return m_mapping.getSecondaryKeys(group);
	}
	
	/**
	 * Returns the class for key or null if the key is not mapped.
	 * 
	 * @param key       property name to resolve
	 * @return  Returns value for key, or null if key is not in file.
	 * @throws InvalidOperationException if the class cannot be found
	 */
	public Class getClass(final String group, final String key) throws
			InvalidOperationException {
		final String className = getValue(group, key);
		if (className==null) return null;
		try {
			// Class.forName(String) resolves with this class's own loader, not the loader passed
			// to the constructor.
			final Class ret = Class.forName(className);
			return ret;
		}
		catch (ClassNotFoundException cnfe) {
			throw new InvalidOperationException(NodeOperationStatus.PARSER_UNKNOWN_CLASS(className, this.toString()), cnfe);
		}		
	}

	/**
	 * Returns the class for <code>key</code> if <code>key</code> was previously
	 * mapped to a value, else <code>InvalidOperationException</code> is thrown. 
	 * 
	 * @param key	key
	 * @param extendedClass class that must be a superclass of the class or interface mapped to <code>key</code>
	 * @throws InvalidOperationException
	 */
	public Class getClass(final String group, final String key, final Class extendedClass) throws
			InvalidOperationException {
		// Unlike getClass(group, key), an unmapped key throws instead of returning null.
		// extendedClass must not be null.
		final Class ret = getClass(group, key);
		if (ret==null) {
			throw new InvalidOperationException(NodeOperationStatus.PARSER_UNKNOWN_KEY(key, this.toString()));
		}
		if (!extendedClass.isAssignableFrom(ret)) {
			throw new InvalidOperationException(NodeOperationStatus.PARSER_WRONG_CLASSTYPE(ret.getName(), extendedClass.getName()));
		}
		return ret;
	}
 
	

	@Override
	public String toString() {
		// The no-argument getClass() is Object's method, not one of the overloads above.
		return getClass().getSimpleName() + "(" + m_bundle + ")";
	}
	
}
