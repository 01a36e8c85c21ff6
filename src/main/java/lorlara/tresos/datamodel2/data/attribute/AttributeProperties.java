package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * Bit layout of a type: the low three bits hold the primitive type (1 to 4), bit 0x10 marks an
 * array, 0x20 internal and 0x40 mandatory.
 */
public class AttributeProperties {
	/**
	 * The lowest bit used by the type modifiers
	 */
	private static final int MODIFIER_OFFSET = 0x00010;

	/**
	 * A string type
	 */
	public static final int TYPE_STRING = 0x0001;
	/**
	 * An boolean type
	 */
	public static final int TYPE_BOOLEAN = 0x00002;
	/**
	 * A long type
	 */
	public static final int TYPE_LONG = 0x00003;
	/**
	 * A double type
	 */
	public static final int TYPE_DOUBLE = 0x00004;
	/**
	 * Bit-mask for all primitive types
	 */
	public static final int PRIMITIVE_TYPE_MASK = 0x00007;

	/**
	 * Attributes type is an array of the type specified in the primitive type
	 */
	public static final int TYPE_ARRAY_MODIFIER = 0x00010;

	/**
	 * Each array type is its primitive plus the array bit, e.g. TYPE_STRING_ARRAY = 0x01 | 0x10 =
	 * 0x11, and 0x11 & PRIMITIVE_TYPE_MASK gives back 1.
	 */
	public static final int TYPE_STRING_ARRAY = TYPE_STRING | TYPE_ARRAY_MODIFIER;
	public static final int TYPE_BOOLEAN_ARRAY = TYPE_BOOLEAN | TYPE_ARRAY_MODIFIER;
	public static final int TYPE_LONG_ARRAY = TYPE_LONG | TYPE_ARRAY_MODIFIER;
	public static final int TYPE_DOUBLE_ARRAY = TYPE_DOUBLE | TYPE_ARRAY_MODIFIER;

	/**
	 * Attribute is for internal use only that means not visible for the external clients
	 */
	public static final int TYPE_INTERNAL_MODIFIER = MODIFIER_OFFSET << 1; // 0x00020

	/**
	 * Attribute is mandatory that means all ParameterDefinitions with the name "...." need this attribute
	 * definition.
	 */
	public static final int TYPE_MANDATORY_MODIFIER = MODIFIER_OFFSET << 2; // 0x00040

	/**
	 * The name
	 */
	protected String m_name = null;

	/**
	 * The type as a bit-mask
	 */
	protected int m_type = -1;

	/**
	 * getTypeString joins with this delimiter and parseTypeString splits on it, so the two stay
	 * compatible only while both use it.
	 */
	private static final String STRINGS_FOR_TYPES_DELIM = ",";

	/**
	 * The first values are the primitive types (maximum up to 0x0000f) the last values are the type modifies
	 */
	private static final String[] STRINGS_FOR_TYPES = { "STRING", "BOOLEAN", "LONG", "DOUBLE",
		"ARRAY_MODIFIER", "INTERNAL_MODIFIER", "MANDATORY_MODIFIER" };

	/**
	 * The first {@link #STRINGS_FOR_TYPES_MODIFIER_OFFSET} values are the primitive types (maximum up to 0x0000f)
	 * the last values are the type modifies
	 */
	private static final int STRINGS_FOR_TYPES_MODIFIER_OFFSET = 4;

	/**
	 * Creates a new attribute properties object with
	 * 
	 * @param name
	 *            name target name (see {@link AbstractAttribute#m_name})
	 * @param type
	 *            property type (for all primitive types see: TYPE_STRING..TYPE_DOUBLE and TYPE_ARRAY_MODIFIER)(see
	 *            {@link AbstractAttribute#m_type}), TYPE_INTERNAL_MODIFIER for internal attributes,
	 *            TYPE_MANDATORY_MODIFIER for mandatory attributes
	 */
	public AttributeProperties(String name, int type) {
		// Run intern to be sure that the static final strings returned by
		// AttributeProperties#getName() are equal!
		m_name = AbstractAttribute.getInternedName(name);
		// The value is stored as given; nothing checks that the primitive bits are in 1..4.
		m_type = type;
	}

	/**
	 * Returns the unique name of the attribute
	 * 
	 * @return the attribute name
	 */
	public String getName() {
		return m_name;
	}

	/**
	 * Returns type of the attribute for all primitive types {@link #TYPE_STRING}..{@link #TYPE_DOUBLE} and the
	 * addtional value {@link #TYPE_ARRAY_MODIFIER}
	 * 
	 * @return the attribute type
	 */
	public int getType() {
		return m_type;
	}

