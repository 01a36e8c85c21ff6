/*
 * JUnit tests of the command-line modes generate, verify, list, tree, convert, listrules and vsmd,
 * and of several generator details, run against the examples/cmdline project. Modes go through
 * run, which calls CommandLine.run with a fresh ok status. Generator tests write a template into
 * the temporary directory and call DefaultGenerator.generate on an empty DataModel. Shared state
 * is the plugins system property, set once in start and changed by one test only until its finally
 * block, plus CommandLine's info stream, which printed swaps. run is package-visible, so
 * AscModesTest reuses it.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.IPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.cryptocontainer.CryptoContainer;
import lorlara.tresos.lib2.util.OperationStatus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line modes on the README's example (examples/cmdline), run as main runs them
 * (PluginHost.start(), then run(args, status)) without main's System.exit.
 */
class CommandLineTest
{
    private static final String EXAMPLE = "examples/cmdline/";
    private static final String DEMO = EXAMPLE + "project/Demo.xdm";
    /** the module definition of module Demo (StMD for vsmd, vsmdcheck, xdmconvert) */
    private static final String STMD = EXAMPLE + "plugins/Demo/config/Demo.xdm";

    @TempDir
    Path m_dir;

    @BeforeAll
    static void start() throws Exception
    {
        PluginHost.start();
        // Set after the host has started and before any test runs, so every mode finds module Demo
        // under the example plugins folder; the property is process-wide and stays set for all
        // tests of the run.
        System.setProperty(CommandLine.PROP_PLUGINS, EXAMPLE + "plugins"); // as -Dlorlara.tresos.plugins=...
    }

    @Test
    void generateWritesTheExpectedFile() throws Exception
    {
        // Writes the generated files into the temporary directory; the header must match the
        // stored expected file byte for byte, so even a changed line end fails.
        OperationStatus status = run("generate", "-o", m_dir.toString(), DEMO);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        assertArrayEquals(Files.readAllBytes(Path.of(EXAMPLE + "expected/Demo_Cfg.h")), Files.readAllBytes(m_dir.resolve("Demo_Cfg.h")));
        assertFalse(Files.exists(m_dir.resolve("Demo_Ext.h"))); // the template SKIPFILEs itself
        assertTrue(codes(status).contains(GeneratorOperationStatus.CODE_GENERATOR_WARNING)); // the WARNING in NOCODE
    }

    @Test
    void generateFindsTheConfigurationNamedWithoutItsExtension() throws Exception
    {
        // The configuration is named without .xdm, so the mode must still resolve Demo.xdm and
        // produce the same header.
        OperationStatus status = run("generate", "-o", m_dir.toString(), EXAMPLE + "project/Demo");
        assertTrue(status.isOk(), status.getErrorMessage(true));
        assertTrue(Files.exists(m_dir.resolve("Demo_Cfg.h")));
    }

    @Test
    void everyTemplateOfARunHasTheDate() throws Exception
    {
        // The template prints the $date variable inside CODE, so a blank output would mean the
        // variable was missing in that run.
        Files.writeString(m_dir.resolve("d.txt"), "[!CODE!][!\"$date\"!][!ENDCODE!]");
        DefaultGenerator generator = new DefaultGenerator();
        DataModel model = new DataModel();
        for (int i = 0; i < 2; i++) // one generator, a new path context a template, as CommandLine runs them
        {
            StringWriter out = new StringWriter();
            OperationStatus status = OperationStatus.getOkStatus();
            // Each pass builds a new XPath path context on the model's root node and reads the
            // template through a CryptoContainer over the temporary directory, while the generator
            // object is reused; the second pass therefore checks that $date is still defined for a
            // later template.
            generator.generate((IPathContext) IDataModelFactory.INSTANCE.createPathContext("XPath",
                new XPathPointer(model.getRootNode(), model.getRootNode(), 1, null)), new CryptoContainer(m_dir.toFile()).getFile("d.txt"), out, status);
            assertTrue(status.isOk(), status.getErrorMessage(true));
            assertFalse(out.toString().isBlank());
        }
    }

