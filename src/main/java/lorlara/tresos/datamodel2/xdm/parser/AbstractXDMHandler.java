package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.parser.impl.xml.AbstractXMLNodeWriter;
import lorlara.tresos.datamodel2.parser.impl.xml.AbstractXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLNodeReader;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLNodeWriter;
import lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser;
import lorlara.tresos.datamodel2.parser.impl.xml.XMLNode;
import lorlara.tresos.datamodel2.resource.ContentType;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Collection;

/**
 * Base for XDM readers and writers. The default read callbacks do nothing and return null, and the
 * default attribute writers return no nodes, so a subclass overrides only what it handles.
 */
public abstract class AbstractXDMHandler extends AbstractXMLNodeWriter implements
    IXMLNodeReader, IXMLNodeWriter
{

  /**
   * XML attribute names with a fixed meaning on a node element. The node handler never copies
   * these four as ordinary attributes.
   */
  public static final String ATTR_NAM = "name";
  public static final String ATTR_TYP = "type";
  public static final String ATTR_NS = "xmlns";
  public static final String ATTR_FAC = "factory";
  public static final String ATTR_VAL = "value";

  public abstract int getId();

  public abstract String getNamespace();

  /**
   * Accepts every content type unless a subclass narrows it.
   */
  public boolean canHandle(ContentType contentType)
  {
    return true;
  }

  public abstract String getNsPrefix(INode node, IAttribute attribute);

  public abstract Collection<String> getNsPrefixes();

  @Override
  public void startElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status)
  {
  }

  @Override
  public Object[] endElement(IXMLParser parser, XMLNode xmlNode, OperationStatus status)
  {
    return null;
  }

  @Override
  public boolean isElementAndContentIgnorable(AbstractXMLParser abstractXMLParser,
      XMLNode xmlNode, OperationStatus status)
  {
    return false;
  }

  public boolean isIntermediateTag(String uri, String localName)
  {
    return false;
  }

  public abstract Class<? extends INode>[] getWriterNodeTypes();

  public XMLNode[] getXmlNodes(IXMLParser parser, INode node, IAttribute attribute, OperationStatus status)
  {
    return new XMLNode[0];
  }

  /**
   * This overload receives data attributes. The wrapper type lets a handler tell them apart from
   * ordinary attributes passed as IAttribute.
   */
  public XMLNode[] getXmlNodes(IXMLParser parser, INode node, DataAttributeWrapper attribute, OperationStatus status)
  {
    return new XMLNode[0];
  }

  /**
   * Wrapper class fuer IAttributes. Wenn ein IAttribute als child-Element uebergeben Wird,
   * ist nicht klar, dass es sich dabei um ein child-Element oder ein DataAttribute
   * handelt. Mit dieser Klasse wird klar, dass es sich dabei um ein DataAttribute
   * handelte.
   */
  public static class DataAttributeWrapper
  {

    private IAttribute m_attribute = null;

    /**
     * Erzeugt eine neue Wrapperinnstanz fuer das gegebene Attribut.
     * 
     * @param attribute
     *            Das zu verpackende Attribut.
     */
    public DataAttributeWrapper(IAttribute attribute)
    {
      m_attribute = attribute;
    }

    /**
     * Extrahiert das eigentliche Attribut aus der Wrapperinstanz.
     * 
     * @return das Attribut.
     */
    public IAttribute getAttribute()
    {
      return m_attribute;
    }

    @Override
    public String toString()
    {
      return DataAttributeWrapper.class.getSimpleName() + "( " + m_attribute + " )";
    }
  }

}
