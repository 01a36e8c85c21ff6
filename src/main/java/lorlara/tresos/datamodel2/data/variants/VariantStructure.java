/*
 * Tracks the variants of one DataModel: loadables found as predefined-variant nodes in the system
 * model, and selectables found through references bound to a schema node supplied by
 * PostbuildSetupRegistry. Each variant object is cached by its untyped path in the variants map,
 * so repeated lookups return the same instance, and a path maps to either a Loadable or a
 * Selectable, never both. The active loadable and the active selectable are resolved lazily from
 * reference data nodes and cached behind volatile flags. These flags are cleared when node events
 * touch the watched schema nodes or when the system model is updated. After such a change,
 * pre-listeners run synchronously, the model tree re-evaluates variant-dependent state, and
 * post-listeners are notified from a scheduled worker job.
 */
package lorlara.tresos.datamodel2.data.variants;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.events.AttributeRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildAddNodeEvent;
import lorlara.tresos.datamodel2.data.events.ChildRemoveNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEventListener;
import lorlara.tresos.datamodel2.data.events.ModelChangeWithoutEventsNotifier;
import lorlara.tresos.datamodel2.data.events.NodeChangeSet;
import lorlara.tresos.datamodel2.data.events.ValueChangeNodeEvent;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.job.AbstractWorkerJob;
import lorlara.tresos.lib2.job.WorkerThread;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.eclipse.core.runtime.ListenerList;

/**
 * This is the central datastructure for variants of a DataModel.
 */
public class VariantStructure {
    /** The model that we work with */
    DataModel model;
    
    /** All the variants, no matter whether they are Loadables or Selectables */
    Map<String,AbstractVariantStructureElement> variants = new HashMap<String, AbstractVariantStructureElement>();
    
    /** The currently active Loadable */
    private Loadable activeLoadable = null;
    
    /** Flag whether the activeLoadable identity was already calculated */
    private volatile boolean activeLoadableCalculated = false;

    /** The currently active selectable */    
    private Selectable activeSelectable = null;
    
    /** Flag whether the activeSelectable identity was already calculated */
    private volatile boolean activeSelectableCalculated = false;
    
    /** List of all listeners that get notified before node events were fired */
    private ListenerList<IVariantChangeListener> preListeners = new ListenerList<IVariantChangeListener>();
    
    /** List of all listeners that get notified after node events were fired */
    private ListenerList<IVariantChangeListener> postListeners = new ListenerList<IVariantChangeListener>(); 
    
    /** Schema node for the active Loadable reference */
    private ReferenceSchemaNode activeLoadableSchemaNode;
    
    /** Schema node for the active Selectable reference */
    private ReferenceSchemaNode activeSelectableSchemaNode;
    
    /** Schema node for the selectable references */
    private ReferenceSchemaNode selectableRefsSchemaNode;
     
    /** Path of the predefined variants in the system model */
    private static final String ASTYPED_PREDEFINEDVARIANT = "ASTyped:PredefinedVariant";
    
    /**
     * Wires this structure to its model: resolves the schema nodes, then registers a synchronous
     * node-change handler and a system-model update listener that holds this object only weakly.
     */
    public VariantStructure(DataModel forModel) {
        model = forModel;
        
        // Runs before the listeners are registered, so the schema node fields the handlers compare
        // against are already set when the first event can arrive.
        checkInitSchemaNodes();
        
        // listen to changes in the model:
        forModel.getEventManager().registerSynchronNodeChangeListener(new NodeEventHandler());
        
        // listen to updates of system model:
        ModelChangeWithoutEventsNotifier.INSTANCE.addListener(new ModelChangeListener(this));
    }
    
    /**
     * Loadables are searched first, so a name found there is returned without consulting
     * selectables; returns null when neither list matches, and a listing error from either side is
     * thrown as InvalidOperationException.
     */
    public AbstractVariantStructureElement getVariant(String name) throws InvalidOperationException {
        AbstractVariantStructureElement ret = getLoadable(name);
        if (ret == null) {
            ret = getSelectable(name);
        }
        return ret;
    }

