/*
 * Resolves schema and data nodes for an editor element relative to its parent element, and answers
 * attribute queries through a per-instance layer of overwrites and defaults. Each accessor class
 * owns one helper created with itself, so the helper can reach the editor element, its parent and
 * the editor for logging. Path lookups have two steps: calculatePath turns the element's schema
 * position into a list of child names once, then getDataNodesByPath or getDataNodeByPath walk that
 * list through MapAdapter views of data nodes. Every attribute getter checks overwrites first,
 * then a non-default value stored on the node, then registered defaults, then the node's own
 * attribute value.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashMap;
import java.util.Vector;

/**
 * This helper can be used to implement instances of IAttributeAccessor or
 * extends it. In both cases a SchemaNodeAccessorHelper must be passed to the
 * accessor class.
 * 
 */
public class SchemaNodeAccessorHelper implements IAttributeAccessor {

    /**
     * Owning accessor, read on every call to reach the current editor element and, in the
     * attribute getters, the editor that receives logged failures.
     */
    private AbstractElementNodeAccessor m_accessor = null;

    /**
     * Fallback values keyed by attribute name, used when the node holds no non-default value; the
     * scalar getters read element 0 and the array getters return the whole array.
     */
    private HashMap<String, String[]> m_schemaAttrDefaults = new HashMap<String, String[]>();
    private HashMap<String, String[]> m_dataAttrDefaults = new HashMap<String, String[]>();

    /**
     * Values that take precedence over anything stored on the node; schema and data tables are
     * kept apart, so an entry for one kind never affects lookups of the other.
     */
    private HashMap<String, String[]> m_schemaAttrOverwrites = new HashMap<String, String[]>();
    private HashMap<String, String[]> m_dataAttrOverwrites = new HashMap<String, String[]>();

    public SchemaNodeAccessorHelper(AbstractElementNodeAccessor accessor) {
        m_accessor = accessor;
    }

