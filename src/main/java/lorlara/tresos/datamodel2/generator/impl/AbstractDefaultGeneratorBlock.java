package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.lib2.cryptocontainer.CryptoFile;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

/**
 * Common tree node for generator blocks. It keeps parent and child links consistent in both
 * directions and holds the source position used in error messages.
 */
public abstract class AbstractDefaultGeneratorBlock implements IGeneratorBlock {

    //###################################################################
    //#
    //#  MEMBER
    //#
    //###################################################################
    /** Parent block of this block whrere this block is relation child of. */
    private IGeneratorBlock         m_parentBlock   = null;
    /** Generator instance for error handling. */
    private DefaultGenerator        m_generator     = null;
    /** Child blocks. They got called and generate generation result. By generating the
     * content, any of those blocks might be parsed JET code that will generate further
     * JET commands instances as sub-blocks of it. */
    private Vector<IGeneratorBlock> m_childs        = new Vector<IGeneratorBlock>();
    /** Resource name this block was read from. Used for error handling. */
    private String                  m_resourceName  = "-";
    /** Line number in text file whera a JET command that is wrapped by the current block begins.
     * Used for easy error handling. */
    private int                     m_line          = -1;
    /** Line number in text file whera a JET command that is wrapped by the current block ends.
     * Used for easy error handling. */
    private int                     m_lastLine      = -1;

    /** CryptoFile containing the source of this block. */
    private CryptoFile m_cryptoFile = null;


    //###################################################################
    //#
    //#  CONSTRUCTORS
    //#
    //###################################################################
    /**
     * Construct new block that is relation child of a parent block.
     * Parent block might be null.
     */
    protected AbstractDefaultGeneratorBlock(DefaultGenerator backend, IGeneratorBlock parent, Bio bio){
        // setParent is final, so calling it here cannot run a subclass override on a half-built
        // object. It also registers this block in the parent's child list right away.
        setParent(parent);
        m_generator = backend;
        // Without bio the block keeps resource "-", line -1 and no crypto file.
        if(bio != null) {
            m_resourceName = bio.getResourceName();
            m_line = bio.getLineNumber();
            // The block starts out covering a single line; setLastLine can move its end later.
            m_lastLine = m_line;
            m_cryptoFile = bio.getCryptoFile();
        }
    }


    //###################################################################
    //#
    //#  METHODS
    //#
    //###################################################################
    /**
     * Return instance of generator that is stored as member in the block
     * to avoid that it have to be passed to each evaluate()-call. This way
     * also during the tree creation easy access to generator operation is available.
     *
     * @return Generator instance passed on construction.
     */
    public DefaultGenerator getGenerator() {
        return m_generator;
    }

    /**
     * @return CryptoFile containing the file block and all children.
     */
    public CryptoFile getCryptoFile() {
        return m_cryptoFile;
    }

    public IGeneratorBlock getParent(){
        return m_parentBlock;
    }

    public Vector<IGeneratorBlock> getChilds(){
        return m_childs;
    }

    /**
     * Null for a root block or the first child. indexOf compares with equals and scans the
     * siblings linearly.
     */
    public IGeneratorBlock getPreviousSibling() {
        if(getParent() == null) return null;
        Vector<IGeneratorBlock> childs = getParent().getChilds();
        int index = childs.indexOf(this);
        if(index <= 0) return null;
        return childs.elementAt(index-1);
    }

    /**
     * Null for a root block or the last child.
     */
    public IGeneratorBlock getNextSibling() {
        if(getParent() == null) return null;
        Vector<IGeneratorBlock> childs = getParent().getChilds();
        int index = childs.indexOf(this);
        if(index >= (childs.size()-1)) return null;
        return childs.elementAt(index+1);
    }

    public Vector<IGeneratorBlock> getNextSiblingsInLine() {
        Vector<IGeneratorBlock> nextSiblings = new Vector<IGeneratorBlock>();
        if(getParent() == null) return nextSiblings;
        Vector<IGeneratorBlock> childs = getParent().getChilds();
        int index = childs.indexOf(this);
        for(int i=index+1; i<childs.size();i++) {
            IGeneratorBlock child = childs.elementAt(i);
            if(child.getLineNumber() == m_line) {
                nextSiblings.add(child);
            }
        }
        return nextSiblings;
    }


    /**
     * A child owned by another parent is rejected, so the caller must detach it first, and
     * duplicates are ignored. The contains checks here and in setParent stop addChild and
     * setParent from recursing into each other.
     */
    public void addChild(IGeneratorBlock child) {
        if(child.getParent() != null && child.getParent() != this) {
            throw new IllegalArgumentException("child already have a parent!");
        }
        if(!m_childs.contains(child)) {
            m_childs.add(child);
        }
        child.setParent(this);
    }

