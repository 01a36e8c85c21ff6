/*
 * Drives the data-model editor window through its SWT widgets as a user would, and checks that the
 * model, the undo history and the outline follow. Before each test, a fresh copy of example.xdm is
 * opened in a new EditorWindow, and the window is closed afterwards. Edits go in by setting widget
 * text or by sending SWT events, and the editor reacts through the display's event queue. For that
 * reason every check runs through waitFor, which spins the event loop until a condition holds or
 * time runs out. The helpers find editor elements by their data node and widgets by their type,
 * walking the element and control trees depth first.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.PathPointer;
import lorlara.tresos.datamodel2.plugin.PlugInDataModel2;
import lorlara.tresos.datamodel2.ui.AbstractEditorDataElement;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.swt.SWTTableImpl;
import lorlara.tresos.datamodel2.ui.swt.actions.TableAddAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableMoveRowAction;
import lorlara.tresos.datamodel2.ui.swt.actions.TableRemoveAction;
import lorlara.tresos.lib2.platform.DefaultPreferencesProperties;
import lorlara.tresos.lib2.util.OperationStatus;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The data-model editor in a Shell through EditorWindow (PluginHost.start(), the XDM loaded, VerifyJob on
 * the tree, SWTMultiPageEditor built by SchemaEditorLoader beside the outline). Needs a display: xvfb-run.
 */
class EditorWindowTest
{
    /**
     * JUnit gives each test a new directory and removes it afterwards, so every test edits its own
     * copy of the model file.
     */
    @TempDir
    Path m_dir;

    /**
     * Created anew in open for each test and released in close.
     */
    private EditorWindow m_window;

    @BeforeAll
    static void start() throws Exception
    {
        // Runs once before any test of the class, ahead of the first EditorWindow built in open.
        PluginHost.start();
    }

