/*
 * The BLOB value (also TINYBLOB, MEDIUMBLOB, LONGBLOB, IMAGE, OID): the whole content held in
 * memory, encoded like BINARY under the tag '?'.
 */
package i;

public class ValueBlob extends ValueBytes {

	ValueBlob(byte[] value) {
		super(value);
	}

	/** NULL for null. */
	public static Value get(byte[] b) {
		return b == null ? ValueNull.INSTANCE : new ValueBlob(b);
	}

	public int getType() {
		return BLOB;
	}
}
