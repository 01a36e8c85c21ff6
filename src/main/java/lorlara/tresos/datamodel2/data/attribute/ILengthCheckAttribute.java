/*
 * Exposes a minimum and a maximum length as ints; it does not extend IAttribute.
 */
package lorlara.tresos.datamodel2.data.attribute;

public interface ILengthCheckAttribute {
	int getMinLength();
	int getMaxLength();
}
