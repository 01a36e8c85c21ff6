/*
 * Declares the contract for a column-based widget: per-column editor values, its actions, and
 * icons for data nodes.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.graphics.Image;

public interface ISWTColWidget {
	public abstract Object getValueForEditor(int column);

	public abstract void setValueFromEditor(int column, Object value);

	public abstract IAction[] getActions();

	public abstract Image getIcon(IDataNode node);
}
