/*
 * Supplies a do-nothing implementation of the query-expression listener: every rule-specific enter
 * and exit callback has an empty body, as do the generic enterEveryRule, exitEveryRule,
 * visitTerminal and visitErrorNode hooks. A subclass overrides only the callbacks it needs and
 * silently ignores the rest. ANTLR's ParseTreeWalker drives such a listener over a parse tree in a
 * fixed order: enterEveryRule, then the node's specific enter method, then the children, then the
 * specific exit method, then exitEveryRule. Because of that order, state pushed on enter can be
 * popped on the matching exit.
 */
package lorlara.tresos.datamodel2.asc.ecucquery.internal.antlr.generated;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.TerminalNode;

/**
 * Holds no state, so one instance can be reused across walks unless a subclass adds fields.
 */
public class EcuCQueryExpressionBaseListener implements EcuCQueryExpressionListener {
	@Override
	public void enterEcuQueryExpr(EcuCQueryExpressionParser.EcuQueryExprContext ctx) {
	}

	@Override
	public void exitEcuQueryExpr(EcuCQueryExpressionParser.EcuQueryExprContext ctx) {
	}

	@Override
	public void enterValueExpr(EcuCQueryExpressionParser.ValueExprContext ctx) {
	}

	@Override
	public void exitValueExpr(EcuCQueryExpressionParser.ValueExprContext ctx) {
	}

	@Override
	public void enterStringValueExpr(EcuCQueryExpressionParser.StringValueExprContext ctx) {
	}

	@Override
	public void exitStringValueExpr(EcuCQueryExpressionParser.StringValueExprContext ctx) {
	}

	@Override
	public void enterValueAtExpr(EcuCQueryExpressionParser.ValueAtExprContext ctx) {
	}

	@Override
	public void exitValueAtExpr(EcuCQueryExpressionParser.ValueAtExprContext ctx) {
	}

	@Override
	public void enterStringValueAtExpr(EcuCQueryExpressionParser.StringValueAtExprContext ctx) {
	}

	@Override
	public void exitStringValueAtExpr(EcuCQueryExpressionParser.StringValueAtExprContext ctx) {
	}

	@Override
	public void enterCountExpr(EcuCQueryExpressionParser.CountExprContext ctx) {
	}

	@Override
	public void exitCountExpr(EcuCQueryExpressionParser.CountExprContext ctx) {
	}

	@Override
	public void enterRefValueExpr(EcuCQueryExpressionParser.RefValueExprContext ctx) {
	}

	@Override
	public void exitRefValueExpr(EcuCQueryExpressionParser.RefValueExprContext ctx) {
	}

	@Override
	public void enterDerefExpr(EcuCQueryExpressionParser.DerefExprContext ctx) {
	}

	@Override
	public void exitDerefExpr(EcuCQueryExpressionParser.DerefExprContext ctx) {
	}

	@Override
	public void enterRefExpr(EcuCQueryExpressionParser.RefExprContext ctx) {
	}

	@Override
	public void exitRefExpr(EcuCQueryExpressionParser.RefExprContext ctx) {
	}

	@Override
	public void enterRefString(EcuCQueryExpressionParser.RefStringContext ctx) {
	}

	@Override
	public void exitRefString(EcuCQueryExpressionParser.RefStringContext ctx) {
	}

	@Override
	public void enterLocalRef(EcuCQueryExpressionParser.LocalRefContext ctx) {
	}

	@Override
	public void exitLocalRef(EcuCQueryExpressionParser.LocalRefContext ctx) {
	}

	@Override
	public void enterGlobalRef(EcuCQueryExpressionParser.GlobalRefContext ctx) {
	}

	@Override
	public void exitGlobalRef(EcuCQueryExpressionParser.GlobalRefContext ctx) {
	}

	@Override
	public void enterDestString(EcuCQueryExpressionParser.DestStringContext ctx) {
	}

	@Override
	public void exitDestString(EcuCQueryExpressionParser.DestStringContext ctx) {
	}

	/**
	 * Runs for every rule node in addition to that node's specific callback; override it here for
	 * handling shared by all rules.
	 */
	@Override
	public void enterEveryRule(ParserRuleContext ctx) {
	}

	@Override
	public void exitEveryRule(ParserRuleContext ctx) {
	}

	@Override
	public void visitTerminal(TerminalNode node) {
	}

	/**
	 * Receives the error nodes that the parser's error recovery leaves in the tree; with this
	 * empty body, malformed input passes through the walk without any signal.
	 */
	@Override
	public void visitErrorNode(ErrorNode node) {
	}
}
