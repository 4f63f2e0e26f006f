/*
 * The SQL NULL, one shared instance, encoded as the single byte '0'. It extends the string value
 * only so that ValueString.get(null) can return it. The number getters give 0 (getBoolean false) and the
 * object getters null, as JDBC does; the arithmetic gives NULL; it sorts before every value.
 */
package i;

import java.math.BigDecimal;

public class ValueNull extends ValueString {

	public static final ValueNull INSTANCE = new ValueNull();

	private ValueNull() {
		super(null);
	}

	public int getType() {
		return NULL;
	}

	public int getByteCount() {
		return 1;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = '0';
		return 1;
	}

	public int getInt() {
		return 0;
	}

	public long getLong() {
		return 0;
	}

	public double getDouble() {
		return 0;
	}

	public BigDecimal getBigDecimal() {
		return null;
	}

	public boolean getBoolean() {
		return false;
	}

	public byte[] getBytes() {
		return null;
	}

	protected int compareSame(Value other) {
		return 0;
	}

	public int hashCode() {
		return 0;
	}
}
