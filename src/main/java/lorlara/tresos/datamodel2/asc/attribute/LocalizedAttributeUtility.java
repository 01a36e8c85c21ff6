/*
 * Picks the current UI language's text from attribute values written as a language prefix, a colon
 * and text, such as DE: Hallo. Values with the matching prefix win and several are joined with
 * newlines, then the last FOR-ALL value, then the first value unchanged, prefix included.
 */
package lorlara.tresos.datamodel2.asc.attribute;

import lorlara.tresos.datamodel2.data.attribute.IAttribute;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;
import lorlara.tresos.lib2.util.SystemProperties;

import java.util.Vector;

public class LocalizedAttributeUtility {
	public static final String PREFIX_FR      = "FR";
	public static final String PREFIX_DE      = "DE";
	public static final String PREFIX_FOR_ALL = "FOR-ALL";
	public static final String PREFIX_EN      = "EN";
	public static final String PREFIX_IT      = "IT";

	/**
	 * Filled once in the static block; getPrefix accepts only these five upper-case entries.
	 */
	public static final Vector<String> s_prefixes;
	static {
		Vector<String> tmp = new Vector<String>();
		tmp.add(PREFIX_FR);
		tmp.add(PREFIX_DE);
		tmp.add(PREFIX_FOR_ALL);
		tmp.add(PREFIX_EN);
		tmp.add(PREFIX_IT);
		s_prefixes = tmp;
	}

	public static String getLocalizedValue(final INode node, final String name) throws InvalidOperationException {
		IAttribute attr = node.getAttribute(name);
		if (attr == null) {
			return null;
		}
		String[] values = node.getAttributeValueAsStringArray(name);
		return getLocalizedValue(values);
	}

	public static String getLocalizedValue(final String[] values) {
		if ((values == null) || (values.length == 0)) {
			return null;
		}
		String forAll = null;
		// The language comes from osgi.nl, cut at the first underscore and upper-cased: de_DE
		// gives DE. If unset it is empty, which getPrefix never returns, so nothing matches.
		String lang = SystemProperties.getString("osgi.nl", "");
		lang = lang.split("_")[0].toUpperCase();
		String ret = null;
		for (final String value : values) {
			final String prefix = getPrefix(value);
			if (prefix == null) {
				continue;
			}
			if (PREFIX_FOR_ALL.equals(prefix)) {
				forAll = getWithoutPrefix(prefix, value);
			}
			if (lang.equals(prefix)) {
				if (ret == null) {
					ret = getWithoutPrefix(prefix, value);
				} else {
					ret += "\n" + getWithoutPrefix(prefix, value);
				}
			}
		}
		// Example with language EN and values FR: Salut, FOR-ALL: Hi: no EN entry, so the result
		// is Hi.
		if (ret != null) {
			return ret;
		} else if (forAll != null) {
			return forAll;
		} else {
			return values[0];
		}
	}

	public static String getWithoutPrefix(String prefix, final String value) {
		if (prefix == null) {
			prefix = getPrefix(value);
		}
		if (prefix == null) {
			return value;
		}
		// Nothing after the colon gives null, so DE: alone yields null.
		if (value.length() <= prefix.length() + 1) {
			return null;
		}
		final String ret = value.substring(prefix.length() + 1);
		// One leading space after the colon is dropped, but a lone space is returned as is.
		if (ret.charAt(0) == ' ' && ret.length() > 1) {
			return ret.substring(1);
		}
		return ret;
	}

	public static String getPrefix(final String value) {
		if (value == null) {
			return null;
		}
		int idx = value.indexOf(':');
		// A colon at index zero or no colon means no prefix; the case of the prefix is ignored.
		if (idx <= 0) {
			return null;
		}
		String prefix = value.substring(0, idx).toUpperCase();
		if (!s_prefixes.contains(prefix)) {
			return null;
		}
		return prefix;
	}
}
