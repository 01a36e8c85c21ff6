package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractView;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Base class for content outlines displaying the model of an editor.
 */
public abstract class AbstractContentOutline extends AbstractView<Control, Composite> {

    /**
     * Constructor
     *
     * @param editor - the editor associated with this view
     * @param model - the data model for this view
     * @param eventThread - the thread used for events
     */
    public AbstractContentOutline(AbstractEditor<Control, Composite> editor, DataModel model,
            WorkerThread.THREAD eventThread) {
        // All three arguments go unchanged to AbstractView; this class adds no state of its own.
        super(editor, model, eventThread);
    }

    /**
     * Get the content provider
     *
     * @return the IContentProvider
     */
    public abstract IContentProvider getContentProvider();

    /**
     * Get the label provider
     *
     * @return the ILabelProvider
     */
    public abstract ILabelProvider getLabelProvider();

    /**
     * Not used
     *
     * @see lorlara.tresos.datamodel2.ui.AbstractView#doHide(lorlara.tresos.lib2.util.OperationStatus)
     */
    @Override
    protected void doHide(OperationStatus status) {
        // not used
    }

    /**
     * Not used
     *
     * @see lorlara.tresos.datamodel2.ui.AbstractView#doInit(lorlara.tresos.lib2.util.OperationStatus)
     */
    @Override
    protected void doInit(OperationStatus status) {
        // not used
    }

    /**
     * Check if the View can show (a) this type of node(s)
     *
     * @param dataNode the node to show
     * @param status the operation status
     * @return true if the view can show these type of nodes
     *
     * @see lorlara.tresos.datamodel2.ui.AbstractView#canShow(lorlara.tresos.datamodel2.data.node.IDataNode,
     *      lorlara.tresos.lib2.util.OperationStatus)
     */
    @Override
    public boolean canShow(IDataNode dataNode, OperationStatus status) {
        // Delegates to the editor, so the outline accepts exactly the nodes the editor can show.
        return getEditor().canShow(dataNode, status);
    }

    /**
     * Not used
     *
     * @see lorlara.tresos.datamodel2.ui.AbstractView#doShow(lorlara.tresos.datamodel2.data.node.IDataNode,
     *      lorlara.tresos.lib2.util.OperationStatus)
     */
    @Override
    protected IDataNode doShow(IDataNode showNode, OperationStatus status) {
        // Returns the requested node as is. This view does not change the selection itself;
        // EclipseContentOutlinePage syncs the tree.
        return showNode;
    }

    @Override
    public Control getComponent() {
        // Always returns null. The tree control belongs to EclipseContentOutlinePage and is built
        // in its createControl, so callers must handle a null component.
        return null;
    }

    /**
     * Intentionally empty: the tree viewer repaints itself when its input or selection changes.
     */
    @Override
    public void redraw() {
        // not used
    }

}
