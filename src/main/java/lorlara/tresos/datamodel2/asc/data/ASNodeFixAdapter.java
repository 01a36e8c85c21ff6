package lorlara.tresos.datamodel2.asc.data;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.INodeFixAdapter;
import lorlara.tresos.datamodel2.data.adapter.INodeNameAdapter;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.adapter.TypeNodeNameAdapter;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.NodeNameAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeIdentification;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.SimpleNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Stateless singleton holding the AUTOSAR naming and fix rules for data nodes.
 */
public class ASNodeFixAdapter implements INodeFixAdapter, IAutosarConstants {

    public final static ASNodeFixAdapter INSTANCE = new ASNodeFixAdapter();

    private ASNodeFixAdapter() {
    }

    @Override
    public IDataNode preFix(IDataNode dataNode, ISchemaNode schemaNode, int flags, OperationStatus status) {
        NodeIdentification dNodeId = (schemaNode.getNodeConfiguration()).getDataNodeIdentification();
        String nodeType = dataNode.getNodeType();
        // Only string-typed variable data nodes bound to a variable schema node are replaced, and
        // only when the schema expects another node class or type.
        if (    (schemaNode instanceof AbstractVariableSchemaNode) && 
                (dataNode instanceof VariableDataNode) &&
                (nodeType.equals(IAutosarConstants.TYPE_DATA_STRING))) {
            // check if the nodeID matches. If the dataNode 
            // does not match - replace it!
            if (    (!dNodeId.getNodeClass().isInstance(dataNode)) ||
                    (!dNodeId.getNodeType().equals(nodeType))) {
                try {
                    // The replacement is fully built before the tree is touched, so a failure here
                    // returns null with the old node still in its parent.
                    IDataNode newDataNode = schemaNode.newDataNode(dataNode.getName(), flags);
                    NodeUtils.mergeAttributes(newDataNode, dataNode);
                    ((VariableDataNode)newDataNode).setValue(dataNode.getValue(), status);
                    if (!status.isOk()) {
                        return null;
                    }
                    
                    // exchange old node with new one
                    INode parent = dataNode.getParent();
                    // The index is read before removal so the replacement lands at the same
                    // position.
                    int index = parent.getChildIndex(dataNode, INode.FL_ALL_VARIANTS);
                    parent.removeChild(dataNode, status);
                    if (!status.isOk()) {
                        return null;
                    }
                    parent.insertChildAt(index, newDataNode, INode.FL_ALL_VARIANTS, status);
                    if (!status.isOk()) {
                        return null;
                    }
                    
                    // work with the new dataNode
                    dataNode = newDataNode;
                } catch (InvalidOperationException ex) {
                    status.addStatus(ex.getStatus());
                    return null;
                }
            }
        
        }
        // if the node is already bound - return

       if (dataNode.isBound()) {
            // Bound nodes keep their names; only unbound nodes are renamed.
            return dataNode;
        }
       
        // if the dataNode has no name - set it from the
        // corresponding schemaNode
        
        setTheRightName(dataNode, schemaNode, status);
        
        // Null signals failure; the reason is in status.
        if (!status.isOk()) {
        	return null;
        }
        
        // return the created/fixed dataNode
        return dataNode;
    }

