/*
 * Navigates an AUTOSAR model by short-name paths through the referrable adapter of the context
 * node. Constructors and init narrow both root and context from a generic RootNode to the AUTOSAR
 * root. getPath climbs short-name and XML-element parents to build an "ASPath:" string. Evaluation
 * compiles expressions through a soft-valued cache that subclasses may replace. For absolute paths
 * under TargetModel.NO_SYSTEM, it also caches resolved nodes per data model, dropping them
 * whenever the model revision changes.
 */
package lorlara.tresos.datamodel2.asc.path;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.MapMaker;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.NodeUtils;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.data.node.RootNode;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

public class ASPathPointer extends PathPointer {
	public static final String TYPE = "ASPath";
	public static final String TYPE_WITH_COLON = TYPE + ':';

	/**
	 * Weak keys let a data model that is no longer referenced drop its node cache; each model
	 * holds at most one NodeCache.
	 */
	private static final ConcurrentMap<DataModel, NodeCache> s_nodeCache = new MapMaker()
			.weakKeys().makeMap();

	/**
	 * Node snapshot for one model revision; weak values allow cached nodes to be collected, after
	 * which a lookup simply evaluates again.
	 */
	private static class NodeCache {
		public NodeCache(long revision) {
			modelRevision = revision;
		}

		public final long modelRevision;
		@SuppressWarnings("synthetic-access")
		public final ConcurrentMap<String, INode> map = new MapMaker().weakValues().makeMap();

	}

	/**
	 * Context as an INode; stays null when the pointer was built on a non-node object.
	 */
	private INode m_context = null;
	/**
	 * Null when the context has no referrable adapter, or when that adapter has neither a short
	 * name nor an XML element name; the navigation methods then return null.
	 */
	private AbstractReferrableAdapter m_adapter = null;

	public ASPathPointer(Object context, int nodeFlags, TargetModel targetModel)
			throws InvalidOperationException {
		// Only an INode context can supply a root; any other context leaves the root null.
		super(context instanceof INode ? getAutosarRootNode((INode) context)
				: null, context, nodeFlags);
		init(context, targetModel);
	}

	public ASPathPointer(PathPointer orignalPointer)
			throws InvalidOperationException {
		super(orignalPointer);
		init(orignalPointer.getNode(), orignalPointer.getTargetModel());
	}

	public ASPathPointer(INode rootNode, Object node, int nodeFlags)
			throws InvalidOperationException {
		this(rootNode, node, nodeFlags, null);
	}

	public ASPathPointer(INode rootNode, Object node, int nodeFlags,
			TargetModel targetModel) throws InvalidOperationException {
		// Without an explicit root, the node itself is the starting point for finding the AUTOSAR
		// root.
		super(
				getAutosarRootNode(rootNode == null && node instanceof INode ? (INode) node
						: rootNode),
				getAutosarRootObject(node),
				nodeFlags);
		
		init(getAutosarRootObject(node), targetModel);
	}

	/**
	 * Prefers the AUTOSAR root recorded in the node's model and falls back to the node itself when
	 * the model has none; the node must not be null.
	 */
	@SuppressWarnings("null")
	private static INode getAutosarRootNode(INode node) {
		DataModel model = node.getDataModel();
		if (model != null) {
			INode existingNode = model.getAutosarRootNode();
			return (existingNode != null) ? existingNode : node;
		}
		return getAutosarRootNodeWithoutModel(node);
	}

	/**
	 * For a RootNode, this returns its child named by NAME_AUTOSAR_ROOT, or the RootNode itself if
	 * none exists. For a ClassDataNode, it climbs while the parent is also a ClassDataNode. For
	 * example, a node whose parent and grandparent are ClassDataNodes but whose great-grandparent
	 * is not yields the grandparent. Any other node climbs to its nearest RootNode ancestor and
	 * applies the first rule, or is returned unchanged if there is none.
	 */
	private static INode getAutosarRootNodeWithoutModel(INode node) {
		if (node instanceof RootNode) {
			for (INode child : node.getChilds()) {
				if (IAutosarConstants.NAME_AUTOSAR_ROOT.equals(child.getName()))
					return child;
			}
			return node;
		}
		if (node instanceof ClassDataNode) {
			while (node.getParent() instanceof ClassDataNode) {
				node = node.getParent();
			}
			return node;
		}
		INode parent = node;
		while (parent != null) {
			if (parent instanceof RootNode) {
				return getAutosarRootNodeWithoutModel(parent);
			}
			parent = parent.getParent();
		}
		return node;
	}

	/**
	 * Only a RootNode is swapped for its AUTOSAR root; every other object, including null, passes
	 * through unchanged.
	 */
	private static Object getAutosarRootObject(Object obj) {
		if (obj instanceof RootNode) {
			DataModel model = ((RootNode) obj).getDataModel();
			INode rootNode = null;
			if (model != null)
				rootNode = model.getAutosarRootNode();
			else
				rootNode = getAutosarRootNodeWithoutModel((RootNode) obj);
			if (rootNode != null)
				return rootNode;
		}
		return obj;
	}

