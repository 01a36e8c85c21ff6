package lorlara.tresos.datamodel2;

public interface IConstants {
	
	/**
	 * The property file containing the language dependent strings of the datamodel.
	 */
	public static final String PROPERTY_FILE_DATAMODEL = "lorlara.tresos.datamodel2.resources.datamodel";
	
	/** The property file containing the operation status definitions. */
	public static final String PROPERTY_FILE_STATUS = "lorlara.tresos.datamodel2.generated.resources.OperationStatus";
	
	public static final String DEFAULT_NODE_PROPERTIES = "lorlara.tresos.datamodel2.generated.resources.DefaultNodeProperties_SWT";
	
	@Deprecated
	public static final String NODE_NAME_CONTENT_PATTERN = "[-.a-zA-Z_0-9]*";	//$NON-NLS-1$
	@Deprecated
	public static final String NODE_NAME_PATTERN = "^[_a-zA-Z]" + NODE_NAME_CONTENT_PATTERN; //$NON-NLS-1$
	
	/** Date format of the CHANGEDATE attribute. */
	public static final String CHANGEDATE_FORMAT = "yyyy-MM-dd, HH:mm:ss"; //$NON-NLS-1$
	
	public static final String DEFAULT_NAME_PATTERN = "Default_?";
	
	
    /**
     * Identifier strings below are matched by exact text, so changing one breaks its matching
     * registration.
     */
    public static final String DATAMODEL_EDITOR_ID = "lorlara.tresos.datamodel2.editor";
	
	/** 
	 * The name of the CSS file describing the outline of an element.
	 */
	public static final String ELEMENT_OUTLINE_CSS = "/css/outline.css";
	
	public static final String ELEMENT_OUTLINE_PROVIDER_POINT = "lorlara.tresos.datamodel2.plugin.elementOutlineProvider";
	
	public static final String EXTENSION_STYLESHEET = "lorlara.tresos.datamodel2.plugin.stylesheet";
	
	public static final String ATTRIBUTEEXPRESSION_EXTENSION_POINT = "lorlara.tresos.datamodel2.plugin.attributeexpression";
	
}