    /**
     * Rebuilds the full loadable list on every call and then searches it linearly; any error
     * collected while listing is thrown before the search, even if the wanted loadable was listed.
     */
    public Loadable getLoadable(String name) throws InvalidOperationException {
        OperationStatus status = OperationStatus.getOkStatus();
        List<Loadable> loadables = getLoadables(status);
        if (!status.isOk()) {
            throw new InvalidOperationException(status);
        }
        
        for (Loadable loadable : loadables) {
            if (loadable.getName().equals(name)) {
                return loadable;
            }
        }
        
        return null;
    }

    public Selectable getSelectable(String name) throws InvalidOperationException {
        OperationStatus status = OperationStatus.getOkStatus();
        List<Selectable> selectables = getSelectables(status);
        if (!status.isOk()) {
            throw new InvalidOperationException(status);
        }
        
        for (Selectable selectable : selectables) {
            if (selectable.getName().equals(name)) {
                return selectable;
            }
        }
        
        return null;
    }

    /**
     * Queries the system model for all PredefinedVariant nodes and maps each node's untyped ASPath
     * to its cached Loadable. A failure on one node is added to status and that node is skipped,
     * so the result can be partial while status is not OK. The returned list is unmodifiable and
     * is rebuilt on each call.
     */
    public List<Loadable> getLoadables(OperationStatus status) {
        List<Loadable> result = new ArrayList<Loadable>();
        
        INode [] nodes;
        try {
            nodes = model.getRootNode().getINodesByPath(ASTYPED_PREDEFINEDVARIANT, PathPointer.TargetModel.SYSTEM);
        } catch (InvalidOperationException ex) {
            // When the query itself fails, the caller gets an empty list together with a status
            // that carries the error.
            status.addStatus(ex.getStatus(), ex);
            return Collections.emptyList();
        }
        
        // A null result from the query counts as no variants and leaves status untouched.
        if (nodes == null) {
            return Collections.emptyList();
        }
        
        for (INode node : nodes) {
            try {
                String pathOfNode = node.getPathOfNode("ASPath");
                // The type prefix is stripped so that the key matches the form used everywhere
                // else in the variants map, including paths resolved from the active reference.
                pathOfNode = PathPointer.getWithoutType(pathOfNode);

                // Null means the path failed Loadable.isValidPath; such nodes are dropped without
                // adding anything to status.
                Loadable loadable = getOrCreateLoadable(pathOfNode);
                if (loadable != null) {
                    result.add(loadable);
                }
            } catch (InvalidOperationException ex) {
                status.addStatus(ex.getStatus(), ex);
            }
        }

        return Collections.unmodifiableList(result);
    }
    
    /**
     * Selectables come from every existing data node bound to selectableRefsSchemaNode; each is
     * read as a reference, and its target's untyped ASPath becomes the selectable key. Without
     * that schema node, the result is empty and status is unchanged.
     */
    public List<Selectable> getSelectables(OperationStatus status) {
        if (selectableRefsSchemaNode == null) {
            return Collections.emptyList();
        }
        
        List<IDataNode> boundDataNodes = selectableRefsSchemaNode.getBoundDataNodes(INode.FL_GC_EXISTING);
        
        List<Selectable> result = new ArrayList<Selectable>();
        
        for (IDataNode node : boundDataNodes) {
            try {
                ReferenceDataNode ref = (ReferenceDataNode) node;
                INode referencedNode = ref.getNode();
                // A reference with no target is skipped silently.
                if (referencedNode == null) {
                    continue;
                }
                String pathOfNode = referencedNode.getPathOfNode("ASPath");
                pathOfNode = PathPointer.getWithoutType(pathOfNode);
                
                // Throws if the path is already registered as a Loadable; the error is added to
                // status and the entry is left out.
                result.add(getOrCreateSelectable(pathOfNode));
                
            } catch (InvalidOperationException ex) {
                status.addStatus(ex.getStatus(), ex);
            }
        }

        return Collections.unmodifiableList(result);
    }
    
    /**
     * True when at least one of the active variants resolves without error to a non-null value.
     */
    public boolean isActive() {
        if (!isConfigured()) {
            return false;
        }
        
        return isLoadableActive() || isSelectableActive();
    }

