// Stand-in for the maker's library lorlara.tresos.lib2 (not available): parses a command line into options and
// arguments and checks it against what a program accepts.
package lorlara.tresos.lib2.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A parsed command line. Tokens starting with '-' are options, all others (and all tokens after
 * "--") are arguments, in their order.
 * <ul>
 * <li>A bit option stands alone: "-u".</li>
 * <li>A value option (mandatory or optional) takes the next token as its value: "-c dir"; it may be
 * given more than once, each value is kept. A value option may also be written with its value
 * attached ("-dNAME=VALUE"); then the value is the whole token, option prefix included.</li>
 * <li>Arguments: at least minArguments, at most maxArguments (-1: no limit). The argument at
 * varArgIdx is a var-argument that takes the arguments left over by the others: the arguments
 * counted in minArguments after it stay at the end. So with minArguments 4 and varArgIdx 2 the
 * command line "a b v1 v2 v3 z" has the arguments a (0), b (1), the var-argument v1 v2 v3 (2) and
 * z (3). varArgIdx -1: no var-argument.</li>
 * </ul>
 */
public class CommandLineOptions
{
    private final String[] m_commandLine;
    private final String[] m_bitOptions;
    private final String[] m_mandatoryOptions;
    private final String[] m_optionalOptions;
    private final int m_minArguments;
    private final int m_maxArguments;
    private final int m_varArgIdx;
    private final boolean m_varArgMandatory;

    private final List<String> m_arguments = new ArrayList<String>();
    private final Map<String, List<String>> m_options = new LinkedHashMap<String, List<String>>();
    /** option tokens that name no option, or value options without a value */
    private final List<String> m_badOptions = new ArrayList<String>();

    /**
     * @param args the command line
     * @param bitOptions names of the options without value (null: none)
     * @param mandatoryOptions names of the value options that must be given (null: none)
     * @param optionalOptions names of the value options that may be given (null: none)
     * @param minArguments least number of arguments
     * @param maxArguments largest number of arguments, -1 for no limit
     * @param varArgIdx index of the var-argument, -1 for none
     * @param varArgMandatory true if the var-argument must have at least one argument
     */
    public CommandLineOptions(String[] args, String[] bitOptions, String[] mandatoryOptions, String[] optionalOptions,
        int minArguments, int maxArguments, int varArgIdx, boolean varArgMandatory)
    {
        m_commandLine = args == null ? new String[0] : args.clone();
        m_bitOptions = bitOptions == null ? new String[0] : bitOptions;
        m_mandatoryOptions = mandatoryOptions == null ? new String[0] : mandatoryOptions;
        m_optionalOptions = optionalOptions == null ? new String[0] : optionalOptions;
        m_minArguments = minArguments;
        m_maxArguments = maxArguments;
        m_varArgIdx = varArgIdx;
        m_varArgMandatory = varArgMandatory;
        parse();
    }

    private void parse()
    {
        boolean onlyArguments = false;
        for (int i = 0; i < m_commandLine.length; i++)
        {
            String token = m_commandLine[i];
            if (onlyArguments || token == null || !token.startsWith("-")) //$NON-NLS-1$
            {
                m_arguments.add(token);
                continue;
            }
            if ("--".equals(token)) //$NON-NLS-1$
            {
                onlyArguments = true;
                continue;
            }
            String name = token.substring(1);
            if (contains(m_bitOptions, name))
            {
                values(name);
            }
            else if (isValueOption(name))
            {
                if (i + 1 < m_commandLine.length)
                {
                    values(name).add(m_commandLine[++i]);
                }
                else
                {
                    m_badOptions.add(token);
                }
            }
            else
            {
                String attachedTo = null;
                for (String option : m_mandatoryOptions)
                {
                    attachedTo = longerPrefix(name, option, attachedTo);
                }
                for (String option : m_optionalOptions)
                {
                    attachedTo = longerPrefix(name, option, attachedTo);
                }
                if (attachedTo != null)
                {
                    values(attachedTo).add(token);
                }
                else if (name.isEmpty())
                {
                    m_arguments.add(token); // a lone "-" is an argument
                }
                else
                {
                    m_badOptions.add(token);
                }
            }
        }
    }

    private static String longerPrefix(String name, String option, String best)
    {
        if (!option.isEmpty() && name.startsWith(option) && (best == null || option.length() > best.length()))
        {
            return option;
        }
        return best;
    }

    private boolean isValueOption(String name)
    {
        return contains(m_mandatoryOptions, name) || contains(m_optionalOptions, name);
    }

    private static boolean contains(String[] names, String name)
    {
        for (String n : names)
        {
            if (n.equals(name))
            {
                return true;
            }
        }
        return false;
    }

    private List<String> values(String option)
    {
        List<String> values = m_options.get(option);
        if (values == null)
        {
            values = new ArrayList<String>();
            m_options.put(option, values);
        }
        return values;
    }

    /** @return true if the number of arguments is allowed (and a mandatory var-argument has one) */
    public boolean checkArguments()
    {
        int n = m_arguments.size();
        if (n < m_minArguments || (m_maxArguments >= 0 && n > m_maxArguments))
        {
            return false;
        }
        return !(m_varArgIdx >= 0 && m_varArgMandatory && getVarArgument().length == 0);
    }

    /** @return true if all options are known and have their values, and all mandatory options are given */
    public boolean checkOptions()
    {
        if (!m_badOptions.isEmpty())
        {
            return false;
        }
        for (String option : m_mandatoryOptions)
        {
            if (!m_options.containsKey(option))
            {
                return false;
            }
        }
        return true;
    }

    /** @return true if the option is given */
    public boolean hasOption(String option)
    {
        return m_options.containsKey(option);
    }

    /** @return the (first) value of a value option, null if it is not given */
    public String getOptionValue(String option)
    {
        List<String> values = m_options.get(option);
        return (values == null || values.isEmpty()) ? null : values.get(0);
    }

    /** @return all values of a value option in their order, null if it is not given */
    public String[] getOptionValues(String option)
    {
        List<String> values = m_options.get(option);
        return values == null ? null : values.toArray(new String[values.size()]);
    }

    /** @return all arguments in their order */
    public String[] getArguments()
    {
        return m_arguments.toArray(new String[m_arguments.size()]);
    }

    /** @return the number of arguments */
    public int getArgumentSize()
    {
        return m_arguments.size();
    }

    /** number of arguments that follow the var-argument */
    private int argumentsAfterVarArg()
    {
        return Math.max(0, m_minArguments - 1 - m_varArgIdx);
    }

    /**
     * @param index the index of an argument, counting the var-argument as one
     * @return the argument (the first of the var-argument), null if there is none at the index
     */
    public String getArgumentAt(int index)
    {
        int n = m_arguments.size();
        int pos = index;
        if (m_varArgIdx >= 0 && index > m_varArgIdx)
        {
            pos = n - argumentsAfterVarArg() + (index - m_varArgIdx - 1);
            if (pos <= m_varArgIdx)
            {
                return null;
            }
        }
        return (pos >= 0 && pos < n) ? m_arguments.get(pos) : null;
    }

    /** @return the arguments of the var-argument (empty if there is no var-argument) */
    public String[] getVarArgument()
    {
        if (m_varArgIdx < 0)
        {
            return new String[0];
        }
        int end = m_arguments.size() - argumentsAfterVarArg();
        if (end <= m_varArgIdx)
        {
            return new String[0];
        }
        return m_arguments.subList(m_varArgIdx, end).toArray(new String[end - m_varArgIdx]);
    }

    /** @return the command line as given */
    public String[] getCommandLine()
    {
        return m_commandLine.clone();
    }
}
