/*
 * CallCommand handles a [!CALL "name", "p"="v" ...!] tag. At construction it splits the token into
 * a macro name and a parameter map. At evaluation it works out the macro name, evaluating a
 * "?"-prefixed name as XPath. It then builds the final parameters from the macro's defaults and
 * the actual values, each actual value evaluated as XPath in the caller's context. Next it opens a
 * new context, sets every parameter there as a local variable, and evaluates the macro's blocks
 * into the buffer. The context is discarded afterwards. Bad names, unknown parameters and XPath
 * failures are reported through backend.message and do not stop evaluation.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CallCommand extends AbstractSilentCommand
{
  public static final String CALL_NAME = "CALL";
  public static final String CALL_START = "[!CALL \"";
  public static final int CALL_START_LEN = CALL_START.length();
  public static final String CALL_END = "[!ENDCALL!]";
  
  protected String m_macroName = null;
  protected HashMap<String,String> m_parameters = new HashMap<String,String>();
  
  public CallCommand(DefaultGenerator backend,IGeneratorBlock parent,Bio bio,String token)
  throws InvalidOperationException
  {
    super(backend,parent,bio);
    // A malformed tag is only reported, and parsing goes on with the token as given.
    if ((token.length() < (CALL_START_LEN + IGenerator.PARAMTAG_END_LEN)) || (!token.endsWith("\"!]"))) {
      backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), CALL_NAME));
    }
    // The macro name is the text from the first quote after "[!CALL " up to the next quote;
    // without that closing quote, indexOf yields -1 and substring throws.
    m_macroName = token.substring(CALL_START_LEN,token.indexOf('\"',CALL_START_LEN));
    // Each match needs a leading comma, so the macro name itself is never taken as a parameter.
    // For example, [!CALL "m", "a"="x", "b"!] yields a=x and b with an empty value. A repeated
    // name keeps its last value.
    Pattern p = Pattern.compile("\\s*,\\s*\"([^\"]*)\"(?:\\s*=\\s*\"([^\"]*)\")?");
    Matcher m = p.matcher(token);
    while(m.find()) {
      String paramName = m.group(1);
      String paramValue = m.group(2);
      if (paramValue == null) {
        paramValue = "";
      }
      m_parameters.put(paramName ,paramValue);
    }
  }

  public StringBuffer evaluate(IGeneratorBlock caller,StringBuffer buffer, DefaultGenerator backend,boolean code)
  throws InvalidOperationException
  {
    if (GeneratorProfiler.isProfilingActive()) 
      GeneratorProfiler.startProfile(caller, this);
    try {
      List<IGeneratorBlock> macroChildren = null;
      String macroName = null;
      DefaultGeneratorContext context = backend.getContext();
      // With a "?" prefix, the rest is an XPath expression giving the macro name; on failure the
      // error is reported and the name becomes empty.
      if (m_macroName.startsWith("?")) {
        try {
          macroName = context.getXPathContext().getValue(m_macroName.substring(1), String.class);
        } catch (InvalidOperationException ioex) {
          OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
          status.addStatus(ioex.getStatus());
          backend.message(status);      
        }
        if (macroName == null) {
          macroName = "";
        }
      } else {
        macroName = m_macroName;
      }
      if (!backend.isMacro(macroName)) {
        backend.message(GeneratorOperationStatus.UNKNOWN_MACRO(macroName));
      }
  
      HashMap<String,String> defaultParameters = backend.getMacroDefaultParameters(macroName);
      HashMap<String,String> parameters = new HashMap<String,String>();
      
      //
      // Setup CALL parameters
      //
      // (1) add default parameters
      Iterator<String> i = defaultParameters.keySet().iterator();
      while (i.hasNext()) {
        String paramName = i.next(); 
        String defaultValue = defaultParameters.get(paramName);
        parameters.put(paramName,defaultValue);
      }
      // (2) add actual parameters
      i = m_parameters.keySet().iterator();
      while (i.hasNext()) {
        String paramName = i.next();
        String value = m_parameters.get(paramName);
        // A parameter the macro does not declare is reported but still passed on.
        if (!defaultParameters.containsKey(paramName)) {
          backend.message(GeneratorOperationStatus.UNKNOWN_MACRO(macroName + "(" +  paramName + ")"));          
        }
        try {
          // Each actual value is itself an expression, evaluated while the caller's context is
          // still current, before the switch in step (3).
          value = context.getXPathContext().getValue(value, String.class);
        } catch (InvalidOperationException ioex) {
          OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
          status.addStatus(ioex.getStatus());
          backend.message(status);      
        }
        if (value == null) {
          value = "";
        }
        parameters.put(paramName,value);
      }
      // (3) switch to macro context
      context = backend.newContext();
      // (4) setup parameter variables
      i = parameters.keySet().iterator();
      while (i.hasNext()) {
        String paramName = i.next();
        String value = parameters.get(paramName);        
        try {
          // Parameters are made local, so the macro's own setVariable calls on these names stay in
          // this context and are not copied to other stacked contexts.
          context.setLocalVariable(paramName, value);
        } catch (InvalidOperationException ioex) {
          OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
          status.addStatus(ioex.getStatus());
          backend.message(status);      
        }
      }
      // evaluate macro
      macroChildren = backend.getMacroCode(macroName);
      for (IGeneratorBlock block : macroChildren) {
        try {
          // Only RuntimeExceptions go to unexpectedError; an InvalidOperationException from a
          // block leaves this method.
          buffer = block.evaluate(this,buffer,backend,code);
        } catch (RuntimeException re){
          unexpectedError(block,re);
        }
        // A break raised inside the macro ends the remaining macro blocks and is reset, so the
        // next evaluation starts unbroken.
        if (m_break) {
          m_break = false;
          break;
        }
      }
      backend.discardContext();
      return buffer;
    } finally {
      if (GeneratorProfiler.isProfilingActive()) 
        GeneratorProfiler.endProfile(this);
    }
  }
  
  public String toString()
  {
    return getClass().getSimpleName() + "(" + m_macroName+ "(" + m_parameters + ") )";
  }

  public static class Handler implements ICommandHandler{
    public IGeneratorBlock getGeneratorBlock(DefaultGenerator generator,
        IGeneratorBlock parent, Bio bio, String token,
        Vector<IGeneratorBlock> lineBlocks)
    throws InvalidOperationException
    {
      // Declines tokens not starting with the call prefix by returning null.
      if (!token.startsWith(CALL_START)) {
        return null;
      }
      return new CallCommand(generator, parent, bio, token);
    }
  }
  
  public String getCommandTags()
  {
    return CALL_NAME;
  }
}
