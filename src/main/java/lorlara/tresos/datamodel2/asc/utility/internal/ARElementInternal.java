/*
 * Finds, creates, moves and renames elements that sit in the element lists of packages, where each
 * element is the single child of a choice node that carries its name. Lookups either scan the
 * package list built by ARPackageInternal.getAll or resolve an ASPath. Move and rename follow one
 * sequence: record every reference with its current target, unbind the affected schema bindings,
 * restructure the tree, rewrite each reference whose target now has a different path, then rebind.
 * Errors go into the OperationStatus argument.
 */
package lorlara.tresos.datamodel2.asc.utility.internal;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.data.ASDataModelFactory;
import lorlara.tresos.datamodel2.asc.utility.ARElement;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * @internal
 */
public abstract class ARElementInternal extends ARElement {

	/**
	 * @see ARElement#get(DataModel, String, OperationStatus)
	 */
	public static List<INode> get(DataModel model, String schemaName, OperationStatus status) {
		// A null model gives an empty list, but a failed attribute read below gives null, so
		// callers must handle both results.
		if (model == null) {
			return new Vector<INode>();
		}
		List<ContainerDataNode> packages = ARPackageInternal.getAll(model, status);

		Vector<INode> ecuConfigs = new Vector<INode>();
		for (INode pkg : packages) {
			for (INode elementLists : pkg.getChilds()) {
				for (INode choice : elementLists.getChilds()) {
					// A choice with zero or several children is skipped; only a choice holding
					// exactly one child has an element to inspect.
					if (choice.getChildNumber() != 1) {
						continue;
					}
					INode child = choice.getChildAt(0);
					if (!IAutosarConstants.TYPE_ARELEMENT.equals(child.getNodeType())) {
						continue;
					}
					if (child.getAttribute(IAutosarConstants.ATTR_DATA_DEFINITION) == null) {
						// not bound
						continue;
					}
					try {
						String def = child.getAttributeValueAsString(IAutosarConstants.ATTR_DATA_DEFINITION);
						// This is a suffix match, so schemaName "Cfg" accepts a definition ending
						// in "/Pkg/Cfg" and also one ending in "/Pkg/MyCfg".
						if (!def.endsWith(schemaName)) {
							continue;
						}
					} catch (InvalidOperationException ioex) {
						status.addStatus(ioex.getStatus());
						// One failing read discards every match collected so far.
						return null;
					}
					ecuConfigs.add(child);
				}
			}
		}
		return ecuConfigs;
	}

	/**
	 * @see ARElement#get(ListDataNode, String, OperationStatus)
	 */
	public static INode get(ListDataNode elementsNode, String elementName, OperationStatus status) {
		try {
			// The element path is the ASPath of the list's parent with the element name appended;
			// a failed lookup is recorded and null is returned.
			String xPath = elementsNode.getParent().getPathOfNode("ASPath") + "/" + elementName;
			return elementsNode.getDataModel().getNode(xPath, PathPointer.TargetModel.NO_SYSTEM);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
		}
		return null;
	}

