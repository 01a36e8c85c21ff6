/*
 * Serves an explicit list of JXPath node pointers as a single evaluation context, which is filled
 * through the add overloads. The constructor attaches a root context built from the root node of
 * the context it is given, and copies that root's node flags so that nodes added as INode carry
 * them. nextNode walks the list in insertion order through a lazily created iterator. At the end
 * it clears nextSet's flag, so nextSet reports false once. reset rewinds the walk to the first
 * pointer.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.data.impl.JXPathNodeNodePointer;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import org.apache.commons.jxpath.ri.EvalContext;
import org.apache.commons.jxpath.ri.JXPathContextReferenceImpl;
import org.apache.commons.jxpath.ri.QName;
import org.apache.commons.jxpath.ri.axes.RootContext;
import org.apache.commons.jxpath.ri.model.NodePointer;

public class ListEvalContext extends EvalContext
{
    private Vector<NodePointer> m_pointers = new Vector<NodePointer>();
    private NodePointer m_current = null;
    private Iterator<NodePointer> m_iterator = null;
    private boolean nextSet = true;
    /**
     * Taken from an XPathPointer root in the constructor and used when wrapping INode values.
     * Otherwise it stays 0.
     */
    private int m_nodeFlags = 0;

    public ListEvalContext(EvalContext context)
    {
        // The parent receives no context. The root context is assigned below instead, when a root
        // node exists.
        super(null);
        NodePointer rootNodePointer = null;
        Object rootNode =
                context.getRootContext().getCurrentNodePointer().getRootNode();
        if (rootNode instanceof XPathPointer)
        {
            m_nodeFlags = ((XPathPointer) rootNode).getNodeFlags();
            rootNodePointer =
                    new JXPathNodeNodePointer((XPathPointer) rootNode, (Locale)null);
        }
        else if (rootNode != null)
        {
            // A root that is not an XPathPointer gets a generic JXPath pointer with an empty name.
            rootNodePointer =
                    NodePointer.newNodePointer(new QName(null, ""), rootNode,
                            null);
        }

        if (rootNodePointer != null)
        {
            RootContext rContext =
                    new RootContext(
                            (JXPathContextReferenceImpl) context
                                    .getJXPathContext(), rootNodePointer);
            super.rootContext = rContext;
        }
    }

    @Override
    public int getDocumentOrder()
    {
        // Reports document order 1, while the pointers are returned in the order they were added.
        return 1;
    }

    @Override
    public boolean nextSet()
    {
        // Only one set exists. This returns true until nextNode runs past the end, then returns
        // false once and re-arms the flag.
        if (!nextSet)
        {
            nextSet = true;
            return false;
        }
        return true;
    }

    public void add(NodePointer pointer)
    {
        m_pointers.add(pointer);
    }

    public void add(INode node)
    {
        XPathPointer pathPointer = new XPathPointer(node, m_nodeFlags, null);
        JXPathNodeNodePointer pathNodeNodePointer =
                new JXPathNodeNodePointer(pathPointer, (Locale)null);

        add(pathNodeNodePointer);
    }

    public void add(Object obj) throws InvalidOperationException
    {
        NodePointer nodePointer;

        if (obj instanceof NodePointer)
        {
            nodePointer = (NodePointer) obj;
        }
        else if (obj instanceof XPathPointer)
        {
            XPathPointer pathPointer = (XPathPointer) obj;
            nodePointer = new JXPathNodeNodePointer(pathPointer, (Locale)null);
        }
        else
        {
            // Example: an Integer or null argument ends up here. Null is reported as "-".
            throw new InvalidOperationException(
                    NodeOperationStatus.FUNCTION_ONLY_ACCEPTS_NODES(obj != null ? obj.toString() : "-"));
        }

        add(nodePointer);
    }

    @Override
    public NodePointer getCurrentNodePointer()
    {
        return m_current;
    }

    @Override
    public boolean nextNode()
    {
        // Created lazily so pointers added before the first nextNode call are all included.
        if (m_iterator == null)
        {
            m_iterator = m_pointers.iterator();
        }

        if (m_iterator.hasNext())
        {
            m_current = m_iterator.next();
        }
        else
        {
            m_current = null;
            nextSet = false;
        }

        if (m_current == null)
            return false;

        // A pointer with no underlying node ends the iteration for the caller, even though later
        // pointers remain in the list.
        return m_current.getNode() != null;
    }

    public int size()
    {
        // Counts all added pointers, including those whose getNode is null.
        return m_pointers.size();
    }

    @Override
    public void reset()
    {
        super.reset();
        // Dropping the iterator makes the next nextNode call start again from the first pointer.
        m_iterator = null;
    }
}
