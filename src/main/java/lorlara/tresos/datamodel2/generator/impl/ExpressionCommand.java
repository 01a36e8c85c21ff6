/*
 * ExpressionCommand handles a [!"expr"!] tag. Its constructor strips the delimiters to keep the
 * expression. At evaluation the expression runs as XPath in the generator's current context. The
 * result's string form goes into the buffer through IndentCommand.indentAndAddValue, but only when
 * code is true and the result is not null. An evaluation error is reported, and nothing is
 * written.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;

public class ExpressionCommand extends AbstractDefaultGeneratorBlock
{
  public static final String EXPR_START = "[!\"";
  public static final int EXPR_START_LEN = EXPR_START.length();
  public static final String EXPR_END = "\"!]";
  public static final int EXPR_END_LEN = EXPR_END.length();
  
  protected String m_expression = null;

  public ExpressionCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    // A malformed tag is only reported; the delimiters are still cut off by length, so for [!"x"!]
    // the expression is x.
    if ((token.length() < (EXPR_START_LEN + EXPR_END_LEN)) || (!token.endsWith(EXPR_END))) {
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), EXPR_START));
    }
    m_expression = token.substring(EXPR_START_LEN,token.length() - EXPR_END_LEN);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      Object value = null;
      try {
        value = backend.getContext().getXPathContext().getValue(m_expression);
      } catch (InvalidOperationException ioex) {
        OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
        status.addStatus(ioex.getStatus());
        backend.message(status);  
      }
      // Outside code mode the expression is still evaluated, but nothing is written.
      if (code && value != null) {
        buffer = IndentCommand.indentAndAddValue(this,buffer,value.toString());
      }
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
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
      // Declines tokens not starting with the expression prefix by returning null.
      if (!token.startsWith(EXPR_START)) {
        return null;
      }
      return new ExpressionCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return EXPR_START + "..." + EXPR_END;
  }
}
