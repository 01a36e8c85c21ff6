// Stand-in for the maker's library lorlara.tresos.lib2 (not available): a column whose cells are edited in a dialog
// with a multi-line text.
package lorlara.tresos.lib2.ui.tree;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Column with multi-line text cells; the editor opens a dialog of the given rows and width (in
 * characters).
 */
public class MultilineTextTreeColumnDefinition extends AbstractTreeColumnDefinition
{
    private long m_dialogRows = 5;

    private long m_dialogWidth = 60;

    public MultilineTextTreeColumnDefinition(Object columnObject, String title)
    {
        super(columnObject, title);
    }

    public void setDialogRows(long rows)
    {
        if (rows > 0)
        {
            m_dialogRows = rows;
        }
    }

    public void setDialogWidth(long width)
    {
        if (width > 0)
        {
            m_dialogWidth = width;
        }
    }

    @Override
    protected CellEditor createCellEditor(Composite parent)
    {
        return new DialogCellEditor(parent)
        {
            @Override
            protected Object openDialogBox(Control cellEditorWindow)
            {
                Object value = getValue();
                InputDialog dialog = new InputDialog(cellEditorWindow.getShell(), getTitle(), null,
                                                     value != null ? value.toString() : "", null)
                {
                    @Override
                    protected int getInputTextStyle()
                    {
                        return SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP;
                    }

                    @Override
                    protected Control createDialogArea(Composite p)
                    {
                        Control area = super.createDialogArea(p);
                        Text text = getText();
                        GC gc = new GC(text);
                        GridData gd = (GridData) text.getLayoutData();
                        gd.widthHint = (int) (gc.getFontMetrics().getAverageCharacterWidth() * m_dialogWidth);
                        gd.heightHint = (int) (gc.getFontMetrics().getHeight() * m_dialogRows);
                        gd.grabExcessVerticalSpace = true;
                        gd.verticalAlignment = SWT.FILL;
                        gc.dispose();
                        return area;
                    }

                    @Override
                    protected boolean isResizable()
                    {
                        return true;
                    }
                };
                return dialog.open() == Window.OK ? dialog.getValue() : null;
            }
        };
    }
}
