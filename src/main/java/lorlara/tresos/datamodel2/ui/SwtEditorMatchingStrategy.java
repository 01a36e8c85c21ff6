package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.ui.swt.DataModelEditorInput;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorMatchingStrategy;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;

/**
 * Lets the workbench reuse an open editor for any data model input that resolves to the same
 * module configuration.
 */
public class SwtEditorMatchingStrategy implements IEditorMatchingStrategy {
	
	/**
	 * Checks if the current editor exists and if the input is a {@link DataModelEditorInput}.
	 * After that it is checked if the editor input and the given input belong to the same
	 * module configuration. Only in that case true is returned.
	 */
	public boolean matches(IEditorReference editorRef, IEditorInput input) {
		// Any other input type, or a missing reference, never matches, so a separate editor is
		// opened.
		if (editorRef == null || !(input instanceof DataModelEditorInput)) return false;
		try {
			IEditorInput editorInput = editorRef.getEditorInput();
			ContainerDataNode editorNode = ModuleConfiguration.get(editorInput.getAdapter(IDataNode.class));
			ContainerDataNode inputNode  = ModuleConfiguration.get(input.getAdapter(IDataNode.class));
			// The configurations are compared by identity. Two inputs that both lack a
			// configuration do not match.
			return editorNode != null && editorNode == inputNode;
		} catch (PartInitException ex) {
			return false;
		}
	}
}
