// Stand-in for the product's workbench (the tool's Eclipse workbench with its editor area, Outline view, Edit menu and
// project save, not available): loads an XDM file, starts the verifier on it as the product does when a project opens,
// and shows the code's own data-model editor (SWTMultiPageEditor built by SchemaEditorLoader) beside the node outline
// (NodeOutlineContentProvider/LabelProvider with the filters of plugin.xml) in one SWT Shell; Ctrl+Z/Ctrl+Y undo and
// redo through NodeOperationExecutor; closing the window saves the model back to the file. Host's part and no more.
package host;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import lorlara.tresos.datamodel2.VerifyJob;
import lorlara.tresos.datamodel2.asc.utility.ASLoadSaveUtility;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.adapter.DirtyAdapter;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.operations.AbstractNodeOperation;
import lorlara.tresos.datamodel2.data.operations.NodeOperationExecutor;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ResourceManager;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.ui.AbstractEditorPageElement;
import lorlara.tresos.datamodel2.ui.elements.AbstractPageImpl;
import lorlara.tresos.datamodel2.ui.schemarenderer.SchemaEditorLoader;
import lorlara.tresos.datamodel2.ui.swt.SWTMultiPageEditor;
import lorlara.tresos.datamodel2.ui.swt.filter.FilterFeature;
import lorlara.tresos.datamodel2.ui.swt.filter.IFilterChangeListener;
import lorlara.tresos.datamodel2.ui.swt.filter.NodeFilterRegistry;
import lorlara.tresos.datamodel2.ui.swt.nodeoutline.NodeChangeListener;
import lorlara.tresos.datamodel2.ui.swt.nodeoutline.NodeOutlineContentProvider;
import lorlara.tresos.datamodel2.ui.swt.nodeoutline.NodeOutlineLabelProvider;
import lorlara.tresos.datamodel2.utility.DataModelLoadSaveUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

public final class EditorWindow
{
    /** the id the editor is known by (the product's editor id) */
    public static final String EDITOR_ID = "lorlara.tresos.datamodel2.editor";

    private final File m_file;
    private final URI m_uri;
    private final DataModel m_model;
    private final IDataNode m_dataNode;
    private Shell m_shell = null;
    private TreeViewer m_outline = null;
    private SWTMultiPageEditor m_editor = null;
    private NodeChangeListener m_outlineUpdater = null;
    private boolean m_saveOnClose = true;
    private OperationStatus m_lastSaveStatus = null;

    private final IFilterChangeListener m_filterListener = new IFilterChangeListener()
    {
        public void filterChanged(FilterFeature filter)
        {
            if (m_outline == null || m_outline.getControl().isDisposed())
                return;
            if (filter.isEnabled())
                m_outline.addFilter(filter.getFilter());
            else
                m_outline.removeFilter(filter.getFilter());
        }
    };

