package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.parser.AbstractParserFactory;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * URI represents a potentially relative resource.
 * URIs with the scheme 'crypto' point to <code>CryptoFile</code> resources, e.g.<br>
 *  crypto:///xxx<br>
 * Files and multiple files can be encoded in a file uri of the form<br>
 *  file:///<path><br>
 * or<br>
 *  files://<path1>?<path2>?...
 *
 */
public class URI implements Cloneable {
	public static final String SCHEME_FILE   = "file";
	public static final String SCHEME_STREAM = "stream";
	public static final String SCHEME_CRYPTO = "crypto";
	public static final String SCHEME_FILES  = "files";

	private java.net.URI m_uri = null;
	private URI m_parent = null;
	private HashSet<URI> m_childs = new HashSet<URI>();
	private CryptoFile m_crypto = null;
	private boolean m_useSharedResource = true;
	// Resource attached to this instance if and only if m_useSharedResource == false
	private AbstractResource m_resource = null;
	
	/**
	 * Parses without checking whether the result is absolute; each factory decides whether a
	 * relative result is an error or only a status entry.
	 */
	private URI(String uriString, boolean useSharedResource) throws InvalidOperationException {
		super();
		if (uriString == null) {
			throw new IllegalArgumentException("Missing parameter uriString");
		}
		// Only backslashes and spaces are rewritten, e.g. "dir\my file.xdm" becomes
		// "dir/my%20file.xdm"; any other illegal character still fails as INVALID_URI_SYNTAX.
		uriString = uriString.replace('\\', '/').replace(" ", "%20");
		try {
			m_uri = java.net.URI.create(uriString);
			m_useSharedResource = useSharedResource;
		} catch (IllegalArgumentException ex) {
			throw new InvalidOperationException(NodeOperationStatus.INVALID_URI_SYNTAX(uriString, ex.getLocalizedMessage()), ex);
		}
	}
	
	private URI(java.net.URI uri, boolean useSharedResource) {
		if (uri == null) {
			throw new IllegalArgumentException("Missing parameter uri");
		}
		m_uri = uri;
		m_useSharedResource = useSharedResource;
	}

	/**
	 * Create a URI by parsing the given uri string.
	 * URI creation might fail if the uriString is null or not 
	 * a valid uri string.
	 * @param uri The URI as string
	 * @return The newly created URI
	 * @throws InvalidOperationException creation fails if uri is not a valid URI string.
	 */
	public static URI createURI(String uri) throws InvalidOperationException {
		return createURI(uri, true);
	}
	
	/**
	 * Create a URI by parsing the given uri string.
	 * URI creation might fail if the uriString is null or not 
	 * a valid uri string.
	 * @param uri The URI as string
	 * @param useSharedResource use the shared resource for this URI 
	 * @return The newly created URI
	 * @throws InvalidOperationException creation fails if uri is not a valid URI string.
	 */
	public static URI createURI(String uri, boolean useSharedResource) throws InvalidOperationException {
		URI ret = new URI(uri, useSharedResource);
		// URIs created without a parent have to be absolute
		if (!ret.m_uri.isAbsolute()) {
			throw new InvalidOperationException(NodeOperationStatus.RELATIV_URI(uri));			
		} 
		return ret;
	}
	/**
	 * 
	 * @param uri The java.net.URI from which the URI is created
	 * @return A new URI having the uri as java uri.
	 * @throws InvalidOperationException
	 */
	public static URI createURI(java.net.URI uri) throws InvalidOperationException {
		URI ret = new URI(uri, true);
		// URIs created without a parent have to be absolute
		if (!ret.m_uri.isAbsolute()) {
			throw new InvalidOperationException(NodeOperationStatus.RELATIV_URI(uri.toASCIIString()));
		} 
		return ret;
	}

	/**
	 * 
	 * @param url The java.net.URL from which the URI is created
	 * @return A new URI having the url as java uri.
	 * @throws InvalidOperationException
	 */
	public static URI createURI(URL url) throws InvalidOperationException {
		URI ret = new URI(url.toString(), true);
		// URIs created without a parent have to be absolute
		if (!ret.m_uri.isAbsolute()) {
			throw new InvalidOperationException(NodeOperationStatus.RELATIV_URI(url.toString()));			
		} 
		return ret;
	}
	
