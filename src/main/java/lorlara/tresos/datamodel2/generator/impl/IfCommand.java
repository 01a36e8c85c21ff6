package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashMap;
import java.util.Vector;

/**
 * Implements an IF-Clause (with possible additional ELSE IF and ELSE)
 * 
 */
public class IfCommand extends AbstractSilentCommand
{
  public static final String IF_NAME = "IF";

  public static final String IF_START = "[!IF \"";

  public static final int IF_START_LEN = IF_START.length();

  public static final String ELSEIF_START = "[!ELSEIF \"";

  public static final int ELSEIF_START_LEN = ELSEIF_START.length();
  
  public static final String ELSE_TAG = "[!ELSE!]";

  public static final String IF_END = "[!ENDIF!]";

  /**
   * Conditions in source order, one per branch. evaluate tests them in this order and runs the
   * first true one. The ELSE branch is stored as the empty string.
   */
  protected Vector<String> m_conditions = new Vector<String>();

  /**
   * Branch blocks keyed by condition text. For a repeated condition putIfAbsent keeps the first
   * branch's blocks, so the list may hold a condition twice while the map holds it once.
   */
  protected HashMap<String, Vector<IGeneratorBlock>> m_exprBlocks =
          new HashMap<String, Vector<IGeneratorBlock>>();

  protected IfCommand(DefaultGenerator backend, IGeneratorBlock creator, Bio bio)
  {
    super(backend, creator, bio);
  }

  public IfCommand(DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token)
          throws InvalidOperationException
  {
    super(backend, parent, bio);

    // first parse the IF part, which ends either at ELSEIF, ELSE or ENDIF
    if (!token.endsWith("\"!]"))
    {
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(this.getResourceName(), this
              .getLineNumber(), IF_NAME));
    }

