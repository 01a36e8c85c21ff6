/*
 * Shows each alternative of a choice data node as one tab of a CTabFolder (`m_tabElement`),
 * keeping one CTabItem per child element in `m_childToItem`. createTabComponent adds a tab and its
 * hosting Composite on first request. doShow makes the folder visible, sizes it to the shown child
 * and marks the chosen tab. It then disconnects the GUI of every other child and selects the shown
 * child's tab. The chosen alternative is the data node's value, and children are matched to it by
 * their data node name. When the node's values change, the editor is asked to show the node the
 * choice contains.
 */
package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.types.ChoiceDataNode;
import lorlara.tresos.datamodel2.data.node.types.ContainerDataNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractOneDataNodeElementHelper;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.SWTHelper;
import lorlara.tresos.lib2.form.swt.TresosFormToolkit;
import lorlara.tresos.lib2.platform.Colors;
import lorlara.tresos.lib2.platform.Fonts;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.GUIConnector;
import lorlara.tresos.lib2.util.swt.IR;
import lorlara.tresos.lib2.util.swt.RIR;
import lorlara.tresos.lib2.util.swt.UI;

import java.util.Collection;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Editor Element that represents a {@link ChoiceDataNode}. Uses a tabfolder to switch between the
 * different nodes.
 */
public class SWTChoiceTabImpl extends SWTAbstractTabImpl<Control, Composite> {

  @Override
  protected boolean doSetEnabled(boolean enabled) {
    // Returns false when the folder has not been built or is already disposed, so callers can tell
    // that no colour was applied. The selection foreground is set as well, so the selected tab
    // shows the same enabled or disabled colour as the others.
    final boolean result = (Boolean) UI.run(new RIR<Boolean>() {

      @Override
      public Boolean rr() throws Exception {
        if ((m_tabElement == null) || m_tabElement.isDisposed()) {
          return false;
        }

        if (enabled) {
          Color colorActive = Colors.getColor(m_tabElement.getDisplay(), "act",
            Colors.COLOR_ACTIVE);
          m_tabElement.setForeground(colorActive);
          m_tabElement.setSelectionForeground(colorActive);
        } else {
          Color colorDisabled = Colors.getColor(m_tabElement.getDisplay(), "disabled",
            Colors.COLOR_DISABLED);
          m_tabElement.setForeground(colorDisabled);
          m_tabElement.setSelectionForeground(colorDisabled);
        }
        return true;
      }
    }, false);
    return result;
  }

  @Override
  protected Composite createTabComponent(AbstractEditorElement<Control, Composite> childElement,
    OperationStatus status) {
     // A child that already has a tab gets back the Composite set as that tab's control, so
     // repeated calls never add duplicate tabs.
     CTabItem item = m_childToItem.get(childElement);
     if(item != null) {
       return (Composite)item.getControl();
     }
     // Builds the folder if needed, because the new CTabItem must have `m_tabElement` as its
     // parent; on failure the status carries the error and null is returned.
     getComponent(status);
     if (!status.isOk()) {
       return null;
     }
     // Inserting at the current map size appends tabs in creation order: the third child gets
     // index 2.
     item = new CTabItem(m_tabElement, SWT.NONE, m_childToItem.size());
     GUIConnector.incHandles(item);
     m_childToItem.put(childElement, item);
     item.setText(childElement.getStaticLabel());
     TresosFormToolkit formToolkit = TresosFormToolkit.get(m_tabElement.getDisplay());

     Composite composite = new Composite(m_tabElement, SWT.NONE);
     GUIConnector.incHandles(composite);
     formToolkit.adapt(composite);
     // The vertical FillLayout stacks the child's controls with 8 pixels of margin at top and
     // bottom and 6 at left and right.
     FillLayout fl = new FillLayout(SWT.VERTICAL);
     fl.marginHeight = 8;
     fl.marginWidth = 6;
     composite.setLayout(fl);
     item.setControl(composite);
     return composite;
  }

  @Override
  protected void doShow(final OperationStatus status) {
    UI.run(new IR() {
      public void r() throws Exception {
        Composite composite = getComponent(status);
        if (!status.isOk() || (m_tabElement == null) || m_tabElement.isDisposed()) {
          return;
        }
        // Expects this element's own component to use a GridLayout; its marginWidth is used below
        // to size the folder.
        GridLayout parentLayout = (GridLayout) composite.getLayout();
        
        m_tabElement.setVisible(true);
        // Colours are reapplied each time the folder is shown so the tabs match the current
        // enabled state.
        doSetEnabled(isEnabled());
        AbstractEditorElement<Control, Composite> child = getShownChild();
        if (child == null) return;
        
        Control childControl = child.getComponent(status);
        if (!status.isOk()) {
          return;
        }

        // The width hint is the child's preferred width plus the parent margin on both sides: a
        // child 300 wide with marginWidth 5 gives 310.
        int minChildWidth = childControl.computeSize(-1, -1).x + parentLayout.marginWidth * 2;
        CTabFolder folder = getCTabFolder();
        GridData layoutData = (GridData) folder.getLayoutData();
        layoutData.widthHint = minChildWidth;
        CTabItem item = m_childToItem.get(child);
        if (item == null) {
          return;
        }

        // Every tab is redecorated so that only the tab whose label equals the current choice is
        // bold. Children not being shown are disconnected from their GUI, so only the visible tab
        // keeps live widgets.
        for (Map.Entry<AbstractEditorElement<Control, Composite>, CTabItem> entry : m_childToItem.entrySet()) {
          AbstractEditorElement<Control, Composite> element = entry.getKey();
          
          decorate(entry.getValue());
          
          if (child != element) {
            element.doDisconnectGUI();
          }
        }

        // The selection is changed only when it differs from the shown child's tab.
        if (m_tabElement.getSelection() != item) {
          m_tabElement.setSelection(item);
        }

        return;
      }
    });
  }