    /**
     * A resolution error yields false rather than an exception, and the status is discarded.
     */
    public boolean isLoadableActive() {
        if (!isConfigured()) {
            return false;
        }
        
        Loadable loadable = null;
        OperationStatus status = OperationStatus.getOkStatus();
        
        loadable = getActiveLoadableVariant(status);
        
        if (!status.isOk()) {
            return false;
        }
        
        return loadable != null;
    }

    public boolean isSelectableActive() {
        if (!isConfigured()) {
            return false;
        }
        
        OperationStatus status = OperationStatus.getOkStatus();
        Selectable selectable = getActiveSelectableVariant(status);
        
        if (!status.isOk()) {
            return false;
        }
        
        return selectable != null;
    }
    
    /**
     * Configured means at least one of the two active-reference schema nodes was found;
     * selectableRefsSchemaNode is not considered here.
     */
    private boolean isConfigured() {
        return activeLoadableSchemaNode != null || activeSelectableSchemaNode != null;
    }

    /**
     * Double-checked lazy resolution: the volatile flag is read without a lock, and
     * calculateActiveLoadable checks it again under the instance lock. The flag is set only on
     * success, so after an error, or when no target path exists, each call recomputes. On the
     * cached path, status is never touched.
     */
    public Loadable getActiveLoadableVariant(OperationStatus status) {
        if (!activeLoadableCalculated) {
            calculateActiveLoadable(status);
        }
        
        return activeLoadable;
    }
    
    /**
     * Reads the bound reference, resolves its target path, maps it to a Loadable and confirms that
     * it is among the current loadables. Every early return leaves activeLoadable null and the
     * flag false, so the next call tries again.
     */
    private synchronized void calculateActiveLoadable(OperationStatus status) {
        if (activeLoadableCalculated) {
            return;
        }
        
        // Cleared first so that any failed exit leaves null instead of the previously active
        // loadable.
        activeLoadable = null;
        
        try {
            // get reference to the node describing the active loadable:
            ReferenceDataNode ref = getBoundRefNode(activeLoadableSchemaNode);
            String pathOfNode = getReferencedNodeASPath(ref, status);
            if (!status.isOk()) {
                return;
            }
            
            // Null here means there is no bound reference node or the reference has no target;
            // this result is returned as null but is not cached.
            if (pathOfNode == null) {
                return;
            }
            
            Loadable newActiveLoadable = getOrCreateLoadable(pathOfNode);
            if (newActiveLoadable == null) {
                // path is invalid, e.g. does not match the expected syntax
                status.addStatus(VariantOperationStatus.INVALID_PATH(pathOfNode));
                return;
            }
            
            // check whether loadable is known:
            List<Loadable> loadables = getLoadables(status);
            if (!status.isOk()) {
                return;
            }
            // getOrCreateLoadable hands out the cached instance for a path, so a loadable listed
            // by getLoadables is the same object as the one obtained above.
            if (!loadables.contains(newActiveLoadable)) {
                status.addStatus(VariantOperationStatus.INVALID_LOADABLE(pathOfNode));
                return;
            }
            
            // finally, store our result:
            activeLoadable = newActiveLoadable;
        } catch (InvalidOperationException ex) {
           status.addStatus(ex.getStatus());
           return; 
        }
        
        // Reached only after activeLoadable was stored; the volatile write publishes it to
        // unsynchronized readers of the flag.
        activeLoadableCalculated = true;
    }
    
    public Selectable getActiveSelectableVariant(OperationStatus status) {
        if (!activeSelectableCalculated) {
            calculateActiveSelectable(status);
        }
        
        return activeSelectable;
    }
    
    /**
     * Same steps as calculateActiveLoadable, but there is no path syntax check, so every target
     * path becomes a Selectable unless the path is already taken by a Loadable, which throws and
     * is caught below.
     */
    private synchronized void calculateActiveSelectable(OperationStatus status) {
        if (activeSelectableCalculated) {
            return;
        }
        
        activeSelectable = null;
        
        try {
            ReferenceDataNode ref = getBoundRefNode(activeSelectableSchemaNode);
            String pathOfNode = getReferencedNodeASPath(ref, status);
            if (!status.isOk()) {
                return;
            }
            
            if (pathOfNode == null) {
                return;
            }
            
            Selectable newActiveSelectable = getOrCreateSelectable(pathOfNode);
            
            // is the selectable valid?
            List<Selectable> selectables = getSelectables(status);
            if (!status.isOk()) {
                return;
            }
            // For example, when the active reference still points to a node that is no longer
            // referenced from the selectable reference list, INVALID_SELECTABLE is reported and
            // nothing is cached.
            if (!selectables.contains(newActiveSelectable)) {
                status.addStatus(VariantOperationStatus.INVALID_SELECTABLE(pathOfNode));
                return;
            }
            
            // store result:
            activeSelectable = newActiveSelectable;
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return;
        }
        
        activeSelectableCalculated = true;
    }

