/*
 * Describes a reference parameter in the schema: it works out which data nodes a bound
 * ReferenceDataNode may point to, and verifies the actual target against that set. Candidates come
 * from the path values of the REF attribute, with schema-node targets expanded into their existing
 * bound data nodes. When a data node carries a RANGE attribute, the set is narrowed to its
 * intersection with the range targets. Both sets are cached against the model revision: one list
 * per schema node and one map entry per data node. getTargetModel decides which model the paths
 * are resolved in.
 */
package lorlara.tresos.datamodel2.data.node.types;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.AbstractVariableSchemaNode;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.NodeConfiguration;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.PathPointer.TargetModel;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataModelFactory;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.utility.LockObject;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ReferenceSchemaNode extends AbstractVariableSchemaNode {

	public ReferenceSchemaNode(String name, IDataModelFactory model, String identifier, NodeConfiguration config) throws InvalidOperationException {
		super(name, model, identifier, config);
	}

	/**
	 * The type check runs first. A data node without a parent is left alone, so only attached data
	 * nodes get leaf synchronisation.
	 */
	@Override
	public void syncDataNode(IDataNode dataNode, int syncFlags, OperationStatus status) {

		super.syncCheckType(dataNode, syncFlags, status);
		if (!status.isOk()) return;

		if(dataNode.getParent() == null) {
			return;
		}
		super.syncLeafDataNode(dataNode, syncFlags, status);

	}

	/**
	 * After the inherited checks, resolves the reference and adds a warning if the target is not
	 * allowed. For class-model targets with an ASTyped REF, interface assignability decides and
	 * the node-list check is skipped. Otherwise the target must be in
	 * getReferencableNodes(dataNode), and a null list means no restriction. Resolution errors are
	 * already added by getNode(status), so a null target simply ends verification.
	 */
	@Override
	public void verifyDataNode(IDataNode dataNode, OperationStatus status) {

		super.verifyDataNode(dataNode, status);
		if (!status.isOk()) { return; }

		//check 1 : check reference
		try {
			// Precondition: the data node is a ReferenceDataNode; any other type is not handled by
			// the catch below.
			final ReferenceDataNode refNode = (ReferenceDataNode) dataNode;

			final INode referencedNodeOfData = refNode.getNode(status);
			if( referencedNodeOfData == null || !status.isOk() ) { return;  }

			// Verify the referenced entity against the referencable interfaces
			if (referencedNodeOfData instanceof ClassDataNode) {
				initReferencableInterfaces();
				// Still null when REF is not ASTyped, so such targets fall through to the
				// path-based check.
				if (m_referencableInterfaces != null) {
					Class<?> referencedClass = ((ClassDataNode) referencedNodeOfData).getEntity().getClass();
					for (Class<?> interfaze : m_referencableInterfaces) {
						if (interfaze.isAssignableFrom(referencedClass)) {
							return;
						}
					}
					status.addStatus(
							NodeOperationStatus.INVALID_REFERENCED_DATANODE_WARNING(dataNode, referencedNodeOfData, this.getDataAttributeValueAsString(ATTR_REF))
					);
					return;
				}
			}
			List<IDataNode> referencableNodes = getReferencableNodes(dataNode);
			if( referencableNodes == null ) { return; }
			if( !(referencableNodes.contains(referencedNodeOfData)) ) {
				status.addStatus(
						NodeOperationStatus.INVALID_REFERENCED_DATANODE_WARNING(dataNode, referencedNodeOfData, referencableNodes.toString())
				);
				return;
			}

		} catch(InvalidOperationException ioex) {
			status.addStatus( ioex.getStatus() );
		}

	}

	/**
	 * Interfaces that a class-model target must implement, taken from an ASTyped REF. The array is
	 * filled lazily once and then kept; it stays null, and is retried on each call, while REF is
	 * not ASTyped.
	 */
	private Class<?>[] m_referencableInterfaces = null;

	private void initReferencableInterfaces() throws InvalidOperationException {
		if (m_referencableInterfaces != null) return;
		String ref = getDataAttributeValueAsString(ATTR_REF);
		if (!"ASTyped".equals(PathPointer.getType(ref))) return;
		String entityType = PathPointer.getWithoutType(ref);
		m_referencableInterfaces = ClassDataModelFactory.INSTANCE.getInterfaces(entityType);
	}

	/**
	 * Revision of the model when m_cacheSimpleRefs was filled. Starting at -10 keeps it distinct
	 * from the -1 used when there is no model.
	 */
	private long m_cacheSimpleRefsRevision = -10L;

	private List<IDataNode> m_cacheSimpleRefs = null;

	/**
	 * Returns the REF-derived candidates, reusing the cached list, which may be null, while the
	 * model revision is unchanged. Without a model nothing is cached and the list is recomputed on
	 * every call. Synchronised on this node.
	 */
	public List<IDataNode> getReferencableNodes() throws InvalidOperationException {
		synchronized (this) {
			// there is no update mechanism, so revision is only helpful when: every queried node has also a model, which is the root, that means a data node of type "References"
			long modelRevision = (m_model != null ? m_model.getRevision() : -1L);
			if (m_model != null && m_cacheSimpleRefsRevision == modelRevision) { return m_cacheSimpleRefs; }
			m_cacheSimpleRefs = null;
			List<IDataNode> ret = internalGetReferencableNodes();
			if (!(m_model != null)) return ret;
			m_cacheSimpleRefsRevision = modelRevision;
			m_cacheSimpleRefs = ret;
			return ret;
		}
	}

	/**
	 * Resolves each REF value. Schema-node targets contribute their existing bound data nodes, and
	 * any other target is cast to IDataNode. Returns null when REF is missing, which callers treat
	 * as unrestricted; otherwise returns a read-only list that may hold the same node more than
	 * once.
	 */
	private List<IDataNode> internalGetReferencableNodes() throws InvalidOperationException {

		final IAttribute attr = getDataAttribute(ATTR_REF);
		if (attr == null) { return null; }

		final List<IDataNode> ret = new ArrayList<>();
		final String[] values = attr.getValues(this);
		TargetModel targetModel = getTargetModel();
		for (String value : values) {
			PathPointer[] pathPointers = getNodesByPath(value, 1, targetModel);
			if (pathPointers == null) continue;
			for (PathPointer pathPointer : pathPointers) {
				INode referencable = pathPointer.getNodeAsINode();
				if (referencable instanceof ISchemaNode) {
					ret.addAll(((ISchemaNode) referencable).getBoundDataNodes(INode.FL_GC_EXISTING));
				}
				else {
					ret.add((IDataNode) referencable);
				}
			}
		}

		return Collections.unmodifiableList(ret);
	}

	/**
	 * Reference definitions inside an instance-reference container, either directly or through a
	 * list node, target the system model. Foreign references also target it, unless their
	 * destination type is module configuration values. All other types, an empty type and a failed
	 * attribute read give NO_SYSTEM.
	 */
	public TargetModel getTargetModel() {
		String type = getNodeType();
		if ( type == null || type.isEmpty() ) {
			return TargetModel.NO_SYSTEM;
		}
		if (IAutosarConstants.TYPE_REFERENCE_DEF.equals(type)
				|| IAutosarConstants.TYPE_REFERENCE_DEF_LABEL.equals(type)) {
			// references inside an instance reference container point into the system model
			INode parent = getParent();
			// A list schema node between the reference and its container is skipped, so that the
			// container type is still found.
			if (parent instanceof ListSchemaNode) {
				parent = parent.getParent();
			}
			if (parent instanceof ContainerSchemaNode) {
				String parentType = parent.getNodeType();
				if (IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF.equals(parentType)
						|| IAutosarConstants.TYPE_INSTANCE_REFERENCE_DEF_LABEL.equals(parentType)) {
					return TargetModel.SYSTEM;
				}
			}
		}
		if (IAutosarConstants.TYPE_FOREIGN_REFERENCE_DEF.equals(type)
				|| IAutosarConstants.TYPE_FOREIGN_REFERENCE_DEF_LABEL.equals(type)) {
			try {
				String destinationType = getAttributeValueAsString(IAutosarConstants.ATTR_DESTINATION_TYPE);
				if ("ECUC-MODULE-CONFIGURATION-VALUES".equals(destinationType) 
						|| "EcucModuleConfigurationValues".equals(destinationType)) {
					return TargetModel.NO_SYSTEM;
				} else {
					return TargetModel.SYSTEM;
				}
			} catch (InvalidOperationException ex) {
				return TargetModel.NO_SYSTEM;
			}
		}
		return TargetModel.NO_SYSTEM;
	}

	/**
	 * Per-data-node cache of range-narrowed candidates. All entries share one revision and are
	 * dropped together when that revision changes.
	 */
	private long m_cacheRangeRefsRevision = -10L;
	private HashMap<IDataNode, List<IDataNode>> m_cacheRangeRefs = new HashMap<>();

	/**
	 * Narrows candidates by the data node's RANGE attribute; with no node or no RANGE it returns
	 * the plain REF list. Locks on the LockObject class, a lock shared beyond this instance, and
	 * then takes this node's own lock inside getReferencableNodes().
	 */
	public List<IDataNode> getReferencableNodes(IDataNode dataNode) throws InvalidOperationException {

		synchronized (LockObject.class) {

			if (dataNode == null)  return getReferencableNodes();

			IAttribute range = dataNode.getAttribute(ATTR_RANGE);
			if (range == null) return getReferencableNodes();

			// there is no update mechanism, so revision is only helpful when: every queried node has also a model, which is the root, that means a data node of type "References"
			long modelRevision = (m_model != null ? m_model.getRevision() : -1L);

			if (m_model != null && m_cacheRangeRefsRevision == modelRevision) {
				if (m_cacheRangeRefs.containsKey(dataNode)) {
					List<IDataNode> refs = m_cacheRangeRefs.get(dataNode);
					return refs;
				}
			} else {
				m_cacheRangeRefs.clear();
			}

			List<IDataNode> ret = internalGetReferencableNodes(dataNode, range);
			// Results are not cached without a model, or when the bound data-node count times the
			// result size reaches 1000, for example 10 nodes and 100 candidates; such results are
			// rebuilt on each call.
			if (m_model == null || (ret != null && m_dataNodes.size() * ret.size() >= 1000)) { return ret;  }
			m_cacheRangeRefsRevision = modelRevision;
			m_cacheRangeRefs.put(dataNode, ret);
			return ret;
		}

	}

	/**
	 * An empty REF list returns at once because the intersection would be empty, and an empty
	 * RANGE leaves the REF list unchanged. Empty range values are skipped, and a lookup failure is
	 * rethrown with a status naming the range value and the node. The result is the REF list
	 * intersected with the range targets, or the range targets alone when REF is absent.
	 */
	private List<IDataNode> internalGetReferencableNodes(IDataNode dataNode, IAttribute range) throws InvalidOperationException {

		List<IDataNode> referencableNodes = getReferencableNodes();
		if (referencableNodes != null && referencableNodes.size() == 0) {
			return referencableNodes;
		}

		final String[] rangeValues = range.getValues(dataNode);
		if (rangeValues == null || rangeValues.length == 0) { return referencableNodes; }

		List<IDataNode> rangeNodes = new ArrayList<>();
		TargetModel targetModel = getTargetModel();
		for (final String rangeValue : rangeValues) {
			if (rangeValue == null || "".equals(rangeValue)) {
				continue;
			}

			PathPointer[] pathPointers;
			try {
				pathPointers = getNodesByPath(rangeValue, 1, targetModel);
				if (pathPointers == null) continue;
			}catch(InvalidOperationException ioex) {
				throw new InvalidOperationException(
						NodeOperationStatus.NO_NODE_FOR_RANGE_VALUE(rangeValue, dataNode), ioex);
			}

			for (PathPointer pathPointer : pathPointers) {
				INode referencable = pathPointer.getNodeAsINode();
				if (referencable instanceof ISchemaNode) {
					for (IDataNode dNode : ((ISchemaNode) referencable).getBoundDataNodes(INode.FL_GC_EXISTING)) {
						rangeNodes.add(dNode);
					}
				}
				else if (referencable instanceof IDataNode) {
					rangeNodes.add((IDataNode) referencable);
				}
			}

		}
		if (referencableNodes == null) {
			referencableNodes = rangeNodes;
		} else {
			referencableNodes = new ArrayList<>(referencableNodes);
			// retainAll works on a copy, so the REF order is kept and the cached read-only list is
			// left untouched.
			referencableNodes.retainAll(rangeNodes);
		}
		return Collections.unmodifiableList(referencableNodes);
	}

}
