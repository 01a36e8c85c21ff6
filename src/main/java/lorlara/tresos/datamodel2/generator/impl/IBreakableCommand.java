package lorlara.tresos.datamodel2.generator.impl;

/**
 * 
 * Simple interface for the break command.
 *
 */
public interface IBreakableCommand {

	/**
	 * Marks the current block to break.
	 */
	void doBreak();

	/**
	 * Checks if the breaking operation is allowed within this handler.
	 * 
	 * @return true if the handler can handle breaks.
	 */
	boolean isBreakableLoop();
}
