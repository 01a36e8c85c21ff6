/*
 * Supplies JFace field-assist completions for an XPath typed into a text field, using the nodes of
 * a DataModel. getProposals resolves the text left of the caret to a node, either directly or
 * through its parent path plus a partial last segment. It then proposes the data-node children
 * whose names extend that segment, inserting only the untyped rest. With the module-configuration
 * restriction, or with empty input, getAllModuleConfigs lists module configuration paths instead.
 * getDescription builds the label text of every proposal.
 */
package lorlara.tresos.datamodel2.ui.swt.dialogs;

import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.IContentProposalProvider;

public class XPathContentProposalProvider implements IContentProposalProvider {
	private DataModel m_model;
	/**
	 * When true, typed paths that do not lead to a data node with a module configuration are
	 * answered with module configuration paths.
	 */
	private boolean m_onlyModuleConfigs;

	public XPathContentProposalProvider(DataModel model, boolean onlyModuleConfigs) {
		this.m_model = model;
		this.m_onlyModuleConfigs = onlyModuleConfigs;
	}

	@Override
	public IContentProposal[] getProposals(String content, int position) {
		if (content == null || this.m_model == null) {
			content = "";
		}
		// A caret outside the text is reset to 0, so nothing counts as typed and the root or
		// module configuration list is offered.
		if (position < 0 || position > content.length()) {
			position = 0;
		}
		List<SimpleContentProposal> props = new Vector<SimpleContentProposal>();
		String basePath = content.substring(0, position);
		INode node = null;
		try {
			if (basePath != null && !"".equals(basePath) && basePath.indexOf(' ')<0) {
				String expr = basePath;
				// The trailing slash is dropped so "/A/" resolves the same node as "/A".
				if (expr.endsWith("/")) {
					expr = expr.substring(0, expr.length() - 1);
				}
				List<INode> nodes = this.m_model.getNodesByPathExpression(expr, null);
				if (nodes != null && nodes.size() > 0) {
					node = nodes.get(0);
				}
				String fragment = "";
				// Example: "/AUTOSAR/Ele" does not resolve, so idx is 8, "/AUTOSAR" is looked up
				// and fragment becomes "Ele"; without any slash idx is -1 and the whole text is
				// both path and fragment.
				if (node == null) {
					// fall back to the parent path and complete the last segment
					int idx = basePath.lastIndexOf('/');
					String path = idx >= 0 ? basePath.substring(0, idx) : basePath;
					node = this.m_model.getNode("XPath:" + path, null);
					if (node != null) {
						fragment = basePath.substring(idx + 1);
					}
				}
				if (this.m_onlyModuleConfigs && (!(node instanceof IDataNode) || ModuleConfiguration.get((IDataNode) node) == null)) {
					return getAllModuleConfigs(basePath);
				}
				if (node == null) {
					return new IContentProposal[0];
				}
				for (INode child : node.getChilds(INode.FL_GC_EXISTING)) {
					// cut counts the leading characters of the proposal the user has already
					// typed, which are removed before insertion.
					int cut = fragment.length();
					if (!(child instanceof IDataNode)) {
						continue;
					}
					String name = child.getName();
					if (!name.startsWith(fragment)) {
						continue;
					}
					// Example: fragment "Ele" and child "Elements" give name "/Elements" and cut
					// 4, so "ments" is inserted; if "/AUTOSAR" resolved directly, fragment is
					// empty and "/Elements" is inserted whole.
					if (!basePath.endsWith("/")) {
						name = "/" + name;
						if (cut > 0) {
							cut++;
						}
					}
					// When text follows the caret, a slash is appended so the insertion joins the
					// next segment.
					if (basePath.length() != content.length()) {
						name = name + "/";
					}
					props.add(new SimpleContentProposal(name.substring(cut), getDescription(child), position));
				}
			} else if (this.m_onlyModuleConfigs) {
				return getAllModuleConfigs(basePath);
			} else {
				props.add(new SimpleContentProposal("/", getDescription(this.m_model.getRootNode()), 0));
				return props.toArray(new IContentProposal[props.size()]);
			}
		} catch (InvalidOperationException ex) {
			return new IContentProposal[0];
		}
		if (props.size() == 0) {
			return new IContentProposal[0];
		}
		return props.toArray(new IContentProposal[props.size()]);
	}

	/**
	 * With a non-empty basePath only paths starting with it are kept, and only the rest is
	 * inserted; for example, basePath "/AS" and path "/AS/Mod" give "/Mod". Configurations whose
	 * path cannot be computed are skipped.
	 */
	private IContentProposal[] getAllModuleConfigs(String basePath) {
		List<SimpleContentProposal> props = new Vector<SimpleContentProposal>();
		for (ContainerDataNode modConf : ModuleConfiguration.getAll(this.m_model, OperationStatus.getOkStatus())) {
			try {
				String path = modConf.getPathOfNode("XPath");
				if (basePath == null || "".equals(basePath)) {
					props.add(new SimpleContentProposal(path, getDescription(modConf), basePath.length()));
				} else if (path.startsWith(basePath)) {
					props.add(new SimpleContentProposal(path.substring(basePath.length()), getDescription(modConf), basePath.length()));
				}
			} catch (InvalidOperationException e) {
				// do nothing
			}
		}
		if (props.size() == 0) {
			return new IContentProposal[0];
		}
		return props.toArray(new IContentProposal[props.size()]);
	}

	/**
	 * Formats "name: value ClassName(nodeType)"; a null or unreadable value is left out, leaving
	 * "name: " followed directly by the space and type part.
	 */
	private String getDescription(INode node) {
		if (node == null) {
			return "";
		}
		String ret = node.getName() + ": ";
		try {
			String value = node.getValue();
			if (value != null) {
				ret += value;
			}
		} catch (InvalidOperationException e) {
		}
		ret += " ";
		ret += node.getClass().getSimpleName() + "(" + node.getNodeType() + ")";
		return ret;
	}
}