	private void init(Object context, TargetModel targetModel) throws InvalidOperationException {
		// Non-node contexts return here, leaving context and adapter null.
		if (!(context instanceof INode)) {
			return;
		}
		if (context instanceof RootNode)
			context = getAutosarRootObject(context);
		m_context = (INode) context;
		m_adapter = m_context.getAdapter(AbstractReferrableAdapter.class);
		// The root is narrowed only while it is still a generic RootNode, so an explicit non-root
		// root node is kept.
		if (m_rootNode instanceof RootNode) {
			m_rootNode = getAutosarRootNode(m_context);
		}
		// Dropping an unnamed adapter lets the later null checks cover both cases at once.
		if ((m_adapter != null)
				&& (m_adapter.getShortName() == null && m_adapter.getXmlElementName() == null))
			m_adapter = null;
		setTargetModel(targetModel);
	}

	/**
	 * One pointer per short name: within each name's set, only the first child that passes the
	 * node flags is used. Names with no passing child are skipped, and the array is trimmed; for
	 * example, three names with one unmatched give an array of length two.
	 */
	@Override
	public PathPointer[] getChildPointers() throws InvalidOperationException {
		if (m_adapter == null)
			return null;
		Map<String, Set<INode>> children = m_adapter
				.getShortNameChilds(getTargetModel());
		PathPointer[] pointers = new PathPointer[children.size()];
		int j = 0;
		Iterator<Set<INode>> i = children.values().iterator();
		while (i.hasNext()) {
			Set<INode> nodesByShortName = i.next();
			Iterator<INode> setIterator = nodesByShortName.iterator();
			while (setIterator.hasNext()) {
				INode oneChild = setIterator.next();
				if (!NodeUtils.matchesNodeFlags(oneChild, m_nodeFlags))
					continue;
				pointers[j++] = new ASPathPointer(m_rootNode, oneChild,
						m_nodeFlags, getTargetModel());
				break;
			}
		}
		return j == pointers.length ? pointers : Arrays.copyOf(pointers, j);
	}

