package lorlara.tresos.datamodel2.ui.swt.stateswitch;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.lib2.form.swt.IEditorTypes;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Interface for widgets that provide navigation through its uses clause.
 */
public interface INavigatableWidget extends IEditorTypes {

	/**
	 * Returns the node that is set to the widget.
	 * @return The bound node
	 */
	IDataNode getDataNode();

	/**
	 * Navigates to the given data node.
	 * @param dataNode The node to navigate to.
	 * @param status Status object to add possible warnings/error messages
	 * @return True if the navigation was successful
	 */
	boolean navigate(IDataNode dataNode, OperationStatus status);
}