	/**
	 * @see ARElement#get(DataModel, String, String, OperationStatus)
	 */
	public static INode get(DataModel model, String pkgName, String elementName, OperationStatus status) {
		// For pkgName "A/B" and elementName "X" this gives "ASPath:/A/B/X", so nested packages are
		// passed as slash-separated names.
		String asPath = "ASPath:/" + pkgName + "/" + elementName;

		try {
			return model.getNode(asPath, PathPointer.TargetModel.NO_SYSTEM);
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
	}

	/**
	 * @see ARElement#create(ListDataNode, String, Class, String, String, int, OperationStatus)
	 */
	public static <T extends INode> T create(ListDataNode elementsNode, String arElementName, Class<T> arElementClass,
			String arElementType, String def, int flags, OperationStatus status) {
		// The choice node carries the element name, while the element inside it is created without
		// a name.
		ChoiceDataNode choiceNode;
		try {
			choiceNode = (ChoiceDataNode) ASDataModelFactory.INSTANCE.createNode(arElementName, ChoiceDataNode.class,
					IAutosarConstants.TYPE_ARELEMENT);
		} catch (InvalidOperationException e) {
			status.addStatus(e.getStatus());
			return null;
		}
		T node;
		try {
			node = (T) ASDataModelFactory.INSTANCE.createNode(null, arElementClass, arElementType);
		} catch (InvalidOperationException e) {
			status.addStatus(e.getStatus());
			return null;
		}
		// The data-definition attribute is set only for a non-null def, so an element created with
		// null stays unbound.
		if (def != null) {
			node.setAttribute(IAutosarConstants.ATTR_DATA_DEFINITION, new String[] { def }, status);
			if (!status.isOk()) {
				return null;
			}
		}
		// The element is put into the choice before the choice is added to the list, so a failure
		// in any earlier step returns null before the list is changed.
		choiceNode.addChild(node, status);
		if (!status.isOk()) {
			return null;
		}
		elementsNode.addChild(choiceNode, flags, status);
		if (!status.isOk()) {
			return null;
		}
		return node;
	}

	/**
	 * @see ARElement#create(DataModel, String, String, Class, String, String, int, OperationStatus)
	 */
	public static <T extends INode> T create(DataModel model, String pkgName, String arElementsName,
			Class<T> arElementsClass, String arElementsType, String def, int flags, OperationStatus status) {
		// Both the package and its element list are created on demand, so this call can add nodes
		// to the model even when element creation fails later.
		ContainerDataNode pkg = ARPackageInternal.get(model, pkgName, true, status);
		if (!status.isOk()) {
			return null;
		}

		ListDataNode elementsNode = ElementsListNodeInternal.get(pkg, true, status);
		if (!status.isOk()) {
			return null;
		}
		return create(elementsNode, arElementsName, arElementsClass, arElementsType, def, flags, status);
	}

	/**
	 * @see ARElement#getXPath(String, String)
	 */
	public static String getXPath(String pkgName, String arElementName) {
		// For pkgName "P" and element "E" this gives the root name, the top-level packages name,
		// "P", the elements name and "E", joined by "/"; "E" and "/E" yield the same path, and a
		// null element name gives the package path alone.
		String path2Pkg = "/" + IAutosarConstants.NAME_AUTOSAR_ROOT + "/" + IAutosarConstants.NAME_TOPLEVEL_PACKAGES
				+ "/" + pkgName;
		if (arElementName == null) {
			return path2Pkg;
		}
		if (!arElementName.startsWith("/")) {
			arElementName = "/" + arElementName;
		}
		return path2Pkg + "/" + IAutosarConstants.NAME_ELEMENTS + arElementName;
	}

	/**
	 * @see ARElement#move(List, String, boolean, OperationStatus)
	 */
	public static void move(List<? extends INode> nodes, String pkgName, boolean moveRef, OperationStatus status) {
		// A null or empty list does nothing; every node is taken to belong to the model of the
		// first node.
		if ((nodes == null) || (nodes.size() == 0)) {
			return;
		}
		// References and their targets are recorded before anything moves, because the old paths
		// can no longer be resolved once the choices are relocated.
		DataModel model = nodes.get(0).getDataModel();

		// get all references and their targets
		HashMap<INode, INode> sourceToTarget = getReferencesAndTargets(model);

		// unbind schema nodes
		HashMap<IDataNode, ISchemaNode> boundNodes = new HashMap<IDataNode, ISchemaNode>();
		// For each moved schema node, every data node bound to it in any variant is unbound and
		// mapped to that schema node, so it can be rebound to the schema's new path.
		for (INode node : nodes) {
			if (!(node instanceof ISchemaNode)) {
				continue;
			}
			ISchemaNode sNode = (ISchemaNode) node;
			List<IDataNode> boundDataNodes = sNode.getBoundDataNodes(INode.FL_ALL_VARIANTS);
			if (boundDataNodes == null) {
				continue;
			}
			for (IDataNode boundNode : boundDataNodes) {
				boundNodes.put(boundNode, sNode);
				boundNode.unbindSchema(status);
			}
		}
		// A moved data node is mapped to null, which means it is later rebound from its own
		// definition; this put replaces any schema mapping the loop above gave the same node.
		for (INode node : nodes) {
			if (!(node instanceof IDataNode)) {
				continue;
			}
			IDataNode dNode = (IDataNode) node;
			if (dNode.isBound()) {
				boundNodes.put(dNode, null);
				dNode.unbindSchema(status);
			}
		}

		// change package assignment in data model
		ContainerDataNode arPackage = ARPackageInternal.get(model, pkgName, true, status);
		ListDataNode elements = ElementsListNodeInternal.get(arPackage, true, status);
		// The node's parent is its choice wrapper, and moving the whole choice keeps the name and
		// the element together.
		for (INode node : nodes) {
			INode choice = node.getParent();
			choice.getParent().removeChild(choice, status);
			elements.addChild(choice, status);
		}

		// re-assign references
		reAssignReferences(model, sourceToTarget, moveRef, status);

		// rebind nodes
		for (IDataNode dNode : boundNodes.keySet()) {
			ISchemaNode sNode = boundNodes.get(dNode);
			// A null entry marks a node that was itself moved, so bindSchema is called with its
			// definition attribute as it stands.
			if (sNode == null) {
				dNode.bindSchema(status);
				continue;
			}
			try {
				// A node already bound to the same schema node is left as it is; an exception
				// means it is unbound and falls through to rebinding.
				if (dNode.getSchemaNode() == sNode) {
					continue;
				}
			} catch (InvalidOperationException ex) {
				// not bound
			}
			try {
				// The definition attribute is overwritten with the schema node's new ASPath before
				// binding, so the binding follows the moved schema.
				String def = sNode.getPathOfNode("ASPath");
				IAttribute defAttr = ASDataModelFactory.INSTANCE.createAttribute(IAttributeConstants.ATTR_DEF,
						new String[] { def });
				dNode.setAttribute(defAttr, status);
				dNode.bindSchema(status);
			} catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
			}
		}
	}

