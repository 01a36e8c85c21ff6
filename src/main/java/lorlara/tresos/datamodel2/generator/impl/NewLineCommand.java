/*
 * Turns the [!CR!] tag into a silent generator block. When evaluated in code mode, the block
 * appends the backend's line feed through IndentCommand.indentAndAddValue; otherwise it writes
 * nothing. The nested Handler builds such a block for any token that begins with the tag, and
 * getCommandTags reports the command's name.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Vector;

/**
 * [!CR!]: writes the generator's line feed (inside [!CODE!]); used where [!//, AUTOSPACING
 * or WHEN remove the line feeds of the template.
 */
public class NewLineCommand extends AbstractSilentCommand
{
  public static final String CR_NAME = "CR";
  public static final String CR_TAG = "[!CR!]";

  /**
   * The token is not checked here, since the Handler has already matched its prefix.
   */
  public NewLineCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  {
    super(backend,parent,bio);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      // When code is false, as inside NOCODE, the buffer comes back untouched.
      if (code) {
        buffer = IndentCommand.indentAndAddValue(this,buffer,backend.getLineFeed(),false);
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
      // Matching is by prefix, so a token that starts with [!CR!] and has more text still yields a
      // NewLineCommand; null means the token is not this command's.
      if (!token.startsWith(CR_TAG)) {
        return null;
      }
      return new NewLineCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return CR_NAME;
  }
}
