/*
 * Evaluates the formula expressions of a condition attribute against a node's data model and turns
 * each result into a boolean attribute string. getValues builds a formula-language parser whose
 * references resolve through ECUC queries, evaluates each expression in order and returns one
 * string per expression. A null result or a formula-language error becomes an
 * InvalidOperationException naming the attribute and the node.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.formulalanguage.parser.AutosarFormulaLanguage;
import lorlara.tresos.formulalanguage.parser.IReferenceResolver;
import lorlara.tresos.formulalanguage.parser.IValue;
import lorlara.tresos.formulalanguage.parser.exceptions.AbstractFormulaLanguageException;
import lorlara.tresos.formulalanguage.parser.exceptions.AntlrRecognitionException;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.converters.BooleanValues;

import java.util.ArrayList;

/**
 * There are 2 types of formulas: <br>
 * <li>ECUC formulas to evaluate the query <br>
 * <li>Autosar formulas/conditions to represent the constraints <br>
 *
 */
public class EcucCondAttribute extends AbstractAutosarFormulaAttribute
{

    public EcucCondAttribute()
    {
        super();
    }

    public EcucCondAttribute( String name)
    {
        super( name );
    }

    @Override
    public String getType()
    {
        return "EcucCond";
    }

    @Override
    public String[] getValues( INode node ) throws InvalidOperationException
    {

        DataModel model = node.getDataModel();

        // References in the formulas are resolved by EcucQueryResolver, which looks up queries in
        // the enable or invalid attributes of schema nodes and evaluates them against this model.
        IReferenceResolver resolver = new EcucQueryResolver( model );
        AutosarFormulaLanguage formulaLanguageParser = new AutosarFormulaLanguage(resolver );

        ArrayList<String> results = new ArrayList<>();

        try
        {
            for (FormulaExpression formExpr : formulaExpressions)
            {
                // An expression without a formula counts as true, so the result array still holds
                // exactly one entry per expression.
                if( formExpr.getFormula() == null )
                {
                    results.add( BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE );
                    continue;
                }

                IValue res = formulaLanguageParser
                        .evaluateFormula( formExpr.getFormula() );
                // A null result is reported as a recognition error, and the helper always throws,
                // so res is never dereferenced when null.
                if( res == null )
                    throwInvalidOperationException( node,
                            new AntlrRecognitionException(
                                    DataModel2NLS.MSG_ANTLR_ERROR(), null ) );

                String result = res.getBooleanValue()
                        ? BooleanValues.VALUE_ATTRIBUTE_VALUE_TRUE
                        : BooleanValues.VALUE_ATTRIBUTE_VALUE_FALSE;

                results.add( result );
            }
        }
        catch (AbstractFormulaLanguageException ex)
        {
            // Parser errors end the whole evaluation, so earlier results are discarded and no
            // partial array is returned.
            throwInvalidOperationException( node, ex );
        }

        return results.toArray( new String[0] );
    }

    /**
     * Always throws, with a status holding the attribute name, the node and the cause's message,
     * and with the cause kept as the exception's cause.
     */
    private void throwInvalidOperationException( INode node, Exception cause )
            throws InvalidOperationException
    {
        throw new InvalidOperationException(
                NodeOperationStatus.INVALID_ECUC_COND_FORMULA( m_name, node,
                        cause.getMessage() ),
                cause );
    }
}
