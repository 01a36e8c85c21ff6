/*
 * Workbench delegate that collapses the outline in the Content Outline view. setActivePart
 * remembers the view, and run asks the view's current page to collapse if that page is an
 * EclipseContentOutlinePage.
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.ui.swt.nodeoutline.EclipseContentOutlinePage;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.views.contentoutline.ContentOutline;

public class CollapseNodeAction 
        implements IObjectActionDelegate {

    private ContentOutline contentOutline = null;

    public void setActivePart (IAction action, IWorkbenchPart targetPart) {
        // Other parts are ignored, so the last Content Outline seen stays remembered.
        if (targetPart instanceof ContentOutline) {
            contentOutline = (ContentOutline)targetPart;
        }
    }
   
    public void run (IAction action) {
        // Nothing happens until setActivePart has received a Content Outline.
        if (contentOutline == null) {
            return;
        }

        if (contentOutline.getCurrentPage() instanceof EclipseContentOutlinePage) {
            EclipseContentOutlinePage currentOutlinePage = (EclipseContentOutlinePage)contentOutline.getCurrentPage();
            currentOutlinePage.collapse();
        }
    }

    public void selectionChanged (IAction action, ISelection selection) {
        // not used
    }
    
}
