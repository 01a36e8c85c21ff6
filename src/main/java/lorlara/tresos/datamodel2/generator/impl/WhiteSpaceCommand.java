package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Vector;

/**
 * Class WhiteSpaceCommand handles [!WS n!]-directive.
 */
public class WhiteSpaceCommand extends AbstractSilentCommand {

	/**
	 * The short command name representing the WS tag.
	 */
	public static final String WS_NAME = "WS"; //$NON-NLS-1$

	/**
	 * the WS tag name.
	 */
	public static final String WS_TAG = "[!"+WS_NAME; //$NON-NLS-1$

	/**
	 * The WS tag length.
	 */
	public static final int WS_TAG_LEN = WS_TAG.length();

	/**
	 * Number of whitespaces to emit.
	 */
	private int m_spaces = 1;
	
	/**
	 * Optional parameter (ws "n").
	 */
	private String m_param = null;

	protected WhiteSpaceCommand(DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token) throws InvalidOperationException {
		super(backend, parent, bio);
		//check if the token is valid
		if(token.length() < WS_TAG_LEN + IGenerator.TAG_END_LEN || !token.endsWith("!]"))
		{
			backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(),WS_NAME));
		}
		//get optional parameter (the number of whitespaces), no parameter defaults to 1
		int startIdx = token.indexOf('"');
		int endIdx = token.lastIndexOf('"');
		if( startIdx >= 0 && endIdx > 0 && startIdx < endIdx-1) {
			m_param = token.substring(startIdx + 1, endIdx);
		}
	}

	@Override
	public StringBuffer evaluate(IGeneratorBlock caller, StringBuffer buffer, DefaultGenerator backend, boolean code) throws InvalidOperationException {
		if( GeneratorProfiler.isProfilingActive() ) {
			GeneratorProfiler.startProfile(caller, this);
		}
		try {
			//Evaluate m_param
			if( m_param != null) {
				Object evalIndent = null;
				try {
					// If the XPath evaluation fails, evalIndent stays null. It then parses as
					// "null", which throws below.
					evalIndent = backend.getContext().getXPathContext().getValue(m_param);
				} catch(InvalidOperationException ioex) {
					OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
					status.addStatus(ioex.getStatus());
					backend.message(status);
				}
				//calculate double or int value
				if( evalIndent instanceof Number) {
					m_spaces = ((Number)evalIndent).intValue();
				} else {
					//convert to double value
					try {
						// Non-numeric results are parsed as text and truncated toward zero: "2.7"
						// gives 2, and "-0.5" gives 0.
						double idt = Double.parseDouble(String.valueOf(evalIndent));
						m_spaces = Double.valueOf(idt).intValue();
					} catch(NumberFormatException nfe) {
						throw new InvalidOperationException(GeneratorOperationStatus.INVALID_PARAMETER_SYNTAX(
								getResourceName(), getLineNumber(), "WS \"" + m_param + "\""), nfe); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					}
				}
				// Negative counts are clamped to 0, so no output is produced.
				if( m_spaces < 0) {
					//correct invalid
					m_spaces = 0;
				}
				//reset, the parameter is evaluated only once
				m_param = null;
			}
			// no whitespace to emit, return original buffer
			if (m_spaces < 1) {
				// A zero count returns the buffer untouched.
				return buffer;
			}
			// create whitespace buffer
			StringBuffer ws = new StringBuffer();
			for (int i = 0; i < m_spaces; i++) {
				ws.append(' ');
			}
			//fill indentation
			return IndentCommand.indentAndAddValue(this, buffer, ws.toString(), false);
		} finally {
			if( GeneratorProfiler.isProfilingActive() ) {
				GeneratorProfiler.endProfile(this);
			}
		}
	}

	/**
	 * Handler
	 */
	public static class Handler implements ICommandHandler {

		@Override
		public IGeneratorBlock getGeneratorBlock( DefaultGenerator generator, IGeneratorBlock parent,
												  Bio bio, String token, Vector<IGeneratorBlock> lineBlocks ) throws InvalidOperationException {
			// reject if not startsWith("[!WS")
			if (!token.startsWith(WS_TAG)) {
				return null;
			}
			// return Command
			return new WhiteSpaceCommand(generator, parent, bio, token);
		}
	}

	@Override
	public String getCommandTags() {
		return WS_NAME;
	}

}
