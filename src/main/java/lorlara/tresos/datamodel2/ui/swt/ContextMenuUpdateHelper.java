package lorlara.tresos.datamodel2.ui.swt;

import lorlara.tresos.datamodel2.data.attribute.DocAttributeHelper;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.variants.IVariantDataProvider;
import lorlara.tresos.datamodel2.data.variants.VariantDataProviderFactory;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.swt.dialogs.ParameterCommentsDialog2;
import lorlara.tresos.datamodel2.ui.swt.dialogs.VariantFormulaDialog;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.form.swt.IContexMenuManager;
import lorlara.tresos.lib2.form.swt.StateSwitchIcon;
import lorlara.tresos.lib2.platform.Images;
import lorlara.tresos.lib2.ui.DoNotShowAgainDialog;
import lorlara.tresos.lib2.util.OperationStatus;
import lorlara.tresos.lib2.util.swt.UI;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * This class manages the comment and variant items of the context menu of a
 * {@link StateSwitchIcon} belonging to an editor element.
 */
public class ContextMenuUpdateHelper implements IContexMenuManager {

  /**
   * Flag indicating if the add or edit comment context menu has been added.
   */
  private boolean m_hasAddCommentMenu = false;

  /**
   * Flag indicating if the remove comment context menu has been added.
   */
  private boolean m_hasRemoveCommentMenu = false;

  /**
   * Flag indicating if the edit variants context menu has been added.
   */
  private boolean m_hasEditVariantsMenu = false;

  private AbstractEditorElement<Control, Composite> m_element;

  private StateSwitchIcon m_stateSwitchIcon;

  /**
   * Both items are added up front; updateContextMenuItems later removes whichever do not apply to
   * the node.
   */
  public ContextMenuUpdateHelper(AbstractEditorElement<Control, Composite> element, StateSwitchIcon stateSwitchIcon) {
    m_element = element;
    m_stateSwitchIcon = stateSwitchIcon;
    addEditCommentMenu();
    addEditVariantsMenu();
  }

  /**
   * Without a node accessor or data node the menu is left exactly as it is, so stale items can
   * remain until a node is present.
   */
  public void updateContextMenuItems() {
    if (m_element.getNodeAccessor() == null) {
      return;
    }
    if (m_element.getNodeAccessor().getDataNode() == null) {
      return;
    }

    checkCommentMenuItem();
    checkVariantsMenuItem();
  }

  /**
   * This method checks if the Variants switch icon has to be added or removed
   * to the context menu of the parameter. If so the corresponding menu item
   * will be added or removed.
   */
  private void checkVariantsMenuItem() {
    // Clearing the flag on removal lets addEditVariantsMenu add the item again once the node
    // becomes variant affected.
    if (m_stateSwitchIcon.isVariantAffected()) {
      // make sure the menu item exists
      addEditVariantsMenu();
    } else {
      m_stateSwitchIcon.removeMenu(DataModel2NLS.TXT_PBV_EDIT_CONDITIONS());
      m_hasEditVariantsMenu = false;
    }
  }

