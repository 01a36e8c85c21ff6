/*
 * Static registry of node filters and of listeners to their changes. On its first call,
 * getRegisteredNodeFilterClasses builds a FilterFeature for each filter contributed to the node
 * filter extension point and caches the array for all later calls. Each FilterFeature reads its
 * saved state through getMemento while being built. It reports enable and disable through
 * fireFilterChanged to the listeners registered here.
 */
package lorlara.tresos.datamodel2.ui.swt.filter;

import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.ExtensionManager;
import lorlara.tresos.lib2.platform.StateManager;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.ArrayList;
import java.util.HashSet;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IMemento;

public class NodeFilterRegistry {
	public static final String ATTR_LABEL = "label";
	public static final String ATTR_ENABLED = "enabled";
	public static final String STATE_ID = "NodeOutline";
	/**
	 * Null until the first lookup, then the same array is returned by every later call.
	 */
	private static FilterFeature[] s_filters = null;
	private static HashSet<IFilterChangeListener> s_listeners = new HashSet<IFilterChangeListener>();

	public static FilterFeature[] getRegisteredNodeFilterClasses() {
		if (s_filters == null) {
			ArrayList<FilterFeature> nodefilters = new ArrayList<FilterFeature>();
			IConfigurationElement[] elements = ExtensionManager.getConfigurationElementsForPoint("lorlara.tresos.datamodel2.plugin.nodeFilters");
			for (IConfigurationElement element : elements) {
				try {
					// Contributions whose class needs a missing optional plug-in are skipped; any
					// other failure is logged and only that contribution is dropped.
					if (ExtensionManager.executableExtensionRequiresMissingOptionalPlugin(element, "class")) {
						continue;
					}
					ViewerFilter filter = (ViewerFilter) element.createExecutableExtension("class");
					String label = element.getAttribute(ATTR_LABEL);
					String enabled = element.getAttribute(ATTR_ENABLED);
					// The enabled attribute is converted with false as the default.
					nodefilters.add(new FilterFeature(filter, label, BooleanValues.toBoolean(enabled, false)));
				} catch (Exception e) {
					ErrorLog.INSTANCE.log(e);
				}
			}
			s_filters = nodefilters.toArray(new FilterFeature[0]);
		}
		return s_filters;
	}

	public static void addListener(IFilterChangeListener listener) {
		// Null is ignored, and the set keeps each listener only once.
		if (listener == null) {
			return;
		}
		s_listeners.add(listener);
	}

	public static void removeListener(IFilterChangeListener listener) {
		s_listeners.remove(listener);
	}

	public static void fireFilterChanged(FilterFeature filter) {
		// A copy is iterated so listeners can add or remove listeners while being notified.
		for (IFilterChangeListener listener : new ArrayList<IFilterChangeListener>(s_listeners)) {
			listener.filterChanged(filter);
		}
	}

	public static IMemento getMemento() {
		return StateManager.INSTANCE.getPlugInState(PlugInDataModel2.getDefault(), STATE_ID);
	}
}
