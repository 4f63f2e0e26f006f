/*
 * The JAVA_OBJECT value: the serialized bytes of an object, kept and returned as bytes (getObject
 * gives the byte array). Encoded like BINARY under the tag 'C'.
 */
package i;

public class ValueJavaObject extends ValueBytes {

	ValueJavaObject(byte[] value) {
		super(value);
	}

	/** NULL for null. */
	public static c_2 get(byte[] b) {
		return b == null ? ValueNull.INSTANCE : new ValueJavaObject(b);
	}

	public int getType() {
		return JAVA_OBJECT;
	}
}
