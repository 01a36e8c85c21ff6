package lorlara.tresos.datamodel2.ui.swt.filter;

import lorlara.tresos.datamodel2.ui.AbstractEditor;

import org.eclipse.jface.viewers.Viewer;

/**
 * Like a viewer filter's select, but also receives the editor that hosts the viewer.
 */
public interface IEditorFilter {

	/**
	 * checks if the given element is accepted by this filter
	 * @param viewer viewer which uses the filter
	 * @param editor the editor where this viewer is placed in
	 * @param parentElement the parent element (e.g. plug in)
	 * @param element the element to be tested (e.g. container or variable)
	 * @return true if the container accepts the element (element should be displayed), false otherwise (element should be hidden)
	 */
	public boolean select(Viewer viewer, AbstractEditor<?, ?> editor, Object parentElement, Object element);

}
