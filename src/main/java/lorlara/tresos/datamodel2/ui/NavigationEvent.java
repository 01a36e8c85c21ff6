/*
 * Target of a navigation request: a data node and its schema node, built by
 * AbstractViewer.navigateTo and offered to navigation listeners; there are no setters.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;

public class NavigationEvent {
    private IDataNode m_targetDataNode = null;
    private ISchemaNode m_targetSchemaNode = null;
    public NavigationEvent(IDataNode dataNode,ISchemaNode schemaNode) {
        m_targetDataNode = dataNode;
        m_targetSchemaNode = schemaNode;
    }
    
    public IDataNode getTargetDataNode() { return m_targetDataNode; }
    public ISchemaNode getTargetSchemaNode() { return m_targetSchemaNode; }
}
