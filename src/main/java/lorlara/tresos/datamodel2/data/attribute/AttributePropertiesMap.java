package lorlara.tresos.datamodel2.data.attribute;

import java.util.HashMap;
import java.util.Map;

/**
 * This class is a map with an target name like <code>Array</code> or <code>SchemabuilderVisibility</code> as key and
 * the {@link AttributeProperties} as value.
 * 
 * These {@link AttributeProperties} describe the properties of an attribute.
 */
public class AttributePropertiesMap extends HashMap<String, AttributeProperties> {

	/**
	 * Creates a new instance of this object.
	 */
	public AttributePropertiesMap() {
		super();
	}

	/**
	 * @see {@link HashMap#HashMap(Map)}
	 */
	public AttributePropertiesMap(Map<String, AttributeProperties> map) {
		super(map);
	}

	/**
	 * Creates a new instance of this object with all the attribute properties in the list
	 * 
	 * @param attributeProperties
	 *            the attribute property array
	 */
	public AttributePropertiesMap(AttributeProperties[] attributeProperties) {
		super();
		for (AttributeProperties attributeProperty : attributeProperties) {
			// Entries are keyed by name, so a later entry with the same name replaces an earlier
			// one.
			put(attributeProperty.getName(), attributeProperty);
		}
	}

	/**
	 * Creates a new instance of this object with all the attribute properties of the given attribute property map and
	 * the given array of attribute properties.
	 * 
	 * @param superAttributeProperties
	 * @param attributeProperties
	 */
	public AttributePropertiesMap(AttributePropertiesMap superAttributeProperties,
			AttributeProperties[] attributeProperties) {
		super();
		// The inherited entries go in first so that same-named entries from the array override
		// them.
		putAll(superAttributeProperties);
		for (AttributeProperties attributeProperty : attributeProperties) {
			put(attributeProperty.getName(), attributeProperty);
		}
	}

	/**
	 * Puts the attribute properties to this map
	 * 
	 * @param attributeProperties
	 *            target
	 * @throws IllegalArgumentException
	 *             if missing name
	 */
	public void put(AttributeProperties attributeProperties) throws IllegalArgumentException {
		// Only this overload rejects a null name; the constructors put entries without that check.
		if (attributeProperties.getName() == null) {
			throw new IllegalArgumentException("Missing name for AttributeProperties");
		}
		put(attributeProperties.getName(), attributeProperties);
	}
}
