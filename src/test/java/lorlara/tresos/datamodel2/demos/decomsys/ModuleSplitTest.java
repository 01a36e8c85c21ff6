package lorlara.tresos.datamodel2.demos.decomsys;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import host.PluginHost;
import lorlara.tresos.datamodel2.resource.URI;
import lorlara.tresos.datamodel2.xdm.parser.XDMParserFactory;
import lorlara.tresos.lib2.util.OperationStatus;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ModuleSplit moves each module configuration of an ECU configuration into a package of its
 * module definition's name and writes an ECU configuration that references them. main cannot get
 * there with the blank option and property names of the first commit (see
 * the ModuleSplit section of README.md), so the test sets what main's option handling and schema scan
 * would set and calls splitModules, the method main delegates to.
 */
class ModuleSplitTest
{
    @TempDir
    Path m_dir;

    @Test
    void splitsModuleConfigurationsIntoOwnPackages() throws Exception
    {
        PluginHost.start();
        File input = copy("EcuConfig.xdm");
        File schema = copy("Demo_Defs.xdm");
        File target = m_dir.resolve("Split.xdm").toFile();
        File ecuOutput = m_dir.resolve("Ecu.xdm").toFile();

        // what initSchemaURIs does for each schema file of a module folder
        OperationStatus status = OperationStatus.getOkStatus();
        URI schemaUri = URI.createFileURI(schema, status);
        schemaUri.getResource(status).setContentType(XDMParserFactory.CONTENT_TYPE_XDM, status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        ModuleSplit.s_schemaURIs = new URI[] {schemaUri};
        ModuleSplit.parseContentType(input.getPath());
        Field outputFile = ModuleSplit.class.getDeclaredField("outputFile");
        outputFile.setAccessible(true);
        outputFile.set(null, ecuOutput);

        Method splitModules = ModuleSplit.class.getDeclaredMethod("splitModules", File.class, File.class);
        splitModules.setAccessible(true);
        splitModules.invoke(null, input, target);

        String split = Files.readString(target.toPath(), StandardCharsets.UTF_8);
        for (String module : new String[] {"Can", "Dio"})
        {
            assertTrue(split.contains("<d:ctr name=\"" + module + "\" type=\"AR-PACKAGE\">"), split);
            assertTrue(split.contains("<d:chc name=\"" + module + "\" type=\"AR-ELEMENT\" value=\"MODULE-CONFIGURATION\">"),
                split);
            assertTrue(split.contains("value=\"ASPath:/Demo_Defs/" + module + "\""), split);
        }
        assertTrue(split.contains("name=\"CanDevErrorDetect\" type=\"BOOLEAN\" value=\"true\""), split);
        assertFalse(split.contains("CanConfig"), split);
        assertFalse(split.contains("MyEcu"), split);

        String ecu = Files.readString(ecuOutput.toPath(), StandardCharsets.UTF_8);
        assertTrue(ecu.contains("<d:ctr name=\"MyEcu\" type=\"AR-PACKAGE\">"), ecu);
        assertTrue(ecu.contains("<d:chc name=\"MyEcuConfig\" type=\"AR-ELEMENT\""), ecu);
        assertTrue(ecu.contains("value=\"ASPath:/Can/Can\""), ecu);
        assertTrue(ecu.contains("value=\"ASPath:/Dio/Dio\""), ecu);
    }

    /** the stripper of the search-and-replace option ends on a start pattern with no '>' after it */
    @Test
    void replaceEndsOnAnUnclosedPattern()
    {
        StringReplace stripper = new StringReplace();
        stripper.addPattern("<DEFINITION-REF", "Demo_Defs", "Can");
        assertEquals("<DEFINITION-REF /Demo_Defs/Can", assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> stripper.replace("<DEFINITION-REF /Demo_Defs/Can")));
    }

    private File copy(String name) throws Exception
    {
        Path file = m_dir.resolve(name);
        try (InputStream in = getClass().getResourceAsStream("/modsplit/" + name))
        {
            Files.copy(in, file);
        }
        return file.toFile();
    }
}
