/*
 * Compiles an AUTOSAR short-name path expression once into an ordered list of steps, and evaluates
 * those steps against a starting pointer. Compilation runs a small state machine over a
 * StringBuffer that is consumed from the front. The static Lexer tests for and removes tokens, and
 * each step's constructor removes its own tokens, so steps must be built in the order the text
 * appears. Evaluation feeds every result of one step into the next step, so a step that yields
 * several nodes fans out the search. The wildcard constructor rewrites /AUTOSAR prefixes so that
 * the first real step searches every package.
 */
package lorlara.tresos.datamodel2.asc.path;

import lorlara.tresos.datamodel2.asc.adapter.AbstractReferrableAdapter;
import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.utility.internal.ARPackageInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.ASPathOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ASPathCompiledExpression
{
	

  /**
   * Parser states. START reads the first token. BRACES follows every built step and expects *, /
   * or . or the end of the text. AFTER_STAR expects / or . and nothing else. IDENTIFIER and
   * XML_ELEMENT_NAME each build one step and then return to BRACES.
   */
  private static final int  STATE_START 	  		  = 0;
  private static final int  STATE_BRACES 	  		  = 1;
  private static final int  STATE_AFTER_STAR    	  = 2;
  private static final int  STATE_IDENTIFIER    	  = 3;  
  private static final int  STATE_XML_ELEMENT_NAME    = 4;

  /**
   * Prefixes that are replaced by /? when the expression is compiled in wildcard mode.
   */
  private static final String	AUTOSAR				  = "/AUTOSAR"; 	//$NON-NLS-1$
  private static final int		AUTOSAR_LENGTH		  = AUTOSAR.length();
  private static final int		AUTOSAR_ECUC_DEFS_LENGTH = "/AUTOSAR/EcucDefs".length(); //$NON-NLS-1$
  private static final String	WILDCARD			  = "/?";

  /**
   * Steps are kept in evaluation order. m_isAbsolutePath becomes true only when the expression
   * starts with a slash followed by a short name, and any later * or . sets it back to false.
   */
  private Vector<Step> 			m_steps				  = new Vector<Step>();
  private boolean 				m_isAbsolutePath  	  = false;

  public ASPathCompiledExpression(String expression) throws InvalidOperationException
  {
    compileExpression(expression);
  }

  /**
   * When wildcard is true, an expression under /AUTOSAR or /AUTOSAR/EcucDefs is rewritten to start
   * with /? before it is parsed.
   */
  public ASPathCompiledExpression(String expression, boolean wildcard) throws InvalidOperationException
  {
    compileExpression(expression, wildcard);
  }

  private void compileExpression(String expression) throws InvalidOperationException
  {
  	compileExpression(expression, false);
  }

  private void compileExpression(String expression, boolean wildcard) throws InvalidOperationException
  {
    try
    {
      // A null expression throws IllegalArgumentException, which the catch below does not wrap.
      if(expression == null)
      {
        throw new IllegalArgumentException("Missing parammeter expression"); //$NON-NLS-1$
      }
      
      if(wildcard)
      {
      	// Traced examples: "/AUTOSAR/EcucDefs/Can/X" becomes "/?/Can/X", "/AUTOSAR/Can" becomes
      	// "/?/Can", and "/AUTOSAR" becomes "/?". The charAt test requires a slash directly after
      	// the prefix, so "/AUTOSARX" is left unchanged. Exact equality is checked first because
      	// charAt at the prefix length would be out of range for those two strings.
      	if(expression.equals(AUTOSAR) || expression.equals("/AUTOSAR/EcucDefs"))
      	{
      		expression = WILDCARD;
      	}
      	else if(expression.startsWith("/AUTOSAR/EcucDefs") && expression.charAt(AUTOSAR_ECUC_DEFS_LENGTH) == '/')
      	{
      		expression = WILDCARD + expression.substring(AUTOSAR_ECUC_DEFS_LENGTH);
      	}
      	else if(expression.startsWith(AUTOSAR) && expression.charAt(AUTOSAR_LENGTH) == '/')
      	{
      		expression = WILDCARD + expression.substring(AUTOSAR_LENGTH);    		
      	}
      }

      // Every state removes text from the front of this buffer. The loop ends when the buffer is
      // empty or when BRACES breaks out. An empty expression builds no steps at all.
      final StringBuffer buffer    = new StringBuffer(expression);
      
      int  state = STATE_START;

      L_ARRIVED_AT_END_OF_EXPRESSION:
      while(buffer.length() > 0)
      {
        switch(state)
        {
          case STATE_START:   	// The expression starts either with a slash ("/", absolute) or with a short name (relative)
          {
        	// Trace for "/Can/Gen": RootStep removes "/" and IdentifierStep removes "Can", which
        	// marks the path absolute. In BRACES, "/" is consumed and IDENTIFIER builds a step for
        	// "Gen"; the buffer is then empty. A lone "/" yields only RootStep, and "/?/Can" is
        	// not marked absolute because the wildcard branch never sets the flag.
        	if(Lexer.isNextToken(Lexer.SLASH, buffer))
            {
              m_steps.add(new RootStep(buffer));

              // there is also a last chance to leave the parser (abort) if the expression is just "/"
              if(buffer.length() > 0)
              {
                if(Lexer.isNextToken(Lexer.WILDCARD, buffer))
                {
                  m_steps.add(new WildcardStep(buffer));
                }
                else
                {
                  m_steps.add(new IdentifierStep(buffer));
                  m_isAbsolutePath = true;
                }
              }
            }
            else 
            {
              // Without a leading slash, the first short name becomes a RelPathStep, which
              // searches upward from the current node.
              m_steps.add(new RelPathStep(buffer));
            }

          	state = STATE_BRACES;
            continue;
          }

		  case STATE_BRACES:    // The parser arrives here after a step has been created
		  {
            if(buffer.length() == 0)
            {
              break L_ARRIVED_AT_END_OF_EXPRESSION;
            }

            // The star is only peeked at here, because the StarStep constructor consumes it
            // itself. The slash and the dot are consumed directly, since no step stores them.
            if(Lexer.isNextToken(Lexer.STAR, buffer))
            {
              // Every expression with a "*" is relative (until I know better)
              m_isAbsolutePath = false;
              m_steps.add(new StarStep(buffer));
              state = STATE_AFTER_STAR;
              continue;
            }
            else if(Lexer.consumeToken(Lexer.SLASH, buffer) != null)
            {
              state = STATE_IDENTIFIER;
              continue;
            }
			else if(Lexer.consumeToken(Lexer.DOT, buffer) != null)
			{
			  // Every expression with a "." is relative (until I know better)
			  m_isAbsolutePath = false;
			  state = STATE_XML_ELEMENT_NAME;
			  continue;
			}

            // Any other leftover text fails. For example, "Can-x" leaves "-x" after the identifier
            // and throws here.
            throw new InvalidOperationException(ASPathOperationStatus.UNKNOWN_EXPRESSION(buffer.toString()));
          }
          case STATE_AFTER_STAR:
          {
            // Every expression with a "*" is relative (until I know better)
            m_isAbsolutePath = false;
            
            if(Lexer.consumeToken(Lexer.SLASH, buffer) != null)
            {
              state = STATE_IDENTIFIER;
              continue;
            }

            if(Lexer.consumeToken(Lexer.DOT, buffer) != null)
			{
			  // Every expression with a "." is relative (until I know better)
			  state = STATE_XML_ELEMENT_NAME;
			  continue;
			}

            throw new InvalidOperationException(ASPathOperationStatus.UNKNOWN_EXPRESSION(buffer.toString()));
          }
		  case STATE_IDENTIFIER:
          {
            m_steps.add(new IdentifierStep(buffer));
            state = STATE_BRACES;
            continue;
          }
          
          case STATE_XML_ELEMENT_NAME:
          {
            // Every expression with a "." is relative (until I know better)
        	m_isAbsolutePath = false;
        	  
            m_steps.add(new XmlElementNameStep(buffer));
            state = STATE_BRACES;
            continue;
          }
        }
      }
    }
    catch (InvalidOperationException ioex)
    {
      // Any parse error is wrapped with the expression. In wildcard mode this is the already
      // rewritten text, for example "/?/Can" instead of "/AUTOSAR/Can".
      throw new InvalidOperationException(ASPathOperationStatus.INVALID_SHORT_NAME_PATH(expression), ioex);
    }
  }

  /**
   * Run through the steps and evaluate each step.
   * The first step returns an array of pointers, but always only one element.
   * Every following step uses every result of the previous step as input parameter.
   * If nothing found: return null.
   * @param pointer current pointer
   * @return array of pointers or null
   * @throws InvalidOperationException
   */
  public ASPathPointer[] evaluate(ASPathPointer pointer) throws InvalidOperationException
  {
    // nothing to do:
    if(m_steps.size() == 0)
    {
      // An expression that compiled to no steps, such as the empty string, never matches anything.
      return null;
    }
    
    // there are only node-pointers
    if(!pointer.isNodeContext())
    {
      return null;
    }

    // Use two different lists of pointers: one for the input and one for the output.
    // The output list becomes the input list for the next step in the next iteration.
	ArrayList<ASPathPointer> currentPointers = new ArrayList<ASPathPointer>(1); // input list for the current step
	// The two lists are swapped step by step. For example, an identifier step that matches two
	// nodes makes the next step run once on each of them, and their results are concatenated in
	// that order, with duplicates kept.
	ArrayList<ASPathPointer> nextPointers    = new ArrayList<ASPathPointer>(1); // output list that serves as input for the next step
	nextPointers.add(pointer);                                                  // the first contains always only one element

	for (Step step : m_steps)
    {
      currentPointers.clear();
      currentPointers.addAll(nextPointers);
      nextPointers.clear();

      for (ASPathPointer currentPointer : currentPointers)
      {
        ASPathPointer[] next = step.evaluate(currentPointer);
        if(next == null)
        {
          continue;
        }
        // A step result of null is skipped, so one dead branch does not end the search while other
        // pointers still produce results.
        nextPointers.addAll(Arrays.asList(next));
      }
      
      // We have nothing to add => and I know that nothing new will appear, so return null.
      if(nextPointers.size() == 0)
      {
        // Once any step produces no pointers at all, the search stops. As a result, evaluate
        // returns either null or a non-empty array, never an empty one.
        return null;
      }
    }
	
	// We have one (or more) result(s).
    return nextPointers.toArray(new ASPathPointer[nextPointers.size()]);
  }
 
  /**
   * True only for expressions made of a leading slash and plain short-name segments. Relative,
   * wildcard, star and dot expressions report false.
   */
  public boolean isAbsolutePath()
  {
	return m_isAbsolutePath;
  }

  /**
   * Each implementation returns null when it finds nothing, and evaluate above treats null as an
   * empty branch.
   */
  public interface Step
  {
    /**
     * performs a path based query
     * @param current pointer to perform query on
     * @return returns pointer array, or null if no pointer could be found
     * @throws InvalidOperationException
     */
    public ASPathPointer[] evaluate(ASPathPointer current) throws InvalidOperationException;
  }

  /**
   * Token strings that start with ^ are treated as regular expressions matched at the start of the
   * buffer. All other token strings must appear literally at index 0.
   */
  public static class Lexer
  {
    public static final String IDENTIFIER             = "^[a-zA-Z][a-zA-Z0-9_]*";  //$NON-NLS-1$
    public static final String WILDCARD               = "?";                       //$NON-NLS-1$
    public static final String STAR                   = "*";                       //$NON-NLS-1$
    public static final String SLASH                  = "/";                       //$NON-NLS-1$
    public static final String DOT					   = ".";  						//$NON-NLS-1$
    public static final String XML_ELEMENT_NAME       = "^[a-zA-Z][a-zA-Z0-9_-]*"; //$NON-NLS-1$
   
    /**
     * Compiled patterns are cached by their regex text, so each token pattern is compiled once and
     * then reused.
     */
    private static final HashMap<String,Pattern> s_compiledExpr = new HashMap<String,Pattern>();

    public static String consumeToken(String tokenExpr, StringBuffer expression)
    {
      // lookingAt matches only at the start of the buffer. For example, IDENTIFIER on "Can/Gen"
      // returns "Can" and leaves "/Gen" in the buffer.
      if(tokenExpr.charAt(0) == '^')
      {
		Pattern p = s_compiledExpr.get(tokenExpr);
    	if(p == null)
    	{
    	  p = Pattern.compile(tokenExpr);
    	}
    	s_compiledExpr.put(tokenExpr, p);
    	Matcher m = p.matcher(expression);

        if(!m.lookingAt()) // return true if the input can be matched against the defined pattern.
        {
          return null;
        }

        int end = m.toMatchResult().end();
        String token = expression.substring(0, end);
        expression.delete(0, end);

        return token;
      }

      // indexOf finds the first occurrence, so any result other than 0 means the literal is either
      // missing or not at the front.
      if(expression.indexOf(tokenExpr) != 0)
      {
        return null;
      }
      expression.delete(0, tokenExpr.length());
      
      return tokenExpr;
    }
    
    /**
     * Makes the same test as consumeToken but leaves the buffer unchanged, which lets a step's
     * constructor consume the token itself.
     */
    public static boolean isNextToken(String tokenExpr, StringBuffer expression)
    {
      if(tokenExpr.charAt(0) == '^')
      {
		Pattern p = s_compiledExpr.get(tokenExpr);
    	if(p == null)
    	{
    	  p = Pattern.compile(tokenExpr);
    	}
    	s_compiledExpr.put(tokenExpr, p);
    	Matcher m = p.matcher(expression);

        // return true if the input sequence can be matched against the defined pattern.
        if(m.lookingAt())
        {
          return true;
        }
        else
        {
          return false;
        }
      }

      if(expression.indexOf(tokenExpr) != 0)
      {
        return false;
      }
      return true;
    }

    public static String consumeNextShortName(StringBuffer expression) throws InvalidOperationException
    {
      // The remaining text is captured before consuming, so the error names the full input at the
      // point of failure. Short names must start with a letter, so "1abc" throws.
      String exprStr = expression.toString();

      String ret = consumeToken(IDENTIFIER, expression);
      if(ret == null)
      {
        throw new InvalidOperationException(ASPathOperationStatus.EXPECTED_IDENTIFIER(exprStr));
      }
      if(!ret.matches(IDENTIFIER))
      {
        throw new InvalidOperationException(ASPathOperationStatus.EXPECTED_IDENTIFIER(ret));
      }
      return ret;
    }
  }
  
  /**
   * Consumes the leading slash. On evaluation, it replaces whatever node the pointer is at with
   * the AUTOSAR root that the adapter resolves from the pointer's root node, keeping the flags and
   * the target model.
   */
  public static class RootStep implements Step
  {
    public RootStep(StringBuffer expression) throws InvalidOperationException
    {
      if(Lexer.consumeToken(Lexer.SLASH, expression) == null)
      {
        throw new InvalidOperationException(ASPathOperationStatus.EXPECTED_SLASH(expression.toString()));
      }
    }

    @Override
	public ASPathPointer[] evaluate(ASPathPointer current) throws InvalidOperationException
    {
      if(current == null)
      {
        return null;
      }
      if(!current.isNodeContext())
      {
    	  return null;
      }
      AbstractReferrableAdapter adapter = current.getRootNode().getAdapter(AbstractReferrableAdapter.class);
      if(adapter == null)
      {
        return null;
      }
      INode rootNode =  adapter.getAutosarRootNode(current.getRootNode());
      if(rootNode == null)
      {
        return null;
      }
      return new ASPathPointer[] { new ASPathPointer( current.getRootNode(), rootNode, current.getNodeFlags(), current.getTargetModel() ) };
    }
    @Override
	public String toString()
    {
      return RootStep.class.getSimpleName() + "()";
    }
  }

  /**
   * Searches for a child with the short name, first at the current node and then at each
   * short-name parent in turn. The search stops after checking an ARElement node and returns at
   * most one match. If a node on the way has no adapter, the result is null.
   */
  public static class RelPathStep implements Step
  {
    private String m_shortName = null;

    public RelPathStep(StringBuffer expression) throws InvalidOperationException
    {
      m_shortName = Lexer.consumeNextShortName(expression);
      if(m_shortName == null)
      {
        throw new InvalidOperationException(ASPathOperationStatus.EXPECTED_IDENTIFIER(expression.toString()));
      }
    }

    @Override
	public ASPathPointer[] evaluate(ASPathPointer current) throws InvalidOperationException
    {
      if(current == null)
      {
        return null;
      }
      if(!current.isNodeContext())
      {
    	  return null;
      }
      INode currentNode = current.getNodeAsINode();
      INode node = null;
      while(currentNode != null)
      {
        AbstractReferrableAdapter adapter = currentNode.getAdapter(AbstractReferrableAdapter.class);
        if(adapter == null)
        {
          return null;
        }
        node = adapter.getChildByShortName(m_shortName, current.getNodeFlags(), current.getTargetModel());
        if(node != null)
        {
          break;
        }
        if(IAutosarConstants.TYPE_ARELEMENT.equals(currentNode.getNodeType()))
        {
          break;
        }
        currentNode = adapter.getShortNameParent(current.getRootNode());
      }

      if(node == null)
      {
        return null;
      }

      return new ASPathPointer[] { new ASPathPointer(current.getRootNode(), node, current.getNodeFlags(), current.getTargetModel() )};
    }
    @Override
	public String toString()
    {
      return RelPathStep.class.getSimpleName() + "(" + m_shortName + ")";
    }
  }

  /**
   * Unlike RelPathStep, this looks only at direct children of the current node and can return
   * several matches. Each match becomes its own pointer.
   */
  public static class IdentifierStep implements Step
  {
    private String m_shortName = null;

    public IdentifierStep(StringBuffer expression) throws InvalidOperationException
    {
      m_shortName = Lexer.consumeNextShortName(expression);
    }

    @Override
	public ASPathPointer[] evaluate(ASPathPointer current) throws InvalidOperationException
    {
      if(current == null)
      {
        return null;
      }
      if(!current.isNodeContext())
      {
    	  return null;
      }

      AbstractReferrableAdapter adapter = current.getNodeAsINode().getAdapter(AbstractReferrableAdapter.class);
      if(adapter == null)
      {
        return null;
      }

      List<INode> nodes = adapter.getChildrenByShortName(m_shortName, current.getNodeFlags(), current.getTargetModel());
      if(nodes == null || nodes.isEmpty())
      {
        return null;
      }

      ASPathPointer[] pointers = new ASPathPointer[nodes.size()];
      for (int i = 0; i < nodes.size(); i++)
      {
        pointers[i] = new ASPathPointer(current.getRootNode(), nodes.get(i), current.getNodeFlags(), current.getTargetModel());
      }
      return pointers;
    }
    @Override
	public String toString()
    {
      return IdentifierStep.class.getSimpleName() + "(" + m_shortName + ")";
    }
  }

  /**
   * Ignores the current position and returns one pointer for every ARPackage in the data model of
   * the pointer's root node. Any status that is not absolutely OK is thrown.
   */
  public static class WildcardStep implements Step
  {
    public WildcardStep(StringBuffer expression) throws InvalidOperationException
    {
      if(Lexer.consumeToken(Lexer.WILDCARD, expression) == null)
      {
        throw new InvalidOperationException(ASPathOperationStatus.EXPECTED_WILDCARD(expression.toString()));
      }
    }

    @Override
	public ASPathPointer[] evaluate(ASPathPointer current) throws InvalidOperationException
    {
      if(current == null)
      {
        return null;
      }
      if(!current.isNodeContext())
      {
    	  return null;
      }

      DataModel model = current.getRootNode().getDataModel();

      OperationStatus status = OperationStatus.getOkStatus();
      List<? extends INode> packages = ARPackageInternal.getAll(model, status);
      if(!status.isAbsolutelyOk())
      {
        throw new InvalidOperationException(status);
      }
      if(packages.size() == 0)
        return null;

      ASPathPointer[] ret = new ASPathPointer[packages.size()];
      for (int i = 0; i < packages.size(); i++)
      {
        ret[i] = new ASPathPointer(current.getRootNode(), packages.get(i), current.getNodeFlags(), current.getTargetModel());
      }
      return ret;
    }

  }
  
  /**
   * Follows a ".name" segment. XML element names may contain hyphens, for example "a-b", which
   * short names may not, and the step returns at most one child.
   */
  public static class XmlElementNameStep implements Step
  {
    private String m_xmlElementName = null;

    public XmlElementNameStep(StringBuffer expression) throws InvalidOperationException
    {
      m_xmlElementName = Lexer.consumeToken(Lexer.XML_ELEMENT_NAME, expression);
      if(m_xmlElementName == null)
      {
        throw new InvalidOperationException(ASPathOperationStatus.EXPECTED_XML_ELEMENT(expression.toString()));
      }
    }

    @Override
    public ASPathPointer[] evaluate(ASPathPointer current) throws InvalidOperationException
    {
      if(current == null)
      {
        return null;
      }
      if(!current.isNodeContext())
      {
		return null;
	  }

      AbstractReferrableAdapter adapter = current.getNodeAsINode().getAdapter(AbstractReferrableAdapter.class);
      if(adapter == null)
      {
        return null;
      }

      INode node = adapter.getChildByXMLElementName(m_xmlElementName, current.getNodeFlags(), current.getTargetModel());
      if(node==null)
      {
        return null;
      }
      return new ASPathPointer[] { new ASPathPointer(current.getRootNode(), node, current.getNodeFlags(), current.getTargetModel())};
    }

    @Override
	public String toString()
    {
      return XmlElementNameStep.class.getSimpleName() + "(" + m_xmlElementName + ")";
    }
  }

  public static class StarStep implements Step
  {
    public StarStep(StringBuffer expression) throws InvalidOperationException
    {
      String star = Lexer.consumeToken(Lexer.STAR, expression);
      if(star == null)
      {
		  throw new InvalidOperationException(ASPathOperationStatus.EXPECTED_STAR(expression.toString()));
      }
    }
    @Override
	public ASPathPointer[] evaluate(ASPathPointer current) throws InvalidOperationException
    {
      if(current == null)
      {
        return null;
      }
      if(!current.isNodeContext())
      {
		return null;
      }

      AbstractReferrableAdapter adapter = current.getNodeAsINode().getAdapter(AbstractReferrableAdapter.class);
      if(adapter == null)
      {
        return null;
      }

      if(adapter.getTypeRef() == null)
      {
		return null;
      }
	  PathPointer pointer = current.getPointer(adapter.getTypeRef());
	  if(pointer instanceof ASPathPointer)
	  {
	    return new ASPathPointer[] { (ASPathPointer)pointer };
	  }
      return null;
    }

    @Override
	public String toString()
    {
      return StarStep.class.getSimpleName() + "()";
    }
  }
}
