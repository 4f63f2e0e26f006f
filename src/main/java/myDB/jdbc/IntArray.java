/*
 * A growable list of ints kept in ascending order by addValueSorted. Connection keeps the freed
 * statement ids in one and hands out the smallest first with remove(0).
 */
package myDB.jdbc;

public class IntArray {

	private int[] data = new int[16];

	private int size = 0;

	public IntArray() {
	}

	public int size() {
		return this.size;
	}

	public int get(int index) {
		if (index < 0 || index >= this.size) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return this.data[index];
	}

	/**
	 * Removes the entry at index and returns its value; the entries after it move down by one.
	 */
	public int remove(int index) {
		int value = get(index);
		System.arraycopy(this.data, index + 1, this.data, index, this.size - index - 1);
		this.size--;
		return value;
	}

	/**
	 * Inserts value before the first larger entry, so the list stays in ascending order. Equal
	 * values are kept.
	 */
	public void addValueSorted(int value) {
		if (this.size == this.data.length) {
			int[] bigger = new int[this.data.length * 2];
			System.arraycopy(this.data, 0, bigger, 0, this.size);
			this.data = bigger;
		}
		int pos = this.size;
		while (pos > 0 && this.data[pos - 1] > value) {
			this.data[pos] = this.data[pos - 1];
			pos--;
		}
		this.data[pos] = value;
		this.size++;
	}
}
