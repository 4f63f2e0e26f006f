/*
 * Maps the SQL type names of CREATE TABLE onto the value type codes of c_2, and gives each type
 * its default precision, display size and scale (for columns declared without a size, and for
 * the metadata sent to the client). Two-word names come joined by one space ("DOUBLE PRECISION",
 * "LONG RAW").
 */
package i;

import java.util.HashMap;

public class DataType {

	private static final HashMap<String, Integer> TYPES = new HashMap<>();

	static {
		add(c_2.STRING, "VARCHAR", "VARCHAR2", "NVARCHAR2", "VARCHAR_CASESENSITIVE", "LONGVARCHAR");
		add(c_2.STRING_IGNORECASE, "VARCHAR_IGNORECASE");
		add(c_2.STRING_FIXED, "CHAR", "NCHAR", "CHARACTER");
		add(c_2.INT, "INT", "INTEGER", "MEDIUMINT", "INT4", "SIGNED");
		add(c_2.BYTE, "TINYINT");
		add(c_2.SHORT, "SMALLINT", "YEAR", "INT2");
		add(c_2.LONG, "BIGINT", "INT8", "IDENTITY");
		add(c_2.BOOLEAN, "BOOLEAN", "BIT", "BOOL");
		add(c_2.DECIMAL, "DECIMAL", "DEC", "NUMERIC", "NUMBER");
		add(c_2.FLOAT, "REAL", "FLOAT4");
		add(c_2.DOUBLE, "FLOAT", "DOUBLE", "DOUBLE PRECISION", "FLOAT8");
		add(c_2.DATE, "DATE");
		add(c_2.TIME, "TIME");
		add(c_2.TIMESTAMP, "TIMESTAMP", "DATETIME", "SMALLDATETIME");
		add(c_2.BYTES, "BINARY", "RAW", "BYTEA", "LONG RAW", "LONGVARBINARY", "VARBINARY");
		add(c_2.BLOB, "BLOB", "TINYBLOB", "MEDIUMBLOB", "LONGBLOB", "IMAGE", "OID");
		add(c_2.CLOB, "CLOB", "TINYTEXT", "TEXT", "MEDIUMTEXT", "LONGTEXT", "NTEXT", "NCLOB");
	}

	private static void add(int type, String... names) {
		for (String name : names) {
			TYPES.put(name, type);
		}
	}

	/** The type code of an SQL type name, or -1 when the name is unknown. */
	public static int getTypeByName(String upperCaseName) {
		if (upperCaseName == null) {
			return -1;
		}
		Integer t = TYPES.get(upperCaseName);
		if (t == null) {
			t = TYPES.get(upperCaseName.toUpperCase());
		}
		return t == null ? -1 : t;
	}

	/** Digits for numbers, characters for text and date/time, bytes for binary kinds. */
	public static long getDefaultPrecision(int type) {
		switch (type) {
		case c_2.BOOLEAN:
			return 1;
		case c_2.BYTE:
			return 3;
		case c_2.SHORT:
			return 5;
		case c_2.INT:
			return 10;
		case c_2.LONG:
			return 19;
		case c_2.DECIMAL:
			return 65535;
		case c_2.DOUBLE:
			return 17;
		case c_2.FLOAT:
			return 7;
		case c_2.TIME:
			return 8;
		case c_2.DATE:
			return 10;
		case c_2.TIMESTAMP:
			return 23;
		case c_2.BLOB:
		case c_2.CLOB:
			return Long.MAX_VALUE;
		case c_2.BYTES:
		case c_2.STRING:
		case c_2.STRING_IGNORECASE:
		case c_2.STRING_FIXED:
			return Integer.MAX_VALUE;
		default:
			return 0;
		}
	}

	/** The most characters the value's text can take. */
	public static int getDefaultDisplaySize(int type) {
		switch (type) {
		case c_2.NULL:
			return 4;
		case c_2.BOOLEAN:
			return 5;
		case c_2.BYTE:
			return 4;
		case c_2.SHORT:
			return 6;
		case c_2.INT:
			return 11;
		case c_2.LONG:
			return 20;
		case c_2.DECIMAL:
			return 65537;
		case c_2.DOUBLE:
			return 24;
		case c_2.FLOAT:
			return 15;
		case c_2.TIME:
			return 8;
		case c_2.DATE:
			return 10;
		case c_2.TIMESTAMP:
			return 29;
		default:
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Digits after the point. DECIMAL gives 32767: an unsized DECIMAL keeps each value's own scale
	 * (do not round to it). 0 for every other type.
	 */
	public static int getDefaultScale(int type) {
		return type == c_2.DECIMAL ? 32767 : 0;
	}
}