    if (token.length() < (IF_START_LEN + IGenerator.PARAMTAG_END_LEN))
    { // [!IF ()!]
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(this.getResourceName(), this
              .getLineNumber(), IF_NAME));
    }

    String expression = token.substring(IF_START_LEN, token.length() - IGenerator.PARAMTAG_END_LEN);

    // first the original IF part
    String[] endTags = new String[] { ELSEIF_START, ELSE_TAG, IF_END };
    // Parses the IF body up to the first ELSEIF, ELSE or ENDIF. c.endTag holds the full closing
    // token, so an ELSEIF token still carries its expression.
    DefaultGenerator.TagContents c = backend.parseTagContent(this, bio, endTags);
    this.storeExpression(backend, expression, c.blocks);
    this.addChilds(c.blocks);

    // parse until there is no more ELSEIF or ELSE
    boolean autospacing = this.getGenerator().isAutoSpacingActive(this.getResourceName());
    // Each pass takes the tag that closed the previous branch, parses the next branch and stores
    // it. The loop stops once a branch is closed by ENDIF.
    while (!IF_END.equals(c.endTag))
    {
      // With autospacing, trailing spaces of the previous branch are trimmed only when its last
      // data block ends on this command's last line.
      if (autospacing && c.blocks.size() > 0)
      {
        // first remove all the spaces within the last element of the IF statement
        // totally until out of the line
        IGeneratorBlock lastElement = c.blocks.lastElement();
        if (this.getLastLineNumber() == lastElement.getLastLineNumber())
        {
          if (lastElement instanceof GeneratorData)
            ((GeneratorData) lastElement).removeTrailingSpaces();
        }
      }
      token = c.endTag;
      // After ELSE only ENDIF closes the branch, so a later ELSEIF or ELSE is not taken as a
      // branch boundary.
      if (ELSE_TAG.equals(token))
      { // just second possible endTag
        endTags = new String[] { IF_END };
      }
      // Line of the tag that opens this branch, read before parsing moves the reader on.
      int elseline = bio.getLineNumber();
      c = backend.parseTagContent(this, bio, endTags);

      // With autospacing, a leading data block that is not command 0 of its line loses its leading
      // spaces and carriage returns. Blocks that start a line keep them.
      if (autospacing && c.blocks.size() > 0)
      {
        IGeneratorBlock firstElement = c.blocks.firstElement();
        int cmdNrInLine = AbstractDefaultGeneratorBlock.getCmdNrInLine(firstElement);
        // first remove leading spaces and white lines from the last one
        if (firstElement instanceof GeneratorData && cmdNrInLine != 0) // line start
        // elements need
        // formatting.
        {
          ((GeneratorData) firstElement).removeLeadingSpaces();
          ((GeneratorData) firstElement).removeLeadingCR();
        }
      }
      for (IGeneratorBlock block : c.blocks)
      {
        this.addChild(block);
      }
      if (token.startsWith(ELSEIF_START))
      { // reuse the IF case for this
        // take only the part in quotes so you not accidentally take something else (eg ELSE)
        expression = token.substring(ELSEIF_START_LEN, token.length()
                - IGenerator.PARAMTAG_END_LEN);
        this.storeExpression(backend, expression, c.blocks);
        for (IGeneratorBlock block : c.blocks)
        {
          this.addChild(block);
        }
        if (autospacing)
          this.handleElseAutospacing(elseline, c);
      }

      // The empty expression marks ELSE. evaluate treats an empty condition as true without
      // evaluating it.
      if (ELSE_TAG.equals(token))
      {
        // store empty expression, will always be found
        this.storeExpression(backend, "", c.blocks);
        for (IGeneratorBlock block : c.blocks)
        {
          this.addChild(block);
        }
        if (autospacing)
          this.handleElseAutospacing(elseline, c);
      }
    }
  }

  private void storeExpression(DefaultGenerator backend, String expression,
          Vector<IGeneratorBlock> blocks) throws InvalidOperationException
  {
    // A repeated condition is reported, but it is still appended to m_conditions.
    if (m_exprBlocks.containsKey(expression))
    {
      backend.message(GeneratorOperationStatus.DUPLICATE_IF_EXPRESSION(this.getResourceName(),
              this.getLineNumber(), expression));
    }
    m_conditions.add(expression);
    m_exprBlocks.putIfAbsent(expression, blocks);
  }

  private void handleElseAutospacing(int elseline, DefaultGenerator.TagContents elseContent)
  {
    // nothing to do here
  }

  /**
   * Returns the result for this object, when execution the generation action.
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
      for (String condition : m_conditions)
      {
        // Null and empty conditions, the form ELSE is stored in, count as true.
        Boolean value = Boolean.TRUE;
        if ((condition != null) && (!"".equals(condition)))
        {
          try
          {
            value = context.getXPathContext().getValue(condition, Boolean.class);
          }
          catch (InvalidOperationException ioex) // report problems of the expression
          {
            OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(this.getResourceName(), this.getLineNumber());
            status.addStatus(ioex.getStatus());
            backend.message(status);
          }
        }
        // A null XPath result counts as false.
        if ((value != null) && value)
        {
          Vector<IGeneratorBlock> blocks = m_exprBlocks.get(condition);
          for (IGeneratorBlock block : blocks)
          {
            try
            {
              result = block.evaluate(this, result, backend, code);
            }
            catch (RuntimeException re)
            {
              unexpectedError(block, re);
            }
            // Clearing the flag lets the next evaluation of this IF run normally. The break ends
            // this branch, and through the break below it ends the whole IF.
            if (m_break)
            { // break has been set, so stop the loop
              m_break = false;
              break;
            }
          }
          // Only the branch of the first true condition is evaluated.
          break; // condition ok, no need to check further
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

  public static class Handler implements ICommandHandler
  {

    @Override
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator, IGeneratorBlock parent,
            Bio bio, String token, Vector<IGeneratorBlock> lineBlocks)
            throws InvalidOperationException
    {
      // Only tokens starting with IF_START are claimed. ELSEIF tokens begin with [!ELSEIF and do
      // not match.
      if (!token.startsWith(IfCommand.IF_START))
      {
        return null;
      }
      return new IfCommand(generator, parent, bio, token);
    }
  }

  @Override
  public String toString()
  {
    return this.getClass().getSimpleName() + "(" + m_conditions + ")";
  }

  @Override
  public String getCommandTags()
  {
    return IF_NAME;
  }
}
