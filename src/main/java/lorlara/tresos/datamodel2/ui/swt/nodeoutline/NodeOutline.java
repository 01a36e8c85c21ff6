package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

/**
 * NodeOutline is the content outline displaying the current edited model with its node structure in a tree.
 */
public class NodeOutline extends AbstractContentOutline {

    /** State id for storing the state of the NodeOutline */
    public static final String STATE_ID = "nodeOutline"; //$NON-NLS-1$

    /** ContentProvider for the Outline. */
    private NodeOutlineContentProvider m_contentProvider = new NodeOutlineContentProvider();

    /** NodeOutlineLabel for the tree in the outline. */
    private NodeOutlineLabelProvider m_labelProvider = new NodeOutlineLabelProvider();

    /** Associated eclipse content outline page */
    private EclipseContentOutlinePage m_outlinePage;

    /**
     * Constructor
     *
     * @param model - the data model for this outline
     * @param editor - the editor which is associated with this view node
     */
    public NodeOutline(AbstractEditor<Control, Composite> editor, DataModel model) {
        // Uses READER_GUI_UPDATER, the same thread constant that NodeChangeListener schedules its
        // updates on by default.
        super(editor, model, WorkerThread.THREAD.READER_GUI_UPDATER);
        // The page is created eagerly. Its control is built only later, when the workbench calls
        // createControl.
        m_outlinePage = new EclipseContentOutlinePage(this);
    }

    /**
     * Get the content outlinePage.
     *
     * @return The EclipseContentOutlinePage.
     */
    public ContentOutlinePage getOutlinePage() {
        // The same page instance is returned on every call.
        return m_outlinePage;
    }

    /**
     * @return Returns the m_contentProvider.
     */
    @Override
    public IContentProvider getContentProvider() {
        // Created once per outline and handed to the page's tree viewer in createControl.
        return m_contentProvider;
    }

    /**
     * @return Returns the m_labelProvider.
     */
    @Override
    public ILabelProvider getLabelProvider() {
        return m_labelProvider;
    }

    /*
     * @see lorlara.tresos.datamodel2.ui.AbstractView#updateView(lorlara.tresos.lib2.util.OperationStatus)
     */
    @Override
    public void updateView(OperationStatus status) {
        // The status is not used. The page rebinds to the editor's current home page node.
        m_outlinePage.updateView();
    }
}
