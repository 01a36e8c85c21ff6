/*
 * Pointer that always targets the SYSTEM model and leaves path resolution and path naming to the
 * ClassDataModelFactory singleton. Lookups start from the root node, not the current node.
 * getPointer returns the first factory result or null. getPath returns the factory's path type
 * only for class data node contexts and "" otherwise.
 */
package lorlara.tresos.datamodel2.asc.path;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataModelFactory;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

public class ASTypedPointer extends PathPointer {
	public static final String PACKAGE_NAME = IAutosarConstants.TYPE_AR_PACKAGE_SCHEMA;
	
	public static final String TYPE = "ASTyped";
	public static final String TYPE_WITH_COLON = TYPE + ':';

	public ASTypedPointer(PathPointer pathPointer) {
		super(pathPointer);
		init();
	}
	
	public ASTypedPointer(Object node, int nodeFlags) {
		super(node, nodeFlags);
		init();
	}

	public ASTypedPointer(INode rootNode, Object node, int nodeFlags) {
		super(rootNode, node, nodeFlags);
		init();
	}

	private void init() {
		// Every constructor ends here, so the target model is SYSTEM whatever the wrapped pointer
		// used.
		setTargetModel(TargetModel.SYSTEM);
	}

	@Override
	public PathPointer getPointer(String path) throws InvalidOperationException {
		ClassDataModelFactory factory = ClassDataModelFactory.INSTANCE;
		// The path is resolved from m_rootNode, so the current node does not influence the result.
		List<PathPointer> pointers = factory.getPathPointers(m_rootNode, path);
		if(pointers == null)
			return null;
		// An empty list is treated like a null one and yields null.
		return pointers.size() > 0 ? pointers.get(0) : null;
	}

	@Override
	public PathPointer[] getPointers(String path)
			throws InvalidOperationException {
		ClassDataModelFactory factory = ClassDataModelFactory.INSTANCE;
		List<PathPointer> pointers = factory.getPathPointers(m_rootNode, path);
		if(pointers == null)
			return null;
		// Unlike getPointer, an empty list gives an empty array here rather than null.
		return pointers.toArray(new PathPointer[pointers.size()]);
	}
	
	@Override
	public String getPath() throws InvalidOperationException {
		// Non-node contexts and nodes outside the class model give an empty string, never null.
		if(!isNodeContext())
			return "";
		INode node = getNodeAsINode();
		if(!(node  instanceof ClassDataNode))
			return "";
		ClassDataModelFactory factory = ClassDataModelFactory.INSTANCE;
		return factory.getPathType(node);
	}
}
