package lorlara.tresos.datamodel2.asc.rules.engine;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.asc.rules.IRule;
import lorlara.tresos.datamodel2.asc.rules.RuleSet;
import lorlara.tresos.datamodel2.asc.utility.ASAttribUtility;
import lorlara.tresos.datamodel2.asc.utility.ModuleDefinition;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.WrappingRuntimeException;
import lorlara.tresos.datamodel2.data.adapter.MapAdapter;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ListSchemaNode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.RulesOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Class that executes all rules - one on { STMD-node, VSMD-node }
 * combinations. The check is either done for all rules or all rules in the
 * stated rule-sets.
 */
public class RulesChecker
{
  private TreeSet< IRule > m_ignoredRules = new TreeSet< IRule >();

  private TreeSet< IRule > m_rules = new TreeSet< IRule >();

  private RuleCheckResult m_result;

  /**
   * Creates a new RulesChecker instance.
   * @param rulesOrRuleSets rules or rule-sets to execute.
   * @param ignoredRules rules to ignore.
   * @throws InvalidOperationException thrown in case of an error.
   */
  public RulesChecker( String[] rulesOrRuleSets,
                       String[] ignoredRules )
    throws InvalidOperationException
  {
    // Ignored rules are resolved before the rules to run, because addRule checks m_ignoredRules.
    // An unknown ignored name fails the constructor.
    if ( ignoredRules != null )
    {
      for ( String ignoreRule : ignoredRules )
      {
        IRule rule = RuleRegistry.getRegisteredRule( ignoreRule );
        if ( rule == null )
        {
          throw new InvalidOperationException( RulesOperationStatus.RULE_UNKNOWN( ignoreRule ) );
        }
        m_ignoredRules.add( rule );
      }
    }

    // Each name is tried first as a rule-set and then as a rule, so a rule-set hides a rule with
    // the same name.
    for ( String ruleSetName : rulesOrRuleSets )
    {
      RuleSet ruleSet = RuleRegistry.getRegisteredRuleSet( ruleSetName );
      if ( ruleSet == null )
      {
        IRule rule = RuleRegistry.getRegisteredRule( ruleSetName );
        if ( rule == null )
        {
          throw new InvalidOperationException( RulesOperationStatus.RULE_OR_RULESET_UNKNOWN( ruleSetName ) );
        }
        addRule( rule );
      }
      else
      {
        for ( IRule rule : ruleSet.getAllRules() )
        {
          addRule( rule );
        }
      }
    }
    m_result = new RuleCheckResult();
  }

  private void addRule( IRule rule )
  {
    if ( m_ignoredRules.contains( rule ) )
    {
      return;
    }
    // Each checker works on its own fresh instances, created through the public no-argument
    // constructor. Model setting and dispose() therefore never touch the registered rules. Checked
    // exceptions are rethrown unchecked.
    try
    {
      // use a new instance of the rule instead of the registered one
      m_rules.add( rule.getClass().newInstance() );
    }
    catch ( Exception ex )
    {
      throw new WrappingRuntimeException( ex );
    }
  }

