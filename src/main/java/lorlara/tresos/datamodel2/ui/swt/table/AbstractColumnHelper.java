/*
 * Supplies the default behaviour of an SWT table column whose cells come from a data-column
 * element accessor. Cell text is read through the accessor and passed through convertToView for
 * display, and editor input goes through convertToData before it is written back. Titles and
 * tooltips come from schema attributes, with fallbacks. Sorting resolves each row to this column's
 * data node and compares the Comparable keys returned by getViewerComparatorObject. Subclasses
 * change behaviour by overriding the conversion, comparison, alignment and state hooks.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.ui.AbstractDataColElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.datamodel2.ui.swt.NodeImages;
import lorlara.tresos.datamodel2.ui.swt.SWTTableContentProvider;
import lorlara.tresos.datamodel2.ui.swt.actions.ITableContextMenuAction;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.ui.tree.AbstractTreeColumnDefinition;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.StringUtils;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractColumnHelper implements IColumnHelper {

    /**
     * Narrowed accessor that every read, write and schema lookup goes through; it is set once in
     * the constructor.
     */
    private AbstractDataColElementNodeAccessor m_accessor;

    /**
     * Creates a new AbstractColumnHelper.
     */
    public AbstractColumnHelper(AbstractElementNodeAccessor accessor) {
        // Any other accessor type fails at construction, so the cast below and every later
        // accessor call can rely on the data-column subtype.
        if (!(accessor instanceof AbstractDataColElementNodeAccessor)) {
            throw new IllegalArgumentException(
                    "accessor must be of type AbstractDataColElementNodeAccessor");
        }
        m_accessor = (AbstractDataColElementNodeAccessor)accessor;
    }

    @Override
    public ISchemaNode getSchemaNode() {
        return m_accessor.getSchemaNode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEditable(IDataNode node) {
        // non-editable, if not editable according to the value configuration class
        if (!AttributeUtility.isEditable(node, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE)) {
            // The configuration-class check comes first, so a node it rejects stays read-only
            // whatever its auto attribute says.
            return false;
        }

        // non-editable, if auto-attribute is the _value_ of true.
        try {
            // A node whose auto attribute reads true is locked. If reading that attribute as a
            // boolean throws InvalidOperationException, the node counts as editable.
            if (!node.getAttributeValueAsBoolean(IAttributeConstants.ATTR_AUTO)) {
                return true;
            }
            return false;
        } catch (InvalidOperationException e) {
            return true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditorValue(IDataNode node, Object value) {
        // Null stays null, strings pass unchanged, and other objects use toString; for example, an
        // Integer 5 becomes "5".
        String strValue =
                (value instanceof String) ? (String)value : (value != null) ? value.toString() : null;
        // Converts from the shown form to the stored form before the write, mirroring
        // convertToView on reads; the default leaves the text unchanged.
        strValue = convertToData(strValue);
        m_accessor.setValue(node, strValue);
    }

    @Override
    public AbstractElementNodeAccessor getNodeAccessor() {
        return m_accessor;
    }

    @Override
    public String getTitle() {
        // The title is the column-title attribute, then the static label, then the schema node's
        // name, each used only when the previous one is null.
        String title =
                m_accessor.getAttributeAccessor().getSchemaAttributeValueAsString(
                        getSchemaNode(),
                        IAttributeConstants.ATTR_COLUMN_TITLE);
        if (title == null) {
            title = getStaticLabel();
        }
        if (title == null) {
            title = m_accessor.getSchemaNode().getName();
        }

        return title;
    }

    /**
     * Reads the label attribute only when the schema declares it. An empty or absent label falls
     * back to a node name.
     */
    protected String getStaticLabel() {
        String label = null;
        IAttributeAccessor attribAccessor = m_accessor.getAttributeAccessor();
        if (attribAccessor.hasSchemaAttribute(getSchemaNode(), IAttributeConstants.ATTR_LABEL)) {
            label =
                    attribAccessor.getSchemaAttributeValueAsString(
                            getSchemaNode(),
                            IAttributeConstants.ATTR_LABEL);
        }
        if ((label == null) || "".equals(label)) {
            ISchemaNode schemaNode = getSchemaNode();
            // For a module definition node, the parent's name is used instead of the node's own
            // name.
            if (IAutosarConstants.TYPE_MODULE_DEF.equals(schemaNode.getNodeType())) {
                label = schemaNode.getParent().getName();
            } else {
                label = schemaNode.getName();
            }
        }
        return label;
    }

    @Override
    public String getTooltip() {
        String tooltip =
                m_accessor.getAttributeAccessor().getSchemaAttributeValueAsString(
                        getSchemaNode(),
                        IAttributeConstants.ATTR_COLUMN_TOOLTIP);
        // Without a tooltip attribute the tooltip repeats the title, and either one is then
        // reformatted by formatMultipleRows.
        if (tooltip == null) {
            tooltip = getTitle();
        }
        return StringUtils.formatMultipleRows(tooltip);
    }

    @Override
    public final Object getValue(IDataNode node) {
        // A null value is shown as an empty string and skips convertToView, so converters never
        // receive null here. The method is final, so subclasses change the shown text only through
        // convertToView.
        String value = m_accessor.getValue(node);
        // this puts an empty string in the cell view
        if (value == null) {
            return "";
        }
        return convertToView(value);
    }

    protected String convertToView(String value) {
        return value;
    }

    protected String convertToData(String value) {
        return value;
    }

    @Override
    public Object getEditorValue(IDataNode node) {
        // The editor starts from the same view-converted text as the cell.
        return getValue(node);
    }

    @Override
    public String[] getEditorValues(IDataNode node) {
        // Choices come from the node's range attribute. A failed read is logged and, like a
        // missing range, yields null.
        if (node.hasAttribute(IAttributeConstants.ATTR_RANGE)) {
            try {
                return node.getAttributeValueAsStringArray(IAttributeConstants.ATTR_RANGE);
            } catch (InvalidOperationException ex) {
                ErrorLog.INSTANCE.log(ex);
            }
        }
        return null;
    }

    @Override
    public Image getIcon(IDataNode node) {
        return NodeImages.getDecoratedNodeIcon(node);
    }

    @Override
    public List<ITableContextMenuAction> getActions(ListDataNode list, List<IDataNode> selectedRows, List<IDataNode> selectedItems) {
        // no actions by default
        return null;
    }

    @Override
    public final ViewerComparator getComparator(final AbstractTreeColumnDefinition column) {
        // At each of three levels (raw elements, resolved cell nodes, comparison keys), identical
        // references compare equal and null sorts before non-null. Raw elements are cast to
        // IDataNode, so the viewer's elements must be data nodes.
        return new ViewerComparator() {

            @Override
            public int compare(Viewer viewer, Object obj1, Object obj2) {
                if (obj1 == obj2) {
                    return 0;
                }

                if (obj1 == null) {
                    return -1;
                }

                if (obj2 == null) {
                    return 1;
                }

                // use the SWTTableContentProvider to extract the data nodes from the model objects
                IDataNode node1 = SWTTableContentProvider.getDataNode((IDataNode)obj1, column);
                IDataNode node2 = SWTTableContentProvider.getDataNode((IDataNode)obj2, column);

                if (node1 == node2) {
                    return 0;
                }

                if (node1 == null) {
                    return -1;
                }

                if (node2 == null) {
                    return 1;
                }

                // Keys come from the overridable hook, so subclasses can sort by parsed numbers or
                // booleans instead of text.
                Comparable comp1 = getViewerComparatorObject(node1);
                Comparable comp2 = getViewerComparatorObject(node2);

                if (comp1 == comp2) {
                    return 0;
                }

                if (comp1 == null) {
                    return -1;
                }

                if (comp2 == null) {
                    return 1;
                }

                // compare the comparables
                return comp1.compareTo(comp2);
            }
        };
    }

    /**
     * Returns a Comparable object of the specified data node, that can be imediately compareTo'ed to
     * a Comparable object from another data node of the same type.
     *
     * @param node data node to process
     * @return Comparable or null object, representing the comparison value of this data node
     */
    protected Comparable getViewerComparatorObject(IDataNode node) {
        // The default key is the raw text, so "10" sorts before "9". An empty value or any
        // exception yields null, which sorts first.
        try {
            String value = node.getValue();
            if (!"".equals(value)) {
                return value;
            }
        } catch (Exception ex) {
            // nop
        }
        return null;
    }

    @Override
    public int getAlignment() {
        // Left alignment is the default; subclasses for numbers or booleans override it.
        return SWT.LEFT;
    }

    @Override
    public void doLoadState() {
        // no code necessary, if not overwritten
    }

    @Override
    public void doSaveState() {
        // no code necessary, if not overwritten
    }

}
