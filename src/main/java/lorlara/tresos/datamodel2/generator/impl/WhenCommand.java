package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Vector;

/**
 * Class which represents the "[!WHEN" command.
 */
public class WhenCommand extends IfCommand {

	/**
	 * The WHEN command name.
	 */
	public static final String WHEN_NAME = "WHEN"; //$NON-NLS-1$

	/**
	 * The WHEN tag start.
	 */
	public static final String WHEN_START = "[!" + WHEN_NAME + " \""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	
	/**
	 * The WHEN tag start length.
	 */
	public static final int WHEN_START_LEN = WHEN_START.length();
	
	/**
	 * Constructor.
	 * 
	 * @param backend
	 *            reference to the backend
	 * @param parent
	 *            the parent
	 * @param bio
	 *            the buffered io
	 * @param token
	 *            the current token
	 * @param lineBlocks
	 *            the preceeding blocks on the same line
	 * @throws InvalidOperationException
	 */
	public WhenCommand(DefaultGenerator backend, IGeneratorBlock parent, Bio bio, String token, Vector<IGeneratorBlock> lineBlocks) throws InvalidOperationException {
		super(backend, parent, bio);
		// check if the token is valid
		if(	token.length() < WHEN_START_LEN + IGenerator.PARAMTAG_END_LEN || 
			!token.startsWith(WHEN_START) ||
			!token.endsWith("\"!]")) {
			backend.message(GeneratorOperationStatus.TAG_NOT_TERMINATED(getResourceName(), getLineNumber(), WHEN_NAME));
		}
		// get condition
		String expression = token.substring(WHEN_START_LEN, token.length() - IGenerator.PARAMTAG_END_LEN);
		// backup lineblocks
		Vector<IGeneratorBlock> blocks = new Vector<IGeneratorBlock>(lineBlocks);
		// invalidate linebloacks
		lineBlocks.clear();
		// check for internal condition
		if ((parent != null) && ((parent.getLineNumber() == this.getLineNumber())
								|| (parent.getLastLineNumber() == this.getLineNumber())
								|| (blocks.contains(parent)))) {
			backend.message(GeneratorOperationStatus.INVALID_WHEN_LINE(getResourceName(), getLineNumber()));
		}
		// Each preceding block must fit on one line. It is detached from its old parent so that it
		// belongs only to this WHEN.
		for (IGeneratorBlock block : blocks) {
			// check if generator block is expandable
			if (block.getLineNumber() != block.getLastLineNumber()) {
				backend.message(GeneratorOperationStatus.INVALID_WHEN_LINE(getResourceName(), getLineNumber()));
			}
			// if block has parent, remove it from the parent and add it to this
			if (block.getParent() != null) {
				block.getParent().removeChild(block);
			}
		}
		// add all blocks prior to condition
		addChilds(blocks);
		// add to condition / blocks map
		m_conditions.add(expression);
		// The preceding blocks on the line form the body guarded by this one condition.
		m_exprBlocks.put(expression, blocks);		
	}

	/* (non-Javadoc)
	 * @see lorlara.tresos.datamodel2.generator.impl.IfCommand#preProcessing()
	 */
	@Override
	public void preProcessing() throws InvalidOperationException {
		// check for unexpected datablocks on the same line
		for (IGeneratorBlock nextSibling : getNextSiblingsInLine()) {
			// Only a trailing line break ("\n", "\r" or "\r\n", after leading spaces are stripped)
			// may follow a WHEN. It is moved into the conditional body so the line vanishes
			// entirely when the condition fails.
			if (nextSibling instanceof GeneratorData) {
				((GeneratorData)nextSibling).removeLeadingSpaces();
				String value = ((GeneratorData)nextSibling).getBuffer().toString();
				if (((value.length() == 1) && ((value.charAt(0) == '\n') || (value.charAt(0) == '\r'))) ||
					((value.length() == 2) && (value.charAt(0) == '\r') && (value.charAt(1) == '\n'))) {
					// generator data contains line delimiters only
					// remove it from its parent
					if (nextSibling.getParent() != null) {
						nextSibling.getParent().removeChild(nextSibling);
					}
					// add it to when
					addChild(nextSibling);
					// The constructor added exactly one condition, so the first one is the key for
					// this body.
					String key = m_conditions.firstElement().toString();
					m_exprBlocks.get(key).add(nextSibling);
					continue;
				}
			}
			// Any other sibling after the WHEN on the same line is rejected. Leading spaces of a
			// data sibling have already been stripped by then.
			throw new InvalidOperationException(GeneratorOperationStatus.UNEXPECTED_DATA_AFTER_WHEN(getResourceName(), getLineNumber()));
		}		
	}
	
	/**
	 * Handler class
	 */
	public static class Handler implements ICommandHandler {
		
		@Override
		public IGeneratorBlock getGeneratorBlock( DefaultGenerator generator, IGeneratorBlock parent,
												  Bio bio, String token, Vector<IGeneratorBlock> lineBlocks ) throws InvalidOperationException {
			if (!token.startsWith(WHEN_START)) {
				return null;
			}
			return new WhenCommand(generator, parent, bio, token, lineBlocks);
		}
	}
}
