/*
 * Wraps a ViewerFilter as a selectable feature with a label and an enabled flag. A value saved in
 * the registry memento under the filter's id overrides the constructor's flag. enable and disable
 * notify NodeFilterRegistry listeners only when the flag actually changes.
 */
package lorlara.tresos.datamodel2.ui.swt.filter;

import lorlara.tresos.lib2.util.swt.SelectableFeature;

import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.IMemento;

public class FilterFeature extends SelectableFeature {
	public static final String STATE_TRUE = "true";
	public static final String STATE_FALSE = "false";
	private ViewerFilter m_filter;
	private String m_label;
	private boolean m_enabled = false;

	public FilterFeature(ViewerFilter filter, String label, boolean enabled) {
		m_filter = filter;
		m_label = label;
		m_enabled = enabled;
		restoreSavedValue();
	}

	private void restoreSavedValue() {
		IMemento memento = NodeFilterRegistry.getMemento();
		if (memento == null) {
			return;
		}
		// The key is getId, the filter's toString; strings other than "true" and "false" keep the
		// constructor's flag.
		String selection = memento.getString(getId());
		if (selection == null) {
			return;
		}
		if (selection.equals(STATE_TRUE)) {
			m_enabled = true;
		} else if (selection.equals(STATE_FALSE)) {
			m_enabled = false;
		}
	}

	public ViewerFilter getFilter() {
		return m_filter;
	}

	@Override
	public void enable() {
		// No event when nothing changes, so listeners see each transition once.
		if (m_enabled) {
			return;
		}
		m_enabled = true;
		NodeFilterRegistry.fireFilterChanged(this);
	}

	@Override
	public boolean isEnabled() {
		return m_enabled;
	}

	@Override
	public void disable() {
		if (!m_enabled) {
			return;
		}
		m_enabled = false;
		NodeFilterRegistry.fireFilterChanged(this);
	}

	@Override
	public String getLabel() {
		return m_label;
	}

	@Override
	public final String getId() {
		return m_filter.toString();
	}
}