    /**
     * Validates the given loadable against the current list and writes its path into the bound
     * reference node on the calling thread. Null skips validation. The cached activeLoadable is
     * not changed here.
     */
    public void setActiveLoadable(Loadable loadable, OperationStatus status) {
        ReferenceDataNode ref = getBoundRefNode(activeLoadableSchemaNode);
        if (ref == null) {
            status.addStatus(VariantOperationStatus.NO_SUCH_REFERENCE_DATANODE(activeLoadableSchemaNode));
            return;
        }
        
        if (loadable != null) {
            // check whether loadable is known:
            List<Loadable> loadables = getLoadables(status);
            if (!status.isOk()) {
                return;
            }
            if (!loadables.contains(loadable)) {
                status.addStatus(VariantOperationStatus.INVALID_LOADABLE(loadable.getName()));
                return;
            }
        }
        
        // Writes the variant path with the "ASPath:" type prefix, the reverse of the stripping
        // done when reading; for null, an empty value is written instead.
        String newValue = loadable != null ? "ASPath:" + loadable.getVariantPath() : "";
        ref.setValue(newValue, status);
    }

    /**
     * Validation runs on the calling thread as in setActiveLoadable, but the write itself is
     * handed to WorkerThread.scheduleSyncWriter together with status.
     */
    public void setActiveSelectable(Selectable selectable, OperationStatus status) {
        ReferenceDataNode ref = getBoundRefNode(activeSelectableSchemaNode);
        if (ref == null) {
            status.addStatus(VariantOperationStatus.NO_SUCH_REFERENCE_DATANODE(activeSelectableSchemaNode));
            return;
        }
        
        if (selectable != null) {
            // is the selectable valid?
            List<Selectable> selectables = getSelectables(status);
            
            if (!status.isOk()) {
                return;
            }
            
            if (!selectables.contains(selectable)) {
                status.addStatus(VariantOperationStatus.INVALID_SELECTABLE(selectable.getName()));
                return;
            }
        }
        
        // Final so that the lambda can capture it.
        final String newValue = selectable != null ? "ASPath:" + selectable.getVariantPath() : "";
        WorkerThread.scheduleSyncWriter("changing variant", (pm) -> ref.setValue(newValue, status), status);
    }

    /**
     * Returns null when there is no reference, when resolving the target fails, or when there is
     * no target; errors from ref.getNode and getPathOfNode end up in status.
     */
    private String getReferencedNodeASPath(ReferenceDataNode ref, OperationStatus status) {
        if (ref == null) {
            return null;
        }
        
        INode referencedNode = ref.getNode(status);
        if (!status.isOk() || referencedNode == null) {
            return null;
        }
        
        try {
            String pathOfNode = referencedNode.getPathOfNode("ASPath");
            pathOfNode = PathPointer.getWithoutType(pathOfNode);
            return pathOfNode;
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            return null;
        }
    }

    /**
     * A bound node that is not a ReferenceDataNode is treated the same as having no bound node.
     */
    private ReferenceDataNode getBoundRefNode(ReferenceSchemaNode schemaNode) {
        IDataNode node = getBoundNode(schemaNode);
        
        if (node instanceof ReferenceDataNode) {
            return (ReferenceDataNode) node;
        }
        
        return null;
    }

