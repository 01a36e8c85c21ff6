package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;

/**
 * Root of the command tree the generator builds for one template: holds the top-level blocks
 * and is passed to them as caller. It is no loop, so a [!BREAK!] outside of any loop
 * still ends as UNEXPECTED_BREAK.
 */
public class RootCommand extends AbstractSilentCommand
{
  public static final String ROOT_NAME = "ROOT";

  public RootCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio)
  {
    super(backend,parent,bio);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    // Iterates over a copy, so children added or removed during evaluation cannot disturb the
    // loop.
    for (IGeneratorBlock block : new ArrayList<IGeneratorBlock>(getChilds())) {
      try {
        // Unlike NoCodeCommand, the caller's code flag is passed on unchanged.
        buffer = block.evaluate(this,buffer,backend,code);
      } catch (RuntimeException re){
        unexpectedError(block,re);
      }
      // m_break is cleared here, so a break does not stop a later evaluation of the same tree.
      if (m_break) {
        m_break = false;
        break;
      }
    }
    return buffer;
  }

  public String toString()
  {
    return getClass().getSimpleName() + "()";
  }

  public String getCommandTags()
  {
    return ROOT_NAME;
  }
}
