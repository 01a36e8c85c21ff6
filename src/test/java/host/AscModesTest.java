/*
 * JUnit tests that drive the vsmdcheck and xdmconvert command-line modes on the example files
 * under examples/asc, through CommandLineTest.run. The plugin host is started once for the class,
 * and each test writes into its own temporary directory. The helper printed captures what a mode
 * writes to System.out and checks whether its status is ok.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import lorlara.tresos.lib2.util.OperationStatus;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AUTOSAR modes on the README's example (examples/asc), beyond CommandLineTest (which runs vsmd on
 * examples/cmdline): rule violations in text and XML, and a real ASC 2.x conversion.
 */
class AscModesTest
{
    private static final String EXAMPLE = "examples/asc/";
    private static final String STMD = EXAMPLE + "Demo_StMD.xdm";
    private static final String BAD = EXAMPLE + "Demo_VSMD_bad.xdm";

    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so the result files
     * never collide between tests.
     */
    @TempDir
    Path m_dir;

    @BeforeAll
    static void start() throws Exception
    {
        PluginHost.start();
    }

    @Test
    void vsmdcheckReportsTheViolatedRules() throws Exception
    {
        Path xml = m_dir.resolve("result.xml");
        // Checks the bad configuration against the STMD definition with rule set EB_ACTIVE and
        // also writes an XML report; the run is still expected to end with an ok status even
        // though it finds violations.
        String text = printed(true, "vsmdcheck", "-xml", xml.toString(), STMD, BAD, "EB_ACTIVE");
        assertTrue(text.contains("Rule     : EB03\n") && text.contains("Rule     : EB07\n"), text);
        assertTrue(text.contains("  VSMD-Node: /Vendor/Demo/DemoGeneral\n"), text);
        // The summary must close the output: one invalid module, Demo, with both rules counted as
        // 2 violations, followed by a blank line.
        assertTrue(text.endsWith("Invalid modules: [Demo]\n  Demo: 2 violation(s)\n\n"), text);
        String result = Files.readString(xml, StandardCharsets.UTF_8);
        assertTrue(result.contains("<ruleid>EB03</ruleid>") && result.contains("<ruleid>EB07</ruleid>"), result);
        assertTrue(result.contains("<vsmdNode>/Vendor/Demo/DemoGeneral</vsmdNode>"), result);

        // Ignoring EB07 drops it everywhere in the text and leaves only EB03, so the count falls
        // from 2 to 1.
        text = printed(true, "vsmdcheck", "-ignore", "EB07", STMD, BAD, "EB_ACTIVE");
        assertFalse(text.contains("EB07"), text);
        assertTrue(text.contains("Rule     : EB03\n") && text.endsWith("  Demo: 1 violation(s)\n\n"), text);

        printed(false, "vsmdcheck", STMD, BAD, "NOPE"); // an unknown rule set is an error
    }

    @Test
    void xdmconvertTurnsAsc2xIntoAsc30() throws Exception
    {
        Path target = m_dir.resolve("Demo_Asc30.xdm");
        // Converts the ASC 2.x file with the pre variant; the checks then look for the retyped
        // choice, the PreCompile class entry and the config-variant parameter in the written
        // target.
        OperationStatus status = CommandLineTest.run("xdmconvert", "-variant", "pre", "asc2xToAsc30", EXAMPLE + "Demo_Asc2x.xdm", target.toString());
        assertTrue(status.isOk(), status.getErrorMessage(true));
        String xdm = Files.readString(target, StandardCharsets.UTF_8);
        assertTrue(xdm.contains("<v:chc name=\"DemoMode\" type=\"IDENTIFIABLE\">"), xdm); // was CHOICE
        assertTrue(xdm.contains("<icc:v class=\"PreCompile\">VariantLinkTime</icc:v>"), xdm);
        assertTrue(xdm.contains("<v:var name=\"IMPLEMENTATION_CONFIG_VARIANT\" type=\"ENUMERATION\">"), xdm);
    }

    /** runs the mode, checks its status is ok (or not) and returns what it printed to System.out (line ends \n) */
    private static String printed(boolean ok, String... args)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream systemOut = System.out;
        // CommandLineTest.printed swaps CommandLine's info stream, but here System.out itself must
        // be swapped; the finally block puts it back even when run throws, so later output goes to
        // the console again.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8)); // vsmdcheck prints to System.out
        OperationStatus status;
        try
        {
            status = CommandLineTest.run(args);
        } finally
        {
            System.setOut(systemOut);
        }
        // The status is checked only after System.out is restored, so a failing assertion's
        // message is printed normally.
        assertEquals(ok, status.isOk(), status.getErrorMessage(true));
        // Line ends are normalised so that expectations written with \n also hold where println
        // writes \r\n.
        return out.toString(StandardCharsets.UTF_8).replace("\r\n", "\n");
    }
}
