/*
 * Presents the rows of a database query as a forward-only, read-only JDBC result set. The
 * constructor takes the column-description bytes, whose first four bytes give the column count,
 * and a first block of encoded rows. next() moves a result-wide row index and asks the Connection
 * for the following block once the current one is used up. Each row is one byte array in which
 * every value is a one-byte type tag followed by its data. checkInit scans a row lazily to record
 * each column's data offset and type, and the typed getters then decode big-endian bytes at that
 * offset or convert through getString. Name-based getters resolve the column through cached
 * metadata, and positioning and update methods throw.
 */
package myDB.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;

public class ResultSet implements java.sql.ResultSet {
	/**
	 * Type codes for column values. A row stores each code as the tag byte '0' + code, and
	 * checkInit recovers it by subtracting '0', so a STRING (13) value is tagged with the byte
	 * value 61.
	 */
	public static final int UNKNOWN = -1;

	public static final int NULL = 0;

	public static final int BOOLEAN = 1;

	public static final int BYTE = 2;

	public static final int SHORT = 3;

	public static final int INT = 4;

	public static final int LONG = 5;

	public static final int DECIMAL = 6;// BIG_DECIMAL

	public static final int DOUBLE = 7;

	public static final int FLOAT = 8;

	public static final int TIME = 9;

	public static final int DATE = 10;

	public static final int TIMESTAMP = 11;

	public static final int BYTES = 12;

	public static final int STRING = 13;

	public static final int STRING_IGNORECASE = 14;

	public static final int BLOB = 15;

	public static final int CLOB = 16;

	public static final int ARRAY = 17;

	public static final int RESULT_SET = 18;

	public static final int JAVA_OBJECT = 19;

	public static final int UUID = 20;

	public static final int STRING_FIXED = 21;

	/**
	 * Set by setConnection from the connection, or from the JVM default when the connection is
	 * null.
	 */
	private TimeZone defaultTimeZone;

	/** Warning chain. */
	protected SQLWarning warningChain = null;

	/** Name of the catalog. */
	protected String catalog = null;

	/** Data about the current Server. */
	protected String serverInfo = null;

	/** Flag that indicates if this ResultSet is closed. */
	protected boolean isClosed = false;

	/** First character of the query that produced this ResultSet. */
	protected char firstCharOfQuery;

	/** Fetch direction. */
	protected int fetchDirection = FETCH_FORWARD;

	/** The update count. */
	protected long updateCount;

	/** The update ID. */
	protected long updateId = -1;

	/** Calendar for fast date conversions. */
	private Calendar fastDateCal = null;

	/**
	 * Used by next() to fetch further row blocks; close() clears it.
	 */
	public Connection connection;

	public java.sql.Statement statement;

	/**
	 * Metadata built lazily by getMetaData and reused by findColumn; close() closes it and clears
	 * it.
	 */
	public java.sql.ResultSetMetaData rsmd;

	/**
	 * Column-description bytes. The first four bytes hold the column count as a big-endian int,
	 * and the whole array is handed to ResultSetMetaData.
	 */
	private byte[] fieldBytes;

	/**
	 * Row count of the whole result across all blocks. next() stops once currentRowID reaches
	 * totalRowNumber - 1, and getFetchSize reports this value.
	 */
	private long totalRowNumber = 0;

	/**
	 * Result-wide index of the first row held in rowBytes; subtracting it from currentRowID gives
	 * the index into rowBytes.
	 */
	private int startRowID = 0;

	/**
	 * Result-wide index of the last row held in rowBytes; when currentRowID reaches it, next()
	 * fetches the rows after it.
	 */
	private int endRowID = 0;

	/**
	 * The current block of rows, one encoded byte array per row.
	 */
	private byte[][] rowBytes;

	/**
	 * Number of columns, read from fieldBytes; it sizes the types and offsets arrays.
	 */
	private int colNum;

	/**
	 * Zero-based, result-wide index of the current row. It is -1 before the first next(), which is
	 * why getRow adds one.
	 */
	private int currentRowID = -1;

	/**
	 * Index of the current row inside rowBytes, recomputed by checkInit on the first column access
	 * after next().
	 */
	private int arrayRowID = 0;

	/**
	 * One-based index of the column a getter read last; wasNull answers for it.
	 */
	private int lastColumn = 0;

	/**
	 * Set by next() so that the first getter call on a new row resets offsets and arrayRowID;
	 * checkInit clears it.
	 */
	private boolean newLine = true;

	/**
	 * Type code per column of the current row, filled by checkInit as it scans. It is allocated
	 * once with colNum entries and overwritten column by column on each new row.
	 */
	private int[] types = null;

	/**
	 * Position in the row array of each column's data, just past its tag byte, or -1 if that
	 * column has not been scanned yet. Every entry is reset to -1 on each new row.
	 */
	private int[] offsets = null;

	/**
	 * statementID and requestID are passed back to Connection.getResultFrom so the server can
	 * continue the right result.
	 */
	private int statementID = 0;

	private int requestID = 0;

	/**
	 * Leaves fieldBytes and rowBytes null, so getMetaData returns null and next() returns false
	 * because totalRowNumber is 0.
	 */
	public ResultSet() {
		this.totalRowNumber = 0;
	}