    /**
     * Calculates an array of child node names to get from the parent schema
     * node of this editor element to <code>thisSchemaNode</code> which is a child
     * of this parent node.
     */
    public String[] calculatePath(ISchemaNode parentSchemaNode, ISchemaNode thisSchemaNode) {
        // Only a null start is rejected here; a null parent is not, and then the walk below climbs
        // past the root and ends in the second exception.
        if (thisSchemaNode == null) {
            throw new IllegalArgumentException("thisSchemaNode may not be null");
        }
        Vector<String> paths = new Vector<String>();
        INode p;
        // Climbs towards the parent, prepending each name so the result reads top-down: for parent
        // P and node P/A/B the loop yields [A, B], and if the node is the parent itself the result
        // is empty. A non-schema ancestor ends the walk as if the root had been reached.
        while (thisSchemaNode != null && thisSchemaNode != parentSchemaNode) {
            paths.insertElementAt(thisSchemaNode.getName(), 0);
            p = thisSchemaNode.getParent();
            thisSchemaNode = (p instanceof ISchemaNode) ? (ISchemaNode) p : null;
        }
        // Reaching null means the parent was never met on the way up.
        if (thisSchemaNode == null) {
            throw new IllegalArgumentException("thisSchemaNode is not child of parentSchemaNode");
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * Returns the parent schema node of this editor element.
     */
    public ISchemaNode getParentSchemaNode() {
        // A missing element, parent element or parent schema node fails with IllegalStateException
        // instead of yielding null.
        AbstractEditorElement<?, ?> element = m_accessor.getEditorElement();
        if (element == null) {
            throw new IllegalStateException("Accessor does not have an EditorElement");
        }
        element = element.getParentElement();
        if (element == null) {
            throw new IllegalStateException("Element has not parent");
        }
        ISchemaNode schemaNode = element.getSchemaNode();
        if (schemaNode == null) {
            throw new IllegalStateException("Parent has no SchemaNode");
        }
        return schemaNode;
    }

    /**
     * Returns the set of data nodes represented by the parent editor element or
     * <code>null</code> if there is no such data node.
     */
    public IDataNode[] getParentDataNodes() {
        AbstractEditorElement<?, ?> element = m_accessor.getEditorElement();
        if (element == null) {
            throw new IllegalStateException("Accessor does not have an EditorElement");
        }
        element = element.getParentElement();
        if (element == null) {
            throw new IllegalStateException("Element has not parent");
        }
        // Wraps the parent element's single data node, so the array has at most one entry; null
        // signals that the parent currently has no data node.
        IDataNode dataNode = element.getDataNode();
        return dataNode != null ? new IDataNode[] { dataNode } : null;
    }

    /**
     * Returns, for each data node of this accessor's parent editor element,
     * the data node reached by following the names in <code>path</code>
     * (always taking the first child of the given name). If a path could not
     * be resolved to a data node <code>null</code> is returned for the
     * respective array slot.
     * 
     * @param path
     *            the array of node names to create the path from.
     * @param status
     *            is used to return status information.
     * @return the data nodes which are accessible via the given path out of
     *         the data nodes of the parent editor element, or
     *         <code>null</code> if the parent has no data node or a node
     *         could not be adapted.
     */
    public IDataNode[] getDataNodesByPath(String[] path, OperationStatus status) {

        /*
         * get all selected data nodes of the parent element
         */
        IDataNode[] parentDataNodes = getParentDataNodes();
        // With no parent data node there is nothing to resolve, so callers receive null rather
        // than an empty array.
        if (parentDataNodes == null) {
            return null;
        }

        // Slot i holds the resolution of parent node i, so the result keeps the order and length
        // of the parent nodes; with an empty path each slot is the parent node itself.
        IDataNode[] dataNodes = new IDataNode[parentDataNodes.length];

        /*
         * resolve each selected data node
         */
        for (int i = 0; i < parentDataNodes.length; i++) {

            IDataNode dataNode = parentDataNodes[i];

            /*
             * resolve the path of this data node
             */
            for (String name : path) {

                // An adapter found by MapAdapter.get is reused; otherwise a new one is adapted to
                // the node, and a failed adaptation abandons the whole call with null, discarding
                // slots already filled.
                MapAdapter adapter = MapAdapter.get(dataNode);

                if (adapter == null) {
                    adapter = new MapAdapter();
                    adapter.adapt(dataNode, status);
                    if (!status.isOk()) {
                        return null;
                    }
                }

                try {
                    // Index 0 picks the first child of that name; a missing or non-data child ends
                    // this slot's walk with null while the other slots are still resolved.
                    INode n = adapter.getChild(name, 0);
                    dataNode = n instanceof IDataNode ? (IDataNode) n : null;
                    if (dataNode == null) {
                        break;
                    }
                } catch (InvalidOperationException ex) {
                    // A getChild failure is logged and blanks only this slot instead of aborting
                    // the remaining parents.
                    ErrorLog.INSTANCE.log(ex);
                    dataNode = null;
                    break;
                }
            }

            dataNodes[i] = dataNode;
        }

        return dataNodes;
    }

    /**
     * Returns a data node from the child path specified by path beginning with
     * the given parentDataNode. The data node may be <code>null</code> if any
     * of the nodes of the given path could not be found. 
     *  
     * @param parentDataNode the data node to search from.
     * @param path the path to search for.
     * @param status the operation status to use.
     * 
     * @return the data node at the end of the path or <code>null</code> if
     *         any of the data nodes within the path could not be found.
     */
    public IDataNode getDataNodeByPath(IDataNode parentDataNode, String[] path, OperationStatus status) {

        /*
         * resolve the path of this data node
         */
        for (String name : path) {

            // Same adapter lookup as in getDataNodesByPath, but here every failure is reported
            // through status and turns the result into null.
            MapAdapter adapter = MapAdapter.get(parentDataNode);

            if (adapter == null) {
                adapter = new MapAdapter();
                adapter.adapt(parentDataNode, status);
                if (!status.isOk()) {
                    return null;
                }
            }

            // Uses the status-reporting variant of getChild, so problems end the walk with null
            // instead of being logged here; an empty path returns parentDataNode unchanged.
            INode n = adapter.getChild(name, 0, status);
            if (!status.isOk()) {
                return null;
            }
            parentDataNode = n instanceof IDataNode ? (IDataNode) n : null;
            if (parentDataNode == null) {
                break;
            }
        }

        return parentDataNode;
    }

    @Override
    public String getSchemaAttributeValueAsString(ISchemaNode schemaNode, String attributeName) {
        try {
            String[] overwriteValues;
            // Resolution order: overwrite, then a value actually set on the node, then a
            // registered default, then what the node's attribute reports for the node, then null.
            // For example, with overwrite {"x"} the result is "x" whatever the node holds; with
            // only a default {"y"} and no non-default node value it is "y".
            if ((overwriteValues = m_schemaAttrOverwrites.get(attributeName)) != null) {
                // Only the first element is read, so an overwrite array registered for scalar
                // lookups needs at least one element.
                return overwriteValues[0];
            }
            else if (hasRealSchemaAttribute(schemaNode, attributeName)) {
                return schemaNode.getAttributeValueAsString(attributeName);
            }
            else {
                String[] defaultValues = m_schemaAttrDefaults.get(attributeName);
                if (defaultValues == null) {
                    IAttribute attribute = schemaNode.getAttribute(attributeName);
                    if (attribute == null) {
                        return null;
                    }
                    return attribute.getValueAsString(schemaNode);
                }
                return defaultValues[0];
            }
        } catch (InvalidOperationException e) {
            // An InvalidOperationException is logged to the editor when one is available, and the
            // method then falls through to return null.
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return null;
    }

    @Override
    public String[] getSchemaAttributeValueAsStringArray(ISchemaNode schemaNode, String attributeName) {
        try {
            String[] overwriteValues;
            // Overwrite and default arrays are returned as the same instances held in the maps.
            if ((overwriteValues = m_schemaAttrOverwrites.get(attributeName)) != null) {
                return overwriteValues;
            }
            else if (hasRealSchemaAttribute(schemaNode, attributeName)) {
                return schemaNode.getAttributeValueAsStringArray(attributeName);
            }
            else {
                String[] defaultValue = m_schemaAttrDefaults.get(attributeName);
                if (defaultValue != null) {
                    return defaultValue;
                }
                IAttribute attribute = schemaNode.getAttribute(attributeName);
                if (attribute == null) {
                    return null;
                }
                return attribute.getValueAsStringArray(schemaNode);
            }
        } catch (InvalidOperationException e) {
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return null;
    }

    @Override
    public boolean getSchemaAttributeValueAsBoolean(ISchemaNode schemaNode, String attributeName) {
        try {
            String[] overwriteValues;
            if ((overwriteValues = m_schemaAttrOverwrites.get(attributeName)) != null) {
                // Boolean.parseBoolean yields true only for "true" in any letter case, so text
                // such as "1" or "yes" reads as false.
                return Boolean.parseBoolean(overwriteValues[0]);
            }
            else if (hasRealSchemaAttribute(schemaNode, attributeName)) {
                return schemaNode.getAttributeValueAsBoolean(attributeName);
            }
            else {
                String[] defaultValues = m_schemaAttrDefaults.get(attributeName);
                if (defaultValues == null) {
                    IAttribute attribute = schemaNode.getAttribute(attributeName);
                    if (attribute == null) {
                        // With no attribute definition the result is false, the same value
                        // returned after a logged failure.
                        return false;
                    }
                    return attribute.getValueAsBoolean(schemaNode);
                }
                return Boolean.parseBoolean(defaultValues[0]);
            }
        } catch (InvalidOperationException e) {
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return false;
    }

    @Override
    public long getSchemaAttributeValueAsLong(ISchemaNode schemaNode, String attributeName) {
        try {
            String[] overwriteValues;
            if ((overwriteValues = m_schemaAttrOverwrites.get(attributeName)) != null) {
                // Long.parseLong throws NumberFormatException for non-numeric text, and that
                // exception is not caught by this method's catch, so it reaches the caller.
                return Long.parseLong(overwriteValues[0]);
            }
            else if (hasRealSchemaAttribute(schemaNode, attributeName)) {
                return schemaNode.getAttributeValueAsLong(attributeName);
            }
            else {
                String[] defaultValues = m_schemaAttrDefaults.get(attributeName);
                if (defaultValues == null) {
                    IAttribute attribute = schemaNode.getAttribute(attributeName);
                    if (attribute == null) {
                        // A missing attribute definition yields -1, whereas a logged
                        // InvalidOperationException yields 0 at the end.
                        return -1;
                    }
                    return attribute.getValueAsLong(schemaNode);
                }
                return Long.parseLong(defaultValues[0]);
            }
        } catch (InvalidOperationException e) {
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return 0;
    }

    @Override
    public boolean hasSchemaAttribute(ISchemaNode schemaNode, String attributeName) {
        try {
            // Because && binds tighter than ||, this reads as (set and not default) or overwritten
            // or defaulted; an exception from hasAttribute or isDefaultAttribute skips the map
            // checks and yields false even when an overwrite is registered.
            return schemaNode.hasAttribute(attributeName) && !schemaNode.isDefaultAttribute(attributeName)
                    || m_schemaAttrOverwrites.containsKey(attributeName)
                    || m_schemaAttrDefaults.containsKey(attributeName);
        } catch (InvalidOperationException e) {
        }
        return false;
    }

    /**
     * Separates a value actually set on the node from one the node reports as default, so defaults
     * registered in this helper win over the node's own defaults; a failed query counts as not
     * set.
     */
    private boolean hasRealSchemaAttribute(ISchemaNode schemaNode, String attributeName) {
        try {
            return schemaNode.hasAttribute(attributeName) && !schemaNode.isDefaultAttribute(attributeName);
        } catch (InvalidOperationException e) {
        }
        return false;
    }

    @Override
    public void setSchemaAttributeDefaults(String attributeName, String[] defaults) {
        // Replaces any earlier entry for the name; a null array still registers the key, so
        // hasSchemaAttribute reports true while the getters fall through as if nothing were
        // registered.
        m_schemaAttrDefaults.put(attributeName, defaults);
    }

    @Override
    public void setSchemaAttributeOverwrites(String attributeName, String[] overwrites) {
        // Replaces any earlier overwrite for the name; as with defaults, a null array keeps the
        // key for hasSchemaAttribute but is passed over by the getters.
        m_schemaAttrOverwrites.put(attributeName, overwrites);
    }

    @Override
    public String getDataAttributeValueAsString(IDataNode dataNode, String attributeName) {
        try {
            String[] overwriteValues;
            // Same resolution order as the schema string getter, using the data-side maps and the
            // data node's own values.
            if ((overwriteValues = m_dataAttrOverwrites.get(attributeName)) != null) {
                return overwriteValues[0];
            }
            else if (hasRealDataAttribute(dataNode, attributeName)) {
                return dataNode.getAttributeValueAsString(attributeName);
            }
            else {
                String[] defaultValues = m_dataAttrDefaults.get(attributeName);
                if (defaultValues == null) {
                    IAttribute attribute = dataNode.getAttribute(attributeName);
                    if (attribute == null) {
                        return null;
                    }
                    return attribute.getValueAsString(dataNode);
                }
                return defaultValues[0];
            }
        } catch (InvalidOperationException e) {
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return null;
    }

    @Override
    public String[] getDataAttributeValueAsStringArray(IDataNode dataNode, String attributeName) {
        try {
            String[] overwriteValues;
            if ((overwriteValues = m_dataAttrOverwrites.get(attributeName)) != null) {
                // Registered arrays are returned as the instances stored in the map.
                return overwriteValues;
            }
            else if (hasRealDataAttribute(dataNode, attributeName)) {
                return dataNode.getAttributeValueAsStringArray(attributeName);
            }
            else {
                String[] defaultValues = m_dataAttrDefaults.get(attributeName);
                if (defaultValues != null) {
                    return defaultValues;
                }
                IAttribute attribute = dataNode.getAttribute(attributeName);
                if (attribute == null) {
                    return null;
                }
                return attribute.getValueAsStringArray(dataNode);
            }
        } catch (InvalidOperationException e) {
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return null;
    }

    @Override
    public boolean getDataAttributeValueAsBoolean(IDataNode dataNode, String attributeName) {
        try {
            String[] overwriteValues;
            if ((overwriteValues = m_dataAttrOverwrites.get(attributeName)) != null) {
                return Boolean.parseBoolean(overwriteValues[0]);
            }
            else if (hasRealDataAttribute(dataNode, attributeName)) {
                return dataNode.getAttributeValueAsBoolean(attributeName);
            }
            else {
                String[] defaultValues = m_dataAttrDefaults.get(attributeName);
                if (defaultValues == null) {
                    IAttribute attribute = dataNode.getAttribute(attributeName);
                    if (attribute == null) {
                        return false;
                    }
                    return attribute.getValueAsBoolean(dataNode);
                }
                return Boolean.parseBoolean(defaultValues[0]);
            }
        } catch (InvalidOperationException e) {
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return false;
    }

    @Override
    public long getDataAttributeValueAsLong(IDataNode dataNode, String attributeName) {
        try {
            String[] overwriteValues;
            if ((overwriteValues = m_dataAttrOverwrites.get(attributeName)) != null) {
                // As on the schema side, non-numeric overwrite or default text raises
                // NumberFormatException, which is not caught here.
                return Long.parseLong(overwriteValues[0]);
            }
            else if (hasRealDataAttribute(dataNode, attributeName)) {
                return dataNode.getAttributeValueAsLong(attributeName);
            }
            else {
                String[] defaultValues = m_dataAttrDefaults.get(attributeName);
                if (defaultValues == null) {
                    IAttribute attribute = dataNode.getAttribute(attributeName);
                    if (attribute == null) {
                        return -1;
                    }
                    return attribute.getValueAsLong(dataNode);
                }
                return Long.parseLong(defaultValues[0]);
            }
        } catch (InvalidOperationException e) {
            AbstractEditor<?, ?> editor = m_accessor.getEditor();
            if (editor != null) {
                editor.log(e.getStatus());
            }
        }
        return 0;
    }

    @Override
    public boolean supportsDataAttribute(IDataNode dataNode, String attributeName) {
        // Support is judged only from the attribute properties, without checking whether a value
        // is set; unlike its neighbours this method catches no InvalidOperationException.
        return dataNode.getAttributeProperties(attributeName) != null;
    }

    @Override
    public boolean hasDataAttribute(IDataNode dataNode, String attributeName) {
        try {
            // Same precedence-aware check as hasSchemaAttribute, applied to the data-side maps.
            return dataNode.hasAttribute(attributeName) && !dataNode.isDefaultAttribute(attributeName)
                    || m_dataAttrOverwrites.containsKey(attributeName) || m_dataAttrDefaults.containsKey(attributeName);
        } catch (InvalidOperationException e) {
        }
        return false;
    }

    private boolean hasRealDataAttribute(IDataNode dataNode, String attributeName) {
        try {
            return dataNode.hasAttribute(attributeName) && !dataNode.isDefaultAttribute(attributeName);
        } catch (InvalidOperationException e) {
        }
        return false;
    }

    @Override
    public void setDataAttributeDefaults(String attributeName, String[] defaults) {
        // Replaces any earlier data default for the name.
        m_dataAttrDefaults.put(attributeName, defaults);
    }

    @Override
    public boolean isAutomaticAttribute(IDataNode dataNode, String attributeName) {
        try {
            // Reports whether the node computes this attribute itself; a failed query counts as
            // not calculated.
            return dataNode.isCalculatedAttribute(attributeName);
        } catch (InvalidOperationException e) {
        }
        return false;
    }

    @Override
    public void setDataAttributeOverwrites(String attributeName, String[] overwrites) {
        m_dataAttrOverwrites.put(attributeName, overwrites);
    }

};
