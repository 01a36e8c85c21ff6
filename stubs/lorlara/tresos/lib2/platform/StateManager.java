// Stand-in for the maker's library lorlara.tresos.lib2 (not available): keeps the user-interface state (mementos) of
// plug-ins from one session to the next.
package lorlara.tresos.lib2.platform;

import lorlara.tresos.lib2.errorlog.ErrorLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.XMLMemento;
import org.osgi.framework.Bundle;

/**
 * The state of a plug-in's parts, one memento per id. A state is read from the plug-in's data
 * file "state_&lt;id&gt;.xml" on first request; all states are written back when the JVM ends.
 */
public final class StateManager
{
    /** The one instance. */
    public static final StateManager INSTANCE = new StateManager();

    private final Map<File, XMLMemento> m_states = new LinkedHashMap<File, XMLMemento>();
    private final Map<String, XMLMemento> m_unsaved = new LinkedHashMap<String, XMLMemento>();
    private boolean m_hooked = false;

    private StateManager()
    {
    }

    /**
     * @param plugin the plug-in (null: a state kept for this session only)
     * @param id the id of the state
     * @return the memento of the state, empty at first
     */
    public synchronized IMemento getPlugInState(Plugin plugin, String id)
    {
        File file = stateFile(plugin, id);
        if (file == null)
        {
            String key = (plugin == null ? "" : String.valueOf(plugin)) + "/" + id; //$NON-NLS-1$ //$NON-NLS-2$
            XMLMemento memento = m_unsaved.get(key);
            if (memento == null)
            {
                memento = XMLMemento.createWriteRoot(id);
                m_unsaved.put(key, memento);
            }
            return memento;
        }
        XMLMemento memento = m_states.get(file);
        if (memento == null)
        {
            if (file.isFile())
            {
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
                {
                    memento = XMLMemento.createReadRoot(reader);
                }
                catch (IOException | WorkbenchException e)
                {
                    ErrorLog.INSTANCE.log(e);
                }
            }
            if (memento == null)
            {
                memento = XMLMemento.createWriteRoot(id);
            }
            m_states.put(file, memento);
            if (!m_hooked)
            {
                m_hooked = true;
                try
                {
                    // load the writer's classes now: at the JVM's end a launcher's class loader may be closed
                    XMLMemento.createWriteRoot(id).save(new StringWriter());
                }
                catch (IOException e)
                {
                    ErrorLog.INSTANCE.log(e);
                }
                Runtime.getRuntime().addShutdownHook(new Thread(this::save, "StateManager")); //$NON-NLS-1$
            }
        }
        return memento;
    }

    private static File stateFile(Plugin plugin, String id)
    {
        Bundle bundle = plugin == null ? null : plugin.getBundle();
        return bundle == null ? null : bundle.getDataFile("state_" + id + ".xml"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /** Writes all states read or made. */
    private synchronized void save()
    {
        for (Map.Entry<File, XMLMemento> entry : m_states.entrySet())
        {
            File file = entry.getKey();
            if (file.getParentFile() != null)
            {
                file.getParentFile().mkdirs();
            }
            try
            {
                // the memento is written out in full before the file is opened, so a failure leaves the old file
                StringWriter text = new StringWriter();
                entry.getValue().save(text);
                java.nio.file.Files.writeString(file.toPath(), text.toString(), StandardCharsets.UTF_8);
            }
            catch (IOException e)
            {
                ErrorLog.INSTANCE.log(e);
            }
        }
    }
}
