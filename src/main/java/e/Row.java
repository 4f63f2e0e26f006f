/*
 * One row of a result: its values (data), or, where a column is already encoded, its bytes (rawBs).
 */
package e;

public class Row {
	public byte[][] rawBs;
	public i.Value[] data;

	public Row(int columnCount) {
		this.data = new i.Value[columnCount];
	}

	public Row(i.Value[] data) {
		this.data = data;
	}

	public int getColumnCount() {
		return data.length;
	}

	public i.Value getValue(int column) {
		return data[column];
	}
}
