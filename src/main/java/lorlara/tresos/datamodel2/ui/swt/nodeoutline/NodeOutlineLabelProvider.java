/*
 * Builds the outline's text, icon and colour for schema and data nodes. Schema nodes show their
 * name, but a module definition shows its parent's name. Data nodes show a display name, a '*'
 * when dirty, and their value, joined by ':' when both are present. getName picks the display
 * name: the schema label when ShowLabelData enables labels, then the short name, then the
 * technical name. Foreground colour marks a data node as inactive, modified or active, checked in
 * that order, while background is left to the viewer.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.ui.swt.NodeImages;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class NodeOutlineLabelProvider extends LabelProvider implements
		IColorProvider {

	public String getText(Object element) {
		if (element instanceof ISchemaNode) {
			return getText((ISchemaNode) element);
		} else if (element instanceof IDataNode) {
			return getText((IDataNode) element);
		}
		return null;
	}

	private String getText(ISchemaNode node) {
		String name = node.getName();
		if (IAutosarConstants.TYPE_MODULE_DEF.equals(node.getNodeType())) {
			name = node.getParent().getName();
		}
		return name;
	}

	protected String getText(IDataNode node) {
		// Some nodes might be unbound in an unstable situation, i.e. when a
		// variant containing a node was removed
		if (!node.isBound()) {
			// An empty label rather than null is returned, and nothing below runs on the node.
			return "";
		}
		// get the label based on the user's preference
		StringBuilder label = new StringBuilder();
		try {
			// get the name
			String name = null;
			// The name and dirty mark are only added when the parent exists in the map adapter;
			// otherwise the label is the value alone, with no ':' because the name stays null.
			if (node.getParent() != null
					&& MapAdapter.exists(node.getParent())) {
				name = getName(node);
				label.append(name);
				// mark as dirty
				if (DirtyAdapter.isDirty(node)) {
					label.append("*");
				}
			}
			// add value
			String value = getNodeValue(node);
			if (value != null && value.length() > 0) {
				boolean isReferenceDataNode = (node instanceof ReferenceDataNode);

				boolean isInstanceContainerNode = (node instanceof ContainerDataNode)
						&& IAutosarConstants.TYPE_DATA_INSTANCE_REFERENCE
								.equals(node.getNodeType());

				// Reference values and instance-reference containers hold a typed path;
				// PathPointer strips the type so only the path shows, and a null result becomes an
				// empty string.
				if (isReferenceDataNode || isInstanceContainerNode) {
					// convert value to path
					value = PathPointer.getWithoutType(value);
					if (value == null) {
						value = "";
					}
				}
				// Example: name 'Can' and value '5' give 'Can:5', or 'Can*:5' when dirty; with no
				// name the label is just '5'.
				if (name != null && name.length() > 0) {
					label.append(":");
				}
				label.append(value);
			}
		} catch (InvalidOperationException e) {
			// On failure the exception is logged and the part of the label built so far is
			// returned.
			ErrorLog.INSTANCE.log(e);
		}
		return label.toString();
	}

	private String getName(IDataNode node) throws InvalidOperationException {
		String name = null;

		// 1. try label based on preferences
		if (ShowLabelData.getInstance().isShowLabels()
				&& (node.getSchemaNode() != null)) {
			name = node.getSchemaNode().getAttributeValueAsString(
					IAttributeConstants.ATTR_LABEL);
		}

		// 2. try parsing the short name
		if (name == null) {
			INode parent = node.getParent();
			// A child of a choice node uses its node name rather than a short name attribute,
			// unless the choice is an AR element.
			if (parent instanceof ChoiceDataNode
					&& !IAutosarConstants.TYPE_ARELEMENT.equals(parent.getNodeType())) {
				name = node.getName();
			} else {
				name = node.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
			}
		}
		// 3. get technical name
		if (name == null) {
			// A module configuration with no label and no short name takes its parent's name,
			// matching the module-definition case for schema nodes.
			if (IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(node.getNodeType())) {
				name = node.getParent().getName();
			} else {
				name = node.getName();
			}
		}
		return name;
	}

	/**
	 * Protected hook so subclasses can supply another value; the default is the node's raw value.
	 */
	protected String getNodeValue(IDataNode node)
			throws InvalidOperationException {
		return node.getValue();
	}

	public Image getImage(Object element) {
		// return image of selected property
		if (element instanceof INode) {
			return NodeImages.getDecoratedNodeIcon((INode) element);
		}
		// Elements that are not nodes get a generic file icon.
		return Images.getIcon("file_obj.gif");
	}

	public Color getBackground(Object element) {
		return null;
	}

	public Color getForeground(Object element) {
		if (element instanceof IDataNode) {
			IDataNode node = (IDataNode) element;
			// Unbound nodes get no colour, leaving the viewer's default.
			if (!node.isBound()) {
				return null;
			}
			// Inactive is tested first, so a dirty node that is not editable, does not exist, or
			// is read-only for both config class types is still drawn inactive.
			if (!AttributeUtility
					.isEditable(
							node,
							ImplConfigClassAttribute.ConfigClass.TYPE.BOTH)
					|| !AttributeUtility.isExisting(node)
					|| AttributeUtility.isReadOnly(
							node,
							ImplConfigClassAttribute.ConfigClass.TYPE.BOTH,
							INode.FL_CN_SILENT_RO,
							OperationStatus.getOkStatus())) {
				return Colors.getColor(Display.getCurrent(), "inact",
						Colors.COLOR_INACTIVE);
			} else if (DirtyAdapter.isDirty(node)) {
				return Colors.getColor(Display.getCurrent(), "mod",
						Colors.COLOR_MODIFIED);
			} else {
				return Colors.getColor(Display.getCurrent(), "act",
						Colors.COLOR_ACTIVE);
			}
		} else if (element instanceof ISchemaNode) {
			return Colors.getColor(Display.getCurrent(), "act",
					Colors.COLOR_ACTIVE);
		}
		return null;
	}
}
