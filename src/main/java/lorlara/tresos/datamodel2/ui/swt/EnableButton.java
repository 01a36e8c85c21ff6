/*
 * Shows and edits the enable attribute of one data node through a flat SWT toggle button. Wherever
 * the code sets the widget's enabled state, it sets it to m_enabled && m_editable, posted to the
 * UI thread through UI.run and skipped once the widget is disposed. updateEnableButton switches
 * selection, icon and tooltip to match a value supplied by the caller. A click calls
 * setEnableAttr, which writes the attribute through a SetAttributeOperation. Clicks only take
 * effect after setDataNode has supplied a node, because with no node the click is vetoed.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.operations.NodeOperationExecutor;
import lorlara.tresos.datamodel2.data.operations.SetAttributeOperation;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.operations.IUndoRedoOperationListener;
import lorlara.tresos.lib2.platform.Cursors;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class EnableButton {
	private Button m_button;
	private boolean m_enabled = true;
	private boolean m_editable = true;
	/**
	 * Icons are shared by all instances and reloaded lazily whenever they are missing or have been
	 * disposed.
	 */
	private static Image m_disabledIcon = null;
	private static Image m_enabledIcon = null;

	private IDataNode m_dataNode = null;
	/**
	 * The listener is passed to every SetAttributeOperation this button creates.
	 */
	private IUndoRedoOperationListener m_listener = null;

	public EnableButton(Composite parent, FormToolkit toolkit,
			IUndoRedoOperationListener listener) {
		// create toggle button for the enable attribute
		m_button = createButton(parent, toolkit, getDisabledIcon());
		// The button starts in the "off" look: unselected, with the disabled icon and the enable
		// tooltip.
		updateEnableButton(false);
		m_button.setEnabled(m_enabled && m_editable);

		// add action for Enable button
		m_button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent selectionEvent) {
				if (m_button.getEnabled()) {
					// doit carries the result of the write, so a missing node or a failed
					// operation reports false back to SWT.
					selectionEvent.doit = setEnableAttr(m_button.getSelection());
				} else {
					selectionEvent.doit = false;
				}
			}
		});

		m_listener = listener;
	}

	private Button createButton(final Composite parent,
			final FormToolkit toolkit, final Image image) {
		int style = SWT.TOGGLE | SWT.FLAT | toolkit.getOrientation();
		final Button button = new Button(parent, style);
		GUIConnector.incHandles(button);
		button.setImage(image);
		toolkit.adapt(button, true, true);

		final Cursor m_handCursor = Cursors.getCursor(SWT.CURSOR_HAND);
		final Cursor m_defaultCursor = Cursors.getCursor(SWT.CURSOR_ARROW);

		button.addMouseTrackListener(new MouseTrackAdapter() {
			@Override
			public void mouseEnter(MouseEvent e) {
				// The hand cursor shows only while the button can be clicked; a disabled button
				// keeps the arrow.
				if (button.getEnabled()) {
					button.setCursor(m_handCursor);
				} else {
					button.setCursor(m_defaultCursor);
				}
			}

			@Override
			public void mouseExit(MouseEvent e) {
				button.setCursor(m_defaultCursor);
			}
		});

		return button;
	}

	public Control getControl() {
		return m_button;
	}

	public boolean isEnabled() {
		return m_enabled;
	}

	public void setEnabled(final boolean enabled) {
		m_enabled = enabled;
		UI.run(new IR() {
			@Override
			public void r() throws Exception {
				if (m_button.isDisposed()) {
					return;
				}
				// The runnable uses the captured argument rather than re-reading m_enabled, so
				// each call applies its own value.
				m_button.setEnabled(enabled && m_editable);
			}
		});
	}

	public void setEditable(final boolean editable) {
		m_editable = editable;
		UI.run(new IR() {
			@Override
			public void r() throws Exception {
				if (m_button.isDisposed()) {
					return;
				}
				m_button.setEnabled(m_enabled && editable);
			}
		});
	}

	public boolean isEditable() {
		return m_editable;
	}

	public final void updateEnableButton(final boolean enable) {
		UI.run(new IR() {
			@Override
			public void r() throws Exception {
				if (m_button.isDisposed()) {
					return;
				}
				if (enable) {
					// In the "on" state the pressed look follows m_editable, so a read-only button
					// shows the enabled icon but stays unpressed.
					m_button.setSelection(m_editable);
					m_button.setImage(getEnabledIcon());
					m_button.setEnabled(m_enabled && m_editable);
					m_button
							.setToolTipText(DataModel2NLS.TOOLTIP_BUTTON_DISABLE());
				} else {
					m_button.setSelection(false);
					m_button.setImage(getDisabledIcon());
					m_button.setEnabled(m_enabled && m_editable);
					m_button
							.setToolTipText(DataModel2NLS.TOOLTIP_BUTTON_ENABLE());
				}
			}
		});
	}

	public void setDataNode(IDataNode dataNode) {
		// The comparison is by identity, so passing the same node again returns early without
		// refreshing the button.
		if (m_dataNode == dataNode)
			return;
		m_dataNode = dataNode;

		UI.run(new IR() {
			@Override
			public void r() throws Exception {
				if (m_button.isDisposed()) {
					return;
				}
				m_button.setEnabled(m_enabled && m_editable);
			}
		});
	}

	/**
	 * Returns true only when a node is set and the executor leaves the status OK. Any failure
	 * status is logged to ErrorLog and returns false.
	 */
	public boolean setEnableAttr(boolean enabled) {

		if (m_dataNode == null) {
			return false;
		}

		OperationStatus status = OperationStatus.getOkStatus();
		String enabledStr = enabled ? BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE
				: BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE;
		SetAttributeOperation operation = new SetAttributeOperation(m_dataNode,
				IAttributeConstants.ATTR_ENABLE,
				new String[] { enabledStr },
				m_listener);
		// The executor is looked up from the data model that owns the node, so nodes from
		// different models use different executors.
		NodeOperationExecutor executor = NodeOperationExecutor.getExecutor(m_dataNode.getDataModel());
		executor.execute(operation, status);

		if (!status.isOk()) {
			ErrorLog.INSTANCE.log(status);
			return false;
		} else {
			return true;
		}
	}

	private Image getDisabledIcon() {
		if (m_disabledIcon == null || m_disabledIcon.isDisposed()) {
			m_disabledIcon = Images.getIcon("media_stop_red.gif");
		}
		return m_disabledIcon;
	}

	private Image getEnabledIcon() {
		if (m_enabledIcon == null || m_enabledIcon.isDisposed()) {
			m_enabledIcon = Images.getIcon("media_play_green.gif");
		}
		return m_enabledIcon;
	}

}
