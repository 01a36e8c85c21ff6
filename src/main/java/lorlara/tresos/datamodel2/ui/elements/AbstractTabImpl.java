package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.ui.AbstractEditorTabElement;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Both hooks are empty, so a tab commits or reverts no data unless a subclass overrides them.
 */
public abstract class AbstractTabImpl<C, P> extends AbstractEditorTabElement<C, P> {

	public AbstractTabImpl() {
		// nothing to do
	}

	public AbstractTabImpl(String widgetType) {
		super(widgetType);
	}

	@Override
	protected void doUpdateData(OperationStatus status) {
		// nothing to do here
	}

	@Override
	protected void doCancelEditing(OperationStatus status) {
		// nothing to do here
	}

}
