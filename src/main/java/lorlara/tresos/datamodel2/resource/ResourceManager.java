package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

/**
 * A ResourceManager is responsible for managing shared resources. Each IResourceFactory
 * must be registered for the shemes it handles with the ResourceManager.
 * The ResourceManager then is able to give access to the shared resources. Each shared
 * Resource is assigned to a unique URI and will only be created, if it does not already exist.
 */
public class ResourceManager {

	/**
	 * Maps scheme to factory. Guarded by synchronizing on the map itself.
	 */
	private HashMap<String, IResourceFactory> m_factories;
	/**
	 * Shared resources, keyed by absolute URI without fragment. Guarded by synchronizing on the
	 * map itself.
	 */
	private HashMap<URI, AbstractResource> m_resources;

    /**
     * The one and only instance of ResourceManager
     */
    public static final ResourceManager INSTANCE = new ResourceManager();

    /**
     * create ResourceManager
     */
	private ResourceManager() {
		m_factories = new HashMap<String, IResourceFactory>();
		m_resources = new HashMap<URI, AbstractResource>();

        // register default FactoryFactorys:
        // uri use file		- is handled by FileResourceFactory
        // uri use stream	- is handled by StreamResourceFactory
        // uri use crypto	- is handled by CryptoResourceFactory
        // uri use files	- is handled by FilesResourceFactory
        //
        // all other resource factories have to be added by explicit call
        registerResourceFactory("file", FileResourceFactory.INSTANCE);
        registerResourceFactory("stream", StreamResourceFactory.INSTANCE);
        registerResourceFactory("crypto", CryptoResourceFactory.INSTANCE);
        registerResourceFactory("files", FilesResourceFactory.INSTANCE);
	}

    /**
     * Register the IResourceFactory for the given URI scheme. A scheme may <b>not</b> be registered twice.
     * @param scheme the scheme pattern, may not be null
     * @param factory the factory, may not be null. If this is null, nothing will be added.
     * @throws IllegalArgumentException if scheme already registered
     */
	public void registerResourceFactory(String scheme, IResourceFactory factory) {
		// A null factory is silently ignored and raises no exception.
		if (factory == null) {
			return;
		}

		synchronized(m_factories) {
			// A duplicate registration throws, even for the same factory instance.
			if (m_factories.containsKey(scheme)) {
				throw new IllegalArgumentException("A factory with scheme "+scheme+" is already registered!");
			}
			m_factories.put(scheme, factory);
		}
	}

    /**
     * Unregister an IResourceFactory. Unregisters the scheme only if
     * the registered factory equals the parameter factory.
     * @param scheme the URI scheme pattern to unregister
     * @param factory the factory, may not be null. If this is null, nothing will be removed.
     */
	public void unregisterResourceFactory(String scheme, IResourceFactory factory) {
		synchronized(m_factories) {
			if (m_factories.containsKey(scheme)) {
				// Removed only when the registered factory equals the given one, so one caller
				// cannot drop another caller's registration.
				if (m_factories.get(scheme).equals(factory)) {
					m_factories.remove(scheme);
				}
			}
		}
	}

	/**
	 * Get registered IResourceFactory for the given scheme
	 */
	public IResourceFactory getResourceFactory(String scheme) {
		synchronized(m_factories) {
			return m_factories.get(scheme);
		}
	}

	/**
	 * get supported schemes by currently registered factories
	 *
	 * @return a string array of currently registered schemes
	 */
	public String[] getSupportedSchemes() {
		synchronized(m_factories) {
			if (m_factories.size() == 0) {
				return new String[0];
			}

			// The order of the schemes is undefined, as it follows the HashMap.
			return m_factories.keySet().toArray(new String[0]);
		}
	}

    /**
     * Get a shared resource for the given URI<br>
     * A new resource is created and initialized, if uri has not been handled before.
     * Subsequent calls for uri will return the same instance of AbstractResource.<br>
     * If the resource cannot be created or loaded, status will not be ok after return.
     * @param uri the uri to get the shared resource for
     * @param status the operation status
     * @return the Shared Resource attached to uri, or null if no shared resource for uri exist
     */
    public AbstractResource getResource(URI uri, OperationStatus status) {
    	// A null uri yields null and leaves the status untouched.
    	if (uri == null) {
    		return null;
    	}

    	URI resolvedURI = getResolvedUri(uri, status);
    	// Also returns null if the status was already not ok on entry.
    	if (!status.isOk()) {
    	    return null;
    	}

        AbstractResource resource = null;
    	// The sharing flag is read from the original uri. Non-shared resources are created fresh
    	// on every call and never stored.
    	if (!uri.isUseSharedResource()) {
    		resource = createResource(resolvedURI, status);
    	} else {
        	// Creation runs while holding the lock, so concurrent calls for the same URI get one
        	// instance. Other lookups wait meanwhile. Lock order is m_resources, then m_factories.
        	synchronized(m_resources) {
        		resource = m_resources.get(resolvedURI);
        		if (resource == null) {
        			resource = createResource(resolvedURI, status);
        			// A failed creation is not cached, so the next call tries again.
        			if (resource != null) {
        				m_resources.put(resolvedURI, resource);
        			}
        		}
        	}
    	}

    	return resource;
    }

    /**
     * get a {@link URI} for the resource identified by <code>uri</code>
     *
     * @param uri the URI that identifies a resource
     * @param status the OperationStatus, on enter this should have status ok.
     *               On return the status indicates if an error occured and error messages
     *               explaining the error.
     *
     * @return a resolved URI without a fragment part or null if no resource for <code>uri</code>
     */
	private URI getResolvedUri(URI uri, OperationStatus status) {
    	URI absoluteURI = uri.getAbsoluteURI();
    	if (absoluteURI == null) {
    		status.addStatus(NodeOperationStatus.RESOURCE_NOT_FOUND(uri.toString()));
	    	return null;
    	}
    	URI resolvedURI = absoluteURI.getWithoutFragment(status);
    	return resolvedURI;
	}

