/*
 * Evaluates each stored AUTOSAR formula against the node's data model and returns a message string
 * for every formula that comes out false. getValues builds a fresh resolver and parser on each
 * call and skips expressions that have no formula. Parse failures and a null evaluation result
 * both become an InvalidOperationException carrying this attribute's name and the node.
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

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class EcucValidCondAttribute extends AbstractAutosarFormulaAttribute {

	public EcucValidCondAttribute() {}

	public EcucValidCondAttribute(String name) {
		super(name);
	}

	@Override
	public String getType() {
		return "EcucValidCond";
	}

	@Override
	public String[] getValues(INode node) throws InvalidOperationException {
		DataModel model = node.getDataModel();
		// A node outside any data model has nothing to resolve against, so it yields no messages
		// rather than an error.
		if (model == null)
			return new String[0];
		
		IReferenceResolver resolver = new EcucQueryResolver(model);
		AutosarFormulaLanguage formulaLanguageParser = new AutosarFormulaLanguage(resolver);

		ArrayList<String> results = new ArrayList<String>();
		try {
			for (FormulaExpression formExpr : formulaExpressions) {
				if (formExpr.getFormula() == null) {
					continue;
				}
				IValue res = formulaLanguageParser.evaluateFormula(formExpr.getFormula());

				if (res == null) {
					// The helper always throws, so the getBooleanValue call below is never reached
					// with a null result.
					throwInvalidOperationException(node, new AntlrRecognitionException(DataModel2NLS.MSG_ANTLR_ERROR(), null));
				}
				// Example: with two formulas where only "B" evaluates false, the result is a
				// one-element array naming "B"; when all formulas are true, the array is empty.
				if (res.getBooleanValue() == false) {
					results.add("Ecuc Validation error occured for the formula : " + formExpr.getName());
				}
			}
		} catch (AbstractFormulaLanguageException ex) {
			throwInvalidOperationException(node, ex);
		}
		return results.toArray(new String[0]);
	}

    private void throwInvalidOperationException(INode node, Exception e) throws InvalidOperationException {
        throw new InvalidOperationException(NodeOperationStatus.INVALID_ECUC_VALID_COND_FORMULA(m_name, node, e.getMessage()), e);
    }
}
