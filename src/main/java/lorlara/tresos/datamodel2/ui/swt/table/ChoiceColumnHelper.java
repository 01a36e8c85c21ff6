/*
 * Offers the names of the schema node's existing, named container children as the editor choices
 * of a choice column. The list is built once in the constructor and returned unchanged for every
 * node.
 */
package lorlara.tresos.datamodel2.ui.swt.table;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.List;

public class ChoiceColumnHelper extends AbstractColumnHelper {

    private String[] m_containerNames;

    public ChoiceColumnHelper(AbstractElementNodeAccessor accessor) {
        super(accessor);
        initNames();
    }

    private void initNames() {
        List<String> names = new ArrayList<String>();
        ISchemaNode schemaNode = getSchemaNode();

        // Children that are not containers, are not existing, or have a null or empty name are
        // left out.
        for (INode child : schemaNode.getChilds()) {
            if (!(child instanceof ContainerSchemaNode)) {
                continue;
            }

            try {
                if (!child.isExisting()) {
                    continue;
                }
            } catch (InvalidOperationException ex) {
                // When isExisting throws, the status is logged and the child is still considered,
                // so it can still be added.
                ErrorLog.INSTANCE.log(ex.getStatus());
            }

            String name = child.getName();
            if ((name == null) || "".equals(name)) {
                continue;
            }
            names.add(name);
        }
        // The array is fixed from the schema at construction. Both getters hand out this same
        // array instance, and getEditorValues ignores its node argument.
        m_containerNames = names.toArray(new String[0]);
    }

    @Override
    public String[] getEditorValues(IDataNode node) {
        return m_containerNames;
    }

    public String[] getContainerNames() {
        return m_containerNames;
    }

}
