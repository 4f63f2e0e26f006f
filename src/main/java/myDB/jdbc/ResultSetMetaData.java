/*
 * Exposes column metadata for a result set by decoding a packed big-endian byte buffer on demand.
 * The buffer starts with a 4-byte column count. One record per column follows, each prefixed by a
 * 4-byte count of the bytes after that prefix. getColumnCount builds the fields cache on its first
 * call, and getField relies on it: it walks the length prefixes of earlier records to find a
 * column, fully decodes only the one asked for, and caches it. Every per-column query goes through
 * getField, so all of them share its 1-based index checks and its lazy decoding.
 */
package myDB.jdbc;

import java.sql.SQLException;
import java.sql.Types;

public class ResultSetMetaData implements java.sql.ResultSetMetaData {

    private ResultSet rs = null;
    /**
     * Raw metadata buffer, read by getColumnCount and getField and dropped by close.
     */
    private byte[] fieldBytes = null;

    /**
     * Lazily filled cache of decoded columns. It stays null until getColumnCount runs, and entries
     * may be placeholders that hold only a record length.
     */
    private Field[] fields = null;

    public ResultSetMetaData(ResultSet rs, byte[] fieldBytes) {

        this.rs = rs;
        this.fieldBytes = fieldBytes;
    }

    /**
     * Drops the buffer and result set and closes each cached Field. Any exception is swallowed, so
     * close itself never fails.
     */
    public void close() {
        try {
            rs = null;
            fieldBytes = null;
            if (fields != null) {
                for (int i = 0; i < fields.length; i++) {
                    if (fields[i] != null) {
                        fields[i].close();
                        fields[i] = null;
                    }
                }
                fields = null;
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Ignores the column index and reports the database name of the result set's connection.
     */
    public String getCatalogName(int column) throws SQLException {
        return rs.connection.database;
    }

    /**
     * Maps the field's JDBC type code to the Java class name reported for that column; unlisted
     * codes fall through to java.lang.Object.
     */
    public String getColumnClassName(int column) throws SQLException {
        Field f = getField(column);
        switch (f.getSQLType()) {
            case Types.BIGINT:
                return "java.lang.Long";
            case Types.BOOLEAN:
            case Types.BIT:
                return "java.lang.Boolean";
            case Types.TINYINT:
                return "java.lang.Integer";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                // Binary type codes report byte[] ("[B") only when the field is both a blob and
                // binary; otherwise they report String.
                if (!f.isBlob()) {
                    return "java.lang.String";
                } else {
                    if (!f.isBinary()) {
                        return "java.lang.String";
                    }
                    return "[B";
                }
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                return "java.lang.String";
            case Types.REAL:
                return "java.lang.Float";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "java.lang.Double";
            // Unsigned INTEGER widens to Long because its values can exceed int range, e.g.
            // 4294967295.
            case Types.INTEGER:
                if (f.isUnsigned()) {
                    return "java.lang.Long";
                }
                return "java.lang.Integer";
            case Types.DECIMAL:
            case Types.NUMERIC:
                return "java.math.BigDecimal";
            case Types.SMALLINT:
                return "java.lang.Integer";
            case Types.DATE:
                return "java.sql.Date";
            case Types.TIME:
                return "java.sql.Time";
            case Types.TIMESTAMP:
                return "java.sql.Timestamp";
            case Types.OTHER:
            default:
                return "java.lang.Object";
        }
    }

    /**
     * Decodes the first four bytes as a big-endian int, e.g. 00 00 01 02 gives 258, and allocates
     * an empty fields array of that size. Later calls return the array length without touching the
     * buffer.
     */
    public int getColumnCount() throws SQLException {
        if (fields == null) {
            int count = (fieldBytes[0] << 24)
                    + ((fieldBytes[1] & 0xff) << 16)
                    + ((fieldBytes[2] & 0xff) << 8) + (fieldBytes[3] & 0xff);
            fields = new Field[count];
            return count;
        } else {
            return fields.length;
        }
    }

    public int getColumnDisplaySize(int column) throws SQLException {
        return (int) getField(column).getLength();
    }

    public String getColumnLabel(int column) throws SQLException {
        return getColumnName(column);
    }

    public String getColumnName(int column) throws SQLException {
        return getField(column).getName();
    }

    /**
     * Compares the requested name with each getColumnName value ignoring case. An unknown name
     * gives -1 instead of throwing.
     */
    public int findColumn(String columnName) throws SQLException {
        if (columnName == null || columnName == "") {
            return -1;
        }
        int cols = getColumnCount();
        for (int i = 1; i <= cols; i++) {
            if (columnName.equalsIgnoreCase(getColumnName(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getColumnType(int column) throws SQLException {
        return getField(column).getSQLType();
    }

    /**
     * Calls getField only so that a bad index still throws; the type name itself is always
     * UNKNOWN.
     */
    public String getColumnTypeName(int column) throws SQLException {
        getField(column);
        return "UNKNOWN";
    }

    public int getPrecision(int column) throws SQLException {
        return (int) getField(column).getLength();
    }

    /**
     * Reports the field's decimals for every numeric type code, integer types included, and 0 for
     * anything else.
     */
    public int getScale(int column) throws SQLException {
        Field f = getField(column);
        if (isDecimalType(f.getSQLType())) {
            return f.getDecimals();
        } else {
            return 0;
        }
    }

    /**
     * Schemas are not supported, returns an empty string ""
     */
    public String getSchemaName(int column) throws SQLException {
        return "";
    }

    public String getTableName(int column) throws SQLException {
        return getField(column).getTableName();

    }

    public boolean isAutoIncrement(int column) throws SQLException {
        return getField(column).isAutoIncrement();
    }

    /**
     * Numeric and date/time columns are case-insensitive. CHAR and VARCHAR are case-sensitive only
     * when binary. All other types, LONGVARCHAR included, count as case-sensitive.
     */
    public boolean isCaseSensitive(int column) throws SQLException {
        Field f = getField(column);
        switch (f.getSQLType()) {
            case Types.BIT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.REAL:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return false;

            case Types.CHAR:
            case Types.VARCHAR:
                return f.isBinary();
            default:
                return true;
        }
    }

    public boolean isDefinitelyWritable(int column) throws SQLException {
        return isWritable(column);
    }

    /**
     * Maps the field's not-null flag onto two JDBC constants; columnNullableUnknown is never
     * returned.
     */
    public int isNullable(int column) throws SQLException {
        if (!getField(column).isNotNull()) {
            return ResultSetMetaData.columnNullable;
        } else {
            return ResultSetMetaData.columnNoNulls;
        }
    }

    public boolean isReadOnly(int column) throws SQLException {
        return getField(column).isReadOnly();
    }

    public boolean isSearchable(int column) throws SQLException {
        return true;
    }

    /**
     * Numeric types are signed unless the field is flagged unsigned; every other type reports
     * unsigned.
     */
    public boolean isSigned(int column) throws SQLException {
        Field f = getField(column);
        switch (f.getSQLType()) {
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.REAL:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return !f.isUnsigned();
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
                return false;
            default:
                return false;
        }
    }

    /**
     * Writability is the inverse of the field's read-only flag, and isDefinitelyWritable reuses
     * this result.
     */
    public boolean isWritable(int column) throws SQLException {
        return !isReadOnly(column);
    }

    public boolean isCurrency(int column) throws SQLException {
        return false;
    }

    /**
     * assume column index starting from 1
     */
    protected Field getField(int column)
            throws SQLException {
        // The index must lie in 1..column count, and both failures use SQLState S1002.
        // getColumnCount runs first so that the fields array exists before its length is checked.
        if (column < 1) {
            throw new SQLException("Column index start from 1!", "S1002");
        } else {
            getColumnCount();
            //check column index
            if (column > fields.length) {
                throw new SQLException(
                        "Column index out of range.", "S1002");
            }
        }

        // From here on, column is a zero-based array index.
        column--;


        // A fully decoded field is returned from the cache. A placeholder made while skipping has
        // hasConstruct unset and is decoded below.
        if (fields[column] != null && fields[column].hasConstruct == true) {
            return fields[column];
        } else {
            //construct it, the sizes of the previous fields are needed to find its offset
            int offset = 4; //offset zero field
            // Each earlier record is skipped by its length plus the 4 prefix bytes. Lengths are
            // kept in placeholder Fields so later lookups need not reread them. E.g. with records
            // of 40 and 52 bytes, column 3 starts at 4 + 44 + 56 = 104.
            for (int i = 0; i < column; i++) {
                //skip over this field
                if (fields[i] == null) {
                    fields[i] = new Field();
                }
                // The length prefix is read from the buffer only when byteCount is still -1.
                if (fields[i].byteCount == -1) {
                    int len = (fieldBytes[offset + 0] << 24)
                            + ((fieldBytes[offset + 1] & 0xff) << 16)
                            + ((fieldBytes[offset + 2] & 0xff) << 8) + (fieldBytes[offset + 3] & 0xff);
                    fields[i].byteCount = len;
                }
                offset += 4 + fields[i].byteCount;
            }
            if (fields[column] == null) {
                fields[column] = new Field();
            }
            //construct this field
            {
                // The length prefix is stored for later skips. The decoding below advances field
                // by field and does not use it.
                fields[column].byteCount = (fieldBytes[offset++] << 24)
                        + ((fieldBytes[offset++] & 0xff) << 16)
                        + ((fieldBytes[offset++] & 0xff) << 8) + (fieldBytes[offset++] & 0xff);

                int colType = (fieldBytes[offset++] << 24)
                        + ((fieldBytes[offset++] & 0xff) << 16)
                        + ((fieldBytes[offset++] & 0xff) << 8) + (fieldBytes[offset++] & 0xff);
                //get keyType from type
                int keyType = 0;
                // The type word carries keyType in its hundreds. For example, 312 yields colType
                // 12 and keyType 3 after three subtractions of 100.
                while (colType >= 100) {
                    colType -= 100;
                    keyType += 1;
                }
                fields[column].colType = colType;
                fields[column].keyType = keyType;

                // One-element array through which getStr passes back the offset just past the
                // string it read. The four strings must be read in this order because each offset
                // chains from the last.
                int[] offReturn = new int[1];
                //read schemaName
                fields[column].schemaName = getStr(fieldBytes, offset, offReturn); //offReturn is the new offset
                offset = offReturn[0];
                //read tableName
                fields[column].tableName = getStr(fieldBytes, offset, offReturn); //offReturn is the new offset
                offset = offReturn[0];
                //read colName
                fields[column].colName = getStr(fieldBytes, offset, offReturn); //offReturn is the new offset
                offset = offReturn[0];
                //read aliasName
                fields[column].aliasName = getStr(fieldBytes, offset, offReturn); //offReturn is the new offset
                offset = offReturn[0];

                // Four big-endian ints follow the strings: scale and display size here, then
                // precision as two halves.
                fields[column].colScale = (fieldBytes[offset++] << 24)
                        + ((fieldBytes[offset++] & 0xff) << 16)
                        + ((fieldBytes[offset++] & 0xff) << 8) + (fieldBytes[offset++] & 0xff);
                fields[column].displaySize = (fieldBytes[offset++] << 24)
                        + ((fieldBytes[offset++] & 0xff) << 16)
                        + ((fieldBytes[offset++] & 0xff) << 8) + (fieldBytes[offset++] & 0xff);
                int p1 = (fieldBytes[offset++] << 24) + ((fieldBytes[offset++] & 0xff) << 16)
                        + ((fieldBytes[offset++] & 0xff) << 8) + (fieldBytes[offset++] & 0xff);
                int p2 = (fieldBytes[offset++] << 24) + ((fieldBytes[offset++] & 0xff) << 16)
                        + ((fieldBytes[offset++] & 0xff) << 8) + (fieldBytes[offset++] & 0xff);

                // Rebuilds precision as 64 bits, with p1 as the high word and p2 as the unsigned
                // low word. With p1 = 0 and p2 = -1 the result is 4294967295; without the mask, p2
                // would sign-extend and the result would be -1.
                fields[column].colPrecision = (long) p1 << 32 | (p2 & 0x00000000ffffffffL);
                fields[column].nullable = (fieldBytes[offset++] << 24)
                        + ((fieldBytes[offset++] & 0xff) << 16)
                        + ((fieldBytes[offset++] & 0xff) << 8) + (fieldBytes[offset++] & 0xff);
                // The record ends with a single auto-increment byte rather than a 4-byte int.
                fields[column].isAutoIncrement = fieldBytes[offset++];

                // Marks the record decoded so that later calls take it from the cache.
                fields[column].hasConstruct = true;
                return fields[column];
            }
        }
    }

    /**
     * Reads a 4-byte length, then that many UTF-8 bytes, and writes the offset after the string
     * into offReturn[0].
     */
    private String getStr(byte[] fieldBytes, int offset, int[] offReturn) {
        int off = offset;
        // Unlike the other ints in this buffer, the top byte of this length is masked too.
        int strLen = ((fieldBytes[off++] & 0xff) << 24) + ((fieldBytes[off++] & 0xff) << 16)
                + ((fieldBytes[off++] & 0xff) << 8) + (fieldBytes[off++] & 0xff);

        //decode UTF-8 bytes; strLen is the byte length
        char[] cDest = new char[strLen];
        int u;
        int k = 0;
        // i counts bytes consumed while k counts chars produced. Each char takes at least one
        // byte, so a char array of strLen always suffices.
        for (int i = 0; i < strLen; ) {
            u = fieldBytes[off++] & 0xff;
            // Lead bytes below 128 are ASCII, 224 and up start 3-byte sequences, and the rest are
            // read as 2-byte. E.g. C3 A9 gives ((0xC3 & 0x1f) << 6) + (0xA9 & 0x3f) = 192 + 41 =
            // 233, 'é'.
            if (u < 128) {
                cDest[k] = (char) u;
                i++;
            } else if (u >= 224) {
                cDest[k] = (char) (((u & 0x0f) << 12)
                        + ((fieldBytes[off++] & 0x3f) << 6) + (fieldBytes[off++] & 0x3f));
                i += 3;
            } else {
                cDest[k] = (char) (((u & 0x1f) << 6) + (fieldBytes[off++] & 0x3f));
                i += 2;
            }

            k++;
        }
        offReturn[0] = off;
        // Keeps only the first k chars, since multibyte sequences leave k below strLen.
        return new String(cDest, 0, k);
    }

    /**
     * Treats BIT, the integer codes, the floating codes and DECIMAL/NUMERIC alike; getScale uses
     * this to decide whether decimals apply.
     */
    private static final boolean isDecimalType(int sqlType) {
        switch (sqlType) {
            case Types.BIT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.REAL:
            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.DECIMAL:
            case Types.NUMERIC:
                return true;
            default:
                return false;
        }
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
