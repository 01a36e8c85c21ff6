package lorlara.tresos.datamodel2.ui.swt;

import java.util.Iterator;

import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractMultiPageEditor;
import lorlara.tresos.datamodel2.ui.AbstractPageElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.elements.AbstractPageImpl;
import lorlara.tresos.datamodel2.ui.swt.dialogs.PathEntryDialog;
import lorlara.tresos.datamodel2.ui.swt.internal.SWTInternalHelper;
import lorlara.tresos.lib2.form.swt.IEditListener;
import lorlara.tresos.lib2.form.swt.IEntry;
import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.FormColors;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.Form;

/**
 * SWT implementation of a page.
 */
public class SWTPageImpl extends AbstractPageImpl<Control, Composite> implements IEditListener
{
	/**
	 * Name label.
	 */
	private SWTEntryLabel m_nameLabel = null;

	/**
	 * Name contents.
	 */
	private SWTPageNameEntry m_nameEntry = null;

	/**
	 * Flag whether name is in edit mode.
	 */
	private boolean m_isNameEditing = false;

	/**
	 * This is the parent display element for all it's child elements, it should be
	 * used by all child elements who include an own box in the page.
	 */
	private Composite m_body = null;

	/**
	 * Root component of page (a pageElement instance).
	 */
	private Form m_pageElement = null;

	/**
	 * Dirty adapter assigned to the dataNode.
	 */
	private DirtyAdapter m_dirtyAdapter = null;

	/**
	 * Flag set in the time of the first initial creation of the
	 * component. It prevents the page to be flagged as invisible
	 * on calls to {@link #isVisible()} when the page is in the
	 * process of being setup and is visible to the user.
	 */
	private boolean m_isInitializing = false;

	/**
	 * Page title.
	 */
	private String m_title = "";

	/**
	 * Default constructor.
	 */
	public SWTPageImpl()
		{
			// Leaves the page type unset; the other constructor supplies it.
			super();
		}

	/**
	 * Creates a new page element for the associated type.
	 * @param type the type to fill on this page
	 */
	public SWTPageImpl(String type)
		{
			super(type);
		}

	/**
	 * Disposes of the created gui elements.
	 */
	public void dispose()
		{
			// Runs on the UI thread. The base class is disposed before this page's own widgets,
			// and each field is cleared so later checks treat the page as having no GUI.
			UI.run(new IR()
				{
					public void r() throws Exception
						{
							SWTPageImpl.super.dispose();
							if (m_nameLabel != null)
								{
									m_nameLabel.dispose();
									m_nameLabel = null;
								}
							if (m_nameEntry != null)
								{
									m_nameEntry.dispose();
									m_nameEntry = null;
								}
							if (m_pageElement != null)
								{
									m_pageElement.dispose();
									m_pageElement = null;
								}
							m_dirtyAdapter = null;
						}
				});
		}

	/**
	 * Sets the page title.
	 *
	 * @param title the new title
	 */
	protected void doSetTitle(final String title)
		{
			// The title is kept even when no form exists yet, so getComponent can apply it when it
			// builds the form.
			m_title = title;

			UI.run(new IR()
				{
					public void r() throws Exception
						{
							if (m_pageElement != null && !m_pageElement.isDisposed())
								{
									m_pageElement.setText(title);
								}
						}
				});
		}

	/**
	 * Updates the enabled state on the name entry field.
	 *
	 * @param isEnabled true if all details on this page shall be enabled
	 */
	protected boolean doSetEnabled(final boolean isEnabled)
		{
			// The result tells only whether a live form took the new state. The name label and
			// entry are updated either way.
			final boolean result = ((Boolean) UI.run(new RIR<Boolean>()
				{
					public Boolean rr() throws Exception
						{
							if (m_pageElement != null && !m_pageElement.isDisposed())
								{
									m_pageElement.setEnabled(isEnabled);
									return Boolean.TRUE;
								}
							return Boolean.FALSE;
						}
				}, Boolean.FALSE)).booleanValue();
			if (m_nameLabel != null && !m_nameLabel.isDisposed())
				{
					m_nameLabel.setEnabled(isEnabled);
				}
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					m_nameEntry.setEnabled(isEnabled);
				}