    /**
     * Sets the 'actual' name of the node, derived from the shortName attribute or the bind target.
     * @param dNode   the datanode whose name is beeing calculated.
     * @param bindTarget   the schema node the datanode is bound to.
     * @param status   the status for returning errors.
     */
    private static void setTheRightName(IDataNode dNode, ISchemaNode bindTarget, OperationStatus status) {
       // if node has an adapter, then we don't have to check.
       if (dNode.getAdapter(INodeNameAdapter.class) != null) return;
       
       // A node without a parent is never renamed.
       INode parent = dNode.getParent();
       if (parent == null) return;
       
       String newName = dNode.getName();
       try {
          // check if my parent is a topmost bound dataNode (means: it has
          // no unprocessed bindTarget)
          boolean isTopMostBoundNode = (parent.getAttribute(IAttributeConstants.ATTR_DEF) == null); 
          // Top-most bound children take their shortName, including null. List children take it
          // only when unnamed and the list is a map. Otherwise the name stays as is. Any other
          // child takes the schema node's name.
          if (isTopMostBoundNode) {
              newName = dNode.getAttributeValueAsString(ATTR_SHORTNAME);
          } else if (parent instanceof ListDataNode) {
              if ((dNode.getName() == null) && (MapAdapter.exists(parent))) {
                  newName = dNode.getAttributeValueAsString(ATTR_SHORTNAME);
              }
          } else {
              // Here, we definitely have the bindTarget as SchemaNode
              newName = bindTarget.getName();
          }
          
          // set the name if necessary
          boolean changeName = false;
          // A null new name clears an existing name.
          if ((newName == null) && (dNode.getName() != null)) {
              changeName = true;
          }
          if ((newName != null) && (!newName.equals(dNode.getName()))) {
              changeName = true;
          }

          if (changeName) {
              // The position is captured first so the node can be reinserted where it was after
              // the rename.
              int index = (parent != null) ? parent.getChildIndex(dNode, INode.FL_ALL_VARIANTS) : -1;
              // if the List is marked for Keep Sorted Order, then remove the node
              // from it first.
              if (parent != null) parent.removeChild(dNode, INode.FL_CN_IGN_RO, status);
              setNameWithoutChangingShortName(dNode, newName, status);
              if (parent != null) parent.insertChildAt(index, dNode, 66560, status);
          }
       } catch (InvalidOperationException ioex) {
           // Errors are reported through status, never thrown.
           status.addStatus(ioex.getStatus());
       }
    }
    
    /**
     * Rename a Node without changing its shortname.
     * @param node    The node to be renamed.
     * @param newName    The new name.
     * @param status    The status for returning errors.
     */
    public static void setNameWithoutChangingShortName(INode node, String newName, OperationStatus status) {
        // Nothing happens when the name would not change, including both being null.
        if ((newName == null) && (node.getName() == null)) return;
        if ((newName != null) && (newName.equals(node.getName()))) return;
        IAttribute shortNameAttr = node.getAttribute(ATTR_SHORTNAME);
        if (shortNameAttr instanceof NodeNameAttribute) {
            NodeNameAttribute nna = (NodeNameAttribute) shortNameAttr;
            // A null value means the shortName is derived from the node name. Renaming would
            // change it, so the current name is pinned first. Example: node "A" renamed to "B"
            // pins "A", and the shortName stays "A".
            if (nna.getValue() == null) {
                try {
                    String shortName = nna.getValueAsString(node);
                    if ((newName != null) && (!newName.equals(shortName))) {
                        nna.setValue(node.getName());
                    }
                } catch (InvalidOperationException ex) {
                    status.addStatus(ex.getStatus());
                    return;
                }
            } else if (nna.getValue().equals(newName)) {
                nna.setValue(null);
            }
        }
        // Must come last, since the pinning above reads the old name.
        node.rename(newName, INode.FL_CN_IGN_RO, status);
    }

