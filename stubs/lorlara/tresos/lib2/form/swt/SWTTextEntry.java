// Stand-in for the maker's library lorlara.tresos.lib2 (not available): single-line text entry.
package lorlara.tresos.lib2.form.swt;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Entry with type icon, single-line text and optional calc button.
 */
public class SWTTextEntry extends AbstractTextEntry
{
    /**
     * @param parent the parent
     * @param toolkit the toolkit
     * @param type the editor type (see {@link IEditorTypes})
     * @param columns the width in characters, -1 to fill the space
     * @param properties what the value can do; null: no calc button
     * @param items the state switch items, may be null
     */
    public SWTTextEntry(Composite parent, TresosFormToolkit toolkit, int type, long columns,
        CalcButton.PROPERTIES properties, StateSwitchItem[] items)
    {
        super(parent, type);
        toolkit.adapt(this);
        GridLayout layout = new GridLayout(properties != null ? 3 : 2, false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        setLayout(layout);
        createStateSwitchIcon(toolkit, items, SWT.CENTER);
        Text text = new Text(this, SWT.SINGLE | SWT.BORDER | toolkit.getOrientation());
        toolkit.adapt(text, true, false);
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, columns == -1, false);
        if (columns != -1)
        {
            gd.widthHint = getColumnsWidth(text, columns);
        }
        text.setLayoutData(gd);
        createCalcButton(toolkit, properties);
        initText(text);
    }
}
