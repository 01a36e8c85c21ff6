/*
 * Marker subtype of IAttribute that adds no methods of its own.
 */
package lorlara.tresos.datamodel2.data.attribute;

public interface IAutomaticAttribute extends IAttribute {

}
