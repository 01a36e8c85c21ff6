package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

/**
 * Values are computed per context node. Cloneable allows implementations to use Object.clone.
 */
public interface IAttribute extends Cloneable {

	/**
	 * Initialize this object
	 * 
	 * @param name
	 *            unique attribute name, may not be null
	 * @param type
	 *            attribute type, may be null
	 * @param values
	 *            predefined values, may be null
	 * 
	 * @throws InvalidOperationException
	 *             init error
	 */
	void init(String name, String type, String[] values) throws InvalidOperationException;

	/**
	 * Get unique attribute name
	 * 
	 * @return name
	 */
	String getName();

	/**
	 * Get attribute type <br>
	 * 
	 * <b>Typical implementation</b><br>
	 * return <code>ITypeNames.TYPE_...</code><br>
	 * 
	 * @return type as defined by <code>ITypeNames</code>
	 */
	String getType();

	/**
	 * Get the calculated values for <code>node</code><br>
	 * <br>
	 * 
	 * <b>Typical implementation</b><br>
	 * i.
	 * <code>
	 * String[] cachedValues = getCachedValues( node );
	 * 
	 * if( cachedValues != null )
	 * 		return cachedValues;
	 * 
	 * DataModel model = (DataModel) node.getDataModel();
	 * 
	 * // calculate values( node )
	 * String[] newValues = ...;
	 * 
	 * // Cache new values
	 * return setCachedValues(node, newValues, model.getRevision() );
	 * </code>
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return calculated value(s). Return <code>[]</code> (empty String
	 *         array)<br>
	 *         if there is no value.<br>
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	String[] getValues(INode node) throws InvalidOperationException;

	/**
	 * Convenience method for<br>
	 * 
	 * <i>getValueAsBooleanArray( node )[ 0 ]</i>
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return first calculated value
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	boolean getValueAsBoolean(INode node) throws InvalidOperationException;

	/**
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return calculated value(s)
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	boolean[] getValueAsBooleanArray(INode node) throws InvalidOperationException;

	/**
	 * Convenience method for<br>
	 * 
	 * <i>getValues( node )[0]</i>
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return first calculated value
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	String getValueAsString(INode node) throws InvalidOperationException;

	/**
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return calculated value(s). Return <code>[]</code> (empty String
	 *         array)<br>
	 *         if there is no value.<br>
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	String[] getValueAsStringArray(INode node) throws InvalidOperationException;

	/**
	 * Convenience method for<br>
	 * 
	 * <i>getValueAsLongArray( node )[ 0 ]</i>
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return first calculated value
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	long getValueAsLong(INode node) throws InvalidOperationException;

	/**
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return calculated value(s)
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	long[] getValueAsLongArray(INode node) throws InvalidOperationException;

	/**
	 * Convenience method for<br>
	 * 
	 * <i>getValueAsDoubleArray( node )[ 0 ]</i>
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return first calculated value
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	double getValueAsDouble(INode node) throws InvalidOperationException;

	/**
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return calculated value(s)
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	double[] getValueAsDoubleArray(INode node) throws InvalidOperationException;

	/**
	 * @return <code>true</code> if the attribute is set to its default value
	 */
	boolean isDefault();

	/**
	 * Counterpart of isDefault().
	 */
	void setToDefault(boolean toDefault);

	/**
	 * Redeclared public, because Object.clone is protected; callers must cast the Object result.
	 */
	Object clone();

}
