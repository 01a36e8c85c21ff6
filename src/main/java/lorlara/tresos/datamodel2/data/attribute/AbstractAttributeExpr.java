/*
 * Keeps a process-wide registry of named attribute expressions, each of which tests a parameter
 * against a node and its current values and returns new values. Registration keeps the first entry
 * for a name and logs a duplicate-id status for later ones, while unsetExpression removes a name
 * so it can be registered again.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.platform.AbstractExecutableExtension;

import java.util.HashMap;

public abstract class AbstractAttributeExpr extends AbstractExecutableExtension {

  /**
   * Shared by all callers; getExpressions hands out this live map, so changes made through it
   * bypass the duplicate check.
   */
  private static HashMap<String, AbstractAttributeExpr> s_expressions = new HashMap<String, AbstractAttributeExpr>();
  
  public static AbstractAttributeExpr getExpression(final String expressionName) {
    return s_expressions.get(expressionName);
  }
  public static void setExpression(final String expressionName, final AbstractAttributeExpr expression) {
    if (s_expressions.containsKey(expressionName))
      ErrorLog.INSTANCE.log(NodeOperationStatus.DUPLICATE_ID(expressionName, "AbstractAttributeExpr"));
    else 
      s_expressions.put(expressionName, expression);
  }
  
  public static HashMap<String, AbstractAttributeExpr> getExpressions() {
    return s_expressions;
  }
  
  public abstract String[] test(final String expressionParameter, final INode node, final String[] currentValues);

  public static void unsetExpression(final String expressionName) {
    s_expressions.remove(expressionName);
  }
}
