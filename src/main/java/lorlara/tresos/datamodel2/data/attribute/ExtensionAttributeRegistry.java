/*
 * Discovers attribute expression contributions from the platform extension registry and keys them
 * by their id attribute. Loading reads each contributed element, logs elements without an id,
 * creates the expression object and hands it to AbstractAttributeExpr. It then keeps the
 * registration unless the id is already taken or the element needs an optional plugin that is
 * missing. Every public static lookup calls loadRegistrations first, so the first lookup pays for
 * the scan and later ones reuse s_expressions. Each registration creates its expression object at
 * most once and returns that same instance afterwards.
 */
package lorlara.tresos.datamodel2.data.attribute;

import lorlara.tresos.datamodel2.generated.operationstatus.NodeOperationStatus;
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

public class ExtensionAttributeRegistry {
	public static final String ATTRIBUTEEXPRESSION_EXTENSION_POINT = "lorlara.tresos.datamodel2.plugin.attributeexpression"; //$NON-NLS-1$
	public static final String TAG_ATTRIBUTEEXPRESSION = "attributeexpression"; //$NON-NLS-1$
	public static final String ATTR_ID = "id"; //$NON-NLS-1$
	public static final String TAG_EXPRESSION = "expression"; //$NON-NLS-1$
	/**
	 * Stays null until the first lookup; a non-null value means the scan has already run.
	 */
	private static HashMap<String, ExtensionAttributeRegistry> s_expressions = null;

	private String m_id = null;
	private IConfigurationElement m_element = null;
	private AbstractAttributeExpr m_expression = null;

	public static ExtensionAttributeRegistry[] getExpressionRegistrations() {
		loadRegistrations();
		return s_expressions.values().toArray(new ExtensionAttributeRegistry[0]);
	}

	public static String[] getExpressionIds() {
		loadRegistrations();
		return s_expressions.keySet().toArray(new String[0]);
	}

	public static ExtensionAttributeRegistry getExpressionRegistration(String id) {
		loadRegistrations();
		return s_expressions.get(id);
	}

	private static void loadRegistrations() {
		if (s_expressions != null) {
			return;
		}

		// Assigned before the scan, so every later call returns early, even when the scan finds no
		// elements.
		s_expressions = new HashMap<String, ExtensionAttributeRegistry>();

		IConfigurationElement[] elements = ExtensionManager.getConfigurationElementsForPoint(ATTRIBUTEEXPRESSION_EXTENSION_POINT);

		// Remembers which contributor first claimed each id, so a duplicate can be reported naming
		// both contributors.
		Map<String, IContributor> idToContributor = new HashMap<String, IContributor>();

		for (IConfigurationElement element : elements) {
			// The constructor adds to this status, so a problem with one element is logged without
			// stopping the others.
			OperationStatus status = OperationStatus.getOkStatus();
			ExtensionAttributeRegistry registration = new ExtensionAttributeRegistry(element, status);

			if (!status.isOk()) {
				ErrorLog.INSTANCE.log(status);
			} else {
				String regId = registration.getId();

				// A failure to create the expression logs the error and skips the element before
				// the duplicate check is reached.
				try {
					// Only Instantiate one instance of the expression
					// registration
					// One instance can be shared by more than one node and
					// attribute
					// i.e. to keep e.g. parsed results
					AbstractAttributeExpr expr = registration.createAttributeExpression();
					AbstractAttributeExpr.setExpression(regId, expr);
				} catch (InvalidOperationException e) {
					ErrorLog.INSTANCE.log(e);
					continue;
				}

				if (s_expressions.containsKey(regId)) {
					ErrorLog.INSTANCE.log(PlatformOperationStatus.DUPLICATE_ID(idToContributor.get(regId), element.getContributor(), "Attribute Extension",
							regId, ATTRIBUTEEXPRESSION_EXTENSION_POINT));
				} else {
					// Registrations that need a missing optional plugin are left out without a log
					// entry, and their id is not recorded as taken.
					if (!registration.hasUnresolvedOptionalDependency()) {
						s_expressions.put(regId, registration);
						idToContributor.put(regId, element.getContributor());
					}
				}
			}
		}
	}

	private ExtensionAttributeRegistry(IConfigurationElement element, OperationStatus status) {
		readExtensionAttribute(element, status);
	}

	private boolean hasUnresolvedOptionalDependency() {
		return ExtensionManager.executableExtensionRequiresMissingOptionalPlugin(m_element, TAG_EXPRESSION);
	}

	private void readExtensionAttribute(IConfigurationElement element, OperationStatus status) {
		m_element = element;
		m_id = ExtensionManager.getAttributeWithDef(element, ATTR_ID, null);
		// A missing id and an empty id are both treated as no id.
		if ((m_id == null) || ("".equals(m_id))) //$NON-NLS-1$
			status.addStatus(NodeOperationStatus.EXPRESSION_HAS_NO_ID(ExtensionManager.getExtensionId(m_element), ExtensionManager.getPlugInId(m_element)));
	}

	public String getId() {
		return m_id;
	}

	public AbstractAttributeExpr createAttributeExpression() throws InvalidOperationException {
		// instantiate the expression only once => one registration one instance
		if (m_expression != null) {
			return m_expression;
		}

		Object extension;
		// Three failures are told apart: a creation error, no object, and an object of the wrong
		// type. In each case m_expression stays null, so a later call tries again.
		try {
			extension = m_element.createExecutableExtension(TAG_EXPRESSION);
		} catch (CoreException e) {
			throw new InvalidOperationException(NodeOperationStatus.FAILED_INSTANTIATE_EXPRESSION1(ExtensionManager.getExtensionId(m_element), ExtensionManager
					.getPlugInId(m_element), e.getMessage()), e);
		}

		if (extension == null) {
			throw new InvalidOperationException(NodeOperationStatus.FAILED_INSTANTIATE_EXPRESSION2(ExtensionManager.getExtensionId(m_element), ExtensionManager
					.getPlugInId(m_element)));
		}

		if (!(extension instanceof AbstractAttributeExpr)) {
			throw new InvalidOperationException(NodeOperationStatus.FAILED_INSTANTIATE_EXPRESSION3(ExtensionManager.getExtensionId(m_element), ExtensionManager
					.getPlugInId(m_element), "AbstractAttributeExpr")); //$NON-NLS-1$
		}

		m_expression = (AbstractAttributeExpr) extension;
		return m_expression;
	}
}
