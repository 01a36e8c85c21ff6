/*
 * Receives statuses that AbstractViewer.log forwards when a handler is set.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.lib2.util.OperationStatus;

public interface IErrorHandler {
    public void log(OperationStatus status);
}
