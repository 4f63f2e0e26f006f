/*
 * Base of the records a Cache holds: the start block (pos) that keys the record in its cache,
 * the number of blocks it spans, and whether it changed since it was last written or was
 * deleted. sort orders a list of records by pos, so that a flush writes them front to back.
 */
package h;

public abstract class Cacheable {
	private int pos = -1;
	private int blockCount = 0;
	private boolean changed = false;
	private boolean deleted = false;

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public int getBlockCount() {
		return blockCount;
	}

	public void setBlockCount(int blockCount) {
		this.blockCount = blockCount;
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public boolean getDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	/**
	 * Sorts a list of Cacheable objects by ascending pos.
	 */
	public static void sort(ObjectList list) {
		list.sort(new java.util.Comparator<Object>() {
			public int compare(Object a, Object b) {
				return Integer.compare(((Cacheable) a).pos, ((Cacheable) b).pos);
			}
		});
	}
}
