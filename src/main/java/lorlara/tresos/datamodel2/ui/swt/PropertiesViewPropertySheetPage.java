/*
 * Remembers which tab the user last picked in each Properties view and picks it again whenever the
 * page gets a new selection. The constructor registers a tab selection listener that writes the
 * chosen tab id into a static map. The map is keyed by the parent composite of this page's
 * control. selectionChanged passes non-null selections to the superclass, then reads that map and
 * reselects the stored tab. The map is weak-keyed and synchronized and is shared by every page, so
 * an entry lasts only as long as its view composite is still strongly reachable.
 */
package lorlara.tresos.datamodel2.ui.swt;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.properties.tabbed.ITabDescriptor;
import org.eclipse.ui.views.properties.tabbed.ITabSelectionListener;
import org.eclipse.ui.views.properties.tabbed.ITabbedPropertySheetPageContributor;
import org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage;

/**
 * PropertiesViewPropertySheetPage save and restore the selected tab performed by the users.
 */
public final class PropertiesViewPropertySheetPage extends TabbedPropertySheetPage {

	/**
	 * Keyed by the view composite rather than by the page, so a new page in the same view still
	 * finds the earlier choice; each view holds one id, and a later put overwrites it.
	 */
	private static Map<Composite, String> s_selectedTabs = Collections
			.synchronizedMap(new WeakHashMap<Composite, String>());

	/**
	 * TabbedPropertySheetPage constructor.
	 * 
	 * @param tabbedPropertySheetPageContributor
	 *            the ITabbedPropertySheetPageContributor
	 */
	public PropertiesViewPropertySheetPage(ITabbedPropertySheetPageContributor tabbedPropertySheetPageContributor) {
		super(tabbedPropertySheetPageContributor);
		addTabSelectionListener(new ITabSelectionListener() {
			public void tabSelected(ITabDescriptor tabDescriptor) {
				storeSelectedTabForPropertiesViewInstance(tabDescriptor);
			}
		});
	}

	/*
	 * @see org.eclipse.ui.views.properties.tabbed.TabbedPropertySheetPage#resizeScrolledComposite()
	 */
	@Override
	public void resizeScrolledComposite() {
		// empty implementation
	}

	@Override
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
		if (selection != null)
			super.selectionChanged(part, selection);
		// Runs after the superclass has handled the new selection, so the stored id applies to the
		// tabs built for it; a null selection skips the superclass but still reselects.
		restoreSelectedTabForPropertiesViewInstance();
	}

	private void storeSelectedTabForPropertiesViewInstance(ITabDescriptor tabDescriptor) {
		s_selectedTabs.put(getPropertiesViewInstance(), tabDescriptor.getId());
	}

	private void restoreSelectedTabForPropertiesViewInstance() {
		// Relies on the page control already existing, because the key is taken from its parent.
		String tabId = s_selectedTabs.get(getPropertiesViewInstance());
		if (tabId != null) {
			setSelectedTab(tabId);
		}
	}

	// the parent of the page control identifies the Properties view instance
	private Composite getPropertiesViewInstance() {
		Composite propertiesViewInstance = getControl().getParent();
		return propertiesViewInstance;
	}

}
