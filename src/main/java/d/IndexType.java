/*
 * The kind of an index: primary key, unique or not unique (a hash index is kept as any other).
 */
package d;

public class IndexType {
	public boolean isPrimaryKey;
	public boolean isUnique;

	private IndexType(boolean isPrimaryKey, boolean isUnique) {
		this.isPrimaryKey = isPrimaryKey;
		this.isUnique = isUnique;
	}

	public static IndexType createPrimaryKey(boolean hash) {
		return new IndexType(true, true);
	}

	public static IndexType createUnique(boolean hash) {
		return new IndexType(false, true);
	}

	public static IndexType createNonUnique() {
		return new IndexType(false, false);
	}
}