    @BeforeEach
    void open() throws Exception
    {
        Path file = m_dir.resolve("example.xdm");
        // A copy, so that edits made by a test never reach the resource file that every run reads.
        Files.copy(Path.of("src/test/resources/example.xdm"), file);
        // One status collects the errors of construction and of opening, and it is checked after
        // each step so that a failure names the step that went wrong.
        OperationStatus status = OperationStatus.getOkStatus();
        m_window = new EditorWindow(file.toFile(), null, status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        m_window.open(status);
        assertTrue(status.isOk(), status.getErrorMessage(true));
        // Saving on close is switched off before any edit is made, ahead of the shell being closed
        // in close.
        m_window.setSaveOnClose(false);
        // Tests start only once the editor shows the window's own data node, because element()
        // searches the editor's active pages.
        waitFor(() -> m_window.getEditor().getShownNode() == m_window.getDataNode());
    }

    @AfterEach
    void close()
    {
        // The shell is closed first, and then the window is disposed.
        m_window.getShell().close();
        m_window.dispose();
    }

    @Test
    void fieldEditIsUndoneByCtrlZAndRedoneByCtrlY() throws Exception
    {
        // the Edit menu shown once while there is nothing to undo: its Undo and Redo were left disabled
        Menu edit = m_window.getShell().getMenuBar().getItem(0).getMenu();
        // Show and Hide are sent straight to the menu, which runs its listeners without opening
        // the menu on screen.
        edit.notifyListeners(SWT.Show, new Event());
        edit.notifyListeners(SWT.Hide, new Event());
        IDataNode speed = node("/Demo/Speed");
        // The Text is the first one found, depth first, in the control of the data element that
        // shows Speed.
        Text text = find(component(element(speed, AbstractEditorDataElement.class)), Text.class);
        type(text, "77");
        // Waits on the node rather than the field, because the typed value reaches the model
        // through the editor; value() turns a read error into null so that polling goes on.
        waitFor(() -> "77".equals(value(speed)));

        // Posted as real key events to the display, so the undo comes through the shell's keyboard
        // handling and not through m_window.undo.
        ctrl('z');
        // 42 is Speed's value before the edit, so the undo must restore both the field and the
        // node to it.
        waitFor(() -> "42".equals(text.getText()));
        assertEquals("42", speed.getValue());
        ctrl('y');
        waitFor(() -> "77".equals(value(speed)));
    }

    @Test
    void tableRowAddedMovedRemovedShowsInOutline() throws Exception
    {
        IDataNode channels = node("/Demo/Channels");
        // The table's elements get their data nodes only when its tab is shown, so the tab is
        // selected before element() looks for the table.
        selectTab("Channels");
        SWTTableImpl table = element(channels, SWTTableImpl.class);
        // Expanding Channels one level creates its tree items in the outline, which outlineRows
        // reads.
        m_window.getOutline().expandToLevel(channels, 1);

        // example.xdm has two channel rows, so after the add the count is 3 and the new row is the
        // child at index 2.
        press(table, TableAddAction.class, 0);
        waitFor(() -> table.getTreeControl().getRowCount() == 3);
        IDataNode row = (IDataNode)channels.getChilds().get(2);
        // The outline must list the same nodes as the model's children, in the same order.
        waitFor(() -> outlineRows(channels).equals(channels.getChilds()));

        table.getTreeControl().setSelectedRow(row);
        // With the new row selected at index 2, moving it up leaves it at index 1, which the
        // assertion below checks.
        press(table, TableMoveRowAction.class, 0); // up
        waitFor(() -> outlineRows(channels).equals(channels.getChilds()));
        assertEquals(row, channels.getChilds().get(1));

        table.getTreeControl().setSelectedRow(row);
        // Removing the selected row leaves the two original rows.
        press(table, TableRemoveAction.class, 0);
        waitFor(() -> table.getTreeControl().getRowCount() == 2);
        waitFor(() -> outlineRows(channels).equals(channels.getChilds()));
        assertFalse(channels.getChilds().contains(row));
    }

    @Test
    void valueOutOfRangeGetsMarker() throws Exception
    {
        IDataNode speed = node("/Demo/Speed");
        AbstractEditorDataElement<?, ?> element = element(speed, AbstractEditorDataElement.class);
        // 300 is out of range for Speed; the value is still stored, but the element reports an
        // error and the node gets an error marker.
        type(find(component(element), Text.class), "300");
        waitFor(() -> element.hasErrors());
        assertEquals("300", speed.getValue());
        assertTrue(speed.getMarkers().get(0).getStatus().isError());

        // Undoes through the window instead of keys; the result is true when something was undone,
        // and the marker goes away with the restored value.
        assertTrue(m_window.undo(OperationStatus.getOkStatus()));
        waitFor(() -> !element.hasErrors());
        assertTrue(speed.getMarkers().isEmpty());
    }

    @Test
    void productDefaultSwitchesRemoveCommentsQuestionOff() throws Exception
    {
        // the product's default under the key IDefPreferenceConstants names, as the referenceable-nodes one
        Path defaults = m_dir.resolve("defaults.properties");
        // The file holds only the key, set to false, and is named by the system property that
        // DefaultPreferencesProperties defines.
        Files.writeString(defaults, "showDialogForRemoveAllComments=false\n");
        System.setProperty(DefaultPreferencesProperties.PROPERTY_FILE, defaults.toString());
        try
        {
            // the key the state-switch menu's "Remove comments" asks before it shows its question
            assertFalse(PlugInDataModel2.getDefault().reloadDefaultPreferences().getBoolean("showDialogForRemoveAllComments"));
        }
        finally
        {
            // Cleared and reloaded in finally, so later tests see the product's own defaults even
            // when the assertion fails.
            System.clearProperty(DefaultPreferencesProperties.PROPERTY_FILE);
            PlugInDataModel2.getDefault().reloadDefaultPreferences();
        }
    }

    // ---- helpers

    private IDataNode node(String xpath) throws Exception
    {
        // The path is resolved in the window's model with the NO_SYSTEM target model, and the
        // result is cast to a data node.
        return (IDataNode)m_window.getModel().getNode(xpath, PathPointer.TargetModel.NO_SYSTEM);
    }

    private static String value(IDataNode node)
    {
        try
        {
            // Any exception becomes null, so the call can be polled inside a waitFor lambda, which
            // cannot throw checked exceptions.
            return node.getValue();
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    /** the editor element of the shown page that shows the node */
    private <T> T element(IDataNode node, Class<T> type)
    {
        // Each active page is searched in turn, and the first match wins.
        for (AbstractEditorElement<?, ?> page : m_window.getEditor().getActiveEditorPages())
        {
            T found = find(page, node, type);
            if (found != null)
                return found;
        }
        // Fails the test at once, so callers never receive null.
        throw new AssertionError("no " + type.getSimpleName() + " for " + node);
    }

    private static <T> T find(AbstractEditorElement<?, ?> element, IDataNode node, Class<T> type)
    {
        // A match needs the very same node instance and the requested type, and an element is
        // tested before its children.
        if (element.getDataNode() == node && type.isInstance(element))
            return type.cast(element);
        AbstractEditorElement<?, ?>[] children = element.getChildElements();
        // getChildElements may return null, which the loop treats as having no children.
        for (int i = 0; children != null && i < children.length; i++)
        {
            T found = find(children[i], node, type);
            if (found != null)
                return found;
        }
        return null;
    }

    private static Control component(AbstractEditorElement<?, ?> element)
    {
        // The component is fetched with a fresh OK status whose errors are not checked, and it is
        // cast to an SWT control.
        return (Control)element.getComponent(OperationStatus.getOkStatus());
    }

    private static <T extends Control> T find(Control control, Class<T> type)
    {
        // Returns the control itself when it has the type; otherwise it returns the first match
        // among its children, depth first, or null.
        if (type.isInstance(control))
            return type.cast(control);
        if (control instanceof Composite)
        {
            for (Control child : ((Composite)control).getChildren())
            {
                T found = find(child, type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** clicks the n-th toolbar button of the table that runs an action of the type, as a user does */
    private static void press(SWTTableImpl table, Class<?> type, int n)
    {
        for (IContributionItem item : table.getTreeControl().getToolBarManager().getItems())
        {
            // n counts down only on items whose action has the type, because the post-decrement
            // tests n before lowering it. So n = 0 picks the first such button and n = 1 the
            // second.
            if (item instanceof ActionContributionItem && type.isInstance(((ActionContributionItem)item).getAction()) && n-- == 0)
            {
                // A disabled button fails the test instead of being clicked; an enabled one gets a
                // Selection event sent straight to its tool item.
                assertTrue(((ActionContributionItem)item).getAction().isEnabled(), type.getSimpleName());
                ((ActionContributionItem)item).getWidget().notifyListeners(SWT.Selection, new Event());
                return;
            }
        }
        // Reached when there are fewer than n + 1 buttons with an action of the type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** the nodes the outline shows under the node, in order */
    private List<Object> outlineRows(IDataNode node)
    {
        List<Object> rows = new ArrayList<Object>();
        // testFindItem gives the outline's item for the node, and its child items carry the nodes
        // they show as data, so the node must already be expanded.
        for (TreeItem item : ((TreeItem)m_window.getOutline().testFindItem(node)).getItems())
            rows.add(item.getData());
        return rows;
    }

    /** presses Ctrl and the key on the keyboard, as a user does */
    private void ctrl(char key)
    {
        // Posted events go to the active window, so the shell is brought to the front and then
        // given 300 ms of event loop; a condition that is always false only spins the loop.
        m_window.getShell().forceActive();
        waitFor(() -> false, 300);
        // Ctrl goes down, the key goes down, the key comes up and Ctrl comes up, the order of a
        // real keystroke.
        for (int[] press : new int[][] {{SWT.KeyDown, SWT.CTRL}, {SWT.KeyDown, key}, {SWT.KeyUp, key}, {SWT.KeyUp, SWT.CTRL}})
        {
            Event event = new Event();
            event.type = press[0];
            // Ctrl is a key code, while the letter travels as a character.
            if (press[1] == SWT.CTRL)
                event.keyCode = SWT.CTRL;
            else
                event.character = (char)press[1];
            // post returns false when the event could not be queued.
            assertTrue(Display.getDefault().post(event));
        }
    }

    /** types a value and presses Enter, as a user does */
    private static void type(Text text, String value)
    {
        // Focus comes first, then the text, and then DefaultSelection, the event SWT sends for
        // Enter in a single-line Text.
        text.setFocus();
        text.setText(value);
        text.notifyListeners(SWT.DefaultSelection, new Event());
    }

    /** clicks the tab of the shown page with the label (its elements get their data nodes when shown) */
    private void selectTab(String label)
    {
        CTabItem tab = findTab(m_window.getShell(), label);
        assertNotNull(tab, label);
        // setSelection alone notifies no listeners, so a Selection event naming the tab is sent as
        // well, and the loop then runs 300 ms so the page can build.
        tab.getParent().setSelection(tab);
        Event event = new Event();
        event.item = tab;
        tab.getParent().notifyListeners(SWT.Selection, event);
        waitFor(() -> false, 300);
    }

    private static CTabItem findTab(Control control, String label)
    {
        // A folder's own tabs are checked before the search goes down into its child controls,
        // depth first.
        if (control instanceof CTabFolder)
        {
            for (CTabItem item : ((CTabFolder)control).getItems())
            {
                if (label.equals(item.getText()))
                    return item;
            }
        }
        if (control instanceof Composite)
        {
            for (Control child : ((Composite)control).getChildren())
            {
                CTabItem found = findTab(child, label);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** runs the event loop until the condition holds (fails after 10 s) */
    private static void waitFor(BooleanSupplier condition)
    {
        // Fails with "timed out" after 10,000 ms.
        assertTrue(waitFor(condition, 10000), "timed out");
    }

    private static boolean waitFor(BooleanSupplier condition, long millis)
    {
        Display display = Display.getDefault();
        // The condition is tested before each step, so the method returns true at once when the
        // condition already holds.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean())
        {
            if (System.currentTimeMillis() > end)
                return false;
            // readAndDispatch returns false when no event is waiting; the thread then sleeps 10 ms
            // instead of busy-looping.
            if (!display.readAndDispatch())
            {
                try
                {
                    Thread.sleep(10);
                }
                catch (InterruptedException ex)
                {
                    // An interrupt ends the wait as though it had timed out.
                    return false;
                }
            }
        }
        return true;
    }
}
