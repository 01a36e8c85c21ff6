/*
 * Builds a show submenu with two radio actions, one for labels and one for names, checked from
 * ShowLabelData when the menu is created. Choosing an action stores its value and refreshes the
 * given viewer with label updates, but only when the setting actually changed.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.StructuredViewer;

public class ShowLabelSubMenu extends MenuManager {

	private StructuredViewer m_viewer;

	public ShowLabelSubMenu(StructuredViewer viewer) {
		super(DataModel2NLS.ACTION_SHOW());
		m_viewer = viewer;

		ShowLabelAction showNodeLabels = new ShowLabelAction(DataModel2NLS
				.ACTION_SHOW_NODE_OUTLINE_LABELS(), true);
		showNodeLabels.setChecked(ShowLabelData.getInstance().isShowLabels());
		add(showNodeLabels);

		ShowLabelAction showNodeNames = new ShowLabelAction(DataModel2NLS
				.ACTION_SHOW_NODE_OUTLINE_NAMES(), false);
		showNodeNames.setChecked(!ShowLabelData.getInstance().isShowLabels());
		add(showNodeNames);
	}

	private class ShowLabelAction extends Action {

		private boolean m_value = false;

		public ShowLabelAction(String text, boolean value) {
			super(text, IAction.AS_RADIO_BUTTON);
			m_value = value;
		}

		public void run() {
			// Radio actions also run when they become unchecked; that call is ignored, so only the
			// newly checked action stores its value.
			if (!isChecked()) {
				// doing nothing
			} else if (ShowLabelData.getInstance().setShowLabels(m_value)) {
				m_viewer.refresh(true);
			}
		}
	}
}