	/**
	 * A relative result with no resolvable parent is recorded in status but still returned; null
	 * comes back only on a syntax error.
	 */
	public static URI createURI(String uri, URI parentURI, OperationStatus status) {
		URI newURI;
		try {
			newURI = new URI(uri, true);
			newURI.setParent(parentURI);
			if (newURI.getAbsoluteURI() == null) {
				status.addStatus(NodeOperationStatus.RELATIV_URI(uri));
			}
			return newURI;
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
		}
		return null;
	}
	
	static URI createNonFragmentURI(URI uri, URI parentURI, OperationStatus status) {
		// A null fragment strips any fragment from the copy.
		return URI.createFragmentedURI(uri, null, parentURI, status);
	}

	/**
	 * The copy keeps the source's java URI, sharing mode and crypto file, but hangs under
	 * parentURI rather than the source's parent. It returns null whenever status is not ok
	 * afterwards, which includes problems recorded before this call.
	 */
	static URI createFragmentedURI(URI uri, String fragment, URI parentURI, OperationStatus status) {
		URI newURI = new URI(uri.getJavaURI(), uri.isUseSharedResource());
		try {
			newURI.setParent(parentURI);
			newURI.m_crypto = uri.getCryptoFile();
			if (newURI.getAbsoluteURI() == null) {
				status.addStatus(NodeOperationStatus.RELATIV_URI(uri.toString()));
			}
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
			return null;
		}
		newURI.setFragment(fragment, status);
		if (!status.isOk()) {
			return null;
		}
		return newURI;
	}

	public static URI createFileURI(File file, OperationStatus status) {
		return createFileURI(file, true, status);
	}