  private void decorate(CTabItem item) {
    // Compares the tab text, which is the child's static label, with the choice value; a null
    // choice matches no tab, so all tabs are drawn normal.
    if (item.getText().equals(getChoice())) {
      setFontStyle(item, SWT.BOLD);
      item.setImage(SWTHelper.getTypeImage(8));
    }
    else {
      setFontStyle(item, SWT.NORMAL);
      item.setImage(null);
    }
  }

  /**
   * Return the selected choice
   * 
   * @return choice Value of Choice
   */
  private String getChoice() {
    try {
      return getDataNode().getValue();
    }
    catch (InvalidOperationException ex) {
      // A value that cannot be read yields null, so no tab is marked and no child name matches in
      // the lookups below.
      return null;
    }
  }

  private void setFontStyle(CTabItem item, int style) {
    // Keeps the name and height of the tab's first FontData and changes only the style.
    FontData fontData = item.getFont().getFontData()[0];
    Font font = Fonts.getFont(fontData.getName(), fontData.getHeight(), style);
    item.setFont(font);
  }

  @Override
  protected boolean showChilds(IDataNode shownNode, OperationStatus status) {
    AbstractEditorElement<Control, Composite> newShownChild = null;
    // A name lookup against the choice value is done only when nothing is shown yet and the
    // requested node is a container; otherwise getChildToShow decides.
    if ((getShownChild() == null) && (shownNode instanceof ContainerDataNode)) {
      // Auch wenn es nur ein Kind gibt, so muss dieses ausgewählt sein!
      String container = getChoice();
      for (AbstractEditorElement<Control, Composite> element : getChildElements()) {
        String name = element.getNodeAccessor().getDataNode().getName();
        if (name.equals(container)) {
          newShownChild = element;
          break;
        }
      }
    }
    else {
      newShownChild = getChildToShow(shownNode);
    }

    // Fallbacks: keep the child already shown, then take the first child; with no children, null
    // is passed to show.
    if (newShownChild == null) newShownChild = getShownChild();
    if ((newShownChild == null) && (m_childs.size() > 0)) {
      newShownChild = m_childs.get(0);
    }

    return show(newShownChild, shownNode, status);
  }

  @Override
  protected void decorateComponent() {
    m_tabElement.setSimple(true);
  }

  @Override
  protected AbstractEditorElement<Control, Composite> getInitialChild() {
    // Returns the child whose data node name equals the choice value, or null when none does or
    // the value cannot be read.
    AbstractEditorElement<Control, Composite> child = null;
    String container = getChoice();
    for (AbstractEditorElement<Control, Composite> element : getChildElements()) {
      String name = element.getNodeAccessor().getDataNode().getName();
      if (name.equals(container)) {
        child = element;
        break;
      }
    }

    return child;
  }

  @Override
  public int getEventMask() {
    return 41062;
  }

  @Override
  public void setDataNode(IDataNode dataNode) {
    super.setDataNode(dataNode);
    AbstractEditorElement<Control, Composite> child = getShownChild();
    // Hands the new node to the shown child as well when that child is a one-node helper.
    if (child != null && child instanceof AbstractOneDataNodeElementHelper) {
      ((AbstractOneDataNodeElementHelper) child).setDataNode(dataNode);
    }
  }
  
  @Override
  protected void doUpdateValues(Collection<IDataNode> dataNodes) {
    // Ignores updates that do not include this element's node.
    if (!dataNodes.contains(getDataNode())) return;

    super.doUpdateValues(dataNodes);

    OperationStatus status = OperationStatus.getOkStatus();
    // Only a ChoiceDataNode makes the editor switch to its contained node; a failure is logged
    // rather than thrown.
    if (!(getDataNode() instanceof ChoiceDataNode)) {
      return;
    }
    ChoiceDataNode choice = (ChoiceDataNode) getDataNode();
    getEditor().show((IDataNode) choice.getContainedNode(), status);
    if (!status.isOk()) {
      ErrorLog.INSTANCE.log(status);
    }
  }
}
