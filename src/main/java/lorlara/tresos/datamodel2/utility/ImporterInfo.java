/*
 * Parses, prints and classifies the import-info strings kept on data nodes, in the form name or
 * name(data,data,...). A string is split into a name and an optional data array, and toString
 * joins them back in the same form. The static helpers read the import-info attribute of a node,
 * then either wrap each entry as an ImporterInfo or OR the type bit of every entry into one int;
 * getSingleImporterInfo picks the one entry that stands for the node.
 */
package lorlara.tresos.datamodel2.utility;

import lorlara.tresos.datamodel2.data.node.IAttributeConstants;
import lorlara.tresos.datamodel2.data.node.IDataNode;
import lorlara.tresos.datamodel2.data.node.INode;
import lorlara.tresos.lib2.util.InvalidOperationException;

import java.util.Arrays;

public class ImporterInfo {
	public static final String REC = "@REC";
	public static final String PRE = "@PRE";
	public static final String CALC = "@CALC";
	public static final String DEF = "@DEF";
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_MAN = 2;
	public static final int TYPE_DEF = 4;
	public static final int TYPE_CALC = 8;
	public static final int TYPE_CALC_DEF = TYPE_DEF | TYPE_CALC;
	public static final int TYPE_PRE = 16;
	public static final int TYPE_REC = 32;
	public static final int TYPE_IMP = 64;
	private static final String INTERNAL_MARKER = "@";
	private static final String DATA_START = "(";
	private static final String DATA_SEPARATOR = ",";
	private static final String DATA_END = ")";



	private final String name;

	private String[] data;



	public ImporterInfo(String nameAndData) {
		int dataStart = nameAndData.indexOf(DATA_START);
		if (dataStart > 0) {
			//im Namen sind auch Daten enthalten => Daten muessen separiert werden
			name = nameAndData.substring(0, dataStart);
			int dataEnd = nameAndData.indexOf(DATA_END);
			if (dataEnd > dataStart + 1) {
				// es sind auch Daten vorhanden => separieren
				String datas = nameAndData.substring(dataStart + 1, dataEnd);
				// Dateninhalte separieren
				data = datas.split(DATA_SEPARATOR);
			}
		} else {
			//kein Separator enthalten => alles komplett nur der Name
			name = nameAndData;
		}
	}
	/**
	 * A call with a single String argument resolves to the parsing constructor, so this one takes
	 * effect only for two or more arguments or an explicit array; an empty array here makes
	 * toString print "name()".
	 */
	public ImporterInfo(String name, String... data) {
		this.name = name;
		this.data = data;
	}

	public String getName() {
		return name;
	}

	public int getType() {
		return parseType(name);
	}

	public String[] getData() {
		return data;
	}

	@Override
	public String toString() {
		// Reverses the parsing constructor: null data prints the bare name, while name "@CALC"
		// with data {"a","b"} prints "@CALC(a,b)".
		String result = name;
		if (data != null) {
			result += DATA_START;
			result += String.join(DATA_SEPARATOR, data);
			result += DATA_END;
		}
		return result;
	}

	public static String getSingleImporterInfoName(String... importerInfos) {
		ImporterInfo importerInfo = getSingleImporterInfo(importerInfos);
		return importerInfo != null ? importerInfo.getName() : null;
	}

	public static ImporterInfo getSingleImporterInfo(String... importerInfos) {
		//Bei der single Version soll immer nur ein Element des Arrays zurückgegeben werden.
		if (importerInfos == null || importerInfos.length == 0) {
			return null;
		}
		if (!importerInfos[0].startsWith(INTERNAL_MARKER)) {
			return new ImporterInfo("@IMPORT");
		}
		if (importerInfos.length > 1 && importerInfos[1].startsWith(ImporterInfo.CALC)) {
			//ein @CALC an zweiter Stelle hat Vorrang vor dem ersten Eintrag
			return new ImporterInfo(importerInfos[1]);
		}
		return new ImporterInfo(importerInfos[0]);
	}

	/**
	 * Returns an empty array, never null, for non-data nodes, a failed attribute read or a missing
	 * attribute.
	 */
	public static ImporterInfo[] getImporterInfos(INode node) {
		if (!(node instanceof IDataNode)) {
			return new ImporterInfo[0];
		}
		try {
			String[] importerInfos = node.getAttributeValueAsStringArray(IAttributeConstants.ATTR_IMPORT_INFO);
			if (importerInfos != null) {
				return Arrays.stream(importerInfos).map(importerInfoAsStr -> new ImporterInfo(importerInfoAsStr)).toArray(ImporterInfo[]::new);
			}
		} catch (InvalidOperationException e) {
			return new ImporterInfo[0];
		}

		return new ImporterInfo[0];
	}
	
	public static int getType(INode node) {
		if (!(node instanceof IDataNode)) {
			return TYPE_UNKNOWN;
		}
		String[] importerInfos;
		try {
			importerInfos = node.getAttributeValueAsStringArray(IAttributeConstants.ATTR_IMPORT_INFO);
		} catch (InvalidOperationException e) {
			return TYPE_UNKNOWN;
		}
		return parseMergedType(importerInfos);
	}

	private static int parseMergedType(String[] importerInfos) {
		if (importerInfos == null || importerInfos.length == 0) {
			return TYPE_MAN;
		}
		int ret = 0;
		for(String importerInfo: importerInfos) {
			ret |= parseType(importerInfo);
		}
		return ret;
	}

	private static int parseType(String importerInfo) {
		if(importerInfo != null) {
			if (!importerInfo.startsWith(INTERNAL_MARKER)) {
				return TYPE_IMP;
			}
			if (DEF.equals(importerInfo)) {
				return TYPE_DEF;
			}
			if (importerInfo.startsWith(ImporterInfo.CALC)) {
				return TYPE_CALC;
			}
			if (PRE.equals(importerInfo)) {
				return TYPE_PRE;
			}
			if (REC.equals(importerInfo)) {
				return TYPE_REC;
			}
		}
		return TYPE_UNKNOWN;
	}



}
