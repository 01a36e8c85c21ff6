package lorlara.tresos.datamodel2.asc.ecucquery;

import lorlara.tresos.datamodel2.asc.ecucquery.internal.antlr.generated.EcuCQueryExpressionLexer;
import lorlara.tresos.datamodel2.asc.ecucquery.internal.antlr.generated.EcuCQueryExpressionParser;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.generated.operationstatus.EcuCExprOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CodePointCharStream;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.misc.ParseCancellationException;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

/**
 * Syntactical analyzer for ECU-C extensions to Xpath expression.
 */
public class EcuCExpression {

    /**
     * Token IDs for parsing by the {@code EcuCExpression} class.
     */
    public enum Token {
        /**
         * {@code localRef} parsing token.
         */
        localRef,

        /**
         * {@code globalRef} parsing token.
         */
        globalRef
    }

    // Hidden constructor.
    private EcuCExpression() {
    }

    /**
     * Evaluates the supplied ECU-C extended XPath expression and returns a string representation of the result.
     *
     * <p>The supported functions are {@code deref}, {@code value}, {@code strValue}, {@code valueAt},
     * {@code strValueAt} and a count of the matching elements.</p>
     *
     * <h3>ValueAt(.., ..)</h3>
     *
     * <p>Selects one element from the list of matching elements at the given position.</p>
     *
     * <p>All indices are relative to 0 (i.e. 0 is the first element).</p>
     *
     * <h3>StrValue(..)</h3>
     *
     * <p>Works like Value(..) but always returns a string.</p>
     *
     * <h3>StrValueAt(.., ..)</h3>
     *
     * <p>Same as ValueAt(.., ..) but always returns a string.</p>
     *
     * <p>The supplied data model is used for resolving the referenced definition elements.</p>
     *
     * @param expression
     *            ECU-C extended XPath expression (must not be {@code null})
     * @param dataModel
     *            data model to use for evaluating the expression (must not be {@code null})
     *
     * @return String representation of the expression result (may be {@code null})
     *
     * @throws InvalidOperationException
     *             if the expression is invalid
     */
    public static String evaluate(String expression, DataModel dataModel) throws InvalidOperationException {
        // The expression is parsed completely before evaluation starts, so callbacks only ever see
        // a tree with no syntax errors.
        try {
            CodePointCharStream charStream = CharStreams.fromString(expression);

            EcuCQueryExpressionLexer lexer = new EcuCQueryExpressionLexer(charStream);
            CommonTokenStream tokenStream = new CommonTokenStream(lexer);

            EcuCQueryExpressionParser parser = new EcuCQueryExpressionParser(tokenStream);
            // With this strategy the first syntax error aborts the parse by throwing
            // ParseCancellationException with the RecognitionException as its cause, instead of
            // recovering and producing a partial tree.
            parser.setErrorHandler(new BailErrorStrategy());

            EcuCQueryExpressionEvaluator evaluator = new EcuCQueryExpressionEvaluator(dataModel);

            EcuCQueryExpressionParser.EcuQueryExprContext expr = parser.ecuQueryExpr();
            ParseTreeWalker walker = new ParseTreeWalker();
            // Exit callbacks fire for inner nodes before outer ones, so a reference is resolved
            // before the function enclosing it runs.
            walker.walk(evaluator, expr);

            // Stays null if no callback in the walk assigned a result.
            return evaluator.getResult();

        } catch (ParseCancellationException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RecognitionException) {
                // handle parsing errors
                throw new InvalidOperationException(EcuCExprOperationStatus.ANTLR_SYNTAX_ERROR(cause.toString()), cause);
            } else {
                // A cancellation with any other cause is rethrown unchanged and is not turned into
                // an InvalidOperationException.
                throw ex;
            }

        } catch (RecognitionException ex) {
            // unknown recognition error
            throw new InvalidOperationException(EcuCExprOperationStatus.ANTLR_SYNTAX_ERROR(ex.toString()), ex);

        } catch (QueryException ex) {
            // Unwraps the InvalidOperationException that the evaluator wrapped so it could pass
            // through the listener callbacks, which cannot throw checked exceptions.
            throw ex.getCause();
        }
    }
}
