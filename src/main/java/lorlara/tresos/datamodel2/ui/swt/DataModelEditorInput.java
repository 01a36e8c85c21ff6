package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditor;
import lorlara.tresos.datamodel2.ui.AbstractEditorManager;
import lorlara.tresos.datamodel2.ui.IEditorSaveHandler;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor descriptor that also serves as the Eclipse {@link IEditorInput} for
 * opening an {@link AbstractEditor} on a data node.
 */
public class DataModelEditorInput<C, P> extends AbstractEditorManager.EditorDescriptor<C, P> implements IEditorInput {

  private ImageDescriptor m_imageDescriptor = null;

  /**
   * @param manager
   *          is the {@link AbstractEditorManager} to register at.
   * @param id
   *          is the handle (editor ID) for the Editor identification.
   * @param tooltipString
   *          text that can be shown to the user as help text on hovering over
   *          the tree item.
   * @param dataNode
   *          data node to be displayed by the editor.
   * @param resource
   *          connected to the tree nodes for the current tree editor.
   * @param schemaNode
   *          schema node to be displayed by the editor.
   * @param editorType
   *          the editor.
   * @param editorSaveHandler
   *          the save handler of the editor.
   */
  public DataModelEditorInput(AbstractEditorManager<C, P> manager, String id, String tooltipString, IDataNode dataNode, IResource resource, ISchemaNode schemaNode,
      AbstractEditor<C, P> editorType, IEditorSaveHandler editorSaveHandler) {
    super(manager, id, tooltipString, dataNode, resource, schemaNode, editorType, editorSaveHandler);
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IEditorInput#getName()
   */
  @Override
  public String getName() {
    // The editor ID doubles as the input's display name.
    return getId();
  }

  public void setImageDescriptor(ImageDescriptor id) {
    m_imageDescriptor = id;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
   */
  public ImageDescriptor getImageDescriptor() {
    return m_imageDescriptor;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IEditorInput#getPersistable()
   */

  public IPersistableElement getPersistable() {
    // Returning null means this input is not persisted, so the editor is not reopened by a
    // workbench restart.
    return null;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.ui.IEditorInput#getToolTipText()
   */
  @Override
  public String getToolTipText() {
    return super.getToolTipText();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
   */
  @Override
  public <T> T getAdapter(Class<T> adapterClass) {

    // Adapters from the superclass take priority over the node-based ones below.
    Object adapter = super.getAdapter(adapterClass);
    if (adapter != null) 
      return adapterClass.cast(adapter);
    
    // A null class reaches this point only after the superclass returned null for it.
    if (adapterClass == null)
      return null;
    
    IDataNode targetDataNode = getDataNode();
    if (targetDataNode == null)
      return null;
    
    // A String adapter is the node's path in XPath form. If the path cannot be built, the error is
    // logged and null is returned.
    if (String.class == adapterClass)
      try {
        return adapterClass.cast(targetDataNode.getPathOfNode("XPath"));
      } catch (InvalidOperationException e) {
        ErrorLog.INSTANCE.log(e);
        return null;
      }
    
    // Otherwise the node itself is returned when it is an instance of the requested type, e.g.
    // getAdapter(IDataNode.class); any other type yields null.
    if (!adapterClass.isAssignableFrom(targetDataNode.getClass()))
      return null;
    
    return adapterClass.cast(targetDataNode);
  }

}