  /**
   * This method checks if the comment menu items have to be added to or
   * removed from the context menu of the parameter.
   */
  private void checkCommentMenuItem() {
    IDataNode dataNode = m_element.getNodeAccessor().getDataNode();

    // A node outside the current variant loses both comment items. removeMenu is called whatever
    // the flags say, and the flags are reset so the items can return later.
    if (!dataNode.isPartOfCurrentVariant()) {
      m_stateSwitchIcon.removeMenu(DataModel2NLS.OPERATION_ADD_EDIT_COMMENT());
      m_hasAddCommentMenu = false;
      m_stateSwitchIcon.removeMenu(DataModel2NLS.OPERATION_REMOVE_COMMENTS());
      m_hasRemoveCommentMenu = false;
      return;
    }
    // Null attribute properties mean the node does not support comments.
    if (m_element.getNodeAccessor().getDataNode().getAttributeProperties(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS) == null) {
      // comments are not supported for this node, so no menu to add or edit one
      if (m_hasAddCommentMenu) {
        m_stateSwitchIcon.removeMenu(DataModel2NLS.OPERATION_ADD_EDIT_COMMENT());
        m_hasAddCommentMenu = false;
      }
    } else {
      // make sure the menu item exists
      addEditCommentMenu();
      String[] values = m_element.getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(m_element.getNodeAccessor().getDataNode(),
          DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
      // The remove item is offered only while at least one comment value exists. Null and an empty
      // array both count as no comments.
      if ((values == null) || (values.length <= 0)) {
        if (m_hasRemoveCommentMenu) {
          m_stateSwitchIcon.removeMenu(DataModel2NLS.OPERATION_REMOVE_COMMENTS());
          m_hasRemoveCommentMenu = false;
        }
      } else {
        addRemoveCommentMenu();
      }
    }
  }

  /**
   * The tooltip shows the first comment's label and status, e.g. "Check timing [open]". It is
   * cleared when there are no comments.
   */
  public void updateToolTip() {
    if (m_element.getNodeAccessor() == null) {
      return;
    }
    if (m_element.getNodeAccessor().getDataNode() == null) {
      return;
    }
    // get count of Comments
    int count = 0;
    String[] values = m_element.getNodeAccessor().getAttributeAccessor().getDataAttributeValueAsStringArray(m_element.getNodeAccessor().getDataNode(),
        DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS);
    if (values != null) {
      count = values.length;
    }
    if (count > 0) {

      // Only the first entry is read, in the fixed language "en". Any failure, such as an empty
      // entry list, clears the tooltip instead of propagating.
      try {
        DocAttributeHelper helper = new DocAttributeHelper(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS, values, null);
        String lang = "en";
        String toolTipText = helper.getEntries().get(0).getFieldValue("label", lang, "text/plain");
        String status = helper.getEntries().get(0).getFieldValue("status", lang, "text/plain");
        toolTipText += " [" + status + "]";
        m_stateSwitchIcon.setTooltip(toolTipText);
      } catch (Exception e) {
        m_stateSwitchIcon.setTooltip(null);
      }
    } else {
      m_stateSwitchIcon.setTooltip(null);
    }
  }

  /**
   * Adds the Edit comment menu item to the context menu of the this box. Makes sure only one instance of the menu is added.
   */
  private void addEditCommentMenu() {
    // The flag prevents a duplicate item, since items are removed again by their label text.
    if (!m_hasAddCommentMenu) {
      m_stateSwitchIcon.addMenu(SWT.NONE, DataModel2NLS.OPERATION_ADD_EDIT_COMMENT(), Images.getIcon("Icon_comment_dialog.png"), new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          showParameterCommentsDialog();
        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
      m_hasAddCommentMenu = true;
    }
  }

  private void addEditVariantsMenu() {
    if (m_hasEditVariantsMenu) {
      return;
    }
    m_hasEditVariantsMenu = true;
    m_stateSwitchIcon.addMenu(SWT.NONE, DataModel2NLS.TXT_PBV_EDIT_CONDITIONS(), Images.getIcon("Icon_variants_affected.png"), new SelectionListener() {
      public void widgetSelected(SelectionEvent e) {
        // The data node is read at click time, so the dialog always uses the element's current
        // node.
        IDataNode dataNode = m_element.getNodeAccessor().getDataNode();

        OperationStatus status = OperationStatus.getOkStatus();

        IVariantDataProvider variantDataProvider = VariantDataProviderFactory.getVariantDataProvider(dataNode.getDataModel(), status);

        // If no variant data provider is available, the status is logged and no dialog opens.
        if (!status.isOk()) {
          ErrorLog.INSTANCE.log(status);
          return;
        }

        VariantFormulaDialog dialog = new VariantFormulaDialog(UI.getShell(), dataNode, variantDataProvider);
        dialog.open();
      }

      public void widgetDefaultSelected(SelectionEvent e) {
      }
    });
  }

  private void showParameterCommentsDialog() {
    ParameterCommentsDialog2 parameterCommentsDialog = new ParameterCommentsDialog2(m_element.getEditor(), UI.getShell());
    parameterCommentsDialog.editorActivated(m_element.getEditor());
    parameterCommentsDialog.setContentData(m_element);
    parameterCommentsDialog.open();
  }

  /**
   * Adds the Remove comment menu item to the context menu of the this box. Makes sure only one instance of the menu is added.
   */
  private void addRemoveCommentMenu() {
    if (!m_hasRemoveCommentMenu) {
      m_stateSwitchIcon.addMenu(SWT.NONE, DataModel2NLS.OPERATION_REMOVE_COMMENTS(), Images.getIcon("Icon_comment_delete.png"), new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {

          IPreferenceStore preferenceStore = PlugInDataModel2.getDefault().getPreferenceStore();
          // The confirmation can be suppressed through the preference key
          // "showDialogForRemoveAllComments". Comments are removed only when the returned button
          // label is OK.
          String pressedButton = DoNotShowAgainDialog.showCustomDialog(UI.getShell(), DataModel2NLS.TXT_DIALOG_FOR_ALL_COMMENTS_TITEL(),
              null, DataModel2NLS.TXT_DIALOG_FOR_ALL_COMMENTS_TEXT(), null, 3, preferenceStore,
              "showDialogForRemoveAllComments", DataModel2NLS.LABEL_COMMENTS_PREFERENCE(), new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL },
              0, 1);

          if (IDialogConstants.OK_LABEL.equals(pressedButton)) {

            if (m_element.getNodeAccessor() != null) {
              // Setting the attribute to null drops all comments at once. The icon state is reset
              // below even when there is no accessor.
              m_element.getNodeAccessor().setAttribute(DocAttributeHelper.ATTRIBUTE_TYPE_COMMENTS, null);
            }

            m_stateSwitchIcon.setCommented(false);
            m_stateSwitchIcon.setTooltip(null);
            // The item removes itself from inside its own listener; clearing the flag lets
            // checkCommentMenuItem add it again.
            m_stateSwitchIcon.removeMenu(DataModel2NLS.OPERATION_REMOVE_COMMENTS());
            m_hasRemoveCommentMenu = false;
          }
        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
      m_hasRemoveCommentMenu = true;
    }
  }
}
