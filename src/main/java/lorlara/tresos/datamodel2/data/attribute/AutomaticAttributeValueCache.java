package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * Class to hold the attribute values of an automatic attribute. This class is based on weak references to prevent
 * memory leaks.
 * 
 * @param <T>
 *            the type of the values that should be cached
 */
public class AutomaticAttributeValueCache<T> extends Hashtable<AutomaticAttributeValueCache.NodeReference, AutomaticAttributeValueCache.Values<T>> {

	/**
	 * a weak reference to the model the cached values belong to, to check if the cache is still valid or has to be
	 * cleared
	 */
	private WeakReference<DataModel> m_model = null;

	/**
	 * Constructor.
	 */
	public AutomaticAttributeValueCache() {
		super();
	}

	/**
	 * Return the cached values if exists or <code>null</code>.
	 * 
	 * @param node
	 *            Node to get the cached values for.
	 * @return The cached value or <code>null</code>.
	 */
	public T getValue(INode node) {
		DataModel model = node.getDataModel();
		// Model already disposed or cache currently associated with another model => nothing cached for this node
		if ((model == null) || (m_model == null) || (m_model.get() != model)) {
			return null;
		}
		// Only non-data nodes or bound data nodes are looked up; an unbound data node always
		// misses.
		if (!(node instanceof IDataNode) || ((IDataNode) node).isBound()) {
			NodeReference key = new NodeReference(node);
			Values<T> cache = this.get(key);
			if (cache == null) {
				return null;
			}
			long revision = model.getRevision();
			// An entry stored under an older model revision is dropped on read, so any model
			// change invalidates entries lazily.
			if (revision != cache.getValueRevision()) {
				// A fresh reference finds the stored key because equals and hashCode go by the
				// referenced node.
				NodeReference ref = new NodeReference(node);
				remove(ref);
				return null;
			}
			return cache.getValues();
		}
		return null;
	}

	/**
	 * Stores a value for the node under the given revision and returns the value unchanged.
	 * Without a model nothing is stored, and a different model clears all entries first.
	 */
	public T setValue(INode node, T value, long modelRevision) {
		DataModel model = node.getDataModel();
		if (model == null) {
			return value;
		}
		if ((m_model == null) || (m_model.get() != model)) {
			// Cache belongs to another or an already collected model
			this.clear();
			m_model = new WeakReference<>(model);
		}
		Values<T> cache = new Values<>(value, modelRevision);
		NodeReference ref = new NodeReference(node);
		this.put(ref, cache);

		return value;
	}

	/**
	 * Class to hold a weak reference to a {@link INode} to be able to use them as keys in a hashtable.
	 */
	@Deprecated
	public static class NodeReference extends WeakReference<INode> {
		/**
		 * The constructor to create a weak reference to a {@link INode} to be able to use them as keys in a
		 * hashtable.
		 * 
		 * @param node
		 *            the node to be referenced
		 */
		private NodeReference(INode node) {
			super(node);
		}

		@Override
		public int hashCode() {
			INode node = get();
			// While the node is alive the hash must equal the node's hash so that new references
			// find stored keys. A cleared reference falls back to 0xffff.
			return (node != null) ? node.hashCode() : 0xffff;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			}
			if (!(obj instanceof NodeReference)) {
				return false;
			}
			INode node = get();
			INode other = ((NodeReference) obj).get();
			// A cleared reference equals only itself, so lookups never hit it.
			return (node != null) && node.equals(other);
		}
	}

	/**
	 * Inner classes that holds the revision number and the value of a node to check the cached values for validity.
	 * 
	 * @param <T>
	 *            the type of the values that should be cached
	 */
	@Deprecated
	public static class Values<T> {

		private T m_values = null;

		private long m_valueRevision = -1;

		/**
		 * Constructor
		 * 
		 * @param values
		 *            the values to be cached
		 * @param valueRevision
		 *            the according revision of the model whereby the cache is valid
		 */
		private Values(T values, long valueRevision) {
			this.m_values = values;
			this.m_valueRevision = valueRevision;
		}

		/**
		 * Getter method to get the value revision
		 * 
		 * @return the value revision of this cache
		 */
		private long getValueRevision() {
			return m_valueRevision;
		}

		/**
		 * Getter method to get the values
		 * 
		 * @return the values of this cache
		 */
		private T getValues() {
			return m_values;
		}
	}
}
