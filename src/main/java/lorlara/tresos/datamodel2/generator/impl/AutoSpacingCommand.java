/*
 * Implements the AUTOSPACING tag, which switches automatic whitespace trimming on or off for the
 * resource it appears in. The setting is made in the constructor, when the tag is parsed, by
 * storing a per-resource flag in the generator. AbstractSilentCommand reads that flag during
 * preProcessing. Evaluation writes nothing.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Vector;

/**
 * Custom model for JET fragment evaluation. Automatic spacing of generated files.
 */
public class AutoSpacingCommand extends AbstractSilentCommand {

    //##########################################
    //##
    //##  Constants
    //##
    //##########################################
    /** Name of macro as printed in errors. */
    public static final String AUSP_NAME            = "AUTOSPACING";

    /** Parameter value to switch autospacing off. */
    public static final String AUSP_VALUE_OFF       = "OFF";

    /** Start sequence of JET command. */
    public static final String AUSP_TAG             = "[!AUTOSPACING";
    /**
     * The tag length is used both for the minimum-length check and for cutting off the tag name
     * before OFF is searched for.
     */
    public static final int AUSP_TAG_LEN            = AUSP_TAG.length();


    //##########################################
    //##
    //##  Options
    //##
    //##########################################
    private boolean         m_activate         = true;



    //##########################################
    //##
    //##  Constructor
    //##
    //##########################################
    protected AutoSpacingCommand(DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token)
                                                                        throws InvalidOperationException {
        super(backend, parent, bio);

        // try to get parameters
        if (
                   token.length() < AUSP_TAG_LEN + IGenerator.TAG_END_LEN
                || ! token.endsWith("!]")
            ){
            // An unterminated tag is reported. If that report does not throw, the flag is still
            // taken from the token.
            backend.message(
                    GeneratorOperationStatus.TAG_NOT_TERMINATED(
                    getResourceName(), getLineNumber(), AUSP_NAME));
        }

        // Any OFF after the tag name switches spacing off, and the match is case-sensitive.
        // [!AUTOSPACING OFF!] gives false, while [!AUTOSPACING!] and [!AUTOSPACING off!] both give
        // true.
        m_activate = !token.substring(AUSP_TAG_LEN).contains(AUSP_VALUE_OFF);
        // store flag in the generator
        backend.setAutoSpacing(getResourceName(), m_activate);

    }


    //##########################################
    //##
    //##  methods
    //##
    //##########################################
    @Override
    public StringBuffer evaluate(IGeneratorBlock caller,
            StringBuffer buffer, DefaultGenerator backend, boolean code)
    throws InvalidOperationException {

        if(GeneratorProfiler.isProfilingActive()) {
            GeneratorProfiler.startProfile(caller, this);
        }

        // The buffer passes through untouched; only the profiler sees this call.
        StringBuffer buffer1 = buffer;

        if(GeneratorProfiler.isProfilingActive()) {
            GeneratorProfiler.endProfile(this);
        }

        return buffer1;
    }

    @Override
    public String toString() {
        // Used by printTree. It shows no parameters, since the flag is held in the generator.
        return AutoSpacingCommand.class.getSimpleName() + "()";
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
            // null means the token does not start with [!AUTOSPACING. The constructor is
            // protected, so code outside this package and its subclasses gets the command through
            // this handler.
            if(!token.startsWith(AUSP_TAG)) {
                return null;
            }
            AutoSpacingCommand fragment = new AutoSpacingCommand(backend, parent, bio, token);
            return fragment;
        }

    }

    public String getCommandTags() {
    	return AUSP_NAME;
    }
}