	/**
	 * @see ARElement#rename(INode, String, boolean, OperationStatus)
	 */
	public static void rename(INode node, String newName, boolean moveRef, OperationStatus status) {
		// A null node or name does nothing, and so does a name equal to the current name of the
		// enclosing choice.
		if ((node == null) || (newName == null)) {
			return;
		}
		DataModel model = node.getDataModel();
		// no real renaming
		if (newName.equals(node.getParent().getName())) {
			return;
		}
		// get all references and their targets
		HashMap<INode, INode> sourceToTarget = getReferencesAndTargets(model);

		// unbind schema nodes
		HashMap<IDataNode, ISchemaNode> boundNodes = new HashMap<IDataNode, ISchemaNode>();
		// The unbinding follows the same steps as in move, but for a single node.
		if (node instanceof ISchemaNode) {
			ISchemaNode schemaNode = (ISchemaNode) node;
			List<IDataNode> boundDataNodes = schemaNode.getBoundDataNodes(INode.FL_ALL_VARIANTS);
			if (boundDataNodes != null) {
				for (IDataNode boundNode : boundDataNodes) {
					boundNodes.put(boundNode, schemaNode);
					boundNode.unbindSchema(status);
				}
			}
		}
		if (node instanceof IDataNode) {
			IDataNode dataNode = (IDataNode) node;
			if (dataNode.isBound()) {
				boundNodes.put(dataNode, null);
				dataNode.unbindSchema(status);
			}
		}

		// rename the enclosing choice node
		INode choice = node.getParent();
		INode parent = choice.getParent();
		// The choice is detached, renamed and attached again, and the status is checked only after
		// all three steps.
		parent.removeChild(choice, status);
		choice.rename(newName, status);
		parent.addChild(choice, status);
		if (!status.isOk()) {
			return;
		}

		// re-assign references
		reAssignReferences(model, sourceToTarget, moveRef, status);
		// Unlike move, rename returns early here on error, so the rebinding below is skipped and
		// unbound nodes stay unbound.
		if (!status.isOk()) {
			return;
		}

		// rebind nodes
		for (IDataNode dNode : boundNodes.keySet()) {
			ISchemaNode sNode = boundNodes.get(dNode);
			if (sNode == null) {
				dNode.bindSchema(status);
				continue;
			}
			try {
				if (dNode.getSchemaNode() == sNode) {
					continue;
				}
			} catch (InvalidOperationException ex) {
				// not bound
			}
			try {
				String def = sNode.getPathOfNode("ASPath");
				IAttribute defAttr = ASDataModelFactory.INSTANCE.createAttribute(IAttributeConstants.ATTR_DEF,
						new String[] { def });
				dNode.setAttribute(defAttr, status);
				dNode.bindSchema(status);
			} catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
			}
		}
	}

	/**
	 * Maps each reference data node, reference schema node and module-configuration node to the
	 * node it currently resolves to; sources whose target is null or cannot be resolved are left
	 * out, with no error recorded.
	 */
	private static HashMap<INode, INode> getReferencesAndTargets(DataModel model) {
		HashMap<INode, INode> sourceToTarget = new HashMap<INode, INode>();
		for (INode source : getAllReferenceNodesOfDataModel(model.getRootNode(), null)) {
			try {
				if (source instanceof ReferenceDataNode) {
					INode target = ((ReferenceDataNode) source).getNode();
					if (target != null) {
						sourceToTarget.put(source, target);
					}
				} else if (source instanceof ReferenceSchemaNode) {
					ReferenceSchemaNode refNode = (ReferenceSchemaNode) source;
					IAttribute attr = refNode.getDataAttribute(IAttributeConstants.ATTR_REF);
					if (attr == null) {
						continue;
					}
					// Only the first value of the reference attribute is used.
					String ref = attr.getValues(refNode)[0];
					if (ref == null) {
						continue;
					}
					// The schema-side prefix is replaced so the path resolves in the data model,
					// e.g. "ASPathDataOfSchema:/P/X" becomes "ASPath:/P/X".
					ref = ref.replaceAll("ASPathDataOfSchema", "ASPath");
					INode target = model.getNode(ref, PathPointer.TargetModel.NO_SYSTEM);
					if (target != null) {
						sourceToTarget.put(source, target);
					}
				} else {
					IAttribute modDesc = source.getAttribute(IAutosarConstants.ATTR_DATA_MODULEDESCRIPTION);
					if (modDesc == null) {
						continue;
					}
					String[] values = modDesc.getValues(source);
					// A module description is followed only when it has exactly one value.
					if ((values != null) && (values.length == 1)) {
						INode target = model.getNode(values[0], PathPointer.TargetModel.NO_SYSTEM);
						if (target != null) {
							sourceToTarget.put(source, target);
						}
					}
				}
			} catch (InvalidOperationException ioex) {
				// ignore
			}
		}
		return sourceToTarget;
	}

	/**
	 * For each recorded source, the path it resolves to now is compared with its remembered
	 * target, and only when they differ is the target's new ASPath written back. Schema references
	 * are rewritten only when moveRef is true. The first failure is recorded and ends the loop,
	 * leaving the remaining sources unchanged.
	 */
	private static void reAssignReferences(DataModel model, HashMap<INode, INode> sourceToTarget, boolean moveRef,
			OperationStatus status) {
		for (INode source : sourceToTarget.keySet()) {
			INode target = sourceToTarget.get(source);
			try {
				if (source instanceof ReferenceDataNode) {
					ReferenceDataNode ref = (ReferenceDataNode) source;
					try {
						if (ref.getNode() == target) {
							continue;
						}
					} catch (InvalidOperationException ex) {
						// ignore reference to incorrect location
					}
					String targetPath = target.getPathOfNode("ASPath");
					// The value is written with the FL_CN_IGN_RO flag passed to setValue.
					ref.setValue(targetPath, INode.FL_CN_IGN_RO, status);
				} else if (source instanceof ReferenceSchemaNode) {
					if (moveRef) {
						ReferenceSchemaNode refNode = (ReferenceSchemaNode) source;
						IAttribute attr = refNode.getDataAttribute(IAutosarConstants.ATTR_REF);
						String ref = attr.getValues(refNode)[0];
						ref = ref.replaceFirst("ASPathDataOfSchema", "ASPath");
						try {
							if (model.getNode(ref, PathPointer.TargetModel.NO_SYSTEM) == target) {
								continue;
							}
						} catch (InvalidOperationException ex) {
							// ignore reference to incorrect location
						}
						ref = target.getPathOfNode("ASPath");
						// The path is converted back to the schema prefix form, e.g. "ASPath:/Q/X"
						// becomes "ASPathDataOfSchema:/Q/X".
						ref = ref.replaceFirst("ASPath", "ASPathDataOfSchema");
						IAttribute newAttr = ASDataModelFactory.INSTANCE.createAttribute(IAttributeConstants.ATTR_REF,
								new String[] { ref });
						refNode.setDataAttribute(newAttr, status);
					}
				} else {
					IAttribute modDesc = source.getAttribute(IAutosarConstants.ATTR_DATA_MODULEDESCRIPTION);
					String[] values = modDesc.getValues(source);
					INode newTarget = null;
					try {
						newTarget = model.getNode(values[0], PathPointer.TargetModel.NO_SYSTEM);
					} catch (InvalidOperationException ex) {
						// ignore reference to incorrect location
					}
					// A description that still resolves to the remembered target is skipped; one
					// that cannot be resolved leaves newTarget null and is rewritten.
					if (newTarget == target) {
						continue;
					}
					String descr = target.getPathOfNode("ASPath");
					modDesc = ASDataModelFactory.INSTANCE.createAttribute(
							IAutosarConstants.ATTR_DATA_MODULEDESCRIPTION, new String[] { descr });
					source.setAttribute(modDesc, status);
				}
			} catch (InvalidOperationException ioex) {
				status.addStatus(ioex.getStatus());
				return;
			}
		}
	}

	/**
	 * Depth-first walk from the given node that adds module-configuration nodes and reference
	 * nodes in pre-order to one shared vector; the first call passes null to start a new vector.
	 */
	private static Vector<INode> getAllReferenceNodesOfDataModel(INode node, Vector<INode> nodes) {
		if (nodes == null) {
			nodes = new Vector<INode>();
		}
		if (IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(node.getNodeType())) {
			nodes.add(node);
		}
		if ((node instanceof ReferenceSchemaNode) || (node instanceof ReferenceDataNode)) {
			nodes.add(node);
		}
		for (INode child : node.getChilds()) {
			getAllReferenceNodesOfDataModel(child, nodes);
		}
		return nodes;
	}
}
