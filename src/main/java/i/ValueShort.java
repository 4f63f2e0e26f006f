/*
 * The SMALLINT value. Encoded as the tag '3' and FOUR bytes, a big-endian int, as the driver
 * expects.
 */
package i;

public class ValueShort extends Value {

	private final short value;

	private ValueShort(short value) {
		this.value = value;
	}

	public static ValueShort get(short s) {
		return new ValueShort(s);
	}

	public int getType() {
		return SHORT;
	}

	public int getInt() {
		return value;
	}

	public long getLong() {
		return value;
	}

	public String getString() {
		return Short.toString(value);
	}

	public Object getObject() {
		return Short.valueOf(value);
	}

	public int getByteCount() {
		return 5;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeInt(buf, off + 1, value);
		return 5;
	}

	protected int compareSame(Value other) {
		return Short.compare(value, ((ValueShort) other).value);
	}

	public int hashCode() {
		return value;
	}
}