			return result;
		}

	/**
	 * Updates the state flags on the name entry field.
	 *
	 * @param hasErrors true if page has errors
	 */
	protected void doSetErrors(boolean hasErrors)
		{
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					m_nameEntry.setInvalidFlag(hasErrors);
				}
		}

	/**
	 * Updates the state flags on the name entry field.
	 *
	 * @param hasWarnings true if page has warnings
	 */
	protected void doSetWarnings(boolean hasWarnings)
		{
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					m_nameEntry.setWarningFlag(hasWarnings);
				}
		}

	/**
	 * Set the name of the page.
	 *
	 * @param name the new name to set on the name widget
	 */
	protected void doSetName(String name)
		{
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					m_nameEntry.setValue(name);
				}
			if (m_nameLabel != null && !m_nameLabel.isDisposed())
				{
					// Shows the modified marker only while a dirty adapter exists and reports
					// dirty. With no data node it is always cleared.
					m_nameLabel.setModified(m_dirtyAdapter != null && m_dirtyAdapter.isDirty());
				}
		}

	/**
	 * @param forceDisable
	 */
	public void setForceDisable(boolean forceDisable)
		{
			super.setForceDisable(forceDisable);
			// Re-applies the current editable and enabled state to the widgets once the flag has
			// changed.
			doSetEditable(isEditable());
			doSetEnabled(isEnabled());
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					if (m_nameEntry.getStateSwitchIcon() != null)
						{
							// The state switch icon gets the flag directly because the calls above
							// do not reach it.
							m_nameEntry.getStateSwitchIcon().setForceDisable(forceDisable);
						}
				}
		}

	/**
	 * Selects the page.
	 *
	 * If not already in edit mode, the name label is activated and the caret moved
	 * to it.
	 *
	 * @param active true if page shall be selected
	 */
	protected boolean doSetSelected(boolean active)
		{
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					m_nameEntry.setActive(active);
				}
			// Focus is not moved while the name is being edited, so the caret stays in the entry
			// the user is typing into. The result is whether the label really took focus;
			// deselecting and editing both give false.
			if (active && !m_isNameEditing)
				{
					getEditor().scrollToView(m_nameLabel);
					return ((Boolean) UI.run(new RIR<Boolean>()
						{
							public Boolean rr() throws Exception
								{
									m_nameLabel.getLabel().setFocus();
									return m_nameLabel.getLabel().isFocusControl();
								}
						}, Boolean.TRUE)).booleanValue();
				}
			return false;
		}

	protected boolean doHasFocus()
		{
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					return m_nameEntry.hasFocus();
				}
			return false;
		}

	/**
	 * Shows the page, the client should care that the page is not added twice to a
	 * page container in the case this really matters.
	 */
	public void doShow(final OperationStatus status)
		{
			UI.run(new IR()
				{
					public void r() throws Exception
						{
							// Builds or reuses the form on the UI thread; any failure is reported
							// through status.
							getComponent(status);
						}
				});
			if (!status.isOk())
				return;
			if (m_nameLabel != null)
				{
					m_nameLabel.setVisible(true);
				}
			// The widgets may have just been created, so the page's current editable, enabled and
			// variant state is pushed to them.
			doSetEditable(isEditable());
			doSetEnabled(isEnabled());
			doSetVariantAffected(isVariantAffected());
		}

	/**
	 * Hides the page.
	 */
	protected void doHide(OperationStatus status)
		{
			if (m_pageElement != null && !m_pageElement.isDisposed())
				{
					// disable because the element might still have the focus and might
					// still be in an edit state
					doSetEnabled(false);
					return;
				}
		}

	/**
	 * Updates the editable flag on the name entry widgets.
	 *
	 * @param isEditable true if page is editable
	 */
	protected void doSetEditable(boolean isEditable)
		{
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					// The name entry is editable only when the page is editable and the name
					// itself is editable. The label follows the page flag alone.
					m_nameEntry.setEditable(isEditable && isNameEditable());
				}
			if (m_nameLabel != null && !m_nameLabel.isDisposed())
				{
					m_nameLabel.setEditable(isEditable);
				}
		}

	/**
	 * Do update the data.
	 *
	 * @param status
	 */
	public void updateData(OperationStatus status)
		{
			super.updateData(status);
			// here any child values should be updated
			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					// Any pending edit is dropped before the widget value is read back as the page
					// name.
					m_nameEntry.cancelEdit();
					setName(m_nameEntry.getValue());
				}
		}

	/**
	 * Updates the created component to the values from new
	 * DataNode.<BR>
	 * This method is recursive, it also updates all child elements to values from
	 * the node or it's child nodes.
	 */
	protected void doUpdateView(OperationStatus status)
		{
			super.doUpdateView(status);
			UI.run(new IR()
				{
					public void r() throws Exception
						{
							IDataNode dataNode = getDataNode();
							if (dataNode != null)
								{
									if (m_nameLabel != null)
										{
											m_nameLabel.setDataNode(dataNode);
											// Widget names come from the node name, e.g. node
											// "Foo" gives "label_Foo", "textentry_Foo",
											// "state_Foo" and "text_Foo".
											m_nameLabel.setData("name", "label_" + dataNode.getName());
										}
									if (m_nameEntry != null && !m_nameEntry.isDisposed())
										{
											m_nameEntry.setData("name", "textentry_" + dataNode.getName());
											m_nameEntry.getStateSwitchIcon().setData("name", "state_" + dataNode.getName());
											m_nameEntry.getWidget().setData("name", "text_" + dataNode.getName());
										}
								}
						}
				});
		}

	/**
	 * Updates all icons on this page which inhibit dynamic data. c.f.
	 * {@link AbstractEditorElement#updateAllAttributes(boolean)}
	 *
	 * @param force
	 */
	public void doUpdateAllAttributes(boolean force)
		{
			super.doUpdateAllAttributes(force);
			IDataNode dataNode = getDataNode();
			if (dataNode != null)
				{
					if (m_nameLabel != null)
						{
							m_nameLabel.setDataNode(dataNode);
						}
					// The commented flag is touched only when the node has comment attribute
					// properties. An empty value array counts as not commented.
					if (m_nameEntry != null && !m_nameEntry.isDisposed()
							&& dataNode.getAttributeProperties(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS) != null)
						{
							String[] values = getNodeAccessor().getAttributeAccessor()
									.getDataAttributeValueAsStringArray(dataNode, DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
							m_nameEntry.getStateSwitchIcon().setCommented(values != null && values.length > 0);
						}
				}
		}

	/**
	 * Creates the page form if needed and places the child elements in it.
	 */
	public Form getComponent(final OperationStatus status)
		{
			// A live form is rebuilt only after the GUI has been disconnected.
			if (m_pageElement != null && !m_pageElement.isDisposed() && isGUIConnected())
				return m_pageElement;
			// While set, isVisible reports true, so children placed during this build are not
			// treated as hidden.
			m_isInitializing = true;

			setGUIConnected();

			Composite parent = null;
			if (getEditor() instanceof AbstractMultiPageEditor)
				{
					parent = (Composite) ((AbstractMultiPageEditor) getEditor()).getParentComponentFor(this, status);
				}
			// With no parent, nothing is built and null is returned.
			if (parent == null)
				return null;

			final TresosFormToolkit formToolkit = TresosFormToolkit.get(parent.getDisplay());

			Composite formBody;
			// A form that still exists keeps its header, toolbar and name row; only the child area
			// below is created again.
			if (m_pageElement != null && !m_pageElement.isDisposed())
				{
					formBody = m_pageElement.getBody();
				}
			else
				{
					m_pageElement = formToolkit.createForm(parent);

					formBody = m_pageElement.getBody();

					final FormColors colors = formToolkit.getColors();
					m_pageElement.setHeadColor(IFormColors.H_BOTTOM_KEYLINE2, colors.getColor(IFormColors.TB_BORDER));

					m_pageElement.getToolBarManager().add(new PathEntryAction());
					m_pageElement.getToolBarManager().add(new UpAction());
					m_pageElement.getToolBarManager().add(new HomeAction());
					colors.initializeSectionToolBarColors();

					m_pageElement.setSeparatorVisible(false);

					m_pageElement.setText(m_title);

					// setup the first block - the name entry
					GridLayout gl = new GridLayout(2, false);
					gl.marginLeft = 0;
					gl.marginTop = 5;
					gl.marginBottom = 0;
					gl.marginRight = 0;
					gl.marginHeight = 0;
					gl.marginWidth = 0;
					formBody.setLayout(gl);

					// blank line
					Composite c = formToolkit.createCompositeSeparator(formBody);
					GridData gd = new GridData(SWT.FILL, SWT.BEGINNING, true, false, 2, 1);
					// A one pixel tall separator spanning both columns.
					gd.heightHint = 1;
					c.setLayoutData(gd);

					// name label
					m_nameLabel = new SWTEntryLabel(formBody, this, formToolkit, DataModel2NLS.LABEL_NAME());

					m_nameLabel.setToolTipText(DataModel2NLS.TOOLTIP_NAME_ENTRY());

					gd = new GridData(SWT.BEGINNING, GridData.CENTER, false, false);
					m_nameLabel.setLayoutData(gd);

					m_nameEntry = new SWTPageNameEntry(formBody, formToolkit, isNameEditable());
					m_nameEntry.setStateSaver(this);
					gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
					m_nameEntry.setLayoutData(gd);
					m_nameEntry.setEditListener(this);
					m_nameEntry.getStateSwitchIcon().setContextMenuUpdater(
							new ContextMenuUpdateHelper(this, m_nameEntry.getStateSwitchIcon()));
				}

			// This composite holds every child element. getParentComponentFor hands it out instead
			// of the form.
			m_body = formToolkit.createComposite(formBody, SWT.NONE);
			m_body.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
			m_body.setLayout(SWTInternalHelper.createLayout(this, getStaticLayout(), false));

			// The name entry is in the tab order only when the name is editable.
			formBody.setTabList((isNameEditable() ? new Control[] { m_nameEntry.getTabControl(), m_body } : new Control[] { m_body }));

			// add the children
			AbstractEditorElement<Control, Composite> previous = null;
			Iterator<AbstractEditorElement<Control, Composite>> iter = java.util.Arrays.asList(getChildElements()).iterator();
			while (iter.hasNext())
				{
					AbstractEditorElement<Control, Composite> element = iter.next();

					// Children are placed in getChildElements order, each one relative to the one
					// before it.
					SWTInternalHelper.placeChildElement(getStaticLayout(), previous, element, status);
					previous = element;
				}
			// Lays out all descendants before packing, so the pack works from up-to-date sizes.
			formBody.layout(true, true);
			formBody.pack(true);

			if (m_nameEntry != null && !m_nameEntry.isDisposed())
				{
					if (m_nameEntry.getStateSwitchIcon() != null)
						{
							// setForceDisable may have run before the icon existed, so the flag is
							// applied here.
							m_nameEntry.getStateSwitchIcon().setForceDisable(isForceDisable());
						}
				}

			addListeners();

			m_isInitializing = false;

			return m_pageElement;
		}

	/**
	 * Adds the focus listener that selects the page when the name label gets the focus.
	 */
	private void addListeners()
		{
			if (m_nameLabel != null)
				{
					m_nameLabel.getLabel().addFocusListener(new FocusAdapter()
						{
							public void focusGained(FocusEvent e)
								{
									// Focus on the name label selects the page for its current
									// data node.
									setSelected(true, getDataNode());
								}
						});
				}

		}

	/**
	 * Scrolls the control into view.
	 * 
	 * @param component the component
	 */
	public void scrollToView(Control component)
		{
			if (m_pageElement != null && !m_pageElement.isDisposed())
				{
					SWTHelper.scrollToView(component, m_pageElement);
					return;
				}
		}

	// the following is only valid on page level, not on element level
	public Composite getParentComponentFor(AbstractEditorElement<Control, Composite> childElement, OperationStatus status)
		{
			// Parent GUIs are connected first, then this page is built. Null is returned if either
			// step fails.
			connectParentsGUI(status);
			getComponent(status);
			if (!status.isOk())
				{
					return null;
				}
			/*
			 * This method is special
			 * because it is also named 'getParentComponentFor' but for children interested
			 * it acts as 'getParentsParentComponent'
			 */
			return m_body;
		}

	/**
	 * Used to know when to refresh the name label.
	 * 
	 * @param dataNode the data node to fill
	 */
	public void setDataNode(IDataNode dataNode)
		{
			// The same node again does nothing. A null node does not replace the existing dirty
			// adapter.
			if (dataNode == getDataNode())
				return;
			super.setDataNode(dataNode);
			if (dataNode != null)
				{
					m_dirtyAdapter = DirtyAdapter.get(dataNode);
					UI.run(new IR()
						{
							public void r() throws Exception
								{
									if (m_pageElement != null && m_pageElement.getToolBarManager() != null)
										{
											// The toolbar actions read the shown node (UpAction
											// compares it with the home page), so their enabled
											// state is refreshed.
											m_pageElement.getToolBarManager().update(false);
											IContributionItem[] items = m_pageElement.getToolBarManager().getItems();
											for (int i = 0; i < items.length; i++)
												{
													items[i].update(IAction.ENABLED);
												}
										}
								}
						});
				}
		}

	/**
	 * Selects the page when the name entry gets the focus.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void focusGained(IEntry e)
		{
			AbstractEditor<Control, Composite> editor = getEditor();
			// Selection needs both an editor and a data node; without either, nothing happens.
			if (editor == null)
				return;
			IDataNode dataNode = getDataNode();
			if (dataNode == null)
				return;
			setSelection(this, dataNode, true);
		}

	/**
	 * SWTPageNameEntry has focus lost.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void focusLost(IEntry e)
		{
			// Ends edit mode so the next selection may move focus to the name label again.
			m_isNameEditing = false;
		}

	/**
	 * Method from {@link IEditListener} interface.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void startEdit(IEntry e)
		{
			// dont care
		}

	/**
	 * Method from {@link IEditListener} interface.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void stopEdit(IEntry e)
		{
		}

	/**
	 * Sets the entered value as the page name.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void valueChanged(IEntry e)
		{
			// Only accessors of this type take a name from the entry; the others ignore typed
			// values.
			if (!(getNodeAccessor() instanceof AbstractPageElementNodeAccessor))
				return;
			setName(e.getValue());
			// Marks edit mode so doSetSelected does not pull focus away from the entry.
			m_isNameEditing = true;
		}

	/**
	 * Method from {@link IEditListener} interface.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void requestSetToDefault(IEntry e, OperationStatus status)
		{
			// dont care for this, but interface needs to be implemented
		}

	/**
	 * Method from {@link IEditListener} interface.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void requestSetManuallyEdited(IEntry e)
		{
			// dont care for this, but interface needs to be implemented
		}

	/**
	 * Method from {@link IEditListener} interface.
	 * 
	 * @param e the IEntry value to check.
	 */
	public void requestSetAuto(IEntry e)
		{
			// dont care for this, but interface needs to be implemented
		}

	/**
	 * Opens the entry dialog for paths.
	 */
	private class PathEntryAction extends Action
	{
		/**
		 * Constructor.
		 */
		protected PathEntryAction()
			{
				super(DataModel2NLS.TOOLTIP_PATH_ENTRY(), Images.getIconDescriptor("annotation_obj.gif")); //$NON-NLS-1$
			}

		/**
		 * Runs the entry dialogue, and on proper result, navigates to the path.
		 */
		public void run()
			{
				PathEntryDialog dialog = new PathEntryDialog(m_pageElement.getShell(), getDataNode());
				// The dialog shell exists only after create(), so the title can be set only after
				// this call.
				dialog.create();
				dialog.getShell().setText(DataModel2NLS.TOOLTIP_PATH_ENTRY());
				// Cancel, or a dialog that returns no node, leaves the page unchanged.
				if (dialog.open() != Window.OK)
					{
						return;
					}
				IDataNode node = dialog.getValue();
				if (node == null)
					{
						return;
					}
				OperationStatus status = OperationStatus.getOkStatus();
				SWTPageImpl.this.navigate(node, status);
				// Only a status that is not fully OK is logged.
				if (!status.isAbsolutelyOk())
					{
						getEditor().log(status);
					}
			}
	}

	/**
	 * Navigates one page level up.
	 */
	private class UpAction extends Action
	{
		/**
		 * Constructor.
		 */
		protected UpAction()
			{
				super(DataModel2NLS.TOOLTIP_PAGE_UP(), Images.getIconDescriptor("inst_ptr.gif")); //$NON-NLS-1$
				setDisabledImageDescriptor(Images.getIconDescriptor("inst_ptr_disabled.gif")); //$NON-NLS-1$
			}

		/**
		 * Navigates up by a page level, if possible.
		 */
		public void run()
			{
				// The cast requires the editor to be an AbstractMultiPageEditor. With no parent
				// page node, nothing is navigated.
				IDataNode dataNode = ((AbstractMultiPageEditor) getEditor()).getParentPageNode(SWTPageImpl.this);
				OperationStatus status = OperationStatus.getOkStatus();
				if (dataNode != null)
					SWTPageImpl.this.navigate(dataNode, status);
				if (!status.isAbsolutelyOk())
					{
						getEditor().log(status);
					}
			}

		/**
		 * Checks if it is possible to navigate up a page, and enables/disables the
		 * action button appropriately.
		 */
		public boolean isEnabled()
			{
				IDataNode shownNode = SWTPageImpl.this.getDataNode();
				if (shownNode == null)
					return false;
				IDataNode homePageNode = getEditor().getHomePageNode();
				// Compares by identity: disabled when no node is shown or when the shown node is
				// the home page node.
				return (shownNode != homePageNode);
			}
	}

	/**
	 * Navigates to the home page.
	 */
	private class HomeAction extends Action
	{
		/**
		 * Constructor.
		 */
		protected HomeAction()
			{
				super(DataModel2NLS.TOOLTIP_HOME(), Images.getIconDescriptor("home_nav.gif")); //$NON-NLS-1$
			}

		/**
		 * Navigates to home page.
		 */
		public void run()
			{
				IDataNode dataNode = getEditor().getHomePageNode();
				OperationStatus status = OperationStatus.getOkStatus();
				if (dataNode != null)
					SWTPageImpl.this.navigate(dataNode, status);
				if (!status.isAbsolutelyOk())
					{
						getEditor().log(status);
					}
			}
	}

	@Override
	public void elementsRemoved(IEntry[] items)
		{
		}

	@Override
	public void doDisconnectGUI()
		{
			// Does nothing unless the GUI is connected. The form is disposed before the base class
			// disconnects.
			if (!isGUIConnected())
				return;
			if (m_pageElement != null)
				{
					m_pageElement.dispose();
					m_pageElement = null;
				}
			super.doDisconnectGUI();
		}

	@Override
	public boolean isVisible()
		{
			// Reports visible during the initial build; otherwise only a live, visible child area
			// counts.
			if (m_isInitializing)
				return true;
			return m_body != null && !m_body.isDisposed() && m_body.isVisible();
		}

	@Override
	protected boolean doSetVariantAffected(boolean variantAffect)
		{
			// False when no name entry or state switch icon exists, so the variant state was not
			// shown.
			if (m_nameEntry != null && m_nameEntry.getStateSwitchIcon() != null)
				{
					m_nameEntry.getStateSwitchIcon().setVariantAffected(variantAffect);
					return true;
				}
			return false;
		}

}