    /**
     * Opens the editor for an XDM file: usage {@code EditorWindow file.xdm [XPath of the data node]}.
     */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1 || args.length > 2)
        {
            System.err.println("usage: java host.EditorWindow <file.xdm> [<XPath of the node to edit>]");
            System.exit(2);
        }
        PluginHost.start();
        Display display = Display.getDefault();
        OperationStatus status = OperationStatus.getOkStatus();
        EditorWindow window = new EditorWindow(new File(args[0]), args.length > 1 ? args[1] : null, status);
        if (!status.isOk())
        {
            System.err.println(status.getDetailedMessage(true));
            System.exit(1);
        }
        window.open(status);
        if (!status.isAbsolutelyOk())
            System.err.println(status.getDetailedMessage(true));
        while (!window.getShell().isDisposed())
        {
            if (!display.readAndDispatch())
                display.sleep();
        }
        window.dispose();
        OperationStatus saved = window.getLastSaveStatus();
        if (saved != null && !saved.isOk())
            System.exit(1);
    }

    /**
     * Loads the XDM file (schema and data) into a new data model, as the code loads XDM (ASLoadSaveUtility for AUTOSAR
     * content, DataModelLoadSaveUtility for the rest), and chooses the data node
     * to edit: the node of the given XPath, else the first module configuration, else the first top-level data
     * container. Then the verifier watches the node's tree.
     *
     * @param file the XDM file
     * @param xpath XPath of the node to edit or null
     * @param status receives the problems of loading
     */
    public EditorWindow(File file, String xpath, OperationStatus status) throws InvalidOperationException
    {
        m_file = file.getAbsoluteFile();
        m_model = new DataModel();
        m_uri = URI.createFileURI(m_file, status);
        if (!status.isOk())
        {
            m_dataNode = null;
            return;
        }
        // an AUTOSAR file as the product loads a project (its AR elements imported and bound), else the plain XDM load
        if (ASLoadSaveUtility.loadAndImportAll(m_uri, m_model, null, null, null, status).isEmpty() && status.isOk())
            DataModelLoadSaveUtility.loadAndImportAll(m_uri, m_model, null, null, status);
        DirtyAdapter.clearDirty(m_model.getRootNode().getChilds());
        m_dataNode = status.isOk() ? findDataNode(xpath, status) : null;
        if (!status.isOk())
            return;
        if (m_dataNode == null)
        {
            status.addStatus(NodeOperationStatus.NO_NODE_FOUND_FOR_URI(m_uri + (xpath != null ? "#" + xpath : "")));
            return;
        }
        VerifyJob.INSTANCE.init();
        VerifyJob.INSTANCE.addTree(m_dataNode);
    }

    private IDataNode findDataNode(String xpath, OperationStatus status) throws InvalidOperationException
    {
        if (xpath != null)
        {
            INode node = m_model.getNode(xpath, PathPointer.TargetModel.NO_SYSTEM);
            return (node instanceof IDataNode) ? (IDataNode)node : null;
        }
        List<ContainerDataNode> configs = ModuleConfiguration.getAll(m_model, status);
        if (!configs.isEmpty())
            return configs.get(0);
        for (INode child : m_model.getRootNode().getChilds())
        {
            if (child instanceof ContainerDataNode && ((IDataNode)child).getSchemaNode() != null)
                return (IDataNode)child;
        }
        return null;
    }

    /**
     * Builds the Shell: outline on the left, editor on the right, Edit menu with undo and redo; shows the data node.
     * Must run in the display thread.
     *
     * @param status receives the problems of opening the editor
     * @return the shell (opened)
     */
    public Shell open(OperationStatus status) throws InvalidOperationException
    {
        Display display = Display.getDefault();
        m_shell = new Shell(display);
        m_shell.setLayout(new FillLayout());
        createMenu();
        SashForm sash = new SashForm(m_shell, SWT.HORIZONTAL);

        m_outline = new TreeViewer(sash, SWT.BORDER | SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL);
        m_outline.setContentProvider(new NodeOutlineContentProvider());
        m_outline.setLabelProvider(new NodeOutlineLabelProvider());
        for (FilterFeature filter : NodeFilterRegistry.getRegisteredNodeFilterClasses())
        {
            if (filter.isEnabled())
                m_outline.addFilter(filter.getFilter());
        }
        NodeFilterRegistry.addListener(m_filterListener);

        // the editor needs a Composite of its own: SWTMultiPageEditor.setParent disposes a Shell parent
        Composite editorArea = new Composite(sash, SWT.NONE);
        editorArea.setLayout(new FillLayout());
        SchemaEditorLoader<Control, Composite> loader = new SchemaEditorLoader<Control, Composite>(m_model,
            m_dataNode.getSchemaNode(), SchemaEditorLoader.OPT_NONE);
        m_editor = new SWTMultiPageEditor(EDITOR_ID, loader, null, WorkerThread.THREAD.READER_GUI_UPDATER);
        m_editor.setTitle(m_dataNode.getName());
        m_editor.setErrorHandler(s -> ErrorLog.INSTANCE.log(s));
        // as EclipseEditorPart.createEditorForPart: parent, init, show in the writer thread
        WorkerThread.scheduleSyncWriter(DataModel2NLS.MSG_OPENING_EDITOR(), new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException
            {
                m_editor.setParent(editorArea);
                if (!m_editor.isInitialized())
                    m_editor.init(status);
                if (status.isOk())
                    m_editor.show(m_dataNode, status);
            }
        }, status);

        // the window's title names the node as the page header does
        AbstractEditorPageElement<Control, Composite> page = m_editor.getShownEditorPage();
        m_shell.setText(m_file.getName() + " - "
            + (page instanceof AbstractPageImpl ? ((AbstractPageImpl<Control, Composite>)page).getTitle() : m_dataNode.getName()));
        IDataNode home = m_editor.getHomePageNode();
        m_outline.setInput(home != null ? home : m_dataNode);
        if (home != null)
        {
            m_outlineUpdater = new NodeChangeListener(m_outline, m_editor, home);
            m_editor.registerNodeChangeListener(m_outlineUpdater, home.getBoundSchemaNode(), true);
        }
        m_outline.addSelectionChangedListener(e -> {
            Object selected = ((IStructuredSelection)e.getSelection()).getFirstElement();
            if (selected instanceof IDataNode)
                showNode((IDataNode)selected);
        });

        m_shell.addListener(SWT.Close, e -> close());
        sash.setWeights(new int[] {25, 75});
        m_shell.setSize(1200, 800);
        m_shell.open();
        return m_shell;
    }

    private void createMenu()
    {
        Menu bar = new Menu(m_shell, SWT.BAR);
        m_shell.setMenuBar(bar);
        MenuItem edit = new MenuItem(bar, SWT.CASCADE);
        edit.setText("&Edit");
        Menu menu = new Menu(m_shell, SWT.DROP_DOWN);
        edit.setMenu(menu);
        MenuItem undo = new MenuItem(menu, SWT.PUSH);
        undo.setAccelerator(SWT.MOD1 + 'Z');
        undo.addListener(SWT.Selection, e -> undo(OperationStatus.getOkStatus()));
        MenuItem redo = new MenuItem(menu, SWT.PUSH);
        redo.setAccelerator(SWT.MOD1 + 'Y');
        redo.addListener(SWT.Selection, e -> redo(OperationStatus.getOkStatus()));
        new MenuItem(menu, SWT.SEPARATOR);
        MenuItem save = new MenuItem(menu, SWT.PUSH);
        save.setText("&Save\tCtrl+S");
        save.setAccelerator(SWT.MOD1 + 'S');
        save.addListener(SWT.Selection, e -> save(OperationStatus.getOkStatus()));
        menu.addListener(SWT.Show, e -> {
            OperationStatus s = OperationStatus.getOkStatus();
            AbstractNodeOperation u = last(getExecutor().getUndoNodeOperations(s));
            AbstractNodeOperation r = last(getExecutor().getRedoNodeOperations(s));
            undo.setText("&Undo " + (u != null ? u.getLabel() : "") + "\tCtrl+Z");
            undo.setEnabled(u != null);
            redo.setText("&Redo " + (r != null ? r.getLabel() : "") + "\tCtrl+Y");
            redo.setEnabled(r != null);
        });
        // SWT runs no accelerator of a disabled item: Ctrl+Z/Ctrl+Y work at all times (undo/redo do nothing then)
        menu.addListener(SWT.Hide, e -> {
            undo.setEnabled(true);
            redo.setEnabled(true);
        });
        undo.setText("&Undo\tCtrl+Z");
        redo.setText("&Redo\tCtrl+Y");
    }

    private static AbstractNodeOperation last(AbstractNodeOperation[] operations)
    {
        return operations.length > 0 ? operations[operations.length - 1] : null;
    }

    /**
     * Shows a node of the outline in the editor: the node itself if the editor has a page for it, else the page of
     * its nearest ancestor that has one.
     *
     * @param node the node
     * @return true if the editor shows it
     */
    public boolean showNode(IDataNode node)
    {
        OperationStatus status = OperationStatus.getOkStatus();
        for (INode n = node; n instanceof IDataNode; n = n.getParent())
        {
            if (m_editor.canShow((IDataNode)n, status) && m_editor.show((IDataNode)n, status))
                return true;
            if (!status.isOk())
                break;
        }
        if (!status.isAbsolutelyOk())
            m_editor.log(status);
        return false;
    }

    /** @return the undo/redo executor of the model (the one the editor's operations run through) */
    public NodeOperationExecutor getExecutor()
    {
        return NodeOperationExecutor.getExecutor(m_model);
    }

    /**
     * Undoes the last operation of the model, as the workbench's Undo action does.
     *
     * @return true if an operation was undone
     */
    public boolean undo(OperationStatus status)
    {
        AbstractNodeOperation op = last(getExecutor().getUndoNodeOperations(status));
        boolean done = (op != null) && getExecutor().undo(op, status);
        if (!status.isAbsolutelyOk())
            m_editor.log(status);
        return done;
    }

    /**
     * Redoes the last undone operation of the model, as the workbench's Redo action does.
     *
     * @return true if an operation was redone
     */
    public boolean redo(OperationStatus status)
    {
        AbstractNodeOperation op = last(getExecutor().getRedoNodeOperations(status));
        boolean done = (op != null) && getExecutor().redo(op, status);
        if (!status.isAbsolutelyOk())
            m_editor.log(status);
        return done;
    }

    /**
     * Saves the model back to its file: a fresh resource for the file, the model's top-level nodes exported into
     * it, the resource written (the convert mode of the command line does the same).
     *
     * @param status receives the problems of saving
     */
    public void save(OperationStatus status)
    {
        // as the workbench deactivates the editor part: a value being typed is committed by its focus loss
        if (m_outline != null && !m_outline.getControl().isDisposed())
            m_outline.getControl().setFocus();
        WorkerThread.scheduleSyncWriter("Saving " + m_file.getName(), new IRunnableWithProgress()
        {
            public void run(IProgressMonitor monitor)
            {
                ResourceManager.INSTANCE.removeResource(m_uri, status);
                if (!status.isOk())
                    return;
                AbstractResource resource = m_uri.getResource(status);
                if (!status.isOk())
                    return;
                resource.setContentType(m_uri.autoDetectContentType(null, status), status);
                if (!status.isOk())
                    return;
                List<INode> nodes = new ArrayList<INode>(m_model.getRootNode().getChilds());
                DataModelLoadSaveUtility.exportNodes(nodes, resource, status);
                if (status.isOk())
                    DataModelLoadSaveUtility.save(m_uri, null, null, null, status);
                if (!status.isOk())
                    return;
                DirtyAdapter.clearDirty(m_model.getRootNode().getChilds());
                getExecutor().handleSave(status);
            }
        }, status);
        if (m_outline != null && !m_outline.getControl().isDisposed())
            m_outline.refresh();
        // the page shows the node again, so that its labels read the cleared changed marks
        if (status.isOk() && m_editor != null && m_editor.getShownNode() != null)
            m_editor.show(m_editor.getShownNode(), status);
        m_lastSaveStatus = status;
        if (!status.isAbsolutelyOk())
            ErrorLog.INSTANCE.log(status);
    }

    /** @param saveOnClose false to close the window without saving (tests) */
    public void setSaveOnClose(boolean saveOnClose)
    {
        m_saveOnClose = saveOnClose;
    }

    /** @return the status of the last save, null before the first */
    public OperationStatus getLastSaveStatus()
    {
        return m_lastSaveStatus;
    }

    /** as the workbench closes the editor's part: saves (unless switched off), hides the editor */
    private void close()
    {
        if (m_saveOnClose)
            save(OperationStatus.getOkStatus());
        OperationStatus status = OperationStatus.getOkStatus();
        m_editor.hide(status);
        if (!status.isAbsolutelyOk())
            ErrorLog.INSTANCE.log(status);
        m_editor.aboutToClose();
    }

    /** as the product closes the project, once the shell is gone: verifier off the tree, editor disposed */
    public void dispose()
    {
        NodeFilterRegistry.removeListener(m_filterListener);
        VerifyJob.INSTANCE.removeTree(m_dataNode);
        if (m_outlineUpdater != null)
            m_editor.unregisterNodeChangeListener(m_outlineUpdater);
        m_editor.dispose();
    }

    public Shell getShell()
    {
        return m_shell;
    }

    public SWTMultiPageEditor getEditor()
    {
        return m_editor;
    }

    public TreeViewer getOutline()
    {
        return m_outline;
    }

    public DataModel getModel()
    {
        return m_model;
    }

    public IDataNode getDataNode()
    {
        return m_dataNode;
    }

}
