/*
 * Base for commands that write no output. When auto spacing is on for the resource, preProcessing
 * trims whitespace in neighbouring and child GeneratorData blocks, so the command adds no stray
 * blanks or line breaks. The block tree and the break flag come from its base classes.
 */
package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * Base class for JET commands that won't write any output into generation result.
 */
public abstract class AbstractSilentCommand extends AbstractBreakableCommand {

	//###################################################################
	//#
	//#  CONSTRUCTORS
	//#
	//###################################################################
	/**
	 * Construct new block that is relation child of a parent block.
	 * Parent block might be null.
	 */
	protected AbstractSilentCommand(
			DefaultGenerator backend, IGeneratorBlock parent, Bio bio) {
		super(backend, parent,  bio);
	}


	//###################################################################
	//#
	//#  METHODS *from IGeneratorBlock
	//#
	//###################################################################

    @Override
    public void preProcessing() throws InvalidOperationException {
        // The flag is looked up by resource name; when it is off, no neighbour or child is
        // trimmed.
        super.preProcessing();

        // prepare spacing - if there is autospacing activated
        if(!getGenerator().isAutoSpacingActive(getResourceName()))   return;

        //####################################
        //#
        //#  SPACING
        //#
        //####################################
        IGeneratorBlock prevSibling = getPreviousSibling();
        // Text ending on this command's start line loses its trailing spaces only if nothing comes
        // before it on that line.
        if(prevSibling instanceof GeneratorData &&
           ( getLineNumber() == prevSibling.getLastLineNumber()  && prevSibling.isFirstInLine())
        ) {
            ((GeneratorData)prevSibling).removeTrailingSpaces();
        }
        IGeneratorBlock nextSibling = getNextSibling();
        if(nextSibling instanceof GeneratorData &&
           getLastLineNumber() == nextSibling.getLineNumber()
        ) {
            // Text after the closing tag on the same line loses its leading spaces and then its
            // leading line break, but only when it counts as last on the line.
            if(nextSibling.isLastInLine()) {
                ((GeneratorData)nextSibling).removeLeadingSpaces();
                ((GeneratorData)nextSibling).removeLeadingCR();
            }
        }
        if(getChilds().size() == 0) {
            return;
        }
        IGeneratorBlock firstChild = getChilds().firstElement();
        IGeneratorBlock lastChild  = getChilds().lastElement();
        if(getLineNumber() == firstChild.getLineNumber() && firstChild.isLastInLine()) {
            int firstChildsIdx = getCmdNrInLine(firstChild);
            int parentsIdx = getCmdNrInLine(this);
            // getCmdNrInLine gives a first child on its parent's line the parent's index plus one.
            // For example, a parent at index 1 gives the child index 2.
            if(firstChildsIdx == (parentsIdx+1)) {
                if(firstChild instanceof GeneratorData) {
                    ((GeneratorData)firstChild).removeLeadingSpaces();
                    ((GeneratorData)firstChild).removeLeadingCR();
                }
            }
        }
        // A single child is both first and last, so it gets only the leading trim above.
        if(firstChild == lastChild) {
            return;
        }
        if(getLastLineNumber() == lastChild.getLineNumber() && lastChild.isFirstInLine()
           && lastChild instanceof GeneratorData) {
            ((GeneratorData)lastChild).removeTrailingSpaces();
        }
    }

}