	public ResultSet(byte[] fieldBytes, long totalRowNumber, int startRowID,
			int endRowID, byte[][] rowBytes, int statementID, int requestID,
			Connection connection) {
		this.fieldBytes = fieldBytes;
		this.totalRowNumber = totalRowNumber;
		this.startRowID = startRowID;
		this.endRowID = endRowID;
		this.rowBytes = rowBytes;
		this.statementID = statementID;
		this.requestID = requestID;
		this.connection = connection;
		// The column count is the big-endian int in fieldBytes[0..3]; the bytes 0, 0, 1, 2 give
		// 258. The first byte is left unmasked because shifting it by 24 places its sign bit in
		// the int's sign bit either way.
		this.colNum = (fieldBytes[0] << 24) + ((fieldBytes[1] & 0xff) << 16)
				+ ((fieldBytes[2] & 0xff) << 8) + (fieldBytes[3] & 0xff);
		// Positions the cursor before the first row, so next() must be called before any getter.
		this.currentRowID = -1;
	}

	/**
	 * Only forward iteration through next() exists; this method and every other positioning method
	 * throw SQLException with SQLState S1009.
	 */
	public boolean absolute(int row) throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public void afterLast() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public void beforeFirst() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	/**
	 * The result set is read-only, so every method that changes rows throws NotUpdatable.
	 */
	public void cancelRowUpdates() throws SQLException {
		throw new NotUpdatable();
	}

	public void clearWarnings() throws SQLException {
		this.warningChain = null;
	}

	/**
	 * Drops every reference so the row data can be collected. A failure while closing the metadata
	 * is ignored so that the rest of the cleanup still runs. After this, a getter reaches a null
	 * array and reports it as an SQLException.
	 */
	public void close() throws SQLException {
		try {
			defaultTimeZone = null;
			warningChain = null;
			catalog = null;
			serverInfo = null;
			if (this.rsmd != null) {
				try{
					((ResultSetMetaData) rsmd).close();
				}catch(Exception e){
					
				}
				this.rsmd = null;
			}
			fastDateCal = null;
			this.connection = null;
			this.statement = null;
			this.fieldBytes = null;
			this.rowBytes = null;
			this.types = null;
			this.offsets = null;
		} catch (Exception e) {
		}

	}

	public void deleteRow() throws SQLException {
		throw new NotUpdatable();
	}

	/**
	 * Builds and caches the metadata on first use, then lets it map the name to a column index.
	 * Any failure comes back as an SQLException that carries only the original message.
	 */
	public int findColumn(String columnName) throws SQLException {
		try {
			if (this.rsmd == null) {
				this.rsmd = this.getMetaData();
			}
			return ((ResultSetMetaData) this.rsmd).findColumn(columnName);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

	}

	public boolean first() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw new NotImplemented();
	}

	public Array getArray(String columnName) throws SQLException {
		throw new NotImplemented();
	}

	public InputStream getAsciiStream(int columnIndex) throws SQLException {
		return getBinaryStream(columnIndex);
	}

	public InputStream getAsciiStream(String columnName) throws SQLException {
		return getAsciiStream(findColumn(columnName));
	}

	/**
	 * Parses the string form: null stays null and an empty string gives zero. setScale without a
	 * rounding mode throws when digits would be dropped, so "1.25" with scale 1 fails as an
	 * SQLException, while scale 3 yields 1.250.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale)
			throws SQLException {
		try {
			String value = getString(columnIndex);
			if (value == null) {
				return null;
			}
			if (value.length() == 0) {
				return new BigDecimal(0).setScale(scale);
			} else {
				return new BigDecimal(value).setScale(scale);
			}

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public BigDecimal getBigDecimal(String columnName, int scale)
			throws SQLException {
		return getBigDecimal(findColumn(columnName), scale);
	}

	/**
	 * Same conversion without rescaling; text that is not a decimal number, such as "abc",
	 * surfaces as an SQLException.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		try {
			String value = getString(columnIndex);
			if (value == null) {
				return null;
			}
			if (value.length() == 0) {
				return new BigDecimal(0);
			} else {
				return new BigDecimal(value);
			}

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public BigDecimal getBigDecimal(String columnName) throws SQLException {
		return getBigDecimal(findColumn(columnName));
	}

	public InputStream getBinaryStream(int columnIndex) throws SQLException {
		try {
			byte[] binaryData = getBytes(columnIndex);

			if (binaryData == null) {
				return null;
			} else {
				return new ByteArrayInputStream(binaryData);
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public InputStream getBinaryStream(String columnName) throws SQLException {
		return getBinaryStream(findColumn(columnName));
	}

	/**
	 * Works only for the length-prefixed binary kinds. The empty cases fall through to
	 * JAVA_OBJECT, which reads a 4-byte big-endian length and copies that many following bytes
	 * into a new Blob; for example, 00 00 00 03 means the next three bytes are the data.
	 */
	public java.sql.Blob getBlob(int columnIndex) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			Blob blob;
			switch (this.types[col]) {
			case BYTES: { // (12)
			}
			case BLOB: { // (15)
			}
			case CLOB: { // (16)
			}
			case JAVA_OBJECT: { // (19)
				int byteNum = ((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8)
						+ (block[offset++] & 0xff);
				byte[] data = new byte[byteNum];
				for (int q = 0; q < byteNum; q++) {
					data[q] = block[offset++];
				}
				blob = new Blob(data);
				break;
			}
			default: {
				throw new SQLException("Do you need this method?");
			}
			}
			return blob;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

	}

	public java.sql.Blob getBlob(String columnName) throws SQLException {
		return getBlob(findColumn(columnName));
	}