    @Test
    void autospacingOffLeavesTheBlanksOfSilentLines() throws Exception
    {
        // Trace: A and its line feed are written; on the next line, the two blanks before
        // [!NOCODE!] stay while the line feed and blanks inside NOCODE are dropped; the line feed
        // after [!ENDNOCODE!] stays, and then B follows with its line feed.
        Files.writeString(m_dir.resolve("t.txt"), "[!AUTOSPACING \"OFF\"!][!CODE!]\nA\n  [!NOCODE!]\n  [!ENDNOCODE!]\nB\n[!ENDCODE!]\n");
        DataModel model = new DataModel();
        StringWriter out = new StringWriter();
        OperationStatus status = OperationStatus.getOkStatus();
        new DefaultGenerator().generate((IPathContext) IDataModelFactory.INSTANCE.createPathContext("XPath",
            new XPathPointer(model.getRootNode(), model.getRootNode(), 1, null)), new CryptoContainer(m_dir.toFile()).getFile("t.txt"), out, status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        assertTrue(out.toString().replace("\r\n", "\n").endsWith("A\n  \nB\n"), out.toString()); // on: "A\nB\n"
    }

    @Test
    void includeByXPathTakesOnlyTheCurrentFileAndPreparesItsLines() throws Exception
    {
        // a.m and b.m hold a single letter each with no line feed; w.m holds a WHEN with a false
        // condition before its line end.
        Files.writeString(m_dir.resolve("a.m"), "A");
        Files.writeString(m_dir.resolve("b.m"), "B");
        Files.writeString(m_dir.resolve("w.m"), "x[!WHEN \"false()\"!]\ny\n");
        OperationStatus status = OperationStatus.getOkStatus();
        // The include name is an XPath built from $i, so pass 1 includes a.m and pass 2 includes
        // b.m; the expected text shows each include ending its one letter with a line feed, and
        // w.m giving only y and its line feed because the WHEN line is dropped together with its
        // line end.
        String out = generated("[!CODE!][!FOR \"i\" = \"1\" TO \"2\"!][!INCLUDE \"?concat(substring('ab', $i, 1), '.m')\"!]|[!ENDFOR!]\n"
            + "[!INCLUDE \"w.m\"!][!ENDCODE!]", status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        assertEquals("A\n|B\n|\ny\n", out); // was "A\n|A\nB\n|\n\ny\n": b.m added to a.m, the WHEN line end kept
    }

    @Test
    void ifTakesTheFirstOfTwoEqualConditions() throws Exception
    {
        OperationStatus status = OperationStatus.getOkStatus();
        // Both the IF and the last ELSEIF hold true(); the first one wins, giving A, and the
        // repeated condition yields exactly one warning or error, carrying the
        // duplicate-expression code.
        assertEquals("A", generated("[!CODE!][!IF \"true()\"!]A[!ELSEIF \"false()\"!]B[!ELSEIF \"true()\"!]C[!ENDIF!][!ENDCODE!]", status));
        assertEquals(List.of(GeneratorOperationStatus.CODE_DUPLICATE_IF_EXPRESSION), codes(status));
    }

    @Test
    void verifyTakesAConfigurationInAFolderWithBlanks() throws Exception
    {
        // Copies Demo.xdm into a folder whose name contains a blank, so the path given to verify
        // has a blank in it.
        Path demo = Files.copy(Path.of(DEMO), Files.createDirectories(m_dir.resolve("my project")).resolve("Demo.xdm"));
        OperationStatus status = run("verify", demo.toString());
        assertTrue(status.isOk(), status.getErrorMessage(true)); // was split at the blank: MISSING_CONFIGFILE
    }

    @Test
    void verifyAcceptsDemoAndRefusesDemoBad()
    {
        OperationStatus status = run("verify", DEMO);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        // DemoBad.xdm must fail verification, and its entries must include the generator ASSERT
        // code.
        status = run("verify", EXAMPLE + "project/DemoBad.xdm");
        assertFalse(status.isOk());
        assertTrue(codes(status).contains(GeneratorOperationStatus.CODE_GENERATOR_ASSERT), status.getErrorMessage(true));
    }

    @Test
    void verifyReportsTheModelErrorsOfTheConfigurationsItHandles() throws Exception
    {
        // DemoRange.xdm holds a value outside its range; the expected message names the value 300
        // and the bounds 0 and 255.
        OperationStatus status = run("verify", EXAMPLE + "project/DemoRange.xdm");
        assertFalse(status.isOk());
        assertTrue(codes(status).contains(NodeOperationStatus.CODE_INVALID_ATTRIBUTE_MSG), status.getErrorMessage(true));
        assertTrue(status.getErrorMessage(true).contains("The value 300 is out of range (value >= 0 and value <= 255)."), status.getErrorMessage(true));
        // a second module Other whose configuration has the same error: -g Demo verifies Demo's only, -a all of them
        Path plugins = Files.createDirectories(m_dir.resolve("plugins/Other/config")).getParent().getParent();
        Files.createSymbolicLink(plugins.resolve("Demo"), Path.of(EXAMPLE + "plugins/Demo").toAbsolutePath());
        Files.writeString(plugins.resolve("Other/config/Other.xdm"), Files.readString(Path.of(STMD)).replace("Demo", "Other"));
        // The Other configuration is DemoRange.xdm with the same renaming, so it carries the same
        // out-of-range value.
        Path other = Files.writeString(m_dir.resolve("Other.xdm"), Files.readString(Path.of(EXAMPLE + "project/DemoRange.xdm")).replace("Demo", "Other"));
        // Points the modes at the new plugins folder; the finally block restores the example
        // folder, so later tests do not depend on the order in which tests run.
        System.setProperty(CommandLine.PROP_PLUGINS, plugins.toString());
        try
        {
            // Both configurations are passed each time; only the -a switch decides whether Other's
            // out-of-range value is checked and makes the run fail.
            status = run("verify", "-g", "Demo", DEMO, other.toString());
            assertTrue(status.isOk(), status.getErrorMessage(true));
            assertFalse(run("verify", "-g", "Demo", "-a", DEMO, other.toString()).isOk());
        } finally
        {
            System.setProperty(CommandLine.PROP_PLUGINS, EXAMPLE + "plugins");
        }
    }

    @Test
    void listPrintsTheModules()
    {
        // Only module Demo lies under the example plugins folder, so the list has exactly one
        // entry.
        assertEquals("Available modules:\n  Demo\n", printed("list"));
    }

    @Test
    void treePrintsSchemaAndConfiguration()
    {
        // tree prints one line per node: schema nodes carry an XPath under TS_Demo, and
        // configuration nodes carry one under Demo, where container ChB has Id 2.
        String tree = printed("tree", DEMO);
        assertTrue(tree.contains("  IntegerSchemaNode(NAME=Id, TYPE=INTEGER, VALUE=, XPath=/AUTOSAR/TOP-LEVEL-PACKAGES/TS_Demo/ELEMENTS/Demo/Channels/Channel/Id)\n"), tree);
        assertTrue(tree.contains("  VariableDataNode(NAME=Id, TYPE=INTEGER, VALUE=2, XPath=/AUTOSAR/TOP-LEVEL-PACKAGES/Demo/ELEMENTS/Demo/Channels/ChB/Id)\n"), tree);
    }

    @Test
    void convertWritesTheConfigurationBack() throws Exception
    {
        Path target = m_dir.resolve("Demo_converted.xdm");
        // convert reads the configuration and writes it to the target; the checks look for the DEF
        // attribute pointing at the module definition, container ChB and its Id value 2.
        OperationStatus status = run("convert", DEMO, target.toString());
        assertTrue(status.isOk(), status.getErrorMessage(true));
        String xdm = Files.readString(target, StandardCharsets.UTF_8);
        assertTrue(xdm.contains("<a:a name=\"DEF\" value=\"ASPath:/TS_Demo/Demo\"/>"), xdm);
        assertTrue(xdm.contains("<d:ctr name=\"ChB\" type=\"IDENTIFIABLE\">"), xdm);
        assertTrue(xdm.contains("<d:var name=\"Id\" type=\"INTEGER\" value=\"2\"/>"), xdm);
        assertFalse(xdm.contains("MODULE-DEF"), xdm); // the configuration only, not the schema
    }

    @Test
    void listrulesPrintsTheRegisteredRules()
    {
        // The count in parentheses is not checked; EB06 must be listed together with its ruleset
        // line EB.
        String rules = printed("listrules");
        assertTrue(rules.startsWith("Registered rules ("), rules);
        assertTrue(rules.contains("EB06\n") && rules.contains("  rulesets: EB\n"), rules);
    }

    @Test
    void vsmdMovesTheModuleDefinitionIntoTheVendorPackage() throws Exception
    {
        Path vsmd = m_dir.resolve("Demo_vsmd.xdm");
        // Takes the StMD, the output path and the vendor package name; the result must hold the
        // TS_Vendor package and a REFINED_MODULE_DEF reference back to ASPath:/TS_Demo/Demo, with
        // no quoted TS_Demo name left.
        OperationStatus status = run("vsmd", STMD, vsmd.toString(), "TS_Vendor");
        assertTrue(status.isOk(), status.getErrorMessage(true));
        String xdm = Files.readString(vsmd, StandardCharsets.UTF_8);
        assertTrue(xdm.contains("<d:ctr name=\"TS_Vendor\" type=\"AR-PACKAGE\">"), xdm);
        assertTrue(xdm.contains("<d:ref type=\"REFINED_MODULE_DEF\" value=\"ASPath:/TS_Demo/Demo\"/>"), xdm);
        assertFalse(xdm.contains("\"TS_Demo\""), xdm);
    }

    @Test
    void wrongModeGivesWrongFirstParameter()
    {
        // An unknown mode must give exactly one warning or error, with the wrong-first-parameter
        // code.
        OperationStatus status = run("bogus");
        assertEquals(List.of(GeneratorOperationStatus.CODE_WRONG_FIRST_PARAMETER), codes(status));
    }

    /** runs the command line as main does, without its System.exit */
    static OperationStatus run(String... args)
    {
        // Each call gets its own ok status, so entries never carry over between runs, and callers
        // inspect exactly what this run reported.
        OperationStatus status = OperationStatus.getOkStatus();
        new CommandLine().run(args, status);
        return status;
    }

    /** runs the mode with an ok status and returns what it printed (line ends \n) */
    private static String printed(String... args)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Captures the info stream that the modes tested with this helper print to; the finally
        // block restores System.out even when the status check fails.
        CommandLine.setInfoOutputStream(new PrintStream(out, true, StandardCharsets.UTF_8));
        try
        {
            OperationStatus status = run(args);
            assertTrue(status.isOk(), status.getErrorMessage(true));
        } finally
        {
            CommandLine.setInfoOutputStream(System.out);
        }
        return out.toString(StandardCharsets.UTF_8).replace("\r\n", "\n");
    }

    /** generates the template text (file t.txt in m_dir) on an empty model; line ends \n */
    private String generated(String template, OperationStatus status) throws Exception
    {
        // Each call overwrites t.txt, so one test can generate several templates in turn.
        Files.writeString(m_dir.resolve("t.txt"), template);
        DataModel model = new DataModel();
        StringWriter out = new StringWriter();
        // The path context starts at the empty model's root node; the caller's status is filled
        // in, so the caller can inspect its entries afterwards.
        new DefaultGenerator().generate((IPathContext) IDataModelFactory.INSTANCE.createPathContext("XPath",
            new XPathPointer(model.getRootNode(), model.getRootNode(), 1, null)), new CryptoContainer(m_dir.toFile()).getFile("t.txt"), out, status);
        return out.toString().replace("\r\n", "\n");
    }

    /** the codes of the status's warnings and errors */
    private static List<String> codes(OperationStatus status)
    {
        List<String> codes = new ArrayList<String>();
        // The mask combines both severities, so errors and warnings are collected in the order the
        // status returns them and info entries are left out.
        for (OperationStatus entry : status.getEntries(OperationStatus.ERROR | OperationStatus.WARNING))
            codes.add(entry.getCode());
        return codes;
    }
}
