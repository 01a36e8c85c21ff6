// Stand-in for the maker's library lorlara.tresos.lib2 (not available): icons read from the class path folder
// "icons/", created once per display and shared.
package lorlara.tresos.lib2.platform;

import lorlara.tresos.lib2.util.swt.UI;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Shared icons. An icon named "x.gif" is the class path resource "/icons/x.gif". Images are made
 * once and kept for the life of the display; callers must not dispose them.
 */
public final class Images
{
    private static final Map<Object, Image> s_images = new HashMap<Object, Image>();

    private Images()
    {
    }

    /**
     * @param name file name of the icon
     * @return the shared image, or null if there is no such icon or no display
     */
    public static Image getIcon(String name)
    {
        ImageDescriptor descriptor = getIconDescriptor(name);
        return descriptor != null ? createImage(descriptor) : null;
    }

    /**
     * @param name file name of the icon
     * @return a descriptor of the icon, or null if there is no such icon
     */
    public static ImageDescriptor getIconDescriptor(String name)
    {
        if (name == null)
        {
            return null;
        }
        URL url = Images.class.getResource("/icons/" + name);
        return url != null ? ImageDescriptor.createFromURL(url) : null;
    }

    /**
     * Icon of a plug-in. Plug-in resources lie on the class path here, so this is the icon of the name.
     *
     * @param plugInId id of the plug-in holding the icon
     * @param name file name of the icon
     * @return a descriptor of the icon, or null if there is no such icon
     */
    public static ImageDescriptor getPlugInIconDescriptor(String plugInId, String name)
    {
        return getIconDescriptor(name);
    }

    /**
     * @param descriptor the image descriptor
     * @return the shared image of the descriptor (made once), or null if it cannot be made
     */
    public static Image createImage(ImageDescriptor descriptor)
    {
        if (descriptor == null)
        {
            return null;
        }
        final Display display = UI.getDisplay();
        if (display == null)
        {
            return null;
        }
        synchronized (s_images)
        {
            Image image = s_images.get(descriptor);
            if (image == null || image.isDisposed())
            {
                image = descriptor.createImage(false, display);
                if (image == null)
                {
                    return null;
                }
                s_images.put(descriptor, image);
                final Image created = image;
                display.asyncExec(() -> display.disposeExec(created::dispose));
            }
            return image;
        }
    }
}
