/*
 * A title-area dialog where the user types a path expression that is resolved to one data node in
 * the model of the node it was opened with. The field starts with that node's XPath path. Each
 * edit runs the expression against the model again and keeps the match in m_node only if it is a
 * data node with a module configuration; OK is enabled only while m_node is set. Proposals come
 * from the XPath proposal provider on Ctrl+Space or when '/' is typed.
 */
package lorlara.tresos.datamodel2.ui.swt.dialogs;

import lorlara.tresos.datamodel2.asc.utility.ModuleConfiguration;
import lorlara.tresos.datamodel2.data.DataModel;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.datamodel2.generated.nls.DataModel2NLS;
import lorlara.tresos.lib2.errorlog.ErrorLog;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for entering a path expression to a node
 */

public class PathEntryDialog extends TitleAreaDialog
{
  private Text m_text;
  /**
   * Starts as the node passed in and is replaced by each valid match; it is null whenever the
   * current text does not resolve.
   */
  private IDataNode m_node;
  private DataModel m_model;

  public PathEntryDialog(Shell parentShell, IDataNode node)
  {
    super(parentShell);
    setShellStyle(getShellStyle() | SWT.RESIZE);
    m_node = node;
    // The model is taken once from the first node, so later lookups search that same model even
    // after m_node changes or becomes null.
    m_model = node.getDataModel();
  }

  @Override
  protected Control createContents(Composite parent)
  {
    Control contents = super.createContents(parent);
    // Title and message are set after super.createContents, which builds the title area they are
    // shown in.
    setTitle(DataModel2NLS.PATH_ENTRY_TITLE());
    setMessage(DataModel2NLS.LABEL_ENTER_PATH_EXPRESSION());
    getShell().setSize(600, 180);
    return contents;
  }

  @Override
  protected Control createDialogArea(Composite parent)
  {
    Composite container = (Composite) super.createDialogArea(parent);
    GridData gd = new GridData(GridData.FILL_BOTH);
    container.setLayoutData(gd);

    m_text = new Text(container, SWT.BORDER | SWT.SINGLE | 0x10);
    gd = new GridData(GridData.FILL_HORIZONTAL);
    m_text.setLayoutData(gd);
    try
    {
      // If the path cannot be built, the field stays empty.
      m_text.setText(m_node.getPathOfNode("XPath"));
    }
    catch (InvalidOperationException e1)
    {
    }
    // The listener is added after the initial setText, so the starting path is not checked and OK
    // starts enabled.
    m_text.addModifyListener(new ModifyListener()
    {

      public void modifyText(ModifyEvent e)
      {
        try
        {

          if ("".equals(getValue()))
          {
            setMessage("Enter path expression");
            return;
          }

          List<INode> nodes = m_model.getNodesByPathExpression(m_text.getText(), 1, null);
          // Exactly one match is required: an expression that matches two nodes, or none, gives
          // null and disables OK.
          INode node = (nodes != null && nodes.size() == 1) ? nodes.get(0) : null;
          if ((node != null) && (node instanceof IDataNode)
              && (ModuleConfiguration.get((IDataNode) node) != null))
          {
            m_node = (IDataNode) node;
            setErrorMessage(null);
            setMessage(m_node.getName() + "("+ m_node.getClass().getSimpleName()+", type="+m_node.getNodeType()+")");
          }
          else
          {
            setErrorMessage("invalid path");
            m_node = null;
          }
          getButton(IDialogConstants.OK_ID).setEnabled(m_node != null);
        }
        catch (InvalidOperationException ex)
        {
          setErrorMessage("invalid path");
          m_node = null;
          getButton(IDialogConstants.OK_ID).setEnabled(false);
        }
      }
    });
    addContentAssist();
    // Puts the caret after the initial path so typing or '/' extends it.
    m_text.setSelection(m_text.getText().length(), m_text.getText().length());

    return container;
  }

  private void addContentAssist()
  {
    KeyStroke keyStroke = null;
    try
    {
      // If parsing fails, keyStroke stays null and proposals open only when '/' is typed.
      keyStroke = KeyStroke.getInstance("Ctrl+Space");
    }
    catch (ParseException ex)
    {
      ErrorLog.INSTANCE.log(ex);
    }
    // create the content adaptor
    new ContentProposalAdapter(m_text, new TextContentAdapter(), new XPathContentProposalProvider(
        m_model, true), keyStroke, new char[] { '/' });
  }

  public IDataNode getValue()
  {
    return m_node;
  }

  @Override
  public boolean isHelpAvailable()
  {
    return false;
  }

}
