/*
 * Editor element for a table bound to one data node, whose rows are described by a separate row
 * accessor. It has no child elements. It tracks editable, read-only, enabled, error, warning,
 * tooltip and import-info state and passes each change to abstract doSet... hooks that subclasses
 * put on screen. The attribute accessor feeds these states from node attributes, through
 * doUpdateAttribute for one changed attribute or doUpdateAllAttributes for a full refresh. When
 * asked to show its own node, it restores the last selected row node.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.utility.AttributeUtility;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;

public abstract class AbstractEditorTableElement<C,P> extends AbstractOneDataNodeElementHelper<C,P>
{
    // constructors -----------------------------------------------------------
    public AbstractEditorTableElement()
    {
        // Delegates to the one-data-node helper; the node accessor is checked later, in init.
        super();
    }
    
    public AbstractEditorTableElement(String type)
    {
        super(type);
    }
    
    // public methods ---------------------------------------------------------
    @Override
    public void init(AbstractElementNodeAccessor nodeAccessor,
                        AbstractEditor<C,P> abstractMultiPageEditor,
                        OperationStatus status)
    {
        // The check keeps the cast in getNodeAccessor valid for the whole lifetime of the element.
        if (!(nodeAccessor instanceof AbstractTableElementNodeAccessor))
            throw new IllegalArgumentException("accessor must be a AbstractTableElementNodeAccessor");
        
        super.init(nodeAccessor, abstractMultiPageEditor, status);
    }

    @Override
    public boolean isLabel()
    {
        return false;
    }
    
    public void setRowNodeAccessor(AbstractRowElementNodeAccessor accessor)
    {
        // Must be set before hasRowEditor or getStaticNamePattern is called, as both use this
        // accessor without a null check.
        m_rowNodeAccessor = accessor;
    }

    public AbstractRowElementNodeAccessor getRowElementNodeAccessor()
    {
        return m_rowNodeAccessor;
    }
    
    public boolean hasRowEditor()
    {
        // True when the row accessor declares at least one reference type.
        return getRowElementNodeAccessor().getReferenceTypes()!=null &&
               getRowElementNodeAccessor().getReferenceTypes().length>0;
    }
    
    @Override
    public void setParentElement(AbstractEditorElement<C,P> parent)
    {
    	// A table may only sit inside a group element; any other parent is refused before it is
    	// stored.
    	if (!(parent instanceof AbstractEditorGroupElement))
    		throw new IllegalArgumentException("Parent must be an AbstractEditorGroupElement");
    	
    	super.setParentElement(parent);
    }
    
    public int getStaticRows()
    {
        // The schema attribute is read as a long and narrowed to int, so values outside the int
        // range wrap.
        int rowsDisplayed = (int) getNodeAccessor().getAttributeAccessor()
                                    .getSchemaAttributeValueAsLong(getSchemaNode(), IAttributeConstants.ATTR_ROWS);
        // A zero or negative row count, for example -1, falls back to 20 visible rows.
        if (rowsDisplayed <= 0)
            rowsDisplayed = 20;
        return rowsDisplayed;
    }

    public String getStaticTooltip()
    {
        final IDataNode dataNode = getDataNode();
        // Returns an empty string rather than null, both without a data node and when no tooltip
        // attribute is set.
        if (dataNode == null)
        	return "";
        
        final String tooltip = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP);
        return tooltip != null ? tooltip : "";
    }
    
    public String getStaticNamePattern()
    {
        // The pattern is taken from the row accessor's schema node, not from the table's own
        // schema node.
        final String pattern = getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsString(getRowElementNodeAccessor().getSchemaNode(), IAttributeConstants.ATTR_NAME_PATTERN);
        // An empty pattern is turned into null, so callers only need to test for null.
        if ("".equals(pattern)) // Empty pattern
        	return null;
        return pattern;
    }

    public long getMaximumNumberOfRows()
    {
        // Without a data node the limit is unbounded.
        if (getDataNode()!=null)
        try
        {
            long maxChildren = getDataNode().getAttributeValueAsLong(IAttributeConstants.ATTR_MAX);
            // A negative maximum, for example -1, means no limit and is reported as
            // Long.MAX_VALUE.
            if (maxChildren<0)
                return Long.MAX_VALUE;
            return maxChildren;
        }
        catch (InvalidOperationException e)
        {
            // fall back to an unlimited number of rows
        }
        return Long.MAX_VALUE;
    }
    
    public boolean hasMinimumNumberOfRows()
    {
        // Stays false when there is no data node or the attribute cannot be read.
        boolean minChildrenReached=false;
        if (getDataNode()!=null)
        try
        {
            long minChildren = getDataNode().getAttributeValueAsLong(IAttributeConstants.ATTR_MIN);
        
            // A minimum of -1 means there is no lower bound, which counts as reached; for example,
            // min 2 with 1 child gives false, and min 2 with 3 children gives true.
            if (minChildren!=-1)
            {
                int actualChildren = getDataNode().getChildNumber();
            
                minChildrenReached = actualChildren>=minChildren;
            }
            else
            {
                minChildrenReached = true;
            }
        }
        catch (InvalidOperationException e)
        {
            // treated as minimum not reached
        }
        
        return minChildrenReached;
    }
    
    /**
     * implementations are allowed to hold back a passed editable flag depending on own states
     */
    protected abstract void doSetEditable(boolean editable);
    public void setEditable(boolean editable)
    {
        // An unchanged flag is ignored, so subclasses are not told again.
        if (editable==m_editable)
            return;
        
        m_editable = editable;
        // Subclasses receive the combined result of isValueOrMultiplicityEditable, not the raw
        // flag, so they can apply their own rules.
        doSetEditable(isValueOrMultiplicityEditable());
    }
    public boolean isEditable(ImplConfigClassAttribute.ConfigClass.TYPE type)
    {
        // The type argument is not consulted. Non-short-circuit operators combine the stored flag
        // with the enabled state and the read-only flag.
        return (m_editable & isEnabled() & !m_readonly);
    }
    /**
     * implementations tell whether the value or the multiplicity is editable
     */
    public abstract boolean isValueOrMultiplicityEditable();

    public void setReadonly(boolean readonly)
    {
        // Unchanged values are skipped, as in setEditable.
        if (readonly==m_readonly)
            return;
        
        m_readonly = readonly;
        // A read-only change also goes through doSetEditable, because it affects whether the table
        // can be edited.
        doSetEditable(isValueOrMultiplicityEditable());
    }
    public boolean isReadonly()
    {
        return m_readonly;
    }

    protected abstract void doSetErrors(boolean errors);
    public void setErrors(boolean errors)
    {
    	doSetErrors(errors);
    }
    
    protected abstract void doSetWarnings(boolean warnings);
    public void setWarnings(boolean warnings)
    {
    	doSetWarnings(warnings);
    }
    
    protected abstract void doSetImportInfo(String[] importerInfo);
    public void setImportInfo(String[] importerInfo)
    {
    	// Null is replaced by an empty array, so implementations never receive null.
    	if (null == importerInfo)
    		importerInfo = new String[0];
    	
    	doSetImportInfo(importerInfo);
    }

    protected abstract void doSetTooltip(String tooltip);
    public void setTooltip(String tooltip)
    {
    	// Null is replaced by an empty string before it reaches the implementation.
    	if (null == tooltip)
    		tooltip = "";
    	
    	doSetTooltip(tooltip);
    }
    // traversing methods -----------------------------------------------------

    @SuppressWarnings("unchecked")
    @Override
    public AbstractEditorElement<C,P>[] getChildElements()
    {
        // A table exposes no child elements; its rows are reached through the row accessor.
        return new AbstractEditorElement[]{};
    }

    // overrides --------------------------------------------------------------

    // retarget the actual node depending on the current node type of this
    // element
    @Override
    protected IDataNode retargetShowNode(IDataNode showNode)
    {
        // If a child shares this element's schema, the node is passed through unchanged.
        if (hasChildWithSameSchema())
            return showNode;
        
        final IDataNode dataNode = getDataNode();
        final IDataNode lastSelectedNode = getLastSelectedNode();
        // When asked to show itself, the table re-selects its last selected row node. Reference
        // nodes are left out of this and show the table node itself.
        if(showNode==dataNode && lastSelectedNode!=null 
                && !(lastSelectedNode instanceof ReferenceDataNode))
        {
            return lastSelectedNode;
        }
        
        return showNode;
    }

    // actual child to show depending on node
    @Override
    protected boolean showChilds(IDataNode node, OperationStatus status)
    {
        return false;
    }

    @Override
    protected void hideChilds(OperationStatus status)
    {
        
    }

    @Override
    protected boolean updateFocus(IDataNode showNode, boolean childGotShown, OperationStatus status)
    {
        // A shown child already has the focus, so this element does not change its selection.
        if(childGotShown)
            return true;
        
        ISchemaNode showSchemaNode;
        try
        {
            showSchemaNode = showNode.getSchemaNode();
        }
        catch (InvalidOperationException e)
        {
            showSchemaNode = null;
        }
        final ISchemaNode mySchemaNode = getSchemaNode();
        // The table is selected when the shown node's schema is its own schema or one of that
        // schema's direct children, such as a column. A schema lookup that fails clears the
        // selection.
        setSelected(showSchemaNode!=null && 
                (mySchemaNode==showSchemaNode||
                 mySchemaNode.getChilds().contains(showSchemaNode)
                 ),
                 showNode);
        
        return this.isSelected();
    }

    @Override
    public int getEventMask()
    {
        return 41083;
    }
    
    @Override
    protected void registerListeners()
    {
        // Each schema node of this element, such as each column, gets its own node-change
        // registration before the superclass registers the rest.
        for (ISchemaNode columnNode : getSchemaNodes())
        {
            getEditor().registerNodeChangeListener(this, columnNode);
        }
        
        super.registerListeners();

    }


    // internal methods -------------------------------------------------------

    @Override
    public void doUpdateAllMarkers()
    {
        final IDataNode dataNode = getDataNode();
        if (dataNode==null)
            return;

        // Bit 1 of the status marks errors and bit 2 marks warnings; for example, 3 sets both and
        // 2 sets warnings only.
        int status = getStatus(dataNode);
        setErrors((status&1)!=0);
        setWarnings((status&2)!=0);
    }

    @Override
    public void doUpdateMarkers(Collection<IDataNode> dataNodes)
    {
        // The superclass runs first; this element's own markers are refreshed only when its data
        // node is among the changed nodes.
        super.doUpdateMarkers(dataNodes);
        
        final IDataNode dataNode = getDataNode();
        
        if (!dataNodes.contains(dataNode))
            return;

        int status = getStatus(dataNode);
        setErrors((status&1)!=0);
        setWarnings((status&2)!=0);
        
    }

    // attribute related methods ----------------------------------------------

    @Override
    protected void doUpdateAttribute(IDataNode dataNode, String name)
    {
        // Status attributes are handled without returning, but no later branch matches these
        // names, so the method ends after this.
        if (IAttributeConstants.ATTR_INVALID.equals(name)||
                IAttributeConstants.ATTR_WARNING.equals(name))
        {
            updateStatus(dataNode);
        }
        
        if (IAttributeConstants.ATTR_TOOLTIP.equals(name))
        {
            final String tooltip = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP);
            setTooltip(tooltip);
            return;
        }
        else if (IAttributeConstants.ATTR_IMPORT_INFO.equals(name))
        {
            String[] importerInfo = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(dataNode, IAttributeConstants.ATTR_IMPORT_INFO);
            if (null == importerInfo)
            	importerInfo = new String[0];
            setImportInfo(importerInfo);    
            return;
        }
        else if (IAttributeConstants.ATTR_ENABLE.equals(name) ||
                 IAttributeConstants.ATTR_EXISTING_INTERNAL.equals(name) ||
                 "VARIANTS".equals(name))
        {
            try
            {
				// The table is enabled only when the node exists and belongs to the current
				// variant; a failed check disables it.
				setEnabled(dataNode.isExisting() && dataNode.isPartOfCurrentVariant());
			}
            catch (InvalidOperationException e)
            {
            	setEnabled(false);
			}
            return;
        }
        else if (IAttributeConstants.ATTR_READONLY.equals(name))
        {
            // Starts as read-only. When a value config class is possible, the value check replaces
            // this start, and the multiplicity check is ANDed in, so the result is read-only only
            // when both checks say so. For example, value read-only and multiplicity writable
            // gives false.
            boolean readonly = true;
            if (ImplConfigClassAttribute.canHaveValueConfigClass(dataNode.getBoundSchemaNode()))
                readonly = AttributeUtility.isReadOnly(dataNode, 
                                                            ImplConfigClassAttribute.ConfigClass.TYPE.VALUE, 
                                                            INode.FL_CN_SILENT_RO, 
                                                            OperationStatus.getOkStatus());
            readonly &= AttributeUtility.isReadOnly(dataNode, 
                    ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, 
                    INode.FL_CN_SILENT_RO, 
                    OperationStatus.getOkStatus());
            setReadonly(readonly);
            return;
        }
        else if (IAttributeConstants.ATTR_EDITABLE.equals(name))
        {
            boolean editable = getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_EDITABLE);
            setEditable(editable);
            return;
        }
    }
    
    @Override
    public void doUpdateAllAttributes(boolean force)
    {
        final IDataNode dataNode = getDataNode();
        if (dataNode==null)
            return;
        
        IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
        
        // Each group below is refreshed when forced, or when its attribute is automatic for this
        // node.
        if (force ||
            attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_INVALID) ||
            attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_WARNING) 
            )
        {
            updateStatus(dataNode);
        }
        
        if (force || 
            attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_IMPORT_INFO))
        {
            String[] importInfo = attribAccessor.getDataAttributeValueAsStringArray(dataNode, IAttributeConstants.ATTR_IMPORT_INFO);
            if (null == importInfo)
            	importInfo = new String[0];
            setImportInfo(importInfo);
        }
        
        if (force || 
            attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_TOOLTIP))
        {
            String tooltip = attribAccessor.getDataAttributeValueAsString(dataNode, IAttributeConstants.ATTR_TOOLTIP);
            setTooltip(tooltip);
        }

        if (force || 
                attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_EXISTING_INTERNAL) ||
        		attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_ENABLE)
            )
        {
		    try
		    {
				setEnabled(dataNode.isExisting() && dataNode.isPartOfCurrentVariant());
			}
		    catch (InvalidOperationException e)
		    {
		    	setEnabled(false);
			}
        }

        // The read-only state is recomputed on every call, forced or not, using the same rule as
        // doUpdateAttribute.
        boolean readonly = true;
        if (ImplConfigClassAttribute.canHaveValueConfigClass(dataNode.getBoundSchemaNode()))
            readonly = AttributeUtility.isReadOnly(dataNode, 
                                                        ImplConfigClassAttribute.ConfigClass.TYPE.VALUE, 
                                                        INode.FL_CN_SILENT_RO, 
                                                        OperationStatus.getOkStatus());
        readonly &= AttributeUtility.isReadOnly(dataNode, 
                ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, 
                INode.FL_CN_SILENT_RO, 
                OperationStatus.getOkStatus());
        setReadonly(readonly);
    	
        if (force ||
                attribAccessor.isAutomaticAttribute(dataNode, IAttributeConstants.ATTR_EDITABLE))
        {
            boolean editable = attribAccessor.getDataAttributeValueAsBoolean(dataNode, IAttributeConstants.ATTR_EDITABLE);
            setEditable(editable);
        }
    }

    @Override
    public boolean isEnabled()
    {
        // A forced disable overrides whatever the superclass reports.
        return !isForceDisable() && super.isEnabled(); 
    }
    
    // internal members -------------------------------------------------------
    private boolean             m_editable=true;
    /**
     * Together with m_editable, this is only changed through the setters, which skip unchanged
     * values.
     */
    private boolean             m_readonly=false;
    /**
     * Describes the table rows; set from outside through setRowNodeAccessor.
     */
    private AbstractRowElementNodeAccessor m_rowNodeAccessor;

    // override type returns --------------------------------------------------
    
    @Override
    public AbstractTableElementNodeAccessor getNodeAccessor()
    {
        // The cast cannot fail, because init accepts only table accessors.
        return (AbstractTableElementNodeAccessor)super.getNodeAccessor();
    }
    
    @Override
    public void dispose()
    {
        super.dispose();
        // The data node is cleared after the superclass has disposed, so the element no longer
        // refers to data.
        setDataNode(null);
    }
}
