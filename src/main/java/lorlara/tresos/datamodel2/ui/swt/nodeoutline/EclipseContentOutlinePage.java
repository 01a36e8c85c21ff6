package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.variants.IVariantChangeListener;
import lorlara.tresos.datamodel2.data.variants.VariantChangeEvent;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.ISelectionChangeListener;
import lorlara.tresos.datamodel2.ui.SelectionChangeEvent;
import lorlara.tresos.datamodel2.ui.swt.filter.FilterFeature;
import lorlara.tresos.datamodel2.ui.swt.filter.IFilterChangeListener;
import lorlara.tresos.datamodel2.ui.swt.filter.NodeFilterRegistry;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.ui.ActionsFactory;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * DiVISION implementation of an eclipse content outline page.
 */
public class EclipseContentOutlinePage extends ContentOutlinePage implements IVariantChangeListener {

    /** The associated content outline */
    private AbstractContentOutline m_contentOutline;

    /** Flag for the selection location (in outline or not), default is true */
    private boolean m_selectionInOutline = true;

    /** The EditorSelectionChangeListener */
    private EditorSelectionChangeListener m_editorSelectionChangeListener = null;

    /** The NodeChangeListener */
    private NodeChangeListener m_nodeChangeListener = null;

    /** The filter changed listener */
    private IFilterChangeListener m_filterChangeListener = new IFilterChangeListener() {
        @Override
        public void filterChanged(FilterFeature filter) {
            // A null filter is ignored.
            if (filter == null) {
                return;
            }
            if (filter.isEnabled()) {
                // Enabled filters are added and disabled ones removed. This keeps the tree in line
                // with the registry after the initial initFilters pass.
                getTreeViewer().addFilter(filter.getFilter());
            } else {
                getTreeViewer().removeFilter(filter.getFilter());
            }
        }
    };

    /**
     * Constructor
     *
     * @param contentOutline the associated content outline
     */
    public EclipseContentOutlinePage(AbstractContentOutline contentOutline) {
        m_contentOutline = contentOutline;
    }

    /**
     * @see org.eclipse.ui.part.Page#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        // super creates the TreeViewer. The providers must be set before any setInput call in
        // setHomePageNode, because a JFace StructuredViewer needs a content provider before it
        // accepts input.
        super.createControl(parent);
        getTreeViewer().setContentProvider(m_contentOutline.getContentProvider());
        getTreeViewer().setLabelProvider(m_contentOutline.getLabelProvider());
        m_contentOutline.init(OperationStatus.getOkStatus());

        // Binds the tree and the node and variant listeners to the editor's current home page
        // node. A null home page leaves the tree empty.
        setHomePageNode(m_contentOutline.getEditor().getHomePageNode());

        // Mirrors the editor's current selection before the selection listeners are attached. A
        // null editor selection clears the tree selection.
        IDataNode selectedEditorNode = m_contentOutline.getEditor().getSelectedNode();
        selectNode(selectedEditorNode);
        getTreeViewer().addSelectionChangedListener(this);
        m_editorSelectionChangeListener = new EditorSelectionChangeListener();
        m_contentOutline.getEditor().addSelectionChangeListener(m_editorSelectionChangeListener);
        getTreeViewer().addDoubleClickListener(new DoubleClickListener());

        // Menus and toolbar are created after the viewer exists, since they act on it.
        createMenu(getTreeViewer());
        createToolbar(getSite().getActionBars().getToolBarManager());
        createContextMenu();

        initFilters();

    }

    /**
     * Collapse the selected sub tree
     */
    private void collapseSelectedSubTrees() {
        // Each selected node is collapsed with all its descendants, not just one level.
        getSelectedNodes().stream().forEach(
                selectedNode -> getTreeViewer().collapseToLevel(selectedNode, AbstractTreeViewer.ALL_LEVELS));
    }

    /**
     * Collapse all tree nodes
     */
    private void collapseAllTreeNodes() {
        getTreeViewer().collapseAll();
    }

    /**
     * Collapse all tree nodes or just the selected ones
     */
    public void collapse() {
        // With nothing selected, the whole tree is collapsed.
        if (getSelectedNodes().isEmpty()) {
            collapseAllTreeNodes();
        } else {
            collapseSelectedSubTrees();
        }
    }

