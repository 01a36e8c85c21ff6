/*
 * BreakCommand stands for the [!BREAK!] tag and writes nothing to the output. When it is
 * evaluated, it climbs the parent chain and calls doBreak on each IBreakableCommand it meets. The
 * climb stops at the first one whose isBreakableLoop is true. If the chain ends without such a
 * loop, evaluation throws UNEXPECTED_BREAK.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Vector;

public class BreakCommand extends AbstractSilentCommand
{
  public static final String BREAK_TAG = "[!BREAK!]";
  public static final int    BREAK_TAG_LEN = BREAK_TAG.length();

  public BreakCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  {
    super (backend,parent,bio);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator generator,
      boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      IGeneratorBlock parent = getParent();
      // Non-loop breakable blocks passed on the way also get doBreak, so they stop evaluating
      // their children as well.
      while (parent != null) {
        if (parent instanceof IBreakableCommand) {
          // this generator block can break
          IBreakableCommand breakable = (IBreakableCommand) parent;
          breakable.doBreak();
          if (breakable.isBreakableLoop()) {
            /*
             * until a loop is found. No further break
             * statements are executed.
             */
            break;
          }
        }
        parent = parent.getParent();
      }
      // parent is null only when no enclosing loop was found; doBreak calls already made on
      // non-loop blocks are not undone.
      if(parent == null) {
        throw new InvalidOperationException(GeneratorOperationStatus.UNEXPECTED_BREAK(getResourceName(),getLineNumber()));
      }
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
  }
  
  public String toString()
  {
    return BreakCommand.class.getSimpleName() + "()";
  }

  public static class Handler implements ICommandHandler
  {
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator,
        IGeneratorBlock parent, Bio bio, String token,
        Vector<IGeneratorBlock> lineBlocks) throws InvalidOperationException
    {
      // Declines any token that does not start with the break tag by returning null.
      if (!token.startsWith(BREAK_TAG)) {
        return null;
      }
      return new BreakCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return BREAK_TAG;
  }
}
