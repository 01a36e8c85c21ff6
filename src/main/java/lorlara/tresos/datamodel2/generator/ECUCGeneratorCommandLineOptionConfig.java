/*
 * Describes one command-line mode of the generator: the mode string it answers to, the numeric
 * generator mode and the option and argument limits. It builds a CommandLineOptions parser for
 * that mode, and for mode 7 it first drops the leading argument.
 */
package lorlara.tresos.datamodel2.generator;

import lorlara.tresos.lib2.util.Arrays;
import lorlara.tresos.lib2.util.CommandLineOptions;

public class ECUCGeneratorCommandLineOptionConfig {
    private int m_mode = 0;

    private String m_cmdLineModeString;

    private String[] m_bitOptions;
    private String[] m_mandatoryOptions;
    private String[] m_optionalOptions;

    private int m_minArguments;
    private int m_maxArguments;
    private int m_varArgIdx;
    private boolean m_varArgMandatory;

    public ECUCGeneratorCommandLineOptionConfig(String cmdLineModeString, int mode, String[] bitOptions,
            String[] mandatoryOptions, String[] optionalOptions, int minArguments, int maxArguments, int varArgIdx,
            boolean varArgMandatory) {
        m_cmdLineModeString = cmdLineModeString;
        m_mode = mode;
        m_bitOptions = bitOptions;
        m_mandatoryOptions = mandatoryOptions;
        m_optionalOptions = optionalOptions;
        m_minArguments = minArguments;
        m_maxArguments = maxArguments;
        m_varArgIdx = varArgIdx;
        m_varArgMandatory = varArgMandatory;
    }

    public boolean canHandleCmdLineMode(String cmdLineModeString) {
        // A config created with a null mode string matches no mode string.
        return (m_cmdLineModeString != null) && m_cmdLineModeString.equals(cmdLineModeString);
    }

    public int getGeneratorMode() {
        return m_mode;
    }

    public CommandLineOptions createCommandLineOptions(String[] args) {
        // In mode 7 the first argument is removed only when more arguments follow: ["x", "a"]
        // becomes ["a"], while ["x"] is left as it is.
        if (m_mode == 7) {
            if (args.length > 1) {
                // tell the command line options that argument with index 0
                // has already been consumed
                args = Arrays.remove(args, 0);
            }
        }

        // All limits and option lists are passed through unchanged; the parsing itself is done by
        // CommandLineOptions.
        return new CommandLineOptions(args, m_bitOptions, m_mandatoryOptions, m_optionalOptions, m_minArguments,
                m_maxArguments, m_varArgIdx, m_varArgMandatory);
    }
}
