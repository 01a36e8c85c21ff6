/*
 * Stream resource read from an encrypted container file, with streams supplied by
 * CryptoResourceFactory.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.generated.operationstatus.CryptoOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class CryptoResource extends StreamResource
{

  public CryptoResource(URI uri) throws InvalidOperationException
  {
    super(uri);
    // Construction fails unless the URI resolves to a crypto file.
    if(uri.getCryptoFile() == null)
    {
      throw new InvalidOperationException(CryptoOperationStatus.FILE_NEEDS_ENCRYPTION(uri.toString()));
    }
    setStreamFactory(CryptoResourceFactory.INSTANCE);
  }

}
