package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Holds the data model and the editor that load builds UI elements for. The model is fixed at
 * construction; the editor stays null until setEditor is called.
 */
public abstract class AbstractEditorLoader <C, P> {
	
	private DataModel m_model = null;
	private AbstractMultiPageEditor<C, P> m_editor = null;
	
	protected AbstractEditorLoader(DataModel model) {
		this.m_model = model;
	}
	
	public DataModel getDataModel() {
		return this.m_model;
	}
	
	public void setEditor(AbstractMultiPageEditor<C, P> editor) {
		this.m_editor = editor;
	}
	
	public AbstractMultiPageEditor<C, P> getEditor() {
		return this.m_editor;
	}
	
	/**
	 * Generate the UI elements that represent the model associated with this DataModel.
	 * 
	 * @param status status of the load operation
	 */
	abstract public void load(OperationStatus status);
	
}
