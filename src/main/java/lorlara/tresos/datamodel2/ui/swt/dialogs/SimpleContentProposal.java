/*
 * Adapts a name, description and start offset to the JFace content proposal interface, using the
 * name as both the inserted content and the visible label.
 */
package lorlara.tresos.datamodel2.ui.swt.dialogs;

import org.eclipse.jface.fieldassist.IContentProposal;

public class SimpleContentProposal implements IContentProposal {

	private String m_name = "";
	private String m_description = "";
	private int m_position = 0;

	public SimpleContentProposal(String name, String description, int position)
	{
		m_name = name;
		m_description = description;
		m_position = position;
	}

	public String getContent()
	{
		return m_name;
	}

	public int getCursorPosition()
	{
		// The cursor lands just past the inserted name, counted from the start offset: position 4
		// with name "ab" gives 6.
		return m_position + m_name.length();
	}

	public String getDescription()
	{
		return m_description;
	}

	public String getLabel()
	{
		return getContent();
	}

}
