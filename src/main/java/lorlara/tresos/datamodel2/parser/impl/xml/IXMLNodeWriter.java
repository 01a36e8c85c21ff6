/*
 * Writes data-model nodes as XML through a LineWriter, either one INode subtree or each INode of a
 * list. AbstractXMLNodeWriter's list version stops at the first node that leaves the status not
 * ok.
 */
package lorlara.tresos.datamodel2.parser.impl.xml;

import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.OperationStatus;

import java.util.List;

public interface IXMLNodeWriter {
	
	void writeNodeTree(IXMLParser parser, LineWriter writer, List<INode> rootNode, OperationStatus status);

	void writeNodeTree(IXMLParser parser, LineWriter writer, INode rootNode, OperationStatus status);
	
}
