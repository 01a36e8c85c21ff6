package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.VerifyJob;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.events.AttributeRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.events.ParentChangeNodeAdaptionEvent;
import lorlara.tresos.datamodel2.data.events.ValueChangeNodeEvent;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.INodeMarker;
import lorlara.tresos.datamodel2.data.node.INodeTypedObject;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.ui.options.ViewerOptions;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.IStateSaver;
import lorlara.tresos.lib2.ui.options.IViewerOptionsProvider;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.converters.IntegerValues;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractEditorElement<C,P> implements INodeEventListener, INodeTypedObject, IStateSaver {
    // status of this element
    public static final int STATUS_NONE = 0;
    public static final int STATUS_ERRORS = 1;
    public static final int STATUS_WARNINGS = 2;
    
    private String nodeType = null;
    
    //***************************************
    //   variables which are set during init
    //***************************************
    private AbstractEditor<C, P> editor = null;
    private AbstractElementNodeAccessor accessor = null;
    private String elementId = null;
    private AbstractEditorElement<C, P> parent = null;
    protected Set<ISchemaNode> schemaNodes = new LinkedHashSet<ISchemaNode>();
    private String label = null;
    
    private boolean isShown = false;  // is the element shown (part of the gui)
    
    private IDataNode selectedNode = null;
    private boolean selected = false; // is this element selected
	protected boolean hasChildWithSameSchema = false;
	private boolean forceDisable = false; // true to disable the component
	private boolean navigateable = true; // true to enable navigation to this page
	
	private boolean stateLoaded = false;
	
    private boolean isGUIConnected = false;
    
    public AbstractEditorElement() {}

    public AbstractEditorElement(String type) {
        this.nodeType = type;
    }
    
    public String getNodeType() {
        return this.nodeType;
    }
    
    // called from the editor
    public void doInit(OperationStatus status) {
        // calculate the static label
        this.label = calculateStaticLabel();
    }
    
    protected String calculateStaticLabel() {
        IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
        String ret = null;
        if (attribAccessor.hasSchemaAttribute(getSchemaNode(), IAttributeConstants.ATTR_LABEL)) {
            ret = attribAccessor.getSchemaAttributeValueAsString(getSchemaNode(), IAttributeConstants.ATTR_LABEL);
        } 
        
        // A missing or empty label attribute falls back to the schema name. For a module
        // definition, the name of the schema parent is used instead.
        if ((ret==null) || (ret.isEmpty())) {
            // use the name
            ISchemaNode schemaNode = getSchemaNode();
            if (IAutosarConstants.TYPE_MODULE_DEF.equals(schemaNode.getNodeType())) {
                // in case we have a moduledef reference use the short name of the container as label
                ret = schemaNode.getParent().getName();
            } else {
                ret = schemaNode.getName();
            }
        }
        return ret;
    }

    /**
     * The parent must be set with setParentElement before this call, and it must itself be
     * initialized, because setId needs its id. The accessor is initialized before getSchemaNode is
     * used, since getSchemaNode delegates to it.
     */
    public void init(AbstractElementNodeAccessor nodeAccessor, AbstractEditor<C, P> configEditor, OperationStatus status) {
        if (!isParentInitialized()) {
            throw new IllegalStateException("Parent is not set");
        }
        if (configEditor==null) {
            throw new IllegalArgumentException("Missing parameter editor");
        }
        if (nodeAccessor==null) {
            throw new IllegalArgumentException("Missing parameter accessor");
        }
        
        // initialize
        this.editor = configEditor;
        this.accessor = nodeAccessor;
        this.accessor.init(this);

        
        if (getSchemaNode()==null) {
            throw new IllegalStateException("getSchemaNode() returned null");
        }
        
        // get the schemanodes 
        for (ISchemaNode schemaNode : getNavigateableSchemaNodes()) {
            this.schemaNodes.add(schemaNode);
        }
        
        // add this schema also to all the parents
        if (getParentElement() != null) {
                // The whole set is pushed upward, so every ancestor's schemaNodes also contains
                // the schema nodes of all its descendants.
                getParentElement().addChildSchemaNodes(this.schemaNodes.toArray(new ISchemaNode[]{}));
        }
                
        // calculates and sets the element id
        setId();
        
        // doInit runs after the id is registered, so labels and subclasses can rely on getId.
        doInit(status);
    }
    
    private void setId() {
        if (editor==null) {
            throw new IllegalStateException("Editor not set");
        }
        if (!(editor instanceof AbstractMultiPageEditor)) {
            throw new IllegalStateException("Editor must be a AbstractMultiPageEditor");
        }
        StringBuilder id = new StringBuilder();
        
        if (parent!=null) {
            String parentId = parent.getId();
            if (parentId==null) {
                throw new IllegalStateException("Parent is not initialized");
            }
            id.append(parentId);
            id.append("/");
        }
        String schemaNodeName = null;
        if (getSchemaNode()!=null) {
            // Elements under a choice take the choice's name, so the id path follows the choice
            // rather than the chosen branch.
            if (getSchemaNode().getParent() instanceof ChoiceSchemaNode || getSchemaNode().getParent() instanceof ChoiceDataNode) {
                schemaNodeName = getSchemaNode().getParent().getName();
            } else {
                schemaNodeName = getSchemaNode().getName();
            }
        }
        if (schemaNodeName == null) {
            throw new IllegalStateException("Cannot determine SchemaNodeName");
        }
        id.append(schemaNodeName);
        
        // If the base id is already registered, a numeric suffix is tried until a free id is
        // found. For example, with "Cfg/Port" taken it tries "Cfg/Port_1", then "Cfg/Port_2". Each
        // attempt first cuts the id back to the base, so suffixes never pile up as "_1_2".
        int baseIdLength = id.length();
        int counter = 0;
        while (((AbstractMultiPageEditor)editor).getEditorElement(id.toString()) != null) {
            if (id.length()>baseIdLength) {
                id.delete(baseIdLength, id.length());
            }
            id.append('_');
            counter++;id.append(counter);
        }
        this.elementId = id.toString();
        
        ((AbstractMultiPageEditor)editor).addEditorElement(this);
    }
    
    public String getId() {
        return this.elementId;
    }
    
    public abstract boolean isLabel();
    
    public boolean isInitialized() {
        return this.editor != null;
    }
    
    /**
     * A second call does nothing, because the editor reference is cleared here. After disposal
     * getSchemaNodes returns an empty set, and the state methods throw because the editor is gone.
     */
    public void dispose() {
        if (!isInitialized()) {
            return;
        }
        
        unregisterListeners();
        
        this.editor = null;
        this.accessor = null;
        this.parent = null;
        this.schemaNodes = null;
    }

    
    //**********************************************************************************
    // saving / restoring of state information (for example opened tree nodes, ...)
    //**********************************************************************************
    
    /**
     * Initializes the state (create the default) 
     */
    protected void doInitState() {
        // empty
    }
    
    /**
     * Loads its state from the global state map of the editor
     */
    public void doLoadState() {
        // empty
    }
    
    /**
     * Saves its internal state to store in the global state map open the editor
     */
    public void doSaveState() {
        // empty
    }
    
    protected boolean hasState(String name) {
        return getViewerOptions().hasOption("stateOptions", getStateVariableOption(name));
    }

    /**
     * Writes the default only if no value is stored yet. The set methods always overwrite.
     */
    protected void initStringState(String name, String value) {
        if (!getViewerOptions().hasOption("stateOptions", getStateVariableOption(name))) {
            getViewerOptions().setString("stateOptions", getStateVariableOption(name), value);
        }
    }
    protected void initBooleanState(String name, boolean value) {
        if (!getViewerOptions().hasOption("stateOptions", getStateVariableOption(name))) {
            getViewerOptions().setBoolean("stateOptions", getStateVariableOption(name), value);
        }
    }
    protected void initIntegerState(String name, int value) {
        if (!getViewerOptions().hasOption("stateOptions", getStateVariableOption(name))) {
            getViewerOptions().setInteger("stateOptions", getStateVariableOption(name), value);
        }
    }
    protected void initFloatState(String name, float value) {
        if (!getViewerOptions().hasOption("stateOptions", getStateVariableOption(name))) {
            getViewerOptions().setFloat("stateOptions", getStateVariableOption(name), value);
        }
    }
    
    protected void setStringState(String name, String value) {
        getViewerOptions().setString("stateOptions", getStateVariableOption(name), value);
    }
    protected void setBooleanState(String name, boolean value) {
        getViewerOptions().setBoolean("stateOptions", getStateVariableOption(name), value);
    }
    protected void setIntegerState(String name, int value) {
        getViewerOptions().setInteger("stateOptions", getStateVariableOption(name), value);
    }
    protected void setFloatState(String name, float value) {
        getViewerOptions().setFloat("stateOptions", getStateVariableOption(name), value);
    }
    
    public String getStringState(String name) {
        return getViewerOptions().getString("stateOptions", getStateVariableOption(name));
    }
    
    /**
     * A missing value reads as false. The integer and float getters return -1, which cannot be
     * told apart from a stored -1.
     */
    public boolean getBooleanState(String name) {
        Boolean v = getViewerOptions().getBoolean("stateOptions", getStateVariableOption(name));
        return v != null ? v : false;
    }
    
    public int getIntegerState(String name) {
        Integer v = getViewerOptions().getInteger("stateOptions", getStateVariableOption(name));
        return v != null ? v : -1;
    }
    
    public float getFloatState(String name) {
        Float v = getViewerOptions().getFloat("stateOptions", getStateVariableOption(name));
        return v != null ? v : -1f;
    }
    
    /**
     * Keys are "<id>@<name>", for example "Cfg/Port@expanded". Before setId has run the bare name
     * is used, so such keys are not tied to the element.
     */
    private String getStateVariableOption(String name) {
        String id = getId();
        return id != null ? id + "@" + name : name;
    }
    
    private ViewerOptions getViewerOptions() {
        if ((editor != null) && (editor.getViewerOptions() != null)) {
            return editor.getViewerOptions();
        }
        throw new IllegalStateException("Editor is not set");
    }

    public IViewerOptionsProvider getViewerOptionsProvider() {
        return getViewerOptions().getProvider("stateOptions");
    }
    
    protected boolean isParentElement(IDataNode dataNode) {
        AbstractEditorElement<C, P> parentElement = getParentElement();
        while (parentElement!=null) {
            IDataNode parentNode = parentElement.getDataNode();
            // The comparison is by identity, and ancestors without a data node are skipped.
            if (parentNode!=null && dataNode==parentNode) {
                return true;
            }
            parentElement = parentElement.getParentElement();
        }
        return false;
    }
    
    public String getStaticLabel() {
        return this.label;
    }
    
    public AbstractElementNodeAccessor getNodeAccessor() {
        return this.accessor;
    }
    
    public abstract C getComponent(OperationStatus status);
    public abstract P getParentComponentFor(AbstractEditorElement<C,P> elem, OperationStatus status);
    
    
    public AbstractEditor<C, P> getEditor() {
        return this.editor;
    }

    //********************************
    // child and parent related methods
    //********************************

    public void setParentElement(AbstractEditorElement<C, P> parent) {
        this.parent = parent;
    }
    public abstract AbstractEditorElement<C, P>[] getChildElements();
    public AbstractEditorElement<C, P> getParentElement() {
        return this.parent;
    }
    
    public boolean isParentInitialized() {
        return (this.parent != null);
    }

    
    //********************************
    // show / hide methods
    //********************************
    
    /**
     * Shows / creates the gui for this element. The element is per default a child of
     * the current active selected component in the editor
     */
    protected abstract void doShow(OperationStatus status);
    /**
     * Each step stops on the first non-OK status. The component is built before the children, the
     * view is filled after the children, and the focus is set last using the child result.
     */
    public boolean show(IDataNode showNode, OperationStatus status) {
        showNode = initDataNodes(showNode, false, status);
        if ((showNode==null) || (!status.isOk())) {
            return false;
        }
        
        // built the treeitem / gui component for this node / element
        getComponent(status);
        if (!status.isOk()) {
            return false;
        }
        
        // create the childs
        boolean childGotFocus = showChilds(showNode, status);
        if (!status.isOk()) {
            return false;
        }
        
        // now set the values, update the status, ... 
        doUpdateView(status);
        if (!status.isOk()) {
            return false;
        }
        
        // move the focus to this or a child component
        return updateFocus(showNode, childGotFocus, status);
        
    }
    
    protected IDataNode initDataNodes(IDataNode showNode, boolean recursive, OperationStatus status) {
        // State is loaded once per GUI connection. doInitState runs first so that defaults exist
        // before doLoadState reads them. doDisconnectGUI clears the flag, so the next show loads
        // the state again.
        if (!this.stateLoaded)
		{
        	doInitState();
            doLoadState();
            this.stateLoaded = true;
		}
        
        showNode = retargetShowNode(showNode);
        if (showNode==null) {
            return null;
        }
        
        // set the data and the schema nodes
        this.changeDataNodes(true, showNode, status);
        if (!status.isOk()) {
            return null;
        }
        
        if (recursive) {
            for (AbstractEditorElement<C, P> child : getChildElements()) {
                child.initDataNodes(showNode, recursive, status);
            }
        }
        
        return showNode;
    }
    
    protected abstract void doHide(OperationStatus status);
    /**
     * The element is deselected before its children are hidden. Data nodes are unset even when
     * hiding the children failed, but doHide is skipped in that case.
     */
    public void hide(OperationStatus status) {
        if (!isShown()) {
            return;
        }
        
        setSelected(false, null);
        
        hideChilds(status);
        
        // unset the data and the schema nodes
        this.unsetDataNodes();
        
        if (!status.isOk()) {
            return;
        }
        
        
        doHide(status);
    }
    
    protected IDataNode retargetShowNode(IDataNode showNode) {
        // default not needed
        return showNode;
    }
    
    protected abstract boolean changeDataNodes(boolean show, IDataNode showNode, OperationStatus status);    

    
    protected abstract void unsetDataNodes();
    
    /**
     * Shows the child elements of this element
     * @return true if one of the child elements got the focus
     */
    protected abstract boolean showChilds(IDataNode showNode, OperationStatus status);
    protected abstract void hideChilds(OperationStatus status);
    
    /**
     * Updates the focus
     * @param showNode
     * @return true if the focus was set otherwise false
     */
    protected abstract boolean updateFocus(IDataNode showNode, boolean childGotFocus, OperationStatus status);
    
    protected void setShown(boolean isShown) {
        this.isShown = isShown;
    }
    public boolean isShown() {
        return this.isShown;
    }
    
    protected abstract boolean doSetSelected(boolean isSelected);
    protected void setSelected(boolean isSelected, IDataNode dataNode) {
        // The stored flag is whatever the subclass reports, which may differ from the request. The
        // selection only propagates when selecting with a node.
        this.selected = doSetSelected(isSelected);
        if (isSelected && dataNode != null) {
            setSelection(this, dataNode, hasFocus());
        }
    }
    public boolean isSelected() {
        // An element that is not shown is never reported as selected, whatever the stored flag
        // says.
        return isShown() && selected;
    }

    protected abstract boolean doHasFocus();
    public boolean hasFocus() {
        return doHasFocus();
    }
    
    /**
     * Each ancestor records the node on the way up. Only the root element fires the editor event,
     * and no event is fired if the root has no editor.
     */
    protected void setSelection(AbstractEditorElement<C,P> element, IDataNode selectedNode, boolean gotFocus) {
        
        setSelectedNode(selectedNode);
        if (this.parent!=null) {
            this.parent.setSelection(element, selectedNode, gotFocus);
        } else if (editor!=null) {
            editor.fireSelectionChanged(new MPESelectionChangeEvent<C,P>(element, selectedNode, true, gotFocus));
        }
    }
    
    protected void setSelection(AbstractEditorElement<C,P> element, IDataNode shownNode, IDataNode selectedNode, boolean shallAffectNavigationHistory, boolean gotFocus) {
        
        setSelectedNode(selectedNode);
        if (this.parent!=null) {
            this.parent.setSelection(element, shownNode, selectedNode, shallAffectNavigationHistory, gotFocus);
        } else if (editor!=null) {
            editor.fireSelectionChanged(new MPESelectionChangeEvent<C,P>(element, shownNode, selectedNode, true, gotFocus));
        }
    }
    
    public void setSelectedNode(IDataNode selectedNode) {
        this.selectedNode = selectedNode;
    }
    public IDataNode getLastSelectedNode() {
        return this.selectedNode;
    }

    protected void setForceDisable(boolean forceDisable) {
    
        this.forceDisable = forceDisable;
    }
    
    public final boolean isForceDisable() {
    
        return this.forceDisable;
    }
    
    //**********************************************
    // listeners
    //**********************************************
    
    protected void unregisterListeners() {
        setShown(false);
        
        // Removes this element from all node change registrations at once, while
        // unregisterAsListener removes a single schema node.
        editor.unregisterNodeChangeListener(this);
    }
    protected void registerListeners() {
        setShown(true);
    }
    
    protected void registerAsListener(ISchemaNode schemaNode) {
        editor.registerNodeChangeListener(this, schemaNode);
    }
    protected void unregisterAsListener(ISchemaNode schemaNode) {
        editor.unregisterNodeChangeListener(this, schemaNode);
    }
    
    
    //**********************************************
    // data / schema related
    //**********************************************
    
    public ISchemaNode getSchemaNode() {
        if (this.accessor == null) {
            return null;
        }
        return this.accessor.getSchemaNode();
    }
    
    
    /**
     * Returns a list of all schema nodes for which data nodes are displayed by this element.
     * @return a unmodifiable set of ISchema nodes. The set is empty if nothing is registered.
     */
    public Set<ISchemaNode> getSchemaNodes() {
        if (this.schemaNodes == null) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(this.schemaNodes);
    }
    
    /**
     * Returns a list of all schema nodes for which data nodes are displayed by this element which can be used to jump directly 
     * @return a list of ISchema nodes. The list is empty if nothing is registered.
     */
    public ISchemaNode[] getNavigateableSchemaNodes() {
        if (!this.navigateable) {
            return new ISchemaNode[] {};
        }
        return new ISchemaNode[] {getSchemaNode()};
    }
    
    public boolean isNavigateable() {
        // An element is also reported as not navigateable when a subclass returns null or an empty
        // array.
        if (!this.navigateable) {
            return false;
        }
        ISchemaNode[] nodes = getNavigateableSchemaNodes();
        return (nodes != null) && (nodes.length>0);
    }
    
    public void setNavigateable(boolean b) 
    {
        this.navigateable = b;
    }
    
    /**
     * Adds the given schema nodes to the schema nodes of this element and
     * passes them on to the parent elements.
     * This is used to build the registered schema nodes of this element (which
     * includes all schema nodes of its childs).
     * @param regSchemaNodes list of registered schema nodes (may contain duplicates)
     */
    public void addChildSchemaNodes(ISchemaNode[] regSchemaNodes) {
        List<ISchemaNode> childSchemaNodes = Arrays.asList(regSchemaNodes);
        // The child set includes the child's own schema node. If it matches this element's schema
        // node, the flag is set.
        if (childSchemaNodes.contains(this.accessor.getSchemaNode())) {
            this.hasChildWithSameSchema = true;
        }
        // Duplicates are absorbed by the LinkedHashSet, which keeps first-insertion order. The
        // full accumulated set, not just the new nodes, is forwarded to the parent.
        this.schemaNodes.addAll(childSchemaNodes);
        if (getParentElement() != null) {
            getParentElement().addChildSchemaNodes(schemaNodes.toArray(new ISchemaNode[]{}));
        }
    }
    
    protected boolean hasChildWithSameSchema() {
        return this.hasChildWithSameSchema;
    }

    public abstract IDataNode getDataNode();
    //TODO do we really need the setDataNode Method or can we find a better way ?
    public abstract void setDataNode(IDataNode dataNode);
    
    
    //**********************************************
    // update the gui
    //**********************************************
    protected void doUpdateView(OperationStatus status) {
        if (isShown()) {
            doShow(status);
            if (!status.isOk()) {
                return;
            }

            // update the attributes (userDefText, icon, default value, inheritance, ...)
            // this is done here because changing the text can reset the attributes
            doUpdateAllAttributes(true);
            // update the markers (error, warning, ...)
            doUpdateAllMarkers();
        } else {
            doHide(status);
            if (!status.isOk()) {
                return;
            }
        }
    }
    
    protected void doUpdateChildViews(OperationStatus status) {
        // empty
	}
    
    /**
     * Does nothing until the GUI is connected. Child views are refreshed before this element's own
     * view.
     */
    public void updateView(OperationStatus status) {
        if (!isGUIConnected()) {
            return;
        }
        
        
        changeDataNodes(true, null, status);
        if (!status.isOk()) {
            return;
        }
        
        doUpdateChildViews(status);
        if (!status.isOk()) {
            return;
        }
        
        doUpdateView(status);
    }
    
    /**
     * Updates the data of all (related) child elements.
     * If a child is an editor group it is only called for its childs, not for the parent itself!
     */
    protected abstract void doUpdateData(OperationStatus status);
    protected void doUpdateChildData(OperationStatus status) {
        // empty
    }
    /**
     * Children are updated first. This element's data is updated only if the children left the
     * status OK.
     */
    public void updateData(OperationStatus status) {
        doUpdateChildData(status);
        if (status.isOk()) {
            doUpdateData(status);
        }
    }
    
    // called in case of canceling a dialog
    protected abstract void doCancelEditing(OperationStatus status);
    public void cancelEditing(OperationStatus status) {
        doCancelEditing(status);
    }
    
    //******************************* 
    // called by GUI components (for example the MPETree)
    //*******************************
    
    public boolean navigate(IDataNode dataNode, OperationStatus status) {
        if (editor != null) {
            return editor.navigateTo(dataNode, status);
        }
        return false;
    }
    
    //******************************* 
    // update the event
    //*******************************
    protected void doUpdateValues(Collection<IDataNode> dataNodes) {
        // default do nothing
    }
    protected void doUpdateAddChilds(Map<IDataNode, Integer> addedChilds) {
        // default do nothing
    }
    protected void doUpdateRemoveChilds(List<IDataNode> childNodes) {
        // default do nothing
    }
    protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
        // default do nothing
    }

    protected abstract void doUpdateAllAttributes(boolean forceUpdate);
    public void doUpdateAllMarkers() {
        // default do nothing
    }
    public void doUpdateMarkers(Collection<IDataNode> dataNodes) {
        // no default implementation
    }
    
    /** 
     * Checks whether this element can handle the given event
     */
    protected boolean canHandleNodeChange(INodeEvent event) {
        if (((event.getEventType() & 0x8000)!=0)
                && ((getEventMask() & 0x8000)!=0)) {
            // we are only interested in the adaption events .
            return true;
        }
        return false;
    }
    
    /**
     * Removes all events for the given node from the change set
     */
    protected void removeEventsForNode(NodeChangeSet changeSet, INode row) {
		// default do nothing
	}
    
    
    /**
     * Event gets thrown if there are changes in the data model
     */
    public void nodeChange(NodeChangeSet allChanges) {
    
        // Events are ignored until init has run, while the GUI is disconnected and while the
        // element is hidden. Changes made in those states are not replayed later.
        if (!isInitialized()) {
            // element is not initialized
            return;
        }
        
        if (!isGUIConnected()) {
            return;
        }
        
        if (!isShown()) {
            // not shown anymore
            return;
        }
        
        // needed if variable element is selected
        boolean forceUpdatingAttributes = false ;
        IDataNode exchangeNode = null;
        
        // go through all events and look if there is something
        List<INodeEvent> exchangeSet = new ArrayList<INodeEvent>();
        
        for (INodeEvent event : allChanges.getAllEvents()) {
                      
            // Events with bit 4 are cast to ParentChangeNodeAdaptionEvent without a check. Any
            // event type carrying that bit must be of that class, or this throws
            // ClassCastException.
            if((event.getEventType() & 4)!=0) {
                
                ParentChangeNodeAdaptionEvent removeEvent = (ParentChangeNodeAdaptionEvent)event ;
                INode removedNode = removeEvent.getNode() ;
                    
                // The element only reacts when its own data node is the removed one and that node
                // has left the current variant. It then switches to the node found at the same
                // XPath. The selected node is set even when no replacement is found, in which case
                // it becomes null.
                if((getDataNode() == removedNode)) {
                    try {
                        if((!(removedNode.isPartOfCurrentVariant())) ) {    
                            exchangeNode = getExchangeNode((IDataNode)removedNode) ;
                            
                            setSelectedNode(exchangeNode) ;
                            if(exchangeNode!=null) {                                
                            	setDataNode(exchangeNode) ;                                
                            	forceUpdatingAttributes = true ;
                                // These events are collected before the original events are
                                // appended. That way the element sees its replacement node as
                                // changed before the rest of the change set is processed.
                                exchangeSet.add(new UpdateAutomaticAttributesNodeEvent(exchangeNode));                                
                                exchangeSet.add(new ValueChangeNodeEvent(exchangeNode,"something", exchangeNode.getValue())) ;                               
                            }	                                
                            
                        }  
                    } catch (InvalidOperationException e) {
                        ErrorLog.INSTANCE.log(e);
                    }
                }
            }
        }
        
        // fetch all events relevant to this tree
        exchangeSet.addAll(allChanges.getAllEvents());
        
        // now go through all change events
        NodeChangeSet changeSet = new NodeChangeSet();
        for (INodeEvent event : exchangeSet) {
            if (canHandleNodeChange(event)) {
                changeSet.addEvent(event);
            }
        }
        if (changeSet.size()==0) {
            return; // nothing to do
        }
        
        // get the masked events
        int eventMask = this.getEventMask();
                
        //***********
        // the changeSet contains INodeEvents now (including dyamic related types)
        
        // first handle the parent / child change events (for example delete or move)
        if(((changeSet.getEventTypeMask() & 0x18) != 0)
                && ((eventMask & 0x18) != 0)) {
            
            // 24 is 0x18, the same bits tested above. Only ChildAddNodeEvent and
            // ChildRemoveNodeEvent are expected here. Any other event in this group is cast to
            // ChildRemoveNodeEvent.
            List<INodeEvent> addRemoveEvents = changeSet.getNodeEvents(24);
                
            
            // we have to remove and add events for the same element (move), then we update the complete data
            if (containsMoveEvent(addRemoveEvents)) {
                doUpdateView(OperationStatus.getOkStatus());
                return;
            }
            
            List<IDataNode> removeNodes = new ArrayList<IDataNode>();
            Map<IDataNode, Integer> addNodes = new LinkedHashMap<IDataNode, Integer>();
            // Runs of adds and runs of removes are flushed whenever the event kind switches. This
            // keeps the callbacks in the same order as the events. The LinkedHashMap keeps add
            // order; a child added twice keeps only its last index.
            for (INodeEvent event : addRemoveEvents) {
                if (event instanceof ChildAddNodeEvent) {
                    ChildAddNodeEvent addEvent = (ChildAddNodeEvent)event;
                    if ((addEvent.getNode() instanceof IDataNode) && (addEvent.getChildNode() instanceof IDataNode)) {
                        if (removeNodes.size()>0) {
                            doUpdateRemoveChilds(removeNodes);
                            removeNodes.clear();
                        }
                        addNodes.put((IDataNode)addEvent.getChildNode(), addEvent.getIdx());
                    }
                } else {
                    ChildRemoveNodeEvent remEvent = (ChildRemoveNodeEvent)event;
                    if ((remEvent.getNode() instanceof IDataNode) && (remEvent.getChildNode() instanceof IDataNode)) {
                        if (addNodes.size()>0) {
                            doUpdateAddChilds(addNodes);
                            addNodes.clear();
                        }
                        removeNodes.add((IDataNode)remEvent.getChildNode());
                    }
                }
            }
            
            if (addNodes.size()>0) {
                doUpdateAddChilds(addNodes);
            }
            if (removeNodes.size()>0) {
                doUpdateRemoveChilds(removeNodes);
            }
            
            // now remove all events for this node
            for (INodeEvent event : addRemoveEvents) {
                removeEventsForNode(changeSet, event.getNode());
            }
        }

        // now update the automatic attributes
        if(((changeSet.getEventTypeMask() & 0x8000) != 0) 
                && ((eventMask & 0x8000) != 0)
                && getEditor() != null) {        	
                	doUpdateAllAttributes(forceUpdatingAttributes);
        }        
        
        // now update the markers (for example status)
        Set<IDataNode> processedNodes = new HashSet<IDataNode>();
        if ((changeSet.getEventTypeMask() & 0x2000) != 0
                && (eventMask & 0x2000) != 0) {
            // 8192 is 0x2000, the bit tested just above.
            List<INodeEvent> events = changeSet.getNodeEvents(8192);
            for (INodeEvent event : events) {
                if (event.getNode() instanceof IDataNode) {
                    processedNodes.add((IDataNode)event.getNode());
                } 
            }
            if (processedNodes.size()>0) {
                doUpdateMarkers(processedNodes);
            }
        }
        processedNodes.clear();
        
        // now update the values
        if ((changeSet.getEventTypeMask() & 2) != 0
                && (eventMask & 2) != 0) {
            List<INodeEvent> events = changeSet.getNodeEvents(2);
            for (INodeEvent event : events) {
                if (event.getNode() instanceof IDataNode) {
                    processedNodes.add((IDataNode)event.getNode());
                }
            }
            if (processedNodes.size()>0) {
                doUpdateValues(processedNodes);
            }
        }
        
        // now update the set / removed attributes
        if ((changeSet.getEventTypeMask() & 0x60) != 0 &&
            (eventMask & 0x60) != 0) {
            List<INodeEvent> events = changeSet.getNodeEvents(96);
            for (INodeEvent event : events) {
                // The cast assumes every attribute event targets an IDataNode. Event types in the
                // 0x60 group other than exactly 32 or 64 are skipped by the default branch.
                IDataNode dataNode = (IDataNode)event.getNode();
                String attributeName;
                switch (event.getEventType()) {
                    case 32:
                        attributeName = ((AttributeSetNodeEvent)event).getAttribute().getName();
                        break;
                    case 64:
                        attributeName = ((AttributeRemoveNodeEvent)event).getAttribute().getName();
                        break;
                    default:
                        continue;
                }
                doUpdateAttribute(dataNode, attributeName);
            }
        }
    }
    
    /**
     * Checks wether the event list contains an remove AND add event for the same node.
     * @param events List of events
     * @return true if the list contains a remove / add pair which means the nodes is moved else false
     */
    private boolean containsMoveEvent(List<INodeEvent> events) {
        // Only a remove followed later by an add of the same child counts as a move. An add that
        // comes before its remove is not detected.
        Set<INode> removed = new HashSet<INode>();
        for (INodeEvent event : new ArrayList<INodeEvent>(events)) {
            if (event instanceof ChildRemoveNodeEvent) {
                removed.add(((ChildRemoveNodeEvent)event).getChildNode());
            } else if (event instanceof ChildAddNodeEvent) {
                ChildAddNodeEvent addEvent = (ChildAddNodeEvent)event;
                if (removed.contains(addEvent.getChildNode())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    private IDataNode getExchangeNode(IDataNode removeNode)  {
        
        try {
            // get the path
            String xPath = removeNode.getPathOfNode("XPath") ;
            
            // get the node with the same path
            IDataNode node =(IDataNode) removeNode.getDataModel().getNode(xPath, PathPointer.TargetModel.NO_SYSTEM) ;             
            // For a choice node, a match that is not itself a choice is mapped to its parent. Any
            // other removed node gets the lookup result as is, which may be null.
            if((removeNode instanceof ChoiceDataNode) && (node != null) ) {
                 
                 if(node instanceof ChoiceDataNode) 
                     return node ;                 
                 else 
                     return (IDataNode)node.getParent() ;
             } 
                        
            return node ;
           
            
        } catch (InvalidOperationException e) {
            ErrorLog.INSTANCE.log(e);
        }
        
        // return null in case not found
        return null ;
    }
    
    /**
     * Verifies the given node immediately.
     */
    protected void updateStatus(IDataNode dataNode) {
        if (dataNode==null) {
            return;
        }
		
		VerifyJob.INSTANCE.verifySingleNodeImmediately(dataNode);
        
    }
    
    
    protected int getStatus(IDataNode dataNode) {
        // The result is a bit set of STATUS_ERRORS and STATUS_WARNINGS. A node with both kinds of
        // markers yields 3, and the loop stops as soon as both bits are set. A node without
        // markers yields STATUS_NONE.
        int s = 0;
        for (INodeMarker marker : dataNode.getMarkers()) {
            OperationStatus status = marker.getStatus();
            if (status.isError()) {
                s = s | STATUS_ERRORS;
            }
            if (status.isWarning()) {
                s = s | STATUS_WARNINGS;
            }
            if (s == (STATUS_ERRORS | STATUS_WARNINGS)) {
                break;
            }
        }
        
        return s;
    }
    
    //**************************************
    // reference handling (in value)
    //**************************************
    
    protected String valueToRef(String value, String refType) {
        if ((value==null) || ("".equals(value))) {
            return value;
        }
        // The prefix test ignores the colon. For example, "/A/B" with refType "ASPath" becomes
        // "ASPath:/A/B", and a value already starting with "ASPath" is returned unchanged. Null
        // and empty values pass through unchanged.
        return (value.startsWith(refType)) ? value : refType + ":" + value;
    }
    
    protected String nodeToRef(IDataNode node, String refType) {
        try {
            // Yields "" instead of propagating a failure to build the path.
            return node.getPathOfNode(refType);
        } catch (InvalidOperationException e) {
            return "";
        }
    }
    
    
    //******************************************************
    // common methods
    //******************************************************
    
    /**
     * Parses the radix attribute AUTOSAR_DEFAULT_RADIX of the corresponding scheme node and returns the radix for integer values.
     * 
     * @return the radix
     */
    protected int parseDefaultRadix() {
        String radix = getNodeAccessor().getAttributeAccessor().getSchemaAttributeValueAsString(getSchemaNode(), IAttributeConstants.ATTR_DEFAULT_RADIX);
        return IntegerValues.parseRadix(radix);
    }
    
        
    //*****************************************************
    // lazy connection of the gui components
    //*****************************************************
    
    public void doDisconnectGUI()
    {
        // The early return also skips the children, so it assumes a disconnected element never has
        // connected children. Disconnecting also forces the state to be reloaded on the next show.
        if (!this.isGUIConnected)
            return;
        
        for (AbstractEditorElement<C,P> child : getChildElements()) {
            child.doDisconnectGUI();
        }
        this.isGUIConnected = false;
		this.stateLoaded = false;
    }

    public boolean isGUIConnected() {
        return this.isGUIConnected ;
    }

    protected void setGUIConnected() {
        this.isGUIConnected = true ;
    }
    
    protected void connectParentsGUI(OperationStatus status)
    {        
        AbstractEditorElement<C,P> parentElem = getParentElement() ;
    	
		// Walks up to the topmost ancestor that is still unconnected and builds only that
		// ancestor's component. The walk stops at the root or below the first connected ancestor.
		if(parentElem!=null && !parentElem.isGUIConnected())
        {		
			// find the topmost parent which is not connected yet
			while(true)
			{								
				AbstractEditorElement<C,P> parentsParent = parentElem.getParentElement() ;
				
				if((parentsParent==null) || parentsParent.isGUIConnected())
				{									
					break ;
				}
				
				parentElem = parentsParent ;
				
			}
			
			parentElem.getComponent(status) ;
		
		}
    }
    
    
    //******************************************************
    // tree print methods for debugging
    //******************************************************	

	/**
	 * Prints a tree element and all its childs to std-err (debug tool)
	 * 
	 * @param element the element tree to print
	 * @param spaces a string containing spaces used for nice formatting of the tree.
	 */
	public void printTree(AbstractEditorElement<C,P> element, String spaces)
	{
		System.err.println(spaces + element.toString());

		// Only AbstractEditorGroupElement children are descended into. Every other element prints
		// as a single line.
		if(element instanceof AbstractEditorGroupElement)
		{
			for(AbstractEditorElement<C,P> child : ((AbstractEditorGroupElement)element).getChildElements())
			{
				this.printTree(child,spaces+ "   ");
			}
			return;
		}
	}
	
	@Override
	public String toString() {
        return "(" + getClass().getSimpleName() + " Id=" + getId() + ", label=" + this.label + ")";
    }
    
}
