/*
 * Handles the [!NOCODE!] tag. The constructor parses everything up to [!ENDNOCODE!] into child
 * blocks. Evaluation then runs those children with the code flag forced to false, so their side
 * effects still happen while blocks that write only in code mode add nothing. When m_break is set
 * after a child, the loop stops and the flag is reset.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Vector;

/**
 * [!NOCODE!] ... [!ENDNOCODE!]: evaluates its content without writing text into the result
 * (commands inside still run; a [!CODE!] inside writes again).
 */
public class NoCodeCommand extends AbstractSilentCommand
{
  public static final String NOCODE_NAME = "NOCODE";
  public static final String NOCODE_TAG = "[!NOCODE!]";
  public static final String NOCODE_END = "[!ENDNOCODE!]";

  public NoCodeCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    // The Handler matches by prefix, so a longer token such as [!NOCODE!]x arrives here; it is
    // reported as not terminated, and its content is still parsed.
    if (!token.equals(NOCODE_TAG)) {
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), NOCODE_NAME));
    }
    String endTags[] = {NOCODE_END};
    // Consumes the template from bio up to the end tag; the blocks found become this command's
    // children, and they are the only thing evaluate iterates.
    DefaultGenerator.TagContents c = backend.parseTagContent(this,bio,endTags);
    addChilds(c.blocks);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      for (IGeneratorBlock block : getChilds()) {
        try {
          // Passing false instead of the incoming code flag is what silences the whole subtree.
          buffer = block.evaluate(this,buffer,backend,false);
        } catch (RuntimeException re){
          // A runtime failure in one child is handed to unexpectedError together with the failing
          // block.
          unexpectedError(block,re);
        }
        if (m_break) {
          // The flag is reset so that a later evaluation of this block starts with it cleared.
          m_break = false;
          break;
        }
      }
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
  }

  public String toString()
  {
    return getClass().getSimpleName() + "()";
  }

  public static class Handler implements ICommandHandler
  {
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator,
        IGeneratorBlock parent, Bio bio, String token,
        Vector<IGeneratorBlock> lineBlocks)
    throws InvalidOperationException
    {
      if (!token.startsWith(NOCODE_TAG)) {
        return null;
      }
      return new NoCodeCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return NOCODE_NAME;
  }
}
