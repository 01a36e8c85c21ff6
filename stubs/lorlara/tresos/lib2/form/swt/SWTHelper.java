// Stand-in for the maker's library lorlara.tresos.lib2 (not available): type icons, overlay icons and scrolling of form widgets.
package lorlara.tresos.lib2.form.swt;

import java.util.HashMap;
import java.util.Map;

import lorlara.tresos.lib2.platform.Images;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.Form;

/**
 * Icons for editor types, icons with overlays, scrolling a control into view.
 */
public final class SWTHelper
{
    /** Overlay that marks a link. */
    private static final String LINK_OVERLAY = "link_ovr.gif"; //$NON-NLS-1$

    /** Images made with overlays, by base image and overlay names. */
    private static final Map<String, Image> s_overlayImages = new HashMap<String, Image>();

    private SWTHelper()
    {
    }

    /**
     * @param type an editor type (see {@link IEditorTypes})
     * @return the icon of the type, null if the icon is missing
     */
    public static Image getTypeImage(int type)
    {
        return Images.getIcon(getTypeIconName(type));
    }

    /**
     * @param type an editor type (see {@link IEditorTypes})
     * @return the icon of the type with a link overlay
     */
    public static Image getLinkTypeImage(int type)
    {
        return getOverlayImage(getTypeImage(type), null, null, null, LINK_OVERLAY);
    }

    private static String getTypeIconName(int type)
    {
        switch (type)
        {
            case 1:
                return "numbersheet.gif"; //$NON-NLS-1$
            case 2:
                return "floatsheet.gif"; //$NON-NLS-1$
            case 3:
                return "generic_xml_obj.gif"; //$NON-NLS-1$
            case 4:
                return "javadoc_location_attrib.gif"; //$NON-NLS-1$
            case 6:
                return "copy_edit.gif"; //$NON-NLS-1$
            case 7:
                return "datasheet.gif"; //$NON-NLS-1$
            case 8:
            case 12:
                return "fldr_obj.gif"; //$NON-NLS-1$
            case 9:
            case 10:
                return "annotation_obj.gif"; //$NON-NLS-1$
            case 15:
                return "file_obj_multiline.gif"; //$NON-NLS-1$
            default:
                return "file_obj.gif"; //$NON-NLS-1$
        }
    }

    /**
     * Returns the base image with the named icons drawn over its corners; the images are cached.
     *
     * @param base the base image
     * @param topLeft icon name or null
     * @param bottomLeft icon name or null
     * @param topRight icon name or null
     * @param bottomRight icon name or null
     * @return the decorated image, the base image if there is no overlay
     */
    public static Image getOverlayImage(Image base, String topLeft, String bottomLeft, String topRight,
        String bottomRight)
    {
        if (base == null || base.isDisposed())
        {
            return base;
        }
        String[] names = { topLeft, topRight, bottomLeft, bottomRight };
        ImageDescriptor[] overlays = new ImageDescriptor[5];
        boolean any = false;
        for (int i = 0; i < names.length; i++)
        {
            if (names[i] != null)
            {
                overlays[i] = Images.getIconDescriptor(names[i]);
                any |= overlays[i] != null;
            }
        }
        if (!any)
        {
            return base;
        }
        String key = System.identityHashCode(base) + "|" + topLeft + "|" + topRight + "|" + bottomLeft + "|" + bottomRight; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        synchronized (s_overlayImages)
        {
            Image image = s_overlayImages.get(key);
            if (image == null || image.isDisposed())
            {
                image = new DecorationOverlayIcon(base, overlays).createImage(base.getDevice());
                s_overlayImages.put(key, image);
            }
            return image;
        }
    }

    /**
     * Scrolls the nearest scrolled composite around the control so that the control is visible.
     *
     * @param control the control to show
     * @param form the form the control is on
     */
    public static void scrollToView(Control control, Form form)
    {
        if (control == null || control.isDisposed())
        {
            return;
        }
        for (Control c = control.getParent(); c != null; c = c.getParent())
        {
            if (c instanceof ScrolledComposite)
            {
                ((ScrolledComposite) c).showControl(control);
                return;
            }
        }
    }
}
