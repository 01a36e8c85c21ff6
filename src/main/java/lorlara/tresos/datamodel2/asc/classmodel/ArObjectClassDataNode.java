package lorlara.tresos.datamodel2.asc.classmodel;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.data.adapter.INodeAdapter;
import lorlara.tresos.datamodel2.data.node.classmodel.ClassDataNode;
import lorlara.tresos.datamodel2.data.node.classmodel.IClassEntity;

import java.util.Collection;

/**
 * ClassDataNode implementation which holds a ClassASPathAdapter 
 * as adapter to provide a common ASPath for classes which are located
 * below an IdentifiableClassDataNode.
 * 
 * @see IIdentifiableClassEntity 
 */
public class ArObjectClassDataNode extends ClassDataNode
{
	/**
	 * Each node has its own adapter, bound to this node in the constructor.
	 */
	private ClassASPathAdapter m_asPathAdapter = new ClassASPathAdapter();
	
	public ArObjectClassDataNode(IClassEntity clazz) {
		super(clazz);
		
		m_asPathAdapter.adapt(this, null);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public <T extends INodeAdapter> T getAdapter(Class<T> adapterType) {
		// A request for AbstractReferrableAdapter or any subtype gets this adapter, not whatever
		// the base class holds.
		if(AbstractReferrableAdapter.class.isAssignableFrom(adapterType)){
			T ret = (T) m_asPathAdapter;
			return ret;
		}
		return super.getAdapter(adapterType);
	}
	
	@Override
	public Collection<INodeAdapter> getAdapters() {
		Collection<INodeAdapter> ret = super.getAdapters();
		// Adds to the collection returned by super, so that collection must be mutable.
		ret.add(m_asPathAdapter);
		return ret;
	}
}
