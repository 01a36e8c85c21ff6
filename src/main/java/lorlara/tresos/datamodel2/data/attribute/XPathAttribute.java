package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.asc.attribute.ConfigTime;
import lorlara.tresos.datamodel2.asc.attribute.ImplConfigClassAttribute;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.IDataModelFactory;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.xpath.XPathContext;
import lorlara.tresos.datamodel2.data.node.xpath.XPathPointer;
import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * This class implements an attribute, which expects a XPath expression test.
 * The resulting attribute values of a {@link INode} are like as follows:<BR>
 N number of tests<BR>
 <UL><LI>0..*: Vtrue if any xpath expression of the corresponding tests
                returns <B>not</B> an empty NodeSet and the same attributes 
                on the node of every expression match. The position of the 
                attribute in the test enumeration corresponds to the position 
                of the matching expression.</LI>
    <LI>0..N-1: Vfalse all xpath expressions of the corresponding tests
                returns an empty NodeSet or the same attribute on the node does not
                match for any expression of the test.</LI> </UL>

 * Refer {@link lorlara.tresos.datamodel2.data.node.IAttributeConstants} for more information.
 */
public class XPathAttribute extends AbstractTestAttribute {

    
    /**
     * Default constructor
     */
    public XPathAttribute() {
        super();
    }

    
    /**
     * Constructor
     * 
     * @param name attribute name
     */
    public XPathAttribute(String name) {
        super();
        init(name, null, null);
    }

    /**
     * Constructor
     * 
     * @param name attribute name
     * @param type attribute type
     */
    public XPathAttribute(String name, String type) {
        super();
        init(name, type, null);
    }

    
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String[] getValues(INode node) throws InvalidOperationException {
        String[] cv = getCachedValues(node);
        if (cv != null) {
            return cv;
        }

        
        DataModel model = node.getDataModel();
        // -1 stands for no model; it is only used for caching when there are no tests.
        long modelRevision = (model != null) ? model.getRevision() : -1;
        

        if (m_test.size() == 0) {
            return setCachedValues(node, new String[0], modelRevision);
        }

        //if there is no model, there cant be any values
        if (model == null) {
            // Returned without caching, unlike the no-test case above.
            return new String[0];
        }

        // context flags for the xpath pointer, extended by the config class flags
        int flags = 1;
        // Flag 1 is always set. Only when the model has a ConfigTime, the MULTIPLICITY and VALUE
        // config classes of a data node each OR in their own context flag.
        if (ConfigTime.get(model)!=null) {
            // Only relevant if Config Class Attribute is used at all.
            if (node instanceof IDataNode) {
                for (ImplConfigClassAttribute.ConfigClass.TYPE type : new ImplConfigClassAttribute.ConfigClass.TYPE[] {
                        ImplConfigClassAttribute.ConfigClass.TYPE.MULTIPLICITY, ImplConfigClassAttribute.ConfigClass.TYPE.VALUE}) {
                    ImplConfigClassAttribute.ConfigClass configClass = ImplConfigClassAttribute.getConfigClass((IDataNode)node, type);
                    flags |= ImplConfigClassAttribute.ConfigClass.getNodeFlagForContext(configClass);
                }
            }
        } 
        // One context serves all tests, built from the model's root node and the attribute's node.
        XPathContext context = (XPathContext) IDataModelFactory.INSTANCE.createPathContext("XPath", new XPathPointer(model.getRootNode(), node, flags, null));
        
        // A null context yields null rather than an empty array, and nothing is cached.
        if (context == null) {
            return null;
        }

        ArrayList<String> values = new ArrayList<String>();
        // iterate over all tests
        tests: for (AutomaticAttributeTest test : m_test) {

            //get node set matching xpath expression
            ArrayList<String> v = new ArrayList<String>();
            // Passed on a true match, so foundMatch receives no collected nodes.
            ArrayList<String> emptyVector = new ArrayList<String>(0);
            Iterator<Object> j = null;
            try {
                j = context.iterate(test.getTest());
                // A test whose expression yields no iterator adds neither its true nor its false
                // value.
                if (j == null) {
                    continue;
                }
                
                //iterate over matching nodes 
                while (j.hasNext()) {
                    // Null entries of the node set are skipped.
                    Object o = j.next();
                    if (o == null) {
                        continue;
                    }
                    String s = o.toString();
                    
                    // if matches true condition, we can immediately apply the firstmatch rule,
                    // current node won't be added to the set above.
                    if (matches(s, test.getTrueValue(), test.getFalseValue(), true)) {
                        // The first matching node settles the test: remaining nodes are not
                        // visited and foundNoMatch is skipped by the labelled continue.
                        values.addAll(foundMatch(test.getTrueValue(), test.getFalseValue(), emptyVector));
                        continue tests;
                    }

                    // Nodes seen before any true match are kept for foundNoMatch only.
                    v.add(s);
                }
            } catch (InvalidOperationException e) {
                // Already an XPath-attribute error, so it is rethrown unchanged and not wrapped
                // twice.
                if (e.getCode() == NodeOperationStatus.CODE_INVALID_XPATH_ATTRIBUTE) {
                    throw e;
                }
                throwInvalidOperationException(node, e);
            } catch (RuntimeException e) {
                throwInvalidOperationException(node, e);
            }
            // Reached only when no node met the true condition.
            values.addAll(foundNoMatch(test.getTrueValue(), test.getFalseValue(), v));
        }
        
        return setCachedValues(node, values.toArray(new String[values.size()]), modelRevision);
    }

    /**
     * wrap exception with InvalidOperationException
     * 
     * @param node context node
     * @param e1 root cause
     * @throws InvalidOperationException invalid syntax exception
     */
    private void throwInvalidOperationException(INode node, Exception e1)
            throws InvalidOperationException {
        // The status records the attribute name, the node and the cause's message.
        throw new InvalidOperationException(
                NodeOperationStatus.INVALID_XPATH_ATTRIBUTE(m_name, node, e1.getMessage()), e1);
    }
}