    /**
     * Only the first existing bound data node is used; any further bound nodes are ignored. A null
     * schema node or an empty binding gives null.
     */
    private IDataNode getBoundNode(ISchemaNode schemaNode) {
        if (schemaNode == null) {
            return null;
        }
        
        List<IDataNode> boundDataNodes = schemaNode.getBoundDataNodes(INode.FL_GC_EXISTING);
        
        if (boundDataNodes.size() < 1) {
            return null;
        }
        
        IDataNode node = boundDataNodes.get(0);
        return node;
    }
    
    /**
     * Synchronized because variants is a plain HashMap reached from listing and lazy resolution on
     * different threads. The path serves as both name and variant path of a new Selectable. A path
     * already held by a Loadable throws INVALID_PATH.
     */
    private synchronized Selectable getOrCreateSelectable(String path) throws InvalidOperationException {
        Selectable selectable = null;
        AbstractVariantStructureElement existing = this.variants.get(path);
        if (existing == null) {
            selectable = new Selectable(this, path, path);
            this.variants.put(path, selectable);
        } else {
            if (existing instanceof Selectable) {
                selectable = (Selectable) existing;
            } else {
                throw new InvalidOperationException(VariantOperationStatus.INVALID_PATH(path));
            }
        }
        
        return selectable;
    }

    /**
     * An invalid path returns null with no map entry and no exception, leaving it to callers to
     * report; a path already held by a Selectable throws INVALID_PATH.
     */
    private synchronized Loadable getOrCreateLoadable(String path) throws InvalidOperationException {
        if (!Loadable.isValidPath(path)) {
            return null;
        }
        
        Loadable loadable = null;
        
        AbstractVariantStructureElement existing = this.variants.get(path);
        if (existing == null) {
            loadable = new Loadable(this, path);
            this.variants.put(path, loadable);
        } else {
            if (existing instanceof Loadable) {
                loadable = (Loadable) existing;
            } else {
                throw new InvalidOperationException(VariantOperationStatus.INVALID_PATH(path));
            }
        }
        
        return loadable;
    }
    
    /**
     * A null listener is ignored; PRE_NODE_EVENTS selects the pre list, and any other time,
     * including null, selects the post list.
     */
    public void registerVariantChangeListener(IVariantChangeListener listener, VariantChangeEvent.EVENT_TIME time) {
        if (listener != null) {
            ListenerList<IVariantChangeListener> listenerList = time == VariantChangeEvent.EVENT_TIME.PRE_NODE_EVENTS ? preListeners : postListeners;
            listenerList.add(listener);
        }
    }

    /**
     * Removes the listener from both lists, whichever time it was registered for.
     */
    public void unregisterVariantChangeListener(IVariantChangeListener listener) {
        preListeners.remove(listener);
        postListeners.remove(listener);
    }
    
    /**
     * Pre-listeners run synchronously on the calling thread; post-listeners are reached through an
     * asynchronous writer job.
     */
    private void notifyListeners(EnumSet<VariantChangeEvent.EVENT_TYPE> types, VariantChangeEvent.EVENT_TIME time) {
        if (time == VariantChangeEvent.EVENT_TIME.PRE_NODE_EVENTS) {
            for (Object listener : preListeners.getListeners()) {
                ((IVariantChangeListener) listener).variantChanged(types);
            }
        } else {
            // schedule a job:
            NotifyVariantUpdateJob updateJob = new NotifyVariantUpdateJob(types);
            
            // The job reads postListeners when it runs, so listeners added or removed before then
            // affect who is notified.
            WorkerThread.scheduleAsyncWriter(updateJob);
        }
    }
    
    /**
     * Carries the event types to the post-listeners; a start delay of 0 asks for it to run without
     * waiting.
     */
    private final class NotifyVariantUpdateJob extends AbstractWorkerJob {
        EnumSet<VariantChangeEvent.EVENT_TYPE> types;

        private NotifyVariantUpdateJob(EnumSet<VariantChangeEvent.EVENT_TYPE> types) {
            super("Notifying listeners about variant changes.", false);
            this.types = types;
        }
        
        @Override
        public OperationStatus doRun() {
            for (Object listener : postListeners.getListeners()) {
                ((IVariantChangeListener) listener).variantChanged(types);
            }
            
            return OperationStatus.getOkStatus();
        }
        @Override
        public long getStartDelay() {
            return 0;
        }
    }

