package lorlara.tresos.datamodel2.asc.path;

import static lorlara.tresos.datamodel2.asc.ecucquery.ComModel.DEF;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import lorlara.tresos.datamodel2.asc.ecucquery.ComModel;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.generated.operationstatus.EcuCExprOperationStatus;
import lorlara.tresos.formulalanguage.parser.exceptions.AntlrRecognitionException;
import lorlara.tresos.formulalanguage.parser.exceptions.FormulaEvaluationException;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The XPath functions as:ecucQuery and as:formula (namespace "as" of plugin.xml) on the Com test model.
 */
class XPathASPathFunctionTest
{
    /**
     * Loaded once for all tests of the class. The tests only evaluate expressions, so they can
     * share the context.
     */
    private static XPathContext s_xpath;

    @BeforeAll
    static void load() throws Exception
    {
        DataModel model = ComModel.load();
        // Every expression is evaluated with ComGeneral of the configuration /Cfg/Com as context
        // node.
        s_xpath = ComModel.xpath(model, ComModel.node(model, "/Cfg/Com/ComGeneral"));
    }

    private static String eval(String xpath) throws Exception
    {
        // The result is asked for as a String, so numbers and booleans are compared as text: "2",
        // "7", "true".
        return s_xpath.getValue(xpath, String.class);
    }

    /** the cause of the XPath error an expression gives */
    private static Throwable cause(String xpath)
    {
        // XPath errors arrive wrapped in an InvalidOperationException. The wrapped cause tells the
        // formula or parser error apart.
        return assertThrows(InvalidOperationException.class, () -> eval(xpath)).getCause();
    }

    /** job: an ECUC query and formulas through XPath */
    @Test
    void ecucQueryAndFormula() throws Exception
    {
        // The Com test model holds 2 ComSignal containers, the same count the EcucCond tests rely
        // on.
        assertEquals("2", eval("as:ecucQuery('count(globalRef(\"ECUC-PARAM-CONF-CONTAINER-DEF:" + DEF + "/ComConfig/ComSignal\"))')"));
        // * binds tighter than +: 1 + 6 = 7, where left to right would give 9.
        assertEquals("7", eval("as:formula('1 + 2 * 3')"));
        assertEquals("true", eval("as:formula('reference(\"ECUC-QUERY:" + DEF + "/ComGeneral/ComGain/UseDet\") == 1')"));
    }

    /** && does not resolve its right side when the left is false; a reference that does not resolve is an error */
    @Test
    void formulaReferences() throws Exception
    {
        // The same unresolvable reference throws on its own (next line), so "false" here proves
        // the right side was never evaluated.
        assertEquals("false", eval("as:formula('1 == 0 && reference(\"ECUC-QUERY:" + DEF + "/Nope/Q\") == 1')"));
        assertInstanceOf(FormulaEvaluationException.class, cause("as:formula('reference(\"ECUC-QUERY:" + DEF + "/Nope/Q\") == 1')"));
    }

    /** syntax errors of a formula and a query */
    @Test
    void syntaxErrors()
    {
        assertInstanceOf(AntlrRecognitionException.class, cause("as:formula('1 +')"));
        assertInstanceOf(AntlrRecognitionException.class, cause("as:formula('(1 == 1')"));
        // The count( call is left open. For a query, the cause is itself an
        // InvalidOperationException whose status code names the error.
        Throwable query = cause("as:ecucQuery('count(globalRef(\"X:" + DEF + "/ComConfig/ComSignal\")')");
        assertEquals(EcuCExprOperationStatus.CODE_ANTLR_SYNTAX_ERROR, ((InvalidOperationException) query).getStatus().getCode());
    }
}