	public static URI createFileURI(File file, boolean useSharedResource, OperationStatus status) {
		try {
			URI ret = createFileURIWithoutCheck(file, useSharedResource);
			if (ret.getAbsoluteURI() == null) {
				status.addStatus(NodeOperationStatus.RELATIV_URI(file.getPath()));
			}
			return ret;
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
		return null;
	}
	private static URI createFileURIWithoutCheck(File file, boolean useSharedResource) throws InvalidOperationException {
		URI newURI;
		// Absolute paths go through File.toURI to get a file: URI. Relative paths, and paths whose
		// text already starts with "file", are parsed as strings, so a relative path yields a URI
		// without a scheme.
		if (file.isAbsolute() && !file.getPath().startsWith("file")) {
			newURI = new URI(file.toURI(), useSharedResource);
		} else {
			newURI = new URI(file.getPath(), useSharedResource);
		}
		return newURI;
	}
	
	public static URI createFileURI(File file, String fragment, OperationStatus status) {
		try {
			URI uri = createFileURIWithoutCheck(file, true);
			uri.setFragment(fragment, status);
			if (uri.getAbsoluteURI() == null) {
				status.addStatus(NodeOperationStatus.RELATIV_URI(file.getPath()));
			}
			if (status.isOk()) return uri;
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
		return null;
	}
	public static URI createFileURI(File file, URI parentURI, OperationStatus status) {
		try {
			URI uri = createFileURIWithoutCheck(file, true);
			if (uri == null || !status.isOk()) {
				return null;
			}
			uri.setParent(parentURI);
			if (uri.getAbsoluteURI() == null) {
				status.addStatus(NodeOperationStatus.RELATIV_URI(file.getPath()));
			}
			return uri;
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
		}
		return null;
	}
	public static URI createFileURI(File file, String fragment, URI parentURI, OperationStatus status) {
		try {
			URI uri = createFileURIWithoutCheck(file, true);
			if (uri == null || !status.isOk()) {
				return null;
			}
			uri.setParent(parentURI);
			uri.setFragment(fragment, status);
			if (uri.getAbsoluteURI() == null) {
				status.addStatus(NodeOperationStatus.RELATIV_URI(file.getPath()));
			}
			if (status.isOk()) return uri;
		} catch (InvalidOperationException ioex) {
			status.addStatus(ioex.getStatus());
		}
		return null;
	}
	public static URI createCryptoURI(CryptoFile file, OperationStatus status) {
		URI uri;
		try {
			uri = new URI( "crypto:///" + file.getFileDescription(), true);
			uri.m_crypto = file;
			return uri;
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
			return null;
		}
	}

	/**
	 * Create an URI from multiple files
	 * @param files one or multiple files or a zero element array, a single element array is handled like <code>createFileURI(<i>File</i>)</code>
	 * @param status
	 * @return a uri or <code>null</code> if files length is zero, or a problem occurs.
	 */
	public static URI createFileURI(File[] files, OperationStatus status) {
		return createFileURI(files, true, status);
	}

	/**
	 * Create an URI from multiple files
	 * @param files one or multiple files or a zero element array, a single element array is handled like <code>createFileURI(<i>File</i>)</code>
	 * @param useSharedResource <code>true</code> if the resource should be shared
	 * @param status
	 * @return a uri or <code>null</code> if files length is zero, or a problem occurs.
	 */
	public static URI createFileURI(File[] files, boolean useSharedResource, OperationStatus status) {
		// Zero files give null and one file gives a plain file URI; only two or more build a
		// files: URI.
		if (files.length == 0) {
			return null;
		} else if (files.length == 1) {
			return createFileURI(files[0], useSharedResource, status);
		} else if (status.isOk() == false) {
			return null;
		}
		StringBuffer uriString = null;
		for (File file : files) {
			URI fileUri = createFileURI(file, useSharedResource, status);
			// A relative file also stops the loop, since createFileURI reports it as RELATIV_URI.
			if (fileUri == null || status.isOk() == false) {
				return null;
			}
			if (uriString == null) {
				uriString = new StringBuffer(SCHEME_FILES).append("://");
			} else {
				uriString.append('?');
			}
			uriString.append(fileUri.getJavaURI().getPath());
		}
		try {
			return new URI(uriString.toString(), useSharedResource);
		} catch (InvalidOperationException ex) {
			status.addStatus(ex.getStatus());
		}
		return null;
	}
	
	public URI getParent() {
		return m_parent;
	}
	
	public Set<URI> getChilds() {
		// Returns a copy, so callers cannot change the parent-child links.
		return new HashSet<URI>(m_childs);
	}
	public java.net.URI getJavaURI() {
		return m_uri;
	}
	
	/**
	 * The scheme is taken from the resolved URI and compared ignoring case; the result is false
	 * when no absolute form exists.
	 */
	public boolean isCryptoURI() {
		URI absolute = getAbsoluteURI();
		if (absolute == null) {
			return false;
		}
		java.net.URI javaURI = absolute.m_uri;
		if (javaURI == null) {
			return false;
		}
		if (javaURI.isAbsolute() == false) {
			return false;
		}
		String scheme = javaURI.getScheme();
		return SCHEME_CRYPTO.equalsIgnoreCase(scheme);
	}
	
	public CryptoFile getCryptoFile() {
		return m_crypto;
	}
	
	/**
	 * Determine if this URI is a file URI.
	 * This method return true if the resolved URI scheme
	 * of this URI is either <code>file</code> or <code>files</code>
	 * @return <code>true</code> if this URI is a file URI
	 */
	public boolean isFileURI() {
		URI absolute = getAbsoluteURI();
		if (absolute == null) {
			return false;
		}
		java.net.URI javaURI = absolute.m_uri;
		if (javaURI == null) {
			return false;
		}
		if (javaURI.isAbsolute() == false) {
			return false;
		}
		String scheme = javaURI.getScheme();
		return SCHEME_FILE.equalsIgnoreCase(scheme) || SCHEME_FILES.equalsIgnoreCase(scheme);
	}
	
	boolean isUseSharedResource() {
		return m_useSharedResource;
	}
	
	/**
	 * Convert this or an ancestor URI to a file handle
	 * @return a file handle or <code>null</code>
	 */
	public File getFile() {
		if (isFileURI() == false) return null;
		// A files: URI maps to its first listed file.
		if (SCHEME_FILES.equalsIgnoreCase(getAbsoluteURI().getJavaURI().getScheme())) {
			return getFiles()[0];
		} else if (getAbsoluteURI() != null) {
			return new File(getAbsoluteURI().getJavaURI());
		}
		return new File(getJavaURI());
	}
	public String getFileExtension() {
		File file = getFile();
		String path = (file != null) ? file.getPath() : toString();
		int pos = path.lastIndexOf('.');
		// Null when there is no dot or the last dot is the first character; "/a/b.xdm" gives
		// "xdm".
		return pos <= 0 ? null : path.substring(pos+1);
	}

	public File[] getFiles() {
		ArrayList<File> files = new ArrayList<File>();
		URI absoluteUri = getAbsoluteURI();
		if (absoluteUri != null) {
			String scheme = absoluteUri.getJavaURI().getScheme();
			if (SCHEME_FILES.equalsIgnoreCase(scheme)) {
				File parentFile = null;
				// Names in a relative files: URI are resolved against the parent's file.
				if (m_uri.isAbsolute() == false) {
					parentFile = m_parent.getFile();
				}
				files.add(new File(parentFile, m_uri.getPath()));
				String query = m_uri.getQuery();
				if (query != null) {
					String[] fileNames = query.split("\\?");
					for (String name: fileNames) {
						files.add(new File(parentFile, name));
					}
				}
			} else if (SCHEME_FILE.equalsIgnoreCase(scheme)) {
				files.add(getFile());
			}
		}
		// Empty for unresolvable URIs and for schemes other than file and files.
		return files.toArray(new File[files.size()]);
	}

	public void setFragment(String fragment, OperationStatus status) {
		// Nothing changes when the requested fragment equals the current one; a null fragment
		// removes it.
		if (fragment == null && m_uri.getFragment() == null) {
			return;
		} if (m_uri.getFragment() != null && m_uri.getFragment().equals(fragment)) {
			return;
		} else {
			try {
				String schemeSpecificPart = m_uri.getRawSchemeSpecificPart();
				// The three-argument java.net.URI constructor always quotes '%', so "%20" must
				// become a space first or it would end up as "%2520".
				schemeSpecificPart = schemeSpecificPart.replace("%20", " ");
				m_uri = new java.net.URI( m_uri.getScheme(), schemeSpecificPart, fragment);
			} catch (URISyntaxException use) {
				// On failure m_uri keeps its previous value and the error goes to status.
				status.addStatus(NodeOperationStatus.INVALID_URI_SYNTAX(m_uri.toASCIIString()+" + #"+ fragment, use.getLocalizedMessage()), use);
			}
		}
	}
	private void setParent(URI parentURI) throws InvalidOperationException {
		// A parent can be set only once; a second call throws even with the same parent.
		if (m_parent != null) {
			throw new InvalidOperationException(
					NodeOperationStatus.URI_SET_PARENT(
						this.toString(), 
						m_parent.toString(),
						parentURI.toString())
					);
		}
		// A null parent leaves this URI parentless without error.
		if (parentURI != null) {
			m_parent = parentURI;
			// The parent tracks its children so that getChilds can list them.
			parentURI.m_childs.add(this);
		}
	}
	
	/**
	 * Returns this instance when it is already absolute; otherwise it returns a new parentless
	 * URI, or null when the chain of parents never reaches a scheme.
	 */
	public URI getAbsoluteURI() {
		URI resolved = resolveAbsoluteURI(this, m_parent);
		// check intermediate result
		if (resolved != null && resolved.getJavaURI().isAbsolute()) {
			return resolved;
		}
		return null;
	}
	
	private URI resolveAbsoluteURI(URI toResolve, URI parent) {
		if (toResolve == null) {
			return null;
		}
		if (toResolve.m_uri.isAbsolute()) {
			return toResolve;
		} else if (parent == null) {
			return null;
		}
		java.net.URI resolvedJavaURI = parent.resolve(toResolve);
		URI temp = new URI(resolvedJavaURI, toResolve.isUseSharedResource());
		return resolveAbsoluteURI(temp, parent.m_parent);
	}

	private java.net.URI resolve(URI uri) {
		return m_uri.resolve(uri.getJavaURI());
	}

	URI getWithoutFragment(OperationStatus status) {
		return URI.createNonFragmentURI(this, this.getParent(), status);
	}

	public AbstractResource getResource(OperationStatus status) {
		// Shared URIs look the resource up in ResourceManager on every call; the others keep the
		// first non-null result.
		if (m_useSharedResource) {
			return ResourceManager.INSTANCE.getResource(this, status);
		} else {
			if (m_resource == null) {
				m_resource = ResourceManager.INSTANCE.getResource(this, status);
			}
			return m_resource;
		}
	}

	/**
	 * Add a child to the root node of the Resource that is specified through this URI.
	 * This is a shorthand method for:
	 * <pre>
	 * AbstractResource resource = URI.getResource(status);
	 * if (status.isOk() == false || resource == null) {
	 * 	return;
	 * }
	 * resource.getRootNode().addChild(child, 1024, status);
	 * </pre>
	 * 
	 * @param child the child to be added to the root node
	 * @param status status of the operation
	 */
	public void addChildToRootNodeOfResource(INode child, OperationStatus status) {
		AbstractResource resource = getResource(status);
		if (status.isOk() && resource != null) {
			// 1024: position flag passed to addChild
			resource.getRootNode().addChild(child, INode.FL_CN_IGN_RO, status);
		}
	}
	
	@Override
	public String toString() {
		// File URIs print absolute file paths and crypto URIs their CryptoFile, since this text
		// appears in status messages.
		if (isFileURI()) {
			File[] files = getFiles();
			if (files.length == 1) {
				return files[0].getAbsolutePath().toString();
			} else if (files.length > 1) {
				return Arrays.toString(files);
			}
		} else if (isCryptoURI()) {
			CryptoFile cryptoFile = this.getCryptoFile();
			if (cryptoFile != null) {
				return cryptoFile.toString();
			}
		}
		return m_uri.toASCIIString();
	}

	/**
	 * Equality between shared URIs needs both sides to be shared, so a shared and a non-shared URI
	 * are never equal in either direction.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof URI) {
			// A URI that doesn't use the shared resource is not replaceable
			if (!m_useSharedResource)
				return this == obj;
			else
				return ((URI)obj).m_uri.equals(m_uri) &&
					((URI)obj).m_useSharedResource;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return m_uri.toASCIIString().hashCode();
	}
	public ContentType autoDetectContentType(ContentType givenType, OperationStatus status) {
		ContentType extensionType = null;
		ContentType resultType = null;
		OperationStatus detectByExtensionStatus = OperationStatus.getOkStatus();
		// Without a usable given type the guess comes from the extension; errors from that guess
		// are reported only if detection finds nothing.
		if (givenType == null || givenType.equals(ContentType.UNSPECIFIED)) {
			extensionType = AbstractParserFactory.getContentTypeByExtension(this, detectByExtensionStatus);
		} else {
			extensionType = givenType;
		}
		resultType = AbstractParserFactory.autoDetectContentType(this, extensionType, status);
		if (!status.isOk()) {
			return null;
		} else if (resultType == null && !detectByExtensionStatus.isOk()) {
			status.addSubStati(detectByExtensionStatus);
			return null;
		} else if (resultType == null) {
			return extensionType;
		} else if (
				givenType != null && 
				givenType.getVersion() != null && 
				!givenType.getVersion().equals("") &&
				!givenType.getVersion().equals(resultType.getVersion())) 
		{
			// A non-empty version in the given type must match the detected one; a mismatch lists
			// every file and yields null.
			StringBuffer files = new StringBuffer();
			for(File file : getFiles()) {
				files.append(file.getAbsolutePath());
				files.append('\n');
			}
			status.addStatus(NodeOperationStatus.CONTENT_TYPE_DETECTION_VERSION_MISMATCH(
					files.toString(), 
					givenType.toString(), 
					resultType.toString()
					));
			return null;
		} else {
			return resultType;
		}
	}

	/**
	 * For a private resource the previous one is disposed when replaced; shared resources are
	 * registered in ResourceManager instead.
	 */
	public void setResource(AbstractResource resource) throws InvalidOperationException {
		if (!m_useSharedResource) {
			// Don't dispose() the resource if it already exists because it's the same resource (m_resource == resource)
			if (m_resource == resource)
				return;
			if (m_resource != null)
				m_resource.dispose();
			m_resource = resource;
		} else
			ResourceManager.INSTANCE.setResource(resource);
	}

	public boolean isAutosarContentType() {
		// Uses its own status, so a failure to obtain the resource just yields false.
		OperationStatus status = OperationStatus.getOkStatus();
		AbstractResource resource = getResource(status);
		if (status.isOk() && resource != null) {
			return resource.getContentType().isAutosarContentType();
		}
		return false;
	}
}
