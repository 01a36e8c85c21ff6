/*
 * Rewrites slash-separated paths in tagged text using triples of search pattern, replacement tag
 * and replacement value, applied in insertion order. After each pattern match, replace reads a
 * slash-led path and, when its second segment equals the value, swaps the first segment for the
 * tag.
 */
package lorlara.tresos.datamodel2.demos.decomsys;

import lorlara.tresos.lib2.util.IStringReplace;

import java.util.Vector;

class StringReplace implements IStringReplace {

	/**
	 * Parallel lists: index i in all three forms one triple, so they must always grow together, as
	 * addPattern does.
	 */
	private Vector<String> searchPatterns;
	private Vector<String> replacementTags;
	private Vector<String> replacementValues;
	
	private final static String endMarker = "".intern();

	StringReplace() {
		super();
		this.searchPatterns = new Vector<String>();
		this.replacementTags = new Vector<String>();
		this.replacementValues = new Vector<String>();
	}
	
	public void addPattern(final String searchPattern, final String replacementTag, final String replacementValue) {
		this.searchPatterns.add(searchPattern);
		this.replacementTags.add(replacementTag);
		this.replacementValues.add(replacementValue);
	}
	
	public String replace(String target) {
		for (int i = 0; i < this.searchPatterns.size(); i++) {
			String searchPattern = this.searchPatterns.elementAt(i);
			int searchPatternLength = searchPattern.length();
			String replacementTag = this.replacementTags.elementAt(i);
			String replacementValue = this.replacementValues.elementAt(i);
			int offset = 0;
			while ((offset = target.indexOf(searchPattern, offset)) >= 0) {
				int end;
				// A pattern ending in '>' is a whole tag, so the path starts right after it;
				// otherwise reading skips past the next '>'.
				boolean inclusive = searchPattern.endsWith(">");
				if (!inclusive) {
					offset = target.indexOf('>', offset) + 1;
					// No '>' follows, so indexOf gave -1 and offset became 0; stop scanning for
					// this pattern.
					if (offset <= 0) {
						break;
					}
					end = target.indexOf(StringReplace.endMarker, offset);
				}
				else {
					offset += searchPatternLength;
					end = target.indexOf(StringReplace.endMarker, offset);
				}
				String keyValue = target.substring(offset, end).trim();
				if (!keyValue.startsWith("/")) {
					continue;
				}
				// Moves offset past leading whitespace to the path's first slash.
				offset = target.indexOf(keyValue, offset);
				int beg = target.indexOf('/', offset + 1);
				int nextSlash = target.indexOf('/', beg + 1);
				if (nextSlash >= end) {
					nextSlash--;
				}
				String currentKeyValue = target.substring(beg+1, nextSlash).trim();
				if (!currentKeyValue.equals(replacementValue)) {
					continue;
				}
				// Example: with tag T and value V, /X/V/a becomes /T/V/a.
				target = target.substring(0, offset) + "/" + replacementTag + "/" + replacementValue + target.substring(nextSlash);
			}
		}
		return target;
	}
	
}