    /**
     * Ignores null and non-children. Clearing the parent calls back into removeChild, but the
     * child is already removed, so that second call returns at once.
     */
    public void removeChild(IGeneratorBlock child) {
        if(!m_childs.contains(child) || child == null){
            return;
        }
        m_childs.remove(child);
        if(child.getParent() != null) {
        	child.setParent(null);
        }
    }

    /**
     * Detaches from the old parent before attaching to the new one, so a block is never listed
     * under two parents. Passing the current parent does nothing.
     */
    public final void setParent(IGeneratorBlock parent) {
        if(m_parentBlock == parent) {
            return;
        }
        // remove from old parent
        if(m_parentBlock != null){
            m_parentBlock.removeChild(this);
        }
        m_parentBlock = parent;
        if(parent != null && !parent.getChilds().contains(this)) {
            parent.addChild(this);
        }
    }

    /**
     * Last source line of this block. Together with getLineNumber it decides which blocks share a
     * line.
     */
    public void setLastLine(int lineNumber) {
        m_lastLine = lineNumber;
    }

    public int getLastLineNumber() {
        return m_lastLine;
    }


    //###################################################################
    //#
    //#  Adapt other Models and Commands
    //#
    //###################################################################
    public void addChilds(List<IGeneratorBlock> childs) {
        for(IGeneratorBlock block: childs) {
            addChild(block);
        }
    }

    //###################################################################
    //#
    //#  METHODS from IGeneratorBlock
    //#
    //###################################################################
    public String getResourceName() {
        return m_resourceName;
    }

    public int getLineNumber() {
        return m_line;
    }


    /**
     * Empty default hook; subclasses extend it and call super first.
     */
    public void preProcessing() throws InvalidOperationException {

    }


    //##########################################
    //##
    //##  SPACE REDUCING METHODS
    //##
    //##########################################
    /**
     * Return the index of a command in line.
     * @param block Block whose index in its line is requested.
     * @return Index in line. 0 if the block is first in line.
     */
    protected static int getCmdNrInLine(IGeneratorBlock block) {
        IGeneratorBlock parent = block.getParent();
        if(parent == null) return 0;

        int lineNumber = block.getLineNumber();
        Collection<IGeneratorBlock> childs = parent.getChilds();
        int idx = 0;

        if(parent != null && parent.getLineNumber() == lineNumber) {
            idx = getCmdNrInLine(parent) +1;
        }
        for(IGeneratorBlock sibling: childs) {
            if( sibling == block ) return idx;
            if(sibling.getLastLineNumber() == lineNumber) {
                idx ++;
            }
        }
        return idx;
    }


    /**
     * @return True if this block is the first command on line.
     */
    public boolean isFirstInLine() {
        return getCmdNrInLine(this) == 0;
    }

    public int getCommandNrInLine() {
        return getCmdNrInLine(this);
    }


    /**
     * @return True if this block is the last command in line.
     */
    public boolean isLastInLine() {return false;}


    //##########################################
    //##
    //##  errors
    //##
    //##########################################
    public static void unexpectedError(IGeneratorBlock block, RuntimeException re) throws InvalidOperationException {
        // Always throws. Wraps an unexpected runtime exception with the block's resource name and
        // start line, and keeps the original as the cause.
        int line = block.getLineNumber();
        String errormsg = re.getClass().getName() + ": " + re.getLocalizedMessage();
        throw new InvalidOperationException(
                GeneratorOperationStatus.UNEXPECTED_ERROR(block.getResourceName(), line, errormsg),
                re);
    }


    //##########################################
    //##
    //##  tests
    //##
    //##########################################
    @Override
    public String toString() {
        // Empty for the base class; subclasses supply the label that printTree shows.
        return "";
    }


    public void printTree() {
        printTree("");
    }
    /**
     * Debug dump to standard output with two spaces of indent per level. Line breaks are stripped
     * so each block stays on one line. Children that are not AbstractDefaultGeneratorBlock are
     * skipped together with their subtrees.
     */
    private void printTree(String indent) {
        String value = toString();
        value = value.replaceAll("\n", "");
        value = value.replaceAll("\r", "");
        System.out.println(indent + value);
        for(IGeneratorBlock child: m_childs) {
            if(child instanceof AbstractDefaultGeneratorBlock) {
                ((AbstractDefaultGeneratorBlock)child).printTree(indent + "  ");
            }
        }
    }

}
