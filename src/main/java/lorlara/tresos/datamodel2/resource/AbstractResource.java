/*
 * Base for data models backed by a URI-addressed resource that a parser reads and a writer writes.
 * The reader is obtained lazily from AbstractParserFactory and dropped whenever the URI or content
 * type changes. m_loaded doubles as state and timestamp: LOADED_NEVER, LOADED_INVALID, or the
 * lastModified value taken at the last successful load or save. load compares it with lastModified
 * to skip re-parsing, and replaces the root's children with the parsed nodes. The Locked variants
 * wrap load and save in locks on both this model and the schema model.
 */
package lorlara.tresos.datamodel2.resource;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.parser.AbstractParserFactory;
import lorlara.tresos.datamodel2.parser.IReader;
import lorlara.tresos.datamodel2.parser.IWriter;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public abstract class AbstractResource extends DataModel
{
  protected URI m_uri;

  protected ContentType m_contentType = null;

  /**
   * The stored URI never carries a fragment; a URI whose fragment cannot be removed makes
   * construction fail with that status.
   */
  public AbstractResource(URI uri) throws InvalidOperationException
  {
    if (uri == null)
    {
      throw new InvalidOperationException(NodeOperationStatus
          .URI_MUST_NOT_BE_NULL());
    }

    OperationStatus status = OperationStatus.getOkStatus();
    m_uri = uri.getWithoutFragment(status);
    if (!status.isOk())
    {
      throw new InvalidOperationException(status);
    }
  }

  public void setURI(URI uri) throws InvalidOperationException
  {
    if (uri == null)
    {
      throw new InvalidOperationException(NodeOperationStatus
          .URI_MUST_NOT_BE_NULL());
    }

    // Setting an equal URI keeps the reader and load state untouched.
    if(m_uri.equals(uri))
    {
      return;
    }
    // A resource that was loaded becomes LOADED_INVALID, so isLoaded and isUptodate both turn
    // false until the next load; a never-loaded one stays LOADED_NEVER.
    if (m_loaded != LOADED_NEVER)
    {
      m_loaded = LOADED_INVALID;
    }
    // The next load obtains a reader for the new URI from AbstractParserFactory.
    dropReader();

    m_uri = uri;
    // Binds the new URI back to this resource.
    m_uri.setResource(this);
  }

  public URI getURI()
  {
    return m_uri;
  }

  /**
   * Directories among the URI's files are reported in status but do not stop the change; a null
   * content type throws only after that check.
   */
  public void setContentType(ContentType contentType, OperationStatus status)
  {
    // Verify files (they should not be directories)
    for (File file : m_uri.getFiles())
    {
      boolean dir = file.isDirectory();
      if (dir)
      {
        status.addStatus(NodeOperationStatus.RESOURCE_CANNOT_BE_DIRECTORY(file
            .getPath()));
      }
    }
    if(contentType == null)
    {
      throw new IllegalArgumentException("Missing parameter contentType");
    }
    // An equal type, compared by type and version, keeps the current reader and load state.
    if (contentType.equals(m_contentType))
    {
      return;
    }
    dropReader();
    if (m_loaded != LOADED_NEVER)
    {
      m_loaded = LOADED_INVALID;
    }
    m_contentType = contentType;
  }

  /**
   * Resolves the resource for the file's URI and applies the content type; a null type is ignored
   * and a URI that cannot be built leaves status holding the error.
   */
  public static void setContentType(File file, ContentType ct, OperationStatus status)
  {
    if(ct == null) return;
    URI uri = URI.createFileURI(file, status);
    if (!status.isOk())
    {
      return;
    }
    uri.getResource(status).setContentType(ct, status);
  }

  public ContentType getContentType()
  {
    // Lazily replaces null with UNSPECIFIED, so callers never receive null.
    if (m_contentType == null)
    {
      m_contentType = ContentType.UNSPECIFIED;
    }
    return m_contentType;
  }

  @Override
  public void lock(boolean blockEvents)
  {
    // Events are blocked whatever the caller asks for.
    super.lock(true); // events are always blocked
  }

  public void load(DataModel schemaDataModel, Map<String, String> parserOptions, OperationStatus status)
  {
    load(schemaDataModel, parserOptions, null, status);
  }
  /**
   * Steps: get a reader, return early if the loaded data is current and the reader needs no new
   * parse, dispose the old children, parse, attach the results under the root, record the
   * timestamp. Any failed status stops the sequence without calling setLoaded.
   */
  public void load(DataModel schemaDataModel, Map<String, String> parserOptions, IProgressMonitor monitor, OperationStatus status)
  {
    loadReader(status);
    if (!status.isOk()) return;

    // When the resource is not up to date, mustParse is not asked and parsing always happens.
    if (isUptodate())
    {
      if (!m_reader.mustParse(parserOptions, schemaDataModel, status)
          || !status.isOk())
      {
        return;
      }
    }
    try
    {
      // Old children are removed first so the parsed content replaces rather than joins them.
      dispose();
    }
    catch (InvalidOperationException ex)
    {
      status.addStatus(ex.getStatus());
      return;
    }

    List<INode> contents = m_reader.parse(parserOptions, schemaDataModel, monitor, status);
    if (!status.isOk())
    {
      return;
    }
    if (contents != null)
    {
      for (INode content : contents)
      {
        // Nodes a reader has already placed under the root are not added twice; FL_CN_IGN_RO lets
        // read-only content be attached.
        if (content.getParent() != getRootNode())
        {
          getRootNode().addChild(content, INode.FL_CN_IGN_RO, status);
          if(!status.isOk()) return;
        }
      }
    }
    // Stores the current lastModified, so isUptodate stays true until the source changes.
    setLoaded();
    return;
  }

  /**
   * Keeps an existing reader; on failure m_reader stays null and the error goes to status.
   */
  private void loadReader(OperationStatus status)
  {
    if(m_reader != null)
    {
      return;
    }
    try
    {
      m_reader = AbstractParserFactory.getReader(this);
    }
    catch (InvalidOperationException ex)
    {
      status.addStatus(ex.getStatus());
    }
  }

  private void dropReader()
  {
    m_reader = null;
  }

  /**
   * Skips work when already loaded and current. The schema model is locked before this one and
   * unlocked after it, in nested finally blocks so both locks are released even if load throws.
   */
  public void loadLocked(DataModel model, Map<String, String> parserOptions, OperationStatus status)
  {
    if (isLoaded() && isUptodate())
    {
      return;
    }
    try
    {
      try
      {
        if(model != null) model.lock(true);
        lock(true);
        load(model, parserOptions, status);
      }
      finally
      {
        unlock();
      }
    }
    finally
    {
      if(model != null) model.unlock();
    }
  }

  public void save(DataModel schemaModel, Map<String, String> parserOptions, OperationStatus status)
  {
    // Captured before writing, so a failed save only deletes a file that this save created.
    final boolean fileExisted = getURI().isFileURI()
                                  && getURI().getFile().exists();
    try
    {
      IWriter writer = AbstractParserFactory.getWriter(this);
      List<INode> nodes = getRootNode().getChilds();
      // An empty root is not written and reports SAVE_DATA_MODEL_EMTPY with the URI.
      if (nodes == null || nodes.size() == 0)
      {
        status.addStatus(NodeOperationStatus.SAVE_DATA_MODEL_EMTPY(m_uri.toString()));
        return;
      }
      writer.write(nodes, parserOptions, schemaModel, status);
    }
    catch (InvalidOperationException e)
    {
      status.addStatus(e.getStatus());
    }
    // On any failure the resource is dropped from ResourceManager and a newly created file is
    // deleted; errors during this cleanup are ignored so the original status is what callers see.
    if (!status.isOk())
    {
      try
      {
        ResourceManager.INSTANCE.removeResource(getURI());
        if (!fileExisted && getURI().isFileURI())
        {
          getURI().getFile().delete();
        }
      }
      catch (Exception ex)
      {
        // nothing
      }
      return;
    }
    // A successful save counts as loaded at the new timestamp, so a following load does not
    // re-parse its own output.
    setLoaded();
  }

  /**
   * Same lock order as loadLocked: schema model first, then this resource, released in reverse.
   */
  public void saveLocked(DataModel model, Map<String, String> parserOptions, OperationStatus status)
  {
    try
    {
      try
      {
        if(model != null)
        {
          model.lock(true);
          lock(true);
        }
        else
        {
          lock(true);
        }
        save(model, parserOptions, status);
      }
      finally
      {
        unlock();
      }
    }
    finally
    {
      if(model != null) model.unlock();
    }
  }

  /**
   * True only for a real timestamp; LOADED_NEVER and LOADED_INVALID are negative.
   */
  public boolean isLoaded()
  {
    return m_loaded >= 0;
  }

  public void setLoaded()
  {
    m_loaded = lastModified();
  }

  /**
   * Current only when a timestamp is stored and equals lastModified now; e.g. stored 1000 and file
   * now 1200 gives false.
   */
  public boolean isUptodate()
  {
    return !(m_loaded < 0 || m_loaded != lastModified());
  }

  public abstract long lastModified();

  /**
   * Two resources are equal when their absolute URIs are equal; when the other's absolute URI is
   * null, equality holds only if this one's is null as well.
   */
  @Override
  public boolean equals(Object obj)
  {
    if (obj instanceof AbstractResource)
    {
      URI absoluteURI =  ((AbstractResource) obj).getURI().getAbsoluteURI();
      if(absoluteURI != null)
      {
        return absoluteURI.equals(getURI().getAbsoluteURI());
      }
      return absoluteURI == getURI().getAbsoluteURI();
    }
    return false;
  }

  public String toString()
  {
    String r = getClass().getSimpleName() + "(";
    if(m_contentType != null)
    {
      r += "type " + m_contentType.toString() + ", ";
    }
    if(m_uri != null) r += m_uri;
    r += ")";
    return r;
  }

// Parsing --------------------------------------------------------------------

  protected final long LOADED_NEVER   = -1;

  protected final long LOADED_INVALID = -2;

  /**
   * Starts as LOADED_NEVER; otherwise a negative state constant or a lastModified timestamp.
   */
  protected long m_loaded = LOADED_NEVER;

  protected IReader  m_reader = null;

// disposal -------------------------------------------------------------------
  public void dispose() throws InvalidOperationException
  {
    // Compares against the literal value of LOADED_NEVER; an invalidated resource, LOADED_INVALID,
    // is still disposed.
    if(m_loaded == -1)
    {
      return; // No need to dispose anything
    }
    AbstractParserFactory.disposeResource(this);
    OperationStatus status = OperationStatus.getOkStatus();
    // Copied before removal so removing children does not disturb the iteration; FL_ALL_VARIANTS
    // includes children of every variant.
    List<INode> list = new ArrayList<INode>(
        getRootNode().getChilds(INode.FL_ALL_VARIANTS));
    for (INode node : list)
    {
      getRootNode().removeChild(node,
          status);
    }
    // Every child removal is attempted first; collected failures are then thrown together and
    // m_loaded is left unchanged.
    if(!status.isOk())
    {
      throw new InvalidOperationException(status);
    }
    m_loaded = LOADED_NEVER;
  }

  /**
   * Uses the same lazily created reader as load; returns null if no reader could be obtained.
   */
  public List<String> getContentInformation(String regex, OperationStatus status)
  {
    this.loadReader(status);
    if(!status.isOk()) { return null; }
    return m_reader.getContentInformation(regex, status);
  }

}
