/*
 * Fixed list of ints.
 */
package h;

public class u {
	private int[] data;

	public u() {
		this(new int[0]);
	}

	public u(int[] values) {
		this.data = values;
	}

	public int get(int index) {
		return data[index];
	}

	public int size() {
		return data.length;
	}
}
