package lorlara.tresos.datamodel2.parser;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.resource.AbstractResource;
import lorlara.tresos.datamodel2.utility.AbstractReaderOptions;
import lorlara.tresos.datamodel2.utility.AbstractWriterOptions;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * Abstract parser implementation
 */
public abstract class AbstractParser implements IReader, IWriter
{
    private AbstractResource m_resource = null;
    private AbstractReaderOptions m_readerOptions = null;
    private AbstractWriterOptions m_writerOptions = null;

    /**
     * The no-argument constructor always throws. Every subclass must call the resource
     * constructor, so a parser never exists without its resource field set through construction.
     */
    public AbstractParser()
    {
        throw new IllegalStateException("Must not be called");
    }

    public AbstractParser(AbstractResource resource)
    {
        m_resource = resource;
    }

    protected void initReader(AbstractReaderOptions options)
    {
        // Stores the result of clone() rather than the caller's object, and mustParse later
        // compares against it. A null options argument throws NullPointerException here.
        m_readerOptions = options.clone();
    }

    protected void initWriter(AbstractWriterOptions options)
    {
        m_writerOptions = options.clone();
    }

    /**
     * Returns the schema data model used by the parser (either reader or writer).
     *
     * @see lorlara.tresos.datamodel2.parser.IReader#getSchemaDataModel()
     * @see lorlara.tresos.datamodel2.parser.IWriter#getSchemaDataModel()
     */
    @Override
    public DataModel getSchemaDataModel()
    {
        // Reader options take precedence. When both initReader and initWriter were called, the
        // schema comes from the reader options. Returns null when neither was called.
        if (m_readerOptions != null)
        {
            return m_readerOptions.getSchemaDataModel();
        }
        else if (m_writerOptions != null)
        {
            return m_writerOptions.getSchemaDataModel();
        }
        return null;
    }

    /**
     * Returns the used options.
     *
     * @see lorlara.tresos.datamodel2.parser.IReader#getReaderOptions()
     */
    @Override
    public AbstractReaderOptions getReaderOptions()
    {
        return m_readerOptions;
    }

    /**
     * Returns the used options.
     *
     * @see lorlara.tresos.datamodel2.parser.IWriter#getWriterOptions()
     */
    @Override
    public AbstractWriterOptions getWriterOptions()
    {
        return m_writerOptions;
    }

    /**
     *
     * @see lorlara.tresos.datamodel2.parser.IReader#getResource()
     * @see lorlara.tresos.datamodel2.parser.IWriter#getResource()
     */
    @Override
    public AbstractResource getResource()
    {
        return m_resource;
    }

    /**
     * Check, if needed to parse using the new given options.
     *
     * @param newOptions The new options
     * @param status The status
     * @return true, if needed to parse
     */
    public final boolean mustParse(AbstractReaderOptions newOptions, OperationStatus status)
    {
        // The rules are: nothing stored and null new options gives false; nothing stored and given
        // options gives true; stored options and null new options gives true. Otherwise re-parse
        // only when isSameAs reports a difference. The status argument is not used.
        if (getReaderOptions() == null)
        {
            return ((newOptions == null) ? false : true);
        }

        if (newOptions == null)
        {
            return true;
        }
        return (getReaderOptions().isSameAs(newOptions)) ? false : true;
    }
}