    /**
     * Expand the selected sub trees of the selected IDataNodes.
     */
    private void expandSelectedSubTrees() {
        getSelectedNodes().stream().forEach(
                selectedNode -> getTreeViewer().expandToLevel(selectedNode, AbstractTreeViewer.ALL_LEVELS));

    }

    /**
     * Expand all tree nodes or just the selected ones
     */
    public void expand() {
        // With nothing selected, the whole tree is expanded.
        if (getSelectedNodes().isEmpty()) {
            expandAllTreeNodes();
        } else {
            expandSelectedSubTrees();
        }
    }

    /**
     * Expand all tree nodes
     */
    private void expandAllTreeNodes() {
        getTreeViewer().expandToLevel(AbstractTreeViewer.ALL_LEVELS);
    }

    /**
     * Get the currently selected nodes from the TreeViewer or an empty list if there is no selection.
     *
     * @return a collection of the currently selected nodes
     */
    private Collection<IDataNode> getSelectedNodes() {
        // A selection that is not a StructuredSelection counts as empty, so expand and collapse
        // then act on the whole tree.
        if (!(getTreeViewer().getSelection() instanceof StructuredSelection)) {
            return Collections.emptyList();
        }
        List<IDataNode> selectedNodes = new ArrayList<>();

        StructuredSelection structuredNodesSelection = (StructuredSelection) getTreeViewer().getSelection();
        Iterator<IDataNode> selectedNodesIterator = structuredNodesSelection.iterator();
        while (selectedNodesIterator.hasNext()) {
            selectedNodes.add(selectedNodesIterator.next());
        }
        return selectedNodes;
    }

    /**
     * Select an IDataNode in the outline.
     *
     * @param node - the node to be selected
     */
    private void selectNode(IDataNode node) {

        // The page can outlive its control. Selecting on a disposed tree is skipped.
        if (getTreeViewer().getControl().isDisposed()) {
            return;
        }

        StructuredSelection selection = null;

        if (node != null) {
            selection = new StructuredSelection(node);
        } else {
            selection = StructuredSelection.EMPTY;
        }
        // ContentOutlinePage.setSelection forwards the selection to the tree viewer.
        setSelection(selection);
    }

    /**
     * Initialize the filters
     */
    private void initFilters() {
        // Only filters enabled at creation time are added here. Later toggles reach the tree
        // through m_filterChangeListener.
        for (FilterFeature filter : NodeFilterRegistry.getRegisteredNodeFilterClasses()) {
            if (filter.isEnabled()) {
                getTreeViewer().addFilter(filter.getFilter());
            }
        }
    }

    /**
     * Set the visible home page node.
     *
     * @param homepageNode - the new homepageNode
     */
    private void setHomePageNode(final IDataNode homepageNode) {

        // A null home page keeps the current input and all registered listeners.
        if (homepageNode == null) {
            return;
        }

        /* remove listeners from existing homepage node */
        Object input = getTreeViewer().getInput();
        // Detaches from the variant structure of the previous input's model before switching.
        // Otherwise variant changes of the old model would still refresh this tree.
        if (input instanceof IDataNode) {
            DataModel dataModel = ((IDataNode) input).getDataModel();
            if (dataModel != null) {
                dataModel.getVariantStructure().unregisterVariantChangeListener(this);
            }
        }

        m_contentOutline.getEditor().unregisterNodeChangeListener(m_nodeChangeListener);

        /* set the new node */
        UI.run(new IR() {
            @Override
            public void r() throws Exception {
                // Locks on the class, so setInput calls from all outline pages are serialized.
                synchronized (EclipseContentOutlinePage.class) {
                    // Disposal is checked again inside the runnable, because the control may be
                    // gone by the time it executes.
                    if (homepageNode != null && !getTreeViewer().getControl().isDisposed()) {
                        getTreeViewer().setInput(homepageNode);
                    }
                }
            }
        });

        /* add the listeners for the new node */
        if (homepageNode != null) {

            /* add new listener on new homepage node */
            homepageNode.getDataModel().getVariantStructure()
                    .registerVariantChangeListener(this, VariantChangeEvent.EVENT_TIME.POST_NODE_EVENTS);
            // The constructor walks the whole subtree under the home page node to fill its
            // attribute cache.
            m_nodeChangeListener = new NodeChangeListener(getTreeViewer(), m_contentOutline.getEditor(), homepageNode);

            m_contentOutline.getEditor().registerNodeChangeListener(m_nodeChangeListener,
                    homepageNode.getBoundSchemaNode(), true);

        }
    }

