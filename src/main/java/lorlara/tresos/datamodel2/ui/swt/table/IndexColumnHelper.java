/*
 * Index column showing a child's position within its parent. It has no icon, a fixed localized
 * title and right alignment, is never editable, and sorts rows by the parent's child index instead
 * of by cell text.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

/**
 * Column to display the index of the child in the parent object.
 */
public class IndexColumnHelper extends AbstractColumnHelper {

    public IndexColumnHelper(AbstractElementNodeAccessor accessor) {
        super(accessor);
    }

    @Override
    public Image getIcon(IDataNode node) {
        return null;
    }

    @Override
    public String getTitle() {
        return DataModel2NLS.TITLE_INDEX_COLUMN();
    }

    @Override
    public boolean isEditable(IDataNode node) {
        // Always false, so no editor opens, whatever the node's configuration class or auto
        // attribute.
        return false;
    }

    @Override
    protected Comparable getViewerComparatorObject(IDataNode node) {
        // A node without a parent, or one whose index lookup throws, gets a null key and sorts
        // before indexed rows.
        INode parent = node.getParent();
        if (parent == null) {
            return null;
        }
        try {
            return parent.getChildIndex(node, INode.FL_NONE);
        } catch (InvalidOperationException ex) {
            return null;
        }
    }

    @Override
    public int getAlignment() {
        // Right alignment keeps the index numbers lined up in the column.
        return SWT.RIGHT;
    }
}
