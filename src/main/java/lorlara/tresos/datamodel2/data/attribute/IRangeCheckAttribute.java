package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.math.BigInteger;

public interface IRangeCheckAttribute extends IAutomaticAttribute {
	
	/**
	 * Value of MinValue tag. Returns Double.NEGATIV_INFINITY as min value if
	 * MinValue is not defined.<br>
	 * 
	 * <i>Check MinScope and MaxScope to find out if the *MinValue* is an
	 * excluded value</i>
	 * 
	 * @param node
	 *            context node, may be null
	 * 
	 * @return the MinValue or Double.NEGATIV_INFINITY
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	public double getMinValueAsDouble(INode node) throws InvalidOperationException;

	/**
	 * 
	 * 
	 * @see #getMinValueAsDouble(INode)
	 * 
	 * @param node
	 *            context node, may be null
	 * @return
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	public BigInteger getMinValueAsInteger(INode node) throws InvalidOperationException;

	/**
	 * 
	 * @see getMinValueAsDouble
	 * @param node
	 *            context node, may be null
	 * @return
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	public double getMaxValueAsDouble(INode node) throws InvalidOperationException;

	/**
	 * @see getMinValueAsInteger
	 * 
	 * @param node
	 *            context node, may be null
	 * @return
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	public BigInteger getMaxValueAsInteger(INode node) throws InvalidOperationException;

	/**
	 * Returns true uf both minValue and maxValue shows exact values.
	 * 
	 * @param includeScope
	 * @param node
	 *            context node, may be null
	 * 
	 * @return
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	public boolean isExactDoubleRange(INode node, boolean includeScope) throws InvalidOperationException;

	/**
	 * 
	 * 
	 * @see #isExactDoubleRange(INode, boolean)
	 * 
	 * @param node
	 *            context node, may be null
	 * @return
	 * 
	 * @throws InvalidOperationException
	 *             the attribute does not accept <code>node</code>
	 */
	public boolean isExactIntegerRange(INode node) throws InvalidOperationException;

	/**
	 * Unlike the range getters, this takes no node and declares no exception.
	 */
	public boolean isCalculated();

	/**
	 * The scope getters declare no InvalidOperationException, unlike the value getters.
	 */
	public SCOPE getMinScope(INode node);

	public SCOPE getMaxScope(INode node);
	
	/**
	 * OPEN excludes the bound value, CLOSED includes it, INFINITE means no bound is defined.
	 */
	public enum SCOPE {
		OPEN, CLOSED, INFINITE;

		/**
		 * The tag is the constant's name, e.g. "OPEN", so renaming a constant changes the tag
		 * text.
		 */
		public String getTag() {
			return this.toString();
		}
	}
}
