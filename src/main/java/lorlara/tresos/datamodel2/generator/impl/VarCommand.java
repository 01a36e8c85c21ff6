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
 * Class which represents the "[!VAR" and "[!DEF" command.
 */
public class VarCommand extends AbstractSilentCommand {

	
	/**
	 * The variable name tag.
	 */
	public static final String VAR_NAME = "VAR";
	
	/**
	 * The variable start tag.
	 */
	public static final String VAR_START = "[!" + VAR_NAME + " \"";
	
	/**
	 * The length of the variable start tag.
	 */
	public static final int VAR_START_LEN = VAR_START.length();
		
	/**
	 * The variable end tag.
	 */
	public static final String VAR_END = "[!ENDVAR!]";
	
	/**
	 * The define name tag.
	 */
	public static final String DEF_NAME = "DEF";
	
	/**
	 * The define start tag.
	 */
	public static final String DEF_START = "[!" + DEF_NAME + " \"";
	
	/**
	 * The length of the define start tag.
	 */
	public static final int DEF_START_LEN = DEF_START.length();
		
	/**
	 * The define end tag.
	 */
	public static final String DEF_END = "[!END" + DEF_NAME + "!]";
	
	/**
	 * Variable or define name.
	 */
	protected String m_varName = null;
	
	/**
	 * Content expression.
	 */
	protected String m_expression = null;
	
	/**
	 * Creates a new VarCommand.
	 * 
	 * @param backend
	 *            backend reference
	 * @param parent
	 *            generator block parent
	 * @param bio
	 *            buffered input output
	 * @param token
	 *            token current token
	 * @param isDef
	 *            defines if this should be treated as a DEF or VAR tag
	 * 
	 * @throws InvalidOperationException
	 *             if the creation fails
	 */
	public VarCommand( 	DefaultGenerator backend, IGeneratorBlock parent,
						Bio bio, String token, boolean isDef) throws InvalidOperationException {
		super(backend, parent, bio);
		// A badly terminated tag is only reported here; parsing still goes on with the substring
		// below.
		if( !isDef &&
			(	token.length() < VAR_START_LEN + IGenerator.PARAMTAG_END_LEN || 
				!token.endsWith("\"!]"))) {
			backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), VAR_NAME));
		}
		if( isDef &&
			(	token.length() < DEF_START_LEN + IGenerator.PARAMTAG_END_LEN || 
				!token.endsWith("\"!]"))) {
			backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), DEF_NAME));
		}
		//get name
		String expression = token.substring(!isDef ? VAR_START_LEN : DEF_START_LEN, token.length() - IGenerator.PARAMTAG_END_LEN);
		
		// Parses the short form: inner text such as x" = "a/b gives name x and expression a/b.
		// Group 1 stops at the first quote, so a name can never contain a quote, and the rest of
		// the text is the expression.
		Matcher matcher = Pattern.compile("^([^\"]*)\"\\s*=\\s*\"(.*)$").matcher(expression); //$NON-NLS-1$
		if(matcher.matches()){
			//short version
			m_varName = matcher.group(1);
			m_expression = matcher.group(2);			
		} else {
			//long version
			m_varName = expression;
			// Long form: the whole inner text is the name, and the blocks up to the matching
			// ENDVAR or ENDDEF tag become the children that produce the value.
			DefaultGenerator.TagContents c = backend.parseTagContent(this, bio, new String[]{!isDef ? VAR_END : DEF_END});
			//add childs
			addChilds(c.blocks);
		}
	}
	
	@Override
	public StringBuffer evaluate(IGeneratorBlock caller, StringBuffer buffer,
			DefaultGenerator backend, boolean code) throws InvalidOperationException {
		if( GeneratorProfiler.isProfilingActive() ) {
			GeneratorProfiler.startProfile(caller, this);
		}
		try {
			String value = null;
			// Having children means the long form was used. A long form with an empty body has no
			// children and a null expression, so it ends up as "".
			if(this.getChilds().size() > 0) {
				//evaluate childs
				StringBuffer varContent = new StringBuffer();
				for(IGeneratorBlock block : getChilds()) {
					try {
						block.evaluate(this, varContent, backend, true);
					} catch (RuntimeException re) {
						// A runtime failure in one child is reported and the remaining children
						// are still evaluated.
						unexpectedError(block, re);
					}
					// A child sets m_break to stop the body early. It is cleared here so that a
					// later evaluation of this command starts clean.
					if(m_break) {
						//block is breaked
						m_break = false;
						break;
					}
				}
				value = varContent.toString();
			} else {
				//evaluate m_expression
				try {
					Object varContent = null;
					if( m_expression != null) {
						varContent = backend.getContext().getXPathContext().getValue(m_expression);
					}
					// An expression that yields null is stored as the empty string.
					value = (varContent!=null) ? varContent.toString() : ""; //$NON-NLS-1$
				} catch(InvalidOperationException ioex) {
					// On failure, value stays null and is still passed to setVariable below.
					OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
					status.addStatus(ioex.getStatus());
					backend.message(status);
				}
			}
			try {
				// The variable is set even when evaluating its value failed.
				backend.getContext().setVariable(m_varName, value);
			} catch(InvalidOperationException ioex) {
				OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
				status.addStatus(ioex.getStatus());
				backend.message(status);
			}
		} finally {
			// Runs in finally so that every startProfile is paired with endProfile, even when
			// evaluation throws.
			if( GeneratorProfiler.isProfilingActive() ) {
				GeneratorProfiler.endProfile(this);
			}
		}
		// A silent command: the variable is only assigned, and nothing is appended to the output.
		return buffer;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + "(" + m_varName + " = " + m_expression + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
	
	/**
	 * VarCommand handler.
	 */
	public static class Handler implements ICommandHandler {
		@Override
		public IGeneratorBlock getGeneratorBlock( DefaultGenerator generator, IGeneratorBlock parent,
												  Bio bio, String token, Vector<IGeneratorBlock> lineBlocks )  throws InvalidOperationException {
			//handle define
			if (token.startsWith(DEF_START)) {
				// this is a DEF register
				return new VarCommand(generator, parent, bio, token, true);
			}
			//handle VAR
			if (token.startsWith(VAR_START)) {
				// this is a VAR register
				return new VarCommand(generator, parent, bio, token, false);
			}
			// nothing found
			return null;
		}
	}

	@Override
	public String getCommandTags() {
		// Yields "VAR|DEF".
		return VAR_NAME+'|'+DEF_NAME;
	}

}
