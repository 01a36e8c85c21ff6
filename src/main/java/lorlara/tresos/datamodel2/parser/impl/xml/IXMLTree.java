/*
 * Read-only view of a parsed XML element: attributes by name, parent, text content, local name,
 * children kept in insertion order by a LinkedHashSet, and a location string.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import java.util.LinkedHashSet;

public interface IXMLTree {
	
	String getXMLAttribute(String name);
	
	IXMLTree getXMLParent();
	
	String getXMLContent();
	
	String getLocalName();
	
	LinkedHashSet<? extends IXMLTree> getXmlNodeChilds();
	
	String getFileAndLineInfo();

}
