/*
 * A table as a query names it (with its alias), and the row of it the query is at. A NULL row
 * stands for the missing side of an outer join.
 */
package g;

public class TableFilter {
	private a_2 table;
	private String alias;
	private e.j row;

	public TableFilter(a_2 table, String alias) {
		this.table = table;
		this.alias = alias;
	}

	public a_2 getTable() {
		return table;
	}

	/** Whether a column qualifier names this table, by its alias or its name. */
	public boolean matches(String qualifier) {
		return qualifier.equalsIgnoreCase(alias != null ? alias : table.getName());
	}

	public void setRow(e.j row) {
		this.row = row;
	}

	public i.c_2 getValue(int column) throws Exception {
		return row == null ? i.ValueNull.INSTANCE : row.getValue(column);
	}
}
