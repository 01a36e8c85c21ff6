// Stand-in for the maker's library lorlara.tresos.lib2 (not available): the form toolkit shared by all editors of a display.
package lorlara.tresos.lib2.form.swt;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * One {@link FormToolkit} per display, disposed with the display.
 */
public class TresosFormToolkit extends FormToolkit
{
    private static final Map<Display, TresosFormToolkit> s_toolkits = new HashMap<Display, TresosFormToolkit>();

    private TresosFormToolkit(Display display)
    {
        super(display);
    }

    /**
     * @param display the display
     * @return the toolkit of the display
     */
    public static TresosFormToolkit get(Display display)
    {
        synchronized (s_toolkits)
        {
            TresosFormToolkit toolkit = s_toolkits.get(display);
            if (toolkit == null)
            {
                toolkit = new TresosFormToolkit(display);
                s_toolkits.put(display, toolkit);
                display.disposeExec(() -> {
                    synchronized (s_toolkits)
                    {
                        s_toolkits.remove(display).dispose();
                    }
                });
            }
            return toolkit;
        }
    }
}
