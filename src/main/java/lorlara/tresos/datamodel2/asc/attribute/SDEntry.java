package lorlara.tresos.datamodel2.asc.attribute;

/**
 * Represents the value of the <code>SD</code> tag of autosar XML files,
 * together with its SDG path and {@link #GID} attribute value.
 * 
 * {@link #DEFAULT} is an entry with empty values.
 */
public class SDEntry {
	
	/**
	 * Tag value when serialized
	 */
	public static final String SD = "SD";
	/**
	 * Name of the GID attribute
	 */
	public static final String GID = "GID";
	/**
	 * Default SD entry with empty values
	 */
	public static final SDEntry DEFAULT = new SDEntry("", "", "");
	/**
	 * Fields may be null; the getters turn null into "", so callers never see null.
	 */
	private String sdgPath;
	private String gid;
	private String value;
	
	/**
	 * Creates an entry from the provided values
	 * 
	 * @param sdgPath The path of the enclosing <code>SDG</code>
	 * @param gid The value stored in attribute <code>GID</code>
	 * @param value The current value of the <code>SD</code> data.
	 */
	public SDEntry(String sdgPath, String gid, String value) {
		// Arguments are stored as given, with no check.
		this.sdgPath = sdgPath;
		this.gid = gid;
		this.value = value;
	}
	
	/** The path of the enclosing <code>SDG</code>, empty if not set */
	public String getSDGPath() 		{ return sdgPath != null ? sdgPath : ""; }
	/** The value stored in attribute <code>GID</code>, empty if not set */
	public String getGID() 			{ return gid != null ? gid : ""; }
	/** The current value of the <code>SD</code> data, empty if not set. */
	public String getValue() 		{ return value != null ? value : ""; }
	/** boolean {@link Boolean#parseBoolean(String) conversion} of {@link #getValue()}. */
	public boolean getValueAsBoolean() { return Boolean.parseBoolean(getValue()); }
}
