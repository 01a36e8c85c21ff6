package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigClass.TYPE;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute.ConfigVariant;
import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.PassiveAttribute;
import lorlara.tresos.datamodel2.data.events.AttributeSetNodeEvent;
import lorlara.tresos.datamodel2.data.events.INodeEvent;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.WeakHashMap;

/**
 * Editable configuration classes of one data model, plus a static registry mapping each DataModel
 * to its ConfigTime and to its change listeners. An instance never changes after construction.
 */
public class ConfigTime {

    /**
     * Convenient static "default" instance which represents a read only config time,
     * i.e. there are no editable configuration classes. Use this instance rather than
     * creating a new {@link ConfigTime} with empty list of {@link ConfigClass}es!
     */
	public static final ConfigTime CONFIG_TIME_READONLY = new ConfigTime();
	/**
     * Convenient static "default" instance with only the post build configuration class editable.
     *
     * @see #isPostBuildOnlyEditable
     */
	public static final ConfigTime CONFIG_TIME_POST_BUILD = new ConfigTime(ImplConfigClassAttribute.ConfigClass.PostBuild);
	/**
	 * Convenient static "default" instance with all editable.
	 */
	public static final ConfigTime CONFIG_TIME_DEFAULT = new ConfigTime(ImplConfigClassAttribute.ConfigClass.PreCompile,
            ImplConfigClassAttribute.ConfigClass.Link, ImplConfigClassAttribute.ConfigClass.PostBuild);

	/**
	 * Weak keys let an entry disappear once its DataModel is no longer strongly referenced. Every
	 * access synchronizes on the map itself.
	 */
	private static WeakHashMap<DataModel, ConfigTime> s_configTime = new WeakHashMap<>();
	private static WeakHashMap<DataModel, Set<IConfigTimeChangeListener>> s_listeners = new WeakHashMap<>();
	/**
	 * Kept sorted by ConfigClass natural ordering, so first() and last() give the earliest and
	 * latest editable class.
	 */
	private final SortedSet<ConfigClass> m_editableConfigClasses;

    /**
     * To create a read only {@link ConfigTime} just call constructor without parameters.
     * To create "default" instance with all editable use {@link #CONFIG_TIME_DEFAULT}, otherwise use {@link #ConfigTime(ConfigClass...)}.
     *
     * @param editableClasses The editable config classes. Will be copied effectively.
     * @see #CONFIG_TIME_READONLY
     * @see #CONFIG_TIME_DEFAULT
     */
    public ConfigTime(ImplConfigClassAttribute.ConfigClass... editableClasses) {
        // A null or empty array gives the read-only (empty) set. Null elements are skipped and
        // duplicates collapse, so (PostBuild, null, PostBuild) yields {PostBuild}.
        if (editableClasses == null || editableClasses.length == 0) {
            m_editableConfigClasses = Collections.unmodifiableSortedSet(new TreeSet<ConfigClass>());
        } else {
            TreeSet<ConfigClass> config = new TreeSet<>();
            for (ConfigClass clazz : editableClasses) {
                if (clazz != null) {
                    config.add(clazz);
                }
            }
            m_editableConfigClasses = Collections.unmodifiableSortedSet(config);
        }
    }

    /**
     * Whether the given config class is editable.
     */
    public boolean isEditable(ConfigClass clazz) {
        return m_editableConfigClasses.contains(clazz);
    }

	/**
	 * Whether this has the same effective editable config classes as otherConfig.
	 * 
	 * @param otherConfig
	 * @return
	 */
    public boolean equals(ConfigTime otherConfig) {
        // This is an overload, not an override. It is only chosen when the argument's static type
        // is ConfigTime.
        if (otherConfig == null)
		    return false;
        return m_editableConfigClasses.equals(otherConfig.m_editableConfigClasses);
    }
	
	/**
	 * Whether obj is a ConfigTime with the same editable config classes as
	 * this config time.
	 */
	public boolean equals(Object other) {
		if (other == null)
			return false;
		// Exact class match, so an instance of a subclass is never equal to a ConfigTime.
		if (getClass() != other.getClass())
			return false;

        return m_editableConfigClasses.equals(((ConfigTime)other).m_editableConfigClasses);
	}

	@Override
	public int hashCode() {
        return m_editableConfigClasses.hashCode();
	}

    /**
     * Returns the latest editable configuration class.
     * Returns null if the set of editable configuration classes is empty.
     *
     * @return ConfigClass or null
     */
    public ConfigClass getLatestEditableConfigClass() {
        // since the config classes are sorted we don't need to find the entry with max ordinal, the last one in the sorted list
        // is the max ordinal
        if (m_editableConfigClasses.isEmpty())
            return null;
        
        return m_editableConfigClasses.last();
    }
	
