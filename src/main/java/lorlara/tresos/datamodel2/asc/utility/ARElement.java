package lorlara.tresos.datamodel2.asc.utility;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.utility.internal.ARPackageInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A utility class to access the relevant information stored in <code>ARElement</code>-objects.
 *
 */
public class ARElement extends AbstractASUtility
{

	// this XPATH-Expression selects only direct child elements below an Autosar element
	private static final String PACKAGE_TO_ELEMENT_XPATH = IAutosarConstants.TYPE_ELEMENTS + "/*[" +
			"@type='" + IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION + "' or " +
			"@type='" + IAutosarConstants.TYPE_MODULE_DEF + "' or " +
			"@type='" + IAutosarConstants.TYPE_ARELEMENT + "'" +
			"]";

	/**
	 * Node types that mark an element. This list must match the three types in
	 * PACKAGE_TO_ELEMENT_XPATH, or getName/get and getAll will disagree about what counts as an
	 * element.
	 */
	private static Vector<String> s_elementTypes = new Vector<String>();

	static {
		s_elementTypes.add(IAutosarConstants.TYPE_ARELEMENT);
		s_elementTypes.add(IAutosarConstants.TYPE_MODULE_DEF);
		s_elementTypes.add(IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION);
	}

	protected ARElement()
	{
	}

	/**
	 * Returns the name of the ARElement for the provided node in the data model.
	 *
	 * @param node any node within a data model
	 * @return the name of the ARElement containing the given node, may be <code>null</code>
	 * @see #get(INode)
	 */
	public static String getName(INode node)
	{
		//TODO: check if this is really efficient, check a second hierarchy-value in the schema
		INode parent = node;
		String type;
		while(parent != null)
		{
			type = parent.getNodeType();
			// The node itself is tested first, so the nearest matching ancestor wins and no
			// further ancestors are visited.
			if(s_elementTypes.contains(type)) {
				// a named node is found, so the container is found, too
				// so the container for this element was found and we must return the name of this element
				return parent.getParent().getName();
			}
			parent = parent.getParent();
		}
		// Reached when no ancestor has an element type, and also when node is null.
		return null;
	}

	/**
	 * Returns the <code>ARElement</code> node that is parent of the data node <code>node</code>.
	 *
	 * @param node any node within a data model
	 * @return the ARElement node, may be <code>null</code>.
	 */
	public static INode get(INode node)
	{
		// This is the same upward walk as getName, but it returns the matching node itself instead
		// of a name from its parent.
		INode parent = node;
		String type;
		while(parent != null) {
			type = parent.getNodeType();
			if(s_elementTypes.contains(type)) {
				// the element node itself is returned
				return parent;
			}
			parent = parent.getParent();
		}
		// Null when neither the node nor any ancestor has one of the element types.
		return null;
	}

	/**
	 * Returns all <code>ARElement</code> nodes of a loaded data model.
	 *
	 * @param model the loaded data model, must not be <code>null</code>
	 * @param status the status that is updated with error or warning messages, must not be <code>null</code>
	 * @return a list of all ARElement-nodes, never <code>null</code>
	 */
	public static List<INode> getAll(DataModel model, OperationStatus status)
	{
		// An error while collecting packages yields an empty list, never a partial one; the status
		// holds the cause.
		List<ContainerDataNode> packages = ARPackageInternal.getAll(model, status);
		if(!status.isOk()) {
			return new ArrayList<INode>();
		}
		List<INode> elements = new ArrayList<INode>();
		for(ContainerDataNode pkg : packages)
		{
			try {
				PathPointer[] nodes =
						pkg.getNodesByPathExpression(PACKAGE_TO_ELEMENT_XPATH, PathPointer.TargetModel.NO_SYSTEM);
				// A null result means the package has no matching children, so it is skipped
				// without touching the status.
				if(nodes == null) {
					continue;
				}
				INode node = null;
				for(PathPointer nodePointer : nodes)
				{
					node = nodePointer.getNodeAsINode();
					elements.add(node);
				}
			}
			catch(InvalidOperationException ioex) {
				// A failure in any package discards the elements already collected from earlier
				// packages and returns an empty list.
				status.addStatus(ioex.getStatus());
				return new ArrayList<INode>();
			}
		}
		return elements;
	}

	/**
	 * Returns all <code>ARElement</code> nodes of a loaded data model
	 * and being an instance of the provided node type (<code>type</code>)
	 *
	 * @param model the loaded data model, must not be <code>null</code>
	 * @param type the node type every returned element must have, must not be <code>null</code>
	 * @param status the status that is updated with error or warning messages, must not be <code>null</code>
	 * @return a list of all ARElements with the given type
	 */
	public static List<INode> getAll(DataModel model, String type, OperationStatus status)
	{
		List<ContainerDataNode> packages = ARPackageInternal.getAll(model, status);
		if(!status.isOk()) {
			return new ArrayList<INode>();
		}
		List<INode> elements = new ArrayList<INode>();
		// Unlike PACKAGE_TO_ELEMENT_XPATH, this accepts any type. The type text is placed between
		// single quotes as-is, so it must not contain a quote itself.
		String p = IAutosarConstants.TYPE_ELEMENTS + "/*[@type='" + type + "']";
		for(ContainerDataNode pkg : packages)
		{
			try {
				PathPointer[] nodes =
						pkg.getNodesByPathExpression(p, PathPointer.TargetModel.NO_SYSTEM);
				if(nodes == null) {
					continue;
				}
				INode node = null;
				for(PathPointer nodePointer : nodes)
				{
					node = nodePointer.getNodeAsINode();
					elements.add(node);
				}
			}
			catch(InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
				return new ArrayList<INode>();
			}
		}
		return elements;
	}

}
