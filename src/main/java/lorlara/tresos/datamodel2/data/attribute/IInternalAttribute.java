/*
 * Marker subtype of IAttribute with no methods beyond those it inherits.
 */
package lorlara.tresos.datamodel2.data.attribute;

public interface IInternalAttribute extends IAttribute {

}
