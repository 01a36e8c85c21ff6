/*
 * Declares the contract for an SWT view that holds a parent composite and an icon.
 */
package lorlara.tresos.datamodel2.ui.swt;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public interface ISWTView {

	public abstract void setParent(Composite parent);

	public abstract Composite getParent();

	public abstract Image getIcon();

	public abstract void setIcon(Image icon);

}
