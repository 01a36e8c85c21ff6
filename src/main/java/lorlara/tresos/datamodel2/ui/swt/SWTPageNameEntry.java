/*
 * Text entry for a page name, built with the read-only style and then made editable or not by the
 * flag the caller passes.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.lib2.form.swt.SWTTextEntry;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Text entry for the page name.
 */
public class SWTPageNameEntry extends SWTTextEntry
{

    public SWTPageNameEntry(Composite parent, TresosFormToolkit toolkit, boolean isNameEditable)
        {
            super(parent, toolkit, SWT.READ_ONLY, -1L, null, null);

            // The read-only style above is only the starting state; this call applies the caller's
            // flag.
            setEditable(isNameEditable);
		}

}
