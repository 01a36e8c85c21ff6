/*
 * Wraps one SWT push button as an editor label element and passes each press, with the element's
 * current data node, to the registered handlers. getComponent creates the button lazily in the
 * composite supplied by the parent element. It reuses that button only while the element is
 * GUI-connected. Both selection callbacks call buttonPressed, and neither does so when the element
 * has no data node. Handlers live in a set whose own monitor guards adding, removing and dispatch,
 * so a handler added twice still runs once per press. doDisconnectGUI disposes the button, and a
 * later getComponent builds a new one.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractLabelImpl;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.HashSet;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * SWTButtonImpl represents a simple SWT Button; only one button can be added per <code>SWTButtonImpl</code>;
 * use Composites with several <code>SWTButtonImpl</code>s to handle grouped buttons.
 */
public class SWTButtonImpl extends AbstractLabelImpl<Control, Composite> {

	/**
	 * SWT Button element
	 */
	private Button m_button = null;

	/**
	 * HashSet of ButtonHandler
	 */
	private final HashSet<AbstractButtonHandler> m_buttonHandlers = new HashSet<AbstractButtonHandler>();

	/**
	 * Creates a new <code>SWTButtonImpl</code> object.
	 */
	public SWTButtonImpl() {
		super();
		// Marked non-navigable, so tab-folder navigation, which checks isNavigateable, passes over
		// buttons when looking for a data node to show.
		setNavigateable(false);
	}

	public SWTButtonImpl(String type) {
		super(type);
		setNavigateable(false);
	}

	/**
	 * Adds the given <code>ButtonHandler</code> to the internal <code>ButtonHandler</code> set.
	 * 
	 * @param handler
	 *            <code>ButtonHandler</code> object that should be added.
	 * @see #removeButtonHandler
	 */
	public void addButtonHandler(AbstractButtonHandler handler) {
		synchronized (m_buttonHandlers) {
			// Adding a handler equal to one already present has no effect, because the set ignores
			// duplicates.
			m_buttonHandlers.add(handler);
		}
	}

	/**
	 * Removes the given <code>ButtonHandler</code> from the internal <code>ButtonHandler</code> set.
	 * 
	 * @param handler
	 *            <code>ButtonHandler</code> object that should be removed.
	 * @see #addButtonHandler
	 */
	public void removeButtonHandler(AbstractButtonHandler handler) {
		synchronized (m_buttonHandlers) {
			m_buttonHandlers.remove(handler);
		}
	}

	@Override
	protected boolean doSetEnabled(boolean enabled) {

		// Yields false when the button has not been created yet or has been disposed.
		Boolean result = UI.run(new RIR<Boolean>() {

			@Override
			public Boolean rr() throws Exception {
				if (m_button == null || m_button.isDisposed())
					return false;

				// the button is kept enabled regardless of the requested state
				m_button.setEnabled(true);
				return true;
			}
		}, false);
		return result.booleanValue();
	}

	@Override
	protected void doSetText(String text) {
	}

	@Override
	protected void doSetTooltip(String tooltip) {
	}

	@Override
	protected void doShow(OperationStatus status) {
		UI.run(new IR() {

			@Override
			public void r() throws Exception {
				if (m_button == null || m_button.isDisposed())
					return;
				m_button.setVisible(true);
				m_button.setEnabled(true);
			}
		});
	}

	@Override
	protected void doHide(OperationStatus status) {
		doSetEnabled(false);
	}

	@Override
	protected boolean doSetSelected(boolean active) {

		// Only a request to select a live button does anything; deselecting always returns false.
		if (active && m_button != null && !m_button.isDisposed()) {

			// Scrolls before focusing so that the button is visible when it takes focus.
			getEditor().scrollToView(m_button);
			return UI.run(new RIR<Boolean>() {

				@Override
				public Boolean rr() throws Exception {
					m_button.setFocus();
					// Reports whether focus actually landed on the button, not just whether it was
					// requested.
					return m_button.isFocusControl();
				}
			}, true);
		}

		return false;
	}

	@Override
	protected boolean doHasFocus() {
		return false;

	}

	@Override
	protected void doCancelEditing(OperationStatus status) {
		// nothing to do
	}

	@Override
	protected void doUpdateData(OperationStatus status) {
		// nothing to do
	}

	@Override
	public Button getComponent(OperationStatus status) {
		if (m_button != null && isGUIConnected())
			return m_button;

		setGUIConnected();
		
		Composite parent = getParentElement().getParentComponentFor(this, status);
		if (parent != null && status.isOk()) {
			TresosFormToolkit toolkit = TresosFormToolkit.get(parent.getDisplay());
			// The button shows the element's static label, so doSetText and doSetTooltip change
			// nothing on it.
			m_button = toolkit.createButton(parent, getStaticLabel(), SWT.PUSH | SWT.FLAT);
			GridData gd = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false);
			m_button.setLayoutData(gd);
			// Default selection, such as pressing Enter on the focused button, takes the same path
			// as a click.
			m_button.addSelectionListener(new SelectionListener() {

				@Override
				public void widgetDefaultSelected(SelectionEvent selectionEvent) {
					IDataNode dataNode = getDataNode();
					if (dataNode == null)
						return;
					buttonPressed(dataNode);
				}

				@Override
				public void widgetSelected(SelectionEvent selectionEvent) {
					IDataNode dataNode = getDataNode();
					if (dataNode == null)
						return;
					buttonPressed(dataNode);
				}
			});

			// add the entry to tab list
			SWTUtils.addToTabList(parent, m_button);

			return m_button;
		}
		return null;
	}

	@Override
	public Control getLabelComponent(OperationStatus status) {
		// Builds the button so the element has a component, but returns null because the button
		// carries its own label and has no separate label control.
		getComponent(status);
		return null;
	}

	@Override
	public Composite getParentComponentFor(AbstractEditorElement<Control, Composite> childElement, OperationStatus status) {
		// do nothing, button has no childs
		return null;
	}

	private void buttonPressed(IDataNode dataNode) {
		// Dispatch holds the set's lock, so a handler must not add or remove handlers on this
		// element from inside buttonPressed while the set is being iterated.
		synchronized (m_buttonHandlers) {
			for (AbstractButtonHandler handler : m_buttonHandlers) {
				handler.buttonPressed(dataNode);
			}
		}
	}

	@Override
	public boolean isEnabled() {
		// A forced disable wins over whatever the superclass reports.
		return !isForceDisable() && super.isEnabled();

	}

	@Override
	public void doDisconnectGUI() {
		if (!isGUIConnected())
			return;

		if (m_button != null) {
			// The widget is disposed before the superclass disconnect, and only if it was ever
			// created.
			m_button.dispose();
		}
		super.doDisconnectGUI();
	}

}
