/*
 * One row of a result: its values (data), or, where a column is already encoded, its bytes (rawBs).
 */
package e;

public class b_2 {
	public byte[][] rawBs;
	public i.c_2[] data;

	public b_2(int columnCount) {
		this.data = new i.c_2[columnCount];
	}

	public b_2(i.c_2[] data) {
		this.data = data;
	}

	public int getColumnCount() {
		return data.length;
	}

	public i.c_2 getValue(int column) {
		return data[column];
	}
}
