package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;
import java.util.Vector;

/**
 * Interface that all objects, which are part of the parsed tree must implement.
 * 
 */
public interface IGeneratorBlock {

	/**
	 * Returns the result for this object, when execution the generation action.
	 * 
	 * @param caller
	 *            the calling object
	 * @param result
	 *            the result buffer to which the evaluate add its output
	 * @param code
	 *            boolean if we are in auto code statement
	 */
	StringBuffer evaluate(IGeneratorBlock caller, StringBuffer result, DefaultGenerator backend, boolean code) throws InvalidOperationException;

	/** return the generator to which this generator block is part of */
	DefaultGenerator getGenerator();

	/** Returns the parent of this generator block */
	IGeneratorBlock getParent();

	/** Sets the parent for this generator block */
	void setParent(IGeneratorBlock newParent);

	/** Returns the childs of the generator block */
	Vector<IGeneratorBlock> getChilds();

	/**
	 * Does return the child before in the parent, may only be called if the parent exists
	 */
	IGeneratorBlock getPreviousSibling();

	/**
	 * Does return the child after in the parent, may only be called if the parent exists
	 */
	IGeneratorBlock getNextSibling();

	/** Add the given generator block as one of its child to the current block */
	void addChild(IGeneratorBlock block);
	
	/**
	 * Can be called to add all blocks that are part of the given list and are not already contained in this object.
	 * The parent will be set accordingly.
	 */
	void addChilds(List<IGeneratorBlock> blocks);
	
	/** remove the given block from the current childs */
	void removeChild(IGeneratorBlock block);
	
	/** return the name of the resource that contains the given object. */
	String getResourceName();
	
	/**
	 * Returns the crypto file in which this generator block resides in and 
	 * null if no crypto file is known
	 */
	CryptoFile getCryptoFile();

	/** return the current line number (1-based) in the resource */
	int getLineNumber();
	
	/**
	 * return the line number (1-based) in the resource in which the last part of the generator block is defined.
	 * This is mainly for the generator elements, which spawn multiple lines (like IF or FOR) and will return the
	 * line in which the end tag has been defined.
	 */
	int getLastLineNumber();

	/**
	 * Gets called during processing of the generator tree to be able to handled necessary pre-processing.
	 */
	void preProcessing() throws InvalidOperationException;
	
	/**
	 * Gets called during processing of the generator tree to tell about one element 
	 * that its current line is now in the context of this element.
	 * na line object is just the contents of a line, and normally that is not that what the backend handles.
	 *  This means, that the standalone commands that do not capture the remainder of the line will not be in 
	 *  line with the other objects in the same line. (for the perl parser every triplet (lineposition, plaintext, blockobject) 
	 *  is treated as its own line.
	 * @param setLine   the last line of this generator block. 
	 */
	void setLastLine(int setLine);

	/**
	 * Returns true if this command is the first in the command line and false
	 * if there are commands or a string. Some (if commands) might be a valid
	 * tag, but return false anyway. (e.g %%foo [!IF  "true"!]bar[!ENDIF!])
	 * Tags following comment signs are valid (e.g // [! for ifndef !])
	 */
	boolean isFirstInLine();

	/**
	 * Returns the number (0-based) of the command inside the current line (perl version). 
	 */
	int getCommandNrInLine();
	
	
	/**
	 * Returns true if this command is the last in the command line though real data 
	 * would continue beyond the tag. (e.g. [!ENDIF!] bar\n).
	 */
	boolean isLastInLine();

	/**
	 * Returns the command tags this generator uses (used in the visitor to catch a command).<em>This is not a proper
	 * solution, and it is hoped that a better solution can be found later on.</em>
	 */
	String getCommandTags();
}
