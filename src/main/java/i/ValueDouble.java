/*
 * The DOUBLE value (also FLOAT, FLOAT8, DOUBLE PRECISION), encoded as the tag '7' and the 8 bytes
 * of doubleToLongBits. 0.0 equals -0.0, and NaN equals itself.
 */
package i;

public class ValueDouble extends Value {

	private final double value;

	private ValueDouble(double value) {
		this.value = value;
	}

	public static ValueDouble get(double d) {
		return new ValueDouble(d);
	}

	public int getType() {
		return DOUBLE;
	}

	public double getDouble() {
		return value;
	}

	public String getString() {
		return Double.toString(value);
	}

	public Object getObject() {
		return Double.valueOf(value);
	}

	public int getByteCount() {
		return 9;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeLong(buf, off + 1, Double.doubleToLongBits(value));
		return 9;
	}

	protected int compareSame(Value other) {
		double o = ((ValueDouble) other).value;
		return value == o ? 0 : Double.compare(value, o);
	}

	public int hashCode() {
		return value == 0 ? 0 : Double.hashCode(value);
	}
}
