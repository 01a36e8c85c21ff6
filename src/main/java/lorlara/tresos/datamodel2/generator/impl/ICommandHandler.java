package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Vector;

/**
 * Basic for all command handlers, needed only for internal usage from the generator.
 *
 */
public interface ICommandHandler {

	/**
	 * Returns the corresponding created generator block.
	 * 
	 * @param generator current generator instance
	 * @param parent parent block
	 * @param bio current bio instance
	 * @param token the given token
	 * @param lineBlocks lineBlocks to evaluate
	 * @return new assembled generator blocks
	 * @throws InvalidOperationException thrown a the generation gots troubles
	 */
	IGeneratorBlock getGeneratorBlock(DefaultGenerator generator, IGeneratorBlock parent, Bio bio, String token, Vector<IGeneratorBlock> lineBlocks) throws InvalidOperationException;
}
