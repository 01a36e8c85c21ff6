/*
 * Registers a postbuild setup contribution in the Eclipse extension registry and installs
 * CriterionValues as the variant data provider. It then resolves VARIANTS attributes of Com
 * signals against the active selectable variant. CriterionValues maps Var_A to Market 1 and any
 * other variant to 2, and it resolves only the SC_Feature system constant, to 1. The tests switch
 * the active variant and restore Var_A, and build single-condition attributes on Sig0 to cover
 * missing, unknown and unparsable parts. unregister removes the extension point and clears the
 * provider class, then checks that no active selectable reference is found.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import static lorlara.tresos.datamodel2.asc.ecucquery.ComModel.node;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lorlara.tresos.datamodel2.asc.ecucquery.ComModel;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.variants.IVariantDataProvider;
import lorlara.tresos.datamodel2.data.variants.PostbuildSetupRegistry;
import lorlara.tresos.datamodel2.data.variants.Selectable;
import lorlara.tresos.datamodel2.data.variants.VariantDataProviderFactory;
import lorlara.tresos.datamodel2.data.variants.VariantStructure;
import lorlara.tresos.datamodel2.generated.operationstatus.VariantOperationStatus;
import lorlara.tresos.lib2.util.OperationStatus;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Post-build variant conditions (VARIANTS attributes, VariantAttribute.resolveFormula) on the Com test model. The product's
 * part is played here: its AUTOSAR plug-in registers where the selectable variants and the active one are configured
 * (extension point postbuildSetup), and its system model gives the criterion values of each variant (CriterionValues).
 */
@SuppressWarnings("deprecation")
class VariantAttributeTest
{
    /**
     * The postbuild setup contribution is made in this contributor's name.
     */
    private static final String SETUP_POINT_OWNER = "lorlara.tresos.autosar2.api";
    /**
     * Prefix of the parameter paths where the selectable variant references and the active
     * selectable and loadable references are read.
     */
    private static final String PB_SETUP = "ASPath:/AUTOSAR/EcucDefs/PbSetup/General/";
    private static final String VAR_A = "/EB/PostBuildSelectable/Var_A";
    private static final String VAR_B = "/EB/PostBuildSelectable/Var_B";
    private static final String MARKET = "/EB/PostBuildSelectable/Criterions/Market";

    /**
     * Shared by all tests and loaded once in load(), so a test that changes the active variant
     * must restore it.
     */
    private static DataModel s_model;

    /** The system model's part: criterion values per selectable variant, and the system constants. */
    public static class CriterionValues implements IVariantDataProvider
    {
        private final DataModel m_model;

        public CriterionValues(DataModel model)
        {
            m_model = model;
        }

        @Override
        public String resolveCriterion(String criterionName, OperationStatus status)
        {
            // Criterion values come from the active selectable variant; with no active variant the
            // criterion resolves to null.
            Selectable active = m_model.getVariantStructure().getActiveSelectableVariant(status);
            return (active == null) ? null : getCriterionValues(active.getVariantPath()).get(criterionName);
        }

        @Override
        public Map<String, String> getCriterionValues(String variantPath)
        {
            // Each variant has only the Market criterion: 1 for Var_A and 2 for any other path,
            // Var_B included.
            return Map.of(MARKET, VAR_A.equals(variantPath) ? "1" : "2");
        }

        @Override
        public String resolveReference(String path)
        {
            // Only SC_Feature resolves, to 1; any other path gives null.
            return "/EB/SystemConstants/SC_Feature".equals(path) ? "1" : null;
        }

        @Override
        public String[] getSupportedDestTypes()
        {
            // Only software system constants are offered, which is the kind that the
            // SW-SYSTEMCONST reference in Sig1's formula asks for.
            return new String[] {DESTTYPE_SW_SYSTEMCONST};
        }
    }

