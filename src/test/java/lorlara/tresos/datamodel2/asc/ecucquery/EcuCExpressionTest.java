/*
 * Evaluates ECUC query expressions against the Com test model, which is loaded once for all tests.
 * eval returns each result as a string. code expects an InvalidOperationException and returns its
 * status code, so error cases compare codes rather than exception types. Queries name definition
 * elements by a destination type and a path under DEF; the forms tested are globalRef, localRef
 * and the ARXML reference element.
 */
package lorlara.tresos.datamodel2.asc.ecucquery;

import static lorlara.tresos.datamodel2.asc.ecucquery.ComModel.DEF;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.generated.operationstatus.EcuCExprOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * ECUC query expressions (EcuCExpression.evaluate) on the Com test model.
 */
class EcuCExpressionTest
{
    private static DataModel s_model;

    @BeforeAll
    static void load() throws Exception
    {
        s_model = ComModel.load();
    }

    private static String eval(String query) throws InvalidOperationException
    {
        return EcuCExpression.evaluate(query, s_model);
    }

    /** the status code an invalid query gives */
    private static String code(String query)
    {
        // Fails the test if the query does not throw.
        return assertThrows(InvalidOperationException.class, () -> eval(query)).getStatus().getCode();
    }

    /** job: a parameter value and a count of containers */
    @Test
    void queryValueAndCount() throws Exception
    {
        // A true boolean yields "1" through value, while strValue gives "true".
        assertEquals("1", eval("value(globalRef(\"ECUC-BOOLEAN-PARAM-DEF:" + DEF + "/ComGeneral/ComConfigurationUseDet\"))"));
        // The configuration has two ComSignal containers.
        assertEquals("2", eval("count(globalRef(\"ECUC-PARAM-CONF-CONTAINER-DEF:" + DEF + "/ComConfig/ComSignal\"))"));
    }

    /** the other functions, value types, localRef, the ARXML reference form and deref */
    @Test
    void functionsAndReferences() throws Exception
    {
        // Matches the handle ids of both signals, 7 at index 0 and 9 at index 1.
        String handleId = "globalRef(\"ECUC-INTEGER-PARAM-DEF:" + DEF + "/ComConfig/ComSignal/ComHandleId\")";
        assertEquals("9", eval("valueAt(" + handleId + ", 1)"));
        assertEquals("7", eval("strValueAt(" + handleId + ", 0)"));
        // localRef finds the float parameter just as globalRef would.
        assertEquals("2.5", eval("value(localRef(\"ECUC-FLOAT-PARAM-DEF:" + DEF + "/ComGeneral/ComGain\"))"));
        assertEquals("true", eval("strValue(globalRef(\"ECUC-BOOLEAN-PARAM-DEF:" + DEF + "/ComGeneral/ComConfigurationUseDet\"))"));
        // The ARXML reference element with a DEST attribute resolves to the same parameter.
        assertEquals("1", eval("value(<CONFIG-ELEMENT-DEF-GLOBAL-REF DEST=\"ECUC-BOOLEAN-PARAM-DEF\">" + DEF
            + "/ComGeneral/ComConfigurationUseDet</CONFIG-ELEMENT-DEF-GLOBAL-REF>)"));
        // a reference is followed, then the member of the referenced container is taken
        assertEquals("9", eval("value(deref(deref(globalRef(\"ECUC-REFERENCE-DEF:" + DEF + "/ComGeneral/ComMainSignalRef\"), \""
            + DEF + "/ComConfig/ComSignal\"), \"" + DEF + "/ComConfig/ComSignal/ComHandleId\"))"));
        // The reference's string value is the path of its target, Sig1, which is why the nested
        // deref above reaches handle id 9.
        assertEquals("/Cfg/Com/ComConfig/Sig1", eval("strValue(globalRef(\"ECUC-REFERENCE-DEF:" + DEF + "/ComGeneral/ComMainSignalRef\"))"));
        // Following ComConfig to its ComSignal members gives the two signals.
        assertEquals("2", eval("count(deref(globalRef(\"ECUC-PARAM-CONF-CONTAINER-DEF:" + DEF + "/ComConfig\"), \"" + DEF
            + "/ComConfig/ComSignal\"))"));
    }

    /** wrong queries give the code's status, not an exception of their own */
    @Test
    void errorsGiveStatus()
    {
        String handleId = "globalRef(\"ECUC-INTEGER-PARAM-DEF:" + DEF + "/ComConfig/ComSignal/ComHandleId\")";
        // Index 5 is past the two values that exist.
        assertEquals(EcuCExprOperationStatus.CODE_INDEX_OUT_OF_RANGE, code("valueAt(" + handleId + ", 5)"));
        // value needs a single input, but this query matches two parameters.
        assertEquals(EcuCExprOperationStatus.CODE_MORE_THAN_ONE_INPUT_FOR_FUNCTION, code("value(" + handleId + ")"));
        assertEquals(EcuCExprOperationStatus.CODE_NO_SUCH_DEFINITION_ELEMENT, code("value(globalRef(\"ECUC-BOOLEAN-PARAM-DEF:" + DEF + "/ComGeneral/Nope\"))"));
        // A container was given where a parameter is required.
        assertEquals(EcuCExprOperationStatus.CODE_NOT_A_PARAMETER, code("value(globalRef(\"ECUC-PARAM-CONF-CONTAINER-DEF:" + DEF + "/ComConfig\"))"));
        assertEquals(EcuCExprOperationStatus.CODE_DEREF_NO_SUCH_MEMBER, code("count(deref(globalRef(\"ECUC-PARAM-CONF-CONTAINER-DEF:" + DEF
            + "/ComConfig\"), \"/Nope\"))"));
        // The missing closing parenthesis is caught by the parser.
        assertEquals(EcuCExprOperationStatus.CODE_ANTLR_SYNTAX_ERROR, code("value(globalRef(\"ECUC-BOOLEAN-PARAM-DEF:" + DEF + "/ComGeneral/ComConfigurationUseDet\")"));
        // These two inputs give the syntax error code rather than a lookup code such as the one
        // for a missing definition element.
        assertEquals(EcuCExprOperationStatus.CODE_ANTLR_SYNTAX_ERROR, code("count(globalRef(\"X:" + DEF + "/ComConfig/ComSignal\")) + 1"));
        assertEquals(EcuCExprOperationStatus.CODE_ANTLR_SYNTAX_ERROR, code("deref(globalRef(\"X:" + DEF + "/ComConfig\"), \"ComSignal\")"));
    }
}
