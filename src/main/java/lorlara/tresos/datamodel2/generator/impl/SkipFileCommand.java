/*
 * Implements the SKIPFILE tag in two forms. The bare form always marks the output as skipped. The
 * form with a quoted condition evaluates it as an XPath boolean against the generator's context
 * each time the block runs. The constructor cuts the condition out of the token. evaluate only
 * calls backend.setSkipFile(true) and returns the buffer unchanged, whatever the code flag. The
 * Handler accepts tokens that start with either form.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;

/**
 * [!SKIPFILE!] or [!SKIPFILE "condition"!]: when evaluated (and the condition is true) the
 * generated file is not written. Acts also outside of [!CODE!].
 */
public class SkipFileCommand extends AbstractSilentCommand
{
  public static final String SKIPFILE_NAME = "SKIPFILE";
  public static final String SKIPFILE_TAG = "[!SKIPFILE!]";
  public static final String SKIPFILE_START = "[!SKIPFILE \"";
  public static final int SKIPFILE_START_LEN = SKIPFILE_START.length();

  /** condition, null if the file is skipped unconditionally */
  protected String m_condition = null;

  public SkipFileCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    if (token.startsWith(SKIPFILE_START)) {
      // The token must be at least as long as the opening plus the closing part, and it must end
      // in a quote followed by !]; otherwise a TAG_NOT_TERMINATED message is sent.
      if ((token.length() < (SKIPFILE_START_LEN + IGenerator.PARAMTAG_END_LEN)) || (!token.endsWith("\"!]"))) {
        backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), SKIPFILE_NAME));
      }
      // Keeps the text between SKIPFILE_START and the last PARAMTAG_END_LEN characters. For
      // example, the condition of [!SKIPFILE "count(x) = 0"!] is count(x) = 0 when the closing
      // part is the quote plus !].
      m_condition = token.substring(SKIPFILE_START_LEN,token.length() - IGenerator.PARAMTAG_END_LEN);
    } else if (!token.equals(SKIPFILE_TAG)) {
      // Any other token, such as [!SKIPFILE!] followed by more text, is reported, and m_condition
      // stays null, so the tag acts unconditionally.
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), SKIPFILE_NAME));
    }
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      // Starts as a skip; only a condition that evaluates to false or null turns it off.
      Boolean skip = Boolean.TRUE;
      if (m_condition != null) {
        try {
          skip = backend.getContext().getXPathContext().getValue(m_condition, Boolean.class);
        } catch (InvalidOperationException ioex) {
          // A failing condition is reported with this tag's resource and line, and its cause is
          // nested as a sub-status; skip stays TRUE here, so the file is still marked as skipped.
          OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
          status.addStatus(ioex.getStatus());
          backend.message(status);
        }
      }
      // A null result from the XPath evaluation counts as false.
      if ((skip != null) && skip) {
        backend.setSkipFile(true);
      }
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
  }

  public String toString()
  {
    return getClass().getSimpleName() + "(" + m_condition + ")";
  }

  public static class Handler implements ICommandHandler
  {
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator,
        IGeneratorBlock parent, Bio bio, String token,
        Vector<IGeneratorBlock> lineBlocks)
    throws InvalidOperationException
    {
      if (!token.startsWith(SKIPFILE_TAG) && !token.startsWith(SKIPFILE_START)) {
        return null;
      }
      return new SkipFileCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return SKIPFILE_NAME;
  }
}
