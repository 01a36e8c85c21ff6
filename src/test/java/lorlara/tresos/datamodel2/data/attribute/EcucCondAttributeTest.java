package lorlara.tresos.datamodel2.data.attribute;

import static lorlara.tresos.datamodel2.asc.ecucquery.ComModel.node;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.datamodel2.asc.ecucquery.ComModel;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Formula conditions of the XDM (EcucCond, EcucValidCond) whose references are ECUC queries, on the Com test model.
 */
class EcucCondAttributeTest
{
    /**
     * Loaded once and shared. The tests only read attributes and never change the model.
     */
    private static DataModel s_model;

    @BeforeAll
    static void load() throws Exception
    {
        s_model = ComModel.load();
    }

    /** the data node of a ComGeneral parameter of the Com configuration */
    private static INode param(String name) throws InvalidOperationException
    {
        // ComGain, ComRetries and ComTimeout are parameters below ComGeneral of /Cfg/Com.
        return ComModel.child(node(s_model, "/Cfg/Com/ComGeneral"), name);
    }

    /** job: the ENABLE condition of a parameter, resolved through its ECUC query */
    @Test
    void enableCondition() throws Exception
    {
        // reference(UseDet) == 1, UseDet = value(ComConfigurationUseDet) = 1
        assertTrue(param("ComGain").getAttributeValueAsBoolean("ENABLE"));
        // reference(Signals) > 2, Signals = count(ComSignal) = 2
        assertFalse(param("ComRetries").getAttributeValueAsBoolean("ENABLE"));
    }

    /** EcucValidCond: one message for each formula that is false; the query is found through the formula's name */
    @Test
    void validCondition() throws Exception
    {
        INode retries = param("ComRetries");
        // getValues is given the node itself. The result holds one message for each false formula,
        // so every other formula of ComRetries holds.
        String[] messages = retries.getAttribute("INVALID").getValues(retries);
        // The message is compared verbatim, so any change to its text breaks this test.
        assertArrayEquals(new String[] {"Ecuc Validation error occured for the formula : SecondId"}, messages);
    }

    /** a formula with a syntax error gives the code's status and message */
    @Test
    void syntaxErrorGivesStatus() throws Exception
    {
        INode timeout = param("ComTimeout");
        // The syntax error shows only when the attribute is evaluated. Loading the model in load()
        // succeeded.
        InvalidOperationException ex = assertThrows(InvalidOperationException.class,
            () -> timeout.getAttribute("ENABLE").getValues(timeout));
        // The status code identifies the error kind. '1 +' has 3 characters, so position 3 is just
        // past its end, where the missing operand would stand.
        assertEquals(NodeOperationStatus.CODE_INVALID_ECUC_COND_FORMULA, ex.getStatus().getCode());
        // the message names the node, whose path asks the failing condition again (was a StackOverflowError)
        assertTrue(ex.getMessage().matches("Invalid EcucCond formula in attribute ENABLE of VariableDataNode\\(NAME=ComTimeout, .*\\): "
            + "Syntax error in formula '1 \\+' at position 3: operand expected at the end"), ex.getMessage());
    }
}
