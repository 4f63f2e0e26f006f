/*
 * The BINARY (VARBINARY, RAW, BYTEA, ...) value, encoded as the tag '<', a 4-byte length and the
 * bytes. The array is shared, not copied. As text it is read as UTF-8, the inverse of converting a
 * string to bytes. BLOB extends it with its own type code. Compares unsigned,
 * byte by byte.
 */
package i;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class ValueBytes extends Value {

	final byte[] value;

	ValueBytes(byte[] value) {
		this.value = value;
	}

	/** NULL for null. */
	public static Value get(byte[] b) {
		return b == null ? ValueNull.INSTANCE : new ValueBytes(b);
	}

	public int getType() {
		return BYTES;
	}

	public byte[] getBytes() {
		return value;
	}

	public String getString() {
		return new String(value, StandardCharsets.UTF_8);
	}

	public Object getObject() {
		return value;
	}

	public int getByteCount() {
		return 5 + value.length;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeInt(buf, off + 1, value.length);
		System.arraycopy(value, 0, buf, off + 5, value.length);
		return 5 + value.length;
	}

	protected int compareSame(Value other) {
		return Arrays.compareUnsigned(value, ((ValueBytes) other).value);
	}

	public int hashCode() {
		return Arrays.hashCode(value);
	}
}
