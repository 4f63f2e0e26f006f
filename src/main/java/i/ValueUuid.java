/*
 * The UUID value: two longs, encoded as the tag 'D' and 16 bytes (high long first). getObject gives
 * a java.util.UUID; getBytes the 16 bytes. Compares as unsigned numbers, high long first.
 */
package i;

public class ValueUuid extends c_2 {

	private final long high;
	private final long low;

	private ValueUuid(long high, long low) {
		this.high = high;
		this.low = low;
	}

	public static ValueUuid get(long high, long low) {
		return new ValueUuid(high, low);
	}

	public int getType() {
		return UUID;
	}

	public byte[] getBytes() {
		byte[] b = new byte[16];
		writeLong(b, 0, high);
		writeLong(b, 8, low);
		return b;
	}

	public String getString() {
		return new java.util.UUID(high, low).toString();
	}

	public Object getObject() {
		return new java.util.UUID(high, low);
	}

	public int getByteCount() {
		return 17;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeLong(buf, off + 1, high);
		writeLong(buf, off + 9, low);
		return 17;
	}

	protected int compareSame(c_2 other) {
		ValueUuid o = (ValueUuid) other;
		int c = Long.compareUnsigned(high, o.high);
		return c != 0 ? c : Long.compareUnsigned(low, o.low);
	}

	public int hashCode() {
		return Long.hashCode(high ^ low);
	}
}
