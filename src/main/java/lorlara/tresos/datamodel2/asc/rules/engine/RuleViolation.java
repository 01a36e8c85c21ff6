package lorlara.tresos.datamodel2.asc.rules.engine;

import lorlara.tresos.datamodel2.asc.rules.IRule;
import lorlara.tresos.datamodel2.asc.rules.formatter.AbstractRuleFormatter;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;

import java.text.MessageFormat;

/**
 * Class used to hold information about a single rule violation.
 */
public class RuleViolation
{
  private IRule m_rule = null;

  private INode m_vsmdNode = null;

  private INode m_stmdNode = null;

  private String m_module = null;

  private String m_msg = null;

  /**
   * Fixed at construction. RulesChecker uses it to decide whether to descend into the children of
   * the checked node pair.
   */
  private final boolean m_checkChilds;

  /**
   * Creates a rule violation without node and with the stated message.
   * 
   * @param msg The message of the rule violation.
   */
  public RuleViolation( String msg )
  {
    // Child nodes are checked by default.
    this( msg, true );
  }

  /**
   * Creates a rule violation without node and with the stated message.
   * 
   * @param msg The message of the rule violation.
   * @param checkChilds Indicates whether the rule is executed for all child
   *          nodes of the current one.
   */
  public RuleViolation( String msg, boolean checkChilds )
  {
    m_msg = msg;
    m_checkChilds = checkChilds;
  }

  /**
   * Creates a rule violation without node but with only the indication to check
   * the childs of a node.
   * 
   * @param checkChilds Indicates whether the rule is executed for all child
   *          nodes of the current one.
   */
  public RuleViolation( boolean checkChilds )
  {
    // RulesChecker treats an empty message as "no violation" and only uses the checkChilds flag.
    this( "", checkChilds );
  }

  /**
   * Sets the rule causing this violation.
   * 
   * @param rule A rule.
   */
  public void setRule( IRule rule )
  {
    m_rule = rule;
  }

  public IRule getRule()
  {
    return m_rule;
  }

  /**
   * Sets the STMD-node.
   * 
   * @param stmdNode A STMD-node.
   */
  public void setStmdNode( INode stmdNode )
  {
    m_stmdNode = stmdNode;
    // The module is taken from the first schema node that is set; later setter calls never
    // overwrite it. RulesChecker sets the STMD node first, so the STMD module name wins when both
    // exist.
    if ( m_module == null )
    {
      if ( m_stmdNode instanceof ISchemaNode )
      {
        INode modDef = ModuleDefinition.get( ( ISchemaNode )m_stmdNode );
        // The module name is the name of the parent of the module definition that contains the
        // node.
        m_module = modDef.getParent().getName();
      }
    }
  }

  /**
   * Returns the STMD-node belonging to this rule violation or null, if not set.
   * 
   * @return Returns the STMD-node belonging to this rule violation or null, if
   *         not set.
   */
  public INode getStmdNode()
  {
    return m_stmdNode;
  }

  /**
   * Sets the VSMD-node.
   * 
   * @param vsmdNode A VSMD-node.
   */
  public void setVsmdNode( INode vsmdNode )
  {
    m_vsmdNode = vsmdNode;
    if ( m_module == null )
    {
      if ( m_vsmdNode instanceof ISchemaNode )
      {
        INode modDef = ModuleDefinition.get( ( ISchemaNode )m_vsmdNode );
        m_module = modDef.getParent().getName();
      }
    }
  }

  /**
   * Returns the VSMD-node belonging to this rule violation or null, if not set.
   * 
   * @return Returns the VSMD-node belonging to this rule violation or null, if
   *         not set.
   */
  public INode getVsmdNode()
  {
    return m_vsmdNode;
  }

  public String getModule()
  {
    return m_module;
  }

  /**
   * Returns the attached message.
   * 
   * @return the attached message.
   */
  public String getMessage()
  {
    // The message is a MessageFormat pattern: {0} becomes the STMD node path and {1} the VSMD node
    // path. A single quote must be doubled ('') to appear literally.
    MessageFormat mf = new MessageFormat( m_msg );
    return mf.format( new String[]
    { AbstractRuleFormatter.getPathOfNode( getStmdNode() ),
        AbstractRuleFormatter.getPathOfNode( getVsmdNode() ) } );
  }

  /**
   * Returns whether the rule should be executed for all child node of this
   * rule's node.
   * 
   * @return Returns whether the rule should be executed for all child node of
   *         this rule's node.
   */
  public boolean getCheckChilds()
  {
    return m_checkChilds;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    // Shows the rule name when a rule is set, otherwise the formatted message.
    String ret = getClass().getSimpleName() + "(";
    if ( m_rule != null )
    {
      ret += m_rule.getName();
    }
    else
    {
      ret += getMessage();
    }
    ret += ")";
    return ret;
  }
}
