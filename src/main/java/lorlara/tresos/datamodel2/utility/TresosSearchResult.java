package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.util.WeakLinkedSet;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;
import org.eclipse.search.ui.ISearchResultListener;
import org.eclipse.search.ui.SearchResultEvent;
import org.eclipse.search.ui.text.RemoveAllEvent;

/**
 * 
 *class implementing the search results
 */

public class TresosSearchResult implements ISearchResult {

	private ISearchQuery m_query;

	private WeakLinkedSet<INode> m_nodes= new WeakLinkedSet<INode>();

	private String[] m_strings= null;

	private boolean m_nodeQuery;
	
	
	/**
	 * Kept in a HashSet, so a listener added twice is stored and notified once.
	 */
	private HashSet<ISearchResultListener> m_listener= new HashSet<ISearchResultListener>();

	
	/**
	 * Create a new SearchResult
	 * @param query 
	 * @param strings
	 */
	public TresosSearchResult(ISearchQuery query, String[] strings) {
		this.m_nodeQuery= false;
		this.m_strings= strings;
		this.m_query= query;
	}
	
	/**
	 * Create a new SearchResult
	 * @param query
	 * @param nodes
	 */
	public TresosSearchResult(ISearchQuery query, INode[] nodes) {
		// setNodes also marks this result as a node query and notifies listeners. During
		// construction no listener is registered yet, so no event reaches anyone.
		this.setNodes(nodes);
		this.m_query= query;
	}

	/**
	 * 
	 * @return {@code true} if Query forces a search resullt for {@link INode} elements
	 */
	public boolean isNodeQuery() {
		return this.m_nodeQuery;
	}
	
	/**
	 * getter
	 * @return the found nodes
	 */
	public INode[] getNodes() {
		Set<INode> nodes = this.m_nodes.get();
		return nodes.toArray(new INode[nodes.size()]);
	}

	/**
	 * setter
	 * @param nodes
	 */
	public void setNodes(INode[] nodes) {
		// Switching to node mode leaves earlier strings in place. isNodeQuery decides which list
		// getLabel counts.
		this.m_nodeQuery = true;
		this.m_nodes.clear();
		// A null array leaves an empty node result.
		if (nodes != null) {
			for (INode node : nodes) {
				this.m_nodes.add(node);
			}
		}
		searchResultChanged();
	}

	/**
	 * getter
	 * @return array of strings
	 */
	public String[] getStrings() {
		return this.m_strings;
	}
	
	/**
	 * setter
	 * @param strings
	 */
	public void setStrings(String[] strings) {
		// Switching to string mode leaves earlier nodes in place.
		this.m_nodeQuery = false;
		this.m_strings = strings;
		searchResultChanged();
	}
	
	/**
	 * add a listener
	 * @param listener
	 */
	@SuppressWarnings("hiding")
	public void addListener(ISearchResultListener listener){
		this.m_listener.add(listener);
	}
	
	/**
	 * default implementation
	 * @return null
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}
	
	/**
	 * 
	 * @return a String with search result info.
	 */
	public String getLabel() {
		if (isNodeQuery()) {
			return DataModel2NLS.TXT_SEARCH_RESULT(this.m_query.getLabel(), getNodes().length);
		}
		return DataModel2NLS.TXT_SEARCH_RESULT(this.m_query.getLabel(), getStrings().length);
	}

	/**
	 * @return the query
	 */
	public ISearchQuery getQuery() {
		return this.m_query;
	}

	/**
	 * 
	 * @see org.eclipse.search.ui.ISearchResult#getTooltip() ;
	 * @return null
	 */
	
	public String getTooltip() { 	
		return null;
	}
	
	/**
	 * remove a listener
	 * @param listener
	 */
	@SuppressWarnings("hiding")
	public void removeListener(ISearchResultListener listener){
		this.m_listener.remove(listener);
	}

	private void searchResultChanged() {
		// Every change is reported as a RemoveAllEvent, so listeners treat it as a full
		// replacement.
		SearchResultEvent event= new RemoveAllEvent(this);
		for (ISearchResultListener listener : this.m_listener) {
			listener.searchResultChanged(event);
		}
	}
}
