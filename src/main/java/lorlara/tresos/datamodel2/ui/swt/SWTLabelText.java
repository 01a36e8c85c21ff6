/*
 * Provides a read-only single-line entry: a composite with a two-column grid holding a 16x16
 * StateSwitchIcon and a non-editable Text. setValue, getValue, setToolTipText and hasFocus run
 * through UI.run and return early, or return a default, once the composite or the Text is
 * disposed. Focus changes on the inner Text are forwarded to the registered edit listener
 * (m_listener) and then switch the active state; updateBgColor picks the background from that
 * state. setEditable, cancelEdit and refreshComponent do nothing.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.lib2.form.swt.AbstractEntry;
import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.form.swt.StateSwitchIcon;
import lorlara.tresos.lib2.form.swt.StateSwitchItem;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.SWTUtils;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

/**
 * Read-only entry showing a label text.
 * 
 */
public class SWTLabelText extends AbstractEntry
{
    /**
     * Width hint used when the constructor gets a column count of -1.
     */
    public static final int DEFAULT_WIDGET_WIDTH = 300;

    /**
     * The text input Control.
     */
    private Text m_text;
    
    /**
     * The switch icon.
     */
    private StateSwitchIcon m_switchIcon = null;
    
    /**
     * The standard constructor.
     * 
     * @param parent
     *            the parent Composite
     * @param toolkit
     *            the Toolkit
     * @param columns
     *            the number columns expected
     * @param text the label text
     */
    public SWTLabelText(Composite parent, TresosFormToolkit toolkit, long columns, String text)
    {
        super(parent, SWT.NONE);
        GUIConnector.incHandles(this);
        
        // the layout is set directly on the entry instead of
        // an additional intermediate composite.
        
         Image typeImage = SWTHelper.getTypeImage(9);
         toolkit.adapt(this);

         // Two columns of unequal width: the icon first, then the text.
         GridLayout layout = new GridLayout(2, false);
         setLayout(layout);

        // switch icon
        m_switchIcon = new StateSwitchIcon(this, toolkit, typeImage, new StateSwitchItem[]{}, 0);
        // The icon does not grab extra space, and its size is fixed at 16x16 pixels through the
        // hints.
        GridData gd = new GridData(SWT.BEGINNING, 8, false, false, 1, 1);
        gd.widthHint = 16;
        gd.heightHint = 16;
        m_switchIcon.setLayoutData(gd);

        // label text entry
        m_text = new Text(this, SWT.SINGLE | SWT.WRAP | toolkit.getOrientation());
        GUIConnector.incHandles(m_text);
        m_text.setText(text);
        m_text.setForeground(toolkit.getColors().getForeground());
        
        m_text.setLayoutData(createMainWidgetLayoutData(columns, m_text));
        // This call replaces the toolkit foreground set just above.
        m_text.setForeground(Colors.getColor(parent.getDisplay(), "act", Colors.COLOR_ACTIVE));
        // The Text stays read-only, since setEditable below never changes it.
        m_text.setEditable(false);
        
        /*
         * focus handling
         */
        m_text.addFocusListener(new FocusAdapter()
        {
            /**
             * {@inheritDoc}
             */
            @Override
            public void focusGained(FocusEvent e)
            {
                // The listener is notified before the active state changes, and likewise on focus
                // loss.
                fireFocusGained();
                setActive(true);
            }
            
            /**
             * {@inheritDoc}
             */
            @Override
            public void focusLost(FocusEvent e)
            {
                fireFocusLost();
                setActive(false);
            }
        });
        
        // Lays out the icon and the Text at once, so the entry has its size when the constructor
        // returns.
        layout();
    }