  /**
   * Executes all rules on { STMD-node, VSMD-node } combinations of both
   * passed models.
   *
   * @param stmdModel An STMD-model.
   * @param vsmdModel A VSMD-model.
   * @throws InvalidOperationException Thrown in case of an error.
   */
  public void checkModels( DataModel stmdModel,
                           DataModel vsmdModel )
    throws InvalidOperationException
  {
    // The same status object collects errors from both getAll calls and is checked after each one.
    OperationStatus okStatus = OperationStatus.getOkStatus();
    List< ContainerSchemaNode > vsmds = ModuleDefinition.getAll( vsmdModel,
                                                                 okStatus );
    if ( !okStatus.isOk() )
    {
      throw new InvalidOperationException( okStatus );
    }

    List< ContainerSchemaNode > stmds = ModuleDefinition.getAll( stmdModel,
                                                                 okStatus );
    if ( !okStatus.isOk() )
    {
      throw new InvalidOperationException( okStatus );
    }

    // This copy keeps only the STMDs that have no VSMD partner. The original list is iterated, so
    // removing from the copy is safe.
    Vector< ContainerSchemaNode > copyOfStmds =
        new Vector< ContainerSchemaNode >( stmds );

    // All rules get both models before any node is checked.
    for ( IRule rule : m_rules )
    {
      rule.setStMDModel( stmdModel );
      rule.setVSMDModel( vsmdModel );
    }

    // check STMDs for available VSMDs.
    vsmdLoop: for ( ContainerSchemaNode vsmd : vsmds )
    {
      // Modules are paired by the name of the module definition's parent, and the first STMD with
      // that name is used.
      String vsmdName = vsmd.getParent().getName();

      // If no STMD matches, only the VSMD module definition node itself is checked; its children
      // are not traversed.
      for ( ISchemaNode stmd : stmds )
      {
        String stmdName = stmd.getParent().getName();
        if ( vsmdName.equals( stmdName ) )
        {
          // remove from stmds.
          copyOfStmds.remove( stmd );

          // traverse both module defs.
          checkNodesRecursive( stmd, vsmd );

          // search next vsmd.
          continue vsmdLoop;
        }
      }

      // no stmd available but vsmd
      checkSingleNodePair( null, vsmd );
    }

    // check missing vsmds for available STMDs.
    if ( copyOfStmds.size() > 0 )
    {
      // An unmatched STMD is likewise checked only at its module definition node.
      for ( ISchemaNode stmd : copyOfStmds )
      {
        checkSingleNodePair( stmd, null );
      }
    }
    
    // call dispose method from all rules
    for ( IRule rule : m_rules )
    {
      // dispose() runs once per checkModels call, after all modules are checked.
      rule.dispose();
    }
  }

  // traverse tree and check node pairs
  private void checkNodesRecursive( ISchemaNode stmdNode,
                                    ISchemaNode vsmdNode )
    throws InvalidOperationException
  {
    if ( stmdNode == null && vsmdNode == null )
    {
      return;
    }
    // skip list nodes if one is no list node
    stmdNode = skipListNode( stmdNode, vsmdNode );
    // Lists are skipped only when one side is a list and the other is not. For example, an STMD
    // list against a VSMD container pairs the list's first entry with the container. If both are
    // lists, both stay unchanged.
    vsmdNode = skipListNode( vsmdNode, stmdNode );

    // Every rule runs on this pair. Children are traversed only if all rules agree.
    boolean traverseChilds = checkSingleNodePair( stmdNode, vsmdNode );
    if ( !traverseChilds )
    {
      return;
    }
    // don't traverse nodes of different types.
    if ( stmdNode != null && vsmdNode != null
         && stmdNode.getClass() != vsmdNode.getClass() )
    {
      // Children of nodes of different classes are never paired.
      return;
    }

    Vector< ISchemaNode > stmdChilds = getSchemaChilds( stmdNode );
    // Matched entries are removed from this collection, so what remains are VSMD children with no
    // STMD partner.
    Collection< ISchemaNode > vsmdChilds = getSchemaChilds( vsmdNode );

    // find VSMD partner for STMD node.
    for ( ISchemaNode stmdChild : stmdChilds )
    {
      ISchemaNode vsmdChild = null;

      if ( vsmdNode == null )
      {
        vsmdChild = null;
      }
      else
      {
        // retrieve partner VSMD node using the name of the STMD node.
        if ( !MapAdapter.exists( vsmdNode ) )
        {
          // Reached only when a VSMD node exists and the STMD node has at least one child.
          throw new InvalidOperationException( RulesOperationStatus.NO_MAPADAPTER( stmdNode ) );
        }
        String name = stmdChild.getName();
        // The VSMD partner is found by the STMD child's name.
        INode child = MapAdapter.getChild( vsmdNode, name );

        // partner may be missing or no schema node.
        if ( child instanceof ISchemaNode )
        {
          vsmdChild = ( ISchemaNode )child;
        }
      }
      // remove VSMD nodes for which a STMD counterpart exists.
      vsmdChilds.remove( vsmdChild );

      // vsmdChild is null when there is no partner, so the rules see the STMD child alone.
      checkNodesRecursive( stmdChild, vsmdChild );
    }

    // traverse all VSMD nodes for which no STMD partner exists.
    for ( ISchemaNode vsmdChild : vsmdChilds )
    {
      checkNodesRecursive( null, vsmdChild );
    }
  }

