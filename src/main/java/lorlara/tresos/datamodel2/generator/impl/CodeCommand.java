/*
 * CodeCommand handles a [!CODE!] ... [!ENDCODE!] block. Its constructor has the backend parse the
 * text up to the end tag into child blocks. At evaluation, each child runs in order with code
 * forced to true, so output-writing children emit text whatever flag the caller passed. A break
 * from a child stops the remaining children.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Iterator;
import java.util.Vector;

public class CodeCommand extends AbstractSilentCommand
{
  public static final String CODE_NAME = "CODE";
  public static final String CODE_TAG = "[!CODE!]";
  public static final String CODE_END = "[!ENDCODE!]";
  
  public CodeCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    // Any token other than the exact tag is reported, but the body is still parsed.
    if (!token.equals(CODE_TAG)) {
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), CODE_NAME));
    }
    String endTags[] = {CODE_END};
    DefaultGenerator.TagContents c = backend.parseTagContent(this,bio,endTags);
    addChilds(c.blocks);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      Iterator i = getChilds().iterator();
      while (i.hasNext()) {
        IGeneratorBlock block = (IGeneratorBlock) i.next();
        try {
          // Passing true rather than the caller's flag turns output on for everything inside the
          // block.
          buffer = block.evaluate(this,buffer,backend,true);
        } catch (RuntimeException re){
          unexpectedError(block,re);
        }
        // The break flag is cleared after use, so a later evaluation of this block runs all
        // children again.
        if (m_break) {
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
      // Declines tokens not starting with the code tag by returning null.
      if (!token.startsWith(CODE_TAG)) {
        return null;
      }
      return new CodeCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return CODE_NAME;
  }
}
