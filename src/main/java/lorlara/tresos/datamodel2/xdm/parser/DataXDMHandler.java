/*
 * Maps the five data-namespace tags ctr, lst, chc, var and ref to their data node classes and
 * registers that table with the base handler at construction, so the base class can read and write
 * those nodes. It reports handler id 20, one fixed namespace URI, and the single prefix "d" for
 * any node or attribute it is asked about.
 */
package lorlara.tresos.datamodel2.xdm.parser;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.data.node.types.ListDataNode;
import lorlara.tresos.datamodel2.data.node.types.ReferenceDataNode;
import lorlara.tresos.datamodel2.data.node.types.VariableDataNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * This is the handler for the <em>data</em> namespace in XDM files.
 *
 */
public class DataXDMHandler extends AbstractXDMNodeHandler {

    //
    // Constants
    //
    private static final int ID                          = 20;

    /**
     * The namespace URI is the same for every XDM content type, unlike the root handler's, which
     * depends on the version.
     */
    public static final String NAMESPACE                 = "http://www.tresos.de/_projects/DataModel2/06/data.xsd";

    public static final String NSPREFIX                  = "d";

    public static final String TAG_CTR                   = "ctr";

    public static final String TAG_LST                   = "lst";

    public static final String TAG_CHC                   = "chc";

    public static final String TAG_VAR                   = "var";

    public static final String TAG_REF                   = "ref";

    //
    // Tag definitions
    //

    public static final NodeType[] NODE_TYPES            = new NodeType[]
                                                         {
                                                             new NodeType(TAG_CTR, ContainerDataNode.class),
                                                             new NodeType(TAG_LST, ListDataNode.class),
                                                             new NodeType(TAG_CHC, ChoiceDataNode.class),
                                                             new NodeType(TAG_VAR, VariableDataNode.class),
                                                             new NodeType(TAG_REF, ReferenceDataNode.class),
                                                         };

    //
    // Constructor
    //

    /**
     * Creates a node handler for the <em>data</em> namespace.
     *
     */
    public DataXDMHandler() {
        super();
        // Without this registration the base class recognises none of the data tags.
        registerNodeTypes(NODE_TYPES);
    }

    // see base class
    @Override
    public int getId() {
        return ID;
    }

    // see base class
    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    // see base class
    @Override
    public String getNsPrefix(INode node, IAttribute attr) {
        // The document-level query, with both arguments null, has no answer here and throws. Any
        // call that names a node or an attribute gets "d".
        if (node == null && attr == null) {
            throw new IllegalArgumentException("No namespace for node " + node + " and attribute " + attr); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return NSPREFIX;
    }

    // see base class
    @Override
    public Collection<String> getNsPrefixes() {
        // A new set is built on each call, so a caller may change it without affecting this
        // handler.
        Set<String> ret = new HashSet<String>();
        ret.add(NSPREFIX);
        return ret;
    }

}