    /**
     * Create the AbstractResource for the given resolved URI
     * @param resolvedURI the resolved URI without fragment
     * @return AbstractResource on success, or null if resolver could not be found or did not return a resource
     */
	private AbstractResource createResource(URI resolvedURI, OperationStatus status) {

    	// Lookup uses the scheme of the resolved URI. A scheme with no factory falls back to
    	// URLResourceFactory when the URI converts to a URL.
    	IResourceFactory factory = getResourceFactory(resolvedURI.getJavaURI().getScheme());
    	if (factory == null) {
    		try {

    			// if there is no registered resource factory for the scheme, but the URI contains an URL
    			// then use the url resource factory.
    			resolvedURI.getJavaURI().toURL();
        		// The conversion above only tests the URI; the URL itself is discarded.
        		factory = URLResourceFactory.INSTANCE;

    		} catch (MalformedURLException ex) {
    			factory = null;
    		}
    	}

    	AbstractResource resource = null;
    	if (factory != null) {
    		resource = factory.createResource(resolvedURI, status);
    		// A status error wins over a returned resource, which is then dropped.
    		if (!status.isOk()) {
    			return null;
    		}
    		if (resource != null) {
    			return resource;
    		}
    	}

        // no factory for the scheme, or the factory did not return a resource
        status.addStatus(NodeOperationStatus.NO_RESOURCE4URI(resolvedURI));

        return null;
	}

    /**
     * Set the shared Resource for the given URI (removes the resource from the old URI).
     * This method is intended to be called from {@link URI#setResource(AbstractResource)}, only.
     * @param resource the resource to use for this uri
     * @throws InvalidOperationException if resolving the URI of the resource failed
     */
    void setResource(AbstractResource resource) throws InvalidOperationException {
    	// Finds the old key by identity with a linear scan, then stores the resource under its
    	// current URI, so a resource whose URI changed moves to its new key.
    	URI uri = null;
    	synchronized(m_resources) {
    		// FIXME: use a second hashmap for AbstractResource to URI mapping
    		// look for old AbstractResource instance for replacing URI
    		for(Map.Entry<URI, AbstractResource> entry: m_resources.entrySet()) {
    			if (entry.getValue() == resource) {
    				uri = entry.getKey();
    				break;
    			}
    		}

    		if (uri != null) {
    			m_resources.remove(uri);
    		}

    		OperationStatus status = OperationStatus.getOkStatus();
    		uri = resource.getURI().getAbsoluteURI().getWithoutFragment(status);
    		// If resolving fails here, the old entry is already removed and the resource is no
    		// longer in the map.
    		if (!status.isOk()) {
    			throw new InvalidOperationException(status);
    		}
    		m_resources.put(uri, resource);
    	}
    }

    /**
     * Disconnect resouce for the given URI.
     * The resource is disposed and removed from ResourceManager's storage afterwards.<br>
     * If there is no resource for uri, nothing is performed.
     * @param uri the uri to remove resource for
     * @throws InvalidOperationException if disposing of resource failed
     */
    public void removeResource(URI uri) throws InvalidOperationException {
    	OperationStatus status = OperationStatus.getOkStatus();

    	// A non-shared URI holds its own resource, so it is detached from the URI rather than from
    	// the map.
    	if (uri.isUseSharedResource()) {
            URI absoluteURI = uri.getAbsoluteURI();
            // Without an absolute URI nothing was stored, so there is nothing to remove.
            if (absoluteURI == null) {
            	return;
            }
    		URI absURIWithoutFragment = absoluteURI.getWithoutFragment(status);
    		if (!status.isOk()) {
    			throw new InvalidOperationException(status);
    		}

    		synchronized(m_resources) {
    			AbstractResource resource = m_resources.get(absURIWithoutFragment);
    			if (resource != null) {
    				// Dispose comes first. If it throws, the entry stays in the map.
    				resource.dispose();
    				m_resources.remove(absURIWithoutFragment);
    			}
    		}
    	} else {
    		uri.setResource(null);
    	}
    }

    /**
     * Disconnect resouce for the given URI.
     * The resource is disposed and removed from ResourceManager's storage afterwards.<br>
     * If there is no resource for uri, nothing is performed.<br>
     * If an InvalidOperationException occured during removing the Resource status is not ok
     * after return. For more details {@link #removeResource(URI)}
     * @param uri the uri to remove resource for
     * @param status the operation status. On enter this parameter must be ok, after return this may indicate an error.
     */
    public void removeResource(URI uri, OperationStatus status) {
    	// Same as removeResource(URI), but the exception is turned into status entries.
    	try {
    		removeResource(uri);
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
    }

    /**
     * Remove all managed resources
     */
	public void removeAllResources() {
		synchronized(m_resources) {
			for(AbstractResource resource: m_resources.values()) {
				// A failed disposal is ignored, so every resource gets disposed and the map is
				// always cleared.
				try {
					resource.dispose();
				} catch (InvalidOperationException ioex) {
				}
			}
			m_resources.clear();
		}
	}

    /**
     * Get a copy of the list of currently managed resources
     * @return the currently managede resources as AbstractResource[]
     */
	public AbstractResource[] getResources() {
		AbstractResource[] resources;
		synchronized(m_resources) {
			// Copied under the lock, so the array does not change when resources are added or
			// removed later.
			resources = m_resources.values().
					toArray(new AbstractResource[0]);
		}

		return resources;
	}
}
