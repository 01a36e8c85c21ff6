// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a form section with access to its toggle.
package lorlara.tresos.lib2.form.swt;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A {@link Section} made like {@link FormToolkit#createSection} that gives its toggle for tab lists.
 */
public class FixedSection extends Section
{
    private FixedSection(Composite parent, int style)
    {
        super(parent, style);
    }

    /**
     * @param toolkit the toolkit
     * @param parent the parent
     * @param style Section / ExpandableComposite style bits
     * @return the new section
     */
    public static FixedSection createSection(FormToolkit toolkit, Composite parent, int style)
    {
        FixedSection section = new FixedSection(parent, toolkit.getOrientation() | style);
        section.setMenu(parent.getMenu());
        toolkit.adapt(section, true, true);
        section.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        section.setTitleBarForeground(toolkit.getColors().getColor(IFormColors.TITLE));
        section.setToggleColor(toolkit.getColors().getColor(IFormColors.TB_TOGGLE));
        section.setActiveToggleColor(toolkit.getColors().getColor(IFormColors.TB_TOGGLE_HOVER));
        return section;
    }

    /** @return the expand toggle, null if the section has none */
    public Control getToggle()
    {
        return toggle;
    }
}
