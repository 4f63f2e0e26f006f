/*
 * One undo record of an UndoLog: which table, what was done there and the row it was done to.
 * save writes it in the layout UndoLog.load reads: int L (the bytes after this word), int
 * prevFilePos, int prevBlockCount, int operation, int row pos, int row block count, the table
 * name as a string value, then the row as e.TableRow.write encodes it (int column count and the
 * values). All ints are big-endian.
 */
package f;

import java.io.RandomAccessFile;

public class UndoLogRecord {
	/** The row was inserted: undo removes it. */
	public static final short INSERT = 0;
	/** The row was deleted: undo adds it back. */
	public static final short DELETE = 1;

	public g.Table table;
	public short operation;
	public e.TableRow row;

	/**
	 * Writes the record at the file's current position, using buff when it is large enough and
	 * a buffer of its own otherwise, and returns 4 + L, the number of bytes written.
	 */
	public int save(byte[] buff, int prevFilePos, int prevBlockCount, RandomAccessFile file) throws Exception {
		i.Value name = i.ValueString.get(table.getName());
		int need = 24 + name.getByteCount() + row.getByteCount();
		if (buff == null || buff.length < need) {
			buff = new byte[need];
		}
		int pos = 4;
		pos = writeInt(buff, pos, prevFilePos);
		pos = writeInt(buff, pos, prevBlockCount);
		pos = writeInt(buff, pos, operation);
		pos = writeInt(buff, pos, row.getPos());
		pos = writeInt(buff, pos, row.getBlockCount());
		pos += name.writeBytes(buff, pos);
		pos += row.write(buff, pos);
		writeInt(buff, 0, pos - 4);
		file.write(buff, 0, pos);
		return pos;
	}

	private static int writeInt(byte[] buff, int pos, int v) {
		buff[pos++] = (byte) (v >> 24);
		buff[pos++] = (byte) (v >> 16);
		buff[pos++] = (byte) (v >> 8);
		buff[pos++] = (byte) v;
		return pos;
	}
}
