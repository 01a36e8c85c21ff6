/*
 * Implements the ASSERT template command. The tag carries an XPath condition and either an inline
 * message or a body up to [!ENDASSERT!] whose blocks produce the message. The constructor splits
 * the token into condition and message, or parses the body into child blocks. evaluate tests the
 * condition against the generator's XPath context. Only when the condition yields false does it
 * build the message and pass it, with the context node, to the generator's asert call. The output
 * buffer is returned unchanged on every path.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom model for JET fragment evaluation.
 * Evaluates JET command
 * [!ASSERT "&lt;parameter(s)&gt;"] &lt;errortext&gt; [!ENDASSERT!]
 */
public class AssertCommand extends AbstractSilentCommand {

    //##########################################
    //##
    //##  Constants
    //##
    //##########################################
    /** Name of macro as printed in errors. */
    public static final String ASSERT_NAME          = "ASSERT";

    /** Start sequence of JET command. */
    public static final String ASSERT_START         = "[!ASSERT \"";
    /** Length of start sequence. */
    public static final int    ASSERT_START_LEN     = ASSERT_START.length();

    /** End sequence of JET command. */
    public static final String ASSERT_END           = "[!ENDASSERT!]";

    //##########################################
    //##
    //##  Options
    //##
    //##########################################
    /** Condition that has to result in boolean true. If not evaluation will stop
     * with an error.*/
    protected String        m_condition         = null;

    /** Either a message is stored here or it is null and the child blocks
     * have to be evaluated into a message. */
    protected String        m_message           = null;


    //##########################################
    //##
    //##  Constructor
    //##
    //##########################################
    public AssertCommand(DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token)
                                                                        throws InvalidOperationException {
        super(backend, parent, bio );

        // try to get parameters
        if(     token.length() < ASSERT_START_LEN + IGenerator.PARAMTAG_END_LEN
            || !token.endsWith("\"!]")) {
            // A token that is too short, or does not end in a quote followed by !], is reported as
            // not terminated. The code below still runs if that report does not throw.
            backend.message(
                    GeneratorOperationStatus.TAG_NOT_TERMINATED(
                    getResourceName(), getLineNumber(), ASSERT_NAME) );
        }

        // get condition
        m_condition = token.substring(ASSERT_START_LEN, token.indexOf('"', ASSERT_START_LEN));
        if(m_condition == null) {
            m_condition = "";
        }

        // look if the parameters contain a message
        Matcher matcher = Pattern.compile(".*\\s*,\\s*\"([^\"]*)\"!]").matcher(token);
        // The pattern needs a comma and a quoted message just before "!]. For example, [!ASSERT "x
        // > 0", "x too small"!] gives the condition x > 0, which is the text up to the first quote
        // after the start tag, and the message x too small. The condition therefore cannot hold a
        // double quote.
        if(matcher.matches()) {
            m_message = matcher.group(1);
            if (m_message == null) {
                m_message = "";
            }
        }else{
        	// message has to be looked up later
            String[] endTags = {ASSERT_END};
            // Without an inline message, the body up to [!ENDASSERT!] is parsed now and its blocks
            // become children. They are evaluated only if the assertion fails.
            DefaultGenerator.TagContents c = backend.parseTagContent(this, bio, endTags);
            addChilds(c.blocks);
        }

    }


    //##########################################
    //##
    //##  methods
    //##
    //##########################################
    public StringBuffer evaluate(IGeneratorBlock caller,    StringBuffer buffer,
            DefaultGenerator backend, boolean code) throws InvalidOperationException {

        if(GeneratorProfiler.isProfilingActive()) {
            GeneratorProfiler.startProfile(caller, this);
        }

        try{
            DefaultGeneratorContext context = backend.getContext();

            //##########################################
            //##  Evaluate condition
            boolean isTrue = true;
            Boolean value = null;
            try {
            	value = context.getXPathContext().getValue(m_condition, Boolean.class);
            }catch(InvalidOperationException ioex) {
                // The evaluation error is nested in an info status that carries the resource and
                // line, and it is reported instead of rethrown.
                OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(
                        getResourceName(), getLineNumber());
                status.addStatus(ioex.getStatus());
                backend.message(status);
            }
            // A null value counts as passed, just like true; it comes either from a failed
            // evaluation or from a null result. Only a Boolean false goes on to build the message.
            isTrue = value == null || value;

            if(isTrue) {
                return buffer;
            }

            //##########################################
            //##  Get message
            String message = null;
            if(m_message == null) {
                // Child blocks render into a separate buffer, so the message never reaches the
                // output; code is passed as true.
                StringBuffer messageBuffer = new StringBuffer();
                for(IGeneratorBlock block: getChilds()) {
                    try {
                        messageBuffer = block.evaluate(this, messageBuffer, backend, true);
                    }catch(RuntimeException re) {
                        // Output point of unexpected errors.
                        unexpectedError(block, re);
                    }
                    // A [!BREAK!] inside the body stops the message at that point. The flag is
                    // cleared so that a later evaluation of this assert starts fresh.
                    if(m_break) {
                        m_break = false;
                        break;
                    }
                }
                message = messageBuffer.toString();
            }else{
                // A message starting with ? is an XPath expression, so ?name(.) is evaluated as
                // name(.) to a string. If that evaluation fails, the error is reported and the
                // message falls back to empty.
                if(m_message.startsWith("?")) {
                    try {
                        message = context.getXPathContext().getValue(m_message.substring(1), String.class);
                    }catch(InvalidOperationException ioex) {
                        OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(
                                getResourceName(), getLineNumber());
                        status.addStatus(ioex.getStatus());
                        backend.message(status);
                    }
                }else{
                    message = m_message;
                }
            }

            if(message == null) {
                message = "";
            }

            //##########################################
            //##  Output and return
            backend.asert(getResourceName(), getLineNumber(), context.getContextNode(), message);

            // The same buffer that was passed in is returned untouched, whether or not the
            // assertion failed.
            return buffer ;

        }finally{
            if(GeneratorProfiler.isProfilingActive()) {
                GeneratorProfiler.endProfile(this);
            }
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + m_condition + ")";
    }


    //##########################################
    //##
    //##  handler
    //##
    //##########################################
    public static class Handler implements ICommandHandler {
        public IGeneratorBlock getGeneratorBlock(DefaultGenerator backend,
                IGeneratorBlock parent, Bio bio, String token,
                Vector<IGeneratorBlock> blocks)  throws InvalidOperationException {
            // null means the token is not an ASSERT tag. The prefix includes the opening quote, so
            // an [!ASSERT without a quoted condition is not taken.
            if(!token.startsWith(ASSERT_START)) return null;

            AssertCommand fragment = new AssertCommand(backend, parent, bio, token);
            return fragment;
        }
    }

    public String getCommandTags() {
    	return ASSERT_NAME;
    }

}
