/*
 * Loads the example module definitions and configurations into a fresh DataModel per test and
 * checks the AUTOSAR structure API on them. The first test binds a configuration to its
 * definition, adds it to a new ECU configuration and loads a changed copy, which must merge into
 * the same configuration. The second test checks that a vendor-specific definition refining the
 * standard one keeps its configuration bound through renames and moves of the configuration and of
 * the definition itself. loadDefs and loadConfigs share the file-to-model path: build a file URI,
 * import, then drop the resource.
 */
package lorlara.tresos.datamodel2.asc.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;

import host.PluginHost;
import lorlara.tresos.datamodel2.asc.utility.internal.ARElementInternal;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerSchemaNode;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.resource.ResourceManager;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.lib2.util.OperationStatus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The AUTOSAR structure API on the README's example (examples/asc): module definitions and configurations,
 * ECU configuration, merge, and a vendor-specific module definition.
 */
class ECUStructureTest
{
    /**
     * Relative path, resolved against the working directory by getAbsoluteFile, so tests must run
     * from the project root.
     */
    private static final String EXAMPLE = "examples/asc/";

    @BeforeAll
    static void start() throws Exception
    {
        // Runs once for the class, before either test builds its DataModel.
        PluginHost.start();
    }

    @Test
    void loadBindEcuConfigurationAndMerge() throws Exception
    {
        // One status collects the problems of every step; each assertion prints its error message
        // on failure.
        OperationStatus st = OperationStatus.getOkStatus();
        DataModel dm = new DataModel();
        assertEquals(1, loadDefs(dm, "Demo_StMD.xdm", st).size(), st.getErrorMessage(true));
        assertEquals(1, loadConfigs(dm, "Demo_Cfg.xdm", st).size(), st.getErrorMessage(true));

        ContainerSchemaNode def = ModuleDefinition.get(dm, "AUTOSAR/EcucDefs", "Demo", st);
        ContainerDataNode cfg = ModuleConfiguration.get(dm, "Demo", "Demo", st);
        assertTrue(cfg.isBound());
        // Binding must resolve to the very schema node instance that the definition lookup
        // returns, not an equal copy.
        assertSame(def, ModuleDefinition.get(cfg));

        ContainerDataNode ecu = ECUConfiguration.create(dm, "EcuPkg", "MyEcu", true, st);
        ECUConfiguration.addModuleConfig(ecu, cfg, st);
        assertTrue(st.isOk(), st.getErrorMessage(true));
        assertEquals(List.of(cfg), ECUConfiguration.getModuleConfigs(ecu));

        // Demo_Cfg.xdm sets DemoSpeed to 42; loading Demo_Cfg2.xdm into the same model must change
        // it to 99 in the existing configuration rather than add a second one.
        assertEquals("42", speed(dm));
        loadConfigs(dm, "Demo_Cfg2.xdm", st); // merge: the same configuration changed
        assertTrue(st.isOk(), st.getErrorMessage(true));
        assertEquals("99", speed(dm));
        // A fresh lookup after the merge must still find a bound configuration.
        assertTrue(ModuleConfiguration.get(dm, "Demo", "Demo", st).isBound());
    }

    @Test
    void vendorSpecificDefinitionKeepsItsConfigurationsBound() throws Exception
    {
        OperationStatus st = OperationStatus.getOkStatus();
        DataModel dm = new DataModel();
        loadDefs(dm, "Demo_StMD.xdm", st);
        loadDefs(dm, "Demo_VSMD_bad.xdm", st);
        assertTrue(st.isOk(), st.getErrorMessage(true));
        ContainerSchemaNode stmd = ModuleDefinition.get(dm, "AUTOSAR/EcucDefs", "Demo", st);
        ContainerSchemaNode vsmd = ModuleDefinition.get(dm, "Vendor", "Demo", st);
        // Only the definition loaded from the vendor file counts as a VSMD, and it refines the
        // standard definition instance.
        assertFalse(ModuleDefinition.isVSMD(stmd, st));
        assertTrue(ModuleDefinition.isVSMD(vsmd, st));
        assertSame(stmd, ModuleDefinition.getRefinedModuleDef(vsmd, st));

        ContainerDataNode c = ModuleConfiguration.create(vsmd, "Cfg", "DemoV", true, st);
        assertSame(vsmd, ModuleDefinition.get(c));
        // Renaming and moving keep the node's identity: lookups under the new name and package
        // return the same instance, still bound to the VSMD.
        ARElementInternal.rename(c, "DemoW", false, st);
        assertSame(c, ModuleConfiguration.get(dm, "Cfg", "DemoW", st));
        ARElementInternal.move(List.of(c), "Other/Sub", false, st);
        assertTrue(st.isOk(), st.getErrorMessage(true));
        assertSame(c, ModuleConfiguration.get(dm, "Other/Sub", "DemoW", st));
        assertTrue(c.isBound());
        assertSame(vsmd, ModuleDefinition.get(c));

        // moving the definition rebinds its configuration under the new DEF; the refinement stays
        ARElementInternal.move(List.of(vsmd), "Vendor2", false, st);
        assertTrue(st.isOk(), st.getErrorMessage(true));
        assertSame(vsmd, ModuleDefinition.get(dm, "Vendor2", "Demo", st));
        // After the move, DEF reads /Vendor2/Demo, the definition's new package path.
        assertEquals("ASPath:/Vendor2/Demo", c.getAttributeValueAsString(IAttributeConstants.ATTR_DEF));
        assertTrue(c.isBound());
        assertSame(vsmd, ModuleDefinition.get(c));
        assertSame(stmd, ModuleDefinition.getRefinedModuleDef(vsmd, st));
    }

    /** DemoSpeed of the configuration /Demo/Demo (a parameter is no referrable: no ASPath of its own) */
    private static String speed(DataModel dm) throws Exception
    {
        ContainerDataNode cfg = ModuleConfiguration.get(dm, "Demo", "Demo", OperationStatus.getOkStatus());
        // A parameter has no ASPath, so it is reached by a relative path from its configuration
        // container.
        return cfg.getINodeByPath("DemoGeneral/DemoSpeed", PathPointer.TargetModel.NO_SYSTEM).getValue();
    }

    private static List<ContainerSchemaNode> loadDefs(DataModel dm, String file, OperationStatus st)
    {
        URI uri = URI.createFileURI(new File(EXAMPLE + file).getAbsoluteFile(), st);
        List<ContainerSchemaNode> defs = ASLoadSaveUtility.loadAndImportModuleDefs(uri, dm, null, null, null, st);
        // The resource is removed with a throwaway status so that problems of removal never enter
        // st; the imported nodes stay in dm.
        ResourceManager.INSTANCE.removeResource(uri, OperationStatus.getOkStatus());
        return defs;
    }

    private static List<ContainerDataNode> loadConfigs(DataModel dm, String file, OperationStatus st)
    {
        URI uri = URI.createFileURI(new File(EXAMPLE + file).getAbsoluteFile(), st);
        List<ContainerDataNode> configs = ASLoadSaveUtility.loadAndImportModuleConfigs(uri, dm, null, null, null, st);
        ResourceManager.INSTANCE.removeResource(uri, OperationStatus.getOkStatus());
        return configs;
    }
}
