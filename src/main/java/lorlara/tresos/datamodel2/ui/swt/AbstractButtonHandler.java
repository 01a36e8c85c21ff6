package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;

/**
 * This abstract class must be extended by button handlers to capture UI events.
 */
public abstract class AbstractButtonHandler
{
	/**
	 * Is called when a node, which contains this button, is being selected.
	 * @param node The selected data module configuration.
	 */
	public void buttonSelected(IDataNode node) {}

	/**
	 * Is called when a node, which contains this button, is being deselected.
	 * @param node The deselected data module configuration.
	 */
	public void buttonUnSelected(IDataNode node) {}

	/**
	 * This function is called, if BUTTON is pressed.
	 * @param node The selected data module configuration.
	 */
	public void buttonPressed(IDataNode node) {}

}
