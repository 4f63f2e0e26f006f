/*
 * The result of a query: what each column is, as the server sends it in the "Fields" block, and
 * its rows, read forward with next and currentRow.
 */
package e;

import java.util.ArrayList;

/**
 * Keeps column metadata in parallel arrays, one slot per column, all sized by the constructor.
 * setColumn fills the slots and the getters read them by index. Rows are appended with addRow and
 * walked with a cursor that starts before the first row. close drops the rows and resets the
 * cursor but keeps the metadata.
 */
public class Result {
	private String[] schemaNames, tableNames, columnNames, aliases;
	private int[] types, scales, displaySizes, nullables;
	private long[] precisions;
	private boolean[] primaryKeys, uniques, autoIncrements;
	private ArrayList<Row> rows = new ArrayList<>();
	/**
	 * Cursor index. The value -1 means before the first row, so currentRow throws
	 * IndexOutOfBoundsException until next has returned true once.
	 */
	private int current = -1;

	public Result(int columnCount) {
		schemaNames = new String[columnCount];
		tableNames = new String[columnCount];
		columnNames = new String[columnCount];
		aliases = new String[columnCount];
		types = new int[columnCount];
		scales = new int[columnCount];
		displaySizes = new int[columnCount];
		nullables = new int[columnCount];
		precisions = new long[columnCount];
		primaryKeys = new boolean[columnCount];
		uniques = new boolean[columnCount];
		autoIncrements = new boolean[columnCount];
	}

	/** Describes column i; nullable is a java.sql.ResultSetMetaData constant. */
	public void setColumn(int i, String schemaName, String tableName, String columnName, String alias, int type,
			long precision, int scale, int displaySize, int nullable, boolean primaryKey, boolean unique,
			boolean autoIncrement) {
		// An i outside 0 to columnCount-1 throws ArrayIndexOutOfBoundsException on the first array
		// write.
		schemaNames[i] = schemaName;
		tableNames[i] = tableName;
		columnNames[i] = columnName;
		aliases[i] = alias;
		types[i] = type;
		precisions[i] = precision;
		scales[i] = scale;
		displaySizes[i] = displaySize;
		nullables[i] = nullable;
		primaryKeys[i] = primaryKey;
		uniques[i] = unique;
		autoIncrements[i] = autoIncrement;
	}

	public void addRow(i.Value[] values) {
		rows.add(new Row(values));
	}

	/**
	 * Counts the slots given to the constructor, whether or not setColumn filled them.
	 */
	public int getVisibleColumnCount() {
		return columnNames.length;
	}

	public String getSchemaName(int i) {
		return schemaNames[i];
	}

	public String getTableName(int i) {
		return tableNames[i];
	}

	public String getColumnName(int i) {
		return columnNames[i];
	}

	public String getAlias(int i) {
		return aliases[i];
	}

	public int getColumnType(int i) {
		return types[i];
	}

	public boolean isPrimaryKey(int i) {
		return primaryKeys[i];
	}

	public boolean isUnique(int i) {
		return uniques[i];
	}

	public int getColumnScale(int i) {
		return scales[i];
	}

	public int getDisplaySize(int i) {
		return displaySizes[i];
	}

	public long getColumnPrecision(int i) {
		return precisions[i];
	}

	public int getNullable(int i) {
		return nullables[i];
	}

	public boolean isAutoIncrement(int i) {
		return autoIncrements[i];
	}

	public int getRowCount() {
		return rows.size();
	}

	public boolean next() {
		// With two rows, next moves the cursor from -1 to 0 and then to 1. A third call returns
		// false and leaves the cursor on the last row.
		if (current + 1 < rows.size()) {
			current++;
			return true;
		}
		return false;
	}

	public Row currentRow() {
		return rows.get(current);
	}

	public void close() {
		// After this, getRowCount reports 0 and next returns false until rows are added again.
		rows = new ArrayList<>();
		current = -1;
	}
}
