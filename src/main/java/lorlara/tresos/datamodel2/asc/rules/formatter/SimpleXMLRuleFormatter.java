/*
 * Renders rule check results as an XML document built with the DOM API and serialized to an
 * indented string. Each call to formatResult or formatViolation first rebuilds the shared document
 * field with a fresh root element. The element helpers create their nodes in that document, so
 * they only work after that reset. Valid modules appear as empty module elements, and invalid ones
 * carry one violation element per violation. Any exception during building or serializing is
 * turned into a hand-written XML error document instead of being thrown.
 */
package lorlara.tresos.datamodel2.asc.rules.formatter;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import lorlara.tresos.datamodel2.asc.rules.IRule;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleCheckResult;
import lorlara.tresos.datamodel2.asc.rules.engine.RuleViolation;
import lorlara.tresos.lib2.util.XMLUtils;

import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A formatter that can print RuleCheckResults or single RuleViolations as XML structure.
 *
 */
public class SimpleXMLRuleFormatter extends AbstractRuleFormatter {

    /**
     * Tag and attribute names are public static fields that are not final, so assigning one
     * changes the output of every instance.
     */
    public static String s_rootTag = "ruleresult";
    public static String s_moduleTag = "module";
    public static String s_violationTag = "violation";
    public static String s_descriptionTag = "description";
    public static String s_messageTag = "message";
    public static String s_ruleIdTag = "ruleid";
    public static String s_stmdNode = "stmdNode";
    public static String s_vsmdNode = "vsmdNode";
    public static String s_errorTag = "error";

    public static String s_attrName = "name";

    /**
     * Replaced on each init call; elements must be created by the same document they are appended
     * to.
     */
    Document m_document = null;

    private Element init() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder loader = factory.newDocumentBuilder();
        m_document = loader.newDocument();
        // This root is the single top-level element; callers attach module or violation elements
        // beneath it.
        Element root = m_document.createElement(s_rootTag);
        m_document.appendChild(root);
        return root;
    }

    /**
     *{@inheritDoc}
     */
    public String formatResult(RuleCheckResult result) {
        try {
            m_result = result;

            Element root = init();

            // Valid modules come first, each as an element holding only its name attribute.
            for (String validModule : getValidModules()) {
                root.appendChild(getModuleNode(validModule));
            }
            for (String invalidModule : getInvalidModules()) {
                Element moduleNode = getModuleNode(invalidModule);
                root.appendChild(moduleNode);
                // Violations are grouped rule by rule within each module, in the order the base
                // class returns the violated rules.
                for (IRule rule : getViolatedRules(invalidModule)) {
                    for (RuleViolation violation : getViolations(invalidModule, rule)) {
                        moduleNode.appendChild(getViolationNode(violation));
                    }
                }
            }
            return getXMLString(m_document);
        }
        catch (Exception ex) {
            // Any failure, including a violation without a rule reaching getViolationNode,
            // produces the error document rather than a partial result.
            return getErrorResult(ex);
        }
    }

    /**
     *{@inheritDoc}
     */
    public String formatViolation(RuleViolation violation) {
        try {
            Element root = init();
            // Unlike formatResult, this leaves m_result unchanged and places one violation
            // directly under the root.
            root.appendChild(getViolationNode(violation));
            return getXMLString(m_document);
        }
        catch (Exception ex) {
            return getErrorResult(ex);
        }
    }

    private String getErrorResult(Exception ex) {
        String ret = "";
        ret += "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
        ret += "<"+s_rootTag+">\n";
        ret += "  <"+s_errorTag+">\n";
        // The exception's simple class name and message are passed through XMLUtils.quote before
        // going inside the error element; a null message appears as the text null.
        ret += XMLUtils.quote(ex.getClass().getSimpleName() + ": " + ex.getLocalizedMessage() + "\n");
        ret += "  </"+s_errorTag+">\n";
        ret += "</"+s_rootTag+">\n";
        return ret;
    }

    private static String getXMLString(Document document) throws Exception {

        StringWriter stringWriter = new StringWriter();

        Transformer serializer = TransformerFactory.newInstance().newTransformer();
        // The transformer created without a stylesheet copies the DOM as it is; the INDENT
        // property only adds line breaks and indentation.
        serializer.setOutputProperty(OutputKeys.INDENT, "yes");
        serializer.transform(new DOMSource(document), new StreamResult(stringWriter));

        return stringWriter.toString();
    }

    private Node getViolationNode(RuleViolation violation) {
        Element element = m_document.createElement(s_violationTag);

        Element ruleId = m_document.createElement(s_ruleIdTag);
        // The rule must be non-null here; a null rule throws, and the calling method then returns
        // the error document.
        ruleId.setTextContent(violation.getRule().getName());
        element.appendChild(ruleId);

        Element description = m_document.createElement(s_descriptionTag);
        description.setTextContent(violation.getRule().getDescription());
        element.appendChild(description);

        Element message = m_document.createElement(s_messageTag);
        message.setTextContent(violation.getMessage());
        element.appendChild(message);

        // Node elements are written only for nodes that are present, VSMD before StMD, each
        // holding the path from getPathOfNode.
        if (violation.getVsmdNode() != null) {
	        Element vsmd = m_document.createElement(s_vsmdNode);
	        vsmd.setTextContent(getPathOfNode(violation.getVsmdNode()));
	        element.appendChild(vsmd);
        }

        if (violation.getStmdNode() != null) {
	        Element stmd = m_document.createElement(s_stmdNode);
	        stmd.setTextContent(getPathOfNode(violation.getStmdNode()));
	        element.appendChild(stmd);
        }

        return element;
    }

    private Element getModuleNode(String moduleName) throws DOMException {
        Element element = m_document.createElement(s_moduleTag);
        // The module name is stored as the name attribute, not as text content.
        element.setAttribute(s_attrName, moduleName);
        return element;
    }
}
