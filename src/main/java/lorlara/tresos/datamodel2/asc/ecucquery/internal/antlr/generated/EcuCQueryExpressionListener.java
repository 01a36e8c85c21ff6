/*
 * Declares the callbacks that a parse-tree walk makes on the query grammar: an enter and an exit
 * method for each rule context type of EcuCQueryExpressionParser. These sit on top of the token,
 * error-node and every-rule hooks inherited from ANTLR's ParseTreeListener. Extending
 * EcuCQueryExpressionBaseListener spares an implementer from writing all of these methods.
 */
package lorlara.tresos.datamodel2.asc.ecucquery.internal.antlr.generated;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * Any method added here must also be implemented by every direct implementer, including the empty
 * base listener.
 */
public interface EcuCQueryExpressionListener extends ParseTreeListener {
	/**
	 * Enter callbacks fire before a node's children are walked and exit callbacks fire after them,
	 * so a listener can bracket work around a whole sub-expression.
	 */
	void enterEcuQueryExpr(EcuCQueryExpressionParser.EcuQueryExprContext ctx);

	void exitEcuQueryExpr(EcuCQueryExpressionParser.EcuQueryExprContext ctx);

	void enterValueExpr(EcuCQueryExpressionParser.ValueExprContext ctx);

	void exitValueExpr(EcuCQueryExpressionParser.ValueExprContext ctx);

	void enterStringValueExpr(EcuCQueryExpressionParser.StringValueExprContext ctx);

	void exitStringValueExpr(EcuCQueryExpressionParser.StringValueExprContext ctx);

	void enterValueAtExpr(EcuCQueryExpressionParser.ValueAtExprContext ctx);

	void exitValueAtExpr(EcuCQueryExpressionParser.ValueAtExprContext ctx);

	void enterStringValueAtExpr(EcuCQueryExpressionParser.StringValueAtExprContext ctx);

	void exitStringValueAtExpr(EcuCQueryExpressionParser.StringValueAtExprContext ctx);

	void enterCountExpr(EcuCQueryExpressionParser.CountExprContext ctx);

	void exitCountExpr(EcuCQueryExpressionParser.CountExprContext ctx);

	void enterRefValueExpr(EcuCQueryExpressionParser.RefValueExprContext ctx);

	void exitRefValueExpr(EcuCQueryExpressionParser.RefValueExprContext ctx);

	void enterDerefExpr(EcuCQueryExpressionParser.DerefExprContext ctx);

	void exitDerefExpr(EcuCQueryExpressionParser.DerefExprContext ctx);

	void enterRefExpr(EcuCQueryExpressionParser.RefExprContext ctx);

	void exitRefExpr(EcuCQueryExpressionParser.RefExprContext ctx);

	void enterRefString(EcuCQueryExpressionParser.RefStringContext ctx);

	void exitRefString(EcuCQueryExpressionParser.RefStringContext ctx);

	void enterLocalRef(EcuCQueryExpressionParser.LocalRefContext ctx);

	void exitLocalRef(EcuCQueryExpressionParser.LocalRefContext ctx);

	void enterGlobalRef(EcuCQueryExpressionParser.GlobalRefContext ctx);

	void exitGlobalRef(EcuCQueryExpressionParser.GlobalRefContext ctx);

	void enterDestString(EcuCQueryExpressionParser.DestStringContext ctx);

	void exitDestString(EcuCQueryExpressionParser.DestStringContext ctx);
}
