package lorlara.tresos.datamodel2.data.events;

import lorlara.tresos.datamodel2.data.DataModel;

import org.eclipse.core.runtime.ListenerList;

/**
 * Notifies listeners when a model is changed without that any node change events are 
 * generated.
 *
 */
public class ModelChangeWithoutEventsNotifier {

    
    /**
     * Single shared instance; the private constructor prevents others.
     */
    public static final ModelChangeWithoutEventsNotifier INSTANCE = new ModelChangeWithoutEventsNotifier();
    
    // listeners for changes of the model without node change events
    private ListenerList<IModelChangeWithoutEventsListener> listeners = 
            new ListenerList<IModelChangeWithoutEventsListener>();
    
    private ModelChangeWithoutEventsNotifier() {}
    
    public void addListener(IModelChangeWithoutEventsListener listener) {
        // ListenerList ignores a listener that is already registered.
        listeners.add(listener);
    }
    
    public void removeListener(IModelChangeWithoutEventsListener listener) {
        listeners.remove(listener);
    }
    
    public void notifyUpdate(DataModel model) {
        if (model!=null) {
            // The revision is raised before listeners run, so they already observe the new
            // revision.
            model.incrementRevision();
        }
        // getListeners returns a snapshot, so listeners may register or unregister during
        // notification; a null model is still passed on.
        for (Object l : listeners.getListeners()) {
            ((IModelChangeWithoutEventsListener) l).notifyUpdate(model);
        }
    }
    
    /**
     * Listeners interface for this event!
     */
    public static interface IModelChangeWithoutEventsListener {
        /**
         * Model has changed!
         * 
         * @param model the changed model
         */
        public void notifyUpdate(DataModel model);
    }
}
