/*
 * A leaf path pointer for one attribute, holding a name and value pair under an XPathPointer
 * parent. It has no children and no INode, and refuses further navigation. Its path is the
 * parent's path with "/@name" appended. Equality and hashing cover the parent, the name and the
 * value, which the constructor requires to be non-null.
 */
package lorlara.tresos.datamodel2.data.node.xpath;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

public class XPathAttributePointer
        extends
        PathPointer
{
    public static final String TYPE = "XPathAttribute"; //$NON-NLS-1$

    protected XPathPointer m_parentPointer = null;
    protected String       m_name          = null;
    protected String       m_value         = null;

    public XPathAttributePointer(XPathPointer parent, String name, String value)
    {
        // The superclass call comes first, so a null parent fails here before the null checks for
        // name and value run.
        super(parent.getRootNode(), name, parent.getNodeFlags());
        if (name == null)
        {
            throw new IllegalArgumentException("Missing parameter name");
        }
        if (value == null)
        {
            throw new IllegalArgumentException("Missing parameter value");
        }
        // Name and value are non-null from here on, which lets equals and hashCode skip null
        // checks.
        m_parentPointer = parent;
        m_name = name;
        m_value = value;
    }

    @Override
    public PathPointer[] getChildPointers()
            throws InvalidOperationException
    {
        return new PathPointer[] {};
    }

    @Override
    public String getName()
    {
        return m_name;
    }

    @Override
    public INode getNodeAsINode()
    {
        // Attributes have no INode of their own, and callers must expect null.
        return null;
    }

    @Override
    public PathPointer getParentPointer()
            throws InvalidOperationException
    {
        return m_parentPointer;
    }

    @Override
    public String getPath()
            throws InvalidOperationException
    {
        String parentPath = m_parentPointer.getPath();
        if (parentPath == null)
        {
            // Example: name "id" under a parent whose path is null gives "@id". Under a parent at
            // "/a/b" it gives "/a/b/@id".
            return "@" + m_name; //$NON-NLS-1$
        }
        else
        {
            return parentPath + "/@" + m_name; //$NON-NLS-1$
        }
    }

    @Override
    public PathPointer getPointer(String path)
            throws InvalidOperationException
    {
        // No path leads further from an attribute. The status receives a null node because
        // getNodeAsINode is always null here.
        throw new InvalidOperationException(NodeOperationStatus.INVALID_REFERENCE_PATH(
                this.getNodeAsINode(), path));
    }

    @Override
    public PathPointer[] getPointers(String path)
            throws InvalidOperationException
    {
        throw new InvalidOperationException(NodeOperationStatus.INVALID_REFERENCE_PATH(
                this.getNodeAsINode(), path));
    }

    @Override
    public Object getValue()
            throws InvalidOperationException
    {
        return m_value;
    }

    @Override
    public String toString()
    {
        // Example: name "id" with value "5" gives "[@id=5]".
        return "[@" + m_name + "=" + m_value + "]"; //$NON-NLS-1$//$NON-NLS-2$/$NON-NLS-3$
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof XPathAttributePointer))
        {
            return false;
        }
        XPathAttributePointer o = (XPathAttributePointer) obj;
        return m_parentPointer.equals(o.m_parentPointer)
                && m_name.equals(o.m_name)
                && m_value.equals(o.m_value);
    }

    @Override
    public int hashCode()
    {
        return m_parentPointer.hashCode() ^ m_value.hashCode()
                ^ m_name.hashCode();
    }


    @Override
    public Object clone()
            throws CloneNotSupportedException
    {
        // The new pointer shares the same parent pointer object, and name and value are immutable
        // Strings.
        return new XPathAttributePointer(m_parentPointer, m_name, m_value);
    }
}
