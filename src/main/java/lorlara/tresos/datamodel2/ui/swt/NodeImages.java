/*
 * Builds icons for data-model nodes. getNodeIconName chooses a base icon from the node type. For
 * data nodes, getDecoratedNodeIcon then has SWTHelper.getOverlayImage layer decorations onto that
 * base: a variant or radix marker, and, for existing nodes, comment, error/warning and
 * importer-info markers. Every getDecoratedNodeIcon overload ends in the three-argument form, with
 * radix defaulting to 0.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.BooleanSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.FloatSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.IntegerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.MultilineStringSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.StringSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.datamodel2.utility.ImporterInfo;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.form.swt.StateSwitchIcon;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.ImageUtils;

import org.eclipse.swt.graphics.Image;

public class NodeImages {

	public static Image getDecoratedNodeIcon(final INode node) {

		Image baseImage = getNodeIcon(node);
		return getDecoratedNodeIcon(node, baseImage);
	}

	public static Image getDecoratedNodeIcon(final INode node, final int radix) {

		Image baseImage = getNodeIcon(node);
		return getDecoratedNodeIcon(node, baseImage, radix);
	}

	/**
	 * A null name falls back to the icon chosen from the node's type.
	 */
	public static Image getDecoratedNodeIcon(final INode node,
			String baseImageName) {
		Image baseImage;
		if (baseImageName == null) {
			baseImage = getNodeIcon(node);
		} else {
			baseImage = Images.getIcon(baseImageName);
		}
		return getDecoratedNodeIcon(node, baseImage);
	}

	@SuppressWarnings("deprecation")
	public static Image getDecoratedNodeIcon(final INode node,
			final Image baseImage) {
		return getDecoratedNodeIcon(node, baseImage, 0);
	}

	public static Image getDecoratedNodeIcon(final INode node,
			final Image baseImage, final int radix) {
		// A null node or null base image yields null. A node that is not an IDataNode gets its
		// base image with no overlays.
		if (node == null) {
			return null;
		}
		if (baseImage == null) {
			return null;
		}
		if (!(node instanceof IDataNode)) {
			return baseImage;
		}
		IDataNode dnode = (IDataNode) node;
		String variantAffected = getVariantAffected(dnode);
		String bottomLeftImageName = StateSwitchIcon.getRadixOverlayIconName(radix);
		// The variant marker takes priority over the radix overlay, because both use the same
		// bottom-left slot.
		if (variantAffected != null) {
			bottomLeftImageName = variantAffected;
		}

		// A node that does not exist receives only the bottom-left overlay. The comment, marker
		// and importer lookups are skipped for it.
		if (!AttributeUtility.isExisting(dnode)) {
			return SWTHelper.getOverlayImage(baseImage, null,
					bottomLeftImageName, null, null);
		}

		final String errorMarker = getErrorMarker(dnode);
		final String impInfo = getImporterInfo(dnode);
		String commented = getCommented(dnode);

		final Image img = SWTHelper.getOverlayImage(baseImage, commented,
				bottomLeftImageName, errorMarker, impInfo);
		return img;
	}

	private static String getVariantAffected(IDataNode dataNode) {
		// A node gets no variant marker if it has no VARIANTS attribute properties or if it is
		// read-only. Otherwise VariantAttribute decides whether the marker is shown.
		if (dataNode.getAttributeProperties("VARIANTS")==null) {
			return null;
		}
		
		boolean isReadOnly=AttributeUtility.isReadOnly(dataNode,ImplConfigClassAttribute.ConfigClass.TYPE.BOTH,INode.FL_CN_SILENT_RO,OperationStatus.getOkStatus());
		if (isReadOnly) return null;

		boolean mayHaveVariants=VariantAttribute.mayHaveVariants(dataNode, true, true,true);
		if (mayHaveVariants) {
			return "Icon_variants_affected.png";
		} else {
			return null;
		}
	}

	/**
	 * Returns the comment icon only when the comments attribute exists, is not at its default, and
	 * has at least one value. An InvalidOperationException is printed and treated as "no comment".
	 */
	private static String getCommented(IDataNode dnode) {
		String[] values = null;
		try {
			if (dnode.hasAttribute(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS)) {
				if (!dnode.isDefaultAttribute(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS)) {
					values = dnode.getAttributeValueAsStringArray(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
				}
			}
		} catch (InvalidOperationException ex) {
			ex.printStackTrace();
		}
		boolean isCommented = (values != null && values.length > 0);
		if (isCommented)
			return "Icon_comment.png";
		else
			return null;
	}

	public static Image getNodeIcon(final INode node) {
		return Images.getIcon(getNodeIconName(node));
	}

	/**
	 * The first error marker returns at once. The warning icon is returned only after every marker
	 * has been scanned and none was an error. For example, markers with severities 2 then 4 give
	 * the error icon.
	 */
	public static String getErrorMarker(IDataNode node) {
		boolean hasWarnings = false;
		for (INodeMarker marker : node.getMarkers()) {
			int severity = marker.getStatus().getMaxSeverity();
			// severity 4 is an error, 2 a warning
			if (severity == 4) {
				return "marker_error.gif";
			}
			if (!hasWarnings && severity == 2) {
				hasWarnings = true;
			}
		}
		if (hasWarnings) {
			return "marker_warning.gif";
		}
		return null;
	}

	/**
	 * Container, choice, list and reference types are tested first. After those, a variable data
	 * node is classified by its bound schema node. Anything unmatched falls through to
	 * file_obj.gif, including a null node and a variable node with no bound schema.
	 */
	private static String getNodeIconName(final INode node) {
		if (node instanceof ContainerSchemaNode) {
			return "fldr_obj.gif";
		}
		if (node instanceof ContainerDataNode) {
			return "fldr_obj.gif";
		}

		if (node instanceof ChoiceSchemaNode) {
			return "copy_edit.gif";
		}
		if (node instanceof ChoiceDataNode) {
			return "copy_edit.gif";
		}

		if (node instanceof ListSchemaNode) {
			return "datasheet.gif";
		}
		if (node instanceof ListDataNode) {
			return "datasheet.gif";
		}

		if (node instanceof ReferenceSchemaNode) {
			return "javadoc_location_attrib.gif";
		}
		if (node instanceof ReferenceDataNode) {
			return "javadoc_location_attrib.gif";
		}

		ISchemaNode schemaNode = null;

		if (node instanceof VariableDataNode) {
			final VariableDataNode vnode = (VariableDataNode) node;
			schemaNode = vnode.getBoundSchemaNode();
		}
		if (node instanceof AbstractVariableSchemaNode) {
			final ISchemaNode snode = (ISchemaNode) node;
			schemaNode = snode;
		}

		if (schemaNode != null) {
			// The multiline string type is tested before the plain string type.
			if (schemaNode instanceof MultilineStringSchemaNode) {
				return "file_obj_multiline.gif";
			}
			if (schemaNode instanceof StringSchemaNode) {
				return "file_obj.gif";
			}
			if (schemaNode instanceof IntegerSchemaNode) {
				return "numbersheet.gif";
			}
			if (schemaNode instanceof FloatSchemaNode) {
				return "floatsheet.gif";
			}
			if (schemaNode instanceof BooleanSchemaNode) {
				return "generic_xml_obj.gif";
			}
		}
		return "file_obj.gif";
	}

	/**
	 * Reads the import-info and auto attributes. Any InvalidOperationException is logged and
	 * yields no overlay. Otherwise the array is reduced to one importer name, and that name
	 * together with the auto flag picks the overlay icon.
	 */
	private static String getImporterInfo(IDataNode node) {
		String[] importerInfos;
		boolean auto;
		try {
			importerInfos = node
					.getAttributeValueAsStringArray(IAttributeConstants.ATTR_IMPORT_INFO);
			auto = node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO);
		} catch (InvalidOperationException e) {
			ErrorLog.INSTANCE.log(e);
			return null;
		}

		String importerInfo = ImporterInfo
				.getSingleImporterInfoName(importerInfos);

		return ImageUtils
				.getImportInfoOverlayIcon(ImageUtils.ImportInfo.get(importerInfo), auto);
	}

}
