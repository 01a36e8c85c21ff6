package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.parser.AbstractParserFactory;
import lorlara.tresos.datamodel2.parser.IReader;
import lorlara.tresos.datamodel2.parser.IWriter;
import lorlara.tresos.datamodel2.parser.ParserFactoryRegistry;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.ContentTypeWithExtension;
import lorlara.tresos.datamodel2.resource.StreamResource;
import lorlara.tresos.lib2.util.Files;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

/**
 * This class creates Readers and Writers for the XDM format of EB tresos
 * Studio.
 *
 */
public class XDMParserFactory extends AbstractParserFactory {
	/**
	 * One extension shared by every XDM content type, so the extension alone cannot tell the
	 * versions apart.
	 */
	public static final String[] FILE_EXTENSIONS_XDM = { "xdm" };

	/**
	 * content type of the XDM format of EB tresos Studio in all supported
	 * versions
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM = new ContentTypeWithExtension("xdm",
			FILE_EXTENSIONS_XDM);

	/**
	 * content type of the XDM 2.0 format
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM20 = new ContentTypeWithExtension("xdm:2.0",
			FILE_EXTENSIONS_XDM);
	/**
	 * content type of the XDM 3.0 format
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM30 = new ContentTypeWithExtension("xdm:3.0",
			FILE_EXTENSIONS_XDM);
	/**
	 * content type of the XDM 4.0 format
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM40 = new ContentTypeWithExtension("xdm:4.0",
			FILE_EXTENSIONS_XDM);
	/**
	 * content type of the XDM 5.0 format
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM50 = new ContentTypeWithExtension("xdm:5.0",
			FILE_EXTENSIONS_XDM);
	/**
	 * content type of the XDM 6.0 format
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM60 = new ContentTypeWithExtension("xdm:6.0",
			FILE_EXTENSIONS_XDM);
	/**
	 * content type of the XDM 7.0 format
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM70 = new ContentTypeWithExtension("xdm:7.0",
			FILE_EXTENSIONS_XDM);
	/**
	 * content type of the XDM 8.0 format
	 */
	public static final ContentTypeWithExtension CONTENT_TYPE_XDM80 = new ContentTypeWithExtension("xdm:8.0",
			FILE_EXTENSIONS_XDM);
	/**
	 * Array of all supported content types
	 */
	public static final ContentTypeWithExtension[] SUPPORTED_CONTENT_TYPES = new ContentTypeWithExtension[] {
			CONTENT_TYPE_XDM,
			CONTENT_TYPE_XDM20,
			CONTENT_TYPE_XDM30,
			CONTENT_TYPE_XDM40,
			CONTENT_TYPE_XDM50,
			CONTENT_TYPE_XDM60,
			CONTENT_TYPE_XDM70,
			CONTENT_TYPE_XDM80
	};

	/**
	 * Use getInstance to get the instance held by the parser factory registry.
	 */
	@Deprecated
	public XDMParserFactory() {
	}

	public static XDMParserFactory getInstance() {
		// The cast relies on the registry returning an instance of the requested class.
		return (XDMParserFactory) ParserFactoryRegistry.getFactoryInstance(XDMParserFactory.class);
	}

	@Override
	public ContentTypeWithExtension[] getSupportedContentTypes() {
		// This returns the shared array itself, so writing into it changes what
		// isSupportedContentType accepts.
		return SUPPORTED_CONTENT_TYPES;
	}

	public static ContentTypeWithExtension getDefaultContentType() {
		// The newest version is used when a datamodel tag is found without a recognised version.
		return CONTENT_TYPE_XDM80;
	}

	/**
	 * @param type
	 * 
	 * @return whether the given content type is supported by one of the XDM
	 *         parser factory
	 */
	public static boolean isSupportedContentType(ContentType type) {
		// The check includes the generic "xdm" type as well as every versioned type.
		XDMParserFactory factory = getInstance();
		for (ContentType ct : factory.getSupportedContentTypes()) {
			if (ct.equals(type)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public IReader createReader(final AbstractResource resource) throws InvalidOperationException {
		// Unlike createWriter, a resource that is not a StreamResource gives null here rather than
		// an exception.
		if (!(resource instanceof StreamResource)) {
			return null;
		}
		if (isSupportedContentType(resource.getContentType())) {
			return new XDMParser((StreamResource) resource,
					IDataModelFactory.INSTANCE);
		}
		return null;
	}

	@Override
	public IWriter createWriter(AbstractResource resource) throws InvalidOperationException {
		if (!(resource instanceof StreamResource)) {
			throw new IllegalArgumentException("Parameter resource must be a StreamResource");
		}
		if (isSupportedContentType(resource.getContentType())) {
			return new XDMParser((StreamResource) resource,
					IDataModelFactory.INSTANCE);
		}
		return null;
	}

	/**
	 * Looks at the first lines of the file for the datamodel tag and its
	 * version attribute.
	 * 
	 * @param file
	 *            any possible valid XDM file
	 * @return the content type of the given file, or <code>null</code> if the
	 *         file cannot be read or contains no datamodel tag
	 */
	public static ContentTypeWithExtension getContentType(File file) {
		String dataModelTag = "<datamodel";
		String version20 = "version=\"2.0\"";
		String version30 = "version=\"3.0\"";
		String version40 = "version=\"4.0\"";
		String version50 = "version=\"5.0\"";
		String version60 = "version=\"6.0\"";
		String version70 = "version=\"7.0\"";
		String version80 = "version=\"8.0\"";
		boolean foundDataModel = false;
		LineNumberReader reader = null;
		try {
			// The platform default charset is used, which is enough for matching these ASCII
			// tokens.
			reader = new LineNumberReader(new FileReader(file));
			String line;
			final int maxNumberOfLines = 10;
			for (int i = 0; i < maxNumberOfLines; i++) {
				line = reader.readLine();
				// Reaching end of file within 10 lines gives null, even when the tag was already
				// found. So a short file without a version does not get the default type.
				if (line == null) {
					return null;
				}
				// Once set, the flag stays set, so the version may sit on any later scanned line.
				if (!foundDataModel && line.contains(dataModelTag)) {
					foundDataModel = true;
				}
				if (foundDataModel) {
					if (line.contains(version20)) {
						return CONTENT_TYPE_XDM20;
					}
					if (line.contains(version30)) {
						return CONTENT_TYPE_XDM30;
					}
					if (line.contains(version40)) {
						return CONTENT_TYPE_XDM40;
					}
					if (line.contains(version50)) {
						return CONTENT_TYPE_XDM50;
					}
					if (line.contains(version60)) {
						return CONTENT_TYPE_XDM60;
					}
					if (line.contains(version70)) {
						return CONTENT_TYPE_XDM70;
					}
					if (line.contains(version80)) {
						return CONTENT_TYPE_XDM80;
					}
				}
			}
			// At least 10 lines were read, the tag was seen, and no known version appeared among
			// them.
			if (foundDataModel) {
				return getDefaultContentType();
			}
		} catch (Exception ex) {
			// unreadable file: no content type
		} finally {
			Files.close(reader);
		}
		return null;
	}

	/**
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// Equality depends only on the runtime class, so any two instances of the same class are
		// equal.
		return obj != null && obj.getClass() == getClass();
	}

	@Override
	protected ContentTypeWithExtension doAutodetectContentType(final File file, final ContentType givenType,
			final OperationStatus status) {
		// Always null, so this factory never detects a content type from file contents on this
		// path. getContentType(File) does that separately.
		return null;
	}
}