	/**
     * Sets config time for a single data model!!
	 * 
     * @param model
	 * @param config
	 * @param status
	 */
    public static void setConfigTime(DataModel model, ConfigTime config, OperationStatus status) {
        ConfigTime ct;
        synchronized (s_configTime) {
            ct = s_configTime.get(model);
			// Returns without updating or notifying when both are unset, or when the new value
			// equals the stored one. A stored null reads back like an unset model.
			if (ct == null && config == null) return;
            if (ct != null && ct.equals(config)) return;
            s_configTime.put(model, config);
        }
        // Runs outside the registry lock and before the listeners. Failures only go into status,
        // and listeners are still notified afterwards.
        fireReadOnlyStateChanged(model, status);
        synchronized (s_listeners) {
            Set<IConfigTimeChangeListener> listeners = s_listeners.get(model);
            if (listeners == null) return;
			
            // The listener set is iterated while s_listeners is held. A listener must not register
            // or unregister for this model from inside the callback.
            for (IConfigTimeChangeListener listener : listeners) {
                // Either argument may be null: old when nothing was set before, new when null was
                // passed in.
                listener.configTimeChanged(ct, config);
            }
        }
	}

    /**
     * Simple wrapper for {@link #setConfigTime(DataModel, ConfigTime, OperationStatus)}.
     * A new instance of the ConfigTime class is created using the editableConfigClasses.
     * 
     * Important:
     * A ConfigTime without editable configuration classes is a read only ConfigTime.
     * 
     * @param dataModel
     * @param editableConfigClasses
     * @throws InvalidOperationException
     */
    public static void setConfigTime(DataModel dataModel, ImplConfigClassAttribute.ConfigClass... editableConfigClasses) throws InvalidOperationException {
        ConfigTime configTime = new ConfigTime(editableConfigClasses);
        OperationStatus status = OperationStatus.getOkStatus();
        // Problems collected in status are turned into an exception only after listeners have run.
        setConfigTime(dataModel, configTime, status);
        if ( !status.isOk() )
            throw new InvalidOperationException(status);
    }
	
	/**
	 * Returns the config time of a data model, Null if no config time has been set.
	 * 
	 * @param model
	 * @return ConfigTime
	 */
    public static ConfigTime get(DataModel model) {
        synchronized (s_configTime) {
            return s_configTime.get(model);
        }
	}
	
	/**
	 * Registers a listener to notify about changed config times. Make sure to
	 * unregister before the listener gets disposed.
	 * 
	 * @param listener
	 */
    public static void registerChangeListener(DataModel model, IConfigTimeChangeListener listener) {
		// A null listener is ignored rather than stored.
		if (listener == null)
			return;

        synchronized (s_listeners) {
            Set<IConfigTimeChangeListener> listeners = s_listeners.get(model);
			if (listeners == null) {
                listeners = new HashSet<>();
                s_listeners.put(model, listeners);
			}

			listeners.add(listener);
		}
	}
	
	/**
	 * Unregisters a listener for config time changes. If null is passed in, all
	 * listeners get unregistered. This should be done as soon as possible to
	 * ensure that disposed listeners are not notified.
	 * 
	 * @param listener
	 */
    public static void unregisterChangeListener(DataModel model, IConfigTimeChangeListener listener) {
        synchronized (s_listeners) {
            Set<IConfigTimeChangeListener> listeners = s_listeners.get(model);
			if (listeners != null) {
				if (listener != null)
					listeners.remove(listener);

				// Passing null drops every listener of the model. An emptied set is removed so no
				// empty entries remain in the map.
				if (listener == null || listeners.size() == 0)
					s_listeners.remove(model);
			}
		}
	}

	/**
	 * Updates the READONLY state of all module configurations of the model.
	 * 
	 * @param model
	 * @param status
	 */
    private static void fireReadOnlyStateChanged(DataModel model, OperationStatus status) {
        if (model == null)
			return;

        // Stops at the first module configuration whose update reports a problem.
        List<ContainerDataNode> modConfs = ModuleConfiguration.getAll(model, status);
		if ( !status.isOk() ) return;
        
		for (ContainerDataNode modConf : modConfs) {
			handleReadOnlyStateChanged(modConf, status);
			if ( !status.isOk() ) return;
		}
	}

	/**
	 * Called for all effective data nodes of every module configuration so to
     * update the READONLY state.
	 * 
	 * @param node
	 * @param status
	 */
    public static void handleReadOnlyStateChanged(IDataNode node, OperationStatus status) {
        DataModel model = node.getDataModel();
        if (model == null) return;

        fireReadOnlyAttributeChanged(model, node, status);
		
		// Only IDataNode children are visited; other children are skipped together with their
		// subtrees.
		for (INode child : node.getChilds()) {
			if ( ! ( child instanceof IDataNode) ) continue;
			handleReadOnlyStateChanged((IDataNode)child, status);
		}
	}

