/*
 * Fixed list of ints.
 */
package h;

public class IntArray {
	private int[] data;

	public IntArray() {
		this(new int[0]);
	}

	/**
	 * Keeps the given array itself, so later writes to it show through get and size.
	 */
	public IntArray(int[] values) {
		this.data = values;
	}

	public int get(int index) {
		return data[index];
	}

	public int size() {
		return data.length;
	}
}
