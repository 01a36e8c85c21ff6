/*
 * Strategy that supplies a resource's input and output streams and the timestamp used for its
 * up-to-date checks.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.OperationStatus;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class AbstractResourceStreamFactory
{

  public abstract InputStream createInputStream(AbstractResource resource,
      OperationStatus status);

  public abstract OutputStream createOutputStream(AbstractResource resource,
      OperationStatus status);

  public abstract long lastModified(AbstractResource resource);

}
