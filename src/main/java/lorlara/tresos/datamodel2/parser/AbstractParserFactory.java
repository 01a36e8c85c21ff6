package lorlara.tresos.datamodel2.parser;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.ParserFactoryOperationStatus;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.datamodel2.resource.ContentTypeWithExtension;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Abstract base class for factories providing parsers for datamodel reading and/or writing.
 */
public abstract class AbstractParserFactory
{
    /**
     * Registers an external Factory. Implementations must not use this method but
     * ExtensionPoint.
     *
     * @param factory
     */
    public static final void registerFactory(AbstractParserFactory factory)
    {
        // Delegates to the registry, which loads extensions first. The boolean result is dropped,
        // so registering a second factory of an already registered class has no visible effect
        // here.
        ParserFactoryRegistry.registerFactory(factory);
    }

    /**
     * Returns a list of currently available {@link AbstractParserFactory AbstractParserFactories}.
     *
     * @return the factories
     */
    public static final List<AbstractParserFactory> getRegisteredFactories()
    {
        // Wraps the registry values in a new ArrayList, so callers may change the list without
        // touching the registry. The order follows the registry's sorted map.
        return new ArrayList<>(ParserFactoryRegistry.getFactories());
    }

    /**
     * Collects the content types supported by all registered factories.
     *
     * @return The supported types
     */
    private static final Set<ContentTypeWithExtension> getAllSupportedContentTypes()
    {
        // Builds a union over all factories, skipping null factories and null type arrays. Types
        // equal under ContentTypeWithExtension.equals collapse into one entry.
        Set<ContentTypeWithExtension> supportedTypes = new HashSet<>();
        for (AbstractParserFactory factory : ParserFactoryRegistry.getFactories())
        {
            if (factory == null)
            {
                continue;
            }
            ContentTypeWithExtension[] factoryTypes = factory.getSupportedContentTypes();
            if (factoryTypes != null)
            {
                supportedTypes.addAll(Arrays.asList(factoryTypes));
            }
        }
        return supportedTypes;
    }

    /**
     * Creates a IReader instance.
     * <p>
     * The supplied resource must not be <code>null</code>
     * </p>
     *
     * @param resource
     *            for which to create the reader
     * @return IReader-object if this factory is able to create a reader for
     *         the supplied resource.
     * @exception InvalidOperationException
     *                happens if the resource cannot be accessed while creating
     *                the reader.
     */
    public abstract IReader createReader(final AbstractResource resource) throws InvalidOperationException;

    /**
     * Creates a IWriter instance.
     * <p>
     * The supplied resource must not be <code>null</code>
     * </p>
     *
     * @param resource
     *            for which to create the writer
     * @return IWriter-object if this factory is able to create a writer for
     *         the supplied resource.
     * @exception InvalidOperationException
     *                happens if the resource cannot be accessed while creating
     *                the writer.
     */
    public abstract IWriter createWriter(final AbstractResource resource) throws InvalidOperationException;

    /**
     * Returns the ContentTypes supported by this parser factory
     *
     * @return The supported types
     */
    public abstract ContentTypeWithExtension[] getSupportedContentTypes();

    /**
     * Calls {@link #doAutodetectContentType(File, ContentType, OperationStatus)}
     * for every object in the given resource and returns the detected content type, if
     * all objects result in one and the same content type. Otherwise null is returned.
     *
     * @param uri The URI
     * @param givenType The given content type
     * @param status The operation status
     * @return The content type
     */
    public static final ContentTypeWithExtension autoDetectContentType(URI uri, ContentType givenType, OperationStatus status)
    {
        ContentTypeWithExtension resultType = null;

        File[] files = uri.getFiles();
        for (final File file : files)
        {
            // Directories and other non-regular files are skipped. If no regular file exists, or
            // no factory detects anything, the result stays null.
            if (file.isFile())
            {
                List<AbstractParserFactory> allFactories = getRegisteredFactories();

                for (AbstractParserFactory factory : allFactories)
                {
                    // A factory is asked only when no type is given, the type is UNSPECIFIED, or
                    // the factory lists the given type among its supported types.
                    if ((givenType == null) || givenType.equals(ContentType.UNSPECIFIED) ||
                        ((lorlara.tresos.lib2.util.Arrays.contains(factory.getSupportedContentTypes(), givenType))))
                    {
                        ContentTypeWithExtension detectedType = factory.doAutodetectContentType(file, givenType, status);
                        if (detectedType != null)
                        {
                            if (resultType != null)
                            {
                                // Any disagreement between two detections, across factories or
                                // across files, ends the search with null. For example, file A
                                // detected as X and file B as Y gives null, while both as X gives
                                // X.
                                if (!detectedType.equals(resultType))
                                {
                                    // Avoid further exploration
                                    return null;
                                }
                            }
                            else
                            {
                                resultType = detectedType;
                            }
                        }
                    }
                }
            }
        }
        return resultType;
    }

