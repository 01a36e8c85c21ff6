/*
 * Holds the single outline setting that chooses between schema labels and names, stored in the
 * plug-in state memento under the node outline key. A stored 1 means show labels, and any other
 * stored integer means names. When nothing is stored, the default preference decides, falling back
 * to true.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;
import lorlara.tresos.lib2.platform.StateManager;

import org.eclipse.ui.IMemento;

public class ShowLabelData {

	private static final String PREFERENCES_KEY_SHOW_LABELS = "showNodeLabels";

	private static final String MEMENTO_KEY_SHOW_LABELS = "showNodeLabels";

	private static ShowLabelData s_instance;

	private IMemento m_memento = null;

	private ShowLabelData() {
		m_memento = StateManager.INSTANCE.getPlugInState(PlugInDataModel2
				.getDefault(), "nodeOutline");
	}

	public final static ShowLabelData getInstance() {
		if (s_instance == null) {
			s_instance = new ShowLabelData();
		}
		return s_instance;
	}

	public boolean isShowLabels() {
		Integer showLables = m_memento.getInteger(MEMENTO_KEY_SHOW_LABELS);
		if (showLables == null) {
			return DefaultPreferencesProperties.INSTANCE.get(
					PREFERENCES_KEY_SHOW_LABELS, true);
		} else {
			return (showLables.intValue() == 1);
		}
	}

	/**
	 * Returns whether the setting changed; an equal value writes nothing, so callers can skip a
	 * refresh.
	 */
	public boolean setShowLabels(boolean value) {
		if (isShowLabels() == value) {
			return false;
		}
		m_memento.putInteger(MEMENTO_KEY_SHOW_LABELS, value ? 1 : 0);
		return true;
	}
}
