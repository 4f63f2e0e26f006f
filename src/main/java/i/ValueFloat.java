/*
 * The REAL value (also FLOAT4), single precision, encoded as the tag '8' and the 4 bytes of
 * floatToIntBits. getDouble widens through the decimal text, so 2.4f gives 2.4, not
 * 2.4000000953674316. 0.0 equals -0.0, and NaN equals itself.
 */
package i;

public class ValueFloat extends Value {

	private final float value;

	private ValueFloat(float value) {
		this.value = value;
	}

	public static ValueFloat get(float f) {
		return new ValueFloat(f);
	}

	public int getType() {
		return FLOAT;
	}

	public float getFloat() {
		return value;
	}

	public double getDouble() {
		return Double.parseDouble(Float.toString(value));
	}

	public String getString() {
		return Float.toString(value);
	}

	public Object getObject() {
		return Float.valueOf(value);
	}

	public int getByteCount() {
		return 5;
	}

	public int writeBytes(byte[] buf, int off) {
		buf[off] = tag();
		writeInt(buf, off + 1, Float.floatToIntBits(value));
		return 5;
	}

	protected int compareSame(Value other) {
		float o = ((ValueFloat) other).value;
		return value == o ? 0 : Float.compare(value, o);
	}

	public int hashCode() {
		return value == 0 ? 0 : Float.hashCode(value);
	}
}
