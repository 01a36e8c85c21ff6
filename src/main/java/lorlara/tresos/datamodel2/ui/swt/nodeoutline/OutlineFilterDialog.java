/*
 * Provides one shared checkbox dialog for choosing outline filters. getInstance builds it lazily
 * on the first call, parented to the active workbench window's shell and backed by the filter
 * registry's memento. It adds one entry per registered filter feature, with that filter's current
 * enabled state. Later calls return the same dialog, so filters registered after the first call
 * get no entry.
 */
package lorlara.tresos.datamodel2.ui.swt.nodeoutline;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.ui.swt.filter.FilterFeature;
import lorlara.tresos.datamodel2.ui.swt.filter.NodeFilterRegistry;
import lorlara.tresos.lib2.util.swt.CheckboxDialog;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.PlatformUI;

public class OutlineFilterDialog extends CheckboxDialog {

	private static OutlineFilterDialog s_dialog;

	public static OutlineFilterDialog getInstance() {
		if (s_dialog == null) {
			IMemento memento = NodeFilterRegistry.getMemento();
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getShell();
			s_dialog = new OutlineFilterDialog(shell, memento);
			for (FilterFeature filter : NodeFilterRegistry
					.getRegisteredNodeFilterClasses()) {
				s_dialog.addEntry(filter.getLabel(), filter, filter
						.isEnabled());
			}
		}
		return s_dialog;
	}

	private OutlineFilterDialog(Shell shell, IMemento memento) {
		super(shell, DataModel2NLS.TITLE_OUTLINE_VIEW_FILTER(), DataModel2NLS
				.MSG_OUTLINE_VIEW_FILTER(), memento);
	}
}
