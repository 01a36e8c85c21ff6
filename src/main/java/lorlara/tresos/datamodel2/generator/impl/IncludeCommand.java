package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.cryptocontainer.CryptoContainer;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Implements the support for include files to allow for splitting
 * the generator template into more manageable parts
 * 
 */
public class IncludeCommand extends AbstractSilentCommand
{
  public static final String INCLUDE_NAME = "INCLUDE";
  public static final String INCLUDE_START = "[!INCLUDE \"";
  public static final int INCLUDE_START_LEN = INCLUDE_START.length();

  /**
   * Text between the quotes of the tag. A leading '?' marks the rest as an XPath expression whose
   * value is the file name.
   */
  protected String m_filename = null;
  /**
   * Name the current children were parsed from. A dynamic name is reparsed only when its value
   * differs from this one.
   */
  protected String m_loadedFilename = null;

  public IncludeCommand(DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token)
          throws InvalidOperationException
  {
    super(backend, parent, bio);

    if ((token.length() < (INCLUDE_START_LEN + IGenerator.PARAMTAG_END_LEN))
            || !token.endsWith("\"!]"))
    { // [!INCLUDE "..."!]
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(this.getResourceName(), this
              .getLineNumber(), INCLUDE_NAME));
    }

    m_filename = token.substring(INCLUDE_START_LEN, token.length() - IGenerator.PARAMTAG_END_LEN);
  }

  /**
   * Returns the result for this object, when execution the generation action.
   * Include files are resolved as follows:
   * 1. An absolute file name is read directly from the file system.
   * 2. Otherwise the file is looked up relative to the current file (a path
   *    leading out of the crypto container is resolved next to the container).
   * 3. If that fails, the file is looked up relative to the generate path
   *    within the crypto container.
   * @param caller the calling object
   * @param result the result buffer to which the evaluate add its output
   * @param code boolean if we are in auto code statement
   */
  @Override
  public StringBuffer evaluate(IGeneratorBlock caller, StringBuffer result, DefaultGenerator backend, boolean code) throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive())
    {
      GeneratorProfiler.startProfile(caller, this);
    }
    try
    {
      DefaultGeneratorContext context = backend.getContext();
      // parse the file if nothing has been loaded yet or if the file name is
      // given by an expression and may have changed
      try
      {
        // A static name is parsed once, on the first evaluation, while an expression name is
        // evaluated every time. An include that produced no blocks is parsed again on each
        // evaluation.
        if ((this.getChilds().size() == 0) || (m_filename.charAt(0) == '?'))
        {
          String filename = null;
          if (m_filename.charAt(0) == '?')
          {
            // the file name is given by an XPath expression
            filename = context.getXPathContext().getValue(m_filename.substring(1),
                    String.class);
            // A null result becomes the empty name, so the comparison and lookup below get a
            // string.
            if (filename == null)
            {
              filename = "";
            }
          }
          else
          {
            filename = m_filename;
          }

          // need to parse into a new content
          if ((this.getChilds().size() == 0) || (!filename.equals(m_loadedFilename)))
          {
            DefaultGenerator.TagContents c = parseIncludeFile(filename, backend);
            // Old children are dropped before the new file's blocks are added. A missing file
            // (null) leaves no children.
            this.getChilds().clear();
            if (c != null)
              this.addChilds(c.blocks);
            // Iterates a copy and rechecks membership, because preprocessing one block may remove
            // others from the children.
            for (IGeneratorBlock block : new ArrayList<IGeneratorBlock>(this.getChilds()))
              if (this.getChilds().contains(block))
                backend.preProcess(block);
          }
          // When parsing throws, neither the children nor this name change, so the next evaluation
          // tries again.
          m_loadedFilename = filename;
        }
      }
      catch (InvalidOperationException ioex) // spot all errors within
      // include
      {
        // Errors from the expression or the included file are reported. Whatever children exist
        // are still evaluated afterwards.
        OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(this.getResourceName(), this.getLineNumber());
        status.addStatus(ioex.getStatus());
        backend.message(status);
      }

      for (IGeneratorBlock block : this.getChilds())
      {
        try
        {
          result = block.evaluate(this, result, backend, code);
        }
        catch (RuntimeException re)
        {
          unexpectedError(block, re);
        }
        if (m_break)
        { // break has been set, simply ignore and handle the break. so we do not need to get our
          // code further
          m_break = false;
          break;
        }
      }
      return result;
    }
    finally
    {
      if (GeneratorProfiler.isProfilingActive())
      {
        GeneratorProfiler.endProfile(this);
      }
    }
  }

  /**
   * @param file name of file to be included
   */
  private DefaultGenerator.TagContents parseIncludeFile(String file, DefaultGenerator backend)
          throws InvalidOperationException
  {
    // get the file content

    // absolute filename is allowed. This means only for direct file access.
    if (new File(file).isAbsolute())
    {
      // An absolute name bypasses the current container. The file is read through a container
      // opened on its own directory.
      File tmp = new File(file);
      if (!tmp.canRead())
      {
        // message but non-fatal
        this.getGenerator().message(GeneratorOperationStatus.MISSING_INCLUDE_FILE(this.getResourceName(), this.getLineNumber(), file));
        return null;
      }
      // The container is closed only after parseContent returns, so the content has been parsed by
      // then.
      CryptoContainer cc = new CryptoContainer(tmp.getParentFile());
      try
      {
        CryptoFile crypto = cc.getFile(tmp.getName());
        return parseContent(backend, crypto);
      }
      finally
      {
        cc.close();
      }
    }
    // 1. try relative to current container
    if (getCryptoFile() != null)
    {
      CryptoFile crypto = resolveRelativePath(file);
      if (crypto != null)
      {
        return parseContent(backend, crypto);
      }
      // 2. try relative content file within the container
      // generate the relative prefix for prepending to the
      // current container
      int length = getCryptoFile().getRelativePath().length();
      // The prefix is the part of the relative path that comes before the output relative path.
      // E.g. gen/tpl/a.m (11) minus tpl/a.m (7) gives 4, so the prefix is gen plus "/" = gen/. A
      // length of 0 leaves the prefix empty.
      length -= getCryptoFile().getOutputRelativePath().length();
      String generatePath = "";
      if (length > 0)
        generatePath = getCryptoFile().getRelativePath().substring(0, length - 1) + "/";
      crypto = getCryptoFile().getContainer().getFile(generatePath + file);
      if (crypto != null)
      {
        // include file found in relative location, parse it
        return parseContent(backend, crypto);
      }
    }
    // message but non-fatal... script can handle this
    this.getGenerator().message(GeneratorOperationStatus.MISSING_INCLUDE_FILE(this.getResourceName(),  this.getLineNumber(), file));
    // A missing file is reported but not fatal. The null result leaves the include without
    // children.
    return null;
  }

  private DefaultGenerator.TagContents parseContent(DefaultGenerator backend, CryptoFile crypto)
          throws InvalidOperationException
  {
    Bio includeBio = new Bio(this.getGenerator(), crypto);
    // No end tags, so the whole included file is parsed.
    String[] endTags = new String[] {};
    return backend.parseTagContent(this, includeBio, endTags);
  }

  /**
   * Attempt to resolve the file "relative" which was given by the calling script relative to the
   * currently resolved file. Leading "../" parts may move up within the container and, beyond its
   * root, out of the container.
   */
  private CryptoFile resolveRelativePath(String relative) throws InvalidOperationException
  {
    String path = getCryptoFile().getRelativePath();
    // Null when the current file sits at the container root.
    String parent = new File(path).getParent();

    // now collapse all the ../ references in the relative name
    relative = relative.replaceAll("\\\\", "/");
    relative = StringUtils.normalizePath(relative);
    // Each leading "../" moves one directory up. At the root, the remainder, still starting with
    // "../", is resolved outside the container. E.g. current file a/b/x.m with ../c.m gives a/c.m.
    while (relative.startsWith("../"))
    {
      if (parent == null)
      {
        // need to jump out of container
        return getRelativeFileOutsideContainer(getCryptoFile().getContainer(), relative);
      }
      // jump to higher level in directories
      parent = new File(parent).getParent();
      relative = relative.substring(3); // cut off "../"
    }
    String containerRelativePath = ((parent == null) ? "" : (parent + "/")) + relative;
    // File.getParent uses the platform separator, so the joined path is turned back into slashes
    // before the container lookup.
    containerRelativePath = containerRelativePath.replaceAll("\\\\", "/");
    return getCryptoFile().getContainer().getFile(containerRelativePath);
  }

  /**
   * Try the file relative to the path of the crypto container. If not found, return null.
   */
  private CryptoFile getRelativeFileOutsideContainer(CryptoContainer container, String relativePath)
          throws InvalidOperationException
  {
    File containerFile = container.getContainerPath();
    if (containerFile == null)
    {
      return null;
    }
    // relativePath still starts with "../" here, so it is resolved upwards from the container
    // path.
    File file = new File(containerFile, relativePath);
    if (file.canRead())
    {
      // A one-file container for the found file. It takes over the signature, encryption and
      // ignore-signature settings of the current container.
      CryptoContainer tmp =
              new CryptoContainer(file.getParentFile(), new String[] { file.getName() }, container
                      .isSignatureEnforced(), container.isEncryptionEnforced(), container
                      .isIgnoreSignature());
      return tmp.getFile(file.getName());
    }
    return null;
  }

  @Override
  public int getLastLineNumber()
  {
    // just use normal line here
    return this.getLineNumber();
  }
  
  public static class Handler implements ICommandHandler
  {

    @Override
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator, IGeneratorBlock parent,
            Bio bio, String token, Vector<IGeneratorBlock> lineBlocks)
            throws InvalidOperationException
    {
      // Only tokens starting with INCLUDE_START create an include. Any other token returns null.
      if (!token.startsWith(IncludeCommand.INCLUDE_START))
      {
        return null;
      }
      return new IncludeCommand(generator, parent, bio, token);
    }
  }

  @Override
  public String toString()
  {
    return this.getClass().getSimpleName() + "(" + m_filename + ")";
  }

  @Override
  public String getCommandTags()
  {
    return INCLUDE_NAME;
  }
}
