/*
 * Builds the label shown beside an editor entry. It shows the entry's text plus a modification
 * marker, and, when the element's schema node is optional and its parent element is an
 * AbstractOneDataNodeElementHelper, a small enable button left of the text. Three flags (modified,
 * enabled, forceDisable) drive what is shown: setters store a flag, then updateText rebuilds the
 * marker text and updateColor picks the foreground color. Most widget work runs inside UI.run
 * callbacks that first return early when the label control is disposed. computeSize sizes the
 * composite from maxText rather than the current text.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractOneDataNodeElementHelper;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.StyledLabel;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IFormColors;

public class SWTEntryLabel extends Composite {

    /**
     * Title color taken from the toolkit at construction; updateColor restores it whenever the
     * label is neither modified nor disabled.
     */
    private Color titleColor;

    /**
     * Stays null unless the constructor created a button, so every use checks for null first.
     */
    private EnableButton enableButton = null;

    /**
     * Non-null only when the element's parent element is an AbstractOneDataNodeElementHelper; the
     * enable button reads its data node from here.
     */
    private AbstractOneDataNodeElementHelper<Control, Composite> parent = null;

    private StyledLabel label;

    /**
     * Raw text without the marker; a trailing "|" is moved behind the marker by
     * calculateLabelText.
     */
    private String text = ""; //$NON-NLS-1$

    /**
     * Used only for width, so the label keeps the same size while its shown text or marker
     * changes.
     */
    private String maxText;

    private boolean modified = false;

    private boolean enabled = true;

    /**
     * When true, the enable button is kept disabled no matter whether the data node exists.
     */
    protected boolean forceDisable = false;

    public SWTEntryLabel(Composite parent, AbstractEditorElement<Control, Composite> element,
            TresosFormToolkit toolkit, String labelText) {
        this(parent, element, toolkit, labelText, labelText, true);
    }

    public SWTEntryLabel(Composite parent, AbstractEditorElement<Control, Composite> element,
            TresosFormToolkit toolkit, String labelText, boolean enableButton) {
        this(parent, element, toolkit, labelText, labelText, enableButton);
    }

    public SWTEntryLabel(Composite parent, AbstractEditorElement<Control, Composite> element,
            TresosFormToolkit toolkit, String labelText, String maxLabelText, boolean addEnableButton) {
        super(parent, SWT.NONE);

        GUIConnector.incHandles(this);
        this.modified = false;

        this.text = labelText;
        // A null maxLabelText falls back to labelText, so the width is then based on the label
        // itself.
        this.maxText = maxLabelText != null ? maxLabelText : labelText;

        this.parent = element.getParentElement() instanceof AbstractOneDataNodeElementHelper<?, ?> ? (AbstractOneDataNodeElementHelper<Control, Composite>) element.getParentElement()
                : null;
        // Optional needs both a helper parent and the schema's optional attribute; without a
        // helper there is no data node to enable.
        boolean optional = (this.parent != null && isOptional(element));

        toolkit.adapt(this);

        // Two columns hold the button and then the label, because SWT grid cells follow child
        // creation order.
        this.setLayout(new GridLayout(optional ? 2 : 1, false));

        // create enable button if element is optional
        if (addEnableButton && optional) {
            this.enableButton = new EnableButton(this, toolkit, element.getEditor());

            final IDataNode dataNode = this.parent.getDataNode();
            try {
                // The button is usable only for an existing data node; a failure from isExisting
                // counts as not existing.
                this.enableButton.getControl().setEnabled(dataNode != null && dataNode.isExisting());
            } catch (InvalidOperationException e) {
                this.enableButton.getControl().setEnabled(false);
            }

            final Control buttonControl = this.enableButton.getControl();
            GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
            gd.widthHint = 13;
            gd.heightHint = 13;

            buttonControl.setLayoutData(gd);
        }

        // Created after the button so it lands in the second grid column; the initial text already
        // carries the unmodified marker.
        this.label = new StyledLabel(this, toolkit, calculateLabelText());
        this.label.getControl().setForeground(this.titleColor =
                toolkit.getColors().getColor(IFormColors.TITLE));
        GridData gd = new GridData(32, SWT.CENTER, false, false);
        this.label.getControl().setLayoutData(gd);

        layout();
        setVisible(true);
    }

    /**
     *
     * @return the label, or null if it is missing or disposed.
     */
    public Control getLabel() {

        return (label != null && label.getControl() != null && !label.getControl().isDisposed()) ? label
                .getControl()
                : null;
    }

    /**
     * Tells whether the schema node of the element is marked optional.
     *
     * @param element
     */
    private boolean isOptional(AbstractEditorElement<Control, Composite> element) {
        // Returns false when there is no schema node or when reading the optional attribute
        // throws.
        ISchemaNode schemaNode = element.getSchemaNode();
        boolean optional = true;
        if (schemaNode == null) {
            optional = false;
        }
        if (optional) {
            try {
                optional = schemaNode.getAttributeValueAsBoolean(IAttributeConstants.ATTR_OPTIONAL);
            } catch (InvalidOperationException e) {
                optional = false;
            }
        }

        return optional;
    }

    /**
     * Sets data node for this label.
     *
     * @param dataNode
     */
    public void setDataNode(final IDataNode dataNode) {

        // Without an enable button the data node is ignored; otherwise the button is rebound and
        // its widget data "name" becomes "enable_" plus the node name.
        if (enableButton != null) {

            enableButton.setDataNode(dataNode);

            UI.run(new IR() {

                public void r() throws Exception {
                    enableButton.getControl().setData("name", "enable_" + dataNode.getName()); //$NON-NLS-1$ //$NON-NLS-2$
                }
            });
        }
    }

    /**
     *
     * Computes Label size
     *
     * @param wHint
     * @param hHint
     * @param changed
     * @return the computed Label's size
     */
    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {

        // A disposed label makes the whole composite take no space.
        if (label.getControl().isDisposed()) {
            return new Point(0, 0);
        }

        Point labelExtent = label.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, false);

        int height = labelExtent.y;

        // Width comes from maxText plus 12 pixels of padding, not from the current label width.
        int expectedMaxTextWidth = SWTUtils.getExpectedTextWidth(getLabel(), maxText);

        int width = expectedMaxTextWidth + 12;

        if (enableButton != null && !enableButton.getControl().isDisposed()) {
            Point optionalExtent = enableButton.getControl().getSize();
            // Adds the button width and two grid spacings; for example maxText 100 wide, button 13
            // wide and spacing 5 give 100 + 12 + 13 + 10 = 135.
            width += optionalExtent.x + (((GridLayout) getLayout()).horizontalSpacing * 2);
            if (optionalExtent.y > height) {
                height = optionalExtent.y;
            }
        }

        // Explicit hints replace the computed values, but the final 2 and 5 pixels are still
        // added, so the example above returns a width of 137.
        if (wHint != SWT.DEFAULT) {
            width = wHint;
        }
        if (hHint != SWT.DEFAULT) {
            height = hHint;
        }

        return new Point(width + 2, height + 5);
    }

    /**
     * Sets the label text.
     *
     * @param newText the label text.
     */
    void setText(String newText) {

        // Null or unchanged text is ignored, avoiding a needless label update.
        if (newText == null || newText.equals(this.text)) {
            return;
        }

        text = newText;

        updateText();
    }

    @Override
    public void setToolTipText(final String text) {

        UI.run(new IR() {

            public void r() throws Exception {
                // The tooltip goes on both the composite and the inner label so it appears over
                // either one.
                if (isDisposed() || label.getControl().isDisposed()) {
                    return;
                }

                SWTEntryLabel.super.setToolTipText(text);
                label.getControl().setToolTipText(text);
            }
        });
    }

    @Override
    public void setEnabled(final boolean enabled) {

        // Stored before the callback, so isEnabled reports the requested state even when the label
        // is already disposed.
        this.enabled = enabled;

        UI.run(new IR() {

            public void r() throws Exception {
                if (label.getControl().isDisposed()) {
                    return;
                }

                if (enableButton != null) {
                    final IDataNode dataNode = parent.getDataNode();
                    try {
                        // The button's state depends on forceDisable and node existence, not on
                        // the enabled argument; that argument only reaches updateEnableButton
                        // below.
                        enableButton.setEnabled(!forceDisable && dataNode != null
                                && dataNode.isExisting());
                    } catch (InvalidOperationException e) {
                        enableButton.setEnabled(false);
                    }
                }

                // The text is rebuilt before the color so both reflect the current modified flag.
                updateText();

                updateColor();

                if (enableButton != null) {
                    enableButton.updateEnableButton(enabled);
                }
            }
        });
    }

    public void setEditable(boolean editable) {

        if (enableButton != null) {
            // The stored enabled flag is reapplied so the button's look matches the new editable
            // state.
            enableButton.setEditable(editable);
            enableButton.updateEnableButton(enabled);
        }
    }

    public boolean isEditable() {
        // Without an enable button the label is never editable.
        return enableButton != null && enableButton.isEditable();
    }

    @Override
    public final void setVisible(final boolean visible) {

        UI.run(new IR() {

            public void r() throws Exception {
                if (isDisposed() || label.getControl().isDisposed()) {
                    return;
                }

                // Only the child widgets are shown or hidden; the composite itself keeps its
                // visibility.
                label.getControl().setVisible(visible);

                if (enableButton != null && !enableButton.getControl().isDisposed()) {
                    enableButton.getControl().setVisible(visible);
                }
            }
        });
    }

    /**
     * Sets the forceDisable flag.
     *
     * @param forceDisable
     */
    public void setForceDisable(boolean forceDisable) {
        // An unchanged value returns at once, so callers can set the flag repeatedly without side
        // effects.
        if (this.forceDisable == forceDisable) {
            return;
        }

        this.forceDisable = forceDisable;

        if (this.forceDisable) {
            // Clearing the flag re-runs setEnabled with the stored enabled value to recompute
            // button state and color.
            setEnabled(false);
        } else {
            setEnabled(enabled);
        }
    }

    /**
     * @return Returns the forceDisable.
     */
    public boolean isForceDisable() {
        return forceDisable;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Sets the modified state of the label.
     *
     * @param modified the modified state.
     */
    public void setModified(boolean modified) {

        // Unchanged state is ignored; otherwise the marker and the color are refreshed together.
        if (this.modified == modified) {
            return;
        }

        this.modified = modified;

        updateText();
        updateColor();
    }

    public boolean isModified() {
        return this.modified;
    }

    private void updateText() {
        String labelText = calculateLabelText();

        label.setText(labelText);
    }

    private String calculateLabelText() {

        // Two spaces stand in for "* " so the text keeps the same length whether modified or not.
        String marker = isModified() ? "* " : "  "; //$NON-NLS-1$ //$NON-NLS-2$
        String labelText;

        // For example "Name|" modified becomes "Name* |", while "Name" unmodified becomes "Name
        // ".
        if (text.endsWith("|")) //$NON-NLS-1$
        {
            labelText = text.substring(0, text.length() - 1) + marker + "|"; //$NON-NLS-1$
        } else {
            labelText = text + marker;
        }

        return labelText;
    }

    private void updateColor() {

        UI.run(new IR() {

            public void r() throws Exception {
                if (label.getControl().isDisposed()) {
                    return;
                }

                Color newFgColor;
                // Modified wins over disabled: a modified, disabled label still shows the modified
                // color.
                if (isModified()) {
                    newFgColor = Colors.getColor(getDisplay(), "mod", Colors.COLOR_MODIFIED); //$NON-NLS-1$
                } else if (isEnabled()) {
                    newFgColor = titleColor;
                } else {
                    newFgColor = Colors.getColor(getDisplay(), "disabled", Colors.COLOR_DISABLED); //$NON-NLS-1$
                }

                label.getControl().setForeground(newFgColor);
            }
        });
    }

    /**
     * @return the enableButton
     */
    public EnableButton getEnableButton() {
        // Null when the label was built without an enable button.
        return enableButton;
    }
}