	/**
	 * Decides from the string form. A value starting with t, y or 1 in either case, or exactly
	 * "-1", is true; null, empty and anything else are false. So "Yes" and "10" are true, while
	 * "0" and "-2" are false.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException {
		try {
			String value = getString(columnIndex);
			if (value == null) {
				return false;
			}
			if (value.length() > 0) {
				char c = Character.toLowerCase(value.charAt(0));
				if (c == 't' || c == 'y' || c == '1') {
					return true;
				} else if (value.equals("-1")) {
					return true;
				} else {
					return false;
				}

			} else {
				return false;
			}

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean getBoolean(String columnName) throws SQLException {
		return getBoolean(findColumn(columnName));
	}

	/**
	 * An empty string gives 0, and a fractional part is cut at the first dot before parsing, so
	 * "12.9" yields 12. Any parse failure, including a null value, is reported with SQLState
	 * S1009, and the value is read again for the message.
	 */
	public byte getByte(int columnIndex) throws SQLException {
		try {
			String value = this.getString(columnIndex);
			if (value.length() == 0) {
				return 0;
			}

			int index = value.indexOf(".");

			if (index != -1) {
				value = value.substring(0, index);
			}

			return Byte.parseByte(value);
		} catch (Exception e) {
			throw new SQLException("Value '" + this.getString(columnIndex)
					+ "' is out of range [-127,127]", "S1009");
		}
	}

	public byte getByte(String columnName) throws SQLException {
		return getByte(findColumn(columnName));
	}

	public byte[] getBytes(int columnIndex) throws SQLException {
		// Do we need this function?
		throw new SQLException("Do you need this function?");
	}

	public byte[] getBytes(String columnName) throws SQLException {
		return getBytes(findColumn(columnName));
	}

	/**
	 * Wraps the string form; a NULL column gives null rather than an empty reader.
	 */
	public Reader getCharacterStream(int columnIndex) throws SQLException {
		try {
			String data = getString(columnIndex);
			if (data == null) {
				return null;
			}
			return new StringReader(data);
		} catch (Exception e) {
			throw new SQLException(e.getMessage());

		}
	}

	public Reader getCharacterStream(String columnName) throws SQLException {
		return getCharacterStream(findColumn(columnName));
	}

	/**
	 * Wraps the decoded string in a Clob; a NULL column gives null.
	 */
	public java.sql.Clob getClob(int columnIndex) throws SQLException {
		String data = this.getString(columnIndex);
		if (data == null) {
			return null;
		}
		return new Clob(data);
	}

	public java.sql.Clob getClob(String columnName) throws SQLException {
		return getClob(findColumn(columnName));
	}

	public int getConcurrency() throws SQLException {
		return CONCUR_READ_ONLY;
	}

	public String getCursorName() throws SQLException {
		throw new SQLException("Positioned Update not supported.", "S1C00");
	}

	public Date getDate(int columnIndex) throws SQLException {
		return getDate(columnIndex, null);
	}

	public Date getDate(String columnName) throws SQLException {
		return getDate(findColumn(columnName));
	}

	/**
	 * The calendar is not consulted; the date is built directly from the stored millisecond value
	 * or from getLong.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			Date date;
			// Date
			// Time
			// Timestamp
			// long
			switch (this.types[col]) {
			// LONG falls through, so a raw long column is treated as milliseconds just like the
			// temporal types.
			case LONG: {
			}
			case DATE:
			case TIME:
			case TIMESTAMP: {
				// Big-endian 64-bit milliseconds. The high word is assembled as an int and shifted
				// by 32, and the low word is masked to 32 unsigned bits before adding, so 00 00 00
				// 01 00 00 00 02 gives 4294967298. A TIMESTAMP carries 12 bytes, but only its
				// first 8 are read here.
				long time = (((long) (((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff))) << 32)
						+ (((block[offset++] << 24)
								+ ((block[offset++] & 0xff) << 16)
								+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff)) & 0xffffffffL);
				return new Date(time);
			}
			// Other types go through getLong, which parses the string form, so non-numeric text
			// fails as an SQLException.
			default: {
				long time = this.getLong(columnIndex);
				date = new Date(time);
			}
			}
			return date;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * Ignores the calendar and resolves the column by name.
	 */
	public Date getDate(String columnName, Calendar cal) throws SQLException {
		return getDate(columnName);
	}