    /**
     * The <code>EclipseContentOutlinePage</code> implementation of this
     * <code>IVariantChangeListener</code> refreshes the tree from the model.
     *
     * @param types the variant change event types
     *
     * @see lorlara.tresos.datamodel2.data.variants.IVariantChangeListener#variantChanged(java.util.EnumSet)
     */
    @Override
    public void variantChanged(EnumSet<VariantChangeEvent.EVENT_TYPE> types) {
        // Rebuilds the tree after a variant change, since node visibility can depend on the active
        // variant.
        final IR r = new IR() {
            @Override
            public void r() throws Exception {
                // The viewer may be missing or disposed by the time the runnable executes.
                if (getTreeViewer() == null || getTreeViewer().getControl().isDisposed()) {
                    return;
                }
                TreeViewer viewer = getTreeViewer();
                if (viewer == null) {
                    return;
                }
                // Re-setting the same input rebuilds the whole tree. The expanded elements are
                // saved first and restored afterwards, so the user's expansion state survives.
                Object[] expanded = viewer.getExpandedElements();
                viewer.setInput(viewer.getInput());
                viewer.setExpandedElements(expanded);
            }
        };
        UI.run(r);
    }

    /**
     * Creates a ToolBar for this view
     *
     * @param toolbar the toolbar to which the items must be added
     */
    protected void createToolbar(IToolBarManager toolbar) {
        // Both actions act on the selected subtrees, or on the whole tree when nothing is
        // selected.
        toolbar.add(ActionsFactory.createExpandAllAction(() -> expand()));
        toolbar.add(ActionsFactory.createCollapseAllAction(() -> collapse()));
    }

    /**
     * Creates the menu of this view
     *
     * @param viewer the associated viewer
     */
    protected void createMenu(StructuredViewer viewer) {
        IMenuManager menuManager = getSite().getActionBars().getMenuManager();

        OutlineFilterDialog filterDialog = OutlineFilterDialog.getInstance();
        // Registered here so that filter toggles reach this tree.
        NodeFilterRegistry.addListener(m_filterChangeListener);

        if (filterDialog.getNumberOfEntries() > 0) { // no need to add the Action when there is no filter
            FilterDialogAction filterDialogAction = new FilterDialogAction(DataModel2NLS.ACTION_FILTERS(), filterDialog);
            menuManager.add(filterDialogAction);
        }
        // The label submenu works directly on the viewer passed in.
        ShowLabelSubMenu subMenu = new ShowLabelSubMenu(viewer);
        menuManager.add(subMenu);
        // The named "additions" separator gives contributed actions a place in the view menu.
        menuManager.add(new Separator("additions")); //$NON-NLS-1$
    }

    /** Listener to the TreeViewer of the outline, fires the selectionChanged event to the content outline */
    @Override
    public void selectionChanged(SelectionChangedEvent event) {

        // super passes the event on to the page's own selection listeners before the editor is
        // notified.
        super.selectionChanged(event);

        if (getTreeViewer().getControl().isDisposed()) {
            return;
        }

        // if selection is done in the editor the outline selection should not fire an event. This would lead to a doubled
        // selectionChanged event. This way only selections done inside the outline areas are being fired to the listeners.
        if (event.getSource() == this.getTreeViewer() && m_selectionInOutline) {

            IStructuredSelection selection = (IStructuredSelection) getTreeViewer().getSelection();
            // An empty outline selection is not forwarded, so the editor keeps its current node.
            if (selection.isEmpty()) {
                return;
            }

            // Only the first selected element reaches the editor; with multiple selection the
            // other nodes are not forwarded.
            m_contentOutline.fireSelectionChanged(new SelectionChangeEvent((IDataNode) selection.getFirstElement(),
                    false));

            // Keeps keyboard focus in the tree after the editor reacts to the new selection.
            getTreeViewer().getControl().setFocus();

        }
    }