    /**
     * Re-resolves the schema nodes and compares the active variants before and after. The statuses
     * are thrown away, so a resolution error only shows up as null. Example: loadable A active
     * before and no active reference afterwards gives A versus null, so ACTIVE_LOADABLE_CHANGED
     * and SELECTABLES_CHANGED are sent; if neither side changed, nothing is notified.
     */
    public void reset() {
        Loadable activeLoadableVariantBefore = getActiveLoadableVariant(OperationStatus.getOkStatus());
        Selectable activeSelectableVariantBefore = getActiveSelectableVariant(OperationStatus.getOkStatus());

        // Cleared after the "before" values are read, so the "after" calls recompute against the
        // new schema nodes.
        activeLoadableCalculated = false;
        activeSelectableCalculated = false;

        checkInitSchemaNodes();

        Loadable activeLoadableVariantAfter = getActiveLoadableVariant(OperationStatus.getOkStatus());
        Selectable activeSelectableVariantAfter = getActiveSelectableVariant(OperationStatus.getOkStatus());
        boolean activeLoadableChanged = !Objects.equals(activeLoadableVariantBefore, activeLoadableVariantAfter);
        boolean activeSelectableChanged = !Objects.equals(activeSelectableVariantBefore, activeSelectableVariantAfter);

        EnumSet<VariantChangeEvent.EVENT_TYPE> requiredEventTypes = EnumSet.noneOf(VariantChangeEvent.EVENT_TYPE.class);
        if (activeLoadableChanged) {
            requiredEventTypes.add(VariantChangeEvent.EVENT_TYPE.ACTIVE_LOADABLE_CHANGED);
        }
        if (activeSelectableChanged) {
            requiredEventTypes.add(VariantChangeEvent.EVENT_TYPE.ACTIVE_SELECTABLE_CHANGED);
        }

        if (!requiredEventTypes.isEmpty()) {
            // Whenever any active variant changed, the selectable list is also announced as
            // changed.
            requiredEventTypes.add(VariantChangeEvent.EVENT_TYPE.SELECTABLES_CHANGED);
            variantStructureChanged(requiredEventTypes);
        }

    }

    /**
     * Fetches all three schema nodes for this model from the registry. If any lookup throws, all
     * three are nulled, undoing earlier assignments from the same attempt, so isConfigured turns
     * false and getSelectables returns empty.
     */
    private synchronized void checkInitSchemaNodes() {
        try {
            this.selectableRefsSchemaNode = PostbuildSetupRegistry.getInstance().getSelectableRefs(model);
            this.activeLoadableSchemaNode = PostbuildSetupRegistry.getInstance().getActiveLoadableRef(model);
            this.activeSelectableSchemaNode = PostbuildSetupRegistry.getInstance().getActiveSelectableRef(model);
        } catch (InvalidOperationException ex) {
            // this must not happen, so log error and move on:
            ErrorLog.INSTANCE.log(ex);
            
            // reset data:
            this.selectableRefsSchemaNode = null;
            this.activeSelectableSchemaNode = null;
            this.activeLoadableSchemaNode = null;
        }
    }

    /**
     * Invalidates both cached active variants and announces every event type; the variants map is
     * kept, so existing instances are reused for the same paths.
     */
    public void systemModelUpdated() {
        activeLoadableCalculated = false;
        activeSelectableCalculated = false;
        
        variantStructureChanged(EnumSet.allOf(VariantChangeEvent.EVENT_TYPE.class));
    }
    
    /**
     * The order matters: pre-listeners see the change before the tree is updated, and the post job
     * is scheduled only after the tree has been processed.
     */
    private void variantStructureChanged(EnumSet<VariantChangeEvent.EVENT_TYPE> types) {
        notifyListeners(types, VariantChangeEvent.EVENT_TIME.PRE_NODE_EVENTS);
        INode node = model.getRootNode();
        handleChangedByVariant(node);
        notifyListeners(types, VariantChangeEvent.EVENT_TIME.POST_NODE_EVENTS);
    }
    