	/**
	 * Checks whether the given attribute properties have the same primitive type as this one
	 * 
	 * @param attributeProperties
	 *            target
	 * @return True if the primitive types match
	 * @throws IllegalArgumentException
	 *             if attributeProperties = null
	 */
	public boolean matchType(AttributeProperties attributeProperties) throws IllegalArgumentException {
		if (attributeProperties == null) {
			throw new IllegalArgumentException("Missing parameter attributeProperties");
		}
		// Only the primitive bits are compared and modifiers are ignored, so STRING (0x01) matches
		// STRING_ARRAY (0x11) and internal or mandatory variants.
		return (this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == (attributeProperties.getType() & AttributeProperties.PRIMITIVE_TYPE_MASK);
	}

	/**
	 * Returns whether an attribute is for internal use only.
	 * 
	 * @return true if this attribute is inernal using {@link #TYPE_INTERNAL_MODIFIER}
	 */
	public boolean isInternal() {
		return (this.m_type & AttributeProperties.TYPE_INTERNAL_MODIFIER) == (TYPE_INTERNAL_MODIFIER);
	}

	/**
	 * Returns whether an attribute is mandatory, that means all {@link AttributeDefinition} for this
	 * {@link AttributeProperties} need to be {@link AttributeProperties#matchType(AttributeProperties) compatible}
	 * 
	 * 
	 * @return true if this attribute is mandatory using {@link #TYPE_MANDATORY_MODIFIER}
	 */
	public boolean isMandatory() {
		return (this.m_type & AttributeProperties.TYPE_MANDATORY_MODIFIER) == (TYPE_MANDATORY_MODIFIER);
	}

	/**
	 * Returns the string representation of the internal type value using
	 * {@link AttributeProperties#STRINGS_FOR_TYPES}
	 * 
	 * @return type string SEPARATED_BY_DELIM(,) (" , ") values
	 */
	public String getTypeString() {
		// The index is the primitive value minus one, so the primitive bits must be 1..4 to pick a
		// primitive name; 0 would index -1 and throw ArrayIndexOutOfBoundsException.
		StringBuffer b = new StringBuffer(STRINGS_FOR_TYPES[(m_type & PRIMITIVE_TYPE_MASK) - 1]);
		// Modifier name i + STRINGS_FOR_TYPES_MODIFIER_OFFSET pairs with bit 0x10 << i. For
		// example, 0x31 yields "STRING,ARRAY_MODIFIER,INTERNAL_MODIFIER".
		for (int i = 0; i < STRINGS_FOR_TYPES.length - STRINGS_FOR_TYPES_MODIFIER_OFFSET; i++) {
			if ((m_type & (TYPE_ARRAY_MODIFIER << i)) == (TYPE_ARRAY_MODIFIER << i)) {
				b.append(STRINGS_FOR_TYPES_DELIM + STRINGS_FOR_TYPES[i + STRINGS_FOR_TYPES_MODIFIER_OFFSET]);
			}
		}

		return b.toString();
	}

	/**
	 * Parses the given string and returns the int-value for the type
	 * 
	 * @param propName
	 *            the name of the attribute properties to parse
	 * @param typeString
	 *            the typestring like "TYPE_STRING_ARRAY"
	 * @return the intvalue of the primitive type + the modifiers
	 * @throws InvalidOperationException
	 *             if the given typestring could not be parsed
	 */
	public static int parseTypeString(String propName, String typeString) throws InvalidOperationException {
		int type = 0;
		// Whitespace around commas is dropped, so "TYPE_LONG , ARRAY_MODIFIER" splits into
		// "TYPE_LONG" and "ARRAY_MODIFIER".
		String[] tokens = typeString.split("\\s*[" + STRINGS_FOR_TYPES_DELIM + "]\\s*");
		A: for (int i = 0; i < tokens.length; i++) {
			String token = tokens[i];
			// The "TYPE_" prefix is optional, and names below are matched case-insensitively.
			if (token.startsWith("TYPE_")) {
				token = token.substring(5);
			}
			for (int j = 0; j < STRINGS_FOR_TYPES.length; j++) {
				if (STRINGS_FOR_TYPES[j].equalsIgnoreCase(token)) {
					// A primitive name sets the type outright, so modifiers count only when listed
					// after it, as getTypeString writes them. "LONG,ARRAY_MODIFIER" gives 3 | 0x10
					// = 0x13.
					type = (j < STRINGS_FOR_TYPES_MODIFIER_OFFSET) ? (j + 1) : (type | (AttributeProperties.TYPE_ARRAY_MODIFIER << (j - STRINGS_FOR_TYPES_MODIFIER_OFFSET)));
					continue A;
				}
			}
			// Reached only when a token matched no known name; one unknown token rejects the whole
			// string.
			throw new InvalidOperationException(
					NodeOperationStatus.INVALID_ATTRIBUTEPROPERTIES_TYPE_STRING(propName, typeString));
		}
		// A string naming only modifiers has no primitive bits and is rejected here.
		if ((type & PRIMITIVE_TYPE_MASK) == 0) {
			throw new InvalidOperationException(
					NodeOperationStatus.INVALID_ATTRIBUTEPROPERTIES_TYPE_STRING(propName, typeString));
		}
		return type;
	}

	public boolean isArrayType() {
		return (this.m_type & AttributeProperties.TYPE_ARRAY_MODIFIER) == (TYPE_ARRAY_MODIFIER);
	}

	// *** STRING ***
	public boolean isStringType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_STRING)
				&& !isArrayType();
	}

	public boolean isStringArrayType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_STRING)
				&& isArrayType();
	}

	// *** Boolean ***
	public boolean isBooleanType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_BOOLEAN)
				&& !isArrayType();
	}

	public boolean isBooleanArrayType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_BOOLEAN)
				&& isArrayType();
	}

	// *** LONG ***
	public boolean isLongType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_LONG)
				&& !isArrayType();
	}

	public boolean isLongArrayType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_LONG)
				&& isArrayType();
	}

	public boolean isDoubleType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_DOUBLE)
				&& !isArrayType();
	}

	public boolean isDoubleArrayType() {
		return ((this.m_type & AttributeProperties.PRIMITIVE_TYPE_MASK) == AttributeProperties.TYPE_DOUBLE)
				&& isArrayType();
	}

	@Override
	public int hashCode() {
		// Both the type bits and the name feed the hash, so changing either changes it.
		return this.m_type | m_name.hashCode();
	}

}
