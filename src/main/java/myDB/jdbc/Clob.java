/*
 * A read-only CLOB held in memory as a String. ResultSet.getClob builds one from a column's text,
 * and a program can build one to pass to PreparedStatement.setClob. Positions are 1-based as in
 * JDBC. Writing into the value is not supported, and free() drops the text, after which every
 * method throws.
 */
package myDB.jdbc;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.SQLException;

public class Clob implements java.sql.Clob {

	private String charData = null;

	/**
	 * Wraps text; null is taken as an empty value.
	 */
	public Clob(String text) {
		this.charData = (text == null) ? "" : text;
	}

	private String getData() throws SQLException {
		if (this.charData == null) {
			throw new SQLException("Clob has been freed", "S1000");
		}
		return this.charData;
	}

	/**
	 * Checks that pos (1-based) and length describe a part of the value; pos may point just past
	 * the end when length is 0.
	 */
	private void checkRange(long pos, long length) throws SQLException {
		if (pos < 1 || length < 0 || pos - 1 + length > getData().length()) {
			throw new SQLException("Position " + pos + " and length " + length + " are out of range", "S1009");
		}
	}

	public long length() throws SQLException {
		return getData().length();
	}

	/**
	 * Returns at most length characters starting at pos; fewer when the value ends first.
	 */
	public String getSubString(long pos, int length) throws SQLException {
		String data = getData();
		if (length > data.length() - (pos - 1)) {
			length = (int) Math.max(0, data.length() - (pos - 1));
		}
		checkRange(pos, length);
		return data.substring((int) (pos - 1), (int) (pos - 1) + length);
	}

	public Reader getCharacterStream() throws SQLException {
		return new StringReader(getData());
	}

	public Reader getCharacterStream(long pos, long length) throws SQLException {
		checkRange(pos, length);
		return new StringReader(getData().substring((int) (pos - 1), (int) (pos - 1 + length)));
	}

	/**
	 * The text as ISO-8859-1 bytes; characters outside it come out as '?'.
	 */
	public InputStream getAsciiStream() throws SQLException {
		try {
			return new ByteArrayInputStream(getData().getBytes("ISO8859_1"));
		} catch (java.io.UnsupportedEncodingException e) {
			throw new SQLException(e.getMessage());
		}
	}

	/**
	 * 1-based position of the first occurrence of searchstr at or after start, or -1.
	 */
	public long position(String searchstr, long start) throws SQLException {
		String data = getData();
		if (searchstr == null || start < 1) {
			return -1;
		}
		int i = data.indexOf(searchstr, (int) (start - 1));
		return (i == -1) ? -1 : i + 1;
	}

	public long position(java.sql.Clob searchstr, long start) throws SQLException {
		if (searchstr == null) {
			return -1;
		}
		return position(searchstr.getSubString(1, (int) searchstr.length()), start);
	}

	public int setString(long pos, String str) throws SQLException {
		throw new NotImplemented();
	}

	public int setString(long pos, String str, int offset, int len) throws SQLException {
		throw new NotImplemented();
	}

	public OutputStream setAsciiStream(long pos) throws SQLException {
		throw new NotImplemented();
	}

	public Writer setCharacterStream(long pos) throws SQLException {
		throw new NotImplemented();
	}

	public void truncate(long len) throws SQLException {
		throw new NotImplemented();
	}

	public void free() throws SQLException {
		this.charData = null;
	}
}
