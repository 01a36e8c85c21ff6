package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.generated.operationstatus.UIOperationStatus;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.generated.operationstatus.PlatformOperationStatus;
import lorlara.tresos.lib2.platform.ExtensionManager;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IContributor;
import org.eclipse.core.runtime.Platform;

/**
 * Retrieves all registered stylesheets from the extension registry
 */
public class StylesheetRegistry {
	/** extension element stylesheet. */
	private static final String STYLESHEET_TAG = "stylesheet";
	/** extension elements handler. */
	private static final String HANDLER_TAG = "handler";
	/** extension elements id. */
	private static final String ID_ATTR = "id";

	/** includes all registered stylesheets, iff {@code s_stylesheets != null}. */
	private static HashMap<String,StylesheetRegistry> s_stylesheets = null;

	private String m_id = null;
	private IConfigurationElement m_element = null;

	// lazy initialization
	private ISchemaLoaderStylesheet m_stylesheet = null;

	/** Allows for external access to all Stylesheetregistrations.	*/
	public static StylesheetRegistry[] getRegistrations() {
		loadRegistrations();
		return s_stylesheets.values().toArray(new StylesheetRegistry[0]);
	}

	/** Allows for external access to a Stylesheetregistration for a given id.	*/
	public static StylesheetRegistry getRegistration(String id) {
		loadRegistrations();
		return s_stylesheets.get(id);
	}

	/**
	 * Checks if {@code s_stylesheets == null} and then initializes all
	 * StylesheetRegistrations.
	 */
	private static void loadRegistrations() {
		// Registrations are read once. Later calls never re-read the extension registry, so
		// contributions added afterwards are not seen.
		if (s_stylesheets != null)
			return;
		IConfigurationElement[] elements;
		elements = Platform.getExtensionRegistry().getConfigurationElementsFor(
				"lorlara.tresos.datamodel2.plugin.stylesheet");
		s_stylesheets = new HashMap<String, StylesheetRegistry>();

		// Remembers the contributor of the registration kept for each id, so a duplicate report
		// can name both contributors.
		Map<String, IContributor> idToContributor = new HashMap<String, IContributor>();
		for (IConfigurationElement elt : elements) {
			OperationStatus s = OperationStatus.getOkStatus();
			StylesheetRegistry registration = new StylesheetRegistry(elt, s);

			// Malformed elements are logged and left out of the map, so their id stays free for a
			// later element.
			if (!s.isOk()) {
				ErrorLog.INSTANCE.log(s);
				continue;
			}

			String regId = registration.getId();
			// unique id?
			if (s_stylesheets.containsKey(regId)) {
				ErrorLog.INSTANCE.log(PlatformOperationStatus.DUPLICATE_ID(idToContributor.get(regId), elt.getContributor(),
						"StyleSheet", regId, "lorlara.tresos.datamodel2.plugin.stylesheet"));
				continue;
			}

			// This check comes after the duplicate check, so a registration dropped here is
			// silently skipped and does not reserve its id.
			if (registration.hasUnresolvedOptionalDependency())
				continue;

			s_stylesheets.put(regId, registration);
			idToContributor.put(regId, elt.getContributor());
		}
	}

	/**
	 * Only constructor, called in {@code loadRegistrations()} for each configuration element.
	 * @param elt configuration element
	 * @param status initial status
	 */
	private StylesheetRegistry(IConfigurationElement elt, OperationStatus status) {
		// Every problem is added to status instead of throwing, so all of them are reported
		// together. The caller discards the object if status is not ok.
		if (!STYLESHEET_TAG.equals(elt.getName())) {
			status.addStatus(UIOperationStatus.UNKNOWN_TAG(ExtensionManager.getExtensionId(elt),
					ExtensionManager.getPlugInId(elt), STYLESHEET_TAG, elt.getName()));
		}
		m_id = elt.getAttribute(ID_ATTR);
		if (m_id == null || "".equals(m_id)) {
			status.addStatus(UIOperationStatus.MISSING_ATTRIBUTE(ExtensionManager.getExtensionId(elt),
					ExtensionManager.getPlugInId(elt), ID_ATTR, elt.getName()));
		}
		IConfigurationElement[] childs = elt.getChildren(HANDLER_TAG);
		// Exactly one handler child is required. Zero and several both add the same DUPLICATE_TAG
		// status.
		if (childs == null || childs.length != 1) {
			status.addStatus(UIOperationStatus.DUPLICATE_TAG(ExtensionManager.getExtensionId(elt),
					ExtensionManager.getPlugInId(elt), HANDLER_TAG));
		}
		m_element = elt;
	}

	/**
	 * Checks if a stylesheet of this StylesheetRegistration has unresolved optional dependencies.
	 * @return true: if unresolved optional dependencies exist
	 */
	private boolean hasUnresolvedOptionalDependency() {
		return ExtensionManager.executableExtensionRequiresMissingOptionalPlugin(
				m_element, HANDLER_TAG);
	}

	/**
	 * Returns the ID of this StylesheetRegistration for internal management.
	 * @return unique id
	 */
	public String getId() {
		return m_id;
	}

	/**
	 * Creates and returns the Stylesheet Handler for this StylesheetRegistration.
	 * @throws InvalidOperationException
	 * @return the Stylesheet Handler for this StylesheetRegistration
	 */
	public ISchemaLoaderStylesheet createStylesheet() throws InvalidOperationException {
		// The handler is created once and cached. Failures are not cached, so a failing creation
		// is tried again on every call.
		if (m_stylesheet != null)
			return m_stylesheet;
		Object o;
		try {
			o = m_element.createExecutableExtension(HANDLER_TAG);
		} catch (CoreException e) {
			throw new InvalidOperationException(UIOperationStatus.FAILED_INSTANTIATE_HANDLER1(
					ExtensionManager.getExtensionId(m_element),
					ExtensionManager.getPlugInId(m_element), e.getMessage()), e);
		}
		// Null is checked on its own so it gets a different message from the instanceof check
		// below, which would also reject it.
		if (o == null) {
			throw new InvalidOperationException(UIOperationStatus.FAILED_INSTANTIATE_HANDLER2(
					ExtensionManager.getExtensionId(m_element),
					ExtensionManager.getPlugInId(m_element)));
		}
		if (!(o instanceof ISchemaLoaderStylesheet)) {
			throw new InvalidOperationException(UIOperationStatus.WRONG_INTERFACE(
					ExtensionManager.getExtensionId(m_element),
					ExtensionManager.getPlugInId(m_element),"ISchemaLoaderStylesheet"));
		}
		return m_stylesheet = (ISchemaLoaderStylesheet) o;
	}
}
