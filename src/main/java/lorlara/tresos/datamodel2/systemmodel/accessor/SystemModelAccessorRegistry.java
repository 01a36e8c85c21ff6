package lorlara.tresos.datamodel2.systemmodel.accessor;

public class SystemModelAccessorRegistry {

	/**
	 * One global slot: each register call replaces the previous accessor, and it stays null until
	 * the first call.
	 */
	private static ISystemModelAccessor accessor = null;
	
	/**
	 * register a system model accessor
	 * @param systemModelAccessor
	 */
	public static void register(ISystemModelAccessor systemModelAccessor) {

		// HINT: only one system model accessor at a time is supported
		accessor = systemModelAccessor;

	} // register
	
	/**
	 * get the registered system model accessor
	 * @return the registered accessor, or null if none was registered
	 */
	public static ISystemModelAccessor getAccessor() {
		return accessor;
	}
}
