/*
 * Finds the custom list actions registered through an extension point whose xPath condition holds
 * for a table's list element, instantiates them and returns them sorted by id. Registrations are
 * read once from the Eclipse extension registry into a map keyed by id and reused on later calls.
 * For each request, an XPath context is built on the first child schema node of the table's list.
 * Each registered xPath is then evaluated against it, and an action is created and bound to the
 * table for every true condition. Creation errors are collected in the caller's status, and an
 * InvalidOperationException makes the result null.
 */
package lorlara.tresos.datamodel2.ui.swt.actions.custom.internal;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.UIOperationStatus;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.ui.swt.actions.custom.AbstractCustomListAction;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.ExtensionManager;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/**
 * This class is only for internal use.
 * <br/><br/>
 * Registry for all custom list actions registered with extension point
 * lorlara.tresos.datamodel2.plugin.customListAction. The registry returns
 * all actions registered for the current list per xPath.
 */
public final class CustomListActionRegistry {

    public static final String EXTENSION_POINT_ID = "lorlara.tresos.datamodel2.plugin.customListAction";

    public static final String ATTR_CLASS = "class";

    /**
     * Names the attribute whose XPath expression is evaluated against the list element to decide
     * whether an action applies.
     */
    public static final String ATTR_XPATH = "xPath";

    public static final String ATTR_ID = "id";

    /**
     * A null value means the registrations are not loaded yet. After loading, the map holds one
     * element per id.
     */
    private Map<String, IConfigurationElement> m_elements = null;

    /**
     * The single shared instance; the private constructor prevents any other.
     */
    public static final CustomListActionRegistry INSTANCE = new CustomListActionRegistry();

    private CustomListActionRegistry() {
        /* SINGLETON */
    }

    /**
     * Instanciates the available custom list actions for this table.
     * @param table the table initiating the creation of custom list actions
     * @param status collects errors occurring during the creation
     * @return the custom list actions that are registered for the list element
     * of the specified table ({@code null}, if the operation fails)
     */
    public List<AbstractCustomListAction> getCustomListActions(SWTTableImpl table,
                                                               OperationStatus status) {
        /* _ load registrations */
        loadRegistrations();

        /* _ shortcut, no registrations at all */
        if (m_elements.size() == 0) {
            // A fresh empty list, not null, when nothing is registered at all.
            return new ArrayList<AbstractCustomListAction>();
        }

        try {
            // The list's first schema child describes its elements, and the xPath conditions are
            // evaluated relative to it.
            INode listElementSchemaNode = getListElementSchemaNode(table);

            /* _ an XPathContext to evaluate xPath */
            XPathContext context = createXPathContext(listElementSchemaNode);
            if (context == null) {
                // A null context gives the same null result as a failure.
                return null;
            }

            /* _ iterate over registered actions and find matching xpaths */
            List<AbstractCustomListAction> customListActions = createCustomListActions(table, context, status);

            return sortById(customListActions);
        } catch (InvalidOperationException ex) {
            // An InvalidOperationException from the schema lookup or from xPath evaluation is
            // added to the status and yields null. Callers can tell this apart from an empty list.
            status.addStatus(ex.getStatus());
            return null;
        }
    }

    private INode getListElementSchemaNode(SWTTableImpl table) throws InvalidOperationException {
        /* _ get list */
        IDataNode listDataNode = table.getDataNode();
        if (listDataNode == null) {
            // These IllegalStateExceptions are unchecked and are not caught by
            // getCustomListActions, so they reach its caller.
            throw new IllegalStateException("Could not get data node for table");
        }
        ISchemaNode listSchemaNode = listDataNode.getSchemaNode();
        if (listSchemaNode == null) {
            throw new IllegalStateException("Data node for table is not bound");
        }

        /* _ get list element */
        INode listElementSchemaNode = listSchemaNode.getChildAt(0);
        // Only index 0 is consulted, as the single element definition of the list.
        if (listElementSchemaNode == null) {
            throw new IllegalStateException("Schema node for table contains no elements");
        }
        return listElementSchemaNode;
    }

    private List<AbstractCustomListAction> sortById(List<AbstractCustomListAction> customListActions) {
        /* _ sort by id, to keep a defined ordering of the buttons */
        Collections.sort(customListActions, new Comparator<AbstractCustomListAction>() {
            @Override
            public int compare(AbstractCustomListAction o1, AbstractCustomListAction o2) {
                // Actions that are null or have no id sort before actions with an id, and two such
                // actions compare equal. For example, ids "b", null and "a" end up as null, "a",
                // "b". Collections.sort is stable, so ties keep their incoming order.
                if ((o1 == null) || (o1.getId() == null)) {
                    if ((o2 == null) || (o2.getId() == null)) {
                        return 0;
                    }
                    return -1;
                }
                if ((o2 == null) || (o2.getId() == null)) {
                    return 1;
                }
                return o1.getId().compareTo(o2.getId());
            }
        });

        // The list is sorted in place, and the same list object is returned.
        return customListActions;
    }

