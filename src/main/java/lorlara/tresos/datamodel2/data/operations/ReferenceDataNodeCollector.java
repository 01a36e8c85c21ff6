/*
 * Finds every reference data node in the model whose target is a given container or choice node or
 * lies beneath it. execute asks ModuleDefinition for all top-level container schema nodes,
 * getReferenceDataNodes walks each schema subtree depth-first, and checkParentsRecursivly climbs
 * the target's parent chain; matches accumulate in the shared referenceDataNodes list.
 */
package lorlara.tresos.datamodel2.data.operations;

import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReferenceDataNodeCollector {

	private List<ReferenceDataNode> referenceDataNodes = new ArrayList<ReferenceDataNode>();
	
	//selected containerDataNode or choiceDataNode
	private INode matchDataNode;
	
	public ReferenceDataNodeCollector(INode matchDataNode) {
		this.matchDataNode = matchDataNode;
	}
	
	/**
	 * The returned list is the collector's own field, cleared at the start of each call, so a
	 * second execute empties and refills a list a caller may still hold. A failing status from
	 * ModuleDefinition yields an empty immutable list instead.
	 */
	public List<ReferenceDataNode> execute(OperationStatus status) {
		referenceDataNodes.clear();
		List<ContainerSchemaNode> schemaNodes = ModuleDefinition.getAll(matchDataNode.getDataModel(), status);
		
		if(!status.isOk()) {
			return Collections.emptyList();
		}
		
		for (ISchemaNode schemaNode : schemaNodes) {
			getReferenceDataNodes(schemaNode);
		}
		
		return referenceDataNodes;
	}
	
	private void getReferenceDataNodes(ISchemaNode schemaNode) {
		
		for (INode child : schemaNode.getChilds()) {
			
			if(child instanceof ReferenceSchemaNode) {
				ReferenceSchemaNode referenceSchemaNode =  (ReferenceSchemaNode)child;
				// FL_ALL_VARIANTS gathers the data nodes bound to this reference schema in every
				// variant, not only the active one.
				List<IDataNode> dataNodes = referenceSchemaNode.getBoundDataNodes(INode.FL_ALL_VARIANTS);

				for (IDataNode dataNode : dataNodes) {
					
					if(dataNode instanceof ReferenceDataNode) {
						
						// A reference whose target cannot be resolved throws
						// InvalidOperationException and is skipped, so one broken reference does
						// not stop the scan.
						try {
							INode containerOrChoiceDataNode = ((ReferenceDataNode) dataNode).getNode();
							
                                                        if(containerOrChoiceDataNode != null) {
                                                          // Matching is by identity: the target itself, or a
                                                          // node that has matchDataNode among its ancestors.
                                                          if(matchDataNode == containerOrChoiceDataNode || 
                                                             checkParentsRecursivly(containerOrChoiceDataNode)) {
                                                                referenceDataNodes.add((ReferenceDataNode)dataNode);
                                                          }
                                                        }
							
						} catch (InvalidOperationException e) {
						}
					}
				}
			}
			
			if(child instanceof ISchemaNode) {
				getReferenceDataNodes((ISchemaNode) child);
			}
		}
	}

        /**
         * Climbs one parent per call; for target A under B under matchDataNode, A's parent B does
         * not match, B's parent does, and true is returned; reaching a null parent at the root
         * returns false.
         */
        private boolean checkParentsRecursivly(INode containerOrChoiceDataNode) {
          INode parent = containerOrChoiceDataNode.getParent();
          
          if(parent == null) {
            return false;
          }
          
          if(parent == matchDataNode) {
            return true;
          }
          
          return checkParentsRecursivly(parent);
          
        }

}