    /**
     * {@inheritDoc}
     */
    public int getType()
    {
        return 9;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Control getTabControl()
    {
        // The composite, not the inner Text, is the control handed to tab-list handling.
        return this;
    }

    /**
     * {@inheritDoc}
     */
    public void cancelEdit()
    {
     // intentionally empty!
    }
    
    /**
     * {@inheritDoc}
     */
    public void setValue(final String value)
    {
        UI.run(new IR()
        {
            @Override
            public void r() throws Exception
            {
                // The composite and the Text are both checked, since either may be disposed while
                // this runnable waits for the UI thread.
                if ((isDisposed()) || (null == m_text) || m_text.isDisposed())
                {
                    return;
                }

                String s = value;
                // A null value is shown as an empty string.
                if (value == null)
                {
                    s = ""; //$NON-NLS-1$
                }
                // Skips setText when the text is unchanged, e.g. setting "abc" over "abc" does
                // nothing.
                if (s.equals(m_text.getText()))
                {
                    return;
                }
                m_text.setText(s);
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    public String getValue()
    {
        return UI.run(new RIR<String>()
        {
            @Override
            public String rr() throws Exception
            {
                // Returns null rather than failing once either widget is disposed.
                if ((!isDisposed()) && (null != m_text) && !m_text.isDisposed())
                {
                    return m_text.getText();
                }
                else
                {
                    return null;
                }
            }
        }, null);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void setToolTipText(final String tooltip)
    {
        UI.run(new IR()
        {
            @Override
            public void r() throws Exception
            {
                if (isDisposed())
                {
                    return;
                }
                // The tooltip goes on the composite and on the Text, so it shows over the icon
                // area as well as over the text.
                SWTLabelText.super.setToolTipText(tooltip);
                if ((null != m_text) && !m_text.isDisposed())
                {
                    m_text.setToolTipText(tooltip);
                }
            }
        });
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean hasFocus()
    {
        return UI.run(new RIR<Boolean>()
        {
            @Override
            public Boolean rr()
            {
                if ((!isDisposed()) && (null != m_text) && !m_text.isDisposed())
                {
                    // Reports only the inner Text's focus; focus on the icon counts as false.
                    return m_text.isFocusControl();
                }
                else
                {
                    return Boolean.FALSE;
                }
            }
        }, Boolean.FALSE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setEditable(boolean editable)
    {
    }

    /**
     * {@inheritDoc}
     */
    public void updateBgColor()
    {
        // Does nothing once the Text is gone.
        if ((null == m_text) || m_text.isDisposed())
        {
            return;
        }
        
        final Color newBgColor;
        // Only the active flag chooses between the two background colours.
        if (isActive())
        {
            newBgColor = Colors.getColor(getDisplay(),"inactselbg", Colors.COLOR_INACTIVE_SELECTED_BG);
        }
        else
        {
            newBgColor = Colors.getColor(getDisplay(),"inactbg",Colors.COLOR_INACTIVE_BG);
        }
            
        m_text.setBackground(newBgColor);
    }

    /**
     * {@inheritDoc}
     */
    public void refreshComponent()
    {
    }
    
    //some convenience methods
    
    private GridData createMainWidgetLayoutData(final long columns, Text mainWidget)
    {
        // The text fills its cell but never grabs extra horizontal space, in either branch.
        GridData gd = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
        gd.horizontalSpan = 1;
        if (columns == -1)
        {
            gd.grabExcessHorizontalSpace = false;
            gd.widthHint = DEFAULT_WIDGET_WIDTH;
        }
        else
        {
            gd.grabExcessHorizontalSpace = false;
            // For a column count, SWTUtils gives the text width, and computeTrim adds the Text's
            // border and trim to produce the final width hint.
            int width = SWTUtils.getMaximumTextWidth(mainWidget, columns);
            Rectangle size = mainWidget.computeTrim(0, 0, width, 0);
            gd.widthHint = size.width;
        }
        return gd;
    }
    
    private void fireFocusGained()
    {
        // Without a registered listener, focus events are dropped.
        if (m_listener != null)
        {
            m_listener.focusGained(this);
        }
    }

    private void fireFocusLost()
    {
        if (m_listener != null)
        {
            m_listener.focusLost(this);
        }
    }

}