    @BeforeAll
    static void load() throws Exception
    {
        s_model = ComModel.load();
        // The contribution declares the extension point itself, plus one configuration whose three
        // attributes point at the PbSetup parameters.
        String setup = "<plugin><extension-point id=\"plugin.postbuildSetup\" name=\"postbuild setup\"/>"
            + "<extension point=\"" + PostbuildSetupRegistry.EXTENSION_POINT_ID + "\"><configuration id=\"test\""
            + " selectableRefs=\"" + PB_SETUP + "SelectableRef\" activeSelectableRef=\"" + PB_SETUP + "ActiveSelectableRef\""
            + " activeLoadableRef=\"" + PB_SETUP + "ActiveLoadableRef\"/></extension></plugin>";
        RegistryFactory.getRegistry().addContribution(new ByteArrayInputStream(setup.getBytes(StandardCharsets.UTF_8)),
            ContributorFactorySimple.createContributor(SETUP_POINT_OWNER), false, "postbuildSetup", null, null);
        // reInitialize rereads the registry so the new configuration is seen; the provider class
        // is set before the model's variant structure is reset.
        PostbuildSetupRegistry.getInstance().reInitialize();
        VariantDataProviderFactory.setProviderClass(CriterionValues.class);
        s_model.getVariantStructure().reset();
    }

    @AfterAll
    static void unregister() throws Exception
    {
        IExtensionRegistry registry = RegistryFactory.getRegistry();
        // Removes only the extension point declared in load(); the check below then expects no
        // active selectable reference after the registry is reread.
        IExtensionPoint point = registry.getExtensionPoint(PostbuildSetupRegistry.EXTENSION_POINT_ID);
        if (point != null)
            registry.removeExtensionPoint(point, null);
        PostbuildSetupRegistry.getInstance().reInitialize();
        VariantDataProviderFactory.setProviderClass(null);
        assertNull(PostbuildSetupRegistry.getInstance().getActiveSelectableRef(s_model));
    }

    private static INode signal(String name) throws Exception
    {
        // Signals are the children of the ComSignal list under ComConfig, looked up by name.
        return ComModel.child(ComModel.child(node(s_model, "/Cfg/Com/ComConfig"), "ComSignal"), name);
    }

    private static boolean resolve(String signal, OperationStatus status) throws Exception
    {
        INode node = signal(signal);
        // Uses the VARIANTS attribute stored on the signal in the Com model.
        return ((VariantAttribute) node.getAttribute("VARIANTS")).resolveFormula(node, status);
    }

    /** resolves a VARIANTS attribute of one post-build condition on Sig0 */
    private static boolean resolve(String criterion, String condition, OperationStatus status) throws Exception
    {
        // The attribute is built fresh instead of read from the model, and it is evaluated in the
        // context of Sig0.
        VariantAttribute attribute = new VariantAttribute("VARIANTS");
        attribute.addPbvCond(new VariantAttribute.PostBuildVariantCondition(criterion, condition));
        return attribute.resolveFormula(signal("Sig0"), status);
    }

    /** job: a signal exists in the variants whose criterion value its condition names */
    @Test
    void conditionFollowsActiveVariant() throws Exception
    {
        VariantStructure variants = s_model.getVariantStructure();
        OperationStatus status = OperationStatus.getOkStatus();
        assertTrue(variants.isSelectableActive());
        assertEquals(VAR_A, variants.getActiveSelectableVariant(status).getVariantPath());
        // Sig0: Market == 1; Sig1: Market == reference("SW-SYSTEMCONST:/EB/SystemConstants/SC_Feature") + 1
        assertTrue(resolve("Sig0", status));
        // Under Var_A Market is 1, so Sig0's 1 == 1 holds and Sig1's 1 == 1 + 1 does not.
        assertFalse(resolve("Sig1", status));
        // isPartOfCurrentVariant must agree with the formula result.
        assertFalse(signal("Sig1").isPartOfCurrentVariant());

        // Under Var_B Market is 2, so Sig0's 2 == 1 fails and Sig1's 2 == 1 + 1 holds.
        variants.setActiveSelectable(variants.getSelectable(VAR_B), status);
        try
        {
            assertFalse(resolve("Sig0", status));
            assertTrue(resolve("Sig1", status));
            assertFalse(signal("Sig0").isPartOfCurrentVariant());
            assertTrue(signal("Sig1").isPartOfCurrentVariant());
        }
        finally
        {
            // s_model is shared, and the other tests expect Var_A to be active, so it is restored
            // even when an assertion fails.
            variants.setActiveSelectable(variants.getSelectable(VAR_A), status);
        }
        // The single status is checked after the restore, so an error from any step, the switch
        // back included, fails the test.
        assertTrue(status.isOk(), status.getErrorMessage(true));
    }

