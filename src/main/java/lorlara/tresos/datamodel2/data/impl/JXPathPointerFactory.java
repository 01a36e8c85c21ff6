package lorlara.tresos.datamodel2.data.impl;

import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathAttributePointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;

import java.util.Locale;

import org.apache.commons.jxpath.ri.JXPathContextReferenceImpl;
import org.apache.commons.jxpath.ri.QName;
import org.apache.commons.jxpath.ri.model.NodePointer;
import org.apache.commons.jxpath.ri.model.NodePointerFactory;

/**
 * Creates JXPath node pointers for PathPointer beans.
 */
public class JXPathPointerFactory implements NodePointerFactory {
	
	/**
	 * JXPath consults its registered factories in ascending order of this value.
	 */
	public static final int DATAMODEL_POINTER_FACTORY_ORDER = 60;
    
    public int getOrder() {
        return DATAMODEL_POINTER_FACTORY_ORDER;
    }

    /**
     * Any bean that is not a PathPointer returns null, which leaves it to the other factories.
     */
    public NodePointer createNodePointer(QName name, Object bean, Locale locale) {
    	if (!(bean instanceof PathPointer)) {
    		return null;
    	}
    	PathPointer context = (PathPointer)bean;

    	/* Check if a non-XPathPointer has been passed as a model.
    	 * In this case, we'll wrap a root-XPathPointer around this node here. 
    	 */    	
    	if (!(context instanceof XPathPointer) && !(context instanceof XPathAttributePointer)) {
    		// After wrapping, the checks below see only XPathPointer or XPathAttributePointer.
    		context = new XPathPointer(context);
    	}
    	
    	// Node contexts are checked first, then literals, then attributes. A pointer matching none
    	// of these yields null.
    	if ((context instanceof XPathPointer) && context.isNodeContext()) {
    		return new JXPathNodeNodePointer((XPathPointer)context, locale);
    	}
    	else if ((context instanceof XPathPointer) && context.isLiteralContext()) {
        	/* Literal values are handed to the other registered factories. */

        	NodePointerFactory nodePointerFactories[] = JXPathContextReferenceImpl.getNodePointerFactories();
        	// This factory is skipped so the raw value is not offered back to it. The first
        	// non-null answer from another factory wins.
        	for (int i = 0; i < nodePointerFactories.length; i++) {
        		NodePointer other = null;
        		if (nodePointerFactories[i] != this) {
        			other =
        				nodePointerFactories[i].createNodePointer(
        						name,
								context.getNode(),
								locale);
        		}
        		if (other != null) {
        			return other;
        		}
        	}
        	// No other factory handles the value
        	return null;    		
    	}    	
    	else if (context instanceof XPathAttributePointer) {
    		return new JXPathAttributeNodePointer((XPathAttributePointer)context, locale);
    	}
    	return null;
    }

    /**
     * Same dispatch as the locale form, but each wrapper keeps the given parent.
     */
    public NodePointer createNodePointer(
    		NodePointer parent,
    		QName name,
    		Object bean) {
    	if (!(bean instanceof PathPointer)) {
    		return null;
    	}
    	PathPointer context = (PathPointer)bean;

    	/* Check if a non-XPathPointer has been passed as a model.
    	 * In this case, we'll wrap a root-XPathPointer around this node here. 
    	 */    	
    	if (!(context instanceof XPathPointer) && !(context instanceof XPathAttributePointer)) {
    		context = new XPathPointer(context);
    	}
    	
    	if ((context instanceof XPathPointer) && context.isNodeContext()) {
    		return new JXPathNodeNodePointer((XPathPointer)context, parent);
    	}
    	else if ((context instanceof XPathPointer) && context.isLiteralContext()) {
        	/* Literal values are handed to the other registered factories. */

        	NodePointerFactory nodePointerFactories[] = JXPathContextReferenceImpl.getNodePointerFactories();
        	// This factory is skipped here too, and the first non-null answer is returned.
        	for (int i = 0; i < nodePointerFactories.length; i++) {
        		NodePointer other = null;
        		if (nodePointerFactories[i] != this) {
        			other =
        				nodePointerFactories[i].createNodePointer(
        						parent,
        						name,
								context.getNode());
        		}
        		if (other != null) {
        			return other;
        		}
        	}
        	// No other factory handles the value
        	return null;    		
    	}    	
    	else if (context instanceof XPathAttributePointer) {
    		return new JXPathAttributeNodePointer((XPathAttributePointer)context, parent);
    	}
    	return null;
    }
}
