/*
 * Builds a tab folder in which each child element gets its own CTabItem, created the first time
 * that child asks for its container. Each item holds a scrolled composite whose inner composite,
 * laid out vertically, is handed to the child, and m_childToItem maps each child to its item.
 * doShow brings the shown child's tab to the front and recomputes the scroll sizes on the way,
 * keeping the scroll position steady across the selection change.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SWTTabImpl extends SWTAbstractTabImpl<Control,Composite> {

    @Override
    protected boolean doSetEnabled(final boolean enabled) {
        // Runs on the UI thread. Returns false when the tab folder is missing or disposed, and
        // FALSE is the fallback given to UI.run.
        Boolean result = (Boolean)UI.run( new RIR<Boolean>() {
            @SuppressWarnings("unused")
            public Boolean rr() throws Exception {
                if( (m_tabElement != null) && !m_tabElement.isDisposed() ) {
                    m_tabElement.setEnabled( enabled );
                    return true;
                } else {
                    return false;
                }
            }

        }, Boolean.FALSE );

        return result.booleanValue();
    }

    @Override
    protected Composite createTabComponent( AbstractEditorElement<Control,Composite> childElement,
                                           OperationStatus status ) {
        CTabItem              item     = m_childToItem.get( childElement );
        ScrolledComposite     sc;
        FillLayout            fl;
        Composite             composite;
        TresosFormToolkit formToolkit;

        // A child that already has an item gets the same inner composite again. This relies on the
        // item's control being the ScrolledComposite built below.
        if( item != null ) {
            return (Composite) (((ScrolledComposite)(item.getControl())).getContent());
        }

        // Makes sure the tab folder exists before items are added to it.
        getComponent(status);
        if(!status.isOk()) {
            return null;
        }

        // create the tab item
        item=new CTabItem(m_tabElement,SWT.NONE,m_childToItem.size());
        // Each of the three widgets created here (item, scrolled composite, inner composite) is
        // counted with GUIConnector.incHandles.
        GUIConnector.incHandles(item);
        m_childToItem.put(childElement,item);
        item.setText(childElement.getStaticLabel());

        formToolkit = TresosFormToolkit.get( m_tabElement.getDisplay() );

        // create a scrolled composite on the tab item
        sc = new ScrolledComposite(m_tabElement, SWT.V_SCROLL | SWT.H_SCROLL);
        GUIConnector.incHandles(sc);
        formToolkit.adapt( sc );

        // create the composite of the tab item
        composite=new Composite(sc, SWT.NONE);
        GUIConnector.incHandles(composite);
        formToolkit.adapt( composite );
        fl=new FillLayout(SWT.VERTICAL);
        // Leaves 15 pixels of margin above and below the content and 10 pixels on the left and
        // right.
        fl.marginHeight=15;
        fl.marginWidth=10;
        composite.setLayout(fl);

        item.setControl(sc);

        // pass the container to the child
        sc.setContent(composite);
        // Applied only after the content is set, since it works on the scrolled composite together
        // with its content.
        SWTUtils.fixScrolledComposite(sc,10,10);

        return composite;
    }

    @Override
    protected void doShow(final OperationStatus status) {
        UI.run(new IR() {
            public void r() throws Exception {
                getComponent(status);
                // Stops when the component could not be built or the folder is gone.
                if( !status.isOk() || (m_tabElement == null) || m_tabElement.isDisposed() ) {
                    return;
                }
                AbstractEditorElement<Control,Composite> child;
                CTabItem item;
                Control c;
                ScrolledComposite sc;
                Point p;

                m_tabElement.setVisible(true);
                doSetEnabled(isEnabled());

                // Without a shown child that owns an item here, the folder is only made visible
                // and enabled.
                child=getShownChild();
                if(child==null) {
                    return;
                }

                item=m_childToItem.get(child);
                if(item==null) {
                    return;
                }

                c=child.getComponent(status);
                if(!status.isOk()) {
                    return;
                }

                sc=null;
                // Walks up from the child's widget to the folder. Every ScrolledComposite on the
                // way gets its minimum size recomputed and is laid out, and sc ends as the one
                // nearest the folder.
                while(c!=null && !(c instanceof CTabFolder)) {

                    if(c instanceof ScrolledComposite) {
                        sc=(ScrolledComposite)c;
                        sc.setMinSize(sc.getContent().computeSize(SWT.DEFAULT,SWT.DEFAULT));
                        sc.layout(true,true);
                    }
                    c=c.getParent();
                }
                // keep the scroll position across the selection change
                p=sc!=null
                    ?sc.getOrigin()
                    :null;
                // That outer scroll origin is captured before the selection switch and restored
                // afterwards. The selection is changed only when it differs.
                if(m_tabElement.getSelection()!=item) {
                    m_tabElement.setSelection(item);
                }
                if(p!=null) {
                    sc.setOrigin(p);
                }
            }
        });
    }

    @Override
    protected void decorateComponent() {
        // Gives the folder the non-simple tab appearance.
        m_tabElement.setSimple(false);
    }

    @Override
    protected AbstractEditorElement<Control,Composite> getInitialChild() {
        // Returning null means no tab is selected initially.
        return null; // no initial child
    }
}
