package lorlara.tresos.datamodel2.ui.swt.actions.custom;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.lib2.ui.tree.actions.ITableButtonbarAction;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.Action;

/**
 * Abstrakte Klasse für benutzerdefinierte Actions für Listen. Sie erben von
 * der Klasse {@link Action} und können per Extension Point in der
 * plugin.xml als Button der zugehörigen ListEditors und Samledits registriert
 * werden.
 */
public abstract class AbstractCustomListAction extends Action
        implements ITableButtonbarAction<IDataNode>, IExecutableExtension {

    /**
     * Set by init and null until then; getTable, getListNode and doUpdateActionState depend on
     * init having been called first.
     */
    private SWTTableImpl m_table;

    /**
     * NUR FÜR INTERNE VERWENDUNG!.
     */
    @Deprecated
    public AbstractCustomListAction() {
    }

    /**
     * NUR FÜR INTERNE VERWENDUNG!.
     */
    @Deprecated
    public void init(SWTTableImpl table) {
        // The registry calls this right after creating the instance; a later call replaces the
        // table.
        m_table = table;
    }


    /**
     * Liefert das Tabellen-Objekt.
     * @return Tabelle zu der die Action gehört
     */
    protected SWTTableImpl getTable() {
        return m_table;
    }

    /**
     * @see SWTTableImpl#getDataNode
     * @return Der Datenwert der zu der Tabelle gehört.
     */
    protected IDataNode getListNode() {
        return m_table.getDataNode();
    }

    @Override
    public void doUpdateActionState(List<IDataNode> selectedRows) {
        // Default state; subclasses may override it. Enabled only while the table is enabled and
        // its value or multiplicity is editable.
        setEnabled(m_table.isEnabled() && m_table.isValueOrMultiplicityEditable());
    }

    public void setInitializationData(IConfigurationElement config,
                                      String propertyName,
                                      Object data)
        throws CoreException
    {
        // The id from the extension declaration; the registry sorts the buttons by it.
        setId(config.getAttribute("id"));
    }
}
