package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Interface for creating AbstractResources for URIs with specific schemes
 */
public interface IResourceFactory {
    /**
     * Create an AbstractResource for the given uri. The uri may not contain a fragment.<br>
     * Errors are reported by setting the parameter status to an error status. The IResourceFactory MUST
     * NOT throw a RuntimeException or subclass, but MUST add the derived status only.
     * @param uri the URI with no fragment for the resource to create
     * @param status status after the operation. Check {@link OperationStatus#isOk()} after the call
     * @return AbstractResource instance, or <b>null</b> if an errors occurred
     * @throws IllegalArgumentException if uri is null
     */
    public AbstractResource createResource(URI uri, OperationStatus status);
}
