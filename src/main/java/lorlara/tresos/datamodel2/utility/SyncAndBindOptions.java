package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.asc.utility.AbstractASUtility;
import lorlara.tresos.datamodel2.data.node.INode;

import java.util.Map;

/**
 * Collects bit flags for the sync, bind and substitute passes. The map constructor turns option
 * keys into bits.
 */
public class SyncAndBindOptions extends AbstractOptions {

	private int m_syncFlags = 0;
	private int m_bindFlags = 0;
	/**
	 * Substitute flags start with INode.FL_ALL_VARIANTS; sync and bind flags start empty.
	 */
	private int m_substituteFlags = INode.FL_ALL_VARIANTS;
	
	private boolean m_clearDirty = false;

	// Key for option hash map

	public final static String OPTION_CLEAR_DIRTY = "_NO_ClearDirty";

	public static final String OPTION_SYNC_NO_ADD_REM_WARN = "_NO_SyncNoAddRemWarn";
	
	public static final String OPTION_SYNC_NO_ADD_NODES = "_NO_SyncNoAddNodes";

	public static final String OPTION_SYNC_NO_REMOVE_NODES = "_NO_SyncNoRemoveNodes";
	
	public static final String OPTION_FORCE_BIND = "_ForceBind";

	/**
	 * flag indicating that a reference shall be bound by name, 
	 * even if an instance with the exact name exists already (no substitution happens then)
	 */
	public static final int FLAG_BIND_FORCE_BIND = 0x10000000;

	/**
	 * flag indicating that all optional references shall be disabled at end of bind
	 */
	public static final int FLAG_DISABLE_OPTIONAL = 0x20000000;

	/**
	 * To be used by clients for Options Maps
	 * @param options
	 * @return the options read from the map
	 */
	public static SyncAndBindOptions getFromOptionsMap(Map<String, String> options) {
		return new SyncAndBindOptions(options);
	}


	private SyncAndBindOptions(Map<String, String> options) {
		// Either key alone sets bind bit 0x200; setting both has the same effect as setting one.
		boolean preserveConfiguration = AbstractASUtility.isOptionSet(options, "preserveConfiguration", false);
		preserveConfiguration |= AbstractASUtility.isOptionSet(options, "import_preconfig", false);
		if (preserveConfiguration) {
			m_bindFlags |= 0x200;			
		}
		if ( AbstractASUtility.isOptionSet(options, OPTION_SYNC_NO_ADD_NODES, false) ) {
			m_syncFlags |= 0x80;
		}
		
		if ( AbstractASUtility.isOptionSet(options, OPTION_SYNC_NO_REMOVE_NODES, false) ) {
			m_syncFlags |= 0x40;
		}
		// This check passes true where the other checks pass false.
		if (AbstractASUtility.isOptionSet(options, OPTION_FORCE_BIND, true)) {
			m_bindFlags |= FLAG_BIND_FORCE_BIND;
		}
		
		if (AbstractASUtility.isOptionSet(options, OPTION_SYNC_NO_ADD_REM_WARN, false)) {
		    setSyncNoAddRemWarning();
		}
		

		m_clearDirty = AbstractASUtility.isOptionSet(options, OPTION_CLEAR_DIRTY, false);
	}


	/**
	 * All flags keep their field defaults.
	 */
	public SyncAndBindOptions() {
		// nothing to do
	}


	public boolean isPreserveConfiguration() {
		// Tests the bit set by the map constructor and by setPreserveConfiguration. No method here
		// clears it.
		return (m_bindFlags & 0x200) != 0;
	}

	public void setPreserveConfiguration() {
		m_bindFlags |= 0x200;
	}
	/**
	 * @return flags to be used when synchronizing locations
	 */
	public int getSyncFlags() {
		return m_syncFlags;
	}


	/**
	 * @return flags to be used when binding references
	 */
	public int getBindFlags() {
		return m_bindFlags;
	}


	/**
	 * @return flags to be used when substituting references
	 */
	public int getSubstituteFlags() {
		return m_substituteFlags;
	}


	/**
	 * @return {@code true} if dirty bit shall be cleared
	 */
	public boolean isClearDirty() {
		return m_clearDirty;
	}

	/**
	 * flag indicating that user shall not be informed about BSW updates
	 * (like adding and removing containers).
	 */
	public void setSyncNoAddRemWarning() {
	    // The same bit 0x100 is set in all three flag words at once.
	    m_syncFlags |= 0x100;
        m_bindFlags |= 0x100;
        m_substituteFlags |= 0x100;
	}

	/**
	 * Sets or clears {@link #FLAG_BIND_FORCE_BIND} in the bind flags.
	 * @param bind
	 */
	public void setForceBind(boolean bind) {
	    if (bind) {
	        m_bindFlags |= FLAG_BIND_FORCE_BIND;
	    } else {
	        // Only the force-bind bit is cleared; other bind bits stay as they are.
	        m_bindFlags &= ~FLAG_BIND_FORCE_BIND;
	    }
	}
}
