/*
 * The BOOLEAN value (also BIT, BOOL): two shared instances. Encoded as the tag '1' and one byte,
 * 1 for true and 0 for false (the driver prints that byte). getString gives "true"/"false".
 */
package i;

public class ValueBoolean extends Value {

	public static final ValueBoolean TRUE = new ValueBoolean(true);
	public static final ValueBoolean FALSE = new ValueBoolean(false);

	private final boolean value;

	private ValueBoolean(boolean value) {
		this.value = value;
	}

	public static ValueBoolean get(boolean b) {
		return b ? TRUE : FALSE;
	}

	public int getType() {
		return BOOLEAN;
	}

	public boolean getBoolean() {
		return value;
	}

	public String getString() {
		return value ? "true" : "false";
	}

	public Object getObject() {
		return Boolean.valueOf(value);
	}

	public int getByteCount() {
		return 2;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		buf[off + 1] = (byte) (value ? 1 : 0);
		return 2;
	}

	protected int compareSame(Value other) {
		return Boolean.compare(value, ((ValueBoolean) other).value);
	}

	public int hashCode() {
		return value ? 1231 : 1237;
	}
}
