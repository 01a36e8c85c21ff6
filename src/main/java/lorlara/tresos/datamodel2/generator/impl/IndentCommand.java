package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;

public class IndentCommand extends AbstractSilentCommand
{
  public static final String INDENT_NAME = "INDENT";
  public static final String INDENT_START = "[!INDENT \"";
  public static final int INDENT_START_LEN = INDENT_START.length();

  public static final String INDENT_END = "[!ENDINDENT!]";

  /**
   * -1 means not yet evaluated. The value is computed on the first evaluation and reused after
   * that, so later changes in the expression's result have no effect.
   */
  private int m_indent = -1;

  /**
   * Text from after INDENT_START up to the next quote, e.g. [!INDENT "4"!] gives 4.
   */
  private String m_param;

  protected IndentCommand(DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token)
          throws InvalidOperationException
  {
    super(backend, parent, bio);
    if ((token.length() < (INDENT_START_LEN + IGenerator.PARAMTAG_END_LEN))
            || !token.endsWith("\"!]"))
    { // [!INDENT ()!]
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(this.getResourceName(), this
              .getLineNumber(), INDENT_NAME));
    }

    // the parameter ends at the next quote
    m_param = token.substring(INDENT_START_LEN, token.indexOf('\"', INDENT_START_LEN));

    String[] endTags = new String[] { INDENT_END };

    // The body up to ENDINDENT becomes the children.
    DefaultGenerator.TagContents c = backend.parseTagContent(this, bio, endTags);
    this.addChilds(c.blocks);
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
      if (m_indent < 0)
      {
        // no buffered result yet, need to evaluate expression
        Object evalIndent = null;
        try
        {
          evalIndent = backend.getContext().getXPathContext().getValue(m_param);
        }

        // OperationStatus tracing
        catch (InvalidOperationException ioex)
        {
          OperationStatus status =
                  GeneratorOperationStatus
                          .GENERATOR_INFO2(this.getResourceName(), this.getLineNumber());
          status.addStatus(ioex.getStatus());
          backend.message(status);
        }
        // Numbers are truncated by intValue, e.g. 2.9 gives 2.
        if (evalIndent instanceof Number)
        {
          m_indent = ((Number) evalIndent).intValue();
        }
        else
        {
          try
          {
            // Other values go through their string form, e.g. "3.7" gives 3. A failed expression
            // leaves null, whose string "null" does not parse. That also ends in
            // INVALID_PARAMETER_SYNTAX, and m_indent stays -1, so the next evaluation retries.
            double idt = Double.parseDouble(String.valueOf(evalIndent));
            m_indent = Double.valueOf(idt).intValue();
          }
          catch (NumberFormatException nfe)
          {
            throw new InvalidOperationException(GeneratorOperationStatus.INVALID_PARAMETER_SYNTAX(
                    this.getResourceName(), this.getLineNumber(), INDENT_NAME + " \"" + m_param
                            + "\""), nfe);
          }
        }
        // Negative results, e.g. -2, become 0. This also marks the value as computed.
        if (m_indent < 0)
        {
          m_indent = 0; // override any negative values to 0
        }
      }

      for (IGeneratorBlock block : this.getChilds())
      {
        try
        {
          result = block.evaluate(this, result, backend, code);
        }
        catch (RuntimeException re)
        {
          unexpectedError(block, re);
        }
        if (m_break)
        { // break has been set, simply ignore and handle the break. so we do not need to get our
          // code further
          m_break = false;
          break;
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

  /**
   * Adds the value to the given buffer and indents it if necessary.
   */
  public static StringBuffer indentAndAddValue(IGeneratorBlock current, StringBuffer buffer,
          String value)
  {
    return indentAndAddValue(current, buffer, value, true);
  }

  /**
   * Adds the value to the given buffer and indents it if necessary.
   */
  public static StringBuffer indentAndAddValue(IGeneratorBlock current, StringBuffer buffer,
          String value, boolean removeLeadingSpaces)
  {
    // Outside any INDENT the value is appended unchanged.
    boolean isIndented = isIndented(current);
    if (!isIndented)
    {
      return buffer.append(value);
    }

    // Placeholder that is not a line break, so an empty buffer does not count as the start of a
    // line and gets no indent.
    char lastChar = 'x';

    if (buffer.length() > 0)
    {
      lastChar = buffer.charAt(buffer.length() - 1);
    }

    // do we have a new line
    boolean isNewLine = ('\n' == lastChar) || ('\r' == lastChar);
    boolean isFirstInLine = current.isFirstInLine();

    // we need to cut of all leading spaces in case we are in the beginning of a line,
    // doing an actual indent
    if (removeLeadingSpaces && (isNewLine || isFirstInLine))
    {
      // Only spaces are stripped and tabs are kept. Stripping also happens for the first command
      // in a line, even when no indent is added below.
      while (value.startsWith(" "))
      {
        value = value.substring(1);
      }
    }

    // Indent is added only right after a line break in the buffer, and never for an empty value,
    // so no line gets bare indent spaces.
    if (isNewLine && !"".equals(value))
    { // need to add indent
      String indent = getIndentString(current);
      value = indent + value;
    }
    return buffer.append(value);
  }

  private static String getIndentString(IGeneratorBlock block)
  {
    // find the parent to which it applies
    String ret = "";
    // The nearest enclosing INDENT alone decides, and nested indents do not add up. E.g. INDENT
    // "2" inside INDENT "4" gives 2 spaces. An ancestor not yet evaluated (-1) gives no spaces.
    for (IGeneratorBlock parent = block; parent != null; parent = parent.getParent())
    {
      if (parent instanceof IndentCommand)
      {
        // we have found the starting element for the
        // indent. Create the string value with it
        for (int i = 0; i < ((IndentCommand) parent).m_indent; i++)
        {
          ret += " ";
        }
        break;
      }
    }
    return ret;
  }

  public static class Handler implements ICommandHandler
  {

    @Override
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator, IGeneratorBlock parent,
            Bio bio, String token, Vector<IGeneratorBlock> lineBlocks)
            throws InvalidOperationException
    {
      if (!token.startsWith(IndentCommand.INDENT_START))
      {
        return null;
      }
      return new IndentCommand(generator, parent, bio, token);
    }
  }

  /**
   * Returns true if somewhere up the parent tree there is an indent command, which may adjust
   * line positions.
   */
  public static boolean isIndented(IGeneratorBlock block)
  {
    boolean isIndented = false;
    // The block itself is checked first, so an IndentCommand counts as indented.
    for (IGeneratorBlock parent = block; parent != null; parent = parent.getParent())
    {
      if (parent instanceof IndentCommand)
      {
        isIndented = true;
        break;
      }
    }
    return isIndented;
  }

  @Override
  public String toString()
  {
    return IndentCommand.class.getSimpleName() + "(" + m_indent + ")";
  }

  @Override
  public String getCommandTags()
  {
    return INDENT_NAME;
  }
}