    @Override
    public void choiceInserted(ChoiceSchemaNode sChoice, ChoiceDataNode choice, OperationStatus status) {
        // only update attributes if the choice node has a 'shortName' attribute.
        if (choice.getAttributeProperties(IAutosarConstants.ATTR_SHORTNAME) == null) return;
        // A choice in a list copies the contained node's shortName attribute. Otherwise it copies
        // its parent's, and a derived value is fixed to the contained node's shortName. Cloning
        // gives the choice its own attribute object.
        try {
            INode containedNode = choice.getContainedNode();
            IAttribute attrib;
            if (sChoice.getParent() instanceof ListSchemaNode) {
                // it comes from a list
                attrib = (IAttribute) containedNode.getAttribute(IAutosarConstants.ATTR_SHORTNAME).clone();
            } else {
                // keep the current choice-node's shortName.
                attrib = (IAttribute) choice.getParent().getAttribute(IAutosarConstants.ATTR_SHORTNAME).clone();
                if ((attrib instanceof NodeNameAttribute) && (((NodeNameAttribute)attrib).getValue() == null)) {
                    ((NodeNameAttribute)attrib).setValue(containedNode.getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME));
                }
            }
            choice.setAttribute(attrib, status);
        } catch (InvalidOperationException ex) {
            // On failure the choice keeps its previous attributes.
            status.addStatus(ex.getStatus());
            return;
        }
    }
    
    /**
     * Setting a short name for an existing node.
     * @param node    the node to change the name.
     * @param shortName    the new name.
     * @param status  for error messages.
     */
    public static void setShortName(INode node, String shortName, OperationStatus status) {
        // Nodes named by a TypeNodeNameAdapter store the shortName verbatim and are not renamed.
        // On every other path shortName must be non-null.
        if (node.getAdapter(INodeNameAdapter.class) instanceof TypeNodeNameAdapter) {
            // take shortname as it is, if the node is located inside a map.
            node.setAttribute(ATTR_SHORTNAME, new String[]{shortName}, status);
            // When the shortName equals the name, a derived attribute with no explicit value is
            // set, so the shortName follows later renames.
            if (!status.isOk()) return;
        } else if (shortName.equals(node.getName())) {
            // both values are the same!
            node.setAttribute(new NodeNameAttribute(ATTR_SHORTNAME), status);
            if (!status.isOk()) return;
        } else {
            // Otherwise the value is stored explicitly, in the existing NodeNameAttribute if there
            // is one.
            if (node.getAttribute(ATTR_SHORTNAME) instanceof NodeNameAttribute) {
                ((NodeNameAttribute)node.getAttribute(ATTR_SHORTNAME)).setValue(shortName);
            } else {
                node.setAttribute(ATTR_SHORTNAME, new String[]{shortName}, status);
                if (!status.isOk()) return;
            }
            // Only SimpleNode instances are also renamed to the shortName.
            if (node instanceof SimpleNode) {
                node.rename(shortName, INode.FL_CN_IGN_RO, status);
                if (!status.isOk()) return;
            }
        }
        
    }

    @Override
    public boolean setName4ListChild(ListDataNode list, IDataNode newChild, String schemaListName, OperationStatus status) {
        // Nodes with a name adapter are named by it; this still counts as success.
        if (newChild.getAdapter(INodeNameAdapter.class) != null) {
            return true;
        }
        try {
            // check if the list is defined with the 'isMap' flag.
            boolean isMap = MapAdapter.exists(list);
            IAttribute shortNameAttr = newChild.getAttribute(IAutosarConstants.ATTR_SHORTNAME);
            String shortName = (shortNameAttr != null) ? shortNameAttr.getValueAsString(newChild) : null;
            String newName;
            // In a map the name falls back in order: shortName, then a choice's contained
            // shortName, then the choice value; other children fall back to schemaListName.
            // Outside a map a child without a shortName stays unnamed.
            if (isMap) {
                if ((newChild instanceof ChoiceDataNode) && (shortName == null)) {
                    newName = ((ChoiceDataNode)newChild).getContainedNode().getAttributeValueAsString(IAutosarConstants.ATTR_SHORTNAME);
                    if (newName == null) {
                        newName = newChild.getValue();
                    }
                } else {
                    newName = (shortName != null) ? shortName : schemaListName;
                }
            } else {
                newName = (shortName != null) ? shortName : null;
            }
            // Renaming keeps the child's shortName.
            setNameWithoutChangingShortName(newChild, newName, status);
            return true;
        } catch (InvalidOperationException ex) {
            status.addStatus(ex.getStatus());
            // False only when reading attributes throws; rename errors go to status while true is
            // still returned.
            return false;
        }
    }


}
