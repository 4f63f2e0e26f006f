/*
 * The BIGINT value, encoded as the tag '5' and a big-endian long.
 */
package i;

/**
 * Wraps a long; get allocates a new instance on each call, and writeBytes fills the nine bytes
 * getByteCount reports, the tag first and then the value through writeLong.
 */
public class ValueLong extends Value {

	private final long value;

	private ValueLong(long value) {
		this.value = value;
	}

	public static ValueLong get(long v) {
		return new ValueLong(v);
	}

	public int getType() {
		return LONG;
	}

	public long getLong() {
		return value;
	}

	public String getString() {
		return Long.toString(value);
	}

	public Object getObject() {
		return Long.valueOf(value);
	}

	public int getByteCount() {
		return 9;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeLong(buf, off + 1, value);
		return 9;
	}

	protected int compareSame(Value other) {
		return Long.compare(value, ((ValueLong) other).value);
	}

	public int hashCode() {
		// This XORs the high and low halves, so 1L << 32 hashes to 1, the same as 1.
		return Long.hashCode(value);
	}
}
