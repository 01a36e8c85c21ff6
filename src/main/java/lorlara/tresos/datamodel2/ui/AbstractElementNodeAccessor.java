/*
 * Links an editor element to its schema node and data nodes, and gives access to the editor, its
 * operation executor and the attribute accessor. Subclasses supply the data nodes, reference types
 * and referenced nodes through abstract doGet... methods. The public getters return the first
 * match, or null, or an empty array. configure sets the schema node and init binds the editor
 * element, and until init the editor-related getters return null. Attribute changes are run as
 * operations on the editor's executor. A short-name change first asks whether references should be
 * adapted, as the user preference decides.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INodeTypedObject;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.operations.SetAttributeOperation;
import lorlara.tresos.datamodel2.data.operations.SetShortNameOperation;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.ui.options.ViewerOptions;
import lorlara.tresos.lib2.job.operations.IOperationExecutor;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;

public abstract class AbstractElementNodeAccessor
                                                        implements
                                                        INodeTypedObject
{
    // constructors -----------------------------------------------------------
    public AbstractElementNodeAccessor()
    {
        // Without a type the node type stays null; both the editor element and the schema node are
        // set later, by init and configure.
        m_nodeType = null;
        m_editorElement = null;
        m_schemaNode = null;
    }
    
    public AbstractElementNodeAccessor(String type)
    {
        m_nodeType = type;
        m_editorElement = null;
        m_schemaNode = null;
    }
    
    // public methods ---------------------------------------------------------
    public void configure(ISchemaNode m_schemaNode)
    {
        // Only stores the schema node; getSchemaNode returns null until this is called.
        this.m_schemaNode = m_schemaNode;
    }
    
    @Override
    public String getNodeType()
    {
        return m_nodeType;
    }
    
    public void init(AbstractEditorElement<?,?> m_editorNode)
    {
        this.m_editorElement = m_editorNode;
    }
    
    public boolean isInitialized()
    {
        // Initialized means only that an editor element is bound; the schema node may still be
        // unset.
        return m_editorElement!=null;
    }
    
    // navigation							
    public AbstractEditorElement<?, ?> getEditorElement()
    {
        return m_editorElement;
    }
    
    public AbstractEditor<?,?> getEditor()
    {
        // Returns null before init, rather than failing.
        return m_editorElement==null?null:m_editorElement.getEditor();
    }
    /**
     * @return the operationExecutor the actual editor
     */
    public IOperationExecutor getNodeOperationExecutor()
    {
    	AbstractEditor<?, ?> editor = getEditor();
    	// Null whenever there is no editor, so callers must check the result.
    	return editor==null?null:editor.getOperationExecutor();
    }                             

    public boolean isMinListChildCreationEnabled()
    {
        final ViewerOptions viewerOptions = getEditor().getViewerOptions();
        // The preference disables creation, so its value is inverted; an unset preference (null)
        // leaves creation enabled.
        Boolean isEnabled = viewerOptions.getBoolean("projectPreferences", "disableMinListChildCreation");
        if (isEnabled==null)
            return true;
        return !isEnabled;
    }
    
    // schema -----------------------------------------------------------------
    public ISchemaNode getSchemaNode()
    {
    	return m_schemaNode;
    }
    
    // data -------------------------------------------------------------------
    abstract protected IDataNode[] doGetDataNodes();
    
    /**
     * Returns the data nodes that are associated with this element node accessor.
     * @see AbstractElementNodeAccessor#getDataNode(IDataNode)
     */
    public IDataNode[] getDataNodes()
    {
        return doGetDataNodes();
    }
    
    /**
     * Returns the concrete data node that is associated with this element node accessor
     * and either matches the given parent data node or the parent setting is ignored.
     * @see AbstractElementNodeAccessor#doGetDataNode(IDataNode)
     */
    protected IDataNode doGetDataNode(IDataNode parentDataNode) {
        // By default the parent is ignored and the first data node is returned; subclasses
        // override this to match the parent.
        return getDataNode();
    }
    
    /**
     * Returns the concrete data node that is associated with this element node accessor
     * and either matches the given parent data node or the parent setting is ignored.
     */
    public IDataNode getDataNode(IDataNode parentDataNode) {
        return doGetDataNode(parentDataNode);
    }
    
    /**
     * Returns the concrete data node that is associated with this element node accessor.
     */
    public IDataNode getDataNode()
    {
        IDataNode[] dataNodes = doGetDataNodes();
        // Returns null for both a null array and an empty array, otherwise the first element.
        return dataNodes!=null&&dataNodes.length>0
            ?dataNodes[0]
            :null;
    }

    
    abstract protected String[] doGetReferenceTypes();
    public String[] getReferenceTypes()
    {
        final String[] referenceTypes = doGetReferenceTypes();
        // Never returns null; a missing result becomes an empty array.
        return referenceTypes != null ? referenceTypes : new String[0];
    }
    
    abstract protected IDataNode[] doGetReferencedDataNodes(String referenceType);
    public IDataNode[] getReferencedDataNodes(String referenceType)
    {
        return doGetReferencedDataNodes(referenceType);
    }

    /**
     * @return the first referenced data node having the passed referenceType. MAY RETURN NULL!
     */
    public IDataNode getReferencedDataNode(String referenceType)
    {
        IDataNode[] dataNodes = doGetReferencedDataNodes(referenceType);
        // Same rule as getDataNode: the first element, or null when the array is null or empty.
        return dataNodes!=null&&dataNodes.length>0
            ?dataNodes[0]
            :null;
    }

    // attribute accessor -----------------------------------------------------
    abstract public IAttributeAccessor getAttributeAccessor();





    // operation methods ------------------------------------------------------
    public void setAttribute(String attributeQName, String[] values)
    {
        // Public entry point; subclasses change the behaviour by overriding doSetAttribute.
        doSetAttribute(attributeQName, values);
    }
    
    protected void doSetAttribute(String name, String[] values)
    {
        IOperationExecutor executor = getNodeOperationExecutor();
        // Fails early when there is no editor or executor, or no data node, before any operation
        // is built.
        if(executor==null)
            throw new IllegalStateException("Editor has not NodeOperationExecutor");
        IDataNode dataNode = getDataNode();
        if(dataNode==null)
            throw new IllegalStateException("Failed to get a DataNode");
        
        OperationStatus status = OperationStatus.getOkStatus();
        if(IAutosarConstants.ATTR_SHORTNAME.equals(name))
        {
            // The user is asked only for short-name changes, because only these may adapt
            // references.
            boolean updateReferences = getUserDecisionOnAdaptingRefs();

            String newShortName = null;
            // Only the first value is used as the new name; a null or empty array passes a null
            // name.
            if(values!=null && values.length > 0)
                newShortName = values[0];
            
            executor.execute(new SetShortNameOperation(dataNode, newShortName, getEditor(), updateReferences), status);
        }
        else
            executor.execute(new SetAttributeOperation(dataNode, name, values, getEditor()), status);
        // Failures are logged through the editor instead of being thrown.
        if(!status.isOk())
            getEditor().log(status);
            
    }
    
    protected boolean getUserDecisionOnAdaptingRefs()
    {
        boolean decision = false;
        IPreferenceStore store =PlugInDataModel2.getDefault().getPreferenceStore();
        final String prefAdaptRef = store.getString("pref_show_dialog_adapt_references");
        // With "ask_user" a yes/no dialog decides, and its toggle is linked to the same preference
        // key. Otherwise only the value "always" adapts references; any other value, including an
        // unset one, means no.
        if("ask_user".equals(prefAdaptRef))
        {
            MessageDialogWithToggle dialog = MessageDialogWithToggle.openYesNoQuestion(
                    UI.getShell(),
                    DataModel2NLS.TITLE_REFACTOR_REFERENCES(),
                    DataModel2NLS.TXT_DIALOG_FOR_FOR_RENAME_CONTAINER(),
                    null,// Neverask message
                    false,                			
                    store,
                    "pref_show_dialog_adapt_references");
            decision = dialog.getReturnCode() == IDialogConstants.YES_ID;
        }
        else
        {
            decision =  "always".equals(prefAdaptRef);
        }
        
        return decision;
    }
    
    // internal members -------------------------------------------------------
    private String                      m_nodeType;
    /**
     * Set by init; its presence defines isInitialized and the editor lookup.
     */
    private AbstractEditorElement<?,?>  m_editorElement;
    private ISchemaNode                 m_schemaNode;
}
