/*
 * A growable list of ascending, distinct ints in a backing array longer than the used length, the
 * int twin of ShortList. f.RecordStore keeps its free blocks in it, one entry per block.
 * findBlocksRemove[But] hands out a run of consecutive listed blocks that can hold a record, using
 * the tier arithmetic of RecordStore.getBlockCount: block 0 is tier 0, 1-9 tier 1, 10-99 tier 2,
 * 100-999 tier 3 and the rest tier 4, each with the size blockSizes[tier] (always blockSizes[0]
 * for a B-tree store). A block whose tier size is still 0 is never handed out.
 */
package h;

public class SortedIntList {

	/**
	 * Backing array whose length is the capacity; only indexes below size hold list values.
	 */
	private int[] data;
	private int size;

	public SortedIntList() {
		data = new int[0];
		size = 0;
	}

	/**
	 * Uses the array itself; values out of order or repeated (a damaged .sm file) are sorted and
	 * made distinct first.
	 */
	public SortedIntList(int[] sorted) {
		data = sorted;
		size = sorted.length;
		for (int i = 1; i < size; i++) {
			if (data[i - 1] >= data[i]) {
				java.util.Arrays.sort(data);
				int n = 0;
				for (int k = 0; k < size; k++) {
					if (n == 0 || data[n - 1] != data[k]) data[n++] = data[k];
				}
				size = n;
				break;
			}
		}
	}

	public void clear() {
		data = new int[0];
		size = 0;
	}

	public int size() {
		return size;
	}

	public int get(int i) {
		if (i >= size) {
			throw new ArrayIndexOutOfBoundsException("i=" + i + " size=" + size);
		}
		return data[i];
	}

	/**
	 * Removes the value at index i and returns it.
	 */
	public int remove(int i) {
		if (i >= size) {
			throw new ArrayIndexOutOfBoundsException("i=" + i + " size=" + size);
		}
		int v = data[i];
		System.arraycopy(data, i + 1, data, i, size - i - 1);
		size--;
		return v;
	}

	/**
	 * Inserts v at its sorted place; a value already listed is not added again.
	 */
	public void addValueSorted(int v) {
		int x = 0;
		int y = size;
		while (x < y) {
			int i = (x + y) >>> 1;
			int x2 = data[i];
			if (x2 == v) {
				return;
			} else if (x2 > v) {
				y = i;
			} else {
				x = i + 1;
			}
		}
		if (size >= data.length) {
			int[] d2 = new int[data.length + (data.length / 2) + 1];
			System.arraycopy(data, 0, d2, 0, size);
			data = d2;
		}
		System.arraycopy(data, x, data, x + 1, size - x);
		data[x] = v;
		size++;
	}

	/**
	 * An independent copy holding the same values.
	 */
	public SortedIntList cloneMy() {
		int[] d2 = new int[size];
		System.arraycopy(data, 0, d2, 0, size);
		return new SortedIntList(d2);
	}

	public boolean find(int v) {
		int x = 0;
		int y = size;
		while (x < y) {
			int i = (x + y) >>> 1;
			int x2 = data[i];
			if (x2 == v) {
				return true;
			} else if (x2 > v) {
				y = i;
			} else {
				x = i + 1;
			}
		}
		return false;
	}

	/**
	 * Finds the lowest block s such that the k blocks a record of the given bytes (length word
	 * included) needs from s, k as RecordStore.getBlockCount(s, bytes) counts them, are all
	 * listed. It removes those k blocks and returns s, or returns -1 and leaves the list as it is.
	 */
	public int findBlocksRemove(int bytes, int[] blockSizes, boolean isBTree) {
		return findBlocksRemoveBut(bytes, blockSizes, isBTree, null);
	}

	/**
	 * As findBlocksRemove, but a block that is a key of exclude is treated as not listed, so no
	 * span handed out contains it. To keep a whole span out, every one of its blocks must be a key.
	 */
	public int findBlocksRemoveBut(int bytes, int[] blockSizes, boolean isBTree, IntKeyMap exclude) {
		int i = 0;
		while (i < size) {
			if (!usable(data[i], blockSizes, isBTree, exclude)) {
				i++;
				continue;
			}
			// data[i..j] is a run of consecutive usable blocks. Block sizes are positive, so a
			// later start in the run has fewer bytes before the run's end than data[i] has: if the
			// record does not fit from data[i], it fits from no other start of this run.
			int j = i;
			while (j + 1 < size && data[j + 1] == data[j] + 1 && usable(data[j + 1], blockSizes, isBTree, exclude)) {
				j++;
			}
			int k = spanBlocks(data[i], bytes, blockSizes, isBTree, j - i + 1);
			if (k > 0) {
				int s = data[i];
				System.arraycopy(data, i + k, data, i, size - i - k);
				size -= k;
				return s;
			}
			i = j + 1;
		}
		return -1;
	}

	private static boolean usable(int block, int[] blockSizes, boolean isBTree, IntKeyMap exclude) {
		if (blockSize(block, blockSizes, isBTree) < 1) return false;
		return exclude == null || !exclude.containsKey(block);
	}

	private static int blockSize(int block, int[] blockSizes, boolean isBTree) {
		if (isBTree) return blockSizes[0];
		if (block > 999) return blockSizes[4];
		if (block > 99) return blockSizes[3];
		if (block > 9) return blockSizes[2];
		if (block > 0) return blockSizes[1];
		return blockSizes[0];
	}

	/**
	 * The loop of RecordStore.getBlockCount: the number of blocks from start that hold bytes, or
	 * -1 when that is more than max blocks or reaches a tier whose size is still 0.
	 */
	private static int spanBlocks(int start, int bytes, int[] blockSizes, boolean isBTree, int max) {
		int count = 1;
		int blkSize = blockSize(start, blockSizes, isBTree);
		if (blkSize < 1) return -1;
		while (bytes > blkSize) {
			bytes -= blkSize;
			count++;
			if (count > max) return -1;
			blkSize = blockSize(start + count - 1, blockSizes, isBTree);
			if (blkSize < 1) return -1;
		}
		return count;
	}
}
