/*
 * The DECIMAL (NUMERIC) value. Encoded as the tag '6' and its plain text (toPlainString) in the
 * string form: a 4-byte byte count and the chars. 1.0 and 1.00 compare and hash as equal.
 */
package i;

import java.math.BigDecimal;

public class ValueDecimal extends Value {

	private final BigDecimal value;
	private final String text;

	private ValueDecimal(BigDecimal value) {
		this.value = value;
		this.text = value.toPlainString();
	}

	/** NULL for null. */
	public static Value get(BigDecimal d) {
		return d == null ? ValueNull.INSTANCE : new ValueDecimal(d);
	}

	public int getType() {
		return DECIMAL;
	}

	public BigDecimal getBigDecimal() {
		return value;
	}

	public String getString() {
		return text;
	}

	public Object getObject() {
		return value;
	}

	public int getByteCount() {
		return 1 + strByteCount(text);
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		return 1 + writeStr(buf, off + 1, text);
	}

	protected int compareSame(Value other) {
		return value.compareTo(((ValueDecimal) other).value);
	}

	public int hashCode() {
		return value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
	}
}