    /**
     * Two phases over the tree: the pre-change walk collects node events, the model revision is
     * incremented between the phases, and then each collected event's node gets its post-change
     * call. A sync follows. Problems are logged, not thrown.
     */
    private void handleChangedByVariant(INode node) {
        OperationStatus status = OperationStatus.getOkStatus();
        List<INodeEvent> events = new ArrayList<INodeEvent>();
        node.fireVariantStructurePreChange(events, status);

        // update the base revision of the model
        model.incrementRevision();
        
        OperationStatus postStatus = OperationStatus.getOkStatus();
        for (INodeEvent event : events) {
        	// A fresh status per event lets each event's sub-statuses be moved into the main
        	// status before the next event.
        	event.getNode().fireVariantStructurePostChange(event, postStatus);
        	status.moveSubStati(postStatus);
        	postStatus = OperationStatus.getOkStatus();
        }
        
        node.sync(postStatus);
    	status.moveSubStati(postStatus);
        
        if (!status.isAbsolutelyOk()) {
            // log any problems:
            ErrorLog.INSTANCE.log(status);
        }
    }
    
    private class NodeEventHandler implements INodeEventListener {
        @Override
        public void nodeChange(NodeChangeSet changeSet) {
            // Without configured schema nodes, every event in the change set is ignored.
            if (!isConfigured()) {
                return;
            }
            
            List<INodeEvent> nodeEvents = changeSet.getAllEvents();
            for (INodeEvent event : nodeEvents) {
                INode eventNode = event.getNode();
                // Events on schema nodes are skipped; only data nodes bound to a schema node can
                // match the watched schema nodes below.
                if (!(eventNode instanceof IDataNode)) {
                    continue; // only act on data nodes!
                }
                ISchemaNode eventSchemaNode = ((IDataNode)eventNode).getBoundSchemaNode();
                if (eventSchemaNode == null) {
                    continue; // only relevant for bound data nodes
                }
                
                if (event instanceof ValueChangeNodeEvent) {
                    handleValueChanged(eventSchemaNode);
                } else if (event instanceof ChildRemoveNodeEvent || event instanceof ChildAddNodeEvent) {
                    handleChildAddOrRemoveEvent(eventSchemaNode);
                } else if (event instanceof AttributeSetNodeEvent) {
                    handleAttributeSet((AttributeSetNodeEvent)event, eventSchemaNode);
                } else if (event instanceof AttributeRemoveNodeEvent) {
                	handleAttributeRemove((AttributeRemoveNodeEvent)event);
                }
            }
        }

        /**
         * Removing the VARIANTS attribute re-runs the two-phase update starting at the event's
         * node rather than the root; no variant listeners are notified.
         */
        private void handleAttributeRemove(AttributeRemoveNodeEvent event) {
        	String attrName = event.getAttribute().getName();
        	if ("VARIANTS".equals(attrName)) {
        		// full recreation of variant structure is needed here:
        		handleChangedByVariant(event.getNode());
        		return;
        	}
		}

		/**
		 * The VARIANTS attribute triggers a re-evaluation below the event's node. Otherwise, only
		 * the enable attribute counts: toggling it on a watched schema node or any of its schema
		 * ancestors invalidates and announces the matching variant.
		 */
		private void handleAttributeSet(AttributeSetNodeEvent event, ISchemaNode eventSchemaNode) {
            String attrName = event.getAttribute().getName();
            if ("VARIANTS".equals(attrName)) {
            	// full recreation of variant structure is needed here:
            	handleChangedByVariant(event.getNode());
            	return;
			}
            
			if (!IAttributeConstants.ATTR_ENABLE.equals(attrName)) {
                // no need to handle this case!
                return;
            }            
            
            // check all schema nodes that could have become active or non-active:
            if (isNodeOrParent(eventSchemaNode, activeLoadableSchemaNode)) {
                handleLoadableChanged();
            }
            
            if (isNodeOrParent(eventSchemaNode, activeSelectableSchemaNode)) {
                handleSelectableChanged();
            }
            
            if (isNodeOrParent(eventSchemaNode, selectableRefsSchemaNode)) {
                notifyListeners(EnumSet.of(VariantChangeEvent.EVENT_TYPE.SELECTABLES_CHANGED), VariantChangeEvent.EVENT_TIME.PRE_NODE_EVENTS);
                notifyListeners(EnumSet.of(VariantChangeEvent.EVENT_TYPE.SELECTABLES_CHANGED), VariantChangeEvent.EVENT_TIME.POST_NODE_EVENTS);
            }
        }

