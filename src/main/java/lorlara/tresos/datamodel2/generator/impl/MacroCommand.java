package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * [!MACRO "name", "param", "param2" = "default"!] ... [!ENDMACRO!]: defines a macro for [!CALL!].
 * When the definition is evaluated, the macro is registered at the generator with its parameters;
 * a default is an XPath expression evaluated in the context of the definition, a parameter
 * without default is the empty string. The definition itself writes nothing.
 */
public class MacroCommand extends AbstractSilentCommand
{
  public static final String MACRO_NAME = "MACRO";
  public static final String MACRO_START = "[!MACRO \"";
  public static final int MACRO_START_LEN = MACRO_START.length();
  public static final String MACRO_END = "[!ENDMACRO!]";

  protected String m_macroName = null;
  /** parameter name to default expression (null: no default) in the order of the definition */
  protected Map<String,String> m_parameters = new LinkedHashMap<String,String>();

  public MacroCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    if ((token.length() < (MACRO_START_LEN + IGenerator.PARAMTAG_END_LEN)) || (!token.endsWith("\"!]"))) {
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), MACRO_NAME));
    }
    // The name ends at the first quote after the opening one, so a macro name cannot contain a
    // quote.
    int nameEnd = token.indexOf('\"',MACRO_START_LEN);
    m_macroName = token.substring(MACRO_START_LEN,nameEnd);
    // Matches each `, "param"`, optionally followed by `= "default"`; group 2 is null when there
    // is no default. Example: `, "a", "b" = "1"` gives a→null and b→"1". Names and defaults cannot
    // contain quotes. Text that matches no parameter is skipped by find(). A repeated name keeps
    // its first position but takes the last default.
    Pattern p = Pattern.compile("\\s*,\\s*\"([^\"]*)\"(?:\\s*=\\s*\"([^\"]*)\")?");
    Matcher m = p.matcher(token.substring(nameEnd + 1));
    while(m.find()) {
      m_parameters.put(m.group(1),m.group(2));
    }
    String endTags[] = {MACRO_END};
    DefaultGenerator.TagContents c = backend.parseTagContent(this,bio,endTags);
    addChilds(c.blocks);
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      DefaultGeneratorContext context = backend.getContext();
      // Defaults are evaluated anew at each evaluation of the definition, in the context that is
      // current at that time, not at each call.
      HashMap<String,String> defaults = new HashMap<String,String>();
      for (Map.Entry<String,String> param : m_parameters.entrySet()) {
        String value = null;
        // A missing or blank default gives "".
        if (param.getValue() != null && param.getValue().trim().length() > 0) {
          try {
            value = context.getXPathContext().getValue(param.getValue(), String.class);
          } catch (InvalidOperationException ioex) {
            OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
            status.addStatus(ioex.getStatus());
            // A failing default expression is reported and falls back to "", so the macro is still
            // registered.
            backend.message(status);
          }
        }
        defaults.put(param.getKey(),(value != null) ? value : "");
      }
      // the body blocks stay children of this block (autospacing, WHEN); CALL evaluates them
      backend.addMacro(m_macroName,defaults,getChilds());
      // The definition writes nothing into the buffer.
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
  }

  public String toString()
  {
    return getClass().getSimpleName() + "(" + m_macroName + "(" + m_parameters + ") )";
  }

  public static class Handler implements ICommandHandler
  {
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator,
        IGeneratorBlock parent, Bio bio, String token,
        Vector<IGeneratorBlock> lineBlocks)
    throws InvalidOperationException
    {
      if (!token.startsWith(MACRO_START)) {
        return null;
      }
      return new MacroCommand(generator, parent, bio, token);
    }
  }

  public String getCommandTags()
  {
    return MACRO_NAME;
  }
}