    private List<AbstractCustomListAction> createCustomListActions(SWTTableImpl table,
                                                                   XPathContext context,
                                                                   OperationStatus status)
        throws InvalidOperationException
    {
        List<AbstractCustomListAction> result = new ArrayList<AbstractCustomListAction>();
        // Iterates a HashMap, whose order is unspecified, which is why the result is sorted by id
        // afterwards.
        for (IConfigurationElement element: m_elements.values()) {
            String xPath = element.getAttribute(ATTR_XPATH);
            Object value = context.getValue(xPath);
            // The evaluated value is turned into a string and tested with BooleanValues.isTrue.
            // Only a true condition leads to creating an action.
            if (BooleanValues.isTrue(value.toString(), true)) {
                // Each creation gets its own status, so one failing extension adds sub-statuses to
                // the caller's status while the remaining actions are still created.
                OperationStatus createStatus = OperationStatus.getOkStatus();
                AbstractCustomListAction action = createCustomListAction(element, table, createStatus);
                if (createStatus.isOk()) {
                    // A null action with an OK status means the extension was skipped for a
                    // missing optional plugin, and it is left out silently.
                    if (action == null) {
                        continue;
                    }
                    result.add(action);
                } else {
                    status.addSubStati(createStatus);
                }
            }
        }

        return result;
    }

    private XPathContext createXPathContext(INode listElementSchemaNode)
        throws InvalidOperationException
    {
        DataModel model = listElementSchemaNode.getDataModel();
        // The pointer starts at the data model's root node and targets the list element schema
        // node, with NO_SYSTEM as the target model.
        XPathContext context = (XPathContext) IDataModelFactory.INSTANCE.createPathContext(
                                    "XPath",
                                    new XPathPointer(model.getRootNode(),
                                                     listElementSchemaNode, 1,
                                                     PathPointer.TargetModel.NO_SYSTEM));
        return context;
    }

    private AbstractCustomListAction createCustomListAction(IConfigurationElement element,
                                                            SWTTableImpl table,
                                                            OperationStatus status) {
        // An extension that needs an absent optional plugin returns null and adds nothing to the
        // status.
        if (ExtensionManager.executableExtensionRequiresMissingOptionalPlugin (element, ATTR_CLASS)) {
            return null;
        }
        Object executableExtension = null;
        try {
            executableExtension = element.createExecutableExtension(ATTR_CLASS);
            // A class of the wrong type raises an unchecked IllegalStateException, which the
            // CoreException handler below does not catch.
            if (!(executableExtension instanceof AbstractCustomListAction)) {
                throw new IllegalStateException("Registered class must extend AbstractCustomListAction!");
            }
            AbstractCustomListAction listAction = (AbstractCustomListAction) executableExtension;
            // Binds the action to the table before it is returned, so getTable and getListNode
            // work inside it.
            listAction.init(table);
        } catch (CoreException ex) {
            // The error message uses the table data node's ASPath, or "-" if that path cannot be
            // computed.
            String path;
            try {
                path = table.getDataNode().getPathOfNode("ASPath");
            } catch (InvalidOperationException ex1) {
                path = "-";
            }
            status.addStatus(
                UIOperationStatus.COULD_NOT_LOAD_CUSTOM_LIST_ACTION(
                        element.getAttribute(ATTR_ID),
                        path,
                        ex.getLocalizedMessage()),
                ex);
        }

        // After a CoreException the variable is still null, so the caller receives null along with
        // an error status.
        return (AbstractCustomListAction) executableExtension;
    }

    private void loadRegistrations() {
        /* _ registrations already loaded? then done */
        if (m_elements != null) {
            return;
        }

        Map<String, IConfigurationElement> result = new HashMap<String, IConfigurationElement>();
        for (IConfigurationElement element: Platform.getExtensionRegistry()
                .getConfigurationElementsFor(EXTENSION_POINT_ID))
        {
            String id = element.getAttribute(ATTR_ID);
            // A duplicate id is logged to the ErrorLog, and the first element read for that id is
            // kept.
            if (result.containsKey(id)) {
                ErrorLog.INSTANCE.log(
                    NodeOperationStatus.DUPLICATE_ID(id, EXTENSION_POINT_ID));
            } else {
                result.put(id, element);
            }
        }
        // The field is assigned only after the map is fully built, so the null check at the top
        // sees either nothing or the complete map.
        m_elements = result;
    }
}
