package lorlara.tresos.datamodel2.data.filters;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;

/**
 * Declaration of a filter for merging of attributes.
 */
public interface IMergeAttributeFilter extends IAttribute {
	
	/**
	 * Merges two attributes and returns the merge result. 
	 * 
	 * @param mergeWith The attribute to merge with.
	 * @return Returns the merged attribute in a new IAttribute instance.
	 */
	public IAttribute mergeAttributes(IAttribute mergeWith);
	
}