	@Override
	public String getName() {
		if (m_adapter == null)
			return null;
		// getName declares no checked exception, so the adapter's exception is rethrown as
		// IllegalStateException.
		try {
			return m_adapter.getShortName();
		} catch (InvalidOperationException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	@Override
	public PathPointer getParentPointer() throws InvalidOperationException {
		PathPointer pointer = null;
		if (m_adapter == null)
			return null;
		// The parent is found through the short-name relation relative to the root, so a context
		// with no short-name parent gives null.
		INode parentNode = m_adapter.getShortNameParent(m_rootNode);
		if (parentNode == null)
			return null;
		pointer = new ASPathPointer(m_rootNode, parentNode, m_nodeFlags,
				getTargetModel());
		return pointer;
	}

	@Override
	public String getNodeName(String pathType) {
		// The argument itself is treated as a path and its last segment is returned; the pointer's
		// own node is not consulted.
		return getLastPathElement(pathType);
	}

	/**
	 * Helper method to get the last path element.
	 * 
	 * @param path
	 *            path to extract the last element
	 * @return last path element, returns <code>path</code> when it is already
	 *         empty or does not contain the slash ('/')
	 */
	public static String getLastPathElement(String path) {
		if (path == null)
			return null;

		// Examples: "/A/B" gives "B", "/A/" is returned as is because the slash is last, and "A"
		// is returned as is because it has no slash.
		int idx = path.lastIndexOf('/');
		if (idx < 0 || idx == path.length() - 1)
			return path;
		return path.substring(idx + 1);
	}

	@Override
	public String getPath() throws InvalidOperationException {
		// && binds tighter than ||, so this is null adapter, or an adapter with neither name.
		if (m_adapter == null || m_adapter.getShortName() == null
				&& m_adapter.getXmlElementName() == null)
			return null;
		StringBuffer path = new StringBuffer();
		AbstractReferrableAdapter currentAdapter = m_adapter;
		INode currentNode = null;
		// Segments are prepended while climbing, so the top ancestor ends up first. A short name
		// adds "/name", and an empty short name adds nothing but still climbs. An XML element name
		// adds ".name". For example, element "x" under "Elem" under "Pkg" gives "/Pkg/Elem.x". The
		// climb stops at a missing parent or at a parent without an adapter.
		while (currentAdapter != null) {
			if (currentAdapter.getShortName() != null) {
				if (!"".equals(currentAdapter.getShortName()))
					path.insert(0, "/" + currentAdapter.getShortName());

				currentNode = currentAdapter.getShortNameParent(m_rootNode);
				if (currentNode == null)
					break;
				currentAdapter = currentNode
						.getAdapter(AbstractReferrableAdapter.class);
			} else if (currentAdapter.getXmlElementName() != null) {
				path.insert(0, "." + currentAdapter.getXmlElementName());

				currentNode = currentAdapter.getXmlElementNameParent(m_rootNode);
				if (currentNode == null)
					break;
				currentAdapter = currentNode.getAdapter(AbstractReferrableAdapter.class);
			} else {
				// One adapter in the chain with neither name makes the whole path unresolvable.
				return null;
			}
		}
		// Nothing was collected, which happens when the only short names are empty: the AUTOSAR
		// node itself maps to "ASPath:/", anything else to "".
		if (path.length() == 0) {
			if (IAutosarConstants.TYPE_AUTOSAR
					.equals(((INode) m_node).getNodeType()))
				return "ASPath:/";
			return "";
		}
		return "ASPath:" + path.toString();
	}

	@Override
	public PathPointer getPointer(String path) throws InvalidOperationException {
		PathPointer[] pointers = evaluate(path);
		if (pointers == null || pointers.length == 0)
			return null;
		return pointers[0];
	}

	@Override
	public PathPointer[] getPointers(String path)
			throws InvalidOperationException {
		return evaluate(path);
	}

	private ASPathPointer[] evaluate(String absolutePath)
			throws InvalidOperationException {
		// Only node contexts can be evaluated; other contexts return null.
		if (!isNodeContext())
			return null;
		// Node caching applies only to TargetModel.NO_SYSTEM and, below, only to absolute paths.
		boolean canUseCache = (getTargetModel() == TargetModel.NO_SYSTEM);
		
		ASPathCompiledExpression compiledExpression = getCompiledExpression(absolutePath);
		
		if (canUseCache && compiledExpression.isAbsolutePath()) {
			DataModel model = m_context.getDataModel();
			if (model == null)
				return null;
			long revision = model.getRevision();
			// The flags are part of the key, so one path resolved under different node flags is
			// cached separately.
			String cacheKey = getNodeFlags() + ":" + absolutePath;
			NodeCache cache = s_nodeCache.get(model);
			// A missing or outdated cache is replaced by an empty one for the current revision, so
			// lookups only happen when the revision matches.
			if (cache == null || cache.modelRevision != revision) {
				cache = new NodeCache(model.getRevision());
				s_nodeCache.put(model, cache);
			} else {
				INode cachedNode = cache.map.get(cacheKey);
				if (cachedNode != null) {
					// A hit builds a fresh pointer on the cached node, rooted at the model's root
					// node, which the constructor narrows to the AUTOSAR root.
					return new ASPathPointer[] 
                              { 
							      new ASPathPointer(
							      model.getRootNode(), cachedNode, getNodeFlags(),
							      getTargetModel()) 
							   };
				}
			}
			ASPathPointer[] calculatedValue = evaluate(compiledExpression);
			// Only single-result evaluations whose node exists are stored; results with several
			// matches are evaluated on every call.
			if (calculatedValue != null && calculatedValue.length == 1) {
				INode node = calculatedValue[0].getNodeAsINode();
				if(node.isExisting())
					cache.map.put(cacheKey, node);
			}
			return calculatedValue;
		}
		return evaluate(compiledExpression);
	}

	private ASPathPointer[] evaluate(ASPathCompiledExpression compiledExpression)
			throws InvalidOperationException {
		return compiledExpression.evaluate(this);
	}

	/**
	 * The loader can throw only InvalidOperationException as a checked exception, so the cause of
	 * the ExecutionException is rethrown as that type.
	 */
	private ASPathCompiledExpression getCompiledExpression(String expression)
			throws InvalidOperationException {
		try {
			return getExpressionCache().get(expression);
		} catch (ExecutionException ex) {
			throw (InvalidOperationException) ex.getCause();
		}
	}

	/**
	 * Shared by all plain ASPath pointers; soft values let compiled expressions be reclaimed under
	 * memory pressure and recompiled on the next use.
	 */
	private static final LoadingCache<String, ASPathCompiledExpression> s_expressionCache = cacheBuilder()
			.build(new CacheLoader<String, ASPathCompiledExpression>() {
				@Override
				@SuppressWarnings("synthetic-access")
				public ASPathCompiledExpression load(String expression)
						throws InvalidOperationException {
					return new ASPathCompiledExpression(expression);
				}
			});

	protected static CacheBuilder<Object, Object> cacheBuilder() {
		return CacheBuilder.newBuilder().softValues();
	}

	/**
	 * Subclasses override this to compile the same expression strings differently without mixing
	 * entries with this cache.
	 */
	protected LoadingCache<String, ASPathCompiledExpression> getExpressionCache() {
		return s_expressionCache;
	}

}
