/*
 * Arranges the SWT controls of editor elements inside their parent composite, and picks type icons
 * for elements and data model nodes. createLayout gives a group composite either a four-column
 * GridLayout (layout code 0) or a single-row RowLayout (any other code). placeChildElement must
 * then be called with the same code for each child, in display order, because it attaches GridData
 * or RowData to match that layout. For checkboxes it also edits the GridData the previous child
 * received. The getTypeImage and getLinkTypeImage pairs map an element or node to a fixed type
 * code passed to SWTHelper.
 */
package lorlara.tresos.datamodel2.ui.swt.internal;

import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorGroupElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorLabelElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorPageElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractCheckboxImpl;
import lorlara.tresos.datamodel2.ui.elements.AbstractGroupImpl;
import lorlara.tresos.datamodel2.ui.swt.SWTPageImpl;
import lorlara.tresos.datamodel2.ui.swt.SWTReferenceImpl;
import lorlara.tresos.datamodel2.ui.swt.SWTTabImpl;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.form.swt.IEditorTypes;
import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

public class SWTInternalHelper {
	/**
	 * Every grid row has this many cells: groups, tables and unlabelled controls span all four,
	 * while labelled data elements use LABEL_COLSPAN for the label and the other three for the
	 * control.
	 */
	public static final int GRID_COLUMNS = 4;
	/**
	 * Columns taken by a label; it is also passed as the vertical span of full-width groups and
	 * tables, so they occupy one row.
	 */
	public static final int LABEL_COLSPAN = 1;

	/**
	 * For grids the margin flag matters only outside tabs; for rows it sets the margins. The
	 * parent element is read only to detect a tab.
	 */
	public static Layout createLayout(AbstractEditorGroupElement<Control, Composite> element, int layout, boolean margin) {
		// layout 0 is the grid layout, everything else is a row layout
		if (layout == 0) {
			GridLayout gl = new GridLayout(GRID_COLUMNS, false);
			// Inside a tab the margins are fixed regardless of margin: 7 px at the sides, 15 on
			// top and 3 below, with marginWidth and marginHeight zeroed so they do not add to
			// these.
			if (element.getParentElement() instanceof SWTTabImpl) {
				gl.marginLeft = 7;
				gl.marginTop = 15;
				gl.marginBottom = 3;
				gl.marginRight = 7;
				gl.marginHeight = 0;
				gl.marginWidth = 0;
			} else if (!margin) {
				gl.marginLeft = 7;
				gl.marginTop = 3;
				gl.marginBottom = 0;
				gl.marginRight = 7;
				gl.marginHeight = 0;
				gl.marginWidth = 0;
			}
			return gl;
		}
		// Children stay on one line at their preferred size, 5 px apart; margin gives 5 px on
		// every side, otherwise only 3 px on top.
		RowLayout rowLayout = new RowLayout();
		rowLayout.wrap = false;
		rowLayout.pack = true;
		rowLayout.justify = false;
		rowLayout.type = SWT.HORIZONTAL;
		rowLayout.marginLeft = margin ? 5 : 0;
		rowLayout.marginTop = margin ? 5 : 3;
		rowLayout.marginRight = margin ? 5 : 0;
		rowLayout.marginBottom = margin ? 5 : 0;
		rowLayout.spacing = 5;
		return rowLayout;
	}

