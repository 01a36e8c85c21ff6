/*
 * Defines a container data node that also accepts ClassDataNode children. Every other child is
 * judged by the inherited ContainerDataNode rule.
 */
package lorlara.tresos.datamodel2.asc.data;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class AutosarNode extends ContainerDataNode {

    public AutosarNode(String name, IDataModelFactory factory, String type,
            NodeConfiguration nodeConfiguration)
            throws InvalidOperationException {
        super(name, factory, type, nodeConfiguration);
    }

    @Override
    protected boolean isAcceptedChildClass(INode child) {
        // ClassDataNode children bypass the base check entirely, so they are accepted even where
        // the base rule would reject them.
        if (child instanceof ClassDataNode) {
            return true;
        }
        return super.isAcceptedChildClass(child);
    }
    
}