  // if only 'list' is a list node, returns its first child (or null if it
  // has none), otherwise 'list' itself. Both may be null.
  private ISchemaNode skipListNode( ISchemaNode list,
                                    ISchemaNode noList )
  {
    if ( !( list instanceof ListSchemaNode ) )
    {
      return list;
    }
    else if ( noList instanceof ListSchemaNode )
    {
      return list;
    }

    // the list may have no entries.
    if ( list.getChildNumber() == 0 )
    {
      return null;
    }

    // Assumes list entries are schema nodes.
    return ( ISchemaNode )list.getChildAt( 0 );
  }

  // check one pair of STMD + VSMD node and return whether to continue with the childs
  private boolean checkSingleNodePair( ISchemaNode stmdNode,
                                       ISchemaNode vsmdNode )
  {
    // add module definition
    if ( stmdNode != null
         && IAutosarConstants.TYPE_MODULE_DEF.equals( stmdNode.getNodeType() ) )
    {
      // Only module definition nodes register a module, and the STMD name is preferred over the
      // VSMD name.
      m_result.addModule( stmdNode.getParent().getName() );
    }
    else if ( vsmdNode != null
              && IAutosarConstants.TYPE_MODULE_DEF.equals( vsmdNode.getNodeType() ) )
    {
      m_result.addModule( vsmdNode.getParent().getName() );
    }

    boolean traverseChilds = true;
    for ( IRule rule : m_rules )
    {
      // &= does not short-circuit, so every rule runs even after one has asked to stop.
      traverseChilds &= checkRule( rule,
                                   stmdNode,
                                   vsmdNode );
    }
    return traverseChilds;
  }

  // check one rule on a pair of STMD + VSMD node and return whether to continue with the childs
  private boolean checkRule( IRule rule,
                             ISchemaNode stmdNode,
                             ISchemaNode vsmdNode )
  {
    RuleViolation violation;
    try
    {
      long vsdmUpperMultiplicity = ASAttribUtility.getMax( vsmdNode );
      // An upper multiplicity of 0 on the VSMD side means the node is removed. Rules that do not
      // check removed nodes skip it and prune its subtree, but other rules still run.
      if ( vsdmUpperMultiplicity == 0 && !rule.shallCheckRemovedNodes() )
      {
        return false; // don't check rule and don't traverse childs
      }
      violation = rule.checkNodes( stmdNode, vsmdNode );
    }
    catch ( Exception ex )
    {
      // An exception becomes a recorded violation. It uses the default checkChilds of true, so
      // traversal continues.
      violation = new RuleViolation( DataModel2NLS.RULE_EXECUTION_ERROR( rule==null?"null":rule.getName() ) );
    }
    if ( violation == null )
    {
      // no violation - traverse childs.
      return true;
    }
    else if ( violation.getMessage() == null
              || "".equals( violation.getMessage() ) )
    {
      // no violation but traverse childs according to returned boolean.
      return violation.getCheckChilds();
    }
    // The STMD node is set before the VSMD node, so the violation's module comes from the STMD
    // side when both exist.
    violation.setRule( rule );
    violation.setStmdNode( stmdNode );
    violation.setVsmdNode( vsmdNode );
    m_result.addViolation( violation );
    return violation.getCheckChilds();
  }

  private Vector< ISchemaNode > getSchemaChilds( ISchemaNode stmdNode )
  {
    Vector< ISchemaNode > stmdChilds = new Vector< ISchemaNode >();
    if ( stmdNode == null )
    {
      return stmdChilds;
    }
    for ( INode child : stmdNode.getChilds() )
    {
      if ( child instanceof ISchemaNode )
      {
        stmdChilds.add( ( ISchemaNode )child );
      }
    }
    return stmdChilds;
  }

  /**
   * Returns the result of the rule execution.
   * @return the result of the rule execution.
   */
  public RuleCheckResult getResult()
  {
    // The result is never cleared here, so it accumulates across repeated checkModels calls.
    return m_result;
  }
}