    /**
     * If possible, identifies the resources content type by its extension, otherwise null is returned.
     *
     * @param uri The URI
     * @param status The status
     * @return The suggested content type
     */
    public static final ContentTypeWithExtension getContentTypeByExtension(URI uri, OperationStatus status)
    {
        // Null means no file has been examined yet, which differs from an empty intersection.
        Set<ContentTypeWithExtension> resultTypes = null;
        Set<ContentTypeWithExtension> supportedTypes = getAllSupportedContentTypes();
        List<ContentTypeWithExtension> currentFileTypes;
        for (File file : uri.getFiles())
        {
            currentFileTypes = new ArrayList<>();
            String fileName = file.getName();
            for (ContentTypeWithExtension type : supportedTypes)
            {
                if (type.isFileNameSupported(fileName))
                {
                    currentFileTypes.add(type);
                }
            }
            if (resultTypes != null)
            {
                // Keeps only the types that match every file so far. For example, {X, Y} for the
                // first file and then {Y} for the second leaves {Y}.
                resultTypes.retainAll(currentFileTypes);
            }
            else
            {
                // Initial state
                resultTypes = new HashSet<>(currentFileTypes);
            }

            // Stops at the first file that no remaining type supports and names that file in the
            // status.
            if (resultTypes.size() == 0)
            {
                // Some file cannot be found in any supported types -> not detectable
                status.addStatus(ParserFactoryOperationStatus.AUTO_DETECTION_FAILED_TYPE(fileName));
                return null;
            }
        }
        // Undetectable?
        if (resultTypes == null)
        {
            // Reached only when the URI yields no files at all.
            status.addStatus(ParserFactoryOperationStatus.AUTO_DETECTION_FAILED());
            return null;
        }

        // Unique?
        if (resultTypes.size() == 1)
        {
            return resultTypes.toArray(new ContentTypeWithExtension[1])[0];
        }

        // Multiple types for this extensions? Prefer the versionless type
        ContentTypeWithExtension versionLessType = null;
        String typeString = null;
        // All remaining candidates must share one type string and may differ only in version. The
        // candidate with a null or empty version wins. If none is versionless, null is returned
        // without a status entry. If several are versionless, the last one in HashSet iteration
        // order wins.
        for (ContentTypeWithExtension resultType : resultTypes)
        {
            if (typeString == null)
            {
                typeString = resultType.getType();
            }
            else if (resultType.equalsType(typeString) == false)
            {
                // This is a quite strange situation!
                status.addStatus(ParserFactoryOperationStatus.AUTO_DETECTION_FAILED_MULTIPLE_TYPES(resultType.getType(), typeString));
                return null;
            }
            if ((resultType.getVersion() == null) ||
                (resultType.getVersion().equals("")))
            {
                versionLessType = resultType;
            }
        }
        return versionLessType;
    }

    /**
     * This method is called by the {@link #autoDetectContentType(URI, ContentType, OperationStatus)} method.
     * The parser implementation can do things like checking a resource, to find out, which content type or
     * version it has. The given resource can contain multiple models.
     *
     * @param file The file
     * @param givenType The given content type
     * @param status The status
     * @return The detected content type or null, if it can't be detected.
     */
    protected abstract ContentTypeWithExtension doAutodetectContentType(File file,
                                                                        ContentType givenType,
                                                                        OperationStatus status);

    /**
     * Disposes a model without storing it. So when {@link IWriter#write} was called on the model but the model is
     * not yet saved, this call removes the in-memory model without saving it.
     *
     * <p>
     * Note: It is not guaranteed that the model file on the disk is preserved. So when you have an existing model on disk,
     * open it, change the model but do not save it, so it still may be overwritten in the next {@link IWriter#write} call.
     * </p>
     *
     * @param resource
     *          the File
     * @throws InvalidOperationException
     *          in case of errors
     */
    public void disposeModel(final AbstractResource resource) throws InvalidOperationException
    {
        // Do nothing
    }

