/*
 * Builds a loop block from a tag token. The constructor takes the expression out of the quoted tag
 * and asks the generator to parse the following blocks, up to the end tag, as children. At
 * evaluation the expression is resolved to a list of pointers in the current context, and the
 * children are evaluated in order for each pointer. Each pass runs inside its own generator
 * context, which the finally clause discards. When m_break is true after a child, both loops stop
 * and the flag is reset, so the next evaluation starts clear.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Vector;

/**
 * [!LOOP "xpath"!] ... [!ENDLOOP!]: evaluates its content once for every node the expression
 * selects, with that node as context node. [!BREAK!] leaves the loop.
 */
public class LoopCommand extends AbstractSilentCommand
{
  public static final String LOOP_NAME = "LOOP";
  public static final String LOOP_START = "[!LOOP \"";
  public static final int LOOP_START_LEN = LOOP_START.length();
  public static final String LOOP_END = "[!ENDLOOP!]";

  protected String m_expression = null;

  public LoopCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    // A token that is too short or lacks the closing quote and terminator is only reported;
    // construction goes on.
    if ((token.length() < (LOOP_START_LEN + IGenerator.PARAMTAG_END_LEN)) || (!token.endsWith("\"!]"))) {
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), LOOP_NAME));
    }
    m_expression = token.substring(LOOP_START_LEN,token.length() - IGenerator.PARAMTAG_END_LEN);
    String endTags[] = {LOOP_END};
    // Consumes the blocks up to the loop end tag from bio, so those blocks belong to this loop and
    // not to its parent.
    DefaultGenerator.TagContents c = backend.parseTagContent(this,bio,endTags);
    addChilds(c.blocks);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      List<PathPointer> pointers = null;
      try {
        // A failing expression is reported with this block's resource name and line. pointers then
        // stays null, so nothing is written for the loop.
        pointers = backend.getContext().getXPathContext().getPointers(m_expression);
      } catch (InvalidOperationException ioex) {
        OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
        status.addStatus(ioex.getStatus());
        backend.message(status);
      }
      if (pointers == null) {
        return buffer;
      }
      for (PathPointer pointer : pointers) {
        try {
          // the context stack is pushed first, so discardContext() also balances a failed newContext()
          backend.newContext(pointer);
          for (IGeneratorBlock block : getChilds()) {
            try {
              // Each child receives the buffer returned by the previous child, so a child may
              // replace the buffer rather than only append to it.
              buffer = block.evaluate(this,buffer,backend,code);
            } catch (RuntimeException re){
              unexpectedError(block,re);
            }
            if (m_break) {
              break;
            }
          }
        } finally {
          // Runs even when a child throws a checked exception, so every context push stays paired
          // with a discard.
          backend.discardContext();
        }
        if (m_break) {
          break;
        }
      }
      // Reset only after both loops have ended, so the break ends this evaluation and does not
      // carry into the next one.
      m_break = false;
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
  }

  public boolean isBreakableLoop()
  {
    return true;
  }

  public String toString()
  {
    return getClass().getSimpleName() + "(" + m_expression + ")";
  }

  public static class Handler implements ICommandHandler
  {
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator,
        IGeneratorBlock parent, Bio bio, String token,
        Vector<IGeneratorBlock> lineBlocks)
    throws InvalidOperationException
    {
      // Null tells the caller that the token is not a loop start tag.
      if (!token.startsWith(LOOP_START)) {
        return null;
      }
      return new LoopCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return LOOP_NAME;
  }
}
