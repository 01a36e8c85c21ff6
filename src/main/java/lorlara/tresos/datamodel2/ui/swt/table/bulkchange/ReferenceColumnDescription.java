/*
 * Reference column of type 4 whose choices are the target paths, with duplicates removed and
 * sorted in natural String order by the TreeSet. A null collection gives an empty range, and
 * pathType becomes the value prefix.
 */
package lorlara.tresos.datamodel2.ui.swt.table.bulkchange;

import java.util.Collection;
import java.util.TreeSet;

public class ReferenceColumnDescription extends AbstractBulkChangeColumnDescription{
	
	public ReferenceColumnDescription(String label, Collection<String> refTargetsPaths, String pathType){
		super(4, label);
		//sort targets
		TreeSet<String> orderedPaths = new TreeSet<String>();
		if(refTargetsPaths != null) {
			orderedPaths.addAll(refTargetsPaths);
		}
		setRange(orderedPaths.toArray(new String[orderedPaths.size()]));
		setValuePrefix(pathType);
	}

}
