/*
 * Holds one node of an editor layout tree built from a schema: the editor element, its accessor
 * and schema node, its children sorted into variables, tables, groups and links, and its named
 * sub-tabs. Variables, tables and groups added through their add methods also go into one combined
 * list, m_all, which records their order relative to each other. Positional inserts take an index
 * into m_all and keep the kind-specific list and m_all in step. Tabs keep insertion order unless
 * placed at a position, and removeLinks strips link elements from every list and then from each
 * tab.
 */
package lorlara.tresos.datamodel2.ui.schemarenderer;

import lorlara.tresos.datamodel2.data.node.ISchemaNode;
import lorlara.tresos.datamodel2.ui.AbstractEditorElement;
import lorlara.tresos.datamodel2.ui.AbstractElementNodeAccessor;
import lorlara.tresos.datamodel2.ui.elements.AbstractLinkImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class EditorLoaderElement<C, P> {

	/**
	 * Default tab name until setTabName replaces it; the calculated tab name is a separate value
	 * set from outside.
	 */
	private String m_tabName = "GENERAL";
	private String m_tabNameCalculated;
	private AbstractElementNodeAccessor m_accessor = null;
	private AbstractEditorElement<C, P> m_element = null;
	private ISchemaNode m_schemaNode = null;
	private EditorLoaderElement<C, P> m_tabElement = null;

	private List<EditorLoaderElement<C, P>> m_variables = new Vector<EditorLoaderElement<C, P>>();
	private List<EditorLoaderElement<C, P>> m_tables = new Vector<EditorLoaderElement<C, P>>();
	private List<EditorLoaderElement<C, P>> m_links = new Vector<EditorLoaderElement<C, P>>();
	private List<EditorLoaderElement<C, P>> m_groups = new Vector<EditorLoaderElement<C, P>>();
	/**
	 * Combined order of all variables, tables and groups; positional adds index into this list,
	 * not into the kind-specific ones.
	 */
	private List<EditorLoaderElement<C, P>> m_all = new Vector<EditorLoaderElement<C, P>>();

	/**
	 * A LinkedHashMap so getTabs returns tabs in the order they were added or positioned.
	 */
	private LinkedHashMap<String, EditorLoaderElement<C, P>> m_tabs = new LinkedHashMap<String, EditorLoaderElement<C, P>>();

	/**
	 * Per tab name counter read and updated by getNrOfElements and incNrOfElements; names never
	 * counted read as zero.
	 */
	private Map<String, Long> m_tab2ElementCount = new HashMap<String, Long>();

	public EditorLoaderElement(AbstractElementNodeAccessor accessor,
			AbstractEditorElement<C, P> element, ISchemaNode schemaNode) {
		m_accessor = accessor;
		m_element = element;
		m_schemaNode = schemaNode;
	}

	public AbstractElementNodeAccessor getAccessor() {
		return m_accessor;
	}

	public AbstractEditorElement<C, P> getElement() {
		return m_element;
	}

	public ISchemaNode getSchemaNode() {
		return m_schemaNode;
	}

	public String getTabName() {
		return m_tabName;
	}

	public void setTabName(String tabName) {
		m_tabName = tabName;
	}

	public void setTabElement(EditorLoaderElement<C, P> tabElement) {
		m_tabElement = tabElement;
	}

	public EditorLoaderElement<C, P> getTabElement() {
		return m_tabElement;
	}

	public void addTab(String name, EditorLoaderElement<C, P> element) {
		m_tabs.put(name, element);
	}

	/**
	 * Rebuilds the map, putting the new tab before the entry currently at position; with tabs A,
	 * B, C and position 1 the result is A, new, B, C, while a negative position or one of 3 or
	 * more appends it. If name is already a key, LinkedHashMap keeps the first place that key was
	 * put and the later put's value.
	 */
	public void addTab(String name, int position, EditorLoaderElement<C, P> element) {
		LinkedHashMap<String, EditorLoaderElement<C, P>> tabs = new LinkedHashMap<String, EditorLoaderElement<C, P>>();
		Iterator<Map.Entry<String, EditorLoaderElement<C, P>>> iterator = m_tabs.entrySet().iterator();
		int index = 0;
		while (iterator.hasNext()) {
			if (index == position) { // insert new value
				tabs.put(name, element);
				// Clearing element marks it as inserted so the append below is skipped.
				element = null;
			}
			Map.Entry<String, EditorLoaderElement<C, P>> entry = iterator.next();
			tabs.put(entry.getKey(), entry.getValue());
			index++;
		}
		if (element != null) {
			tabs.put(name, element); // append new value
		}
		m_tabs = tabs;
	}

	public EditorLoaderElement<C, P> getTab(String name) {
		return m_tabs.get(name);
	}

	/**
	 * Returns the map's live values view of the current map; addTab with a position swaps in a new
	 * map, so an earlier view no longer reflects later tabs.
	 */
	public Collection<EditorLoaderElement<C, P>> getTabs() {
		return m_tabs.values();
	}

	public boolean hasTabs() {
		return (!m_tabs.isEmpty());
	}

	/**
	 * position is an index into m_all. addToAll must run before the local insert, because it finds
	 * the anchor through m_groups.get(localPos); after a local insert that slot would hold the new
	 * element, which is not yet in m_all, so it would be appended at the end instead. If the
	 * element at position is not a group, both lists simply append.
	 */
	public void addGroup(EditorLoaderElement<C, P> element, int position) {
		// insert at local position
		int localPos = getLocalPosition(position, m_groups);
		
		// insert at global position 
		addToAll(element, localPos, m_groups);
		
		// insert at local position
		if (localPos == -1) {
			m_groups.add(element);
		} else {
			m_groups.add(localPos,element);
		}
	}

	public void addGroup(EditorLoaderElement<C, P> element) {
		// append at global position
		addToAll(element, -1, m_groups);		
	
		// append at local position
		m_groups.add(element);
	}

	public List<EditorLoaderElement<C, P>> getGroups() {
		return m_groups;
	}

	public boolean hasGroups() {
		return (!m_groups.isEmpty());
	}

	/**
	 * Example: m_all = [v0, g0, v1], m_variables = [v0, v1], position 2 finds v1 at local index 1,
	 * whose global index is 2, giving m_all = [v0, g0, x, v1] and m_variables = [v0, x, v1].
	 */
	public void addVariable(EditorLoaderElement<C, P> variable, int position) {
		// insert at local position
		int localPos = getLocalPosition(position, m_variables);
		
		// insert at global position 
		addToAll(variable, localPos, m_variables);
		
		// insert at local position
		if (localPos == -1) {
			m_variables.add(variable);
		} else {
			m_variables.add(localPos,variable);
		}
	}

	public void addVariable(EditorLoaderElement<C, P> variable) {
		// append to local list
		m_variables.add(variable);
		
		// append at global position
		addToAll(variable, -1, m_variables);		
	}

	public List<EditorLoaderElement<C, P>> getVariables() {
		return m_variables;
	}

	public boolean hasVariables() {
		return (!m_variables.isEmpty());
	}

	public void addTable(EditorLoaderElement<C, P> table, int position) {
		// insert at local position
		int localPos = getLocalPosition(position, m_tables);
		
		// insert at global position 
		addToAll(table, localPos, m_tables);
		
		// insert at local position
		if (localPos == -1) {
			m_tables.add(table);
		} else {
			m_tables.add(localPos,table);
		}
	}

	public void addTable(EditorLoaderElement<C, P> table) {
		// append to local list
		m_tables.add(table);
		
		// append at global position
		addToAll(table, -1, m_tables);		
	}

	public List<EditorLoaderElement<C, P>> getTables() {
		return m_tables;
	}

	public boolean hasTables() {
		return (!m_tables.isEmpty());
	}

	/**
	 * Links added here go only into m_links, not into m_all; link elements can still reach m_all
	 * through the other add methods.
	 */
	public void addLink(EditorLoaderElement<C, P> link) {
		m_links.add(link);
	}

	public void removeLinks() {
		// Matches are collected first so m_all is not modified while it is being iterated.
		Vector<EditorLoaderElement<C, P>> linksToRemove = new Vector<EditorLoaderElement<C, P>>();
		for (EditorLoaderElement<C, P> element : m_all) {
			if (!(element.getElement() instanceof AbstractLinkImpl))
				continue;
			linksToRemove.add(element);
		}
		for (EditorLoaderElement<C, P> element : linksToRemove) {
			m_all.remove(element);
			m_variables.remove(element);
			m_tables.remove(element);
			m_groups.remove(element);
		}
		m_links.clear();
		// Recurses into tabs only; groups keep any links inside them.
		for (EditorLoaderElement<C, P> tab : m_tabs.values()) {
			tab.removeLinks();
		}
	}

	public List<EditorLoaderElement<C, P>> getLinks() {
		return m_links;
	}

	public boolean hasLinks() {
		return !m_links.isEmpty();
	}

	/**
	 * Looks only at m_all, so elements held only in m_links or in tabs are not considered.
	 */
	public boolean hasNonLinks() {
		for (EditorLoaderElement<C, P> element : m_all) {
			if (!(element.getElement() instanceof AbstractLinkImpl))
				return true;
		}
		return false;
	}

	public boolean isEmpty() {
		return ((m_variables.isEmpty()) && (m_tabs.isEmpty()) && (m_groups.isEmpty()) && (m_links.isEmpty()));
	}

	/**
	 * Maps an index in m_all to the index of the same element in list, or -1 if the index is out
	 * of range or that element is of another kind.
	 */
	private int getLocalPosition(int position, List<EditorLoaderElement<C, P>> list) {
		if ((position < 0) || (position >= m_all.size()))
			return -1;
		EditorLoaderElement<C, P> existing = this.m_all.get(position);
		return list.indexOf(existing);
	}

	/**
	 * Inverse of getLocalPosition: returns where the element at list[position] sits in m_all, or
	 * -1 for an out-of-range position.
	 */
	private int getGlobalPosition(int position, List<EditorLoaderElement<C, P>> list) {
		if ((position < 0) || (position >= list.size()))
			return -1;
		EditorLoaderElement<C, P> anchor = ((position >= 0) && (position < list.size())) ? list.get(position)
				: list.get(list.size() - 1);
		return m_all.indexOf(anchor);
	}

	/**
	 * Inserts element into m_all just before the anchor found from the local position, or appends
	 * it when there is no anchor.
	 */
	private void addToAll(EditorLoaderElement<C, P> element, int localPosition, List<EditorLoaderElement<C, P>> list) {
		// insert at global position
		int globalPos = getGlobalPosition(localPosition, list);
		if (globalPos == -1) {
			m_all.add(element);
		} else {
			m_all.add(globalPos,element);
		}
	}

	public Collection<EditorLoaderElement<C, P>> getAllChildElements() {
		return m_all;
	}

	@Override
	public String toString() {
		try {
			// Any exception from building the path, including a null schema node, falls back to
			// the bare form.
			return "EditorLoadElement( path=" + getSchemaNode().getPathOfNode("XPath") + " )";
		} catch (Exception ex) {
			return "EditorLoadElement()";
		}
	}

	public void setCalculatedTabName(String tabName) {
		m_tabNameCalculated = tabName;
	}

	public String getCalculatedTabName() {
		return m_tabNameCalculated;
	}

	/**
	 * Adds inc to the stored count, starting from zero for an unseen tab; adding 3 to a new tab
	 * stores 3.
	 */
	void incNrOfElements(String tabName, long inc) {
		long count = getNrOfElements(tabName);
		count += inc;
		m_tab2ElementCount.put(tabName, count);
	}

	/**
	 * Unboxes the stored count, returning 0 when the tab has no entry so callers never get null.
	 */
	long getNrOfElements(String tabName) {
		Long count = m_tab2ElementCount.get(tabName);
		if (count == null) {
			return 0;
		}
		return count;
	}

}
