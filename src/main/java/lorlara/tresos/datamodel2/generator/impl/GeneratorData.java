package lorlara.tresos.datamodel2.generator.impl;

import lorlara.tresos.datamodel2.generated.operationstatus.GeneratorOperationStatus;
import lorlara.tresos.datamodel2.generator.DefaultGenerator;
import lorlara.tresos.datamodel2.generator.IGenerator;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.OperationStatus;

/**
 * 
 * Represents some generator data that does not handle any syntactic information (usualy without a tab)
 *
 */
public class GeneratorData extends AbstractDefaultGeneratorBlock {

	/**
	 * m_lastTabLen and m_lastBuffer cache the last tab expansion; -1 means nothing is cached yet.
	 */
	protected StringBuffer m_buffer = null;
	protected int m_lastTabLen = -1;
	protected StringBuffer m_lastBuffer = null;

	/**
	 * Creates a generator data instance which represents some output value.
	 * 
	 * @param backend the generator
	 * @param parent the parent
	 * @param bio current bio
	 * @param data given output
	 */
	public GeneratorData(final DefaultGenerator backend, final IGeneratorBlock parent, final Bio bio, final String data) {
		super(backend, parent, bio);
		m_buffer = new StringBuffer(data);
	}


	/**
	 * Creates a generator data instance which represents some output value.
	 * 
	 * @param backend the generator
	 * @param parent the parent
	 * @param bio current bio
	 * @param data given output
	 */
	public GeneratorData(final DefaultGenerator backend, final IGeneratorBlock parent, final Bio bio, final StringBuffer data) {
		super(backend, parent, bio);
		m_buffer = data;
	}


	/**
	 * Executes the generation. The tabs markers are replaced by the current tab level;
	 * 
	 * @param caller the caller
	 * @param buffer current output
	 * @param generator the generator
	 * @param code false if in comment block
	 * @throws InvalidOperationException Indicates an error.
	 * @return new assembled output
	 */
	@Override
	public StringBuffer evaluate(final IGeneratorBlock caller, StringBuffer buffer, final DefaultGenerator generator, boolean code) throws InvalidOperationException {

		if (GeneratorProfiler.isProfilingActive()) {
			GeneratorProfiler.startProfile(caller, this);
		}

		try {
			// Inside comment blocks, data produces no output.
			if (!code) return buffer;
			// Only data starting with the 4-character tabs marker "%   " gets tab replacement; all
			// other data is indented. Empty data appends nothing.
			if ((m_buffer.length() < IGenerator.TABS_TAG_LEN) || !"%   ".equals(m_buffer.substring(0, IGenerator.TABS_TAG_LEN))) { //$NON-NLS-1$
				if (m_buffer.length() == 0) return buffer;
				return IndentCommand.indentAndAddValue(this, buffer, m_buffer.toString());
			}
			String currentTab = null;
			try {
				currentTab = generator.getContext().getTabString();
			} catch (InvalidOperationException ioex) {
				final OperationStatus status = GeneratorOperationStatus.GENERATOR_INFO2(getResourceName(), getLineNumber());
				status.addStatus(ioex.getStatus());
				generator.message(status);
			}

			int currentTabLen = currentTab.length();
			// The cache is keyed only on the tab length, so two tab strings of equal length are
			// treated as identical.
			if (currentTabLen == m_lastTabLen) {
				return buffer.append(m_lastBuffer);
			} 
			m_lastTabLen = currentTabLen;
			// do not operate on m_buffer, we have to create a cached StringBuffer !!!
			m_lastBuffer = new StringBuffer(m_buffer.toString());
			// For example, "%   x" with the tab string "\t\t" becomes "\t\tx".
			m_lastBuffer.replace(0, IGenerator.TABS_TAG_LEN, currentTab);
			return buffer.append(m_lastBuffer);
		} finally {
			if (GeneratorProfiler.isProfilingActive()) {
				GeneratorProfiler.endProfile(this);
			}
		}
	}


	/**
	 * Return the current set buffer of the data block.
	 * 
	 * @return the entered buffer.
	 */
	public StringBuffer getBuffer() {
		return m_buffer;
	}


	/**
	 * Sets the buffer of the data block.
	 * 
	 * @param buffer the buffer to set
	 */
	public void setBuffer(final StringBuffer buffer) {
		this.m_buffer = buffer;
	}


	@Override
	public boolean isLastInLine() {
		// A block counts as ending a line if a newline occurs anywhere in it.
		return (m_buffer.indexOf("\n") >= 0);
	}


	/**
	 * Only ' ' is removed, not tabs; a buffer made only of spaces becomes empty.
	 */
	protected void removeLeadingSpaces() {
		String value = getBuffer().toString();
		int length = value.length();
		if ((length == 0) || (value.charAt(0) != ' ')) {
			return;
		}
		int charNr;
		for (charNr = 0; (length > charNr) && (value.charAt(charNr) == ' '); charNr++) {
			;
		}
		if (charNr == length) {
			value = ""; //$NON-NLS-1$
		} else if (charNr > 0) {
			value = value.substring(charNr);
		}
		setBuffer(new StringBuffer(value));
	}


	/**
	 * Only ' ' is removed; a buffer made only of spaces becomes empty, and an unchanged buffer is
	 * left as the same instance.
	 */
	public void removeTrailingSpaces() {
		String value = getBuffer().toString();
		int length = value.length();
		if (length == 0) {
			return;
		}
		int charNr;
		for (charNr = length - 1; (charNr >= 0) && (value.charAt(charNr) == ' '); charNr--) {
			;
		}
		if (charNr < 0) {
			setBuffer(new StringBuffer("")); //$NON-NLS-1$
			return;
		}
		if (charNr == length - 1) {
			// nothing to do
			return;
		}
		setBuffer(new StringBuffer(value.substring(0, charNr + 1)));
	}


	/**
	 * At most one line break is removed: "\n", "\r\n" or a lone "\r".
	 */
	public void removeLeadingCR() {
		String value = getBuffer().toString();
		if (value == null || value.length() == 0) {
			return;
		}
		char firstChar = value.charAt(0);
		int removeChars = 0;
		if (firstChar == '\n') {
			removeChars = 1;
		} else if (firstChar == '\r') {
			removeChars = 1;
			if (value.length() > 1 && value.charAt(1) == '\n') {
				removeChars = 2;
			}
		}
		if (removeChars == 0)
			return;
		setBuffer(new StringBuffer(value.substring(removeChars)));	
	}


	/**
	 * Provides a human readable information about the GeneratorData instance.
	 * 
	 * @return a human information.
	 */
	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + m_buffer + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Override
	public String getCommandTags() {
		return "STRING-DATA"; //$NON-NLS-1$
	}

}
