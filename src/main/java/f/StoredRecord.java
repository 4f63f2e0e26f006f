/*
 * Base of the records a RecordStore keeps (e.TableRow, the table row, is one): the Cacheable position,
 * span and state, plus the encoding the store writes after each record's 4-byte length word.
 * The payload must show its own end, since the RecordReader gets no length.
 */
package f;

import h.Cacheable;

public abstract class StoredRecord extends Cacheable {

	/**
	 * Writes the payload at off and returns the number of bytes written, which must equal
	 * getByteCount().
	 */
	public abstract int write(byte[] buff, int off) throws Exception;

	public abstract int getByteCount() throws Exception;

	/**
	 * Releases what the record holds; the base holds nothing beyond its position and state.
	 */
	public void clear() {
	}

	/**
	 * True when the record holds no data; the base always holds some.
	 */
	public boolean isEmpty() {
		return false;
	}
}
