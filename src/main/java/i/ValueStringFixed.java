/*
 * The CHAR (fixed-length string) value. Kept as given, without padding; encoded like STRING under
 * the tag 'E'.
 */
package i;

public class ValueStringFixed extends ValueString {

	ValueStringFixed(String value) {
		super(value);
	}

	/** NULL for null. */
	public static ValueString get(String s) {
		return s == null ? ValueNull.INSTANCE : new ValueStringFixed(s);
	}

	public int getType() {
		return STRING_FIXED;
	}
}
