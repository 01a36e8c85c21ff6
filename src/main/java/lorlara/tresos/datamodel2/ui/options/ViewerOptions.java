/*
 * Routes typed option reads and writes to providers registered by name, and loads and saves them
 * as a group. Reads from an unknown provider give null, or false for hasOption. Writes to an
 * unknown provider or to a non-writable option are dropped without error. A provider registered
 * after load() is loaded at once.
 */
package lorlara.tresos.datamodel2.ui.options;

import lorlara.tresos.lib2.ui.options.IViewerOptionsProvider;

import java.util.HashMap;

public class ViewerOptions {

	/**
	 * Set by the first load(). It controls whether save() does anything and whether late
	 * registrations load immediately.
	 */
	private boolean m_loaded = false; 
	private HashMap<String,IViewerOptionsProvider> m_optionsProviders = new HashMap<String, IViewerOptionsProvider>();
	
	/**
	 * The first provider registered under a name wins; a later one with the same name is neither
	 * stored nor loaded.
	 */
	public void registerViewerOptionsProvider(String providerName, IViewerOptionsProvider provider) {
		if (!m_optionsProviders.containsKey(providerName)){
			m_optionsProviders.put(providerName, provider);
			if (m_loaded) {
				provider.load();
			}
		}
	}
	
	public boolean hasOption (String provider, String option) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return false;
		return op.hasOptions(option);
	}
	
	public String getString (String provider, String option) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return null;
		return op.getString(option);
	}
	
	public void setString (String provider, String option, String value) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return;
		// Writability is checked per option; a refused write returns silently.
		if (!op.isWritable(option)) return;
		op.setString(option, value);
	}
	
	public Integer getInteger (String provider, String option) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return null;
		return op.getInteger(option);
	}
	
	public void setInteger (String provider, String option, int value) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return;
		if (!op.isWritable(option)) return;
		op.setInteger(option, value);
	}
	
	public Boolean getBoolean (String provider, String option) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return null;
		return op.getBoolean(option);
	}
	
	public void setBoolean (String provider, String option, boolean value) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return;
		if (!op.isWritable(option)) return;
		op.setBoolean(option, value);
	}
	
	public Float getFloat (String provider, String option) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return null;
		return op.getFloat(option);
	}
	
	public void setFloat (String provider, String option, float value) {
		IViewerOptionsProvider op = m_optionsProviders.get(provider);
		if (op == null) return;
		if (!op.isWritable(option)) return;
		op.setFloat(option, value);
	}
	
	public void load() {
		// Providers load at most once per load() cycle; repeated calls return at once.
		if (m_loaded) return;
		for (IViewerOptionsProvider provider : m_optionsProviders.values() ) { 
			provider.load();
		}
		m_loaded = true;
	}
	
	public void save() {
		// Does nothing until load() has run.
		if (!m_loaded) return;
		for (IViewerOptionsProvider provider : m_optionsProviders.values() ) { 
			provider.save();
		}
	}
	
	public IViewerOptionsProvider getProvider(String providerName) {
		// Loads all providers on first use, so a provider returned here has been loaded.
		load();
		return m_optionsProviders.get(providerName);
	}
}
