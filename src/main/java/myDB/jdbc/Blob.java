/*
 * A read-only BLOB held in memory as a byte array. ResultSet.getBlob builds one from a column's
 * bytes, and a program can build one to pass to PreparedStatement.setBlob. Positions are 1-based
 * as in JDBC. Writing into the value is not supported, and free() drops the bytes, after which
 * every method throws.
 */
package myDB.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public class Blob implements java.sql.Blob {

	private byte[] binaryData = null;

	/**
	 * Wraps data without copying it; null is taken as an empty value.
	 */
	public Blob(byte[] data) {
		this.binaryData = (data == null) ? new byte[0] : data;
	}

	private byte[] getData() throws SQLException {
		if (this.binaryData == null) {
			throw new SQLException("Blob has been freed", "S1000");
		}
		return this.binaryData;
	}

	/**
	 * Checks that pos (1-based) and length describe a part of the value; pos may point just past
	 * the end when length is 0.
	 */
	private void checkRange(long pos, long length) throws SQLException {
		if (pos < 1 || length < 0 || pos - 1 + length > getData().length) {
			throw new SQLException("Position " + pos + " and length " + length + " are out of range", "S1009");
		}
	}

	public long length() throws SQLException {
		return getData().length;
	}

	/**
	 * Returns at most length bytes starting at pos; fewer when the value ends first.
	 */
	public byte[] getBytes(long pos, int length) throws SQLException {
		byte[] data = getData();
		if (length > data.length - (pos - 1)) {
			length = (int) Math.max(0, data.length - (pos - 1));
		}
		checkRange(pos, length);
		byte[] part = new byte[length];
		System.arraycopy(data, (int) (pos - 1), part, 0, length);
		return part;
	}

	public InputStream getBinaryStream() throws SQLException {
		return new ByteArrayInputStream(getData());
	}

	public InputStream getBinaryStream(long pos, long length) throws SQLException {
		checkRange(pos, length);
		return new ByteArrayInputStream(getData(), (int) (pos - 1), (int) length);
	}

	/**
	 * 1-based position of the first occurrence of pattern at or after start, or -1.
	 */
	public long position(byte[] pattern, long start) throws SQLException {
		byte[] data = getData();
		if (pattern == null || start < 1) {
			return -1;
		}
		for (int i = (int) (start - 1); i + pattern.length <= data.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j]) {
				j++;
			}
			if (j == pattern.length) {
				return i + 1;
			}
		}
		return -1;
	}

	public long position(java.sql.Blob pattern, long start) throws SQLException {
		if (pattern == null) {
			return -1;
		}
		return position(pattern.getBytes(1, (int) pattern.length()), start);
	}

	public int setBytes(long pos, byte[] bytes) throws SQLException {
		throw new NotImplemented();
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len) throws SQLException {
		throw new NotImplemented();
	}

	public OutputStream setBinaryStream(long pos) throws SQLException {
		throw new NotImplemented();
	}

	public void truncate(long len) throws SQLException {
		throw new NotImplemented();
	}

	public void free() throws SQLException {
		this.binaryData = null;
	}
}
