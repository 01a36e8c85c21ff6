/*
 * A handler for one namespace, fixed at construction, that writes nothing. getWriterNodeTypes and
 * getXmlNodes return null, and getNsPrefixes yields an empty collection. Every instance reports
 * the same id. It reads only through the inherited base-class callbacks.
 */
package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.attribute.IGenericAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;
import java.util.Vector;

public abstract class AbstractSkipXDMChildsHandler extends AbstractXDMHandler
{

  /**
   * Shared by every instance and subclass, so the id alone cannot tell two of these handlers
   * apart.
   */
  private static final int ID = 40;
  private final String m_namespace;

  public AbstractSkipXDMChildsHandler(String namespace)
  {
    m_namespace = namespace;
  }

  @Override
  public String getNsPrefix(INode node, IAttribute attr)
  {
    // A prefix can only be taken from an IGenericAttribute; any other attribute, including null,
    // throws.
    if (attr instanceof IGenericAttribute) { return ((IGenericAttribute) attr).getNsPrefix(); }
    throw new IllegalArgumentException("No namespace for node " + node  +" and attribute "+attr);
  }

  @Override
  public Collection<String> getNsPrefixes()
  {
    return new Vector<String>();
  }

  @Override
  public int getId()
  {
    return ID;
  }

  @Override
  public String getNamespace()
  {
    return m_namespace;
  }


  @Override
  public Class<? extends INode>[] getWriterNodeTypes()
  {
    return null;
  }

  @Override
  public XMLNode[] getXmlNodes(IXMLParser parser, INode node, OperationStatus status)
  {
    return null;
  }

}
