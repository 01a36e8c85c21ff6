package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.asc.ecucquery.EcuCExpression;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.formulalanguage.parser.IReferenceResolver;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

public class EcucQueryResolver implements IReferenceResolver
{

    private static final char SLASH = '/';
    private DataModel dataModel = null;

    public EcucQueryResolver( DataModel datamodel )
    {

        dataModel = datamodel;
    }

    /**
     * A definition path( reference to ECUC Element) eg:
     * /AUTOSAR/EcucDefs/Ip/IpLocalResource_Cond
     */
    @Override
    public String resolveReference( String aSPath )
    {

        return resolveReference( aSPath, true );
    }

    /**
     * Resolve the reference to an ECU-C-Query in the schema. If the definition
     * ends with / , null is returned. The query is looked up inside the enable
     * attribute of the referenced schema node. The definition can also refer to a
     * query within a formula expression of the invalid attribute. In such a case,
     * the schema node is fetched till the parent of the formula expression.
     *
     *
     * aSPath - definition of the query reference evaluate - if true, the value inside
     * the query node is evaluated, else the query value is returned unevaluated
     */
    public String resolveReference( String aSPath, boolean evaluate )
    {

        if( dataModel == null )
            return null;
        // A trailing slash leaves no query name, so nothing can be resolved.
        if( aSPath.endsWith( "/" ) )
            return null;
        try
        {
            String queryName = null;
            String parameterPath = null;
            String formulaExprName = null;
            int lastIndexOfSep = aSPath.lastIndexOf( SLASH );

            if( lastIndexOfSep == -1 )
                return null;

            // Example: "/AUTOSAR/EcucDefs/Ip/IpLocalResource_Cond" gives query
            // "IpLocalResource_Cond" in the enable attribute of "/AUTOSAR/EcucDefs/Ip".
            queryName = aSPath.substring( lastIndexOfSep + 1 );

            parameterPath = aSPath.substring( 0, lastIndexOfSep );

            ISchemaNode node = fetchSchemaNode( parameterPath );
            AbstractAutosarFormulaAttribute.Query query;

            // Example: "/A/Node/Formula/Query" has 4 slashes. The second-last slash (the 3rd)
            // splits it into node path "/A/Node", formula "Formula" and query "Query", looked up
            // in the invalid attribute.
            if( node == null )
            {

                /**
                 * In this case, the node path will be: ECUCNode/formula/query
                 * with the formula inside the invalid attribute
                 */

                long noOfFwdSlashes = aSPath.chars()
                        .filter( num -> num == SLASH ).count();
                int secondlastIndexOfSep = ordinalIndexOf( aSPath, SLASH,
                        noOfFwdSlashes - 1 );
                queryName = aSPath.substring( lastIndexOfSep + 1 );
                formulaExprName = aSPath.substring( secondlastIndexOfSep + 1,
                        lastIndexOfSep );
                parameterPath = aSPath.substring( 0, secondlastIndexOfSep );

                node = fetchSchemaNode( parameterPath );

                if( node == null )
                    return null;

                IAttribute invalidAttr = node.getDataAttribute( IAttributeConstants.ATTR_INVALID );
                query = getQuery( invalidAttr, formulaExprName, queryName );
            }
            else
            {
                // check if enable condition contains a reference to this
                // query
                IAttribute enableAttr = node.getDataAttribute( IAttributeConstants.ATTR_ENABLE );
                // The query is looked up only in the enable attribute. A query that sits under a
                // formula in the invalid attribute reaches this branch only when the node path
                // itself does not resolve.
                query = getQuery( enableAttr, queryName );

            }

            // With evaluate set, the caller gets the evaluated query result rather than the query
            // text.
            if( evaluate )
                return query != null
                        ? EcuCExpression.evaluate( query.getValue(), dataModel )
                        : null;

            return query != null ? query.getValue() : null;
        }
        catch (InvalidOperationException ex)
        {
            return null;
        }

    }

    /*
     * Fetch query for a formula expression
     */
    private AbstractAutosarFormulaAttribute.Query getQuery( IAttribute formulaAttribute, String formulaExprName,
            String queryName )
    {

        if( formulaAttribute instanceof AbstractAutosarFormulaAttribute )
        {
            AbstractAutosarFormulaAttribute arFormulaAttribute = (AbstractAutosarFormulaAttribute) formulaAttribute;
            return arFormulaAttribute.getQuery( formulaExprName, queryName );
        }

        return null;
    }

    /*
     * Fetch query from an attribute
     */
    private AbstractAutosarFormulaAttribute.Query getQuery( IAttribute formulaAttribute, String queryName )
    {

        if( formulaAttribute instanceof AbstractAutosarFormulaAttribute )
        {
            AbstractAutosarFormulaAttribute arFormulaAttribute = (AbstractAutosarFormulaAttribute) formulaAttribute;
            return arFormulaAttribute.getQuery( queryName );
        }
        return null;
    }

    /**
     *
     * @param asPath eg: /AUTOSAR/EcucDefs/Ip/IpLocalResource
     * @return the first schema node found for the path, or null
     * @throws InvalidOperationException
     */
    private ISchemaNode fetchSchemaNode( String asPath )
            throws InvalidOperationException
    {
        List<INode> nodesByPathExpression = dataModel
                .getNodes( "ASPath:" + asPath,
                        PathPointer.TargetModel.NO_SYSTEM );

        // Only the first node matching the path is used, and it must be a schema node.
        if( !nodesByPathExpression.isEmpty() )
        {
            INode node = nodesByPathExpression.get( 0 );
            if( node instanceof ISchemaNode )
            {
                return (ISchemaNode) node;
            }

        }
        return null;
    }

    @Override
    public String[] getSupportedDestTypes()
    {

        // Only references to ECUC queries are handled by this resolver.
        return new String[]
        { "ECUC-QUERY" };
    }

    /*
     * Get the index of nth occurrence of a character
     */
    private static int ordinalIndexOf( String inputString, char substr, long n )
    {
        // n is 1-based, and n of 1 or less returns the first occurrence. Example: "a/b/c" with n =
        // 2 returns 3. If there are fewer than n occurrences, the result is -1.
        int position = inputString.indexOf( substr );
        while( --n > 0 && position != -1 )
            position = inputString.indexOf( substr, position + 1 );
        return position;
    }

}
