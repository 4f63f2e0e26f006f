/*
 * The kind of an index: primary key, unique or not unique (a hash index is kept as any other).
 */
package d;

public class o {
	public boolean isPrimaryKey;
	public boolean isUnique;

	private o(boolean isPrimaryKey, boolean isUnique) {
		this.isPrimaryKey = isPrimaryKey;
		this.isUnique = isUnique;
	}

	public static o createPrimaryKey(boolean hash) {
		return new o(true, true);
	}

	public static o createUnique(boolean hash) {
		return new o(false, true);
	}

	public static o createNonUnique() {
		return new o(false, false);
	}
}
