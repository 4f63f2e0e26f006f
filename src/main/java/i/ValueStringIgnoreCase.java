/*
 * The VARCHAR_IGNORECASE value: a string that compares, and hashes, without regard to case.
 * Encoded like STRING under the tag '>'.
 */
package i;

public class ValueStringIgnoreCase extends ValueString {

	ValueStringIgnoreCase(String value) {
		super(value);
	}

	/** NULL for null. */
	public static ValueString get(String s) {
		return s == null ? ValueNull.INSTANCE : new ValueStringIgnoreCase(s);
	}

	public int getType() {
		return STRING_IGNORECASE;
	}

	protected int compareSame(Value other) {
		return value.compareToIgnoreCase(((ValueString) other).value);
	}

	/** Hashes each char folded the way compareToIgnoreCase folds it. */
	public int hashCode() {
		int h = 0;
		for (int k = 0; k < value.length(); k++) {
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(value.charAt(k)));
		}
		return h;
	}
}