    /**
     * Updates the READONLY state of the node and its data children and signals a changed
     * implementation config class where it differs between the two config variants.
     */
    public static void handleConfigTimeChanged(IDataNode node,
	        ConfigVariant oldConfigVariant, ConfigVariant newConfigVariant,
	        OperationStatus status) {
        DataModel model = node.getDataModel();
        if (model == null) return;

        fireReadOnlyAttributeChanged(model, node, status);
		
        // At most one config class event per node. The loop breaks once either type differs.
        for (TYPE type : new TYPE[]{ TYPE.MULTIPLICITY, TYPE.VALUE}) {
	        ConfigClass oldConfigClass = ImplConfigClassAttribute.getConfigClass(node.getBoundSchemaNode(), oldConfigVariant, type);
	        ConfigClass newConfigClass = ImplConfigClassAttribute.getConfigClass(node.getBoundSchemaNode(), newConfigVariant, type );
            if (oldConfigClass == null && newConfigClass == null) continue;
            
	        // Also counts null versus non-null as a change, e.g. old null and new PostBuild fires
	        // the event.
	        if ((newConfigClass != null && !newConfigClass.equals(oldConfigClass))
                    || (oldConfigClass != null && !oldConfigClass.equals(newConfigClass))) {
                fireConfigClassChanged(model, node, status);
            	break;
            }
        }
		
		for (INode child : node.getChilds()) {
			if ( ! ( child instanceof IDataNode) ) continue;
			handleConfigTimeChanged((IDataNode)child, oldConfigVariant, newConfigVariant, status);
		}
	}
	
	
    private static void fireReadOnlyAttributeChanged(DataModel model, IDataNode node,  OperationStatus status) {
        IAttribute attribute = node.getAttribute(IAttributeConstants.ATTR_READONLY);
		if (attribute != null) {
            INodeEvent event = new AttributeSetNodeEvent(node, attribute);
			model.queueEvent(event);
		}

        try {
            // Errors from evaluating the value are added to status instead of thrown, so the
            // caller's traversal continues.
            node.getValue();
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
        }
        
	}

    private static void fireConfigClassChanged(DataModel model, IDataNode node,  OperationStatus status) {
        // The null-valued passive attribute only signals that the implementation config class
        // changed; it carries no value.
        INodeEvent event = new AttributeSetNodeEvent(node, new PassiveAttribute("IMPLEMENTATIONCONFIGCLASS", null));
		model.queueEvent(event);
	}

    /**
     * @param configTime the config time to compare with; null is treated as {@link #CONFIG_TIME_DEFAULT}
     * @return Whether this configtime is earlier than configTime!
     */
    public boolean isEarlier(ConfigTime configTime) {

        // True when this earliest editable class sorts after the other's, or when this is
        // read-only and the other is not. False when the other is read-only.
        if (configTime == null) {
            configTime = ConfigTime.CONFIG_TIME_DEFAULT;
        }
        ConfigClass earliestClassThis = getEarliestEditableConfigClass();
        ConfigClass earliestClassOther = configTime.getEarliestEditableConfigClass();

        if (earliestClassThis == null) {
            return earliestClassOther != null;
        } else if (earliestClassOther != null) {
            return earliestClassThis.compareTo(earliestClassOther) > 0;
        }

        // earliestClassThis != null && earliestClassOther == null
        return false;
    }
	
	/**
     * Returns the earliest editable configuration class.
     * Return null if the set of editable classes is empty.
     *
	 * @return ConfigClass or null
	 */
    public ConfigClass getEarliestEditableConfigClass() {
        if (m_editableConfigClasses.isEmpty())
            return null;
        
        return m_editableConfigClasses.first();
	}

    /**
     * @return all editable config classes as an unmodifiable sorted set
     */
    public Set<ConfigClass> getEditableConfigClasses() {
        return m_editableConfigClasses;
    }

    /**
     * Convenience method whether only the config class post build is editable.
     *
     * @return true if only configuration class post build is editable, otherwise false.
     */
    public boolean isPostBuildOnlyEditable() {
        ConfigClass earliestEditableConfigClass = getEarliestEditableConfigClass();
        // Looks only at the earliest class, so any set whose first element is PostBuild returns
        // true.
        return earliestEditableConfigClass == ConfigClass.PostBuild;
    }

    @Override
    public String toString() {
        if (m_editableConfigClasses.isEmpty())
            return "ConfigClasses: All";
        return "ConfigClasses" + m_editableConfigClasses.toString();
    }
}
