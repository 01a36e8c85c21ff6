/*
 * Workbench delegate that copies the selected node's name to the system clipboard as plain text.
 * selectionChanged keeps the first selected element if it is an INode, and setActivePart keeps the
 * part whose shell supplies the display. run does nothing unless both of these have been set.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.asc.attribute.IAutosarConstants;
import lorlara.tresos.datamodel2.data.node.INode;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.ui.IActionDelegate;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class CopyNodeNameAction implements IObjectActionDelegate, IActionDelegate {

    private INode               m_selectedNode;
    private IWorkbenchPart      m_part;

    public CopyNodeNameAction() {
        super();
        
        m_selectedNode = null;
        m_part = null;
    }
    
    public void run(IAction action) {
        
        if (m_selectedNode == null || m_part == null) {
            return;
        }
        
        // The clipboard is built on the display of the active part's shell.
        Clipboard   cb = new Clipboard(m_part.getSite().getShell().getDisplay());
        String      textData = m_selectedNode.getName();
        String      type = m_selectedNode.getNodeType();
        // module configurations and definitions are copied by the name of their parent
        if ( IAutosarConstants.TYPE_DATA_MODULE_CONFIGURATION.equals(type)
          || IAutosarConstants.TYPE_MODULE_DEF.equals(type)) 
        {
            // For a module configuration or module definition node, the parent's name is copied
            // instead of the node's own name.
            textData = m_selectedNode.getParent().getName();
        }
        TextTransfer textTransfer = TextTransfer.getInstance();
        // The single string is offered under TextTransfer, so the clipboard holds it as plain
        // text.
        cb.setContents(new Object[] { textData }, new Transfer[] { textTransfer });
    }

    public void selectionChanged(IAction action, ISelection selection) {

        // The node is cleared first, so any selection that is not a structured selection starting
        // with an INode leaves run with nothing to copy.
        m_selectedNode = null;

        if (!(selection instanceof IStructuredSelection)) {
            return;
        }
        IStructuredSelection sel = (IStructuredSelection)selection;
        Object obj = sel.getFirstElement();
    
        if (!(obj instanceof INode)) {
            return;
        }
        m_selectedNode = (INode) obj;
    }

    public void setActivePart(IAction action, IWorkbenchPart targetPart) {
        m_part = targetPart;
    }

}
