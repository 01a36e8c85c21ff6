/*
 * Supplies the text of a name column: the data node's name while the editor element is shown,
 * otherwise null, read under the editor's read lock.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.ui.AbstractNameColElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;

public class SchemaNameColElementNodeAccessor extends AbstractNameColElementNodeAccessor implements ISchemaElementNodeAccessor {
	
	/**
	 * The helper object for the IAttributeAccessor interface.
	 */
	private SchemaNodeAccessorHelper m_helper = new SchemaNodeAccessorHelper(this);

	public IAttributeAccessor getAttributeAccessor() {
		return m_helper;
	}
	
	protected String doGetValue(IDataNode dataNode) {
		if (getEditor() == null) {
			throw new IllegalStateException("Failed to access Editor");
		}
		
		getEditor().takeReadLock();
		try {
			return (getEditorElement().isShown()) ? dataNode.getName() : null;			
		}
		finally {
			// Runs on every exit, including an exception from getName, so the read lock is never
			// left held.
			getEditor().releaseReadLock();
		}
	}
}
