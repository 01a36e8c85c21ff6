package lorlara.tresos.datamodel2.asc.rules.engine;

import lorlara.tresos.datamodel2.asc.rules.IRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Class used to hold all rule violations of one or multiple checks in one single object.
 */
public class RuleCheckResult
{
  /**
   * Violations are kept in the order they were added, and duplicates are kept too.
   */
  private ArrayList< RuleViolation > m_violations =
      new ArrayList< RuleViolation >();

  /**
   * Sorted sets, so the getters return module names in natural order without duplicates. A module
   * is never in both this set and m_invalidModules.
   */
  private TreeSet< String > m_validModules = new TreeSet< String >();

  private TreeSet< String > m_invalidModules = new TreeSet< String >();

  /**
   * Adds a rule violation to the internal list.
   * @param violation A rule violation.
   */
  public void addViolation( RuleViolation violation )
  {
    if ( violation == null )
    {
      return;
    }
    m_violations.add( violation );

    // A violation without a module is still listed, but it does not mark any module invalid.
    if ( violation.getModule() != null )
    {
      setModuleInvalid( violation.getModule() );
    }
  }

  /**
   * Adds a module that was checked.
   * @param module A module that was checked.
   */
  public void addModule( String module )
  {
    if ( module == null || "".equals( module ) )
    {
      return;
    }
    // Invalid wins: once a module is marked invalid it is not listed as valid again, whichever
    // call comes first.
    if ( m_invalidModules.contains( module ) )
    {
      return;
    }
    m_validModules.add( module );
  }

  /**
   * Sets a module as invalid.
   * @param module A module that contains at least one error within its configuration.
   */
  public void setModuleInvalid( String module )
  {
    if ( module == null || "".equals( module ) )
    {
      return;
    }
    // Removing from the valid set first keeps the two sets disjoint when the module was added as
    // valid earlier.
    m_validModules.remove( module );
    m_invalidModules.add( module );
  }

  /**
   * Returns all rule violations that were found during the check.
   * @return Returns all rule violations that were found during the check.
   */
  public RuleViolation[] getViolations()
  {
    return m_violations.toArray( new RuleViolation[ m_violations.size() ] );
  }

  /**
   * Clears the internal list of violations and the valid and invalid modules.
   */
  public void clearViolations()
  {
    m_violations.clear();
    m_validModules.clear();
    m_invalidModules.clear();
  }

  /**
   * Returns all valid modules (Module-Definitions).
   * @return Returns all valid modules (Module-Definitions).
   */
  public String[] getValidModules()
  {
    return m_validModules.toArray( new String[ m_validModules.size() ] );
  }

  /**
   * Returns all invalid modules (Module-Definitions).
   * @return Returns all invalid modules (Module-Definitions).
   */
  public String[] getInvalidModules()
  {
    return m_invalidModules.toArray( new String[ m_invalidModules.size() ] );
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public String toString()
  {
    String ret = getClass().getSimpleName() + "(\n";
    ret += "valid Modules  : " + m_validModules.toString() + "\n";
    ret += "invalid Modules: " + m_invalidModules.toString() + "\n";
    // Counts violations per rule. HashMap iteration means the per-rule lines come out in no fixed
    // order.
    Map< IRule, Integer > map = new HashMap< IRule, Integer >();
    for ( RuleViolation violation : m_violations )
    {
      IRule rule = violation.getRule();
      Integer amount = map.get( rule );
      if ( amount == null )
      {
        amount = 0;
      }
      amount += 1;
      map.put( rule, amount );
    }
    for ( IRule rule : map.keySet() )
    {
      ret += "  " + rule.getName() + ": " + map.get( rule ) + "\n";
    }
    ret += ")";
    return ret;
  }
}
