// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the common "expand all" and "collapse all"
// tool bar actions.
package lorlara.tresos.lib2.ui;

import lorlara.tresos.lib2.platform.Images;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;

/**
 * Creates common actions.
 */
public final class ActionsFactory
{
    private ActionsFactory()
    {
    }

    /**
     * @param expand the code that expands all
     * @return an "Expand All" action running the code
     */
    public static IAction createExpandAllAction(Runnable expand)
    {
        return create("Expand All", "expandall.gif", expand);
    }

    /**
     * @param collapse the code that collapses all
     * @return a "Collapse All" action running the code
     */
    public static IAction createCollapseAllAction(Runnable collapse)
    {
        return create("Collapse All", "collapseall.gif", collapse);
    }

    private static IAction create(String text, String icon, final Runnable runnable)
    {
        Action action = new Action(text, Images.getIconDescriptor(icon))
        {
            @Override
            public void run()
            {
                runnable.run();
            }
        };
        action.setToolTipText(text);
        return action;
    }
}