    /** what does not decide: no active loadable, an unknown criterion, a formula that does not parse */
    @Test
    void undecidedConditionsKeepTheNode() throws Exception
    {
        OperationStatus status = OperationStatus.getOkStatus();
        INode sig1 = signal("Sig1");
        // LOADABLES_ONLY considers only loadable criteria; with no active loadable, Sig1's
        // condition decides nothing, so the node is kept and no error is added.
        assertTrue(((VariantAttribute) sig1.getAttribute("VARIANTS")).resolveFormula(sig1,
            VariantAttribute.CriterionSelection.LOADABLES_ONLY, status));
        assertTrue(status.isOk(), status.getErrorMessage(true));

        // Market is 1 under Var_A, so condition 2 gives a decided false, unlike the undecided
        // cases that follow.
        assertFalse(resolve(MARKET, "2", status));
        // An unknown criterion keeps the node; the reason is recorded as the first child of the
        // status.
        assertTrue(resolve("/EB/PostBuildSelectable/Criterions/Unknown", "1", status));
        assertEquals(VariantOperationStatus.CODE_NO_SUCH_CRITERION, status.getChilds().get(0).getCode());

        // A fresh status, so the formula error becomes its first child.
        status = OperationStatus.getOkStatus();
        // 1 + does not parse; the node is kept and the error is recorded instead.
        assertTrue(resolve(MARKET, "1 +", status));
        assertEquals(VariantOperationStatus.CODE_INVALID_FORMULA, status.getChilds().get(0).getCode());
    }

    /** a post-build condition read without its criterion or its condition decides nothing, and compares */
    @Test
    void incompleteConditionsKeepTheNode() throws Exception
    {
        OperationStatus status = OperationStatus.getOkStatus();
        // A condition with no criterion keeps the node.
        assertTrue(resolve(null, "2", status));
        VariantAttribute noCondition = new VariantAttribute("VARIANTS");
        // The no-argument constructor plus setMatchingCriterionRef gives a condition that has a
        // criterion but no condition text.
        VariantAttribute.PostBuildVariantCondition condition = new VariantAttribute.PostBuildVariantCondition();
        condition.setMatchingCriterionRef(MARKET);
        noCondition.addPbvCond(condition);
        assertTrue(noCondition.resolveFormula(signal("Sig0"), status));
        // Neither incomplete condition adds an entry to the status.
        assertTrue(status.isOk(), status.getErrorMessage(true));

        // Both attributes are built the same way, and each starts with a condition whose criterion
        // is null, so the comparison must handle a null criterion.
        VariantAttribute[] attributes = new VariantAttribute[2];
        for (int i = 0; i < 2; i++)
        {
            attributes[i] = new VariantAttribute("VARIANTS");
            attributes[i].addPbvCond(new VariantAttribute.PostBuildVariantCondition(null, "1"));
            attributes[i].addPbvCond(new VariantAttribute.PostBuildVariantCondition(MARKET, "2"));
        }
        assertTrue(VariantAttribute.equals(attributes[0], attributes[1]));
    }
}
