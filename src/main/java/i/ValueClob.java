/*
 * The CLOB (TEXT) value: the whole text held in memory, encoded like STRING under the tag '@'.
 */
package i;

public class ValueClob extends ValueString {

	ValueClob(String value) {
		super(value);
	}

	/** NULL for null. */
	public static ValueString get(String s) {
		return s == null ? ValueNull.INSTANCE : new ValueClob(s);
	}

	public int getType() {
		return CLOB;
	}
}
