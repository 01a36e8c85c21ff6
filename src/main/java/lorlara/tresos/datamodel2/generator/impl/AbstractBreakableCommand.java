package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generator.DefaultGenerator;

/**
 * Base for commands that a sub-block can stop through doBreak. The block iterating its children
 * checks m_break and resets it.
 */
public abstract class AbstractBreakableCommand extends AbstractDefaultGeneratorBlock implements IBreakableCommand{

	//###################################################################
	//#
	//#  CONSTRUCTORS
	//#
	//###################################################################
	/**
	 * Construct new block that is relation child of a parent block.
	 * Parent block might be null.
	 */
	protected AbstractBreakableCommand(
			DefaultGenerator backend, IGeneratorBlock parent, Bio bio) {
		super(backend, parent,  bio);
	}


    //###################################################################
    //#
    //#  MEMBER
    //#
    //###################################################################
    /** Variable that might be set to true by any sub-block. true stops the generation of the parent of the block
     * that has set true into this property. A generator script might call [!BREAK!] to
     * set the m_break to true that makes the for-loop containing the [!BREAK!] to return and generate imidiatelly
     * without generating further sub-blocks. */
    protected boolean m_break = false;

	//###################################################################
	//#
	//#  METHODS *from IBreakableCommand
	//#
	//###################################################################
    public void doBreak(){
        // Only sets the flag; stopping is up to the loop owning this block. AssertCommand resets
        // the flag after use so a later evaluation does not stop at once.
        m_break = true;
    }
    /**
     * Returns false: this base itself is not a breakable loop.
     */
    public boolean isBreakableLoop() {
    	return false;
    }

}