	public double getDouble(int columnIndex) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			switch (this.types[col]) {
			case DOUBLE: {
				// Reads 8 bytes big-endian as the IEEE-754 bit pattern, assembled the same way as
				// a long.
				return Double
						.longBitsToDouble((((long) (((block[offset++] & 0xff) << 24)
								+ ((block[offset++] & 0xff) << 16)
								+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff))) << 32)
								+ (((block[offset++] << 24)
										+ ((block[offset++] & 0xff) << 16)
										+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff)) & 0xffffffffL));
			}
			// Any other type is converted from its string form. Null or empty gives 0.0, and text
			// such as "1e3" parses to 1000.0.
			default: {
				double value = 0.0;
				String data = null;
				data = this.getString(columnIndex);
				if (data == null || data.length() == 0) {
					return 0.0;
				}
				value = Double.parseDouble(data);
				return value;
			}

			}

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public double getDouble(String columnName) throws SQLException {
		return getDouble(findColumn(columnName));
	}

	public int getFetchDirection() throws SQLException {
		return fetchDirection;
	}

	/**
	 * Reports the total row count of the result, cast to int.
	 */
	public int getFetchSize() throws SQLException {
		return (int) totalRowNumber;
	}

	public float getFloat(int columnIndex) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			switch (this.types[col]) {
			case FLOAT: {
				// Treats 4 bytes big-endian as the float's raw bits.
				return Float.intBitsToFloat(((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff));
			}
			// Other types parse the string form, falling back to the double parser and narrowing
			// the result. Null or empty gives 0, and a parse failure is reported with SQLState
			// S1009, quoting the text.
			default: {
				String data = null;
				try {
					data = this.getString(columnIndex);
					if (data != null && data.length() != 0) {
						float value;
						try {
							value = Float.parseFloat(data);
						} catch (Exception e) {
							value = (float) Double.parseDouble(data);
						}
						return value;
					} else {
						return 0;
					}
				} catch (Exception e) {
					throw new SQLException(
							"Invalid value for getFloat() - '" + data + "'",
							"S1009");
				}
			}

			}

		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public float getFloat(String columnName) throws SQLException {
		return getFloat(findColumn(columnName));
	}

	/**
	 * Locates the value of the given column in the current row. Each value is
	 * preceded by a one-byte type tag ('0' + type).
	 */
	private void checkInit(int columnIndex) {
		this.lastColumn = columnIndex;
		// On the first access after next(), maps the current row into rowBytes and forgets the
		// previous row's offsets. types is allocated only once; its entries are overwritten as
		// columns are rescanned.
		if (this.newLine == true) {
			this.newLine = false;
			this.arrayRowID = currentRowID - this.startRowID;
			if (this.offsets == null) {
				this.offsets = new int[this.colNum + 1];
			}
			for (int i = 0; i < this.colNum + 1; i++) {
				offsets[i] = -1;
			}
			if (this.types == null) {
				this.types = new int[this.colNum];
				for (int i = 0; i < this.colNum; i++) {
					this.types[i] = -1;
				}
			}
		}
		// Offsets are found left to right, because a column's start depends on the sizes of all
		// earlier columns. Asking for column 3 first also scans columns 1 and 2, and later calls
		// on the same row reuse those offsets.
		if (this.offsets[columnIndex - 1] == -1) { // didn't get there yet
			for (int i = 0; i < columnIndex; i++) { // need to get there first
				if (this.offsets[i] == -1) {// didn't get there yet
					byte[] block = this.rowBytes[this.arrayRowID];
					byte b0 = 0;
					int offset = 0;
					// Column 1's tag is block[0], and its data starts at index 1.
					if (i == 0) {
						this.offsets[0] = 1;

						b0 = block[0];
						this.types[i] = b0 - '0';
					} else if (i > 0) {
						// Each step adds the previous column's data size plus one byte for the
						// next column's tag. The sizes are 0 for NULL, 1 for BOOLEAN/BYTE, 4 for
						// SHORT/INT/FLOAT, 8 for LONG/DOUBLE/TIME/DATE, 12 for TIMESTAMP, 16 for
						// UUID, and 4 + length for length-prefixed values.
						switch (this.types[i - 1]) {
						case NULL: {
							this.offsets[i] = this.offsets[i - 1] + 1;
							break;
						}
						case BOOLEAN: {
						}
						case BYTE: {
							this.offsets[i] = this.offsets[i - 1] + 2;
							break;
						}
						case SHORT: {
						}
						case INT: {
							this.offsets[i] = this.offsets[i - 1] + 5;
							break;
						}
						case LONG: {
							this.offsets[i] = this.offsets[i - 1] + 9;
							break;
						}
						case DOUBLE: {
						}
						case TIME: {
						}
						case DATE: {
							this.offsets[i] = this.offsets[i - 1] + 9;
							break;
						}
						case TIMESTAMP: {
							this.offsets[i] = this.offsets[i - 1] + 13;
							break;
						}
						case FLOAT: {
							this.offsets[i] = this.offsets[i - 1] + 5;
							break;
						}
						case DECIMAL: {
						}
						case STRING: {
						}
						case STRING_IGNORECASE: {
						}
						case STRING_FIXED: {
							// Length-prefixed kinds store a 4-byte big-endian byte count at the
							// previous column's start. For an INT followed by the string "ab", the
							// offsets are 1 and 6, bytes 6..9 hold 2, and the third column starts
							// at 6 + 2 + 5 = 13.
							offset = this.offsets[i - 1];
							int len = ((block[offset++] & 0xff) << 24)
									+ ((block[offset++] & 0xff) << 16)
									+ ((block[offset++] & 0xff) << 8)
									+ (block[offset++] & 0xff);
							this.offsets[i] = this.offsets[i - 1] + len + 5;
							break;
						}
						case BLOB: {
						}
						case CLOB: {
						}
						case JAVA_OBJECT: {
							offset = this.offsets[i - 1];
							int len = ((block[offset++] & 0xff) << 24)
									+ ((block[offset++] & 0xff) << 16)
									+ ((block[offset++] & 0xff) << 8)
									+ (block[offset++] & 0xff);
							this.offsets[i] = this.offsets[i - 1] + len + 5;
							break;
						}
						case BYTES: {
							offset = this.offsets[i - 1];
							int len = ((block[offset++] & 0xff) << 24)
									+ ((block[offset++] & 0xff) << 16)
									+ ((block[offset++] & 0xff) << 8)
									+ (block[offset++] & 0xff);
							this.offsets[i] = this.offsets[i - 1] + len + 5;
							break;
						}
						case UUID: {
							this.offsets[i] = this.offsets[i - 1] + 17;
							break;
						}
						}
						// The new column's tag sits just before its data.
						b0 = block[this.offsets[i] - 1];
						this.types[i] = b0 - '0';
					}
				}
			}
		}
	}

	public int getInt(int columnIndex) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			switch (this.types[col]) {
			// NULL reads as 0, following the JDBC convention for primitive getters.
			case NULL: {
				return 0;
			}
			case BOOLEAN: {
			}
			// BOOLEAN and BYTE hold one signed byte, so 0xFF reads as -1.
			case BYTE: {
				return block[offset++];
			}
			case SHORT: {
			}
			// SHORT and INT are both stored as 4 bytes big-endian.
			case INT: {
				return ((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff);
			}
			case LONG: {
			}
			case TIME: {
			}
			case DATE: {
			}
			case TIMESTAMP: {
				// Long and temporal values are decoded as 64 bits and cast, which keeps only the
				// low 32 bits; 4294967298 becomes 2.
				return (int) ((((long) (((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff))) << 32)
						+ (((block[offset++] << 24)
								+ ((block[offset++] & 0xff) << 16)
								+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff)) & 0xffffffffL));
			}
			// Everything else is parsed from the string form, so "42" works, but "4.5" or an empty
			// string throws and is rethrown as an SQLException.
			default: {
				String str = this.getString(columnIndex);
				return Integer.parseInt(str);
			}
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

	}

	public int getInt(String columnName) throws SQLException {
		return getInt(findColumn(columnName));
	}

	/**
	 * Uses the same decoding as getInt without truncation. BOOLEAN and BYTE sign-extend their
	 * single byte, and other types are parsed with Long.parseLong from the string form.
	 */
	public long getLong(int columnIndex) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			switch (this.types[col]) {
			case NULL: {
				return 0L;
			}
			case BOOLEAN: {
			}
			case BYTE: {
				return block[offset++];
			}
			case SHORT: {
			}
			case INT: {
				return ((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff);
			}
			case LONG: {
			}
			case TIME: {
			}
			case DATE: {
			}
			case TIMESTAMP: {
				return (((long) (((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff))) << 32)
						+ (((block[offset++] << 24)
								+ ((block[offset++] & 0xff) << 16)
								+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff)) & 0xffffffffL);
			}
			default: {
				String str = this.getString(columnIndex);
				return Long.parseLong(str);
			}
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public long getLong(String columnName) throws SQLException {
		return getLong(findColumn(columnName));
	}

	/**
	 * Returns null when there is no column description. Otherwise it creates the metadata once and
	 * keeps it in rsmd, which findColumn also uses.
	 */
	public java.sql.ResultSetMetaData getMetaData() throws SQLException {
		try {
			checkClosed();

			if (this.fieldBytes == null) {
				return null;
			} else {
				if (this.rsmd == null) {
					this.rsmd = new ResultSetMetaData(this, this.fieldBytes);
				}
				return rsmd;
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}

	}

	public Object getObject(int columnIndex) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			switch (this.types[col]) {
			case NULL:
				return null;
			case BOOLEAN: {
				// A BOOLEAN byte counts as true only when it equals 1.
				return new Boolean(block[offset++] == 1 ? true : false);
			}
			case BYTE: {
				return new Byte(block[offset++]);
			}
			case SHORT: {
			}
			case INT: {
				// SHORT falls into INT, so both come back as Integer.
				return new Integer(this.getInt(columnIndex));
			}
			case LONG:{
				return new Long(this.getLong(columnIndex));
			}
			case DECIMAL:{// BIG_DECIMAL
				return getBigDecimal(columnIndex);
			}
			case TIME:{
				return this.getTime(columnIndex);
			}
			case DATE:{
				return this.getDate(columnIndex);
			}
			case TIMESTAMP:{
				return getTimestamp(columnIndex);
			}
			case STRING:{
			}
			case STRING_IGNORECASE:{
			}
			case STRING_FIXED:{
				return this.getString(columnIndex);
			}
			// DOUBLE, FLOAT and the binary kinds come back as the strings produced by getString,
			// not as numeric or byte objects.
			default:{//[REAL,DOUBLE,BLOB-CLOB-JAVA_OBECT,BYTES]:
				// Deal with other types.
				return this.getString(columnIndex);
				
			}
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public Object getObject(String columnName) throws SQLException {
		return getObject(findColumn(columnName));
	}

	/**
	 * The type map is ignored.
	 */
	public Object getObject(int columnIndex, Map map) throws SQLException {
		return getObject(columnIndex);
	}

	public Object getObject(String columnName, Map map) throws SQLException {
		return getObject(findColumn(columnName), map);
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw new NotImplemented();
	}

	public Ref getRef(String columnName) throws SQLException {
		throw new NotImplemented();
	}

	/**
	 * Returns the 1-based position, which is 0 before the first next().
	 */
	public int getRow() throws SQLException {
		return currentRowID + 1;
	}

	/**
	 * Narrows getInt, so 70000 wraps to 4464.
	 */
	public short getShort(int columnIndex) throws SQLException {
		return (short) getInt(columnIndex);
	}

	public short getShort(String columnName) throws SQLException {
		return getShort(findColumn(columnName));
	}

	public java.sql.Statement getStatement() throws SQLException {
		return this.statement;
	}

	public String getString(int columnIndex) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			//cause the returned result is UTF_8 encoded.
			String str;
			switch (this.types[col]) {
			case NULL:
				return null;
			case BOOLEAN:
			// Prints one signed byte in decimal, so a BOOLEAN shows its stored byte, such as "1",
			// rather than "true".
			case BYTE: {
				byte value = block[offset++];
				return value + "";

			}
			case SHORT:
			case INT: {
				int value = ((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff);
				return value + "";
			}
			case LONG: {
				long result = (((long) (((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff))) << 32)
						+ (((block[offset++] << 24)
								+ ((block[offset++] & 0xff) << 16)
								+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff)) & 0xffffffffL);

				return result + "";
			}
			// Floating and temporal values reuse their typed getters and print those results.
			case DOUBLE:{
				return this.getDouble(columnIndex)+"";
			}
			case FLOAT:{
				return this.getFloat(columnIndex)+"";
			}
			case TIME:{
				return this.getTime(columnIndex).toString();
			}
			case DATE:{
				return this.getDate(columnIndex).toString();
			}
			case TIMESTAMP:{
				return this.getTimestamp(columnIndex).toString();
			}
			// Text and DECIMAL values are a 4-byte count of encoded bytes followed by modified
			// UTF-8, decoded as in DataInputStream.readUTF. count tracks the bytes consumed and
			// chars the characters produced.
			case STRING:
			case STRING_IGNORECASE:
			case STRING_FIXED:
			case DECIMAL:
			case CLOB:{
				int len = ((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff);
				// Follows the implementation of java.io.DataInputStream
				char[] words = new char[len];
				int count = 0;
				int chars = 0;
				int value = 0;
				int c2 = 0;
				int c3 = 0;

				// A lead byte below 128 is a single byte, 224 or more starts a three-byte form,
				// and anything else starts a two-byte form. Only the low 6 bits of each
				// continuation byte are kept, so C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
				while (count < len) {
					value = block[offset++] & 0xff;
					if (value < 128) {
						words[chars] = (char) (value);
					} else if ((value >= 224)) {
						c2 = block[offset++] & 0x3f;
						c3 = block[offset++] & 0x3f;
						words[chars] = (char) (((value & 0x0f) << 12)
								| ((c2 & 0x3f) << 6) | ((c3 & 0x3f) << 0));
						count += 2;
					} else {
						c2 = block[offset++] & 0x3f;
						words[chars] = (char) (((value & 0x1f) << 6) | ((c2 & 0x3f) << 0));
						count++;
					}
					count++;
					chars++;
				}
				// Only the first chars entries are used, because multi-byte sequences leave the
				// end of the array empty.
				return new String(words, 0, chars);
			}
			// BYTES are decoded with the platform default charset; BLOB below is decoded as UTF-8.
			case BYTES:{
				int byteNum = ((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8)
						+ (block[offset++] & 0xff);
				byte[] data = new byte[byteNum];
				for (int q = 0; q < byteNum; q++) {
					data[q] = block[offset++];
				}
				return new String(data);
			}
			case BLOB:{
				int byteNum = ((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8)
						+ (block[offset++] & 0xff);
				byte[] data = new byte[byteNum];
				for (int q = 0; q < byteNum; q++) {
					data[q] = block[offset++];
				}
				str = new String(data, "UTF8");
				break;
			}
			// Types without a string form here, such as UUID or JAVA_OBJECT, give null.
			default: {
				return null;
			}
			}
			return str;

		} catch (Exception e) {
			// Prints the stack trace before rethrowing the failure as an SQLException carrying its
			// message.
			e.printStackTrace();
			throw new SQLException(e.getMessage());
		}

	}

	public String getString(String columnName) throws SQLException {
		return getString(findColumn(columnName));
	}

	public synchronized Time getTime(int columnIndex) throws SQLException {
		return getTime(columnIndex, null);
	}

	public Time getTime(String columnName) throws SQLException {
		return getTime(findColumn(columnName));
	}

	/**
	 * Uses the same decoding as getDate: LONG and all temporal tags are read as 8 bytes of
	 * milliseconds, and other types go through getLong. The calendar is not consulted.
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			Time time;
			// Date
			// Time
			// Timestamp
			// long
			switch (this.types[col]) {
			case LONG: {
			}
			case DATE:
			case TIME:
			case TIMESTAMP: {
				long times = (((long) (((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff))) << 32)
						+ (((block[offset++] << 24)
								+ ((block[offset++] & 0xff) << 16)
								+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff)) & 0xffffffffL);
				return new Time(times);
			}
			default: {
				long times = this.getLong(columnIndex);
				time = new Time(times);
			}
			}
			return time;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public Time getTime(String columnName, Calendar cal) throws SQLException {
		return getTime(findColumn(columnName), cal);
	}

	public synchronized Timestamp getTimestamp(int columnIndex)
			throws SQLException {
		return getTimestamp(columnIndex, null);
	}

	public Timestamp getTimestamp(String columnName) throws SQLException {
		return getTimestamp(findColumn(columnName));
	}

	/**
	 * Builds the Timestamp from the 8-byte millisecond value; for a TIMESTAMP column, the 4 bytes
	 * that follow are not read here.
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws SQLException {
		try {
			checkInit(columnIndex);
			int col = columnIndex - 1;
			byte[] block = this.rowBytes[this.arrayRowID];
			int offset = this.offsets[col];
			Timestamp time;
			// Date
			// Time
			// Timestamp
			// long
			switch (this.types[col]) {
			case LONG: {
			}
			case DATE:
			case TIME:
			case TIMESTAMP: {
				long times = (((long) (((block[offset++] & 0xff) << 24)
						+ ((block[offset++] & 0xff) << 16)
						+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff))) << 32)
						+ (((block[offset++] << 24)
								+ ((block[offset++] & 0xff) << 16)
								+ ((block[offset++] & 0xff) << 8) + (block[offset++] & 0xff)) & 0xffffffffL);
				return new Timestamp(times);
			}
			default: {
				long times = this.getLong(columnIndex);
				time = new Timestamp(times);
			}
			}
			return time;
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public Timestamp getTimestamp(String columnName, Calendar cal)
			throws SQLException {
		return getTimestamp(findColumn(columnName), cal);
	}

	/**
	 * Only forward, read-only traversal is offered, consistent with getConcurrency.
	 */
	public int getType() throws SQLException {
		return TYPE_FORWARD_ONLY;
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return getBinaryStream(columnIndex);
	}

	public InputStream getUnicodeStream(String columnName) throws SQLException {
		return getUnicodeStream(findColumn(columnName));
	}

	/**
	 * A NULL column gives null; text that java.net.URL rejects is reported with SQLState S1009,
	 * quoting the text.
	 */
	public URL getURL(int columnIndex) throws SQLException {
		String str = getString(columnIndex);
		if (str == null) {
			return null;
		} else {
			URL url = null;
			try {
				url = new URL(str);
			} catch (Exception e) {
				throw new SQLException("Malformed URL '" + str + "'", "S1009");
			}
			return url;
		}
	}

	public URL getURL(String columnName) throws SQLException {
		// Name lookup happens inside getString.
		String str = getString(columnName);
		if (str == null) {
			return null;
		} else {
			URL url = null;
			try {
				url = new URL(str);
			} catch (Exception e) {
				throw new SQLException("Malformed URL '" + str + "'", "S1009");
			}
			return url;
		}
	}

	public SQLWarning getWarnings() throws SQLException {
		checkClosed();
		return this.warningChain;
	}

	public void insertRow() throws SQLException {
		throw new NotUpdatable();

	}

	public boolean isAfterLast() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public boolean isBeforeFirst() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public boolean isFirst() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public boolean isLast() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public boolean last() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public void moveToCurrentRow() throws SQLException {
		throw new NotUpdatable();
	}

	public void moveToInsertRow() throws SQLException {
		throw new NotUpdatable();

	}

	public boolean next() throws SQLException {
		try {
			// Marks a new row so the next getter rescans offsets, even when this call returns
			// false.
			this.newLine = true;

			byte[][] rows;
			
			// Fetches the next block of rows from the server through the
			// Connection object once the current block is used up.
			if (totalRowNumber < 1) {
				// An empty result never advances.
				return false;
			} else if (currentRowID >= totalRowNumber - 1) {
				// The cursor is already on the last row of the whole result.
				return false;
			} else if (currentRowID >= this.endRowID) {
				// The current block is used up, so this asks the connection for rows starting
				// after endRowID and slides the window. With 5 rows, a first block covering 0..2
				// and a second block of 2 rows, startRowID becomes 3, endRowID becomes 4 and
				// currentRowID becomes 3, so checkInit picks rowBytes[0].
				rows = this.connection.getResultFrom(statementID, requestID,
						this.endRowID + 1);
				this.startRowID = this.endRowID + 1;
				this.endRowID += rows.length;
				this.rowBytes = rows;
				this.currentRowID++;
				return true;
			} else {
				// The next row is already in the current block.
				this.currentRowID++;
				return true;
			}
		} catch (Exception e) {
			throw new SQLException(e.getMessage());
		}
	}

	public boolean prev() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public boolean previous() throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public void refreshRow() throws SQLException {
		throw new NotUpdatable();
	}

	public boolean relative(int rows) throws SQLException {
		throw new SQLException("Why use this function? Please use next()!",
				"S1009");
	}

	public boolean rowDeleted() throws SQLException {
		throw new NotImplemented();
	}

	public boolean rowInserted() throws SQLException {
		throw new NotImplemented();
	}

	public boolean rowUpdated() throws SQLException {
		throw new NotImplemented();
	}

	/**
	 * Only records the hint; values other than forward, reverse and unknown throw with S1009.
	 */
	public void setFetchDirection(int direction) throws SQLException {
		if ((direction != ResultSet.FETCH_FORWARD)
				&& (direction != ResultSet.FETCH_REVERSE)
				&& (direction != ResultSet.FETCH_UNKNOWN)) {
			throw new SQLException("Illegal value for fetch direction",
					"S1009");
		}
		this.fetchDirection = direction;
	}

	/**
	 * Rejects negative values; nothing is stored, and getFetchSize keeps reporting the total row
	 * count.
	 */
	public void setFetchSize(int rows) throws SQLException {
		if (rows < 0) {
			throw new SQLException("Value must be between 0 and getMaxRows()",
					"S1009");
		}
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw new NotImplemented();
	}

	public void updateArray(String columnName, Array x) throws SQLException {
		throw new NotImplemented();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new NotUpdatable();
	}

	/**
	 * Name-based update methods resolve the column first, so an unknown name fails in findColumn
	 * before NotUpdatable is thrown.
	 */
	public void updateAsciiStream(String columnName, InputStream x, int length)
			throws SQLException {
		updateAsciiStream(findColumn(columnName), x, length);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBigDecimal(String columnName, BigDecimal x)
			throws SQLException {
		updateBigDecimal(findColumn(columnName), x);
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBinaryStream(String columnName, InputStream x, int length)
			throws SQLException {
		updateBinaryStream(findColumn(columnName), x, length);
	}

	public void updateBlob(int columnIndex, java.sql.Blob x)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBlob(String columnName, java.sql.Blob x)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBoolean(String columnName, boolean x) throws SQLException {
		updateBoolean(findColumn(columnName), x);
	}

	public void updateByte(int columnIndex, byte x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateByte(String columnName, byte x) throws SQLException {
		updateByte(findColumn(columnName), x);
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBytes(String columnName, byte[] x) throws SQLException {
		updateBytes(findColumn(columnName), x);
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateCharacterStream(String columnName, Reader reader,
			int length) throws SQLException {
		updateCharacterStream(findColumn(columnName), reader, length);
	}

	public void updateClob(int columnIndex, java.sql.Clob x)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateClob(String columnName, java.sql.Clob clob)
			throws SQLException {
		updateClob(findColumn(columnName), clob);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateDate(String columnName, Date x) throws SQLException {
		updateDate(findColumn(columnName), x);
	}

	public void updateDouble(int columnIndex, double x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateDouble(String columnName, double x) throws SQLException {
		updateDouble(findColumn(columnName), x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateFloat(String columnName, float x) throws SQLException {
		updateFloat(findColumn(columnName), x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateInt(String columnName, int x) throws SQLException {
		updateInt(findColumn(columnName), x);
	}

	public void updateLong(int columnIndex, long x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateLong(String columnName, long x) throws SQLException {
		updateLong(findColumn(columnName), x);
	}

	public void updateNull(int columnIndex) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNull(String columnName) throws SQLException {
		updateNull(findColumn(columnName));
	}

	public void updateObject(int columnIndex, Object x, int scale)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateObject(int columnIndex, Object x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateObject(String columnName, Object x, int scale)
			throws SQLException {
		updateObject(findColumn(columnName), x);
	}

	public void updateObject(String columnName, Object x) throws SQLException {
		updateObject(findColumn(columnName), x);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw new NotImplemented();
	}

	public void updateRef(String columnName, Ref x) throws SQLException {
		throw new NotImplemented();
	}

	public void updateRow() throws SQLException {
		throw new NotUpdatable();
	}

	public void updateShort(int columnIndex, short x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateShort(String columnName, short x) throws SQLException {
		updateShort(findColumn(columnName), x);
	}

	public void updateString(int columnIndex, String x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateString(String columnName, String x) throws SQLException {
		updateString(findColumn(columnName), x);
	}

	public void updateTime(int columnIndex, Time x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateTime(String columnName, Time x) throws SQLException {
		updateTime(findColumn(columnName), x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x)
			throws SQLException {
		throw new NotUpdatable();
	}

	public void updateTimestamp(String columnName, Timestamp x)
			throws SQLException {
		updateTimestamp(findColumn(columnName), x);
	}

	/**
	 * True when no row data is present, as after close() or with the no-argument constructor, or
	 * when the column a getter read last holds SQL NULL.
	 */
	public boolean wasNull() throws SQLException {
		if (this.rowBytes == null)
			return true;
		else
			return this.lastColumn > 0 && this.types[this.lastColumn - 1] == NULL;
	}

	protected void setFirstCharOfQuery(char c) {
		this.firstCharOfQuery = c;
	}

	protected char getFirstCharOfQuery() {
		return this.firstCharOfQuery;
	}

	protected void setServerInfo(String info) {
		this.serverInfo = info;
	}

	protected String getServerInfo() {
		return this.serverInfo;
	}

	/**
	 * Throws with SQLState S1000 only when isClosed is true; getMetaData and getWarnings call it
	 * first.
	 */
	protected void checkClosed() throws SQLException {
		if (this.isClosed) {
			throw new SQLException(
					"Operation not allowed after ResultSet closed", "S1000");
		}

	}

	/**
	 * Supplies the statement that getStatement returns; close() clears it.
	 */
	public void setStatement(java.sql.Statement statement) {
		this.statement = statement;
	}

	/**
	 * Return the update count
	 * 
	 * @return the update count
	 */
	public long getUpdateCount() {
		return updateCount;
	}

	/**
	 * Return the update ID
	 * 
	 * @return the update ID
	 */
	public long getUpdateID() {
		return updateId;
	}

	/**
	 * Connect the object to a connection.
	 * 
	 * @param conn
	 *            communication channel
	 */
	public synchronized void setConnection(Connection conn) {
		// Also picks the time zone: the connection's default, or the JVM default when conn is
		// null.
		this.connection = conn;
		if (this.connection != null) {
			this.defaultTimeZone = this.connection.getDefaultTimeZone();
		} else {
			this.defaultTimeZone = TimeZone.getDefault();
		}
	}

	/**
	 * close() drops the connection, so a result without one counts as closed.
	 */
	public boolean isClosed() throws SQLException {
		return this.isClosed || this.connection == null;
	}

	public int getHoldability() throws SQLException {
		return HOLD_CURSORS_OVER_COMMIT;
	}

	/**
	 * National character values are read like any other text.
	 */
	public String getNString(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return getString(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(columnLabel);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw new NotImplemented();
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw new NotImplemented();
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw new NotImplemented();
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw new NotImplemented();
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw new NotImplemented();
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw new NotImplemented();
	}

	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		throw new NotImplemented();
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		throw new NotImplemented();
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw new NotImplemented();
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw new NotImplemented();
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw new NotImplemented();
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw new NotImplemented();
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		throw new NotUpdatable();
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		throw new NotUpdatable();
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface != null && iface.isInstance(this)) {
			return iface.cast(this);
		}
		throw new SQLException("Not a wrapper for " + iface, "S1009");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface != null && iface.isInstance(this);
	}
}
