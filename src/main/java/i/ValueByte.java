/*
 * The TINYINT value: a signed byte, encoded as the tag '2' and that byte.
 */
package i;

/**
 * Wraps one signed byte; get allocates a new instance on each call, the int and long getters widen
 * it with its sign, and writeBytes fills exactly the two bytes getByteCount reports.
 */
public class ValueByte extends Value {

	private final byte value;

	private ValueByte(byte value) {
		this.value = value;
	}

	public static ValueByte get(byte b) {
		return new ValueByte(b);
	}

	public int getType() {
		return BYTE;
	}

	public int getInt() {
		return value;
	}

	public long getLong() {
		return value;
	}

	public String getString() {
		return Byte.toString(value);
	}

	public Object getObject() {
		return Byte.valueOf(value);
	}

	public int getByteCount() {
		return 2;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		buf[off + 1] = value;
		return 2;
	}

	protected int compareSame(Value other) {
		// Signed order, so -1 sorts before 127.
		return Byte.compare(value, ((ValueByte) other).value);
	}

	public int hashCode() {
		return value;
	}
}
