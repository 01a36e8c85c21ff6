package lorlara.tresos.datamodel2.utility;

/**
 * This is the base class for reader and writer options.
 * 
 * 
 */
public abstract class AbstractOptions implements Cloneable {

	/**
	 * Shallow copy: a clone shares referenced objects, such as the schema data model, with the
	 * original.
	 */
	@Override
	public AbstractOptions clone() {
		try {
			return (AbstractOptions) super.clone();
		} catch (CloneNotSupportedException ex) {
			// cannot happen
			ex.printStackTrace();
			return null;
		}
	}

}
