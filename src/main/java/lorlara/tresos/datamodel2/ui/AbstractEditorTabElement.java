/*
 * Shows one child element at a time, like tabs, inside a group element, and sends showing, hiding,
 * view and data updates and edit cancelling to that child alone. showChilds picks the child whose
 * schema nodes contain the schema node being shown. If none matches, it keeps the current child or
 * falls back to the first child. The shown child is held in a private field that show, hideChilds
 * and dispose keep up to date, and the other update methods read it.
 */
package lorlara.tresos.datamodel2.ui;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Set;

public abstract class AbstractEditorTabElement<C,P>
                                    extends    AbstractEditorGroupElement<C,P>
{
    // constructors -----------------------------------------------------------

    public AbstractEditorTabElement()
    {
        // Delegates entirely to the group element; the shown child starts as null until the first
        // show.
        super();
    }
    
    public AbstractEditorTabElement(String type)
    {
        super(type);
    }
    
    // public methods ---------------------------------------------------------

    @Override
    public void dispose()
    {
        super.dispose();
        // Cleared after the superclass has disposed the children, so no disposed child stays
        // reachable through this element.
        m_shownChild = null;
    }
    
    // public methods ---------------------------------------------------------

    @Override
    public boolean isLabel()
    {
        // A tab container always reports itself as a label element, whatever its children are.
        return true;
    }
    
    // protected methods ------------------------------------------------------

    protected AbstractEditorElement<C,P> getShownChild()
    {
        // May be null before the first show, after hideChilds and after dispose.
        return m_shownChild;
    }
    protected void setShownChild(AbstractEditorElement<C,P> shownChild)
    {
        // Sets the reference only; it neither hides the old child nor shows the new one, unlike
        // show.
        m_shownChild = shownChild;
    }
    
    // overrides --------------------------------------------------------------

    // retarget the actual node depending on the current node type of this
    // element
    @Override
    protected IDataNode retargetShowNode(IDataNode showNode)
    {
        // special: if i like to show my self, i have to check if i have a
        // known data node type
        if (showNode == getDataNode())
        {
            // With no children there is nothing to redirect to, so the default retargeting
            // applies.
            if (m_childs.size()==0)
                return super.retargetShowNode(showNode);
            
            // ChoiceDataNode
            if (showNode instanceof ChoiceDataNode)
                return super.retargetShowNode(showNode);

            // no -> assume the data node of my first child
            IDataNode dataNode = getChildElements()[0].getDataNode();
            // When this element itself is asked to be shown, the first child's data node is shown
            // instead, provided that child already has one; otherwise the default retargeting is
            // used.
            if (dataNode!=null)
                return dataNode;
        }
        
        return super.retargetShowNode(showNode);
    }

    // actual child to show depending on node
    @SuppressWarnings("unchecked")
    @Override
    protected boolean showChilds(IDataNode shownNode, OperationStatus status)
    {
        // getChildToShow returns null when no child owns the node's schema.
        AbstractEditorElement<C,P> newShownChild = getChildToShow(shownNode);
        
        // Keeping the current child means an unrelated node does not switch the visible tab.
        if (newShownChild == null)
            newShownChild = m_shownChild;
        // Falls back to the first child when nothing has been shown yet, so a non-empty tab
        // element always shows something.
        if (newShownChild == null && m_childs.size()>0)
            newShownChild = m_childs.get(0);
        
        return show(newShownChild, shownNode, status);
    }

    protected AbstractEditorElement<C, P> getChildToShow(IDataNode shownNode)
    {
        // Stays null when no child matches; callers treat null as "no match".
        AbstractEditorElement<C, P> newShownChild = null;
        
        // find actual child containing the actual data node
        ISchemaNode newSchemaNode;
        try
        {
            newSchemaNode = shownNode.getSchemaNode();
        }
        catch (InvalidOperationException e)
        {
            // A node without a readable schema node is looked up as a null schema, so normally no
            // child matches it.
            newSchemaNode = null;
        }
        
        // Children are checked in insertion order and the first match wins, so if two children
        // share a schema node the earlier one is shown.
        for (AbstractEditorElement<C, P> child : m_childs)
        {
            final Set<ISchemaNode> childSchemas = child.getSchemaNodes(); 
            if (childSchemas.contains(newSchemaNode))
            {
                newShownChild = child;
                break;
            }
        }
        
        return newShownChild;
    }

    protected boolean show(AbstractEditorElement<C, P> newShownChild, IDataNode shownNode, OperationStatus status)
    {
    	// With no node given, the child shows the data node of its own accessor.
    	if (shownNode==null)
            shownNode = newShownChild.getNodeAccessor().getDataNode();

    	// The previous child is hidden only when it differs from the new one, so showing the same
    	// tab again does not hide it first.
    	if (m_shownChild!=newShownChild && m_shownChild!=null)
        	m_shownChild.hide(status);
    	
        m_shownChild = newShownChild;
        if (m_shownChild == null)
        {
    		// With no child to show, the field is reset to the first child (or null when there are
    		// none) and false is returned without showing anything.
    		m_shownChild = m_childs.isEmpty() ? null : m_childs.firstElement();
    		return false;
        }
        
    	// The result is whether the child itself reports that it was shown.
    	return m_shownChild.show(shownNode, status);
	}

    @Override
    protected void hideChilds(OperationStatus status)
    {
        if (m_shownChild!=null)
            m_shownChild.hide(status);

        // Cleared so that the next showChilds falls back to the first child, not to a hidden one.
        m_shownChild = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addChildElement(AbstractElementNodeAccessor childNodeAccessor,
    							AbstractEditorElement<C, P> child,
    							AbstractMultiPageEditor<C, P> editor,
                                OperationStatus status)
    {
        // The parent must be initialized first, and each child may be initialized only once,
        // through this method.
        if(!isInitialized())
            throw new IllegalStateException("Element is not initialized");

        if(child.isInitialized())
            throw new IllegalStateException("child is already initialized");

        // The parent is set and the child is added before init, so the child can already reach its
        // parent and siblings while it initializes.
        child.setParentElement(this);
        m_childs.add(child);
        child.init(childNodeAccessor, editor, status);
    }

    @SuppressWarnings("unchecked")
    @Override
    public AbstractEditorElement<C, P>[] getChildElements()
    {
        // A new array is built on every call, so callers can change it without affecting the child
        // list.
        return (AbstractEditorElement<C,P>[]) m_childs.toArray(new AbstractEditorElement<?,?>[0]);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void doUpdateChildViews(OperationStatus status)
    {
    	// Hidden tabs are not refreshed; they get current views when they are next shown.
    	if (m_shownChild!=null)
    	{
    		// only update shown child
    		m_shownChild.updateView(status);
    	}
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void doUpdateChildData(OperationStatus status)
    {
    	// Only the visible child writes its data; hidden tabs are left alone.
    	if (m_shownChild!=null)
    	{
    		// only update shown child
    		m_shownChild.updateData(status);
    	}
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public void cancelEditing(OperationStatus status)
    {
        if (m_shownChild!=null)
        {
            // The shown child cancels its edit before the superclass handles this element.
            m_shownChild.cancelEditing(status);
        }
        
        super.cancelEditing(status);
    }
    
    // members ----------------------------------------------------------------
    private AbstractEditorElement<C,P>         m_shownChild;
}
