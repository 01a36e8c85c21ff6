// Stand-in for the maker's library lorlara.tresos.lib2 (not available): multi-line text entry with its own label.
package lorlara.tresos.lib2.form.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;

/**
 * Entry with an optional label line, type icon, multi-line text and optional calc button.
 */
public class SWTMultilineTextEntry extends AbstractTextEntry
{
    /**
     * @param parent the parent
     * @param toolkit the toolkit
     * @param label the label shown above, null for none
     * @param columns the width in characters, -1 to fill the space
     * @param rows the height in lines, -1 for the default of 5
     * @param properties what the value can do; null: no calc button
     * @param items the state switch items, may be null
     */
    public SWTMultilineTextEntry(Composite parent, TresosFormToolkit toolkit, String label, long columns, long rows,
        CalcButton.PROPERTIES properties, StateSwitchItem[] items)
    {
        super(parent, 15);
        toolkit.adapt(this);
        int numColumns = properties != null ? 3 : 2;
        GridLayout layout = new GridLayout(numColumns, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);
        if (label != null)
        {
            Label l = toolkit.createLabel(this, label);
            l.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
            l.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, numColumns, 1));
        }
        createStateSwitchIcon(toolkit, items, SWT.BEGINNING);
        Text text = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | toolkit.getOrientation());
        toolkit.adapt(text, true, false);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, columns == -1, false);
        if (columns != -1)
        {
            gd.widthHint = getColumnsWidth(text, columns);
        }
        gd.heightHint = text.getLineHeight() * (int) (rows > 0 ? rows : 5);
        text.setLayoutData(gd);
        createCalcButton(toolkit, properties);
        initText(text);
    }
}
