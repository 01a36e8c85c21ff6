/*
 * Receives the FilterFeature whose enabled state changed, via
 * NodeFilterRegistry.fireFilterChanged.
 */
package lorlara.tresos.datamodel2.ui.swt.filter;

public interface IFilterChangeListener {

	public void filterChanged(FilterFeature filter);

}
