/*
 * The kind of an index: primary key, unique or not unique, and whether it was asked to be a hash
 * index.
 */
package d;

public class o {
	public boolean isPrimaryKey;
	public boolean isUnique;
	public boolean isHash;

	private o(boolean isPrimaryKey, boolean isUnique, boolean isHash) {
		this.isPrimaryKey = isPrimaryKey;
		this.isUnique = isUnique;
		this.isHash = isHash;
	}

	public static o createPrimaryKey(boolean hash) {
		return new o(true, true, hash);
	}

	public static o createUnique(boolean hash) {
		return new o(false, true, hash);
	}

	public static o createNonUnique() {
		return new o(false, false, false);
	}
}