    /**
     * Returns a IReader which can parse the given resource.
     *
     * @param resource The resource
     * @return The resource reader.
     * @throws InvalidOperationException In case of errors.
     */
    public static final IReader getReader(final AbstractResource resource) throws InvalidOperationException
    {
        if (resource == null)
        {
            // A null resource fails with IllegalArgumentException, not InvalidOperationException.
            throw new IllegalArgumentException("No resource given!");
        }

        // The first factory in registry order that returns a non-null reader wins, so the
        // registry's sort order decides between factories that accept the same resource. An
        // InvalidOperationException from any factory aborts the search.
        for (final AbstractParserFactory pFactory : ParserFactoryRegistry.getFactories())
        {
            IReader parser = pFactory.createReader(resource);
            if (parser != null)
            {
                return parser;
            }
        }

        throw new InvalidOperationException(NodeOperationStatus.NO_PARSER_FOUND(resource.toString()));
    }

    /**
     * Returns a IWriter which can write nodes to the given resource.
     *
     * @param resource The resource to which the IWriter-object is linked.
     * @return The resource writer.
     * @throws InvalidOperationException In case of errors if the result couldn't be
     *                                   assigned
     */
    public static final IWriter getWriter(final AbstractResource resource) throws InvalidOperationException
    {
        if (resource == null)
        {
            throw new IllegalArgumentException("Missing parameter resource");
        }

        // Same rules as getReader: registry order decides, and the first non-null writer wins.
        for (final AbstractParserFactory pFactory : ParserFactoryRegistry.getFactories())
        {
            IWriter parser = pFactory.createWriter(resource);
            if (parser != null)
            {
                return parser;
            }
        }

        throw new InvalidOperationException(NodeOperationStatus.NO_PARSER_FOUND(resource.toString()));
    }

    /**
     * Disposes a model without storing it. So when {@link IWriter#write} was called
     * on the model but the model is not yet saved, this call removes the in-memory
     * model without saving it. Note: It is not guaranteed that the model file on the
     * disk is preserved. So when you have an existing model on disk, open it, change
     * the model but do not save it, so it still may be overwritten in the next
     * write() call.
     *
     * @param resource the resource to be disposed
     * @throws InvalidOperationException In case of errors.
     */
    public static final void disposeResource(AbstractResource resource) throws InvalidOperationException
    {
        // Every registered factory is called, not only the one that created the writer. An
        // exception from one factory stops the remaining calls. The resource is passed on without
        // a null check.
        for (AbstractParserFactory factory : ParserFactoryRegistry.getFactories())
        {
            factory.disposeModel(resource);
        }
    }

    /**
     * Getting an upgraded target content type for the given preferred target content type
     * depending on the given list of input types that are meant to be merged into a new
     * resource of the given target type. In case of no provided {@link AbstractParserFactory}
     * supports content type upgrade, the given preferred target content type is returned as
     * the target content type in return.
     *
     * @param inputTypes the input content type
     * @param preferredTargetType the given preferred target content type
     * @return the upgraded content type or the preferred given target type if no type upgrade is supported
     */
    public static final ContentType getTargetContentType(Collection<ContentType> inputTypes, ContentType preferredTargetType)
    {
        // A preferred type that carries a version bypasses all factory upgrades. A null preferred
        // type still goes through the factories.
        if ((preferredTargetType !=null) && (preferredTargetType.getVersion() !=null))
        {
            return preferredTargetType;
        }
        // In registry order, the first factory returning a non-null upgrade wins. The preferred
        // type is returned unchanged when none does.
        for (AbstractParserFactory factory : AbstractParserFactory.getRegisteredFactories())
        {
            ContentType upgradedContentType = factory.getTargetTypeForUpgradeAfterImport(inputTypes, preferredTargetType);
            if (upgradedContentType !=null)
            {
                return upgradedContentType;
            }
        }
        return preferredTargetType;
    }

    /**
     * If a merged resource is required, this method determines the target type for this
     * resource taking into account the given models content type and a given preferred type.
     * If no such preferred target type could be given (preferredTargetType is null), the
     * target type could only be upgraded corresponding to the given input models.
     * By default, this method is implemented to return <em>null</em>, ie. the target
     * is undetermined, if this content type upgrade is not supported.
     *
     * @param modelContentType the (imported) models content type
     * @param givenTargetContentType the preferred target content type
     * @return the upgraded content type or <em>null</em> if no such upgrade is required
     */
    protected ContentType getTargetTypeForUpgradeAfterImport(Collection<ContentType> modelContentType, ContentType givenTargetContentType)
    {
      // By default no upgrade is offered, so this factory never changes the target type.
      return null;
    }
}
