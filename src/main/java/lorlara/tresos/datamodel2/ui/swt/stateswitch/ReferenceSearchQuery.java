package lorlara.tresos.datamodel2.ui.swt.stateswitch;

import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.search.ui.ISearchQuery;
import org.eclipse.search.ui.ISearchResult;

/**
 * Search query for the Eclipse search, in order to hold the search string.
 */
public class ReferenceSearchQuery implements ISearchQuery {
	
	/**
	 * The reference label.
	 */
	private String m_referenceLabel;

	/**
	 * The label names the referencing schema node and appears in the search view title.
	 */
	public ReferenceSearchQuery(String referenceLabel) {
		m_referenceLabel = referenceLabel;
	}
	
	/**
	 * Returns the reference label.
	 * @return The label String.
	 */
	public String getRefLabel() {
		return m_referenceLabel;
	}
	
	/**
	 * Results are built by the caller and handed straight to the search view, so this query is
	 * never rerun or run in the background.
	 */
	@Override
	public boolean canRerun() {
		return false;
	}

	@Override
	public boolean canRunInBackground() {
		return false;
	}

	@Override
	public String getLabel() {
		return DataModel2NLS.TXT_SEARCH_REFERENCEABLE_NODES(m_referenceLabel);
	}

	@Override
	public ISearchResult getSearchResult() {
		return null;
	}

	@Override
	public IStatus run(IProgressMonitor monitor) {
		return null;
	}

}
