/*
 * Maps the SQL type names of CREATE TABLE onto the value type codes of Value, and gives each type
 * its default precision, display size and scale (for columns declared without a size, and for
 * the metadata sent to the client). Two-word names come joined by one space ("DOUBLE PRECISION",
 * "LONG RAW").
 */
package i;

import java.util.HashMap;

public class DataType {

	private static final HashMap<String, Integer> TYPES = new HashMap<>();

	static {
		add(Value.STRING, "VARCHAR", "VARCHAR2", "NVARCHAR2", "VARCHAR_CASESENSITIVE", "LONGVARCHAR");
		add(Value.STRING_IGNORECASE, "VARCHAR_IGNORECASE");
		add(Value.STRING_FIXED, "CHAR", "NCHAR", "CHARACTER");
		add(Value.INT, "INT", "INTEGER", "MEDIUMINT", "INT4", "SIGNED");
		add(Value.BYTE, "TINYINT");
		add(Value.SHORT, "SMALLINT", "YEAR", "INT2");
		add(Value.LONG, "BIGINT", "INT8", "IDENTITY");
		add(Value.BOOLEAN, "BOOLEAN", "BIT", "BOOL");
		add(Value.DECIMAL, "DECIMAL", "DEC", "NUMERIC", "NUMBER");
		add(Value.FLOAT, "REAL", "FLOAT4");
		add(Value.DOUBLE, "FLOAT", "DOUBLE", "DOUBLE PRECISION", "FLOAT8");
		add(Value.DATE, "DATE");
		add(Value.TIME, "TIME");
		add(Value.TIMESTAMP, "TIMESTAMP", "DATETIME", "SMALLDATETIME");
		add(Value.BYTES, "BINARY", "RAW", "BYTEA", "LONG RAW", "LONGVARBINARY", "VARBINARY");
		add(Value.BLOB, "BLOB", "TINYBLOB", "MEDIUMBLOB", "LONGBLOB", "IMAGE", "OID");
		add(Value.CLOB, "CLOB", "TINYTEXT", "TEXT", "MEDIUMTEXT", "LONGTEXT", "NTEXT", "NCLOB");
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
		case Value.BOOLEAN:
			return 1;
		case Value.BYTE:
			return 3;
		case Value.SHORT:
			return 5;
		case Value.INT:
			return 10;
		case Value.LONG:
			return 19;
		case Value.DECIMAL:
			return 65535;
		case Value.DOUBLE:
			return 17;
		case Value.FLOAT:
			return 7;
		case Value.TIME:
			return 8;
		case Value.DATE:
			return 10;
		case Value.TIMESTAMP:
			return 23;
		case Value.BLOB:
		case Value.CLOB:
			return Long.MAX_VALUE;
		case Value.BYTES:
		case Value.STRING:
		case Value.STRING_IGNORECASE:
		case Value.STRING_FIXED:
			return Integer.MAX_VALUE;
		default:
			return 0;
		}
	}

	/** The most characters the value's text can take. */
	public static int getDefaultDisplaySize(int type) {
		switch (type) {
		case Value.NULL:
			return 4;
		case Value.BOOLEAN:
			return 5;
		case Value.BYTE:
			return 4;
		case Value.SHORT:
			return 6;
		case Value.INT:
			return 11;
		case Value.LONG:
			return 20;
		case Value.DECIMAL:
			return 65537;
		case Value.DOUBLE:
			return 24;
		case Value.FLOAT:
			return 15;
		case Value.TIME:
			return 8;
		case Value.DATE:
			return 10;
		case Value.TIMESTAMP:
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
		return type == Value.DECIMAL ? 32767 : 0;
	}
}