    /**
     * Update the outline
     */
    public void updateView() {
        // Re-reads the editor's home page node and rebinds the tree and its listeners to it.
        setHomePageNode(m_contentOutline.getEditor().getHomePageNode());
    }

    /*
     * @see org.eclipse.ui.part.Page#dispose()
     */
    @Override
    public void dispose() {

        // Listeners are removed before super.dispose, while the viewer and its input are still
        // reachable.
        if (m_editorSelectionChangeListener != null) {
            m_contentOutline.getEditor().removeSelectionChangeListener(m_editorSelectionChangeListener);
        }
        if (m_nodeChangeListener != null) {
            m_contentOutline.getEditor().unregisterNodeChangeListener(m_nodeChangeListener);
            NodeFilterRegistry.removeListener(m_filterChangeListener);
            m_nodeChangeListener = null;

        }
        // Detaches from the variant structure of the current input's model, matching the
        // registration in setHomePageNode.
        Object input = getTreeViewer().getInput();
        if (input instanceof IDataNode) {
            ((IDataNode) input).getDataModel().getVariantStructure().unregisterVariantChangeListener(this);
        }

        super.dispose();
    }

    /* creates the context menu for the outline */
    private void createContextMenu() {
        // Create menu manager.
        MenuManager menuMgr = new MenuManager();
        // The menu is emptied before each showing. The listener re-adds the "additions" group
        // every time, so contributions always have their anchor.
        menuMgr.setRemoveAllWhenShown(true);
        menuMgr.addMenuListener(new IMenuListener() {
            @Override
            public void menuAboutToShow(IMenuManager mgr) {
                mgr.add(new GroupMarker("additions")); //$NON-NLS-1$
            }
        });

        // Create menu.
        Menu menu = menuMgr.createContextMenu(getTreeViewer().getControl());
        getTreeViewer().getControl().setMenu(menu);

        // Register menu for extension.
        getSite().registerContextMenu(this.getClass().getName(), menuMgr, getTreeViewer());
    }

    /**
     * The listener for the double click on an item in the outline
     */
    private class DoubleClickListener implements IDoubleClickListener {

        @Override
        public void doubleClick(DoubleClickEvent event) {

            ISelection sel = event.getViewer().getSelection();

            if (sel instanceof TreeSelection) {

                TreeSelection tsel = (TreeSelection) sel;

                if (tsel.getFirstElement() instanceof IDataNode) {

                    try {
                        // Only nodes with children in any variant toggle their expansion; a double
                        // click on a leaf does nothing. A failure while counting the children is
                        // logged and the double click is ignored.
                        if (((IDataNode) tsel.getFirstElement()).getChildNumber(INode.FL_ALL_VARIANTS) > 0) {
                            // The first tree path is used, matching the first selected element.
                            TreePath tp = tsel.getPaths()[0];
                            if (getTreeViewer().getExpandedState(tp)) {
                                getTreeViewer().setExpandedState(tp, false);
                            } else {
                                getTreeViewer().setExpandedState(tp, true);
                            }
                        }
                    } catch (InvalidOperationException ex) {
                        ErrorLog.INSTANCE.log(ex);
                    }
                }
            }
        }

    }

    /**
     * The listener for a node selection inside of the editor. Used to sync with the outline.
     */
    private class EditorSelectionChangeListener implements ISelectionChangeListener {

        @Override
        public void selectionChanged(SelectionChangeEvent event) {
            IDataNode newNode = event.getNewSelectedNode();
            IDataNode oldNode = event.getOldSelectedNode();

            // Reacts only to an actual change to a non-null node. A cleared editor selection
            // leaves the outline unchanged.
            if (newNode != oldNode && newNode != null) {
                // With the flag cleared, the outline selection caused by the editor is not fired
                // back to the editor. That would produce a doubled selection event.
                m_selectionInOutline = false;
                selectNode(newNode);
                m_selectionInOutline = true;
            }
        }
    }
}
