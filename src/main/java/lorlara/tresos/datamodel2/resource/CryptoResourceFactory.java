/*
 * Singleton that both creates CryptoResource instances for URIs and supplies their streams. Only
 * input is provided: reading opens the crypto file behind the resource's URI, output streams are
 * never created, and the reported modification time is always zero.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.InputStream;
import java.io.OutputStream;

public class CryptoResourceFactory extends AbstractResourceStreamFactory
    implements IResourceFactory
{
  public static final CryptoResourceFactory INSTANCE = new CryptoResourceFactory();

  private CryptoResourceFactory()
  {
    // private
  }

  @Override
  public InputStream createInputStream(AbstractResource resource,
      OperationStatus status)
  {
    // Other resource types, or a URI without a crypto file, give null without adding to status.
    if (!(resource instanceof CryptoResource)) { return null; }
    CryptoResource cr = (CryptoResource)resource;
    CryptoFile file = cr.getURI().getCryptoFile();
    if(file == null) { return null; }
    try
    {
      return file.openInputStream();
    }
    catch (InvalidOperationException ex)
    {
      // Open failures are reported through status and null is returned.
      status.addStatus(ex.getStatus());
      return null;
    }
  }

  @Override
  public OutputStream createOutputStream(AbstractResource resource,
      OperationStatus status)
  {
    return null;
  }

  @Override
  public long lastModified(AbstractResource resource)
  {
    return 0;
  }

  @Override
  public AbstractResource createResource(URI uri, OperationStatus status)
  {
    // A URI without a crypto file yields null, with the constructor's status added.
    try
    {
      return new CryptoResource(uri);
    }
    catch (InvalidOperationException ex)
    {
      status.addStatus(ex.getStatus());
      return null;
    }
  }

}
