/*
 * Serialises data-model nodes as XML through a LineWriter. Intermediate nodes are passed over, and
 * each of their children goes to whatever writer the parser returns for it. Other nodes are turned
 * into XMLNode trees by the subclass's getXmlNodes and printed recursively, and INode children
 * inside an XMLNode go back through the same parser lookup.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.Iterator;
import java.util.List;

public abstract class AbstractXMLNodeWriter implements IXMLNodeWriter {

	public abstract XMLNode[] getXmlNodes(IXMLParser parser, INode node, OperationStatus status);

	/**
	 * The default is false, so every node goes through getXmlNodes unless a subclass marks it as
	 * intermediate.
	 */
	public boolean isIntermediateNode(IXMLParser parser, INode node) {
		return false;
	}
	
	/* (non-Javadoc)
	 * 
	 * Writes a List of INodes
	 * 
	 * @see lorlara.tresos.datamodel2.parser.impl.xml.IXMLNodeWriter#writeNodeTree(lorlara.tresos.datamodel2.parser.impl.xml.IXMLParser, lorlara.tresos.datamodel2.parser.impl.xml.LineWriter, java.util.List, lorlara.tresos.lib2.util.OperationStatus)
	 */
	public void writeNodeTree(IXMLParser parser, LineWriter writer, List<INode> rootNode, OperationStatus status) {
		for (Iterator<INode> it = rootNode.iterator(); it.hasNext();) {
			writeNodeTree(parser, writer, it.next(), status);
			// Stops after the first node that leaves the status not ok; later nodes in the list
			// are not written.
			if (!status.isOk()) {
				return;
			}
		}
	}
	
	public void writeNodeTree(IXMLParser parser, LineWriter writer, INode rootNode, OperationStatus status) {
		if (!isIntermediateNode(parser, rootNode)) {
			XMLNode[] xmlNodes = getXmlNodes(parser, rootNode, status);
			// A null array means the node produces no XML, so nothing is written for it.
			if (xmlNodes == null) {
				return;
			}
			for (XMLNode n: xmlNodes) {
				writeNodeTree(parser, writer, n, status);
			}
		} else {
			List<INode> childs;
			try {
				childs = rootNode.getChilds(INode.FL_ALL_VARIANTS);
			} catch (InvalidOperationException ex) {
				status.addStatus(ex.getStatus(), ex);
				childs = rootNode.getChilds(); 
			}
			for (Iterator<INode> it = childs.iterator(); it.hasNext();) {
				INode c = it.next();
				IXMLNodeWriter xmlNodeWriter = parser.getXMLNodeWriter(c, status);
				if (xmlNodeWriter != null) {
					xmlNodeWriter.writeNodeTree(parser, writer, c, status);
				}
			}
		}
		
		
	}
	
	public void writeNodeTree(IXMLParser parser, LineWriter writer, XMLNode rootNode, OperationStatus status) {
		
		if (rootNode.hasXMLComment()) {
			rootNode.writeXMLComment(parser, writer);
		}
		writer.printIndent();
		
		rootNode.writeXMLNodeStart(parser, writer, 1);

		// Children that are neither XMLNode nor INode are skipped; each handled child is written
		// one indent step deeper, and the indent is restored afterwards.
		for (Iterator<?> it = rootNode.getChilds().iterator(); it.hasNext(); ) {
			Object obj = it.next();
			if (obj instanceof XMLNode) {
				writer.incIndent();
				writeNodeTree(parser, writer, (XMLNode)obj, status);
				writer.decIndent();
			}
			if (obj instanceof INode) {
				INode node = (INode)obj;
				writer.incIndent();
				IXMLNodeWriter xmlNodeWriter = parser.getXMLNodeWriter(node, status);
				if (xmlNodeWriter != null) {
					xmlNodeWriter.writeNodeTree(parser, writer, node, status);
				}
				writer.decIndent();
			}
		}

		rootNode.writeXMLNodeEnd(parser, writer, 1);
	}
}
