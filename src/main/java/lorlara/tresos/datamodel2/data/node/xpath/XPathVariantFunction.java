/*
 * Static XPath functions that report on variant support. Each resolves a node, either from an
 * argument via toINode or from the evaluation context. When no node is found it returns a neutral
 * value (false, "", an empty list or 0). Otherwise it queries the variant structure of the node's
 * data model, or the node's VARIANTS attribute. Calls that query the variant structure pass an
 * OperationStatus and turn a non-OK status into an InvalidOperationException. No state is kept
 * between calls.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.asc.attribute.VariantAttribute;
import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.variants.Selectable;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.jxpath.ri.EvalContext;

/**
 * Implementation of XPath functions that deal with variant support
 */
public class XPathVariantFunction extends XPathFunctionHelpers implements CacheableXPathFunction
{
  /**
   * Checks if an input element may have variants.
   */
  public static boolean mayHave( EvalContext evalCtxt, Object o ) throws InvalidOperationException
  {
    INode node = toINode( evalCtxt, o );
    if ( null == node )
      return false;
    return VariantAttribute.mayHaveVariants( node, true, false, true );
  }

  public static boolean isActive( EvalContext evalCtxt ) throws InvalidOperationException
  {
    INode node = getContextNode( evalCtxt );
    if ( node == null )
      return false;
    // The context node is used only to reach its data model, so the answer applies to the whole
    // model rather than to that node.
    return node.getDataModel().getVariantStructure().isSelectableActive();
  }

  /**
   * Returns the name of the active variant, or empty string if not active
   */
  public static String name( EvalContext evalCtxt ) throws InvalidOperationException
  {
    INode node = getContextNode( evalCtxt );
    if ( node == null )
      return "";
    // The status starts as OK and may be changed by the query. It is checked before the result is
    // used, so a failure throws instead of returning "".
    OperationStatus status = OperationStatus.getOkStatus();
    Selectable activeSelectableVariant = node.getDataModel().getVariantStructure().getActiveSelectableVariant( status );
    if ( !status.isOk() )
    {
      throw new InvalidOperationException( status );
    }
    return activeSelectableVariant != null ? activeSelectableVariant.getName() : "";
  }

  /**
   * Returns the names of all available variants
   */
  public static List<String> all( EvalContext evalCtxt ) throws InvalidOperationException
  {
    INode node = getContextNode( evalCtxt );
    if ( node == null )
      return Collections.emptyList();
    OperationStatus status = OperationStatus.getOkStatus();
    List<Selectable> selectables = node.getDataModel().getVariantStructure().getSelectables( status );
    if ( !status.isOk() )
    {
      throw new InvalidOperationException( status );
    }
    // Names come out in the order getSelectables returns them.
    return selectables.stream().map( s -> s.getName() ).collect( Collectors.toList() );
  }

  /**
   * Returns size of selectables
   */
  public static int size( EvalContext evalCtxt ) throws InvalidOperationException
  {
    INode node = getContextNode( evalCtxt );
    if ( node == null )
      return 0;
    OperationStatus status = OperationStatus.getOkStatus();
    List<Selectable> selectables = node.getDataModel().getVariantStructure().getSelectables( status );
    if ( !status.isOk() )
    {
      throw new InvalidOperationException( status );
    }
    // This runs the same query as all, so for the same model it returns that list's length.
    return selectables.size();
  }

  /**
   * Checks if the node has variants that refer to selectables
   */
  public static boolean hasCondition( EvalContext evalCtxt, Object o ) throws InvalidOperationException
  {
    INode node = toINode( evalCtxt, o );
    if ( null == node )
      return false;
    IAttribute attr = node.getAttribute( "VARIANTS" );
    // Only a VariantAttribute counts. A missing attribute fails the instanceof test and gives
    // false.
    if ( attr instanceof VariantAttribute )
    {
      VariantAttribute variantAttr = (VariantAttribute)attr;
      if ( variantAttr.refersToSelectables() )
      {
        return true;
      }
    }
    return false;
  }
}
