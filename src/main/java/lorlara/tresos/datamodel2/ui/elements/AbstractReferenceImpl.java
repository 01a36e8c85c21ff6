/*
 * Base for editor elements whose value refers to other nodes. doInit reads the width and the
 * reference kind from schema attributes. setRef turns candidate nodes into path strings of that
 * kind and hands them to the subclass through doSetRef, caching the list only when the subclass
 * accepts it. Candidates come from a ReferenceSchemaNode on a full attribute update or when the
 * ref attribute changes. Dispose and GUI disconnect clear the cache, so the next update passes the
 * list to the subclass again.
 */
package lorlara.tresos.datamodel2.ui.elements;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.types.ReferenceSchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.datamodel2.ui.IAttributeAccessor;
import lorlara.tresos.datamodel2.ui.swt.stateswitch.INavigatableWidget;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

public abstract class AbstractReferenceImpl<C, P> extends
		AbstractEditorDataElement<C, P> implements INavigatableWidget {

	public AbstractReferenceImpl() {
		// nothing to do
	}

	public AbstractReferenceImpl(String widgetType) {
		super(widgetType);
	}

	/**
	 * Width from the schema. Any value below 1, such as 0, is stored as -1.
	 */
	private long m_columns = -1;

	/**
	 * Reference kind passed to PathPointer and valueToRef. It holds "XPath" until doInit runs, and
	 * again when the attribute is null or empty.
	 */
	private String m_refType = "XPath";
	/**
	 * Last path list accepted by doSetRef. It is null before the first accepted call and after
	 * dispose or disconnect.
	 */
	private String m_refs[] = null;

	@Override
	public void doInit(OperationStatus status) {
		super.doInit(status);
		
		IAttributeAccessor attribAccessor = getNodeAccessor().getAttributeAccessor();
		m_columns = attribAccessor.getSchemaAttributeValueAsLong(getSchemaNode(),IAttributeConstants.ATTR_WIDTH);
		if (m_columns < 1){
			m_columns = -1;
		}
		m_refType = attribAccessor.getSchemaAttributeValueAsString(getSchemaNode(),IAttributeConstants.ATTR_REF_TYPE);
		if (m_refType == null || "".equals(m_refType)){
			m_refType = "XPath"; // default
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		m_refType = null;
		m_refs = null;
	}

	public long getStaticColumns() {
		return m_columns;
	}

	public String getStaticRefType() {
		return m_refType;
	}

	/**
	 * Applies the candidate paths to the widget. Returning false leaves the cache unchanged, so
	 * the same list is offered again on the next call.
	 */
	protected abstract boolean doSetRef(String[] refs);

	public void setRef(INode[] in_refNodes) {
		OperationStatus status = OperationStatus.getOkStatus();
		// The TreeSet sorts the paths and drops duplicates, so the order of the input nodes does
		// not matter. Conversion problems are logged to the editor, and whatever paths were
		// produced are still used.
		TreeSet<String> tmp = PathPointer.getPathsOfNodes(in_refNodes,getStaticRefType(),status);
		if (!status.isOk()){
			getEditor().log(status);
		}
		final String[] tmpRefs = tmp.toArray(new String[tmp.size()]);
		// Compares element by element with the last accepted list; an identical list skips the
		// subclass call.
		if (Arrays.equals(m_refs, tmpRefs))
			return;

		if (this.doSetRef(tmpRefs)) {
			m_refs = tmpRefs;
		}
	}

	public String[] getRef() {
		return m_refs;
	}

	/**
	 * Compares against the shown form without the type, so re-entering the shown text writes
	 * nothing. Other text is converted to a reference of the configured kind before it is stored.
	 */
	public void setValue(String value) {
		if (this.getValue().equals(value))
			return;
		getNodeAccessor().setValue(valueToRef(value));
	}

	public String getValue() {
		final String v = this.getNodeAccessor().getValue();
		if (v == null) {
			return "";
		}
		return PathPointer.getWithoutType(v);
	}

	protected String valueToRef(String value) {
		return valueToRef(value, getStaticRefType());
	}

	protected String nodeToRef(IDataNode dataNode) {
		return nodeToRef(dataNode, getStaticRefType());
	}

	/**
	 * A null or empty candidate list leaves the current references as they are.
	 */
	@Override
	protected void doUpdateAttribute(IDataNode dataNode, String attributeName) {
		if (IAttributeConstants.ATTR_REF.equals(attributeName)){
			List<IDataNode> referencableNodes = getReferencableNodes(getSchemaNode(), dataNode);
			if (referencableNodes != null && referencableNodes.size() != 0) {
				this.setRef(referencableNodes
						.toArray(new INode[referencableNodes.size()]));
			}
		} else {
			super.doUpdateAttribute(dataNode, attributeName);
		}
	}

	@Override
	public void doUpdateAllAttributes(boolean force) {
		// Unlike the single-attribute path, an empty list is passed on here, so the subclass can
		// receive an empty array. References are refreshed before the superclass update.
		List<IDataNode> referencableNodes = getReferencableNodes(getSchemaNode(), getDataNode());
		if (referencableNodes != null) {
			this.setRef(referencableNodes.toArray(new INode[referencableNodes
					.size()]));
		}
		super.doUpdateAllAttributes(force);
	}

	/**
	 * Returns null when the schema node is not a ReferenceSchemaNode, or when the lookup throws.
	 * The exception is logged instead of propagated, so the update continues.
	 */
	private static List<IDataNode> getReferencableNodes(ISchemaNode sNode, IDataNode dNode){
		if (!(sNode instanceof ReferenceSchemaNode)) {
			return null;
		}
		ReferenceSchemaNode referenceNode = (ReferenceSchemaNode) sNode;
		List<IDataNode> referencableNodes;
		try {
			referencableNodes = referenceNode.getReferencableNodes(dNode);
		} catch (Exception ex) {
			ErrorLog.INSTANCE.log(ex);
			return null;
		}
		return referencableNodes;
	}

	@Override
	public void doDisconnectGUI() {
		super.doDisconnectGUI();
		m_refs = null;
	}
}
