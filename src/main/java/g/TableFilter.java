/*
 * A table as a query names it (with its alias), and the row of it the query is at. A NULL row
 * stands for the missing side of an outer join.
 */
package g;

import java.util.List;

public class TableFilter {
	private Table table;
	private String alias;
	private e.TableRow row;
	/** The rows of a table a query makes (a view, a subquery in FROM); null for a stored table. */
	private List<e.TableRow> rows;

	public TableFilter(Table table, String alias) {
		this(table, alias, null);
	}

	public TableFilter(Table table, String alias, List<e.TableRow> rows) {
		this.table = table;
		this.alias = alias;
		this.rows = rows;
	}

	/** The rows the session sees, in order. */
	public List<e.TableRow> getRows(b.Session session) {
		return rows != null ? rows : table.getRows(session);
	}

	public Table getTable() {
		return table;
	}

	/** Whether a column qualifier names this table, by its alias or its name. */
	public boolean matches(String qualifier) {
		return qualifier.equalsIgnoreCase(alias != null ? alias : table.getName());
	}

	public e.TableRow getRow() {
		return row;
	}

	public void setRow(e.TableRow row) {
		this.row = row;
	}

	public i.Value getValue(int column) throws Exception {
		return row == null ? i.ValueNull.INSTANCE : row.getValue(column);
	}
}
