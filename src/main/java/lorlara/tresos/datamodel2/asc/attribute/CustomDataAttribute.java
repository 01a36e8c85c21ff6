package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.data.attribute.AbstractAttribute;
import lorlara.tresos.datamodel2.data.attribute.GenericTreeObject;
import lorlara.tresos.datamodel2.data.attribute.IGenericAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.XDMOperationStatus;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.Assert;

/**
 * This attribute is for storing customized data.The values must not have any meaning!
 * Only if a plugin knows a user defined attribute id it know which value is written for it.
 */
public class CustomDataAttribute extends AbstractAttribute implements
        IGenericAttribute {

    /**
     * Attribute holding opaque values grouped by a caller-chosen id.
     */
    public static final String NAME =  IAutosarConstants.ATTR_CUSTOM_DATA;
    public static final String TAG = "v";	// xml tag used for storing the values
    private static final String ID_ATTR = "id";
	
	public static final String NAMESPACE_PREFIX = "cd";
	public static final String NAMESPACE_URL = "http://www.tresos.de/_projects/DataModel2/08/customdata.xsd";
    
    /**
     * Map (Id,CustomData)
     */
    private Map<String, CustomAttributeEntry> customAttributeEntries;
	
	public CustomDataAttribute() {
	    // Insertion order of ids decides the order of the written XML children and of getValues
	    // output. Re-putting an existing id keeps its position.
	    customAttributeEntries = new LinkedHashMap<>();
	}

	@Override
	public String getType() {
		return "CUSTOMDATA";
	}
	
	@Override
    public GenericTreeObject getXMLContent(ContentType type,
            boolean ignoreValidationProblems) throws IllegalStateException {
        if (XDMParserFactory.CONTENT_TYPE_XDM.equalsType(type)) {
			// Each value becomes its own TAG child carrying the id; an id with three values writes
			// three children. An id without values writes nothing, so it is gone after reloading.
			GenericTreeObject result = new GenericTreeObject(NAME, null); // needs namespace
            // iterate over customAttributeEntries, each value has its set of values
		    //  => create multiple TAG nodes
			for (CustomAttributeEntry customData : customAttributeEntries.values()) {
                for (String value : customData.getValues()) {
				    
                	GenericTreeObject child = new GenericTreeObject(TAG, value); // needs namespace
                    child.addAttrib(ID_ATTR, customData.getAttrId());
					result.addChild(child);
				}
			}
			return result;
		} else {
			throw new IllegalStateException("Only XDM content type is supported to store custom data attributes.");
		}
	}

	@Override
    public void setXMLContent(GenericTreeObject content, IXMLParser parser,
            OperationStatus status) throws IllegalStateException {
        
		try {
			// Parsing stops at the first unknown tag or missing id. Entries read up to that point
			// stay in the map.
			for (GenericTreeObject child : content.getChilds()) {
			
				String xmlTag = child.getName();
				if (!TAG.equals(xmlTag)) {
					status.addStatus(XDMOperationStatus.UNKNOWN_TAG(parser.getFile(), parser.getLine(), xmlTag));			
					return;
				} 
				String value = child.getValue();
				// Children without a value are skipped before the id is checked, so they never
				// report a missing id.
				if (value == null) continue ;
				
		        HashMap<String, String> attribs = child.getAttribs();
				String id = attribs.get(ID_ATTR);
				if (id == null) {
					status.addStatus(XDMOperationStatus.MISSING_ATTRIBUTE(parser.getFile(), parser.getLine(), ID_ATTR, TAG));			
					return;
				}
				
				// add value to map
                CustomAttributeEntry attributeEntry = getCustomAttributeEntry(id);
				if (attributeEntry == null) {
                    attributeEntry = new CustomAttributeEntry(id);
                    customAttributeEntries.put(id, attributeEntry);
				} 
                attributeEntry.addValue(value);
			}
		} catch (IllegalArgumentException xe) {
		    status.addStatus(XDMOperationStatus.INVALID_ATTRIBUTE_EXCEPTION(parser.getFile(), parser.getLine(),
                    content.getName(), content.getName(), xe.getMessage()));
		} 
	}
	
    /**
     * Adds value to attribute for attrId.
     * If Custom attribute entry for given attrId does not exist yet it is created.
     * Otherwise the value is appended to the custom attribute entry.
     * 
     * @param attrId
     * @param value
     */
    public void addValueToCustomAttribute(String attrId, String value) {
        CustomAttributeEntry customAttributeEntry = getCustomAttributeEntry(attrId);
        if ( customAttributeEntry == null ) {
            customAttributeEntry = new CustomAttributeEntry(attrId);
            customAttributeEntries.put(attrId, customAttributeEntry);
        }
        customAttributeEntry.addValue(value);
    }
	
    /**
     * Returns all values written for the custom attribute with the given attrId;
     * If no attribute for the given attrId was user defined inherit param is used to decide
     * about inheritance of attributes. If this param is true, the search will be started on the
     * parent. Otherwise an empty array will be returned.
     * To get values of a user defined attribute set inherit to false.
     * 
     * @param node NonNull
     * @param attrId
     * @param inherit if true the values are searched on the node and then on its parents
     * @return values
     */
    public static String[] getValuesForCustomAttribute(INode node, String attrId, boolean inherit) {
		Assert.isNotNull(node);
        // With inherit, parents are searched when the node has no values for attrId.
        if (inherit) {
            return getValuesRecursively(node,attrId);
        } 
        
		CustomDataAttribute attribute = (CustomDataAttribute)node.getAttribute(IAutosarConstants.ATTR_CUSTOM_DATA);
		if (attribute != null) {
			return attribute.getValuesForCustomAttribute(attrId);
		} else {
            return new String[0];
		}
	}
	
    /**
     * Returns if a value is set for this attributeId on this node.
     * 
     * @param node
     * @param attrId
     * @return
     */
    public static boolean isValueSet(INode node, String attrId) {
        Assert.isNotNull(node);

        CustomDataAttribute attribute = (CustomDataAttribute)node.getAttribute(IAutosarConstants.ATTR_CUSTOM_DATA);
        if (attribute == null) {
            return false;
        }
        
        CustomAttributeEntry entry = attribute.getCustomAttributeEntry(attrId);
        // An entry whose value list is empty counts as not set.
        return entry != null && entry.values != null && !entry.values.isEmpty();
    }
    
	/**
     * Returns all values written for the custom attribute with the given attrId.
     * 
	 * @param attrId
     * @return values A new String array
	 */
    private String[] getValuesForCustomAttribute(String attrId) {
        CustomAttributeEntry match = getCustomAttributeEntry(attrId);
        if ( match != null ) {
            return match.getValueContents();
        }
        return new String[0];
	}
	
	private static String[] getValuesRecursively(INode node, String attrId) {
		// The walk ends with an empty array at the root. A node whose entry for attrId is empty
		// does not stop the search.
		if ( node == null ) return new String[0];
		
		CustomDataAttribute customDataAttribute = (CustomDataAttribute)node.getAttribute(IAutosarConstants.ATTR_CUSTOM_DATA);
		if ( customDataAttribute == null ) return getValuesRecursively(node.getParent(), attrId);
		
		String[] values = customDataAttribute.getValuesForCustomAttribute(attrId);
		if ( values.length == 0 ) return getValuesRecursively(node.getParent(), attrId);
		
		return values;
	}

	/**
	 * @return CustomAttributeEntry or null if none exist for given attrId
	 */
	public CustomAttributeEntry getCustomAttributeEntry(String id) {
        return customAttributeEntries.get(id);
	}
	
	/**
	 * Removes this {@link CustomAttributeEntry}.
	 */
	public void removeCustomAttributeEntry(String id) {
        customAttributeEntries.remove(id);
	}

	/**
	 * Adds or replaces this entry. In case the id is already used the values get replaced.
	 * Use this method for an atomic replacement.
	 */
	public void addOrReplaceCustomAttributeEntry(CustomAttributeEntry data) {
        // Stores the given entry object itself, so later changes to data show up in this
        // attribute.
        customAttributeEntries.put(data.getAttrId(), data);
	}

    @Override
    public String getNsPrefix() {
        return NAMESPACE_PREFIX;
    }

    @Override
    public String getNsURL() {
        return NAMESPACE_URL;      
    }

	@Override
    public String[] getValues(INode node) throws InvalidOperationException {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, CustomAttributeEntry> entry : customAttributeEntries.entrySet()) {
            StringBuilder builder = new StringBuilder();
            // One string per id in the form "id : v1,v2", e.g. id "a" with values x and y gives "a
            // : x,y".
            builder.append(entry.getKey() + " : ");
            builder.append(StringUtils.join(entry.getValue().getValues(), ","));
            values.add(builder.toString());
        }
        return values.toArray(new String[values.size()]);
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public ContentType introducedWith() {
		return XDMParserFactory.CONTENT_TYPE_XDM50;
	}

	/**
     * @return Unmodifiable collection of CustomAttributeEntries
	 */
	public Collection<CustomAttributeEntry> getCustomAttributeEntries() {
        return Collections.unmodifiableCollection(customAttributeEntries.values());
	}
	
	/**
	 * Clones this instance.
	 */
	@Override
	public CustomDataAttribute clone() {
		CustomDataAttribute clone = (CustomDataAttribute)super.clone();
		// super.clone shares the map, so it is replaced and every entry is copied. The clone and
		// the original then share no entry objects, only the strings.
		clone.customAttributeEntries = new LinkedHashMap<>();
		
		for (Map.Entry<String, CustomAttributeEntry> data : customAttributeEntries.entrySet()) {
            CustomAttributeEntry copy = new CustomAttributeEntry(data.getValue().getAttrId());
            copy.values.addAll(data.getValue().values);
            clone.customAttributeEntries.put(data.getKey(), copy);
		}
		return clone;
	}

    /**
     * Id and list of values written for the referenced attribute.
     */
    public static class CustomAttributeEntry {

        private String attrId;
        private List<String> values;

        public CustomAttributeEntry(String attrId) {
            this.attrId = attrId;
            this.values = new ArrayList<>();
        }

        public String getAttrId() {
            return attrId;
        }
        
        /**
         * @return Unmodifiable collection of values
         */
        public List<String> getValues() {
            return Collections.unmodifiableList(values);
        }
        
        public void addValue(String v) {
            // Values keep insertion order and duplicates are kept.
            values.add(v);
        }

        private String[] getValueContents() {
            return values.toArray(new String[values.size()]);
		}
	}
}