        /**
         * Walks from node up through its schema parents and returns true if eventNode is node
         * itself or one of those ancestors. Example: the enable attribute toggled on container C
         * that holds active reference R checks R, then C, and matches. The walk stops at null or
         * at a non-schema parent; a null node gives false.
         */
        private boolean isNodeOrParent(ISchemaNode eventNode, ISchemaNode node) {
            ISchemaNode nodeOrParent = node;
            while (nodeOrParent != null) {
                if (eventNode == nodeOrParent) {
                    return true;
                }
                INode parent = nodeOrParent.getParent();
                if (!(parent instanceof ISchemaNode)) {
                    break;
                }
                nodeOrParent = (ISchemaNode)parent;
            }
            
            return false;
        }

        /**
         * Matches by identity against each watched schema node, and at most one branch fires per
         * event.
         */
        private void handleValueChanged(ISchemaNode eventSchemaNode) {
            if (eventSchemaNode == activeLoadableSchemaNode) {
                handleLoadableChanged();
            } else if (eventSchemaNode == activeSelectableSchemaNode) {
                handleSelectableChanged();
            } else if (eventSchemaNode == selectableRefsSchemaNode) {
                notifyListeners(EnumSet.of(VariantChangeEvent.EVENT_TYPE.SELECTABLES_CHANGED), VariantChangeEvent.EVENT_TIME.PRE_NODE_EVENTS);
                notifyListeners(EnumSet.of(VariantChangeEvent.EVENT_TYPE.SELECTABLES_CHANGED), VariantChangeEvent.EVENT_TIME.POST_NODE_EVENTS);
            }
        }

        /**
         * The flag is cleared before notifying, so listeners and the tree update recompute the
         * active selectable instead of reading the old one.
         */
        private void handleSelectableChanged() {
            activeSelectableCalculated = false;
            
            variantStructureChanged(EnumSet.of(VariantChangeEvent.EVENT_TYPE.ACTIVE_SELECTABLE_CHANGED));
        }

        private void handleLoadableChanged() {
            activeLoadableCalculated = false;
            
            variantStructureChanged(EnumSet.of(VariantChangeEvent.EVENT_TYPE.ACTIVE_LOADABLE_CHANGED));
        }

        /**
         * A child added to or removed from the parent of the selectable reference schema node
         * means the list of selectables changed. getSelectables recomputes on each call, so only
         * listeners need to be told.
         */
        private void handleChildAddOrRemoveEvent(ISchemaNode eventSchemaNode) {
            if (eventSchemaNode == selectableRefsSchemaNode.getParent()) {
                // a selectable reference was added or removed:
                notifyListeners(EnumSet.of(VariantChangeEvent.EVENT_TYPE.SELECTABLES_CHANGED), VariantChangeEvent.EVENT_TIME.PRE_NODE_EVENTS);
                notifyListeners(EnumSet.of(VariantChangeEvent.EVENT_TYPE.SELECTABLES_CHANGED), VariantChangeEvent.EVENT_TIME.POST_NODE_EVENTS);
            }
        }

        @Override
        public int getEventMask() {
            return 122;
        }
    }
    
    /**
     * Holds the structure weakly so that this registration with the shared notifier does not keep
     * it reachable; once the structure is collected, the next notification removes the listener.
     */
    private static final class ModelChangeListener implements ModelChangeWithoutEventsNotifier.IModelChangeWithoutEventsListener {
    	private final WeakReference<VariantStructure> variantStructure;
    	ModelChangeListener(VariantStructure vs) {
    		variantStructure = new WeakReference<VariantStructure>(vs);
    	}

		@Override
		public void notifyUpdate(DataModel model) {
			VariantStructure vs = variantStructure.get();
    		if (vs != null) {
    			// The notifier is shared by all models, so only updates for this structure's own
    			// model are acted on.
    			if (vs.model == model) {
    				vs.systemModelUpdated();
    			}
    		} else {
    			// object is gone, so let it detach itself and forget about it...
    			ModelChangeWithoutEventsNotifier.INSTANCE.removeListener(this);
    		}
		}
    	
    }
}
