package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DataModelUtility {
	private DataModelUtility() {

	}

	/**
	 * Gets the child nodes of the root node of the given model.
	 * 
	 * @param model the data model
	 * @return a new list of the root node's children
	 */
	public static List<INode> getAllNodes(DataModel model) {
		// This is a copy, so callers can change the list without touching the root's children.
		return new ArrayList<>(model.getRootNode().getChilds());
	}

	/**
	 * Calculated attributes return defaultIfAutoCalculated. If the attribute cannot be read, the
	 * error is added to status and true is returned.
	 */
	public static boolean getAttributeValueAsBoolean(INode node, String attributeName, boolean defaultIfAutoCalculated, OperationStatus status) {
		try {
			// Check if attribute is calculated
			if (node.isCalculatedAttribute(attributeName)) {
				return defaultIfAutoCalculated;
			}

			return node.getAttributeValueAsBoolean(attributeName);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return true;
		}
	}

	public static String getAttributeValueAsString(INode node, String attributeName, OperationStatus status) {
		try {
			return node.getAttributeValueAsString(attributeName);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			// null means the read failed and status holds the reason.
			return null;
		}
	}

	public static String[] getValues(IAttribute attribute, INode node, OperationStatus status) {
		if (attribute == null) {
			// A null attribute yields null without touching status.
			return null;
		}

		try {
			return attribute.getValues(node);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
	}

	/**
	 * Sets the content type of the resource of a file. This tells which parser
	 * should be used to parse it.
	 */
	public static void setContentType(File file, ContentType contentType, OperationStatus status) {
		URI autosarURI = URI.createFileURI(file, status);

		if (!status.isOk()) {
			return;
		}

		AbstractResource resource = autosarURI.getResource(status);

		if (!status.isOk()) {
			return;
		}

		resource.setContentType(contentType, status);
		if (!status.isOk()) {
			return;
		}
	}

	/**
	 * Removes all children from the root node.
	 * 
	 * @param resource the resource to clear.
	 */
	public static void  clearResource(AbstractResource resource, OperationStatus status) {
		RootNode node = resource.getRootNode();

		try {
			// Iterates over a copy of the children of all variants, since removal changes the
			// list. It stops at the first failure, leaving the remaining children in place.
			for (INode child : new ArrayList<>(node.getChilds(INode.FL_ALL_VARIANTS))) {
				node.removeChild(child, INode.FL_CN_IGN_RO, status);
				
				if (!status.isOk()) {
					break;
				}
			}
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
	}
}