	/**
	 * layout must be the code the parent's layout was created with, because GridData only fits a
	 * GridLayout and RowData only fits a RowLayout. previous is the sibling placed just before and
	 * is read only for checkbox pairing. The instanceof checks run in order, so an element
	 * matching several types takes the first branch. A missing or disposed control leaves the
	 * element untouched.
	 */
	public static void placeChildElement(int layout, AbstractEditorElement<Control, Composite> previous, AbstractEditorElement<Control, Composite> element,
			OperationStatus status) {
		if (layout == 0) {
			// Groups take a full row; directly under a page or tab they also grab spare height,
			// while elsewhere they fill only the width and sit at the top.
			if (element instanceof AbstractEditorGroupElement<?, ?>) {
				Control control = element.getComponent(status);
				if (control == null || control.isDisposed()) {
					return;
				}
				if (element.getParentElement() instanceof SWTPageImpl) {
					GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, GRID_COLUMNS, SWTInternalHelper.LABEL_COLSPAN);
					control.setLayoutData(gd);
				} else if (element.getParentElement() instanceof SWTTabImpl) {
					GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, GRID_COLUMNS, SWTInternalHelper.LABEL_COLSPAN);
					control.setLayoutData(gd);
				} else {
					GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false, GRID_COLUMNS, SWTInternalHelper.LABEL_COLSPAN);
					control.setLayoutData(gd);
				}
				return;
			}
			// Labelled data elements put the label in one column and the control at its natural
			// size, top-left, in the other three.
			if (element instanceof AbstractEditorDataElement<?, ?>) {
				Control label = ((AbstractEditorDataElement<Control, Composite>) element).getLabelComponent(status);
				Control control = element.getComponent(status);
				if (control == null || control.isDisposed()) {
					return;
				}
				// With no usable label the control takes the whole row and grabs spare space both
				// ways.
				if (label == null || label.isDisposed()) {
					GridData gd2 = new GridData(SWT.FILL, SWT.FILL, true, true, GRID_COLUMNS, SWTInternalHelper.LABEL_COLSPAN);
					control.setLayoutData(gd2);
					return;
				}
				GridData gd1 = new GridData(SWT.FILL, SWT.FILL, false, false, LABEL_COLSPAN, 1);
				GridData gd2 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, GRID_COLUMNS - LABEL_COLSPAN, 1);
				// two consecutive checkboxes share one row
				if (element instanceof AbstractCheckboxImpl && previous instanceof AbstractCheckboxImpl) {
					Control prevControl = previous.getComponent(status);
					if (prevControl != null && !prevControl.isDisposed()) {
						// The previous checkbox must already be placed in this grid, since its
						// layout data is cast to GridData.
						GridData prevGd = (GridData) prevControl.getLayoutData();
						// Pairing happens only when the previous control still spans three
						// columns, that is, it was not paired itself. Example: it shrinks to 1, so
						// the row holds its label 1, its control 1, this label 1 (indented 50 px)
						// and this control 1, four columns in all; a third checkbox then sees span
						// 1 and starts a new row.
						if (prevGd.horizontalSpan == gd2.horizontalSpan) {
							prevGd.horizontalSpan = 1;
							prevControl.setLayoutData(prevGd);
							gd1.horizontalIndent = 50;
							gd2.horizontalSpan = 1;
						}
					}
				}
				// Reference fields stretch across their three columns instead of keeping their
				// natural width.
				if (element instanceof SWTReferenceImpl) {
					gd2.horizontalAlignment = SWT.FILL;
					gd2.grabExcessHorizontalSpace = true;
				}
				label.setLayoutData(gd1);
				control.setLayoutData(gd2);
				return;
			}
			// Tables get exactly the same placement as groups.
			if (element instanceof SWTTableImpl) {
				Control control = element.getComponent(status);
				if (control == null || control.isDisposed()) {
					return;
				}
				if (element.getParentElement() instanceof SWTPageImpl) {
					GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, GRID_COLUMNS, SWTInternalHelper.LABEL_COLSPAN);
					control.setLayoutData(gd);
				} else if (element.getParentElement() instanceof SWTTabImpl) {
					GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true, GRID_COLUMNS, SWTInternalHelper.LABEL_COLSPAN);
					control.setLayoutData(gd);
				} else {
					GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false, GRID_COLUMNS, SWTInternalHelper.LABEL_COLSPAN);
					control.setLayoutData(gd);
				}
				return;
			}
			// For label elements, GridData already on the control is kept. Otherwise the control
			// fills the width over three columns when a label object exists, or four when it is
			// null.
			if (element instanceof AbstractEditorLabelElement<?, ?>) {
				Control label = ((AbstractEditorLabelElement<Control, Composite>) element).getLabelComponent(status);
				Control control = element.getComponent(status);
				if (control == null || control.isDisposed()) {
					return;
				}
				GridData gd1 = null;
				if (label != null && !label.isDisposed()) {
					gd1 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, LABEL_COLSPAN, 1);
					label.setLayoutData(gd1);
				}
				GridData gd2;
				if (!(control.getLayoutData() instanceof GridData)) {
					gd2 = new GridData(SWT.FILL, SWT.BEGINNING, true, false, label != null ? GRID_COLUMNS - LABEL_COLSPAN : GRID_COLUMNS, 1);
					control.setLayoutData(gd2);
				} else {
					gd2 = (GridData) control.getLayoutData();
				}
				return;
			}
			// Any other element fills the width of a full row and sits at the top of its cell.
			Control control = element.getComponent(status);
			if (control == null || control.isDisposed()) {
				return;
			}
			GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false, GRID_COLUMNS, 1);
			control.setLayoutData(gd);
			return;

		}
		// In a row layout, groups get RowData. An AbstractGroupImpl's width and height are applied
		// only when positive and are cast from long to int; other values and other element types
		// keep the preferred size.
		if (element instanceof AbstractEditorGroupElement<?, ?>) {
			Control control = element.getComponent(status);
			if (control == null || control.isDisposed()) {
				return;
			}
			control.setLayoutData(new RowData());
			long width = element instanceof AbstractGroupImpl ? ((AbstractGroupImpl) element).getWidth() : -1;
			if (width > 0) {
				((RowData) control.getLayoutData()).width = (int) width;
			}
			long height = element instanceof AbstractGroupImpl ? ((AbstractGroupImpl) element).getHeight() : -1;
			if (height > 0) {
				((RowData) control.getLayoutData()).height = (int) height;
			}
			return;
		}
		// Data elements, tables and all remaining elements get a fresh RowData, so they keep their
		// preferred size in the row.
		if (element instanceof AbstractEditorDataElement<?, ?>) {
			Control label = ((AbstractEditorDataElement<Control, Composite>) element).getLabelComponent(status);
			Control control = element.getComponent(status);
			if (control == null || control.isDisposed()) {
				return;
			}
			if (label != null && !label.isDisposed()) {
				label.setLayoutData(new RowData());
			}
			control.setLayoutData(new RowData());
			return;
		}
		if (element instanceof SWTTableImpl) {
			Control control = element.getComponent(status);
			if (control == null || control.isDisposed()) {
				return;
			}
			control.setLayoutData(new RowData());
			return;
		}
		Control control = element.getComponent(status);
		if (control == null || control.isDisposed()) {
			return;
		}
		control.setLayoutData(new RowData());
	}

	/**
	 * @param element element whose parent component receives the label
	 * @param status each method may generate a status, which is appended to the given status
	 * @return the new empty label, or null if the parent component is not available
	 */
	private static Control createEmptyLabel(AbstractEditorElement<Control, Composite> element, OperationStatus status) {
		Composite parent = (Composite) element.getParentElement().getComponent(status);
		if (parent == null || parent.isDisposed()) {
			return null;
		}
		return new Label(parent, SWT.NONE);
	}

	/**
	 * image of type
	 * @param element implementation
	 * @return image representing the type of the element
	 */
	public static Image getTypeImage(AbstractEditorElement<Control, Composite> element) {
		// The checks run in order, so pages are matched before the group check and IEditorTypes
		// elements supply their own code; anything unmatched gets code 0.
		if (element instanceof AbstractEditorPageElement<?, ?>) {
			return SWTHelper.getTypeImage(8);
		} else if (element instanceof AbstractEditorGroupElement<?, ?>) {
			return SWTHelper.getTypeImage(12);
		} else if (element instanceof IEditorTypes) {
			return SWTHelper.getTypeImage(((IEditorTypes) element).getType());
		} else if (element instanceof SWTTableImpl) {
			return SWTHelper.getTypeImage(7);
		} else {
			return SWTHelper.getTypeImage(0);
		}
	}

	/**
	 * image of type
	 * @param node node
	 * @return image representing the type of the node
	 */
	public static Image getTypeImage(INode node) {
		// Null and unmatched nodes get code 0, the same as variables; schema and data nodes of one
		// kind share a code.
		if (node == null) {
			return SWTHelper.getTypeImage(0);
		}
		if ((node instanceof ContainerSchemaNode) || (node instanceof ContainerDataNode)) {
			return SWTHelper.getTypeImage(8);
		} else if ((node instanceof ReferenceSchemaNode) || (node instanceof ReferenceDataNode)) {
			return SWTHelper.getTypeImage(4);
		} else if ((node instanceof AbstractVariableSchemaNode) || (node instanceof VariableDataNode)) {
			return SWTHelper.getTypeImage(0);
		} else if ((node instanceof ListSchemaNode) || (node instanceof ListDataNode)) {
			return SWTHelper.getTypeImage(7);
		} else if ((node instanceof ChoiceSchemaNode) || (node instanceof ChoiceDataNode)) {
			return SWTHelper.getTypeImage(6);
		} else {
			return SWTHelper.getTypeImage(0);
		}
	}
	
	/**
	 * image of type
	 * @param element implementation
	 * @return image representing the type of the element
	 */
	public static Image getLinkTypeImage(AbstractEditorElement<Control, Composite> element) {
		// Same order and codes as the element getTypeImage, but resolved through
		// SWTHelper.getLinkTypeImage.
		if (element instanceof AbstractEditorPageElement<?, ?>) {
			return SWTHelper.getLinkTypeImage(8);
		} else if (element instanceof AbstractEditorGroupElement<?, ?>) {
			return SWTHelper.getLinkTypeImage(12);
		} else if (element instanceof IEditorTypes) {
			return SWTHelper.getLinkTypeImage(((IEditorTypes) element).getType());
		} else if (element instanceof SWTTableImpl) {
			return SWTHelper.getLinkTypeImage(7);
		} else {
			return SWTHelper.getLinkTypeImage(0);
		}
	}

	/**
	 * image of type
	 * @param node node
	 * @return image representing the type of the node
	 */
	public static Image getLinkTypeImage(INode node) {
		// Same mapping as the node getTypeImage, including code 0 for null, using the link image
		// variant.
		if (node == null) {
			return SWTHelper.getLinkTypeImage(0);
		}
		if ((node instanceof ContainerSchemaNode) || (node instanceof ContainerDataNode)) {
			return SWTHelper.getLinkTypeImage(8);
		} else if ((node instanceof ReferenceSchemaNode) || (node instanceof ReferenceDataNode)) {
			return SWTHelper.getLinkTypeImage(4);
		} else if ((node instanceof AbstractVariableSchemaNode) || (node instanceof VariableDataNode)) {
			return SWTHelper.getLinkTypeImage(0);
		} else if ((node instanceof ListSchemaNode) || (node instanceof ListDataNode)) {
			return SWTHelper.getLinkTypeImage(7);
		} else if ((node instanceof ChoiceSchemaNode) || (node instanceof ChoiceDataNode)) {
			return SWTHelper.getLinkTypeImage(6);
		} else {
			return SWTHelper.getLinkTypeImage(0);
		}
	}
}
