/*
 * Callback given both the previous and the new ConfigTime on change.
 */
package lorlara.tresos.datamodel2.asc.attribute;

public interface IConfigTimeChangeListener {
	
	public void configTimeChanged(
			final ConfigTime m_old,
			final ConfigTime m_new);

}
