/*
 * Contract a SchemaEditorLoader uses for pages, node filtering, element creation, customization
 * and layout. The default implementation gives one page, creates no custom elements and applies
 * only attribute defaults.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.ISchemaNode;

public interface ISchemaLoaderStylesheet {
	
    static final String PAGENAME_DEFAULT = "Default";
	
	public <C,P> String[] getPageNames(SchemaEditorLoader<C,P> loader);
		
	public <C,P> boolean filter(SchemaEditorLoader<C,P> loader,String pageName,ISchemaNode schemaNode);
		
	public <C,P> EditorLoaderElement<C,P> createElement(SchemaEditorLoader<C,P> loader,String pageName,ISchemaNode schemaNode, String hintText);
		
	public <C,P> void customize(SchemaEditorLoader<C,P> loader, String pageName,EditorLoaderElement<C,P> element);
	
	public <C,P> void layout(SchemaEditorLoader<C,P> loader, String pageName,EditorLoaderElement<C,P> element);
	
}
