/*
 * The STRING (VARCHAR) value. Encoded as the tag '=' followed by a 4-byte byte count and the chars
 * in the driver's one-to-three-byte form. The other text kinds (VARCHAR_IGNORECASE, CHAR, CLOB)
 * extend it and change only the type code and, for VARCHAR_IGNORECASE, the comparison. ValueNull
 * extends it too, so that get(null) can give NULL: test getType() or isNull(), not instanceof ValueString.
 */
package i;

public class ValueString extends Value {

	private static final ValueString EMPTY = new ValueString("");

	final String value;

	ValueString(String value) {
		this.value = value;
	}

	/** NULL for null. */
	public static ValueString get(String s) {
		if (s == null) {
			return ValueNull.INSTANCE;
		}
		return s.isEmpty() ? EMPTY : new ValueString(s);
	}

	public int getType() {
		return STRING;
	}

	public String getString() {
		return value;
	}

	public Object getObject() {
		return value;
	}

	public int getByteCount() {
		return 1 + strByteCount(value);
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		return 1 + writeStr(buf, off + 1, value);
	}

	protected int compareSame(Value other) {
		return value.compareTo(((ValueString) other).value);
	}

	public int hashCode() {
		return value.hashCode();
	}
}
