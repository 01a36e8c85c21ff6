package lorlara.tresos.datamodel2.asc.rules.engine;

import lorlara.tresos.datamodel2.asc.rules.IRule;
import lorlara.tresos.datamodel2.asc.rules.RuleSet;
import lorlara.tresos.datamodel2.generated.operationstatus.RulesOperationStatus;
import lorlara.tresos.lib2.platform.ExtensionManager;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.TreeSet;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Single point of the rules registration process. Provides access to all
 * registered rules and rule-sets.
 */
public class RuleRegistry
{
  /**
   * Identifier of the rule extension point.
   */
  public final static String POINT_VSMD_RULE =
      "lorlara.tresos.datamodel2.plugin.vsmdrule";

  /**
   * Identifier of the rule-set extension point.
   */
  public final static  String POINT_VSMD_RULESET =
      "lorlara.tresos.datamodel2.plugin.vsmdruleset";

  /**
   * Internal set of all registered rules.
   */
  private static TreeSet< IRule > s_rules = new TreeSet< IRule >();

  /**
   * Internal set of all registered rule-sets.
   */
  private static TreeSet< RuleSet > s_ruleSets = new TreeSet< RuleSet >();

  /**
   * Field that indicates that the class is initialized.
   */
  private static boolean s_isInitialized = false;

  /**
   * Only static members, so this class is never instantiated.
   */
  private RuleRegistry()
  {
  }

  /**
   * Queries the rule and rule-set extension points and registers all rules
   * and rule-sets.
   * @throws Exception Thrown in case of an error.
   */
  public static void registerFromExtensionPoint() throws Exception
  {
    // The flag is set only after both steps finish, so an exception leaves it unset and a later
    // call runs both steps again.
    if ( s_isInitialized )
    {
      return;
    }
    registerRulesFromExtensionPoints();
    registerRuleSetsFromExtensionPoint();
    s_isInitialized = true;
  }

  private static void registerRulesFromExtensionPoints()
    throws Exception
  {
    IConfigurationElement[] elements =
        ExtensionManager.getConfigurationElementsForPoint( POINT_VSMD_RULE );
    for ( IConfigurationElement element : elements )
    {
      // Elements whose "classregistration" class needs a missing optional plugin are skipped
      // without error.
      if ( !ExtensionManager.executableExtensionRequiresMissingOptionalPlugin( element,
                                                                               "classregistration" ) )
      {
        IRule rule =
            ( IRule )element.createExecutableExtension( "classregistration" );
        registerRule( rule );
      }
    }
  }

  /**
   * Registers a single rule.
   *
   * @param rule The rule to register.
   * @throws InvalidOperationException Thrown in case of an error.
   */
  public static void registerRule( IRule rule )
    throws InvalidOperationException
  {
    if ( rule == null )
    {
      return;
    }
    // Duplicates are detected by the TreeSet's ordering of rules, not by equals.
    if ( s_rules.contains( rule ) )
    {
      throw new InvalidOperationException( RulesOperationStatus.RULE_ALREADY_REGISTERED( rule.getName() ) );
    }
    s_rules.add( rule );
  }

  /**
   * Returns all registered rules.
   * @return A set with all registered rules.
   */
  public static TreeSet< IRule > getRegisteredRules()
  {
    // Returns a copy, so changes to it do not affect the registry.
    return new TreeSet< IRule >( s_rules );
  }

  /**
   * Linear scan for an exact, case-sensitive name. Returns null for a null or unknown name.
   */
  public static IRule getRegisteredRule( String name )
  {
    if ( name == null )
    {
      return null;
    }
    for ( IRule rule : s_rules )
    {
      if ( rule.getName().equals( name ) )
      {
        return rule;
      }
    }
    return null;
  }

  /**
   * Three passes over the same elements. Every set is registered in the first pass and then looked
   * up again by name, so included sets are added before any excluded rule is removed.
   */
  private static void registerRuleSetsFromExtensionPoint()
    throws Exception
  {
    IConfigurationElement[] elements =
        ExtensionManager.getConfigurationElementsForPoint( POINT_VSMD_RULESET );

    // parse rule-sets + rules.
    for ( IConfigurationElement element : elements )
    {
      RuleSet set = new RuleSet( element.getAttribute( "name" ) );
      for ( IConfigurationElement rule : element.getChildren( "rule" ) )
      {
        set.addRule( rule.getAttribute( "name" ) );
      }
      registerRuleSet( set );
    }
    
    // parse included sets.
    for ( IConfigurationElement element : elements )
    {
      // Finds the set registered in the first pass, because it uses the same "name" attribute.
      RuleSet set = getRegisteredRuleSet( element.getAttribute( "name" ) );
      for ( IConfigurationElement ruleSet : element.getChildren( "includedRuleSet" ) )
      {
        set.addRuleSet( ruleSet.getAttribute( "name" ) );
      }
    }
    
    // parse excluded rules.
    for ( IConfigurationElement element : elements )
    {
      RuleSet set = getRegisteredRuleSet( element.getAttribute( "name" ) );
      for ( IConfigurationElement rule : element.getChildren( "excludedRule" ) )
      {
        set.removeRule( rule.getAttribute( "name" ) );
      }
    }
  }

  public static void registerRuleSet( RuleSet ruleSet )
    throws InvalidOperationException
  {
    if ( ruleSet == null )
    {
      return;
    }
    // A set without a name is rejected before the duplicate check.
    if ( ruleSet.getName() == null || "".equals( ruleSet.getName() ) )
    {
      throw new InvalidOperationException( RulesOperationStatus.RULESET_NEEDS_A_NAME() );
    }
    // As for rules, a duplicate means equal under the TreeSet's ordering.
    if ( s_ruleSets.contains( ruleSet ) )
    {
      throw new InvalidOperationException( RulesOperationStatus.RULESET_ALREADY_REGISTERED( ruleSet.getName() ) );
    }
    s_ruleSets.add( ruleSet );
  }

  public static RuleSet getRegisteredRuleSet( String ruleSetName )
  {
    if ( ruleSetName == null )
    {
      return null;
    }
    for ( RuleSet ruleSet : s_ruleSets )
    {
      if ( ruleSetName.equals( ruleSet.getName() ) )
      {
        return ruleSet;
      }
    }
    return null;
  }

  /**
   * Removing a set that is not registered has no effect.
   */
  public static void unregisterRuleSet( RuleSet ruleSet )
  {
    s_ruleSets.remove( ruleSet );
  }

  public static TreeSet< RuleSet > getRegisteredRuleSets()
  {
    // Returns a copy, so changes to it do not affect the registry.
    return new TreeSet< RuleSet >( s_ruleSets );
  }
}
