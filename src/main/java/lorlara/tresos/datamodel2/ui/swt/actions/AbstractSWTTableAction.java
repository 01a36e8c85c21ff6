/*
 * Base class for actions on an SWTTableImpl. The constructor sets the label, applies each icon and
 * the tooltip only when one is given, and keeps the table so that subclasses can reach it through
 * getTable().
 */
package lorlara.tresos.datamodel2.ui.swt.actions;

import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public abstract class AbstractSWTTableAction extends Action {
    
    private SWTTableImpl    m_table;

    public AbstractSWTTableAction(SWTTableImpl m_table, String label, 
            ImageDescriptor enabledIcon, ImageDescriptor disabledIcon, String tooltip) {
        super(label);
        if (enabledIcon != null) {
            setImageDescriptor(enabledIcon);
        }
        if (disabledIcon != null) {
            setDisabledImageDescriptor(disabledIcon);
        }
        // A null or empty tooltip is skipped, so the tooltip stays unset.
        if (tooltip != null && !"".equals(tooltip)) {
            setToolTipText(tooltip);
        }
        this.m_table = m_table;
    }

    public SWTTableImpl getTable() {
        return m_table;
    }

}
