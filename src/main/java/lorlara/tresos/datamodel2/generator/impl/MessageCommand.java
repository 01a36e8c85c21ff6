/*
 * Turns an INFO, WARNING or ERROR tag into a block that reports a message through the generator
 * and leaves the output buffer unchanged. The handler picks the kind by matching the token against
 * each name. The constructor then either takes the quoted message from the short form or has the
 * generator parse children up to the matching END tag. At evaluation the message comes from the
 * evaluated and trimmed children, from an XPath expression when the text starts with "?", or from
 * the literal text. It is then passed, together with the current context node, to error, warning
 * or info according to the kind.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;

/**
 * [!INFO "msg"!], [!WARNING "msg"!], [!ERROR "msg"!] and the block forms
 * [!ERROR!]msg[!ENDERROR!] (INFO, WARNING alike): reports the message through the generator
 * (ERROR ends the generation). A message "?xpath" is computed by the expression. Acts also
 * outside of [!CODE!]; writes nothing.
 */
public class MessageCommand extends AbstractSilentCommand
{
  public static final String INFO_NAME = "INFO";
  public static final String WARNING_NAME = "WARNING";
  public static final String ERROR_NAME = "ERROR";
  static final String[] NAMES = {INFO_NAME, WARNING_NAME, ERROR_NAME};

  /** INFO, WARNING or ERROR */
  protected String m_kind = null;
  /** message of the short form, null for the block form (message = evaluated children) */
  protected String m_message = null;

  public MessageCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token,String kind)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    m_kind = kind;
    // For the kind WARNING this is the tag start, WARNING, a space and a quote. A token without
    // that prefix is treated as the block form.
    String start = IGenerator.TAG_START + kind + " \"";
    if (token.startsWith(start)) {
      if ((token.length() < (start.length() + IGenerator.PARAMTAG_END_LEN)) || (!token.endsWith("\"!]"))) {
        backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), kind));
      }
      m_message = token.substring(start.length(),token.length() - IGenerator.PARAMTAG_END_LEN);
    } else {
      // For the kind ERROR the single end tag is the tag start, ENDERROR and the tag end, so the
      // block form closes only at its own kind's end tag.
      String endTags[] = {IGenerator.TAG_START + "END" + kind + IGenerator.TAG_END};
      DefaultGenerator.TagContents c = backend.parseTagContent(this,bio,endTags);
      addChilds(c.blocks);
    }
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      DefaultGeneratorContext context = backend.getContext();
      String message = null;
      if (m_message == null) {
        StringBuffer messageBuffer = new StringBuffer();
        for (IGeneratorBlock block : getChilds()) {
          try {
            // Children write into a separate buffer, always with code set to true, so their output
            // becomes the message instead of generated text.
            messageBuffer = block.evaluate(this,messageBuffer,backend,true);
          } catch (RuntimeException re){
            unexpectedError(block,re);
          }
          if (m_break) {
            // Cleared here because a break only ends the collection of the message and must not
            // leak into this block's later evaluations.
            m_break = false;
            break;
          }
        }
        // Trimming drops leading and trailing whitespace, such as the line breaks around the text
        // in the block form.
        message = messageBuffer.toString().trim();
      } else if (m_message.startsWith("?")) {
        try {
          // The "?" is removed before evaluation, so "?name" evaluates the expression name. A
          // failing expression is reported and leaves message null.
          message = context.getXPathContext().getValue(m_message.substring(1), String.class);
        } catch (InvalidOperationException ioex) {
          OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
          status.addStatus(ioex.getStatus());
          backend.message(status);
        }
      } else {
        message = m_message;
      }
      if (message == null) {
        // A null result, whether from the expression or from its failure, becomes an empty
        // message, so the report is still made.
        message = "";
      }
      if (ERROR_NAME.equals(m_kind)) {
        backend.error(getResourceName(), getLineNumber(), context.getContextNode(), message);
      } else if (WARNING_NAME.equals(m_kind)) {
        backend.warning(getResourceName(), getLineNumber(), context.getContextNode(), message);
      } else {
        // Any kind other than ERROR and WARNING, which is INFO for tokens the handler accepts, is
        // reported as info.
        backend.info(getResourceName(), getLineNumber(), context.getContextNode(), message);
      }
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
  }

  public String toString()
  {
    return getClass().getSimpleName() + "(" + m_kind + " " + m_message + ")";
  }

  public static class Handler implements ICommandHandler
  {
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator,
        IGeneratorBlock parent, Bio bio, String token,
        Vector<IGeneratorBlock> lineBlocks)
    throws InvalidOperationException
    {
      for (String kind : NAMES) {
        String start = IGenerator.TAG_START + kind;
        if (token.startsWith(start)) {
          // The text after the kind name decides the form. A token that only starts with a kind
          // name, for one longer name, matches neither test, and the loop moves on to the next
          // kind.
          String rest = token.substring(start.length());
          // [!KIND "msg"!] or [!KIND!] (also [!KIND !])
          if (rest.startsWith(" \"") || rest.trim().equals(IGenerator.TAG_END)) {
            return new MessageCommand(generator, parent, bio, token, kind);
          }
        }
      }
      return null;
    }
  }

  public String getCommandTags()
  {
    // Unlike the loop and macro commands, which answer a fixed name, this answers the kind given
    // at construction.
    return m_kind;
  }
}
