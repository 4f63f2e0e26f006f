/*
 * The INT value, encoded as the tag '4' and a big-endian int. get shares the instances of small
 * numbers (-128 to 1023).
 */
package i;

/**
 * Wraps an int; get hands out a shared instance from CACHE for small numbers and allocates a fresh
 * one otherwise, so two equal ints are the same object only inside that range.
 */
public class ValueInt extends Value {

	/**
	 * 128 negatives plus 0 to 1023 give 1152 slots; slot k holds k - 128.
	 */
	private static final ValueInt[] CACHE = new ValueInt[1152];

	static {
		for (int k = 0; k < CACHE.length; k++) {
			CACHE[k] = new ValueInt(k - 128);
		}
	}

	private final int value;

	private ValueInt(int value) {
		this.value = value;
	}

	public static ValueInt get(int v) {
		// For example, get(-128) reads CACHE[0], get(1023) reads CACHE[1151], and get(1024)
		// allocates.
		return v >= -128 && v < 1024 ? CACHE[v + 128] : new ValueInt(v);
	}

	public int getType() {
		return INT;
	}

	public int getInt() {
		return value;
	}

	public long getLong() {
		return value;
	}

	public String getString() {
		return Integer.toString(value);
	}

	public Object getObject() {
		return Integer.valueOf(value);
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
		return Integer.compare(value, ((ValueInt) other).value);
	}

	public int hashCode() {
		return value;
	}
}
