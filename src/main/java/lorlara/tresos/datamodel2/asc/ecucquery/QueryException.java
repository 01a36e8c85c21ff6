/*
 * Unchecked carrier that takes an InvalidOperationException out of tree-walk callbacks; getCause
 * narrows the type, so callers can rethrow it directly.
 */
package lorlara.tresos.datamodel2.asc.ecucquery;

import lorlara.tresos.lib2.util.InvalidOperationException;

class QueryException extends RuntimeException {
    public QueryException(InvalidOperationException ioe) {
        super(ioe);
    }

    @Override
    public synchronized InvalidOperationException getCause() {
        return (InvalidOperationException) super.getCause();
    }
}
